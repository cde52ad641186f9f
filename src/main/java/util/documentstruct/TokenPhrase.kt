package util.documentstruct

/**
 * Token lacks value equality, so phrases compare tokens by identity and order.
 */
data class TokenPhrase(val tokens: List<Token>)
