/*
 * Lets callers read and write features by base name. Each name is resolved against the structure's
 * own type before the call is handed to the FeatureStructure method.
 */
package extensions.uima

import org.apache.uima.cas.FeatureStructure

// ========== Feature structure ==========

fun FeatureStructure.getFeatureValueAsString(featureName: String) =
    getFeatureValueAsString(type.getFeatureByBaseName(featureName))

/**
 * Returns the referenced FeatureStructure, not a primitive value.
 */
fun FeatureStructure.getFeatureValue(featureName: String) =
    getFeatureValue(type.getFeatureByBaseName(featureName))

fun FeatureStructure.setFeatureValueFromString(featureName: String, value: String?) =
    setFeatureValueFromString(type.getFeatureByBaseName(featureName), value)


/**
 * The operators let callers write fs["name"] and fs["name"] = value, both going through string
 * conversion.
 */
operator fun FeatureStructure.get(featureName: String) = getFeatureValueAsString(featureName)
operator fun FeatureStructure.set(featureName: String, value: String?) = setFeatureValueFromString(featureName, value)
