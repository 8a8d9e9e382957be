/*
 * Downloads a URL on its own thread and hands the bytes to a DownloadListener, first trying a copy
 * stored in CacheStore. start either launches a thread or queues the instance in the static
 * downloadQueue, checking activeCount against maxConcurrent under the queue's lock. finish, called
 * when run ends, frees the slot and starts the next queued instance. fetch performs an HTTP GET,
 * reports progress, caches the body and calls loadData, or calls onError on failure.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class AsyncDownloader implements Runnable {
    /**
     * Holds the URL after encodeUrl; Connector.open and the cache key both use this form.
     */
    public String url;
    private DownloadListener listener;
    /**
     * Shared by all instances: it queues waiting instances oldest first, and its lock guards
     * activeCount.
     */
    private static ObjectList downloadQueue = new ObjectList(5, 5);
    private static int activeCount = 0;
    /**
     * With 1, downloads run one at a time and later start calls queue.
     */
    private static int maxConcurrent = 1;
    /**
     * Controls both reading a cached copy in run and storing the download in fetch.
     */
    public boolean cacheEnabled = true;
    private Hashtable formFields = new Hashtable();

    /**
     * Encodes only space, '<' and '>', leaving every other character, '%' included, as it is; for
     * example, "a b" becomes "a%20b".
     */
    private static String encodeUrl(String url) {
        StringBuffer encoded = new StringBuffer();
        for (int i = 0; i < url.length(); i++) {
            switch (url.charAt(i)) {
                case ' ':
                    encoded.append("%20");
                    break;
                case '<':
                    encoded.append("%3C");
                    break;
                case '>':
                    encoded.append("%3E");
                    break;
                default:
                    encoded.append(url.charAt(i));
                    break;
            }
        }
        return encoded.toString();
    }

    public AsyncDownloader(String url, DownloadListener listener) {
        this.url = encodeUrl(url);
        this.listener = listener;
    }

    public final void run() {
        try {
            // <preload data>
            if (cacheEnabled) {
                // The key is built from the encoded URL's hashCode just as in fetch, so a finished
                // download is found here next time; a missing or empty entry, or a null listener,
                // falls through to the network.
                byte[] preloadData = CacheStore.load("cached_" + url.hashCode());
                if (preloadData != null && preloadData.length>0 && listener != null) {
                    listener.loadData(this, preloadData);
                    finish();
                    return;
                }
            }
            // </preload data>

            // build the form
            String boundary = "----------V2ymHFg03ehbqgZCaKO6jy";
            String form = buildForm(boundary, formFields);

            // write all the data in a byte array
            String header = "\r\n--" + boundary + "--\r\n";
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            out.write(form.getBytes());
            byte[] post = out.toByteArray();
            out.close();

            try {
                // fetch catches its own exceptions; the finally makes finish release the slot
                // whether fetch returns or throws.
                fetch();

            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(this);
                }
                return;
            } finally {
                finish();
            }
        } catch (Exception e) {
            new StringBuffer("AsyncDownloader: ").append(e.toString());
            if (listener != null) {
                listener.onError(this);
            }
            finish();
            return;
        }
    }

    /**
     * The slot count is checked and raised under the queue lock, so two callers cannot both take
     * the last slot; if the thread cannot be started, onError is called and finish gives the slot
     * back.
     */
    public final void start() {
        synchronized (downloadQueue) {
            if (activeCount < maxConcurrent) {
                activeCount++;
                try {
                    Thread downloaderThread = new Thread(this);
                    downloaderThread.start();

                } catch (Exception e) {
                    new StringBuffer("AsyncDownloader: ").append(e.toString());
                    if (listener != null) {
                        listener.onError(this);
                    }
                    finish();
                    return;
                }
            } else {
                downloadQueue.add(this);
            }
        }
    }

    /**
     * Releases a slot and drops the listener so that no later callback reaches it. The queued head
     * is started before it is removed; since a slot was just freed, that start launches a thread
     * rather than queueing again, and the reentrant lock lets start run here.
     */
    private void finish() {
        synchronized (downloadQueue) {
            activeCount--;
            listener = null;
            if (!downloadQueue.isEmpty()) {
                // start next AsyncDownloader in queue
                ((AsyncDownloader) downloadQueue.items[0]).start();
                downloadQueue.removeAt(0);
            }
        }
    }// finish

    /**
     * For one field k=v and boundary B this yields "--B\r\nContent-Disposition: form-data;
     * name=\"k\"\r\n\r\nv\r\n--B--\r\n"; fields come in the Hashtable's enumeration order.
     */
    private static String buildForm(String boundary, Hashtable formData) {
        String delimiter = "--" + boundary + "\r\n";

        StringBuffer dataSteam = new StringBuffer(delimiter);
        Enumeration keys = formData.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = (String) formData.get(key);
            dataSteam.append("Content-Disposition: form-data; name=\"")
                    .append(key)
                    .append("\"\r\n\r\n")
                    .append(value)
                    .append("\r\n--")
                    .append(boundary);
        }
        dataSteam.append("--");
        dataSteam.append("\r\n");

        return dataSteam.toString();
    }// buildForm

    /**
     * Reads the whole body into memory; any failure to open or read leaves receivedData null and
     * calls onError, so nothing is cached or delivered.
     */
    private void fetch() {
        HttpConnection conn = null;
        InputStream input = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] receivedData = null;
        try {
            // HttpConnection
            conn = (HttpConnection) Connector.open(url);
            conn.setRequestMethod(HttpConnection.GET);

            // Getting the InputStream will force the connection to begin
            input = conn.openInputStream();

            try {
                // fails when the Content-length header is missing
                int length = Integer.parseInt(
                        conn.getHeaderField("Content-length"));

                // read in chunks; the buffer grows with the data actually received
                int chunkSize = Math.max(Math.min(length, 20), length / 20);
                byte[] chunk = new byte[Math.min(chunkSize, 4096)];
                for (int i = 0, j;
                        (j = Math.min(chunk.length, length - i)) > 0;) {
                    int n = input.read(chunk, 0, j);
                    if (n < 0) {
                        break;
                    }
                    output.write(chunk, 0, n);
                    i += n;
                    // set progress
                    if (listener != null) {
                        // For example, 250 of 1000 bytes reports 25.
                        listener.onProgress(i * 100 / length);
                    }
                }
                receivedData = output.toByteArray();
            } catch (Exception e) {
                // read into output stream
                int ch;
                // Reached when the header is missing or not a number, or when the chunked read
                // throws; bytes already in output are kept, and the rest of the stream is appended
                // one byte at a time.
                while ((ch = input.read()) != -1) {
                    output.write(ch);
                }
                if (listener != null) {
                    listener.onProgress(100);
                }
                receivedData = output.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(this);
            }
        } finally {
            // Close failures are ignored, so they cannot turn a finished download into an error.
            try {
                output.close();
                if (input != null) {
                    input.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception ex) {
            }
        }

        // notify listener
        if (receivedData != null) {
            // <cache data>
            if (cacheEnabled) {
                CacheStore.store("cached_" + url.hashCode(), receivedData);
            }
            // </cache data>

            if (listener != null) {
                listener.loadData(this, receivedData);
            }
        }
    }
}
