/*
 * Connection callbacks for a single-file scan. The connected callback starts the scan with a null
 * MIME type, which lets the scanner infer the type from the path, and the completion callback ends
 * the connection.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Makes one saved file known to the gallery: scans path once connection is connected, then
 * disconnects.
 */
public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
    public final String path;
    /**
     * Must be set to the connection this client was given to before that connection connects,
     * since both callbacks use it.
     */
    public MediaScannerConnection connection;

    public MediaScanClient(String path) {
        this.path = path;
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(path, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
