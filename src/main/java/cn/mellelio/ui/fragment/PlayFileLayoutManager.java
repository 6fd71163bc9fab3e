/*
 * LinearLayoutManager whose scrollToPosition, after the default call, scrolls again with offset 0
 * when the position is in range, so the target row's top aligns with the list's start. Negative or
 * too-large positions get only the default call.
 */
package cn.mellelio.ui.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

class PlayFileLayoutManager extends LinearLayoutManager {

    final PlayFileFragment fragment;

    PlayFileLayoutManager (PlayFileFragment fragment, Context context) {

        super(context);
        this.fragment = fragment;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        if (position >= 0 && getItemCount() > position)
            scrollToPositionWithOffset(position, 0);
    }

}
