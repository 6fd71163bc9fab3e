/*
 * Abstract BaseItem that adds a length field, starting at 0.
 */
package cn.mellelio.ui.download;

public abstract class SizedItem extends BaseItem {
    public long length = 0;

    public SizedItem() {
    }
}
