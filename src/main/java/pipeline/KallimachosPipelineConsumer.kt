/*
 * Gives a document writer the caller's properties overlaid with this component's own, which win on
 * equal keys. An attached post-processing engine gets only the caller's properties.
 */
package pipeline

import extensionpoints.KallimachosDocumentWriter
import java.util.Properties

class KallimachosPipelineConsumer(id: String, name: String, properties: Properties) : KallimachosPipelineComponent(id, name, properties) {

    lateinit var consumer: KallimachosDocumentWriter

    override fun initialize(properties: Properties) {
        val mergedprops = Properties()
        mergedprops.putAll(properties)
        mergedprops.putAll(this.componentProperties)
        consumer.initialize(mergedprops)

        if (this.postProcessingEngine != null) {
            this.postProcessingEngine?.initialize(properties)
        }
    }
}
