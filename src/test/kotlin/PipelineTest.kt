/*
 * Tests the pipeline end to end: each test writes input texts and an ini into a temporary folder,
 * builds a KallimachosPipeline with fromIni, runs it and checks the written XMI files, the printed
 * output or the calls logged by the Recorder engines. The Recorder subclasses are pf4j extensions
 * that append "id view" strings to one shared list, so the list order is the order in which the
 * pipeline called them. The plugin folder named by the system property plugin.folder is written
 * into every ini and supplies the stub.* readers, engines and writers. Runs whose exit status
 * matters go to a child JVM through java().
 */
import bribeVel.CoreferenceUtil
import com.sun.net.httpserver.HttpServer
import extensionpoints.KallimachosEngine
import extensions.uima.util
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Path
import java.util.Locale
import java.util.Properties
import java.util.zip.GZIPOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.apache.log4j.PropertyConfigurator
import org.apache.uima.cas.CAS
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.pf4j.Extension
import pipeline.ErrorBehavior
import pipeline.KallimachosPipeline
import pipeline.hasView
import util.KallimachosCASUtil

/** Engines of the tests, found by pf4j through META-INF/extensions.idx; each records its calls. */
abstract class Recorder(private val id: String) : KallimachosEngine {
    /**
     * One list shared by every Recorder subclass and every test, so it must be emptied before each
     * test (see clear) or entries from earlier runs would mix in.
     */
    companion object {
        val calls = mutableListOf<String>()
    }
    override fun initialize(config: Properties) {}
    /**
     * Logs the view name along with the id, so an engine bound to another view logs e.g.
     * "test.second second" rather than "_InitialView".
     */
    override fun process(cas: CAS) { calls += "$id ${cas.viewName}" }
    override fun processComplete() { calls += "$id complete" }
    override fun documentComplete(cas: CAS) { calls += "$id documentComplete" }
    /**
     * Both lists are empty, so these engines declare no annotation dependencies; their order comes
     * only from the ini.
     */
    override fun getRequiredAnnotations(config: Properties) = listOf<String>()
    override fun getProducedAnnotations(config: Properties) = listOf<String>()
    override fun getId() = id
    override fun getName() = id
}

/** Also adds the view "second". */
@Extension
class FirstRecorder : Recorder("test.first") {
    /**
     * The hasView check lets process run again on a CAS that already has the view; UIMA's
     * createView throws when a view of that name already exists.
     */
    override fun process(cas: CAS) {
        super.process(cas)
        // The view holds "Zweite Sicht" with MIME type "text"; an engine configured with "view =
        // second" then gets this view instead of the initial one.
        if (!cas.hasView("second")) cas.createView("second").setSofaDataString("Zweite Sicht", "text")
    }
}

@Extension
class SecondRecorder : Recorder("test.second")

@Extension
class PostRecorder : Recorder("test.post")

/** Splits a document into one CAS per line. */
@Extension
class LineSplitter : Recorder("test.lines") {
    override fun isSplitter() = true
    /**
     * Blank lines are dropped before indexing, so the parts are numbered 1..n without gaps; "Der
     * Gärtner kam.\nEr lachte laut.\n" gives two parts, because the empty line after the last
     * newline is filtered out.
     */
    override fun split(cas: CAS): List<CAS> = cas.documentText.lines().filter { it.isNotBlank() }.mapIndexed { i, line ->
        CoreferenceUtil.createEmptyCAS().apply {
            setSofaDataString(line, "text")
            // The part's file name is the source name plus "-" and the 1-based index; the
            // splitting test expects first-1.xmi and first-2.xmi from this. The `!!` means the
            // source CAS must already carry document metadata.
            util.createDocumentMetadata().fileName = "${cas.util.documentMetadata()!!.fileName}-${i + 1}"
        }
    }
}

class PipelineTest {
    @TempDir
    lateinit var dir: Path

    private val plugins = System.getProperty("plugin.folder")
    private val input by lazy { dir.resolve("in").toFile().apply { mkdirs() } }
    /**
     * Not created here; the STOP case relies on the folder not existing when nothing was written.
     */
    private val output by lazy { dir.resolve("out").toFile() }

