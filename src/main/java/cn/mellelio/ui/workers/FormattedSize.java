/*
 * Converts a raw speed and a byte count into display values with units, both computed once in the
 * constructor reached through the static create factory. Speed is always shown in KB/S, while size
 * picks B, KB, MB or GB by magnitude.
 */
package cn.mellelio.ui.workers;

/**
 * 封装格式化后的文件大小对象
 * 比如2M/s 等
 */
public class FormattedSize {

    private float speedValue;
    private String speedUnit;
    private float displayValue;
    private String displayUnit;

    private FormattedSize(float speed, long contentSize) {
        setSpeed(speed);
        setSize(contentSize);
    }

    public static FormattedSize create(float speed, long contentSize) {
        return new FormattedSize(speed, contentSize);
    }

    private void setSpeed(float speed) {
        // Divides by 1024 in float arithmetic, so an input of 2048 gives 2.0 KB/S.
        speedValue = speed * 100 / 1024 / 100f;
        speedUnit = "KB/S";
    }

    public float getSpeedValue() {
        return speedValue;
    }

    public void setSize(long size) {
        if (size == 0L) {
            displayValue = 0L;
            displayUnit = "MB";

        } else if (size < 1024L) {
            displayValue = size;
            displayUnit = "B";
        } else if (size < 1024L * 1024L) {
            // Long division runs before the float step, which truncates to two decimals: 1536
            // bytes gives 153600/1024 = 150, then 1.5 KB.
            displayValue = size * 100 / 1024 / 100f;
            displayUnit = "KB";
        } else if (size < 1024L * 1024L * 1024L) {
            displayValue = size * 100 / (1024 * 1024) / 100f;
            displayUnit = "MB";
        } else {
            displayValue = size * 100 / (1024 * 1024 * 1024) / 100f;
            displayUnit = "GB";
        }
    }

    public String getSpeedUnit() {
        return speedUnit;
    }

    public float getDisplayValue() {
        return displayValue;
    }

    public String getDisplayUnit() {
        return displayUnit;
    }
}
