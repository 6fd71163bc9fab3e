// Stands in for venshine's GoodView ("+1" popup), which the app carries renamed; not served by
// Maven Central. Its defaults are the app's IGoodView.
package cn.mellelio.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A text that rises above a view and fades out, then closes itself. */
public class GoodView extends PopupWindow implements IGoodView {

    private final TextView textView;

    public GoodView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(TEXT_COLOR);
        textView.setTextSize(TEXT_SIZE);
        textView.setText(TEXT);
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(false);
        setFocusable(false);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /** Shows the text centred above anchor, moving up DISTANCE px while it fades. */
    public void show(View anchor) {
        if (isShowing()) return;
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = textView.getMeasuredHeight() + DISTANCE;
        setHeight(height);
        showAsDropDown(anchor, (anchor.getWidth() - textView.getMeasuredWidth()) / 2, -anchor.getHeight() - height);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(0, 0, FROM_Y_DELTA, -TO_Y_DELTA));
        set.addAnimation(new AlphaAnimation(FROM_ALPHA, TO_ALPHA));
        set.setDuration(DURATION);
        set.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                textView.post(new Runnable() {
                    public void run() {
                        dismiss();
                    }
                });
            }
        });
        textView.startAnimation(set);
    }
}
