/*
 * Turns a url requested by a WebView page into a call on VideoJsApi. The constructor also uses
 * reflection to build a table of handler-shaped static methods for every class in
 * JsBridgeRegistry. handleRequest, however, picks its target by comparing the url path with two
 * fixed method names. The JSON carried in the url must hold a "code", which becomes the JsCallback
 * id used to answer the page later.
 */
package cn.mellelio.jsbridge;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Set;

import org.json.JSONObject;

import cn.bralaro.core.log.Logger;

public class JsCallJava {
    @SuppressLint("NewApi")
    private ArrayMap<String, ArrayMap<String, Method>> handlerMethods;
    private JsBridgeRegistry registry;

    /**
     * Scans each registered class once. Any exception is logged, and the table stays as far as it
     * got. Inside the loop, methodName holds the registry key, not a method name.
     */
    public JsCallJava() {
        this.handlerMethods = new ArrayMap<>();
        this.registry = JsBridgeRegistry.getInstance();
        try {
            ArrayMap<String, Class<?>> registryHandlers = registry.getHandlers();
            if (registryHandlers.size() > 0) {
                Set<String> classNames = registryHandlers.keySet();
                for (String methodName : classNames) {
                    Class<?> handler = registryHandlers.get(methodName);
                    if (!handlerMethods.containsKey(methodName)) {
                        handlerMethods.put(methodName, scanHandlerMethods(handler));
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("JsCallJava", "init js error:" + e.getMessage());
        }
    }

    /**
     * Keeps only declared methods, not inherited ones, whose modifiers equal public static
     * exactly. PUBLIC is 1 and STATIC is 8, so the sum is 9. A public static synchronized method
     * scores 41 and is skipped. Parameters must be exactly WebView, JSONObject, JsCallback, in
     * that order.
     */
    private ArrayMap<String, Method> scanHandlerMethods(Class<?> handler) {
        ArrayMap<String, Method> methods = new ArrayMap<>();
        Method[] tempMethods = handler.getDeclaredMethods();
        for (Method method : tempMethods) {
            if (method.getModifiers() == (Modifier.STATIC + Modifier.PUBLIC)) {
                String name = method.getName();
                if (name != null) {
                    Class<?>[] types = method.getParameterTypes();
                    if (types != null && types.length == 3) {
                        if (types[0] == WebView.class && types[1] == JSONObject.class && types[2] == JsCallback.class) {
                            methods.put(name, method);
                        }
                    }
                }
            }
        }
        return methods;
    }

    /**
     * Every branch ends in String.valueOf or toString, so a null payload gives "null" and 42 gives
     * "42". jsonStr is used only in the log line.
     */
    private String formatResult(String jsonStr, int statusCode, Object payload) {
        String result;
        if (payload == null) {
            result = "null";
        } else if (payload instanceof String) {
            result = String.valueOf(payload);
        } else if (payload instanceof Integer
            || payload instanceof Long
            || payload instanceof Boolean
            || payload instanceof Float
            || payload instanceof Double
            || payload instanceof JSONObject
        ) {
            result = String.valueOf(payload);
        } else {
            result = payload.toString();
        }

        Logger.log("JsCallJava", " call json: " + jsonStr + " result:" + result);
        return result;
    }

    /**
     * Handles a "scxender" url whose path names the method and whose query is the JSON argument.
     */
    public String handleRequest(WebView webView, String url) {
        String jsonStr = "";
        String methodName = "";

        // Only urls beginning with "scxender" are parsed. The decoded query is the JSON, and the
        // path with every slash removed is the method name: "/downloadVideo" gives downloadVideo,
        // and "/a/b" gives ab.
        if (!TextUtils.isEmpty(url) && url.startsWith("scxender")) {
            Uri uri = Uri.parse(url);
            uri.getHost();
            jsonStr = uri.getQuery();
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                methodName = path.replace("/", "");
            }
        } else {
            // A non-empty url without the scheme reaches the JSON step with no "code", so
            // getString throws, the catch absorbs it, and the method returns "".
            jsonStr = "{}";
        }

        String result = "";
        // Only a null or empty url skips parsing and returns "call data empty"; every other url
        // returns "".
        if (!TextUtils.isEmpty(url)) {
            try {
                JSONObject callInfo = new JSONObject(jsonStr);
                // A missing "code" throws here, before any callback is built, so nothing is
                // dispatched.
                String remoteId = callInfo.getString("code");
                JsCallback jsCallback = new JsCallback(webView, remoteId);

                // Any other method name builds the callback but calls nothing, and the page gets
                // no reply.
                if(TextUtils.equals(methodName, "downloadVideo")){
                    VideoJsApi.downloadVideo(callInfo, jsCallback);
                }else if(TextUtils.equals(methodName,"playVideo")){
                    VideoJsApi.playVideo(callInfo,jsCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            result = formatResult(url, 500, "call data empty");
        }
        return result;
    }
}
