package cn.bralaro.core.provider;

import android.net.Uri;

public class FavoriteUris {
    /**
     * Collection URI for favorites, under the cn.mellelio.provider.favorite authority.
     */
    public final static Uri favoriteUri = Uri.parse("content://cn.mellelio.provider.favorite/favorite");
}
