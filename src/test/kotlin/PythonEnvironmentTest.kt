/*
 * Tests Python virtual environment support: an environment built from a requirements file, an
 * interactive session that keeps state between execute calls and reports errors to a handler, a
 * failing dependency install, and the mapping of OS names. All tests point at one environment path
 * made once per JVM in a fresh temporary folder. output() captures what a block prints to
 * System.out for comparison.
 */
import commandLine.CommandLineStreamHandler
import example.CreateTestVEnv
import example.TestInteractiveSession
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import python.venv.OperatingSystem
import python.venv.PythonDependency
import python.venv.PythonEnvironmentConnector

class PythonEnvironmentTest {
    companion object {
        /** One environment for all tests: the first test creates it, the others reuse it. */
        val env: String = Files.createTempDirectory("venv").resolve("env").toString()
    }

    /**
     * Swaps System.out for a UTF-8 buffer and restores it in finally even if the block throws;
     * decoding as UTF-8 keeps text like "Köchin" intact for the exact comparison.
     */
    private fun output(block: () -> Unit): String {
        val buffer = ByteArrayOutputStream()
        val out = System.out
        System.setOut(PrintStream(buffer, true, "UTF-8"))
        try {
            block()
        } finally {
            System.setOut(out)
        }
        return buffer.toString("UTF-8")
    }

    @Test
    fun `CreateTestVEnv installs from a requirements file and lists the packages`() {
        val requirements = Files.createTempFile("requirements", ".txt").also { Files.writeString(it, "dataclasses_json\n") }
        val printed = output { CreateTestVEnv.main(arrayOf(env, "python3", requirements.toString())) }
        // The listing shows the package under the hyphenated name with a pinned version, although
        // the requirements file spells it with an underscore.
        assertTrue(printed.lines().contains("dataclasses-json==0.0.1"), printed)
    }

    @Test
    fun `TestInteractiveSession runs its statements in one session`() {
        val json = Files.createTempFile("doc", ".json")
        Files.writeString(json, """{"text": "Die Köchin lacht.", "annotations": [{"type": "Sentence", "begin": 0, "end": 17}]}""")
        val printed = output { TestInteractiveSession.main(arrayOf(env, "python3", json.toString())) }
        // Blank lines, pip's "Looking in" index lines and lines that mention dataclasses are
        // dropped, leaving only what the session printed.
        val lines = printed.lines().filter { it.isNotBlank() && !it.startsWith("Looking in") && !it.contains("dataclasses") }
        assertEquals(listOf(
            "FUUUUUUUUU",
            "WebAthenJson(text='Die Köchin lacht.', annotations=[{'type': 'Sentence', 'begin': 0, 'end': 17}])",
            "Python is cool", "Python is cool", "Python is cool", "/c:/sourcedir", "BIER", "BIER2"
        ), lines)
    }

    @Test
    fun `errors reach the handler and the session goes on`() {
        val environment = PythonEnvironmentConnector("test", env, "python3", listOf()).initializeEnvironment()
        val out = mutableListOf<String>()
        val err = mutableListOf<String>()
        val handler = object : CommandLineStreamHandler {
            override fun onError(output: String) { err += output }
            override fun onConsoleOutputChanged(newOutput: String) { out += newOutput }
        }
        val session = environment.interactiveSession()
        // The first call sets x before the division fails; the second call still finds x = 42, so
        // an error does not end the session or lose its variables. The error goes only to onError,
        // and only "42" reaches onConsoleOutputChanged.
        session.execute("x = 6 * 7\n1 / 0", handler)
        session.execute("x", handler)
        session.closeSession()
        assertEquals("ZeroDivisionError: division by zero", err.last())
        assertEquals(listOf("42"), out)

        val printed = ByteArrayOutputStream()
        val stderr = System.err
        // The failed pip install prints to System.err, which is captured so the message can be
        // checked next to the IllegalStateException.
        System.setErr(PrintStream(printed, true, "UTF-8"))
        try {
            assertThrows(IllegalStateException::class.java) { environment.installDependency(PythonDependency("nltk", "3.8", "==")) }
        } finally {
            System.setErr(stderr)
        }
        assertTrue(printed.toString("UTF-8").contains("No matching distribution found for nltk==3.8"), printed.toString("UTF-8"))
    }

    @Test
    fun `OperatingSystem knows Windows, macOS and Linux`() {
        assertEquals(OperatingSystem.Windows, OperatingSystem.fromString("Windows 10"))
        assertEquals(OperatingSystem.MacOS, OperatingSystem.fromString("Mac OS X"))
        assertEquals(OperatingSystem.Linux, OperatingSystem.fromString("Linux"))
        // A name that matches none of the three systems raises IllegalStateException.
        assertThrows(IllegalStateException::class.java) { OperatingSystem.fromString("SunOS") }
    }
}
