/*
 * Reads an input stream fully into memory in 8 KB chunks and decodes it as UTF-8 text.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtil {
    /**
     * The whole stream as UTF-8 text, and closes it. A null stream (an error answer without a body,
     * or no connection at all) or a failed read gives null.
     */
    public static String readString(InputStream stream) {
        if (stream == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // try-with-resources closes the stream on both the normal and the failing path.
        try (InputStream in = stream) {
            // read returns -1 only at the end of the stream; a short read just writes fewer bytes
            // and loops.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
