package cn.bralaro.core.utils;

import android.content.ContentResolver;

import cn.bralaro.core.AppContext;

/**
 * Access to documents written through a granted tree URI.
 */
public class DocumentStorage {
    private static final DocumentStorage instance = new DocumentStorage();

    public static DocumentStorage getInstance() {
        return instance;
    }

    public ContentResolver getContentResolver() {
        return AppContext.getContext().getContentResolver();
    }
}
