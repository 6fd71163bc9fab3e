/*
 * Reacts to the album cover load for MusicPlayerActivity. A loaded cover is shown stretched, with
 * the icon and backdrop visible, and is then blurred. A cancelled or failed load hides those views
 * and shows a padded default background image instead. The cancel and fail paths run the same
 * steps, differing only in what they log.
 */
package cn.mellelio.ui;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import cn.bralaro.core.log.Logger;
import cn.mellelio.views.showcaseview.PositionsUtil;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.xplayer.android.R;

class MusicImageLoadingListener implements ImageLoadingListener {
    final MusicPlayerActivity activity;

    MusicImageLoadingListener(MusicPlayerActivity musicPlayerActivity) {
        activity = musicPlayerActivity;
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        // On API 21 and above, the top padding adds the status bar height to coverRadius. For
        // example, a radius of 40 and a status bar of 24 give a top of 64 and a bottom of 40.
        if (Build.VERSION.SDK_INT >= 21) {
            activity.albumBg.setPadding(0, activity.coverRadius + PositionsUtil.getStatusBarHeight(activity), 0, activity.coverRadius);
        } else {
            activity.albumBg.setPadding(0, activity.coverRadius, 0, activity.coverRadius);
        }
        activity.albumBgBg.setVisibility(View.GONE);
        activity.albumIcon.setVisibility(View.GONE);
        activity.albumBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        activity.albumBg.setImageResource(R.drawable.xp_music_bg);
        Logger.debug("MusicPlayerActivity", "---onLoadingCancelled-------s--" + s);
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        Logger.debug("MusicPlayerActivity", "---onLoadingComplete--------s-" + s);
        // Padding is cleared here because an earlier cancel or failure may have left the fallback
        // padding on the same view.
        activity.albumBg.setPadding(0, 0, 0, 0);
        activity.albumIcon.setVisibility(View.VISIBLE);
        activity.albumBgBg.setVisibility(View.VISIBLE);
        activity.albumBg.setScaleType(ImageView.ScaleType.FIT_XY);


        // Blurring happens only on success; the cancel and fail paths show the default image
        // unblurred.
        activity.blurCover();


    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.albumBg.setPadding(0, activity.coverRadius + PositionsUtil.getStatusBarHeight(activity), 0, activity.coverRadius);
        } else {
            activity.albumBg.setPadding(0, activity.coverRadius, 0, activity.coverRadius);
        }
        activity.albumIcon.setVisibility(View.GONE);
        activity.albumBgBg.setVisibility(View.GONE);
        activity.albumBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        activity.albumBg.setImageResource(R.drawable.xp_music_bg);
        Logger.debug("MusicPlayerActivity", "---onLoadingFailed-------failReason--" + failReason);
    }

    /**
     * Nothing changes at start, so the previous cover state stays on screen until the load ends
     * one way or another.
     */
    @Override
    public void onLoadingStarted(String s, View view) {
    }
}
