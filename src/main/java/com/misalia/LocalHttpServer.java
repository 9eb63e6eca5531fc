/*
 * NanoHTTPD server that starts listening as soon as it is constructed and answers each request by
 * resolving the request path under root. Missing paths and directories get 404. Files are streamed
 * with a MIME type guessed from their name. A failure to open the file gives 500 with the
 * exception text.
 */
package com.misalia;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

// serves the files of one folder on 127.0.0.1 at a free port, until stop()
public class LocalHttpServer extends NanoHTTPD {
    public final File root;

    public LocalHttpServer(File root) throws IOException {
        // Port 0 lets the system pick a free port; getListeningPort() reports it once started.
        super("127.0.0.1", 0);
        this.root = root;
        // The true argument runs the listener as a daemon thread, so it does not keep the JVM
        // alive.
        start(SOCKET_READ_TIMEOUT, true);
    }

    @Override
    public Response serve(IHTTPSession session) {
        File file = new File(root, session.getUri());
        // isFile is false for directories as well, so a path such as / is answered with 404 rather
        // than a listing.
        if (!file.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }
        try {
            // The fixed-length response takes the file size as its length and streams the file
            // from the open input stream.
            return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()), new FileInputStream(file), file.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }
}
