package util

//This file contains all type and feature names used for Kallimachos. Add more types and features as they are needed but don't change the names
//since those might be hardcoded in Kallimachos libraries
//The names are case-sensitive

const val SENT_TYPE = "de.daltalia.kalimachos.coref.type.Sentence"
/**
 * Tokens are the POS annotations, so the POS tag and lemma features belong to this type.
 */
const val TOKEN_TYPE = "de.daltalia.kalimachos.coref.type.POS"
const val TOKEN_TYPE_FEATURE_POS_TAG = "POSTag"
const val TOKEN_TYPE_FEATURE_LEMMA = "Lemma"
/**
 * Character references are NamedEntity annotations; entities() groups them by the gold ID feature
 * below.
 */
const val CHARACTER_REFERENCE_TYPE = "de.daltalia.kalimachos.coref.type.NamedEntity"
const val CHARACTER_REFERENCE_FEATURE_GOLD_ID = "ID"
const val CHARACTER_REFERENCE_FEATURE_SYSTEM_ID = "SystemId"
const val PARAGRAPH_TYPE = "de.daltalia.kalimachos.coref.type.Paragraph"
const val RF_TAGGER_TYPE = "de.daltalia.kalimachos.coref.type.RFTagType"
const val RF_TAGGER_TYPE_FEATURE_TAG = "Tag"
const val IE_ENTITYSYSTEM_TYPE = "de.daltalia.mk.kallimachos.ie.IEEntity"
const val IE_ENTITYSYSTEM_TYPE_FEATURE_URI = "URI"
const val CHUNK_TYPE = "de.daltalia.kalimachos.coref.type.Chunk"
const val CHUNK_TYPE_FEAT_CHUNKTYPE = "ChunkType"
const val DEP_TYPE = "de.daltalia.kalimachos.coref.type.DependencyParse"
const val DEP_TYPE_FEATURE_DEPREL = "DependencyRelation"
const val DEP_TYPE_FEATURE_HEADNAME = "Headname"
const val DEP_TYPE_FEATURE_WORDNUMBER = "WordNumber"
/**
 * Both constants name the same HeadAnnotation feature.
 */
const val DEP_TYPE_FEATURE_PARSEFATHER = "HeadAnnotation"
const val DEP_TYPE_FEAT_HEADANNOTATION = "HeadAnnotation"
/**
 * This type's package is spelled differently from the types above; names must match the type
 * system exactly.
 */
const val DOCUMENT_METADATA_TYPE = "de.daltalia.kallimachos.DocumentMetadata"
const val DOCUMENT_METADATA_FEATURE_TITLE = "Title"
const val DOCUMENT_METADATA_FEATURE_AUTHOR = "Author"
const val DOCUMENT_METADATA_FEATURE_YEAR = "Year"
const val DOCUMENT_METADATA_FEATURE_GENRE = "Genre"
const val DOCUMENT_METADATA_FEATURE_FILENAME = "FileName"
const val DOCUMENT_METADATA_FEATURE_FILEFORMAT = "FileFormat"
const val DOCUMENT_METADATA_FEATURE_CREATIONDATE = "CreationDate"
