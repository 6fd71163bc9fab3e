/*
 * A NanoHTTPD response that reports a stats event after its body is written, on both the plain and
 * the writer send paths.
 */
package cn.bralaro.core.phone.server;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.NanoHTTPD;
import cn.bralaro.core.ResponseStatus;
import cn.bralaro.core.stats.StatEvents;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public class TrackedResponse extends NanoHTTPD.Response {

    public TrackedResponse(ResponseStatus status, String mimeType, InputStream data) {
        super(status, mimeType, data);
    }

    @Override
    protected void sendBody(OutputStream outputStream, int pending) throws IOException {
        super.sendBody(outputStream, pending);

        // The report comes only after super returns, so if sending throws IOException no event is
        // recorded.
        StatEvents.reportF508(AppContext.getContext());
    }

    @Override
    protected void sendBodyWithWriter(OutputStream outputStream, PrintWriter pw) throws IOException {
        super.sendBodyWithWriter(outputStream, pw);

        // Same rule as sendBody: the report follows a completed write.
        StatEvents.reportF508(AppContext.getContext());
    }
}
