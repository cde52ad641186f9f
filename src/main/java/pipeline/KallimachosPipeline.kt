/*
 * Builds a document pipeline from mixed components, sorting them into readers, engines and
 * consumers, and configures them from shared properties. Construction first swaps engine
 * properties that point at ".remote" descriptor files for local paths of downloaded models, then
 * initializes readers, engines and consumers in that order. execute pulls CASes from each reader
 * and runs optional reader post-processing, optional deletion of old annotations and optional
 * splitting. It then steps through the engines with a DefaultPipelineScheduler and passes the
 * result to consumers chosen by view name or MIME type. What happens when an engine throws depends
 * on the configured ErrorBehavior.
 */
package pipeline

import cli.GeneralSettings
import extensionpoints.IKallimachosPipeline
import extensions.uima.getType
import extensions.uima.util
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Paths
import java.util.Properties
import java.util.zip.GZIPInputStream
import java.util.zip.ZipInputStream
import kotlin.system.exitProcess
import me.tongfei.progressbar.DelegatingProgressBarConsumer
import me.tongfei.progressbar.ProgressBar
import me.tongfei.progressbar.ProgressBarBuilder
import mu.KotlinLogging
import org.apache.uima.cas.CAS
import org.apache.uima.cas.text.AnnotationFS

class KallimachosPipeline(pipelineComponents: List<KallimachosPipelineComponent>, val generalSettings: GeneralSettings, val properties: Properties) : IKallimachosPipeline {

    val readers: List<KallimachosPipelineReader>
    val engines: List<KallimachosPipelineEngine>
    val consumers: List<KallimachosPipelineConsumer>

    private val logger = KotlinLogging.logger { }
    val errorBehavior: ErrorBehavior

    init {
        this.readers = pipelineComponents.filterIsInstance<KallimachosPipelineReader>()
        this.engines = pipelineComponents.filterIsInstance<KallimachosPipelineEngine>()
        this.consumers = pipelineComponents.filterIsInstance<KallimachosPipelineConsumer>()
        // Any parsed value other than CONTINUE or SKIP_DOCUMENT makes processCAS end the process
        // on the first engine exception.
        this.errorBehavior = ErrorBehavior.fromString(properties.getProperty(KEY_PIPELINE_ERROR_BEHAVIOUR))

        // Runs before any initialize call, so components are initialized with the replaced
        // property values already in place.
        downloadModels()

        readers.forEach { r -> r.initialize(properties) }
        engines.forEach { e ->
            e.initialize(properties)
            // Gives each engine a handle back to this pipeline, for example to load extra files
            // through readFileToCAS.
            e.engine.setPipeline(this)
        }
        consumers.forEach { c -> c.initialize(properties) }
    }

    /**
     * Replacements are collected first and written back afterwards, so componentProperties is not
     * modified while it is being filtered and iterated.
     */
    fun downloadModels() {
        engines.forEach { engine ->
            val propsToReplace = mutableMapOf<String, String>()
            engine.componentProperties.filter { p -> p.value.toString().endsWith(".remote") }
                .forEach { property ->
                    val modelName = downloadModel(property.value.toString())
                    propsToReplace[property.key.toString()] = modelName
                }
            propsToReplace.forEach { p -> engine.componentProperties[p.key] = p.value }
        }
    }

    /**
     * Loads the descriptor file, which must contain "url", and stores the model beside that
     * descriptor. For example, a url ending in "/model.bin" gives "model.downloaded.bin". The
     * absolute path of that file is returned and replaces the property value.
     */
    fun downloadModel(propertyFilePath: String): String {
        val downloadProperties = Properties()
        FileInputStream(File(propertyFilePath)).use { downloadProperties.load(it) }
        val url = downloadProperties["url"] as String? ?: throw IllegalArgumentException("No URL specified for property ${propertyFilePath}")

        // The URL's path without its query string gives the file name.
        val file = File(URL(url).path)
        val directory = File(propertyFilePath).parent

        var wrapper: ((InputStream) -> InputStream)? = null
        var fileNameModified = "${file.nameWithoutExtension}.downloaded.${file.extension}"

        val unzip = downloadProperties.getProperty("unzip", "false").toBoolean()
        if (unzip) {
            // Drops the last extension. With unzip on, "model.bin.gz" becomes "model.bin." and
            // then "model.bin", so the target is "model.downloaded.bin".
            val fileExtracted = File(file.name.replaceAfterLast(".", "").dropLast(1))
            fileNameModified = "${fileExtracted.nameWithoutExtension}.downloaded.${fileExtracted.extension}"
            // An unsupported archive extension throws here, before any network access.
            wrapper = when {
                file.name.endsWith(".gz") -> { i -> GZIPInputStream(i) }
                file.name.endsWith(".gzip") -> { i -> GZIPInputStream(i) }
                // Position the stream at the first archive entry so its content can be read
                file.name.endsWith(".zip") -> { i -> ZipInputStream(i).also { it.nextEntry } }
                else -> throw IllegalStateException("Cannot decompress the file! Sorry")
            }
        }

        val fileToWrite = Paths.get(directory, fileNameModified).toFile()
        // The presence of the target file alone counts as a completed download, so deleting it
        // forces a fresh fetch.
        if (fileToWrite.exists()) {
            logger.info { "File ${fileToWrite} already present, skipping download." }
            return fileToWrite.absolutePath
        }

        logger.info { "Download model from $url into ${File(propertyFilePath).parent}" }
        // The whole decompressed model is held in memory before it is written out.
        val bytes = downloadBytes(URL(url), wrapper)

        FileOutputStream(fileToWrite).use { it.write(bytes) }

        return fileToWrite.absolutePath
    }

