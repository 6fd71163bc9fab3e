/*
 * Holds the debug logging hook called by the download code; at class load it records its own fully
 * qualified class name and the name of each method it declares.
 */
package cn.mellelio.ui.downloadyoutube.debug;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 常用开发工具
 */
public class LogHelper {

    private static String className = LogHelper.class.getName();

    //methods name collection
    private static ArrayList<String> methodNames = new ArrayList<>();

    static {
        Method[] ms = LogHelper.class.getDeclaredMethods();
        for (Method m : ms) {
            methodNames.add(m.getName());
        }
    }

    /**
     * Debug log hook; does nothing.
     */
    public static void log(String msg) {
    }
}
