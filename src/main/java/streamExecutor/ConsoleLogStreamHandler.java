package streamExecutor;

import commandLine.CommandLineStreamHandler;

/**
 * Prints a command's console output to standard output and its errors to standard error.
 */
public class ConsoleLogStreamHandler implements CommandLineStreamHandler {
    @Override
    public void onError(String output) {
        System.err.println(output);
    }

    @Override
    public void onConsoleOutputChanged(String newOutput) {
        System.out.println(newOutput);
    }
}
