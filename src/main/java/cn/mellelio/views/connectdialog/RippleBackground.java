package cn.mellelio.views.connectdialog;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The connect dialog's ripple (create_ripple, receive_wait_ripple): the skyfishjy
 * RippleBackground library under the name the dialog uses.
 */
public class RippleBackground extends com.skyfishjy.library.RippleBackground {

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
