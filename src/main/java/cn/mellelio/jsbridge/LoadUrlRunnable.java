/*
 * Runs one script on a callback's WebView when the Handler executes it. It rereads the weak
 * reference at that moment, because the view may have been collected after posting; if so, it does
 * nothing.
 */
package cn.mellelio.jsbridge;

import android.webkit.WebView;

class LoadUrlRunnable implements Runnable {
    final JsCallback callback;
    final String script;

    LoadUrlRunnable(JsCallback callback, String script) {
        this.callback = callback;
        this.script = script;
    }

    @Override
    public void run() {
        WebView view = callback.webView.get();
        if (view != null) {
            view.loadUrl(script);
        }
    }
}
