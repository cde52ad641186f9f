package pipeline

import cli.GeneralSettings
import extensionpoints.KallimachosDocumentReader
import extensionpoints.KallimachosDocumentWriter
import extensionpoints.KallimachosEngine
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.Properties
import org.apache.log4j.PropertyConfigurator
import org.pf4j.DefaultPluginManager
import org.pf4j.ExtensionPoint
import org.pf4j.PluginManager

/**
 * A INI file parser which leads to one instance of a *pipeline*;
 * It indicates the *steps* which need to be executed within this run
 */
object KallimachosIniParser {
    /**
     * A function which parses the *INI* file and thereby generates
     * all the necessary parts of the *pipeline* algorithm
     */
    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class)
    fun parseIni(path: String): KallimachosPipeline {
        // Collects the lines of the component block being read, from its opening key up to the
        // line ending in "}".
        val componentLines = ArrayList<String>()
        val regularProperties = Properties() // general states
        val pipelineComponents = ArrayList<KallimachosPipelineComponent>() // all steps of the pipeline
        val variables = ArrayList<PropertyVariable>() // variables that can be replaced somewhere
        // Lines are handled in file order, so a variable only takes effect on lines after its
        // definition.
        File(path).readLines()
            .filter { it.trim().isNotEmpty() } // skip empty lines
            .forEach { originalLine ->
                val line = normalizeLine(originalLine, variables)

                if (line.contains("=")) {
                    if (line.split("=").size == 1) {
                        return@forEach
                    }
                    // A key with an empty value, e.g. "reader=" or "a==b", is dropped entirely,
                    // even inside a block.
                    if (line.split("=")[1].trim().isEmpty()) {
                        return@forEach
                    }
                }

                // Variable definition: the name is the text before the first "=", the value the
                // text up to the next "=".
                if (line.trim().startsWith("$")) {
                    val splitL = line.split("=")
                    variables.add(PropertyVariable(splitL[0].trim(), splitL[1].trim()))
                    return@forEach
                }

                // skip comments
                if (line.trim().startsWith("#")) {
                    return@forEach
                }

                // A start key opens a component block; its lines are buffered until the closing
                // brace.
                if (line.startsWith("engine=")) {
                    componentLines.add(line)
                    return@forEach
                }

                if (line.startsWith("reader=")) {
                    componentLines.add(line)
                    return@forEach
                }

                if (line.startsWith("writer=")) {
                    componentLines.add(line)
                    return@forEach
                }

                if (line.startsWith("consumer=")) {
                    componentLines.add(line)
                    return@forEach
                }

                // Closes the block: the buffered lines plus this one make one component, then the
                // buffer is reset for the next block.
                if (line.endsWith("}")) {
                    pipelineComponents.add(KallimachosPipelineComponent.fromString(componentLines + line))
                    componentLines.clear()
                    return@forEach
                }

                // Outside a block, key=value becomes a general setting; key and value are trimmed
                // and the value runs to the line's end, so "A=b=c" stores "b=c". A line without
                // "=", such as a section header "[general]", is skipped.
                if (componentLines.isEmpty()) {
                    val key = line.split("=")[0].trim()
                    line.split("=", limit = 2).getOrNull(1)?.let { regularProperties.put(key, it.trim()) }
                    return@forEach
                }

                // Any other line inside an open block belongs to that component.
                componentLines.add(line)
            }

        // set up loggers
        val loggerPath = regularProperties.getProperty(KEY_LOGGER_PROPERTIES)
        // Logging is reconfigured only when the path is given and the file exists.
        if (loggerPath != null && File(loggerPath).exists()) {
            PropertyConfigurator.configure(loggerPath)
        }

        val generalSettings = GeneralSettings.fromProperties(regularProperties)
        // Plugins must be loaded and started before components can be matched to their extensions.
        val pluginManager: PluginManager = DefaultPluginManager(File(generalSettings.pluginPath).toPath())
        pluginManager.loadPlugins()
        pluginManager.startPlugins()

        // Only active components are injected and run; inactive ones remain reachable solely as
        // postprocessing targets.
        val activeComponents = pipelineComponents.filter { it.isActive }
        activeComponents.forEach { c: KallimachosPipelineComponent -> injectPlugin(c, pluginManager) }

        injectPostprocessingEngines(activeComponents, pipelineComponents, pluginManager)

        return KallimachosPipeline(activeComponents, generalSettings, regularProperties)
    }

    /**
     * A method, which looks if any of the involved engines
     * has a post processing engine declared, i.e. if it should
     * run after every other instance.
     *
     * @param activeComponents a list of all the engines that are to run
     * @param allComponents all engines to consider while resolving references
     * @param pluginManager a reference to the plugin manager so the related engine based on class name can be injected
     */
    private fun injectPostprocessingEngines(
        activeComponents: List<KallimachosPipelineComponent>,
        allComponents: MutableList<KallimachosPipelineComponent>,
        pluginManager: PluginManager
    ) {
        activeComponents
            .filter { it.componentProperties.containsKey(KEYWORD_COMPONENT_POSTPROCESS) }
            .forEach {
                injectPostprocessingEngine(
                    engineWithPostProcessing = it,
                    allComponents = allComponents,
                    pluginManager = pluginManager,
                )
            }
    }


    /**
     * A method, which looks if any of the involved engines
     * has a post processing engine declared, i.e. if it should
     * run after every other instance.
     *
     * This method works recursively through the list. The recursion is
     * necessary, because one engine could reference another, which itself references a third
     * @param allComponents reference of all available engines do we can detect if a reference exists at all
     * @param pluginManager reference to the plugin manager so the right instance of an engine can be loaded
     * @param engineWithPostProcessing the engine to inject another engine as a post processing step
     */
    private fun injectPostprocessingEngine(
        engineWithPostProcessing: KallimachosPipelineComponent,
        allComponents: MutableList<KallimachosPipelineComponent>,
        pluginManager: PluginManager
    ) {
        // Resolved against all components, so the target is normally an inactive one; the first
        // name match wins.
        val nameOfPostProcessing = engineWithPostProcessing.componentProperties.getProperty(KEYWORD_COMPONENT_POSTPROCESS)
        // check if key even exists
        val accordingComponent = allComponents.firstOrNull { it.name == nameOfPostProcessing } ?: throw IllegalArgumentException(
            "The pipeline configuration indicates postprocessing of " + engineWithPostProcessing.name + ", but the key " + nameOfPostProcessing + " could not be found "
        )

        // A target that is also active would run twice, once in the pipeline and once as
        // postprocessing.
        if (accordingComponent.isActive) {
            throw IllegalArgumentException(
                "Found a postprocessing component " + nameOfPostProcessing + ", " +
                        "which is itself an active component. This should not happen, " +
                        "since this would mean the other engine is also scheduled in the " +
                        "pipeline. If you want this behaviour, then create an additional instance!"
            )
        }
        injectPlugin(accordingComponent, pluginManager)

        // Components that name each other would recurse without end.
        if (generateSequence(accordingComponent) { it.postProcessingEngine }.any { it === engineWithPostProcessing }) {
            throw IllegalArgumentException("The postprocessing of " + engineWithPostProcessing.name + " leads back to itself")
        }
        // Throws ClassCastException if the target is a reader or consumer rather than an engine.
        engineWithPostProcessing.postProcessingEngine = accordingComponent as KallimachosPipelineEngine?
        if (accordingComponent.componentProperties.containsKey(KEYWORD_COMPONENT_POSTPROCESS)) {
            injectPostprocessingEngine(accordingComponent, allComponents, pluginManager)
        }
    }


    /**
     * Binds the first extension of the matching type whose id equals the component id; no match
     * fails the whole parse.
     */
    private fun injectPlugin(c: KallimachosPipelineComponent, pluginManager: PluginManager) {
        val injectedEngine: ExtensionPoint? = when (c) {
            is KallimachosPipelineEngine -> pluginManager.getExtensions(KallimachosEngine::class.java)
                .firstOrNull { e: KallimachosEngine ->
                    e.id == c.id
                }

            is KallimachosPipelineConsumer -> pluginManager
                .getExtensions(KallimachosDocumentWriter::class.java)
                .firstOrNull { e: KallimachosDocumentWriter ->
                    e.id == c.id
                }

            is KallimachosPipelineReader -> pluginManager
                .getExtensions(KallimachosDocumentReader::class.java)
                .firstOrNull { e: KallimachosDocumentReader ->
                    e.id == c.id
                }

            else -> throw IllegalStateException("Unknown component $c")
        }

        if (injectedEngine == null) {
            throw IllegalArgumentException("Did not find a plugin to inject for: ${c.name} (${c.id})")
        }

        when (c) {
            is KallimachosPipelineEngine -> c.engine = injectedEngine as KallimachosEngine
            is KallimachosPipelineReader -> c.reader = injectedEngine as KallimachosDocumentReader
            is KallimachosPipelineConsumer -> c.consumer = injectedEngine as KallimachosDocumentWriter
        }
    }

    private fun normalizeLine(line: String, variables: List<PropertyVariable>): String {
        var line = line
        // replace all variable assignments with their real values
        for (pv in variables) {
            // Plain text replacement in definition order: with $a=x, "$ab" also becomes "xb".
            line = line.replace(pv.varName, pv.varValue)
        }
        // remove escapes (in Windows paths this can lead to errors)
        line = line.replace("\\\\", "\\")
        // make the path OS-independent by using "/" as a separator
        line = line.replace("\\", "/")

        // Trimmed so that indented keys still match the startsWith checks.
        return line.trim()
    }
}