    @BeforeEach
    fun clear() {
        Recorder.calls.clear()
    }

    private fun text(name: String, content: String) = File(input, name).apply { writeText(content) }

    /**
     * Always overwrites the same p.ini, with PLUGIN_FOLDER as the first line and the given blocks
     * after it; returns the file's path as a string.
     */
    private fun ini(vararg blocks: String) = dir.resolve("p.ini").toFile().apply {
        writeText("PLUGIN_FOLDER = $plugins\n" + blocks.joinToString("\n"))
    }.path

    /**
     * For example, block("engine", "Post", "test.post", active = false) gives "engine=Post{", "
     * id = test.post", "    active = false", "}" on separate lines; each extra line is indented
     * four spaces.
     */
    private fun block(kind: String, name: String, id: String, vararg lines: String, active: Boolean = true) =
        "$kind=$name{\n    id = $id\n    active = $active\n" + lines.joinToString("") { "    $it\n" } + "}"

    /**
     * A getter rather than a stored value, so input (and thus dir) is only read once a test is
     * running; the same holds for writer and output.
     */
    private val reader get() = block("reader", "Text", "stub.reader", "input = $input")
    private val sentences = block("engine", "Sentences", "stub.sentences")
    private val tokens = block("engine", "Tokens", "stub.tokens")
    private val writer get() = block("writer", "Xmi", "stub.xmi", "output = $output")

    private fun written(name: String) = KallimachosCASUtil(CoreferenceUtil.createCASAndDeserialize(File(output, name)))

