package cn.mellelio.mediaplayer.audio;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar image (AccountFragment's user icon): the de.hdodenhof circleimageview library
 * under the name the layouts and callers use.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
