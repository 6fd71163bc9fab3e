/*
 * Collection URI for the user table matched by ProfileProvider.
 */
package cn.bralaro.core.provider;

import android.net.Uri;

public class UserUris {
    public final static Uri userUri = Uri.parse("content://cn.mellelio.provider.profile/user");
}
