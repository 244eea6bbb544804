/*
 * Appends text collected in a shared static buffer to LocalFloatPackage.txt in the app's internal
 * files directory. Callers append to sb and later call flushLog, which creates the file and its
 * parent folders if needed, appends the buffered text and then starts a fresh buffer.
 */
package app.meditation.prompt;

import java.io.File;
import java.io.FileWriter;

import app.prefs.AppContext;

public class LocalFloatLogWriter {
    /**
     * Holds text until the next flushLog; flushLog swaps in a new builder instead of clearing this
     * one, so a reference kept elsewhere still holds the old text.
     */
    public static StringBuilder sb = new StringBuilder();
    public static void flushLog() {
        String content = sb.toString();

        String folder = AppContext.context.getFilesDir().getAbsolutePath();
        File outputFile = new File(folder, "LocalFloatPackage.txt");
        boolean outputable = true;
        if (!outputFile.exists()) {
            outputFile = new File(AppContext.context.getFilesDir().getAbsolutePath() + File.separator + "LocalFloatPackage.txt");
            try {
                if (!outputFile.exists()) {
                    File dir = new File(outputFile.getParent());
                    dir.mkdirs();
                    outputFile.createNewFile();
                }
            } catch (Exception e) {
                // With no file to write to, the write step below is skipped.
                outputable = false;
                e.printStackTrace();
            }
        }
        if (outputable) {
            FileWriter out = null;
            try {
                // The second argument opens the file in append mode, so each flush adds to what
                // earlier flushes wrote instead of replacing it.
                out = new FileWriter(outputFile, true);
                out.write(content);
                out.close();
                out = null;
            } catch (Exception e) {
                e.printStackTrace();
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                    }
                }
                return;
            }
        }
        // The buffer is kept when writing fails, so the text is written on a later flush; it is reset when the file could not be created.
        sb = new StringBuilder();
    }
}
