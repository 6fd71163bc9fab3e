package cn.mellelio.jsbridge;

class LoadUrlRunnable implements Runnable {
    final JsCallback callback;
    final String script;

    LoadUrlRunnable(JsCallback callback, String script) {
        this.callback = callback;
        this.script = script;
    }

    @Override
    public void run() {
        callback.webView.get().loadUrl(script);
    }
}
