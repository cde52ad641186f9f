/*
 * Holds one UIMA annotation; data-class equality compares that wrapped annotation.
 */
package util.documentstruct

import org.apache.uima.cas.text.AnnotationFS

data class Sentence(val wrappedAnnotation: AnnotationFS)
