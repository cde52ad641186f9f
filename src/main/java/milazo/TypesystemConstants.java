/*
 * Collects the string names of annotation types and of their features in one place, so other code
 * can refer to them through constants instead of repeating literals. It holds only static String
 * fields and no methods. Each group starts with a dotted, fully qualified type name, and the short
 * strings after it name that type's features. There is no shared state beyond four fields that are
 * not final.
 */
package milazo;

/**
 * Class containing Publicly / Statically accessible values for Typesystem
 * elements. Useful auf Modules might have to know what types mean, or which
 * types they are getting through the different modules.
 */
public class TypesystemConstants {

	/**
	 * The type name and feature names are static final fields set from literals, so they are
	 * compile-time constants that Java copies into every class that reads them; after changing a
	 * value here, recompile those classes too, or they keep the old text.
	 */
	public static final String NE_TYPE = "de.daltalia.kalimachos.coref.type.NamedEntity";
	/**
	 * Feature values carry no type prefix, so a string such as Name only picks out a feature when
	 * it is paired with the type constant of its group.
	 */
	public static final String NE_FEAT_NAME = "Name";
	/**
	 * The same text, ID, also appears in the attribute, direct speech, debug and medical groups;
	 * the constants are kept apart by group name only, so take the one whose prefix matches the
	 * type in use even when the strings are equal.
	 */
	public static final String NE_FEAT_ID = "ID";
	public static final String NE_FEAT_CORE = "CoreNamedEntity";
	public static final String NE_FEAT_CORERANGE = "CoreRange";
	public static final String NE_FEAT_NUMERUS = "Numerus";
	public static final String NE_FEAT_GENDER = "Gender";
	public static final String NE_FEAT_TYPE = "NEType";
	public static final String NE_FEAT_PSEUDO = "Pseudo";
	public static final String NE_FEAT_ISIMPORTANT = "IsImportant";
	public static final String SENT_TYPE = "de.daltalia.kalimachos.coref.type.Sentence";
	public static final String SENT_CONST_PARSE = "ConstituencyParse";
	public static final String POS_TYPE = "de.daltalia.kalimachos.coref.type.POS";
	public static final String POS_FEAT_POS = "POSTag";
	public static final String POS_FEAT_LEMMA = "Lemma";
	public static final String CHUNK_TYPE = "de.daltalia.kalimachos.coref.type.Chunk";
	public static final String CHUNK_FEAT_TYPE = "ChunkType";
	public static final String MORPH_TYPE = "de.daltalia.kalimachos.coref.type.Morphology";
	/**
	 * Gender here has the same value as NE_FEAT_GENDER, MENTION_FEAT_GENDER,
	 * COREFERENCE_DEBUG_GENDERFEATURE and SELFMORPH_GENDER; each belongs with its own type
	 * constant.
	 */
	public static final String MORPH_FEAT_GENDER = "Gender";
	public static final String MORPH_FEAT_KASUS = "Kasus";
	public static final String MORPH_FEAT_NUMBER = "Number";
	public static final String MORPH_FEAT_KOMPARATION = "Komparation";
	public static final String MORPH_FEAT_PERSON = "Person";
	public static final String DEP_TYPE = "de.daltalia.kalimachos.coref.type.DependencyParse";
	public static final String DEP_FEAT_DEPREL = "DependencyRelation";
	public static final String DEP_FEAT_HEADNAME = "Headname";
	public static final String DEP_FEAT_WORDNUMBER = "WordNumber";
	/**
	 * The constant name and its value differ; anything using this constant works with a feature
	 * called HeadAnnotation, and renaming the constant would not change that.
	 */
	public static final String DEP_FEAT_PARSEFATHER = "HeadAnnotation";
	public static final String STANFORDNE_TYPE = "de.daltalia.kalimachos.coref.type.StanFordNamedEntity";
	public static final String STANFORDNE_FEAT_TYPE = "EntityType";
	public static final String ATTRIBUTE_TYPE = "de.daltalia.kalimachos.coref.type.AttributeType";
	public static final String ATTRIBUTE_FEAT_ID = "ID";
	public static final String DIRECTSPEECH_TYPE = "de.daltalia.kalimachos.coref.type.DirectSpeech";
	public static final String DIRECTSPEECH_FEAT_ID = "ID";
	public static final String DIRECTSPEECH_FEAT_SPEAKER = "Speaker";
	public static final String DIRECTSPEECH_FEAT_SPOKENTO = "SpokenTo";
	public static final String DIALOGUE_TYPE = "de.daltalia.kalimachos.coref.type.DialogType";
	public static final String CHAPTER_TYPE = "de.daltalia.kalimachos.coref.type.Chapter";
	/**
	 * The chapter type has only this one feature constant, which holds Enumeration.
	 */
	public static final String CHAPTER_ENUEMRATION = "Enumeration";
	public static final String PARAGRAPH_TYPE = "de.daltalia.kalimachos.coref.type.Paragraph";
	public static final String SCENE_TYPE = "de.daltalia.kallimachos.coref.type.Scene";
	public static final String SCENE_FEAT_TYPE = "Scenetype";
	public static final String MENTION_TYPE = "de.daltalia.kalimachos.coref.type.Mentiontype";
	public static final String MENTION_FEAT_MENTIONTYPE = "MentionType";
	public static final String MENTION_FEAT_GENDER = "Gender";
	public static final String MENTION_FEAT_NUMERUS = "Numerus";
	public static final String MENTION_FEAT_PERSON = "Person";
	public static final String MENTION_FEAT_SENTENCE = "CoveringSentence";
	public static final String MENTION_FEAT_DIRECTSPEECH = "CoveringDirectSpeech";
	public static final String MENTION_FEAT_CHUNK = "CoveringChunk";
	public static final String MENTION_FEAT_CONSTRUCTION = "Construction";
	public static final String MENTION_FEAT_AGE = "Age";
	public static final String MENTION_FEAT_ADDITIONALINFORMATION = "AdditionalInformation";
	/**
	 * This type name stands alone, with no feature constants declared after it in this group.
	 */
	public static final String RULEALGO_NAMEDENTITY = "de.daltalia.kalimachos.coref.type.NamedEntityRule";
	public static final String SENTENCE_PART_TYPE = "de.daltalia.kalimachos.coref.type.Sentencepart";
	public static final String SENTENCE_PART_TYPE_FEATURE = "PartType";
	public static final String GRAMMAR_TYPE = "de.daltalia.kalimachos.coref.type.GrammarType";
	public static final String GRAMMARFUNCTION_FEATURE = "GrammarFunction";

