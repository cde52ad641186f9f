/*
 * Wraps an analysis engine and decides when it may run. initialize merges properties the same way
 * as the other components. canBeExecuted checks the document's MIME type, the annotation types
 * already present, and the names of engines that must run first, which come from the "after"
 * property.
 */
package pipeline

import extensionpoints.KallimachosEngine
import java.util.Properties

class KallimachosPipelineEngine(id: String, name: String, properties: Properties) : KallimachosPipelineComponent(id, name, properties) {

    lateinit var engine: KallimachosEngine

    override fun initialize(properties: Properties) {
        val mergedprops = Properties()
        mergedprops.putAll(properties)
        mergedprops.putAll(this.componentProperties)
        engine.initialize(mergedprops)

        if (this.postProcessingEngine != null) {
            this.postProcessingEngine?.initialize(properties)
        }
    }

    fun getRequiredEnginesBefore(): List<String> {
        // For example, "a;;b" yields ["a","b"], and a missing key yields an empty list.
        return componentProperties.getProperty(KEYWORD_COMPONENT_AFTER, "").split(";").filter { it.isNotBlank() }
    }

    fun canBeExecuted(existingTypes: Set<String>, executedEngines: List<KallimachosPipelineEngine>, sofaMimeType: String): Boolean {

        if (!engine.supportedMimeTypes.contains(sofaMimeType)) {
            return false
        }

        return if (engine.getRequiredAnnotations(componentProperties).all { existingTypes.contains(it) }) {
            // Entries are matched against engine names, not ids.
            this.getRequiredEnginesBefore().all { executedEngines.map { it.name }.contains(it) }
        } else {
            false
        }
    }

    fun getProducedAnnotations(): List<String> = engine.getProducedAnnotations(componentProperties)

}
