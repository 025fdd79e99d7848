/*
 * Static helpers read and write whole files as UTF-8 or ISO-8859-1 text and delete a file tree.
 * Each instance carries a one-permit semaphore that callers acquire, and release returns that
 * permit. A caller holding slot must call release when its operation ends, or the next operation
 * waits forever.
 */
package files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Semaphore;

/** File operations of the file service; one instance is the slot that lets one operation run at a time. */
public final class FileUtil {
    /**
     * One permit: a second acquire waits until release is called.
     */
    public final Semaphore slot = new Semaphore(1);

    private static Charset charset(boolean utf8) {
        // false selects ISO-8859-1, which maps each byte to one char, so any byte content decodes
        // without loss.
        return utf8 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1;
    }

    public static void write(String path, String data, boolean utf8) throws IOException {
        // Creates or truncates the file; try-with-resources closes and flushes the writer even if
        // write throws.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), charset(utf8))) {
            writer.write(data);
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delete(File file) {
        // listFiles returns null for a plain file or an unreadable folder, so the recursion stops
        // there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children go first because File.delete only removes an empty folder; the result reports
        // only this file, not its children.
        return file.delete();
    }

    public static StringBuilder read(String path, boolean utf8) throws IOException {
        StringBuilder builder = new StringBuilder();
        try (Reader reader = new InputStreamReader(new FileInputStream(path), charset(utf8))) {
            char[] buffer = new char[1024];
            int read;
            // The loop ends when read returns -1 at end of stream; each pass appends only the
            // chars actually read.
            while ((read = reader.read(buffer)) >= 0) {
                builder.append(buffer, 0, read);
            }
        }
        return builder;
    }

    public static void release(FileUtil fileUtil) {
        fileUtil.slot.release();
    }
}
