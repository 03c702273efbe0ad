/*
 * Downloads a Downloadable's URL on the job's thread and gives the whole body to it when it is a
 * ByteConsumer. The handler, when set, hears started before the connection opens, moved with each
 * chunk's byte count, and completed last on success and failure alike. Failures go to the
 * download's onError instead.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Fetches a Downloadable over HTTP and hands the body to it, counting bytes in the handler.
 */
public final class Worker extends BaseJob {
    private final Downloadable download;

    /**
     * marker and promote are unused.
     */
    public Worker(Downloadable download, Marker marker, int promote) {
        this.download = download;
    }

    public final void run() {
        HttpConnection c = null;
        InputStream in = null;
        if (handler != null) {
            handler.started();
        }
        try {
            c = (HttpConnection) Connector.open(download.getUrl());
            // A non-200 status reports the error without reading the body.
            if (c.getResponseCode() != HttpConnection.HTTP_OK) {
                download.onError();
            } else {
                in = c.openInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                // Reading stops when read returns 0 or -1; the whole body is buffered in memory
                // before it is handed over.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    if (handler != null) {
                        handler.moved(n);
                    }
                }
                if (download instanceof ByteConsumer) {
                    ((ByteConsumer) download).accept(out.toByteArray());
                }
            }
        } catch (Throwable e) {
            Log.error("Download failed: " + download.getUrl() + " " + e);
            download.onError();
        } finally {
            // Errors while closing are swallowed so that completed still reaches the handler.
            try {
                if (in != null) {
                    in.close();
                }
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
            }
            if (handler != null) {
                handler.completed();
            }
        }
    }
}
