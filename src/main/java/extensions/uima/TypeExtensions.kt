package extensions.uima

import org.apache.uima.cas.Type

// ========== Type ==========

operator fun Type.get(featureName: String) = getFeatureByBaseName(featureName)
