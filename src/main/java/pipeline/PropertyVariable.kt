/*
 * Pairs a variable name with its string value; being a data class, two instances are equal when
 * both name and value match.
 */
package pipeline

data class PropertyVariable (val varName: String, val varValue: String)
