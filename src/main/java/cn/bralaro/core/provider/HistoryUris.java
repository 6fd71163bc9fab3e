package cn.bralaro.core.provider;

import android.net.Uri;

public class HistoryUris {
    /**
     * Collection URI for history, under the cn.mellelio.provider.history authority.
     */
    public final static Uri historyUri = Uri.parse("content://cn.mellelio.provider.history/history");
}
