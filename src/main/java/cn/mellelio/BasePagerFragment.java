/*
 * A fragment base for pages whose content loads lazily when first shown. The first visible hint
 * starts a background LazyLoadTask, which waits for isPrepared (set in onResume) and then calls
 * lazyLoad on the UI thread. Visibility changes, pause, resume and destroy are passed on to the
 * optional iconLoader, which subclasses may set in initIconLoader.
 */
package cn.mellelio;

import android.os.Bundle;

import cn.mellelio.loaders.BasePhotoLoader;
import cn.mellelio.statistics.StatisticsFragment;

public abstract class BasePagerFragment extends StatisticsFragment {
    public boolean isVisible = false;
    /**
     * Cleared by the first onVisible, so at most one load thread starts per fragment instance.
     */
    boolean lazy_load = true;
    final Object synO = new Object();
    /**
     * volatile because LazyLoadTask polls it from another thread.
     */
    public volatile boolean isPrepared = false;
    public abstract void onHidden();
    public abstract void lazyLoad();
    public abstract int getTitleRes();
    protected void initIconLoader(){
    }
    public BasePhotoLoader iconLoader;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIconLoader();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            onVisible();
            if(iconLoader!=null){
                iconLoader.resume();
            }
        } else {
            isVisible = false;
            onHidden();
            if(iconLoader!=null){
                iconLoader.pause();
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(iconLoader!=null){
            iconLoader.cancel();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if(iconLoader!=null){
            iconLoader.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPrepared=true;
        if(iconLoader!=null){
            iconLoader.resume();
        }
    }

    public void onVisible() {
        if (lazy_load) {
            lazy_load = false;
            new Thread(new LazyLoadTask(this)).start();
        }
    }

}
