/*
 * Adds CAS helpers that look up types by name in the CAS type system, and helpers that read or
 * write the CAS as XMI files. The name-based calls pass the resolved Type to the CAS's own typed
 * methods. The XMI calls open a file stream, hand it to the UIMA serializer or deserializer, and
 * close it afterwards.
 */
package extensions.uima

import java.io.FileInputStream
import java.io.FileOutputStream
import org.apache.uima.cas.CAS
import org.apache.uima.cas.Type
import org.apache.uima.cas.impl.XmiCasDeserializer
import org.apache.uima.cas.impl.XmiCasSerializer
import org.apache.uima.cas.text.AnnotationFS
import org.apache.uima.cas.text.AnnotationIndex
import util.KallimachosCASUtil

// ========== CAS ==========

val CAS.util get() = KallimachosCASUtil(this)

fun CAS.getType(typeName: String): Type? {
    return typeSystem.getType(typeName)
}

fun CAS.createAnnotation(typeName: String, begin: Int, end: Int): AnnotationFS {
    return createAnnotation<AnnotationFS>(typeSystem.getType(typeName), begin, end)
}

/**
 * Only the begin and end offsets of the given annotation are copied into the new annotation of
 * typeName.
 */
fun CAS.createAnnotation(typeName: String, annotation: AnnotationFS): AnnotationFS {
    return createAnnotation<AnnotationFS>(typeSystem.getType(typeName), annotation.begin, annotation.end)
}

fun CAS.getAnnotationIndex(typeName: String): AnnotationIndex<AnnotationFS> {
    return getAnnotationIndex<AnnotationFS>(typeSystem.getType(typeName))
}

/**
 * When lenient is true, the deserializer skips XMI types that this CAS's type system does not
 * define, instead of failing.
 */
fun CAS.deserializeXMI(pathToXmi: String, lenient: Boolean = true) {
    FileInputStream(pathToXmi).use { xmiStream ->
        XmiCasDeserializer.deserialize(xmiStream, this, lenient)
    }
}

fun CAS.serializeXMI(pathToXmi: String, lenient: Boolean = true) {
    FileOutputStream(pathToXmi).use { xmiStream ->
        XmiCasSerializer.serialize(this, typeSystem, xmiStream)
    }
}

fun xy(cas: CAS) {
    cas.createAnnotation("hi",0,100)
}
