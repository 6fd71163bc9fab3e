/*
 * Image loading listener for the account fragment that acts only when a load completes, saving the
 * loaded bitmap through ImageUtils. The start, failure and cancel callbacks do nothing.
 */
package cn.mellelio.ui.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.image.ImageUtils;

class AvatarLoadingListener implements ImageLoadingListener{
    final AccountFragment fragment;

    AvatarLoadingListener(AccountFragment paramAccountFragment){
        this.fragment=paramAccountFragment;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // The image URI passed in is not used; the bitmap is saved under the device id from
        // preferences.
        ImageUtils.saveBitmap(AppPreferences.getDeviceId(), bitmap);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}
