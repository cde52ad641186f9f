package util.documentstruct

class DependencyPath(val tokensUp: List<Token>, val tokensDown: List<Token>, val root: Token?) {
    /**
     * A missing relation prints as "null"; up ["nsubj"] and down ["obj"] give "nsubj>>root<<obj".
     */
    fun toPathString(): String? = tokensUp.joinToString(separator = ">>") { tkn -> tkn.dependencyRelation() ?: "null" } +
            ">>root<<" + tokensDown.joinToString(separator = "<<") { tkn -> tkn.dependencyRelation() ?: "null" }

    companion object {
        /**
         * @return null if given tokens are not in the same sentence
         */
        fun dependencyPathBetweenTokens(tokenFrom: Token, tokenTo: Token): DependencyPath? {
            if (!(tokenTo.sentence() == tokenFrom.sentence())) {
                return null
            }
            // Includes the token itself and follows heads until one is null.
            fun Token.tokensTillRoot() = generateSequence(this) { it.dependencyHead() }.toList()
            val tokensTillRootThis = tokenFrom.tokensTillRoot()
            val tokensTillRootOther = tokenTo.tokensTillRoot()

            // Tokens are wrappers made anew, so the chains are matched by dependency annotation.
            val annosThis = tokensTillRootThis.map { it.wrappedDepAnno }
            val annosOther = tokensTillRootOther.map { it.wrappedDepAnno }
            // From tokenFrom upward, stopping before the first token also on tokenTo's chain.
            val tokensUp = tokensTillRootThis.takeWhile { tkn -> tkn.wrappedDepAnno !in annosOther }
            // Reversed so it runs from just below the shared token down to tokenTo.
            val tokensDown = tokensTillRootOther.takeWhile { tkn -> tkn.wrappedDepAnno !in annosThis }.reversed()
            // The first token both chains share.
            val lowestCommonParent = tokensTillRootThis.getOrNull(tokensUp.size)

            return DependencyPath(tokensUp, tokensDown, lowestCommonParent)
        }
    }
}
