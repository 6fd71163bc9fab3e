/*
 * Composite view that stacks a circular MyFloatButton, centred horizontally at the top, over a
 * single-line caption centred at the bottom. Both children are built in code in initView. The
 * setResources overloads fill the circle from a drawable id or a bitmap and style the caption. The
 * circle's layout params are kept as a field so margins and size can change after construction,
 * and a bitmap given through the Bitmap overload is recycled when the view leaves the window.
 */
package cn.mellelio.views.connectdialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.utils.ScreenUtils;

public class FloatWithTextButton extends RelativeLayout {

	private Context mContext;
	private Bitmap bit;
	RelativeLayout.LayoutParams buttonParams;
	RelativeLayout.LayoutParams textParams;
	private MyFloatButton my_btn;
	private TextView my_tv;


    public FloatWithTextButton(Context context) {
        this(context, null);
    }


    public FloatWithTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initView();
    }

    /**
     * Recycles only the bitmap stored by the Bitmap overload. The circle's onDraw skips a recycled
     * bitmap, so a reattached view draws no image until a new one is set.
     */
    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
        Logger.info("avatar_photo", "onDetachedFromWindow");
        if (bit != null && !bit.isRecycled()) {
            bit.recycle();

        }

    }

    /**
     * Edits the params object already attached to the circle; no layout is requested here, so the
     * change appears at the next layout pass.
     */
    public void setButtonMargin(int top,int left,int right,int bottom){
        buttonParams.topMargin = top;
        buttonParams.leftMargin = left;
        buttonParams.rightMargin = right;
        buttonParams.bottomMargin = bottom;
    }

    public void setButtonXY(int width, int height){
        buttonParams.width = width;
        buttonParams.height = height;
    }

    public MyFloatButton getButton(){

        return my_btn;
    }

    public int getMarginTop(){

        return buttonParams.topMargin;

    }

    public TextView getTextView(){
        return my_tv;
    }


    private void initView() {

        buttonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        my_btn = new MyFloatButton(mContext);
        addView(my_btn, buttonParams);

        textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin= (int) ScreenUtils.toPixels(AppContext.getContext(),3);
        textParams.setMargins(0,margin, 0, 0);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        my_tv = new TextView(mContext);
        // One line with a trailing ellipsis, so a long caption is cut rather than wrapped.
        my_tv.setSingleLine();
        my_tv.setEllipsize(TextUtils.TruncateAt.END);

        addView(my_tv, textParams);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * bg_color is a resource id passed to setBackgroundResource, while new_color is a colour value
     * and size is in dip. Padding comes from 8 horizontally and 4 vertically, passed through
     * ScreenUtils.toPixels.
     */
    public void setResources(int id, int center_color, int new_id, float size, int new_color, int bg_color){
        my_btn.setResourceId(id);
        my_btn.setmCenterColor(center_color);

        my_tv.setText(new_id);
        my_tv.setAllCaps(true);
        my_tv.setBackgroundResource(bg_color);
        int min_left=(int) ScreenUtils.toPixels(AppContext.getContext(),8);
        int min_top=(int) ScreenUtils.toPixels(AppContext.getContext(),4);

        my_tv.setPadding(min_left,min_top,min_left,min_top);
        my_tv.setGravity(android.view.Gravity.CENTER);

        my_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        my_tv.setTextColor(new_color);

    }

    /**
     * Unlike the six-argument form, this leaves the circle colour, caps, padding and background as
     * they were.
     */
    public void setResources(int id, String new_string, float size, int new_color ){

        my_btn.setResourceId(id);
        my_tv.setText(new_string);
        my_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        my_tv.setTextColor(new_color);
    }

    public void setResources(Bitmap bit, String new_string, float size, int new_color ){

        this.bit = bit;
        my_btn.setBitmap(bit);
        my_tv.setText(new_string);
        my_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        my_tv.setTextColor(new_color);
    }

    @Override
    public void setVisibility(int visibility) {
        // Stops any running view animation before hiding, so it does not keep playing on a view
        // that is not visible.
        if (visibility != VISIBLE) clearAnimation();
        super.setVisibility(visibility);
    }



}
