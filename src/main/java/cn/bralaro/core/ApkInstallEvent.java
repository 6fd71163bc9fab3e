/*
 * Carries a package name with one of three kinds. The private constructor leaves the static
 * factories as the only way to build one, so the kind is always one of the three constants and
 * exactly one is* check is true for any event.
 */
package cn.bralaro.core;

/**
 * EventBus event for a package added, replaced or removed on the device.
 */
public class ApkInstallEvent {
    private static final int INSTALLED = 0, REPLACED = 1, UNINSTALLED = 2;

    private final int type;
    private final String packageName;

    /**
     * The package name is stored as given; nothing checks it for null.
     */
    private ApkInstallEvent(int type, String packageName) {
        this.type = type;
        this.packageName = packageName;
    }

    public static ApkInstallEvent apkInstalled(String packageName) {
        return new ApkInstallEvent(INSTALLED, packageName);
    }

    public static ApkInstallEvent apkReplaced(String packageName) {
        return new ApkInstallEvent(REPLACED, packageName);
    }

    public static ApkInstallEvent apkUninstalled(String packageName) {
        return new ApkInstallEvent(UNINSTALLED, packageName);
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isAppInstalled() {
        return type == INSTALLED;
    }

    public boolean isAppReplaced() {
        return type == REPLACED;
    }

    public boolean isAppUninstalled() {
        return type == UNINSTALLED;
    }
}
