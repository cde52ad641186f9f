/*
 * Pairs a phrase with the sentence function label it fills.
 */
package util.documentstruct

data class DependencyFrameElement(val phrase: TokenPhrase, val sentenceFunction: String)
