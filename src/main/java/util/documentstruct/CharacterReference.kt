package util.documentstruct

import extensions.uima.getFeatureValueAsString
import org.apache.uima.cas.text.AnnotationFS

/**
 * goldID reads feature "ID" and systemID reads "SystemId", both as strings.
 */
data class CharacterReference(val wrappedAnnotation: AnnotationFS) {
    fun goldID() = wrappedAnnotation.getFeatureValueAsString("ID")

    fun systemID() = wrappedAnnotation.getFeatureValueAsString("SystemId")
}
