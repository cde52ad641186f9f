/*
 * Maps an operating-system name to one of three supported platforms by prefix.
 */
package python.venv;

public enum OperatingSystem {
    Windows,
    MacOS,
    Linux,
    ;


    /**
     * An unknown name is printed and causes IllegalStateException.
     */
    public static OperatingSystem fromString(String osName) {
        if (osName.startsWith("Mac OS")) {
            return MacOS;
        } else if (osName.startsWith("Windows")) {
            return Windows;
        } else if (osName.startsWith("Linux")) {
            return Linux;
        } else System.out.println(osName);
        throw new IllegalStateException("OS not supported!");
    }
}
