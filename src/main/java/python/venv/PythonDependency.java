package python.venv;

/**
 * A package for pip: its name, optionally with a version and the operator that compares it.
 */
public class PythonDependency {
    private final String name;
    private final String version;
    private final String operator;

    public PythonDependency(String name) {
        this(name, null, null);
    }

    public PythonDependency(String name, String version, String operator) {
        this.name = name;
        this.version = version;
        this.operator = operator;
    }

    /**
     * The pip requirement, e.g. "nltk" or "nltk==3.8".
     */
    public String toRequirement() {
        return version == null || operator == null ? name : name + operator + version;
    }
}
