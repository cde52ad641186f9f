/*
 * Holds one UIMA annotation as a paragraph, adding no behaviour.
 */
package util.documentstruct

import org.apache.uima.cas.text.AnnotationFS

data class Paragraph(val wrappedAnnotation: AnnotationFS) {

}
