/*
 * Wraps a single tag string; tags are equal when strings match.
 */
package util.documentstruct

data class RFTag(val string: String)
