/*
 * Points at one virtual environment folder and runs its interpreter as a child process. pip
 * commands go through pip and run, which stream output to the console and collect stdout.
 * interactiveSession starts a long-lived InteractiveSession on the same interpreter.
 */
package python.venv;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import commandLine.CommandLineStreamHandler;
import streamExecutor.ConsoleLogStreamHandler;

/**
 * A virtual environment folder; its own python runs pip and the interactive sessions.
 */
public class PythonVirtualEnvironment {
    private final File folder;

    public PythonVirtualEnvironment(File folder) {
        this.folder = folder;
    }

    File getPython() {
        // venv puts the interpreter under Scripts on Windows and under bin elsewhere.
        if (OperatingSystem.fromString(System.getProperty("os.name")) == OperatingSystem.Windows) {
            return new File(folder, "Scripts" + File.separator + "python.exe");
        }
        return new File(folder, "bin" + File.separator + "python");
    }

    public void installDependency(PythonDependency dependency) {
        pip("install", dependency.toRequirement());
    }

    public void installDependenciesFromRequirementsTxt(String requirementsTxt) {
        pip("install", "-r", requirementsTxt);
    }

    /**
     * Prints and returns pip's list of the installed packages, one "name==version" a line.
     */
    public List<String> listInstalledPackages() {
        return pip("list", "--format=freeze");
    }

    public InteractiveSession interactiveSession() throws IOException {
        return new InteractiveSession(getPython());
    }

    private List<String> pip(String... arguments) {
        // python -m pip runs the pip of this environment's own interpreter, for example
        // [folder/bin/python, -m, pip, install, nltk==3.8].
        List<String> command = new ArrayList<>(Arrays.asList(getPython().getAbsolutePath(), "-m", "pip"));
        command.addAll(Arrays.asList(arguments));
        return run(command);
    }

    /**
     * Runs the command; its output and errors go to the console line by line. Returns the output
     * lines and throws when the command fails.
     */
    static List<String> run(List<String> command) {
        CommandLineStreamHandler handler = new ConsoleLogStreamHandler();
        try {
            Process process = new ProcessBuilder(command).start();
            // Stderr is drained on its own thread while stdout is read here, so a full pipe on
            // either side cannot stall the child process.
            CompletableFuture<Void> errors = CompletableFuture.runAsync(() ->
                    new BufferedReader(new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8)).lines().forEach(handler::onError));
            List<String> output = new ArrayList<>();
            new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).lines().forEach(line -> {
                output.add(line);
                handler.onConsoleOutputChanged(line);
            });
            // Both streams are read to their end before the exit code is taken; a non-zero code
            // becomes an IllegalStateException that names the command.
            errors.join();
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                throw new IllegalStateException("Command " + command + " failed with exit code " + exitCode);
            }
            return output;
        } catch (IOException | InterruptedException e) {
            // Failing to start, or being interrupted while waiting, is reported as
            // IllegalStateException with the cause attached.
            throw new IllegalStateException("Could not run " + command, e);
        }
    }
}