    /**
     * The progress bar wraps the raw network stream and decompression sits outside it, so progress
     * counts downloaded bytes against the size from the HEAD request, in units of 1,000,000 bytes.
     */
    private fun downloadBytes(url: URL, wrapper: ((InputStream) -> InputStream)?): ByteArray {
        val fileSize = getFileSize(url)
        val builder: ProgressBarBuilder = ProgressBarBuilder()
            .setInitialMax(fileSize)
            .setTaskName("Download progress:")
            .setUnit(" MB", 1_000_000)
            .setConsumer(DelegatingProgressBarConsumer(logger::info))

        var stream = url.openStream()
        stream = ProgressBar.wrap(stream, builder)
        if (wrapper != null) stream = wrapper(stream)
        return stream.use { it.readBytes() }
    }

    /**
     * Sends a HEAD request and returns the Content-Length, which HttpURLConnection reports as -1
     * when the server omits it. IO failures are rethrown unchecked.
     */
    private fun getFileSize(url: URL): Long {
        var conn: HttpURLConnection? = null
        return try {
            conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "HEAD"
            conn.getContentLengthLong()
        } catch (e: IOException) {
            throw RuntimeException(e)
        } finally {
            conn?.disconnect()
        }
    }

    /**
     * Readers run in list order, and each document is finished completely before the next one is
     * read. processComplete reaches every engine once, after all readers are exhausted.
     */
    override fun execute() {
        logger.info("About to execute the engines in the following order: ${ this.engines.joinToString(" => ") { s -> s.name } }")

        readers.forEach { reader ->
            processDocuments(reader)
        }

        logger.info("All files processed.")
        engines.forEach { it.engine.processComplete() }
    }

    private fun processDocuments(reader: KallimachosPipelineReader) {
        logger.info("Reading documents from ${reader.name}")
        for ((index, originalCas) in reader.reader.getDocuments().withIndex()) {
            var cas = originalCas
            // A CAS without metadata gets a fresh metadata entry, so the lines below can read it.
            val metadata = cas.util.documentMetadata() ?: cas.util.createDocumentMetadata()
            // Used only for logging. A fileName "a" with no format logs as "a.", a title is the
            // fallback, and otherwise the name is empty.
            val fileName = if (metadata.fileName != null) "${metadata.fileName}.${metadata.fileFormat ?: ""}"
            else if (metadata.title != null) "${metadata.title ?: ""}"
            else ""
            logger.info("Process: [${index + 1}] $fileName")

            val postProcessingEngine = reader.postProcessingEngine
            if (postProcessingEngine != null) {
                // A scheduler with no engines is used here only to run the single post-processing
                // engine, which may return a different CAS.
                val scheduler = DefaultPipelineScheduler(listOf(), cas)
                cas = scheduler.execute(postProcessingEngine, cas)
            }

            // Runs on the reader's CAS before splitting, so annotations are removed once and not
            // per split part.
            deleteExistingAnnotations(cas)

            // SplitProcessing mode: a splitting first engine hands the other engines and the
            // writers one CAS per contained document in place of the reader's CAS.
            val splitter = engines.firstOrNull()?.takeIf { it.engine.isSplitter }
            val documents = splitter?.engine?.split(cas) ?: listOf(cas)
            // The splitter is removed from the list, so it does not run again on the parts it
            // produced.
            documents.forEach { processCAS(it, if (splitter == null) engines else engines - splitter) }
        }
    }

    /**
     * The scheduler decides the order in which engines are visited and may hand back a new CAS
     * after each step, which is why cas is reassigned.
     */
    private fun processCAS(document: CAS, engines: List<KallimachosPipelineEngine>) {
        var cas = document
        var skipDocument = false
        val scheduler = DefaultPipelineScheduler(engines, cas)
        for (engine in scheduler) {
            logger.debug("Execute ${engine.name}")
            try {
                cas = scheduler.execute(engine, cas)
            } catch (e: Exception) {
                logger.error("${e::class.java.simpleName} occurred in engine ${engine.name}")
                logger.error("Error Message: ${e.message}")
                when (errorBehavior) {
                    ErrorBehavior.CONTINUE -> {
                        logger.debug("Stack trace", e)
                        logger.error("Continuing with this document")
                    }
                    ErrorBehavior.SKIP_DOCUMENT -> {
                        logger.debug("Stack trace", e)
                        logger.error("Skipping this document")
                        skipDocument = true
                    }
                    else -> {
                        logger.error("Stopping pipeline", e)
                        exitProcess(1)
                    }
                }
            }

            // Stops the remaining engines. documentComplete and the consumers are then skipped for
            // this document.
            if (skipDocument) {
                break
            }
        }
        // Status is logged even for skipped documents.
        scheduler.logStatus()

        if (!skipDocument) {
            // Engines finish their work on the document, then consumers get the view that was
            // active after the last engine ran.
            engines.forEach { it.engine.documentComplete(cas) }
            consumeCAS(cas, scheduler.currentView)
        }
    }

