package cn.mellelio.loaders;

import android.content.Context;
import android.graphics.Bitmap;

import cn.bralaro.core.mime.FileInfo;
import cn.bralaro.core.phone.locale.ImageHelper;

public class DefaultPhotoLoader extends BasePhotoLoader {

    public DefaultPhotoLoader(Context context) {
        super(context);
    }

    /**
     * Decodes the file at the request path, sized by setSize; request must not be null.
     */
    @Override
    public Bitmap processBitmap(FileInfo request) {
        return ImageHelper.decodeImage(request.getPath(), requestWidth,requestHeight);
    }
}
