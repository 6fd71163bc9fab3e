/*
 * Wraps a raw request stream and hands out only the chunk data. read parses each size line as
 * hexadecimal and serves up to that many bytes. At the zero-size chunk it consumes the trailer
 * lines and reports end of stream from then on.
 */
package cn.bralaro.core.phone.server;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an HTTP/1.1 chunked request body ("size[;ext] CRLF data CRLF ... 0 CRLF CRLF"); reads
 * end at the last chunk, trailers are skipped.
 */
public class ChunkedInputStream extends InputStream {

    private final InputStream in;
    /**
     * Bytes of the current chunk still unread. Zero means the next read starts by parsing a size
     * line.
     */
    private long left;
    private boolean eof;

    public ChunkedInputStream(InputStream in) {
        this.in = in;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (eof) {
            return -1;
        }
        if (left == 0) {
            String size = readLine();
            if (size.isEmpty()) {
                size = readLine(); // CRLF that ends the previous chunk
            }
            int semi = size.indexOf(';');
            // Extensions after ';' are dropped, so "1a;x=y" gives 26 bytes. A malformed size
            // throws NumberFormatException.
            left = Long.parseLong((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
            if (left == 0) {
                eof = true;
                while (!readLine().isEmpty()) {
                    // trailer lines
                }
                return -1;
            }
        }
        // Never asks for more than the chunk holds, so the CRLF and size line of the next chunk
        // stay in the stream.
        int n = in.read(b, off, (int) Math.min(len, left));
        if (n < 0) {
            throw new IOException("chunked body ends early");
        }
        left -= n;
        return n;
    }

    private String readLine() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new IOException("chunked body ends early");
            }
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }
}
