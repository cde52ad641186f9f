/*
 * Turns a list of text lines describing one pipeline component into an engine, reader or consumer
 * object. The first line gives the type and the name. An id line is required. Reserved keywords
 * are kept as plain properties, and every other key=value line is stored with the id as a prefix.
 * Subclasses hold a plugin that is assigned from outside, and their initialize passes it merged
 * properties.
 */
package pipeline

import java.util.Properties

/**
 * Keys in this set are stored as written, without the id prefix that other entries get.
 */
val componentKewords = mutableSetOf("active", "after", "postprocess", "view")
val componentType = setOf("engine=", "consumer=", "writer=", "reader=")

const val KEYWORD_COMPONENT_ACTIVE = "active"
const val KEYWORD_COMPONENT_AFTER = "after"
const val KEYWORD_COMPONENT_POSTPROCESS = "postprocess"
const val KEYWORD_COMPONENT_VIEW = "view"

sealed class KallimachosPipelineComponent(val id: String, val name: String, val componentProperties: Properties) {

    var postProcessingEngine: KallimachosPipelineEngine? = null

    val isActive: Boolean
        get() {
            val isActive = componentProperties.getProperty(KEYWORD_COMPONENT_ACTIVE)
            // A missing value, or any value other than exactly "true", counts as inactive.
            return isActive != null && isActive.equals("true")
        }

    companion object {
        fun fromString(lines: List<String>): KallimachosPipelineComponent {

            var componentTypeString = ""
            var componentName = lines.first()
            var id = ""
            val generalProperties = ArrayList<String>()
            val componentProperties = Properties()
            for ((index, line) in lines.map { it.trim() }.withIndex()) {
                // If the first line is a "#" or "}" line it is skipped as well, so no type is read
                // and the check after the loop throws.
                if (line.equals("}") || line.startsWith("#")) {
                    continue
                }

                if (index == 0) {
                    componentTypeString = line.split("=")[0].trim()

                    for (kw in componentType) {
                        componentName = componentName.replace(kw, "")
                    }
                    // Drops the last character, so "engine=tok{" becomes "tok{" and then "tok".
                    componentName = componentName.dropLast(1)
                } else if (line.split("=")[0].trim().equals("id")) {
                    id = line.split("=")[1].trim()
                } else if (componentKewords.contains(line.split("=")[0].trim())) {
                    componentProperties.put(line.split("=")[0].trim(), line.split("=")[1].trim())
                } else {
                    generalProperties.add(line)
                }
            }

            if (id.isEmpty() || componentTypeString.isEmpty()) {
                throw IllegalArgumentException("Something went wrong, found no engine keyword or id!")
            }

            // This runs after the loop because the id line may come after other entries; with id
            // "tok", "max = 5" becomes "tok.max" = "5". The value runs to the line's end, "=" included.
            for (p in generalProperties.map { Pair(it.split("=")[0].trim(), it.split("=", limit = 2)[1].trim()) }) {
                componentProperties.put("${id}." + p.first, p.second)
            }

            // "writer" and "consumer" both build a consumer, and any other type throws.
            return when (componentTypeString) {
                "engine" -> KallimachosPipelineEngine(id, componentName, componentProperties)
                "reader" -> KallimachosPipelineReader(id, componentName, componentProperties)
                "writer", "consumer" -> KallimachosPipelineConsumer(id, componentName, componentProperties)
                else -> {
                    throw IllegalStateException("Could not create a component for string $componentTypeString")
                }
            }
        }
    }

    val view: String?
        get() = componentProperties.getProperty(KEYWORD_COMPONENT_VIEW)

    abstract fun initialize(properties: Properties)
}
