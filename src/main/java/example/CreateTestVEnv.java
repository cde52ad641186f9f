/*
 * Sets up a Python virtual environment from optional command-line paths, installs packages from a
 * requirements file into it and lists the installed packages.
 */
package example;

import java.util.ArrayList;

import python.venv.PythonDependency;
import python.venv.PythonEnvironmentConnector;
import python.venv.PythonVirtualEnvironment;

public class CreateTestVEnv {

    public static void main(String[] args) {
        // The three optional arguments are the environment directory, the Python executable and
        // the requirements file, and each falls back to a fixed Windows path when it is absent.
        String path = args.length > 0 ? args[0] : "C:\\Users\\exampleuser\\temp\\dummyEnv";
        String envName = "MyFirstAutomaticallyCreatedEnv";
        String pythonExecutablePath = args.length > 1 ? args[1] : "C:\\Users\\exampleuser\\git\\KallimachosPipeline\\KallimachosPipelineResources\\resources\\executables\\python\\windows\\Python3.7.8\\python.exe";


        new PythonDependency("nltk", null, null);

        ArrayList<PythonDependency> pythonDependencies = new ArrayList<>();

        // The environment starts with an empty dependency list, so all packages come from the
        // requirements file afterwards.
        PythonVirtualEnvironment pythonVirtualEnvironment = new PythonEnvironmentConnector(envName, path, pythonExecutablePath, pythonDependencies).initializeEnvironment();

        pythonVirtualEnvironment.installDependenciesFromRequirementsTxt(args.length > 2 ? args[2] : "C:\\Users\\exampleuser\\temp\\dummyEnv\\requirements.txt");
        pythonVirtualEnvironment.listInstalledPackages();
        System.out.println("hi");


    }
}
