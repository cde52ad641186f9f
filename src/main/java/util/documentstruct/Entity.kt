/*
 * Groups a list of character references into one value type.
 */
package util.documentstruct

data class Entity(val characterReferences: List<CharacterReference>)
