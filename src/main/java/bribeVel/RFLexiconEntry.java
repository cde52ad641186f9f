/*
 * Parses one tab-separated lexicon line. The first column is the word form, the second a dotted
 * POS string, and an optional third column is the lemma. The POS string is split on dots: the
 * first two parts form the tag, and any later part fills number, case or gender.
 */
package bribeVel;

/**
 *
 * This class represents one tab-separated entry of a morphological lexicon file.
 *
 */
public class RFLexiconEntry {

    private String lemma;
    private String posTag;
    private String posString;
    private String number;
    private String gender;
    private String morphForm;
    private String kasus;

    /**
     * This constructor does not parse, so posTag stays null until the first getter parses
     * posString; morphForm stays null.
     */
    public RFLexiconEntry(String lemma, String posString){
        this.lemma = lemma;
        this.posString = posString;
    }

    /**
     * A line without a tab makes split[1] throw ArrayIndexOutOfBoundsException. With two columns,
     * lemma stays null.
     */
    public RFLexiconEntry(String line){
        String[] split = line.split("\t");
        if (split.length >= 3){
            lemma = split[2];
        }

        morphForm = split[0];
        posString = split[1];
        extractPOSTagsFromString();
    }

    private void extractPOSTagsFromString(){
        // For "ART.Def.Nom.Sg.Masc" the parts are ART, Def, Nom, Sg and Masc, giving posTag
        // "ART.Def", kasus "Nom", number "Sg" and gender "Masc". matches requires the whole part,
        // and a later match overwrites an earlier one.
        String[] morphInfo = posString.split("\\.");

        if(morphInfo.length > 1){
            posTag = morphInfo[0] + "." +morphInfo[1];
        }else{
            posTag = morphInfo[0];
        }

        for(int i = 2; i < morphInfo.length; i++){
            if(morphInfo[i].matches("Pl|Sg"))
                number = morphInfo[i];
            if(morphInfo[i].matches("Gen|Dat|Nom|Akk"))
                kasus = morphInfo[i];
            if(morphInfo[i].matches("Fem|Masc|Neut"))
                gender = morphInfo[i];
        }
    }

    public String getLemma(){
        // A null posTag marks an entry that has not been parsed yet. Parsing always sets posTag,
        // so each getter parses at most once.
        if(posTag == null){
            extractPOSTagsFromString();
        }
        return lemma;
    }

    public String getPosTag(){
        if(posTag == null){
            extractPOSTagsFromString();
        }
        return posTag;
    }

    public String getNumber(){
        if(posTag == null){
            extractPOSTagsFromString();
        }
        return number;
    }

    public String getGender(){
        if(posTag == null){
            extractPOSTagsFromString();
        }
        return gender;
    }

    public String getMorphForm(){
        if(posTag == null){
            extractPOSTagsFromString();
        }
        return morphForm;
    }

    public String getKasus(){
        if(posTag == null){
            extractPOSTagsFromString();
        }
        return kasus;
    }

    public String getPosString(){
        if(posTag == null){
            extractPOSTagsFromString();
        }
        return posString;
    }
}
