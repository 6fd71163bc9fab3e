/*
 * Mutable record of one package's version code, label and install time, stored by package name in
 * InstalledAppCache.
 */
package cn.bralaro.core.utils.app;

public class AppInfo {
    public int versionCode;
    public String label;
    public int installTime;
}
