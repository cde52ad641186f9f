package milazo;

/**
 * Subclasses supply stem(); this class declares nothing else itself.
 */
public abstract class SnowballStemmer extends SnowballProgram {
    public abstract boolean stem();
}
