/*
 * Base for wrappers that expose one UIMA annotation's begin and end offsets and its lazily cached
 * covered text.
 */
package util.documentstruct

import org.apache.uima.cas.text.AnnotationFS

abstract class WrappedAnnotation(val wrappedAnnotation: AnnotationFS) {
    // each WrappedAnnotation wraps exactly one AnnotationFS


    fun begin(): Int {
        return this.wrappedAnnotation.begin
    }

    fun end(): Int {
        return this.wrappedAnnotation.end
    }

    val text: String by lazy {
        wrappedAnnotation.coveredText
    }
}
