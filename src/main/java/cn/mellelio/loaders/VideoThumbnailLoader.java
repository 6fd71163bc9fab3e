/*
 * Loader that returns a video thumbnail at the requested size for every request path, with no
 * category check.
 */
package cn.mellelio.loaders;

import android.content.Context;
import android.graphics.Bitmap;

import cn.bralaro.core.mime.FileInfo;
import cn.bralaro.core.phone.locale.ImageHelper;

public class VideoThumbnailLoader extends BasePhotoLoader {

    public VideoThumbnailLoader(Context context) {
        super(context);
    }

    @Override
    public Bitmap processBitmap(FileInfo request) {
        Bitmap b = null;

        // A null result is treated by the worker task as a failed load.
        b = ImageHelper.getVideoThumbnail(request.getPath(), requestWidth,
                requestHeight);
        return b;

    }

}
