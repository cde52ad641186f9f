/*
 * Token finds the dependency, POS and RF-tagger annotations for one word's span. If the wrapped
 * annotation already has the needed type it is used directly; otherwise the first covered
 * annotation of that type is looked up lazily and cached. Feature accessors read strings from
 * those annotations, while the head and the enclosing sentence come back as new wrappers.
 * Dependency paths and frames are computed by DependencyPath and DependencyFrame, starting from
 * this token. rfTag does not use the cached annotation and queries the CAS on each call instead.
 */
package util.documentstruct

import extensions.uima.firstCovered
import extensions.uima.firstCovering
import extensions.uima.get
import extensions.uima.getFeatureValue
import extensions.uima.getFeatureValueAsString
import extensions.uima.getType

import org.apache.uima.cas.text.AnnotationFS
import org.apache.uima.fit.util.CasUtil
import util.DEP_TYPE
import util.DEP_TYPE_FEATURE_DEPREL
import util.DEP_TYPE_FEATURE_HEADNAME
import util.RF_TAGGER_TYPE
import util.RF_TAGGER_TYPE_FEATURE_TAG
import util.SENT_TYPE
import util.TOKEN_TYPE
import util.TOKEN_TYPE_FEATURE_LEMMA
import util.TOKEN_TYPE_FEATURE_POS_TAG

/**
 * Each accessor builds fresh wrappers, so identical spans yield distinct, unequal Token objects;
 * two wrappers of one word share their wrappedDepAnno.
 */
class Token(wrappedAnnotation: AnnotationFS) : WrappedAnnotation(wrappedAnnotation) {
    // nullable because not every token has dependency parse info attached
    val wrappedDepAnno: AnnotationFS? by lazy {
        // A token already of the dependency type is reused; otherwise the first one inside its
        // span is taken, or null if there is none.
        if (wrappedAnnotation.type.name == DEP_TYPE) {
            wrappedAnnotation
        } else {
            wrappedAnnotation.firstCovered(DEP_TYPE)
        }
    }

    val wrappedPOSAnno: AnnotationFS? by lazy {
        if (wrappedAnnotation.type.name == TOKEN_TYPE) {
            wrappedAnnotation
        } else {
            wrappedAnnotation.firstCovered(TOKEN_TYPE)
        }
    }

    val wrappedRFAnno: AnnotationFS? by lazy {
        if (wrappedAnnotation.type.name == RF_TAGGER_TYPE) {
            wrappedAnnotation
        } else {
            wrappedAnnotation.firstCovered(RF_TAGGER_TYPE)
        }
    }

    fun lemma(): String? = wrappedPOSAnno?.getFeatureValueAsString(TOKEN_TYPE_FEATURE_LEMMA)

    /**
     * The head feature is cast to AnnotationFS; a missing dependency annotation or head yields
     * null.
     */
    fun dependencyHead(): Token? = wrappedDepAnno?.getFeatureValue(DEP_TYPE_FEATURE_HEADNAME)?.let { Token(it as AnnotationFS) }
    fun dependencyPathTo(otherToken: Token): DependencyPath? {
        return DependencyPath.dependencyPathBetweenTokens(this, otherToken)
    }

    fun frame(): DependencyFrame {
        return DependencyFrame.fromVerb(this)
    }

    fun sentence(): Sentence? {
        // Null when no sentence annotation covers this token's span.
        return wrappedAnnotation.firstCovering(SENT_TYPE)?.let(::Sentence)
    }

    fun posTag(): String? = wrappedPOSAnno?.getFeatureValueAsString(TOKEN_TYPE_FEATURE_POS_TAG)

    fun rfTag(): String? {
        val cas = wrappedAnnotation.cas
        val rfType = cas.getType(RF_TAGGER_TYPE)
        val accordingAnnos = CasUtil.selectCovered(rfType, wrappedAnnotation)
        // Rejects ambiguity: two or more covered RF-tagger annotations throw instead of one being
        // picked.
        if (accordingAnnos.size != 0 && accordingAnnos.size != 1) {
            throw IllegalArgumentException("Expected to either find one or zero extensions.uima.covered annotations!, but had ${accordingAnnos.size}")
        }
        return if (accordingAnnos.size == 0) {
            null
        } else {
            accordingAnnos.first().get(RF_TAGGER_TYPE_FEATURE_TAG)
        }
    }

    fun dependencyRelation(): String? = wrappedDepAnno?.getFeatureValueAsString(DEP_TYPE_FEATURE_DEPREL)

    fun isVerb(): Boolean {
        // A missing POS tag counts as not a verb.
        return posTag()?.startsWith("V") ?: false
    }
}
