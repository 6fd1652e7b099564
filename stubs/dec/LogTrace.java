// Stand-in for the host's framework (package dec), which the project does not hold: only what the plug-in uses.
package dec;

public class LogTrace {
    public static void log(String message, int level) {
        System.err.println(message);
    }
}
