package extensions.uima

import org.apache.uima.cas.text.AnnotationFS
import org.apache.uima.fit.util.CasUtil
import util.KallimachosCASUtil
import util.TOKEN_TYPE
import util.documentstruct.Token

// ========== Annotation ==========

val AnnotationFS.util get() = KallimachosCASUtil(this.cas)

/**
 * Strict containment: the same span is not contained. With this at 0..10, 0..10 gives false, while
 * 0..9 and 2..10 give true.
 */
operator fun AnnotationFS.contains(second: AnnotationFS) =
    second.begin >= begin && second.end < end || second.begin > begin && second.end <= end

/**
 * Selects all covering annotations at the time of invocation and with the given type (subsumption)
 */
fun AnnotationFS.getCovering(typeName: String) =
    CasUtil.selectCovering(cas.typeSystem.getType(typeName), this)

/**
 * Selects the first covering annotations at the time of invocation and with the given type (subsumption)
 */
fun AnnotationFS.firstCovering(typeName: String) =
    CasUtil.selectCovering(cas.typeSystem.getType(typeName), this).let {
        // Null instead of an exception when nothing of that type covers this annotation.
        if (it.isEmpty()) null else it.first()
    }

fun AnnotationFS.covered(typeName: String) =
    CasUtil.selectCovered(cas.getType(typeName), this)

/**
 * Null when no annotation of that type lies inside this one.
 */
fun AnnotationFS.firstCovered(typeName: String): AnnotationFS? =
    covered(typeName).let { if (it.isEmpty()) null else it.first() }

/**
 * Each POS annotation inside this span becomes a Token; none gives an empty list.
 */
fun AnnotationFS.tokens() =
    CasUtil.selectCovered(cas.typeSystem.getType(TOKEN_TYPE), this).let {
        if (it.isEmpty()) emptyList()
        else it.map { tokenAnnotation ->
            Token(tokenAnnotation)
        }
    }
