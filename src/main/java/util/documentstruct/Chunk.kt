/*
 * Views a chunk annotation through the tokens it covers, its chunk-type feature and the first
 * dependency head that lies outside its span.
 */
package util.documentstruct

import extensions.uima.contains
import extensions.uima.get
import org.apache.uima.cas.text.AnnotationFS
import org.apache.uima.fit.util.CasUtil
import util.CHUNK_TYPE_FEAT_CHUNKTYPE
import util.TOKEN_TYPE

class Chunk(wrappedAnnotation: AnnotationFS) : WrappedAnnotation(wrappedAnnotation) {

    /**
     * Selects the token annotations inside the chunk's span from the chunk's own CAS, so each call
     * queries the index again.
     */
    fun tokens() =
            CasUtil.selectCovered(wrappedAnnotation.cas.typeSystem.getType(TOKEN_TYPE), wrappedAnnotation)
                    .map { Token(it) }

    fun chunkType() = wrappedAnnotation[CHUNK_TYPE_FEAT_CHUNKTYPE]
    /**
     * The value must be exactly VC to match, and a missing chunk type gives false.
     */
    fun isVerbChunk() = chunkType()?.matches(Regex("VC")) ?: false

    // first dependency head of the chunk's tokens that lies outside the chunk
    fun dependencyHead(): Token? = tokens()
            .map(Token::dependencyHead)
            .filterNotNull()
            .firstOrNull { !wrappedAnnotation.contains(it.wrappedAnnotation) }
}
