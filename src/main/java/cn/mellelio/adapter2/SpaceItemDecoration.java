/*
 * Gives every RecyclerView item the same fixed margin on each side. The four dp values go through
 * ScreenUtils.dpToPx once, at construction, and getItemOffsets applies them unchanged to every
 * item. Two neighbouring items are therefore separated by one item's bottom offset plus the
 * other's top offset.
 */
package cn.mellelio.adapter2;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bralaro.core.utils.ScreenUtils;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

  protected int left;
  protected int top;
  protected int right;
  protected int bottom;

  public SpaceItemDecoration(Context context, float spacingInDp) {
    this(context, spacingInDp, spacingInDp, spacingInDp, spacingInDp);
  }

  public SpaceItemDecoration(Context context, float left, float top, float right, float bottom) {
    this.left = ScreenUtils.dpToPx(context, left);
    this.top = ScreenUtils.dpToPx(context, top);
    this.right = ScreenUtils.dpToPx(context, right);
    this.bottom = ScreenUtils.dpToPx(context, bottom);
  }

  @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.set(left, top, right, bottom);
  }
}
