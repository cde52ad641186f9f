/*
 * Holds the plugin folder path read from a Properties object, and throws an IllegalStateException
 * when the PLUGIN_FOLDER key is missing.
 */
package cli

import java.util.Properties

class GeneralSettings(
    val pluginPath: String
) {

    companion object {
        fun fromProperties(properties: Properties): GeneralSettings {
            val pluginFolder = properties.getProperty(PLUGIN_FOLDER)
                ?: error("Need a plugin folder! But found none!")

            return GeneralSettings(pluginFolder)

        }
    }
}

const val PLUGIN_FOLDER = "PLUGIN_FOLDER"

const val RESOURCES_FOLDER = "RESOURCES_FOLDER"
