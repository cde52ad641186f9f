package milazo;

/**
 * German stemmer: hands the current word to the Snowball library's German stemmer.
 */
public class germanStemmer extends SnowballStemmer {
    @Override
    public boolean stem() {
        org.tartarus.snowball.ext.germanStemmer stemmer = new org.tartarus.snowball.ext.germanStemmer();
        stemmer.setCurrent(getCurrent());
        boolean stemmed = stemmer.stem();
        setCurrent(stemmer.getCurrent());
        return stemmed;
    }
}
