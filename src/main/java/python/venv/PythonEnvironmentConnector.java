/*
 * Returns a PythonVirtualEnvironment for path. It runs python -m venv only when that folder has no
 * interpreter yet, and then pip-installs each dependency in list order.
 */
package python.venv;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Creates (or reuses) the virtual environment in path with the given python and installs the
 * dependencies into it.
 */
public class PythonEnvironmentConnector {
    private final String envName;
    private final String path;
    private final String pythonExecutable;
    private final List<PythonDependency> dependencies;

    public PythonEnvironmentConnector(String envName, String path, String pythonExecutable, List<PythonDependency> dependencies) {
        this.envName = envName;
        this.path = path;
        this.pythonExecutable = pythonExecutable;
        this.dependencies = dependencies;
    }

    public PythonVirtualEnvironment initializeEnvironment() {
        PythonVirtualEnvironment environment = new PythonVirtualEnvironment(new File(path));
        if (!environment.getPython().exists()) {
            // envName only labels the environment's prompt; a failing command surfaces as
            // IllegalStateException from run.
            PythonVirtualEnvironment.run(Arrays.asList(pythonExecutable, "-m", "venv", "--prompt", envName, path));
        }
        // Runs on every call, also for a reused environment, so pip is asked again each time.
        for (PythonDependency dependency : dependencies) {
            environment.installDependency(dependency);
        }
        return environment;
    }
}
