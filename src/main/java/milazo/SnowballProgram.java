package milazo;

/**
 * The Snowball library's program state (current word, setCurrent, getCurrent) under this package.
 */
public class SnowballProgram extends org.tartarus.snowball.SnowballProgram {
}
