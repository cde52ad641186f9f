package util.documentstruct

class DependencyFrame(val frameElements: List<DependencyFrameElement>, val verb: Token) {
    companion object {
        /**
         * Tokens whose isVerb is false are rejected with IllegalArgumentException.
         */
        fun fromVerb(verb: Token): DependencyFrame {
            if (!verb.isVerb()) {
                throw IllegalArgumentException("Can not extract a dependency frame from sth besides a verb (maybe it is possible but im not capable of doing it!)")
            }
            TODO("not finished")
        }
    }

    /**
     * First element whose sentenceFunction equals the given string exactly, or null.
     */
    fun getEntryWithSyntacticPosition(syntacticPosition: String) = frameElements.firstOrNull { it.sentenceFunction == syntacticPosition }
}
