package util.documentstruct

/**
 * Phrases compare their tokens by identity and order.
 */
data class TokenPhrase(val tokens: List<Token>)
