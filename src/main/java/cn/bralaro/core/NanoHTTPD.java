/*
 * Adapts NanoHTTPD 2.3.1 to the app's server. The server class only forwards its host and port,
 * while the nested response replaces the library's writer with its own. The response keeps its
 * headers in its own ordered map and its chunked flag, both set through the overridden setters,
 * and send writes them out before it chooses a fixed-length or chunked body.
 */
package cn.bralaro.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's server base, handed on to NanoHTTPD 2.3.1 (fi.iki.elonen). Only the response keeps the
 * older API the app's code overrides: a public (status, mime, stream) constructor and the two body
 * senders sendBody (fixed length) and sendBodyWithWriter (chunked).
 */
public abstract class NanoHTTPD extends fi.iki.elonen.NanoHTTPD {

    public NanoHTTPD(String hostname, int port) {
        super(hostname, port);
    }

    public static class Response extends fi.iki.elonen.NanoHTTPD.Response {

        /**
         * Insertion order is kept, so headers go out in the order addHeader was called. send
         * writes only this map, never the library's own header copy.
         */
        private final Map<String, String> headers = new LinkedHashMap<>();
        private boolean chunked;

        public Response(ResponseStatus status, String mimeType, InputStream data) {
            super(status, mimeType, data, -1);
        }

        @Override
        public void addHeader(String name, String value) {
            super.addHeader(name, value);
            headers.put(name, value);
        }

        @Override
        public void setChunkedTransfer(boolean chunkedTransfer) {
            super.setChunkedTransfer(chunkedTransfer);
            chunked = chunkedTransfer;
        }

        /**
         * Writes status line and headers, then the body through sendBody or sendBodyWithWriter;
         * the connection is closed afterwards.
         */
        @Override
        protected void send(OutputStream outputStream) {
            // Marks the response so the library's session closes the socket after this send,
            // matching the Connection: close header written below.
            closeConnection(true);
            try {
                PrintWriter pw = new PrintWriter(outputStream);
                pw.print("HTTP/1.1 " + getStatus().getDescription() + " \r\n");
                if (getMimeType() != null) {
                    pw.print("Content-Type: " + getMimeType() + "\r\n");
                }
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    pw.print(e.getKey() + ": " + e.getValue() + "\r\n");
                }
                pw.print("Connection: close\r\n");
                // A HEAD request always takes the fixed-length branch, so it gets a Content-Length
                // and sendBody then writes no body bytes.
                if (getRequestMethod() != Method.HEAD && chunked) {
                    sendBodyWithWriter(outputStream, pw);
                } else {
                    // The length is what the stream reports as available without blocking; a null
                    // stream gives 0.
                    int pending = getData() != null ? getData().available() : 0;
                    pw.print("Content-Length: " + pending + "\r\n\r\n");
                    pw.flush();
                    sendBody(outputStream, pending);
                }
                outputStream.flush();
                getData().close();
            } catch (IOException ioe) {
                // the client went away; nothing more to send
            }
        }

        protected void sendBody(OutputStream outputStream, int pending) throws IOException {
            if (getRequestMethod() == Method.HEAD) {
                return;
            }
            byte[] buff = new byte[16 * 1024];
            while (pending > 0) {
                // Never asks for more than is still pending, so at most the advertised length is
                // written. For example, 40000 pending reads 16384, then 16384, then 7232.
                int read = getData().read(buff, 0, Math.min(pending, buff.length));
                if (read <= 0) {
                    break;
                }
                outputStream.write(buff, 0, read);
                pending -= read;
            }
        }

        protected void sendBodyWithWriter(OutputStream outputStream, PrintWriter pw) throws IOException {
            pw.print("Transfer-Encoding: chunked\r\n\r\n");
            pw.flush();
            byte[] buff = new byte[16 * 1024];
            for (int read; (read = getData().read(buff)) > 0; ) {
                outputStream.write(String.format("%x\r\n", read).getBytes());
                outputStream.write(buff, 0, read);
                outputStream.write("\r\n".getBytes());
            }
            outputStream.write("0\r\n\r\n".getBytes());
        }
    }
}
