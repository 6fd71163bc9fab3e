/*
 * Loader for application icons. It decodes icons at the requested size, either from a web address
 * or through the package manager, by the form of the request path.
 */
package cn.mellelio.loaders;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.bralaro.core.mime.FileInfo;
import cn.bralaro.core.phone.locale.ImageHelper;

public class PackageIconLoader extends BasePhotoLoader {

    /**
     * Taken from the context once at construction and used for every non-URL request.
     */
    PackageManager packageManager;

    public PackageIconLoader(Context context ) {
        super(context);
        packageManager = context.getPackageManager();
    }

    @Override
    public Bitmap processBitmap(FileInfo request) {
        // A null request or empty path yields null, which the worker task treats as a failed load.
        if(request==null || TextUtils.isEmpty(request.getPath())){
            return null;
        }
        Bitmap b = null;
        // http(s) paths are loaded from the URL, anything else through the package manager.
        if (!request.getPath().startsWith("http:") && !request.getPath().startsWith("https:")) {
            // The path is passed to the package manager lookup as is.
            b = ImageHelper.getAppIcon(packageManager, request.getPath(), requestWidth,
                    requestHeight);
        } else {
            b = ImageHelper.getIconFromUrl(request.getPath(),
                    requestWidth, requestHeight);
        }
        return b;
    }
}
