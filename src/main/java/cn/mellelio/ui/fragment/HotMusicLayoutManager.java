/*
 * Linear layout manager for the hot music list that always reports 72 dp, converted to pixels with
 * the app context, as extra layout space. This makes RecyclerView lay out rows that far beyond the
 * visible area before they scroll in.
 */
package cn.mellelio.ui.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.utils.ScreenUtils;

class HotMusicLayoutManager extends LinearLayoutManager {
    final DiscoverHotMusicFragment discoverHotMusicFragment;

    HotMusicLayoutManager(DiscoverHotMusicFragment discoverHotMusicFragment, Context context) {
        super(context);
        this.discoverHotMusicFragment = discoverHotMusicFragment;
    }

    @Override
    protected int getExtraLayoutSpace(android.support.v7.widget.RecyclerView.State state) {
        return ScreenUtils.dpToPx(AppContext.getInstance(), 72.0F);
    }
}
