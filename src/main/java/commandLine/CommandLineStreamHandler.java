/*
 * Callback receiving error text and changed console output as strings.
 */
package commandLine;

public interface CommandLineStreamHandler {
    void onError(String output);
    void onConsoleOutputChanged(String newOutput);
}
