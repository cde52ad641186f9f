/*
 * Runs a series of Python statements in one interactive session of a virtual environment and sends
 * each output to the console. It builds the environment and installs one package into it, then
 * opens the session. It imports a script under an alias, loads a JSON document through it and runs
 * sample statements before closing the session.
 */
package example;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import python.venv.InteractiveSession;
import python.venv.PythonDependency;
import python.venv.PythonEnvironmentConnector;
import python.venv.PythonVirtualEnvironment;

import streamExecutor.ConsoleLogStreamHandler;

public class TestInteractiveSession {
    public static void main(String[] args) throws IOException {
        String path = args.length > 0 ? args[0] : "C:\\Users\\exampleuser\\temp\\dummyEnv";
        String envName = "MyFirstAutomaticallyCreatedEnv";
        String pythonExecutablePath = args.length > 1 ? args[1] : "C:\\Users\\exampleuser\\git\\KallimachosPipeline\\KallimachosPipelineResources\\resources\\executables\\python\\windows\\Python3.7.8\\python.exe";

        ArrayList<PythonDependency> pythonDependencies = new ArrayList<>();

        pythonDependencies.add(new PythonDependency("dataclasses_json"));
        PythonVirtualEnvironment pythonVirtualEnvironment = new PythonEnvironmentConnector(envName, path, pythonExecutablePath, Collections.emptyList()).initializeEnvironment();

        pythonVirtualEnvironment.installDependency(new PythonDependency("dataclasses_json"));

        // The session is taken from the environment after the package is installed, so its
        // statements can use that package.
        InteractiveSession interactiveSession = pythonVirtualEnvironment.interactiveSession();
        // The newline and the four-space indent are part of the Python block syntax, so the loop
        // body prints three times.
        String script = "for i in range(3):\n" +
                "    print(\"Python is cool\")\n";

        interactiveSession.execute("print('FUUUUUUUUU')", new ConsoleLogStreamHandler());
        // Later statements refer to the alias wa, so this import must run before them.
        interactiveSession.importScript("src/main/resources/webathen.py", "wa", new ConsoleLogStreamHandler());
        // The r prefix makes Python keep the backslashes of a Windows path as written; a single
        // quote in the path would end the string early.
        interactiveSession.execute("doc = wa.WebAthenJson.from_json_file(r'" + (args.length > 2 ? args[2] : "C:\\Users\\exampleuser\\temp\\dummyEnv\\Janitschek,-Maria__Einer Mutter Sieg.json") + "')", new ConsoleLogStreamHandler());
        interactiveSession.execute("doc", new ConsoleLogStreamHandler());

        // os must be imported before the path-joining statement below uses it.
        interactiveSession.execute("import os", new ConsoleLogStreamHandler());

        interactiveSession.execute(script, new ConsoleLogStreamHandler());

        interactiveSession.execute("print(os.path.join(\"/\", \"c:\", \"sourcedir\")) ", new ConsoleLogStreamHandler());
        // Builds a ten-million-element list, which gives a long-running statement before the
        // prints that follow.
        interactiveSession.execute("a = [0.5*x for x in range(0,10000000)]", new ConsoleLogStreamHandler());
        interactiveSession.execute("print('BIER')", new ConsoleLogStreamHandler());

        interactiveSession.execute("print('BIER2')", new ConsoleLogStreamHandler());


        interactiveSession.closeSession();
    }
}
