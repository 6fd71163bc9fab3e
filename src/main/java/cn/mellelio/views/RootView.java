/*
 * While attached, this layout listens on the default EventBus, and it stops listening when
 * detached. For each FlyAnimStartEvent it first finds the target's centre in this layout's own
 * coordinates. Then, for each image that has a drawable, it adds a copy of the same size at the
 * image's spot and animates the copy so its centre lands on that point. Each copy removes itself
 * from the layout when its animation ends.
 */
package cn.mellelio.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.mellelio.event.FlyAnimStartEvent;

import de.greenrobot.event.EventBus;

/**
 * Root of a screen with a badge (the target view). On a FlyAnimStartEvent, a copy of each given
 * image flies from where it is to the badge, shrinking and fading, and is then removed.
 */
public class RootView extends FrameLayout {

    private static final int FLY_DURATION = 600;
    private View targetView;

    public RootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard stops a second attach from registering this view twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(FlyAnimStartEvent event) {
        if (targetView == null || event.getMove_views() == null) return;
        int[] root = new int[2];
        int[] at = new int[2];
        getLocationInWindow(root);
        targetView.getLocationInWindow(at);
        // Window positions minus this layout's window position give local coordinates. Example:
        // root at (0,100), target at (300,700) and 40×40 gives targetX = 300 + 20 = 320 and
        // targetY = 600 + 20 = 620.
        float targetX = at[0] - root[0] + targetView.getWidth() / 2f;
        float targetY = at[1] - root[1] + targetView.getHeight() / 2f;
        for (ImageView from : event.getMove_views()) {
            Drawable drawable = from.getDrawable();
            if (drawable == null) continue;
            final ImageView copy = new ImageView(getContext());
            Drawable.ConstantState state = drawable.getConstantState();
            // A drawable made from the constant state lets the copy's own scale and alpha changes
            // run without animating the source image; without a state the drawable is shared.
            copy.setImageDrawable(state != null ? state.newDrawable() : drawable);
            // The at array is reused here, which is safe because the target centre was already
            // computed from it.
            from.getLocationInWindow(at);
            addView(copy, new LayoutParams(from.getWidth(), from.getHeight()));
            copy.setX(at[0] - root[0]);
            copy.setY(at[1] - root[1]);
            // Subtracting half the copy's size puts its centre on the target centre; scaling
            // pivots on the view's centre by default, so the shrunk copy still ends centred there.
            copy.animate().x(targetX - from.getWidth() / 2f).y(targetY - from.getHeight() / 2f)
                    .scaleX(0.2f).scaleY(0.2f).alpha(0.4f).setDuration(FLY_DURATION)
                    .withEndAction(new Runnable() {
                        public void run() {
                            removeView(copy);
                        }
                    });
        }
    }
}
