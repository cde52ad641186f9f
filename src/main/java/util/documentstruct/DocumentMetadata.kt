/*
 * Exposes document metadata such as title, author and year as string properties backed by features
 * of one feature structure. Every read and write goes straight to that structure, so nothing is
 * cached here and changes are visible to anything else holding it.
 */
package util.documentstruct

import extensions.uima.get
import extensions.uima.set
import org.apache.uima.jcas.cas.TOP
import util.DOCUMENT_METADATA_FEATURE_AUTHOR
import util.DOCUMENT_METADATA_FEATURE_CREATIONDATE
import util.DOCUMENT_METADATA_FEATURE_FILEFORMAT
import util.DOCUMENT_METADATA_FEATURE_FILENAME
import util.DOCUMENT_METADATA_FEATURE_GENRE
import util.DOCUMENT_METADATA_FEATURE_TITLE
import util.DOCUMENT_METADATA_FEATURE_YEAR

/**
 * Equality and hashing come from the wrapped feature structure alone, since it is the only
 * constructor property.
 */
data class DocumentMetadata(val featureStructure: TOP) {
    var title: String?
        get() = featureStructure[DOCUMENT_METADATA_FEATURE_TITLE]
        set(value) {
            featureStructure[DOCUMENT_METADATA_FEATURE_TITLE] = value
        }

    var author: String?
        get() = featureStructure[DOCUMENT_METADATA_FEATURE_AUTHOR]
        set(value) {
            featureStructure[DOCUMENT_METADATA_FEATURE_AUTHOR] = value
        }

    /**
     * Year and creation date are kept as plain strings, with no parsing or format check.
     */
    var year: String?
        get() = featureStructure[DOCUMENT_METADATA_FEATURE_YEAR]
        set(value) {
            featureStructure[DOCUMENT_METADATA_FEATURE_YEAR] = value
        }

    var genre: String?
        get() = featureStructure[DOCUMENT_METADATA_FEATURE_GENRE]
        set(value) {
            featureStructure[DOCUMENT_METADATA_FEATURE_GENRE] = value
        }

    var fileName: String?
        get() = featureStructure[DOCUMENT_METADATA_FEATURE_FILENAME]
        set(value) {
            featureStructure[DOCUMENT_METADATA_FEATURE_FILENAME] = value
        }

    var fileFormat: String?
        get() = featureStructure[DOCUMENT_METADATA_FEATURE_FILEFORMAT]
        set(value) {
            featureStructure[DOCUMENT_METADATA_FEATURE_FILEFORMAT] = value
        }

    var creationDate: String?
        get() = featureStructure[DOCUMENT_METADATA_FEATURE_CREATIONDATE]
        set(value) {
            featureStructure[DOCUMENT_METADATA_FEATURE_CREATIONDATE] = value
        }
}