    /**
     * A writer that accepts "*" gets the whole CAS. Otherwise it gets its configured view if that
     * view exists. Failing both, it gets the current view, but only when the writer supports that
     * view's MIME type.
     */
    private fun consumeCAS(cas: CAS, currentView: String) {
        for (writer in consumers) {
            // The writer can process any view
            if (writer.consumer.getSupportedMimeTypes().contains("*")) {
                writer.consumer.write(cas)
            } else {
                // Check if the writer needs to process a particular view
                if (writer.view != null && cas.hasView(writer.view)) {
                    val casView = cas.getView(writer.view)
                    writer.consumer.write(casView)
                } else {
                    // Only process the view, if it is the view currently there
                    // (this can result in missing views)
                    val viewCAS = cas.getView(currentView)
                    if (writer.consumer.getSupportedMimeTypes().contains(viewCAS.sofaMimeType)) {
                        writer.consumer.write(viewCAS)
                    }
                }
            }
        }
    }

    /**
     * Picks the first reader whose canRead accepts the path and applies its post-processing
     * engine, as processDocuments does. Annotation deletion and splitting are not applied here.
     */
    override fun readFileToCAS(currentFile: File): CAS {
        val reader = readers.firstOrNull { it.reader.canRead(currentFile.absolutePath) }
            ?: throw IllegalStateException("Could not find a suitable reader to process the file $currentFile")
        var cas = reader.reader.toCAS(currentFile.absolutePath)
        if (reader.postProcessingEngine != null) {
            val scheduler = DefaultPipelineScheduler(listOf(), cas)
            cas = scheduler.execute(reader.postProcessingEngine ?: error("Can not happen!"), cas)
        }

        return cas
    }

    companion object {
        fun fromIni(path: String): KallimachosPipeline {
            return KallimachosIniParser.parseIni(path)
        }
    }

    private fun deleteExistingAnnotations(cas: CAS) {
        // Off unless the property reads as "true" in any letter case, because toBoolean accepts
        // only that.
        val deleteExisting = properties.getProperty(KEY_DELETE_EXISTING_ANNOTATIONS)?.toBoolean() ?: false
        if (!deleteExisting) {
            return
        }
        val deleted = engines.map { e -> deleteAnnotationsForEngine(cas, e) }.sum()
        if (deleted > 0) {
            logger.info { "Deleted $deleted annotations" }
        }
    }

    /**
     * Recurses down the chain of post-processing engines, and the null at its end stops the
     * recursion. Type names are resolved on the given CAS, and names unknown to its type system
     * are dropped by mapNotNull.
     */
    private fun deleteAnnotationsForEngine(cas: CAS, engine: KallimachosPipelineEngine?): Int {
        if (engine == null) {
            return 0
        }
        var view: CAS = cas
        if (engine.view != null) {
            // When the engine's view is missing, that engine's post-processing chain is not
            // visited either.
            if (!cas.hasView(engine.view)) {
                return 0
            }
            view = cas.getView(engine.view)
        }
        val types = engine.getProducedAnnotations().mapNotNull { t -> cas.getType(t) }
        // flatMap copies the annotations into a list first, so the removal below does not change
        // an index while it is being iterated.
        val annotations = types.flatMap { t -> view.getAnnotationIndex<AnnotationFS>(t) }
        annotations.forEach { a -> view.removeFsFromIndexes(a) }
        val deletedByPostprocessing = deleteAnnotationsForEngine(cas, engine.postProcessingEngine)
        return annotations.size + deletedByPostprocessing
    }
}

const val KEY_DELETE_EXISTING_ANNOTATIONS = "PIPELINE_DELETE_EXISTING_ANNOTATIONS"
const val KEY_PIPELINE_ERROR_BEHAVIOUR = "PIPELINE_ERROR_BEHAVIOUR"
const val KEY_LOGGER_PROPERTIES = "LOGGER_PROPERTIES"

/**
 * Matches view names exactly by scanning every view. Asking for "html" on a CAS whose only view is
 * "_InitialView" gives false.
 */
fun CAS.hasView(viewName: String?): Boolean {
    if(viewName == null) {
        return false
    }
    return this.getViewIterator<CAS>().asSequence().filter { it.viewName == viewName }.count() > 0
}
