/*
 * Gives a document reader the caller's properties overlaid with this component's own, which win on
 * equal keys. An attached post-processing engine gets only the caller's properties.
 */
package pipeline

import extensionpoints.KallimachosDocumentReader
import java.util.Properties

class KallimachosPipelineReader(id: String, name: String, properties: Properties) : KallimachosPipelineComponent(id, name, properties) {

    lateinit var reader: KallimachosDocumentReader

    override fun initialize(properties: Properties) {
        val mergedprops = Properties()
        mergedprops.putAll(properties)
        mergedprops.putAll(this.componentProperties)
        reader.initialize(mergedprops)

        if (this.postProcessingEngine != null) {
            this.postProcessingEngine?.initialize(properties)
        }
    }


}
