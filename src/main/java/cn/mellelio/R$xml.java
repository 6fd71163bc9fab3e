/*
 * Holds the single int ID 2131099648 for the mimetypes XML resource.
 */
package cn.mellelio;

public final class R$xml {
    public static final int mimetypes = 2131099648;

    public R$xml() {
    }
}
