package cn.bralaro.core;

import java.io.InputStream;

/**
 * One request as the upload parser reads it: hands on to NanoHTTPD 2.3.1's IHTTPSession.
 */
public class HttpSession {

    private final fi.iki.elonen.NanoHTTPD.IHTTPSession session;

    public HttpSession(fi.iki.elonen.NanoHTTPD.IHTTPSession session) {
        this.session = session;
    }

    /** The request body, positioned after the headers. */
    public InputStream getInputStream() {
        return session.getInputStream();
    }
}
