/*
 * Static shortcuts for logging: forwarding a message to ErrorReporter.instance, starting a
 * LogBuilder of a kind with one or two texts, and joining a path.
 */
package diagnostics;

import java.io.File;

import logging.LogBuilder;
import util.ErrorReporter;

public final class Diagnostics {
    public static void log(String message, int type, int level, boolean send) {
        ErrorReporter.instance.log(message, type, level, send);
    }

    public static LogBuilder newLog(int kind, String text, String more) {
        return new LogBuilder(kind).append(text).append(more);
    }

    public static LogBuilder start(int kind, String text) {
        return new LogBuilder(kind).append(text);
    }

    /**
     * File inserts the separator itself, so "logs" and "a.txt" give "logs/a.txt".
     */
    public static String join(String directory, String name) {
        return new File(directory, name).getPath();
    }
}
