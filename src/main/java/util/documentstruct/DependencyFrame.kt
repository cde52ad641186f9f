/*
 * Builds a verb's dependency frame with one element for each direct dependent, holding that
 * dependent's subtree as a phrase and its relation label, and looks elements up by label.
 */
package util.documentstruct

import extensions.uima.getAnnotationIndex
import util.DEP_TYPE

class DependencyFrame(val frameElements: List<DependencyFrameElement>, val verb: Token) {
    companion object {
        fun fromVerb(verb: Token): DependencyFrame {
            // A non-verb is rejected with IllegalArgumentException before any index is read.
            if (!verb.isVerb()) {
                throw IllegalArgumentException("Can not extract a dependency frame from sth besides a verb (maybe it is possible but im not capable of doing it!)")
            }
            val dependencies = verb.wrappedAnnotation.cas.getAnnotationIndex(DEP_TYPE).map(::Token)
            // Children are found by scanning every dependency annotation for those whose head is
            // this token.
            fun Token.children() = dependencies.filter { it.dependencyHead()?.wrappedAnnotation == wrappedDepAnno }
            fun Token.subtree(): List<Token> = listOf(this) + children().flatMap { it.subtree() }
            // One element per dependency child: the child with the tokens below it, labelled by its relation.
            return DependencyFrame(verb.children().map { child ->
                DependencyFrameElement(TokenPhrase(child.subtree().sortedBy { it.begin() }), child.dependencyRelation() ?: "")
            }, verb)
        }
    }

    /**
     * Returns the first element whose label equals the given string exactly, or null; a missing
     * relation was stored as an empty string.
     */
    fun getEntryWithSyntacticPosition(syntacticPosition: String) = frameElements.firstOrNull { it.sentenceFunction == syntacticPosition }
}
