package util.documentstruct

import extensions.uima.firstCovered
import extensions.uima.firstCovering
import extensions.uima.get
import extensions.uima.getFeatureValue
import extensions.uima.getFeatureValueAsString
import extensions.uima.getType

import org.apache.uima.cas.text.AnnotationFS
import org.apache.uima.fit.util.CasUtil

/**
 * Each accessor builds fresh wrappers, so identical spans yield distinct, unequal Token objects;
 * two wrappers of one word share their wrappedDepAnno.
 */
class Token(wrappedAnnotation: AnnotationFS) : WrappedAnnotation(wrappedAnnotation) {
    // nullable because not every token has dependency parse info attached
    val wrappedDepAnno: AnnotationFS? by lazy {
        // When the token already is the dependency annotation, use it rather than searching
        // inside.
        if (wrappedAnnotation.type.name == "de.daltalia.kalimachos.coref.type.DependencyParse") {
            wrappedAnnotation
        } else {
            wrappedAnnotation.firstCovered("de.daltalia.kalimachos.coref.type.DependencyParse")
        }
    }

    val wrappedPOSAnno: AnnotationFS? by lazy {
        if (wrappedAnnotation.type.name == "de.daltalia.kalimachos.coref.type.POS") {
            wrappedAnnotation
        } else {
            wrappedAnnotation.firstCovered("de.daltalia.kalimachos.coref.type.POS")
        }
    }

    val wrappedRFAnno: AnnotationFS? by lazy {
        if (wrappedAnnotation.type.name == "de.daltalia.kalimachos.coref.type.RFTagType") {
            wrappedAnnotation
        } else {
            wrappedAnnotation.firstCovered("de.daltalia.kalimachos.coref.type.RFTagType")
        }
    }

    fun lemma(): String? = wrappedPOSAnno?.getFeatureValueAsString("Lemma")

    /**
     * The head feature is cast to an annotation; any other value throws.
     */
    fun dependencyHead(): Token? = wrappedDepAnno?.getFeatureValue("Headname")?.let { Token(it as AnnotationFS) }
    fun dependencyPathTo(otherToken: Token): DependencyPath? {
        return DependencyPath.dependencyPathBetweenTokens(this, otherToken)
    }

    fun frame(): DependencyFrame {
        return DependencyFrame.fromVerb(this)
    }

    fun sentence(): Sentence? {
        // Null when no sentence covers this token.
        return wrappedAnnotation.firstCovering("de.daltalia.kalimachos.coref.type.Sentence")?.let(::Sentence)
    }

    fun posTag(): String? = wrappedPOSAnno?.getFeatureValueAsString("POSTag")

    fun rfTag(): String? {
        val cas = wrappedAnnotation.cas
        val rfType = cas.getType("de.daltalia.kalimachos.coref.type.RFTagType")
        // Selects directly instead of using wrappedRFAnno so duplicate tags are detected.
        val accordingAnnos = CasUtil.selectCovered(rfType, wrappedAnnotation)
        // More than one tag inside the token span is treated as an error.
        if (accordingAnnos.size != 0 && accordingAnnos.size != 1) {
            throw IllegalArgumentException("Expected to either find one or zero extensions.uima.covered annotations!, but had ${accordingAnnos.size}")
        }
        return if (accordingAnnos.size == 0) {
            null
        } else {
            accordingAnnos.first().get("Tag")
        }
    }

    fun dependencyRelation(): String? = wrappedDepAnno?.getFeatureValueAsString("DependencyRelation")

    fun isVerb(): Boolean {
        // Tags starting with "V" count as verbs; a missing tag means not a verb.
        return posTag()?.startsWith("V") ?: false
    }
}