	/**
	 * The four constants in this group hold the type name and the features ChildrenAnnos, Parent
	 * and PhraseType.
	 */
	public static final String STANFORD_PARSE_TYPE = "de.daltalia.kalimachos.coref.type.StanfordParse";
	public static final String STANFORD_PARSE_CHILDRENSPANS = "ChildrenAnnos";
	public static final String STANFORD_PARSE_PARENT = "Parent";
	public static final String STANFORD_PARSE_FEATURE = "PhraseType";

	/**
	 * This type and the IE types further down use the de.daltalia.mk prefix rather than the coref
	 * type package.
	 */
	public static final String COREFERENCE_DEBUG_TYPE = "de.daltalia.mk.kallimachos.CoreferenceDebugtype";
	public static final String COREFERENCE_DEBUG_ISNEFEATURE = "IsNamedEntity";
	public static final String COREFERENCE_DEBUG_GENDERFEATURE = "Gender";
	public static final String COREFERENCE_DEBUG_NUMERUSFEATURE = "Numerus";
	public static final String COREFERENCE_DEBUG_IDFEATURE = "ID";
	public static final String COREFERENCE_DEBUG_PERSONFEATURE = "Person";
	public static final String COREFERENCE_DEBUG_RESOLVED_CORRECTLY = "IsResolvedCorrectly";
	public static final String COREFERENCE_DEBUG_RESOLVEDTO = "ResolvedTo";
	public static final String COREFERENCE_DEBUG_ISSUBJECTFEATURE = "IsSubject";

	public static final String CONVERSATIONS_TYPE = "de.daltalia.kalimachos.coref.type.Conversation";
	public static final String INTERACTION_TYPE = "de.daltalia.kalimachos.coref.type.Interaktion";
	public static final String INTERAKTION_AGENSFEATURE = "Agent";
	public static final String INTERAKTION_RECIPIENTSFEATURE = "Recipient";
	public static final String SELFMORPH_TYPE = "de.daltalia.kalimachos.coref.type.SelfMorph";
	public static final String SELFMORPH_NUMERUS = "Numerus";
	public static final String SELFMORPH_GENDER = "Gender";

	/**
	 * This type has three feature constants: IsCoreferent, Actual and Previous.
	 */
	public static final String BINDINGCONSTRAINT_TYPE = "de.daltalia.kalimachos.coref.type.BindingConstraint";
	public static final String BINDINGCONSTRAINT_ISCOREFERENT = "IsCoreferent";
	public static final String BINDINGCONSTRAINT_ACTUAL = "Actual";
	public static final String BINDINGCONSTRAINT_PREVIOUS = "Previous";
	
