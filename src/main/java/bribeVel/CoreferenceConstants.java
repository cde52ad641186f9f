/*
 * Names of the UIMA types and features for mentions, dependency parses and sentences, plus the
 * file name of the type system XML.
 */
package bribeVel;

public interface CoreferenceConstants {
    String MENTION_TYPE = "de.daltalia.kalimachos.coref.type.NamedEntity";
    String MENTION_FEAT_ID = "ID";

    String DEPENDENCY_TYPE = "de.daltalia.kalimachos.coref.type.DependencyParse";
    String DEPENDENCY_FEAT_DEPREL = "DependencyRelation";
    String DEPENDENCY_FEAT_WORDNUMBER = "WordNumber";
    String DEPENDENCY_FEAT_HEADANNOTATION = "HeadAnnotation";
    String DEPENDENCY_FEAT_HEADWORD = "Headname";
    String SENTENCE_TYPE = "de.daltalia.kalimachos.coref.type.Sentence";
    String MI_KALLI_TYPESYSTEM_XML = "MiKalliTypesystem.xml";
}
