/*
 * Keeps one python process alive so that successive code strings share variables and imports. The
 * constructor starts the driver script. execute sends a length-prefixed chunk and reads tagged
 * lines back until the D line. importScript builds an import statement and runs it through
 * execute, and closeSession ends the input so the driver loop stops. Calls must not overlap, since
 * every reply is read from the same stream in order.
 */
package python.venv;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import commandLine.CommandLineStreamHandler;

/**
 * One python process that runs statements one after another in the same namespace, until
 * closeSession.
 */
public class InteractiveSession {
    /**
     * Reads "length newline code" from stdin, runs the code (a bare expression's value is shown as
     * the interactive interpreter shows it) and writes its output lines prefixed with O, its error
     * lines with E, then D.
     */
    private static final String DRIVER = """
            import sys, io, traceback, contextlib
            ns = {'__name__': '__console__'}
            while True:
                size = sys.stdin.readline()
                if not size:
                    break
                code = sys.stdin.read(int(size))
                out, err = io.StringIO(), io.StringIO()
                with contextlib.redirect_stdout(out), contextlib.redirect_stderr(err):
                    try:
                        try:
                            compiled, expression = compile(code, '<session>', 'eval'), True
                        except SyntaxError:
                            compiled, expression = compile(code, '<session>', 'exec'), False
                        value = eval(compiled, ns)
                        if expression and value is not None:
                            print(repr(value))
                    except BaseException:
                        traceback.print_exc()
                for tag, text in (('O', out.getvalue()), ('E', err.getvalue())):
                    for line in text.splitlines():
                        sys.__stdout__.write(tag + line + '\\n')
                sys.__stdout__.write('D\\n')
                sys.__stdout__.flush()
            """;

    private final Process process;
    private final Writer input;
    private final BufferedReader output;

    InteractiveSession(File python) throws IOException {
        // -u keeps python's stdout unbuffered. The process's own stderr goes straight to this
        // console, while errors raised by submitted code come back tagged on stdout.
        ProcessBuilder builder = new ProcessBuilder(python.getAbsolutePath(), "-u", "-c", DRIVER).redirectError(ProcessBuilder.Redirect.INHERIT);
        // Matches the UTF-8 writer and reader below, so non-ASCII text survives in both
        // directions.
        builder.environment().put("PYTHONIOENCODING", "utf-8");
        process = builder.start();
        input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
    }

    /**
     * Runs one statement or block and returns when it has finished.
     */
    public void execute(String code, CommandLineStreamHandler handler) throws IOException {
        // CRLF becomes LF first, so each line break counts as one character on both ends.
        String normalized = code.replace("\r\n", "\n");
        // The driver's read(n) counts characters, so the prefix is a code point count: "ä = 1" is
        // sent as "5\nä = 1", and a character outside the BMP counts once although Java stores it
        // as two chars.
        input.write(normalized.codePointCount(0, normalized.length()) + "\n" + normalized);
        input.flush();
        String line;
        // Every content line carries an O or E tag, so a printed line reading D arrives as OD and
        // cannot end the loop early; the tag is stripped before the line is passed on.
        while ((line = output.readLine()) != null && !line.equals("D")) {
            if (line.startsWith("E")) {
                handler.onError(line.substring(1));
            } else {
                handler.onConsoleOutputChanged(line.substring(1));
            }
        }
        // readLine gives null only once the process's stdout has closed, which means the session
        // is gone.
        if (line == null) {
            throw new IOException("The python session has ended");
        }
    }

    /**
     * Imports the python file at path as a module bound to alias.
     */
    public void importScript(String path, String alias, CommandLineStreamHandler handler) throws IOException {
        // Backslashes are doubled before quotes are escaped, so the added escapes are not doubled
        // again: C:\a'b becomes C:\\a\'b inside the single-quoted literal.
        String file = new File(path).getAbsolutePath().replace("\\", "\\\\").replace("'", "\\'");
        // The module is put into sys.modules before its code runs. The alias goes in unescaped, as
        // a python identifier and as a quoted string.
        execute("import importlib.util, sys\n"
                + "_spec = importlib.util.spec_from_file_location('" + alias + "', '" + file + "')\n"
                + alias + " = importlib.util.module_from_spec(_spec)\n"
                + "sys.modules['" + alias + "'] = " + alias + "\n"
                + "_spec.loader.exec_module(" + alias + ")\n", handler);
    }

    public void closeSession() throws IOException {
        // Closing stdin makes the driver's readline return an empty string, which breaks its loop
        // and lets the process exit.
        input.close();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the process may then still be running.
            Thread.currentThread().interrupt();
        }
    }
}
