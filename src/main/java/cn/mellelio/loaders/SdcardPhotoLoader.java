/*
 * Loader for files on local storage that picks the decoder by the request's category. APK files
 * get their icon, images and videos get thumbnails, all at the requested size.
 */
package cn.mellelio.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.mime.FileInfo;
import cn.bralaro.core.phone.locale.ImageHelper;

public class SdcardPhotoLoader extends BasePhotoLoader {

    public SdcardPhotoLoader(Context context) {
        super(context);
     }

    @Override
    public Bitmap processBitmap(FileInfo request) {
        // Stays null for a null request, an empty path or any category other than the three below,
        // which the task shows as a failed load.
        Bitmap b = null;
        if (request != null) {
             Logger.d("PhotoOnSdcardLoader",
                    "processBitmap - " + request.getPath());
            if (!TextUtils.isEmpty(request.getPath())) {
                // TextUtils.equals tolerates a null category, which matches none of the branches.
                if (TextUtils.equals(request.getCategory(), "apk")) {
                    b = ImageHelper.getApkIcon(request.getPath(),
                            requestWidth, requestHeight);

                } else if (TextUtils.equals(request.getCategory(), "image")) {
                    b =
                            ImageHelper.getImageThumbnail(request.getPath(),
                                    requestWidth,
                                    requestHeight);

                } else if (TextUtils.equals(request.getCategory(), "video")) {
                    b =
                            ImageHelper.getVideoThumbnail(request.getPath(),
                                    requestWidth,
                                    requestHeight);

                }

            }

        }
        return b;
    }

}
