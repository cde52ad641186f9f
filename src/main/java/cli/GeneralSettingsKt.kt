@file:JvmName("GeneralSettingsKt")

package cli

/**
 * Property key under which the plugin folder path is read.
 */
const val PLUGIN_FOLDER = "PLUGIN_FOLDER"

const val RESOURCES_FOLDER = "RESOURCES_FOLDER"
