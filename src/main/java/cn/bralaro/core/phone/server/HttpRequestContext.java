/*
 * Adapts a session's headers and input stream to commons-fileupload's RequestContext so multipart
 * bodies can be parsed. Headers are looked up by lowercase name.
 */
package cn.bralaro.core.phone.server;

import cn.bralaro.core.HttpSession;

import java.io.InputStream;
import java.util.Map;

import org.apache.commons.fileupload.RequestContext;

public class HttpRequestContext implements RequestContext {

    HttpSession session;
    Map<String, String> headers;

    public HttpRequestContext(Map<String, String> headers, HttpSession session) {

        this.session = session;
        this.headers = headers;
    }

    @Override
    public String getCharacterEncoding() {

        return "UTF-8";
    }

    @Override
    public int getContentLength() {
        // Stays -1 when the header is absent or not a number: Integer.valueOf then throws, and the
        // exception is swallowed.
        int result = -1;
        try {
            result = Integer.valueOf(headers.get("content-length"));
        } catch (Exception e) {

        }
        return result;
    }

    @Override
    public String getContentType() {

        return headers.get("content-type");

    }

    @Override
    public InputStream getInputStream() {

        // Chunked bodies are decoded through ChunkedInputStream so the parser sees only the
        // payload bytes.
        if ("chunked".equals(headers.get("transfer-encoding"))) {

            return new ChunkedInputStream(session.getInputStream());
        }

        return session.getInputStream();
    }
}