	/**
	 * The constant names say DEPENDENCY, but the type string ends in Phrase, and its two features
	 * hold the plain values Type and Head.
	 */
	public static final String DEPENDENCY_PHRASE = "de.daltalia.kalimachos.coref.type.Phrase";
	public static final String DEPENDENCY_PHRASETYPE = "Type";
	public static final String DEPENDENCY_PHRASEHEAD = "Head";
	
	public static final String RF_TAG_TYPE = "de.daltalia.kalimachos.coref.type.RFTagType";
	public static final String RF_TAG = "Tag";
	public static final String RELATION_TYPE = "de.daltalia.kalimachos.coref.type.Relation";
	public static final String RELATION_FEATURE_TYPE = "Type";
	public static final String RELATION_FEATURE_DESC = "Description";
	public static final String RELATION_FEATURE_AGENS = "Agens";
	public static final String RELATION_FEATURE_AGENS2 = "Agens2";
	public static final String FAMILY_RELATION_INDICATOR_TYPE = "de.daltalia.kalimachos.coref.type.FamilyRelationIndicator";
	public static final String SOCIAL_RELATION_INDICATOR_TYPE = "de.daltalia.kalimachos.coref.type.SocialRelationIndicator";
	public static final String MILITARY_RELATION_INDICATOR_TYPE = "de.daltalia.kalimachos.coref.type.MilitaryRankIndicator";
	
	/**
	 * From here on, features are not always placed next to their type:
	 * SOCIAL_RELATION_INDICATOR_RANK below belongs by name to the type declared further up, so
	 * find a feature's type by its prefix rather than by where it sits.
	 */
	public static final String NE_TYPE_RULE_CORE = "de.daltalia.kalimachos.coref.type.NERuleCore";
	public static final String NE_FEATURE_RULECONFIDENCE = "Confidence";
	public static final String SOCIAL_RELATION_INDICATOR_RANK = "SocialRank";

	public static final String MILITARY_RELATION_INDICATOR_RANK = "MilitaryRank";
	public static final String WSD_TYPE = "de.daltalia.kalimachos.coref.type.WSDType";
	public static final String WSD_FEATURE_CATEGORY = "Category";
	/**
	 * The value is Uncertain; code that uses this constant works with a feature of that name,
	 * whatever the constant name suggests.
	 */
	public static final String NE_FEATURE_ANNOTATOR_CERTAIN = "Uncertain";
	/**
	 * These two POS features come after the other POS constants near the top, but they still pair
	 * with POS_TYPE; CoveringSentence here has the same text as MENTION_FEAT_SENTENCE.
	 */
	public static final String POS_FEAT_COMPOUNDSPLIT = "CompoundSplit";
	public static final String POS_FEAT_COVERINGSENTENCE = "CoveringSentence";
	public static final String DS_CONTEXT_TYPE = "de.daltalia.kalimachos.coref.type.DirectSpeechContext";
	public static final String DS_CONTEXT_FEAT_CAT = "Context";
	public static final String DS_FEAT_CAT = "Category";
	/**
	 * The modifier order public final static means the same as public static final, so this is a
	 * constant like its neighbours.
	 */
	public final static String DS_CONTEXT_DS = "DirectSpeech";
	/**
	 * These relation feature names add to those declared after RELATION_TYPE earlier, so the full
	 * feature set of that type is split across the class.
	 */
	public static final String RELATION_FEATURE_CONFIDENCE = "Confidence";
	public static final String ATT_SPAN_TYPE = "de.daltalia.kalimachos.coref.type.AttributeSpan";
	public static final String RELATION_FEATURE_ATTRIBUTE = "Attribut";
	public final static String RELATION_EXPLICIT = "Explicity";
	public final static String RELATION_TRUTH = "Truth";
	/**
	 * The two medical types get their feature constants further down, where both concept ID
	 * constants hold the same text, ID.
	 */
	public final static String MEDICAL_VALUE_TYPE = "de.daltalia.medIE.Value";
	public final static String MEDICAL_ATTRIBUTE_TYPE = "de.daltalia.medIE.Attribute";

	/**
	 * Unlike the fields around them, these four are not final, so any code can assign to them;
	 * readers see the current value at run time instead of a value copied in at compile time.
	 */
	public static String RELATION_KONJUNKTIV = "Konjunktiv";
	public static String SENTENCE_DIALECT_FEATURE = "Dialekt";
	public static String RELATION_SUBJEKTIVITAET = "Subjectivity";
	public static String RELATION_TEMPUS = "Tempus";

