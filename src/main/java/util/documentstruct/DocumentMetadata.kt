package util.documentstruct

import extensions.uima.get
import extensions.uima.set
import org.apache.uima.jcas.cas.TOP

/**
 * Each property reads and writes the same-named feature on featureStructure.
 */
data class DocumentMetadata(val featureStructure: TOP) {
    var title: String?
        get() = featureStructure["Title"]
        set(value) {
            featureStructure["Title"] = value
        }

    var author: String?
        get() = featureStructure["Author"]
        set(value) {
            featureStructure["Author"] = value
        }

    /**
     * Kept as a string, as are all the other fields, with no parsing.
     */
    var year: String?
        get() = featureStructure["Year"]
        set(value) {
            featureStructure["Year"] = value
        }

    var genre: String?
        get() = featureStructure["Genre"]
        set(value) {
            featureStructure["Genre"] = value
        }

    var fileName: String?
        get() = featureStructure["FileName"]
        set(value) {
            featureStructure["FileName"] = value
        }

    var fileFormat: String?
        get() = featureStructure["FileFormat"]
        set(value) {
            featureStructure["FileFormat"] = value
        }

    /**
     * Setting null passes null to the feature setter like any other value.
     */
    var creationDate: String?
        get() = featureStructure["CreationDate"]
        set(value) {
            featureStructure["CreationDate"] = value
        }
}
