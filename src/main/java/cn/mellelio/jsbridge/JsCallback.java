/*
 * Lets Java answer a WebView page by running a fireEvent script tagged with the page's callback
 * code. fireEvent checks that the view is still alive and the callback still callable, then posts
 * a LoadUrlRunnable to this object's Handler. Unless setPermanent(true) was called first, the
 * first fire makes the callback uncallable, and later fires throw JsCallbackException.
 */
package cn.mellelio.jsbridge;

import android.os.Handler;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONObject;

import cn.bralaro.core.log.Logger;

public class JsCallback {
    /**
     * Held weakly so that a pending callback does not keep the WebView alive. It is
     * package-visible so that LoadUrlRunnable can read it when it runs.
     */
    WeakReference<WebView> webView;
    private String callbackCode;
    private boolean callable = true;
    private int permanentLevel;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the script is
     * loaded on that thread, and construction needs a thread with a Looper.
     */
    private Handler handler = new Handler();

    public JsCallback( WebView webView, String callbackCode) {
        this.webView = new WeakReference<>(webView);
        this.callbackCode = callbackCode;
    }

    public void fireEvent(String eventName, JSONObject jsonObject) throws JsCallbackException {
        if ( this.webView.get() == null) {
            throw new JsCallbackException("the WebView related to the JsCallback has been recycled");
        }
        if (!callable) {
            throw new JsCallbackException("the JsCallback isn't permanent,cannot be called more than once");
        }
        // For example, eventName videoProgress, data {"p":5} and code a1 give
        // javascript:Cambridge.fireEvent('videoProgress',{"p":5},'a1'). Null data is inserted as
        // null.
        final String jsFunc = String.format(Locale.US, "javascript:Cambridge.fireEvent('%s',%s,'%s');", eventName, String.valueOf(jsonObject), callbackCode);
        Logger.e("Discover","fireEvent jsFunc="+jsFunc);

        if (this.webView != null) {
            WebView webView = this.webView.get();
            if (webView != null) {
                handler.post(new LoadUrlRunnable(this, jsFunc));
            }
        }

        // a callback that is not permanent may fire only once
        this.callable = permanentLevel > 0;
    }

    /**
     * Only affects fires that come after this call.
     */
    public void setPermanent(boolean permanent) {
        this.permanentLevel = permanent ? 1 : 0;
    }

    public static class JsCallbackException extends Exception {

        public JsCallbackException(String message) {
            super(message);
        }

    }
}