	public static final String MEDICAL_ATTRIBUTE_CONCEPT_ID = "ID";
	public static final String MEDICAL_VALUE_CONCEPT_ID = "ID";
	public static final String MEDICAL_VALUE_FEATURE_ATTRIBUTE = "Attribute";
	public static final String MEDICAL_ATTRIBUTE_FEATURE_VALUES = "Values";

	/**
	 * This feature joins SELFMORPH_NUMERUS and SELFMORPH_GENDER from the group declared earlier.
	 */
	public static final String SELFMORPH_GENDER_PROB_FEATURE = "GenderProbability";

	/**
	 * The gold and system entity groups hold the same feature strings, Category and ConstructedBy,
	 * and differ only in type name, so one feature name can be read on either type.
	 */
	public static final String IE_ENTITYGOLD_TYPE = "de.daltalia.mk.kallimachos.ie.IEEntityGold";
	public static final String IE_ENTITYGOLD_FEAT_CATEGORY = "Category";
	public static final String IE_ENTITYGOLD_FEAT_CONSTRUCTED_BY = "ConstructedBy";

	/**
	 * As with entities, the gold and system relation groups share EntityFrom, EntityTo and Label,
	 * and only the type constant tells them apart.
	 */
	public static final String IE_RELATIONGOLD_TYPE = "de.daltalia.mk.kallimachos.ie.IERelationGold";
	public static final String IE_RELATIONGOLD_FEAT_ENTITY_FROM = "EntityFrom";
	public static final String IE_RELATIONGOLD_FEAT_ENTITIY_TO = "EntityTo";
	public static final String IE_RELATIONGOLD_FEAT_LABEL = "Label";

	public static final String IE_ENTITYSYSTEM_TYPE = "de.daltalia.mk.kallimachos.ie.IEEntity";
	public static final String IE_ENTITYSYSTEM_FEAT_CATEGORY = "Category";
	public static final String IE_ENTITYSYSTEM_FEAT_CONSTRUCTED_BY = "ConstructedBy";

	public static final String IE_RELATIONSYSTEM_TYPE = "de.daltalia.mk.kallimachos.ie.IERelation";
	public static final String IE_RELATIONSYSTEM_FEAT_ENTITY_FROM = "EntityFrom";
	public static final String IE_RELATIONSYSTEM_FEAT_ENTITIY_TO = "EntityTo";
	public static final String IE_RELATIONSYSTEM_FEAT_LABEL = "Label";
	
	/**
	 * Four type names share this prefix; only the segment type has a feature constant declared
	 * after it, ErrorEntries.
	 */
	public static final String IE_MISBASED_TP= "de.daltalia.misbased.type.MedIE_TP";
	public static final String IE_MISBASED_FP= "de.daltalia.misbased.type.MedIE_FP";
	public static final String IE_MISBASED_FN= "de.daltalia.misbased.type.MedIE_FN";
	public static final String IE_MISBASED_SEGMENT= "de.daltalia.misbased.type.MedIE_Segment";
	public static final String IE_MISBASED_SEGMENT_ERRORENTRIES_FEATURE = "ErrorEntries";
	
	/**
	 * The types below use the de.daltalia.mk.kall package. The values are spelled with umlauts
	 * written out, as in Erzaehlpassage, and must stay that way to match.
	 */
	public static final String KALL_DIALOG = "de.daltalia.mk.kall.Dialog";
	/**
	 * Sprechakte is the one feature constant named for the dialog type; the passage, figure and
	 * speech act types follow as separate names.
	 */
	public static final String KALL_DIALOG_FEATURE_SPRECHAKTE = "Sprechakte";
	public static final String KALL_ERZAEHLPASSAGE = "de.daltalia.mk.kall.Erzaehlpassage";
	public static final String KALL_SPRECHAKT = "de.daltalia.mk.kall.Sprechakt";
	public static final String KALL_FIGUR = "de.daltalia.mk.kall.Figur";
	public static final String KALL_FIGUR_FEATURE_ID = "Id";
	public static final String KALL_FIGUR_FEATURE_NAME = "Name";
	public static final String KALL_SPRECHAKT_TEXT = "de.daltalia.mk.kall.SprechaktText";
	/**
	 * These three feature names carry the KALL_SPRECHAKT_FEATURE prefix; as elsewhere in the
	 * class, the prefix is the only thing that links them to a type.
	 */
	public static final String KALL_SPRECHAKT_FEATURE_AUFBAU = "Aufbau";
	public static final String KALL_SPRECHAKT_FEATURE_FIGURENREFERENZEN = "Figurenreferenzen";
	public static final String KALL_SPRECHAKT_FEATURE_ANZAHL_VORKOMMEN = "AnzahlVorkommen";

}