    /**
     * Starts a fresh JVM on the test's class path, which is taken from surefire.test.class.path or
     * else java.class.path. With tests = false, entries ending in test-classes are dropped, so the
     * Recorder extensions are not on the child's class path. stderr is merged into stdout.
     */
    private fun java(vararg args: String, tests: Boolean = true): Pair<Int, String> {
        val classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))
            .split(File.pathSeparator).filter { tests || !it.endsWith("test-classes") }.joinToString(File.pathSeparator)
        val process = ProcessBuilder(listOf(File(System.getProperty("java.home"), "bin/java").path, "-cp", classPath) + args)
            .redirectErrorStream(true).start()
        // The output is read to its end before waitFor, so a child that prints a lot cannot block
        // on a full pipe while the test waits for it to exit.
        val printed = process.inputStream.bufferedReader().readText()
        return process.waitFor() to printed
    }

    @Test
    fun `the CLI runs the example ini on two text files`() {
        // Deleted first, so the listing below shows only what this run wrote; the assertions
        // expect stubs/example.ini to write exactly first.xmi and second.xmi there.
        val example = File("target/example-output").apply { deleteRecursively() }
        val printed = ByteArrayOutputStream()
        val out = System.out
        // System.out is swapped for a buffer to capture the CLI's printed output and restored in
        // the finally block, even if main throws.
        System.setOut(PrintStream(printed, true))
        try {
            cli.main(arrayOf("stubs/example.ini"))
        } finally {
            System.setOut(out)
        }
        assertTrue(printed.toString().contains("|_|\\_\\__,_|_|_|_|_| |_| |_|\\__,_|"))
        assertEquals(listOf("first.xmi", "second.xmi"), example.list()!!.sorted())
        val first = KallimachosCASUtil(CoreferenceUtil.createCASAndDeserialize(File(example, "first.xmi")))
        assertEquals(listOf("Der Gärtner kam am Morgen.", "Er brachte z.B. Rosen mit!", "Die Köchin lachte."), first.sentences().map { it.wrappedAnnotation.coveredText })
        assertEquals(listOf("Der", "Gärtner", "kam", "am", "Morgen", "."), first.tokens().take(6).map { it.text })
    }

    /**
     * The ini shows: a [general] section, a "#" comment line, the variable $in used as a reader
     * value, values containing "?", "=" and "&", "after" ordering, a "view" binding, and inactive
     * engines that are still allowed when used as postprocessing or never referenced.
     */
    @Test
    fun `ini features - variables, comments, inactive components, after, view and postprocessing`() {
        text("first.txt", "Der Gärtner kam.")
        val path = ini(
            "[general]", "# the input folder", "\$in = $input", "SERVICE = http://localhost/m?lang=de",
            block("reader", "Text", "stub.reader", "input = \$in", "postprocess = Post"),
            block("engine", "Second", "test.second", "after = First", "view = second"),
            block("engine", "First", "test.first", "postprocess = Post", "model = http://localhost/m?lang=de&v=2"),
            block("engine", "Post", "test.post", active = false),
            block("engine", "Unknown", "no.such.plugin", active = false),
        )
        val pipeline = KallimachosPipeline.fromIni(path)
        assertEquals("http://localhost/m?lang=de", pipeline.properties["SERVICE"])
        // Component properties are keyed as "<id>.<key>", here test.first.model, and the value
        // after "=" is kept whole, including "?" and "&".
        assertEquals("http://localhost/m?lang=de&v=2", pipeline.engines.single { it.id == "test.first" }.componentProperties["test.first.model"])
        pipeline.execute()
        // Trace: the reader's postprocess runs Post on the initial view; First runs and its own
        // postprocess runs Post again; Second comes after First despite being listed earlier and
        // sees only view "second". The documentComplete and complete calls then come in the
        // reverse order, Second before First.
        assertEquals(listOf(
            "test.post _InitialView", "test.first _InitialView", "test.post _InitialView", "test.second second",
            "test.second documentComplete", "test.first documentComplete", "test.second complete", "test.first complete"
        ), Recorder.calls)
    }

    /**
     * PreSplit, an inactive sentence splitter, runs as the reader's postprocessing. With
     * PIPELINE_DELETE_EXISTING_ANNOTATIONS its 2 sentences are removed before the engines run, so
     * only Sentences' 2 remain; without the flag, both sets stay and 4 are written.
     */
    @Test
    fun `existing annotations are deleted before the engines and LOGGER_PROPERTIES configures the log`() {
        text("first.txt", "Der Gärtner kam. Er lachte.")
        val log = dir.resolve("pipeline.log").toFile()
        val properties = dir.resolve("log4j.properties").toFile().apply {
            // A log4j file appender with pattern %m%n, so the log holds bare messages that
            // contains() can match.
            writeText("log4j.rootLogger=INFO, file\nlog4j.appender.file=org.apache.log4j.FileAppender\nlog4j.appender.file.File=$log\n" +
                "log4j.appender.file.layout=org.apache.log4j.PatternLayout\nlog4j.appender.file.layout.ConversionPattern=%m%n\n")
        }
        val preSplit = block("engine", "PreSplit", "stub.sentences", active = false)
        val readerWithSplit = block("reader", "Text", "stub.reader", "input = $input", "postprocess = PreSplit")
        try {
            KallimachosPipeline.fromIni(ini("LOGGER_PROPERTIES = $properties", "PIPELINE_DELETE_EXISTING_ANNOTATIONS = true",
                readerWithSplit, preSplit, sentences, tokens, writer)).execute()
        } finally {
            // Restores the test-resource log4j configuration so later tests do not keep logging
            // into this test's temporary file.
            PropertyConfigurator.configure(javaClass.getResource("/log4j.properties"))
        }
        assertEquals(2, written("first.xmi").sentences().size)
        assertTrue(log.readText().contains("Deleted 2 annotations"))

        KallimachosPipeline.fromIni(ini(readerWithSplit, preSplit, sentences, writer)).execute()
        assertEquals(4, written("first.xmi").sentences().size)
    }

    @Test
    fun `a splitting first engine hands each part to the other engines and writers`() {
        text("first.txt", "Der Gärtner kam.\nEr lachte laut.\n")
        KallimachosPipeline.fromIni(ini(reader, block("engine", "Lines", "test.lines"), tokens, sentences, writer)).execute()
        assertEquals(listOf("first-1.xmi", "first-2.xmi"), output.list()!!.sorted())
        assertEquals(listOf("Er", "lachte", "laut", "."), written("first-2.xmi").tokens().map { it.text })
        // Only "complete" is logged for the splitter, so the pipeline called split on it, not
        // process or documentComplete.
        assertEquals(listOf("test.lines complete"), Recorder.calls)
    }

    @Test
    fun `PIPELINE_ERROR_BEHAVIOUR continues, skips the document or stops`() {
        text("empty.txt", "")
        text("first.txt", "Der Gärtner kam.")
        val locale = Locale.getDefault()
        // fromIni runs under a Turkish default locale, where case mapping of "i" and "I" differs,
        // to check that parsing the behaviour name CONTINUE does not depend on the locale; the
        // locale is restored in finally.
        Locale.setDefault(Locale("tr", "TR"))
        val continuing = try {
            KallimachosPipeline.fromIni(ini("PIPELINE_ERROR_BEHAVIOUR = CONTINUE", reader, sentences, tokens, writer))
        } finally {
            Locale.setDefault(locale)
        }
        assertEquals(ErrorBehavior.CONTINUE, continuing.errorBehavior)
        continuing.execute()
        // The empty document is expected to fail somewhere in the engines. CONTINUE still writes
        // it, SKIP_DOCUMENT drops only that document, and STOP ends the run.
        assertEquals(listOf("empty.xmi", "first.xmi"), output.list()!!.sorted())

        output.deleteRecursively()
        KallimachosPipeline.fromIni(ini("PIPELINE_ERROR_BEHAVIOUR = SKIP_DOCUMENT", reader, sentences, tokens, writer)).execute()
        assertEquals(listOf("first.xmi"), output.list()!!.sorted())

        output.deleteRecursively()
        // Run in a child JVM because the STOP case is checked by its exit status (1), which the
        // test can only see from a separate process; the output folder must not exist afterwards.
        val (status, printed) = java("cli.KallimachosPipelineCLIKt", ini("PIPELINE_ERROR_BEHAVIOUR = STOP", reader, sentences, tokens, writer))
        assertEquals(1, status, printed)
        assertTrue(printed.contains("Stopping pipeline"))
        assertFalse(output.exists())
    }

    /**
     * A local HTTP server serves a gzip body for paths ending in ".gz" and a zip body otherwise.
     * downloads counts only GET requests that returned a body, so the counts below show when a
     * model is fetched again and when a copy on disk is reused.
     */
    @Test
    fun `remote models are downloaded, unpacked and reused`() {
        val gz = ByteArrayOutputStream().also { GZIPOutputStream(it).use { z -> z.write("Dr.\n".toByteArray()) } }.toByteArray()
        val zip = ByteArrayOutputStream().also { ZipOutputStream(it).use { z -> z.putNextEntry(ZipEntry("w.txt")); z.write("Nr.\n".toByteArray()) } }.toByteArray()
        var downloads = 0
        // Port 0 binds any free loopback port; backlog 0 leaves the queue length to the system
        // default.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            val body = if (exchange.requestURI.path.endsWith(".gz")) gz else zip
            val get = exchange.requestMethod == "GET"
            // Length -1 tells the JDK HttpServer that no body follows, for requests other than
            // GET.
            exchange.sendResponseHeaders(200, if (get) body.size.toLong() else -1)
            if (get) { downloads++; exchange.responseBody.write(body) }
            exchange.close()
        }
        server.start()
        try {
            val url = "http://${server.address.address.hostAddress}:${server.address.port}"
            val models = dir.resolve("models").toFile().apply { mkdirs() }
            val remote = File(models, "abbreviations.remote").apply { writeText("url=$url/abbreviations.txt.gz?version=2\nunzip=true\n") }
            text("first.txt", "Dr. Weber las. Dann schlief er.")
            val pipeline = KallimachosPipeline.fromIni(ini(reader, block("engine", "Sentences", "stub.sentences", "abbreviations = $remote"), writer))
            val downloaded = File(models, "abbreviations.downloaded.txt")
            // fromIni already replaces the .remote path with the local file
            // abbreviations.downloaded.txt, named after the .remote file and not after the URL or
            // its query, and holding the unpacked gzip content.
            assertEquals(downloaded.absolutePath, pipeline.engines.single().componentProperties["stub.sentences.abbreviations"])
            assertEquals("Dr.\n", downloaded.readText())
            pipeline.execute()
            // With "Dr." from the downloaded list, the splitter does not split after "Dr.", giving
            // two sentences instead of three.
            assertEquals(listOf("Dr. Weber las.", "Dann schlief er."), written("first.xmi").sentences().map { it.wrappedAnnotation.coveredText })

            // Asking again for the same .remote returns the same path without a new GET; a
            // different .remote with a zip URL does cause a second download.
            assertEquals(downloaded.absolutePath, pipeline.downloadModel(remote.path))
            assertEquals(1, downloads)
            val zipped = File(models, "words.remote").apply { writeText("url=$url/words.txt.zip\nunzip=true\n") }
            assertEquals("Nr.\n", File(pipeline.downloadModel(zipped.path)).readText())
            assertEquals(2, downloads)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun `readFileToCAS reads a file with the reader and its postprocessing`() {
        val file = text("first.txt", "Der Gärtner kam. Er lachte.")
        // The reader block has no input folder; readFileToCAS takes the file directly but still
        // applies the reader's postprocessing, which here adds 2 sentences.
        val pipeline = KallimachosPipeline.fromIni(ini(block("reader", "Text", "stub.reader", "postprocess = PreSplit"),
            block("engine", "PreSplit", "stub.sentences", active = false)))
        val cas = pipeline.readFileToCAS(file)
        assertEquals("Der Gärtner kam. Er lachte.", cas.documentText)
        assertEquals(2, KallimachosCASUtil(cas).sentences().size)
        // first.pdf was never written, and reading it must raise IllegalStateException.
        assertThrows(IllegalStateException::class.java) { pipeline.readFileToCAS(File(input, "first.pdf")) }
    }

    @Test
    fun `wrong input is refused`() {
        // The CLI needs exactly one argument ending in .ini; none, a non-ini file or two files
        // give the same message.
        listOf(arrayOf<String>(), arrayOf("p.txt"), arrayOf("a.ini", "b.ini")).forEach { args ->
            assertEquals("I am expecting a single .ini as the argument!", assertThrows(IllegalArgumentException::class.java) { cli.main(args) }.message)
        }
        // Written directly rather than through ini(), so this file has no PLUGIN_FOLDER line,
        // which fromIni refuses.
        val noFolder = dir.resolve("none.ini").toFile().apply { writeText(reader) }.path
        assertThrows(IllegalStateException::class.java) { KallimachosPipeline.fromIni(noFolder) }
        // An active block whose plugin id does not exist is refused; the features test showed that
        // an inactive one is accepted.
        assertThrows(IllegalArgumentException::class.java) { KallimachosPipeline.fromIni(ini(block("engine", "X", "no.such.plugin"))) }
        assertThrows(IllegalArgumentException::class.java) {
            // postprocess may not name an active engine, and postprocess chains may not form a
            // cycle (A to B to A).
            KallimachosPipeline.fromIni(ini(block("reader", "Text", "stub.reader", "postprocess = Sentences"), sentences))
        }
        assertThrows(IllegalArgumentException::class.java) {
            KallimachosPipeline.fromIni(ini(block("reader", "Text", "stub.reader", "postprocess = A"),
                block("engine", "A", "stub.tokens", "postprocess = B", active = false), block("engine", "B", "stub.sentences", "postprocess = A", active = false)))
        }
    }

    @Test
    fun `DummyLoadPlugins runs the plugin folder's engines over a document`() {
        val file = text("first.txt", "Der Gärtner kam. Er lachte.")
        // The child JVM has no test-classes, so only the plugin folder's two extensions are found;
        // printed lines before "Found:" are dropped before comparing.
        val (status, printed) = java("DummyLoadPlugins", plugins, file.path, tests = false)
        assertEquals(0, status, printed)
        val lines = printed.lines().dropWhile { !it.startsWith("Found:") }
        assertEquals(listOf("Found: 2 extensions", "class stubplugin.SentenceSplitter", "done", "3", "class stubplugin.Tokenizer", "done", "10", "hi"),
            lines.filter { it.isNotBlank() })
    }
}
