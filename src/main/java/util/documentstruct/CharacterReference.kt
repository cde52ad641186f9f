/*
 * Reads a character reference annotation's gold and system identifiers as strings, so the two can
 * be compared for each mention.
 */
package util.documentstruct

import extensions.uima.getFeatureValueAsString
import org.apache.uima.cas.text.AnnotationFS
import util.CHARACTER_REFERENCE_FEATURE_GOLD_ID
import util.CHARACTER_REFERENCE_FEATURE_SYSTEM_ID

data class CharacterReference(val wrappedAnnotation: AnnotationFS) {
    fun goldID() = wrappedAnnotation.getFeatureValueAsString(CHARACTER_REFERENCE_FEATURE_GOLD_ID)

    fun systemID() = wrappedAnnotation.getFeatureValueAsString(CHARACTER_REFERENCE_FEATURE_SYSTEM_ID)
}
