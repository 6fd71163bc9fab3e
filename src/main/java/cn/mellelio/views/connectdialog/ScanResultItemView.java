/*
 * Shows nearby access points from Wi-Fi scan results as floating buttons placed at random spots in
 * a relative layout, keeping mItemList and the child views in the same order so item i is child i.
 * updateScanResult reconciles the list with a new scan, and each add or remove goes through
 * commit, which builds an animated view or drops one and rebinds the rest. BSSIDs read once from
 * the user content provider decide whether a stored bitmap replaces the default avatar. Tapping a
 * connectable item hides the others, moves it to the centre and reports it to the ClickListener
 * before and after that move.
 */
package cn.mellelio.views.connectdialog;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bralaro.core.ap.ApItem;
import cn.bralaro.core.ap.ApUtils;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.provider.UserUris;
import cn.bralaro.core.stats.StatEvents;
import cn.bralaro.core.utils.ScreenUtils;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import in.xplayer.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScanResultItemView extends RelativeLayout {
    /**
     * Synchronized wrapper; index i must match child view i, since commit removes and rebinds
     * views by list position.
     */
    private List<ApItem> mItemList;

    Context mContext;

    /**
     * Values loaded once in the constructor; later changes in the provider are not seen by this
     * view.
     */
    private List<String> all_connect_mac;

    ClickListener mClickListener;

    /**
     * Both are 50dp in pixels; the width is also passed as both button dimensions.
     */
    int childHeight, childWidth;


    public ScanResultItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mItemList = Collections.synchronizedList(new ArrayList<ApItem>());
        childWidth = ScreenUtils.dpToPx(context,50f);
        childHeight = ScreenUtils.dpToPx(context,50f);
        initConnectedList();
    }

    /**
     * Removes every known item whose BSSID is absent from the new scan, iterating over a copy
     * because removeScanItem changes the list.
     */
    private void OneApClose(List<ScanResult> mScanResults) {

        List<ApItem> tmp = new ArrayList<ApItem>(getList());

        for (ApItem i : tmp) {

            boolean flag = false;

            for (int j = 0;j < mScanResults.size();j++) {
                if (mScanResults.get(j).BSSID.equals(i.getBssid())) {
                    flag = true;
                }
            }
            if (!flag) {

                removeScanItem(i);

            }
        }
    }

    /**
     * Adds an item for each scan result not already present with the same BSSID and SSID. A BSSID
     * now broadcasting another SSID is removed and re-added, so its view is rebuilt at a new
     * random spot.
     */
    private void OneApOpen(List<ScanResult> mScanResults) {
        for (int i = 0; i < mScanResults.size(); i++) {

            ScanResult result = mScanResults.get(i);

            String ssid = result.SSID;

            String bssid = result.BSSID;

            boolean exist_and_correct = false;

            for (ApItem item : getList()) {
                if (item.getBssid().equals(bssid)) {

                    if (!item.getSsid().equals(ssid)) {
                        removeScanItem(item);
                    } else {
                        exist_and_correct = true;
                    }
                    // Leaving the loop right after a possible removal keeps the for-each from
                    // going on over the changed list.
                    break;
                }
            }

            if (!exist_and_correct) {

                ApItem item = new ApItem();

                item.setSsid(ssid);
                item.setBssid(bssid);

                // Index 0 becomes the name and index 1 the subtitle shown under the button.
                String splitSsid[] = ApUtils.splitSsid(ssid);
                item.setName(splitSsid[0]);
                item.setSubtitle(splitSsid[1]);
                // Only encrypted networks get a security value; open ones keep whatever ApItem
                // holds by default.
                if (NetworkUtils.isEncrypted(result.capabilities)) {
                    item.setSecurity("wpa-psk");
                }

                addScanItem(item);

            }

        }

    }

    private void initConnectedList() {

        all_connect_mac = new ArrayList<String>();
        // Reads one column from the user provider; blank values are skipped and the cursor is
        // closed once drained. A null cursor leaves the list empty.
        Cursor allmac = mContext.getContentResolver().query(UserUris.userUri, new String[]{"_key_m"}, null, null, null);
        if (allmac != null) {
            while (allmac.moveToNext()) {
                String mac = allmac.getString(0);
                Logger.debug("scan_result", "mac is " + mac);
                if (!TextUtils.isEmpty(mac)) {
                    all_connect_mac.add(mac);
                }
            }
            allmac.close();
        }
    }


    /**
     * Builds the view for the item at addIndex and adds it as the last child, which keeps child
     * order equal to list order when called right after an append.
     */
    private void initOneRandomView(int addIndex) {

        int areaXTo = this.getWidth();
        int areaYTo = this.getHeight();

        FloatWithTextButton randomView = new FloatWithTextButton(mContext);
        randomView.setButtonMargin(ScreenUtils.dpToPx(mContext,2f), ScreenUtils.dpToPx(mContext,3f), ScreenUtils.dpToPx(mContext,3f), 0);
        randomView.setButtonXY(childWidth, childWidth);


        Logger.debug("random", "XFrom=" + randomView.getWidth() + ",XTo=" + areaXTo + ",areaYFrom=" + 0 +",areaYTo=" + areaYTo);

        // Slot size is the button plus room for margins and label: 50+7=57dp wide and 50+19=69dp
        // tall, so 114x138 px at density 2.
        int itemWidth = childWidth + ScreenUtils.dpToPx(mContext,7f);
        int itemHeight = childHeight + ScreenUtils.dpToPx(mContext,19f);
        int[] xy = RandomNotRepeat.getRandomXY(areaXTo, areaYTo, itemWidth, itemHeight);
        // When RandomNotRepeat returns no position, the item is placed at the top-left corner.
        if (xy == null)
            xy = new int[]{0, 1};
        int randomX = xy[0];
        int randomY = xy[1];

        Logger.debug("random", "randomX=" + randomX + ",randomY=" + randomY);
        LayoutParams layparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        layparam.leftMargin = randomX;
        layparam.topMargin = randomY;

        layparam.width = itemWidth;
        layparam.height = itemHeight;

        ApItem one = mItemList.get(addIndex);
        setupItem(randomView, one, addIndex);

        // Non-connectable items get no click listener in setupBasicItem and are also made
        // unclickable here.
        randomView.setClickable(mItemList.get(addIndex).isConnectable());

        addView(randomView, layparam);

        Logger.debug("random", "button x=" + randomView.getButton().getLeft());

        AnimIn(randomView);


    }

    private void setupBasicItem(View button,final ApItem item,int addIndex){

        if (button instanceof FloatWithTextButton) {
            final FloatWithTextButton btn = ((FloatWithTextButton) button);
            Logger.debug("scan_result", "bssid is " + item.getBssid());
            // Only BSSIDs found in the provider may use a stored bitmap keyed by that BSSID; a
            // missing or recycled bitmap falls back to the default avatar.
            if (all_connect_mac.contains(item.getBssid())) {
                Bitmap bitmap = AppPreferences.getBitmapByKey(mContext, item.getBssid());
                if (bitmap != null && !bitmap.isRecycled()) {
                    btn.setResources(bitmap, item.getSubtitle(), 14f, Color.WHITE);
                } else {
                    btn.setResources(R.drawable.cx_ic_person_default, item.getSubtitle(), 14f, Color.WHITE);
                }

            } else {
                btn.setResources(R.drawable.cx_ic_person_default, item.getSubtitle(), 14f, Color.WHITE);
            }

            if(item.isConnectable())
                ((FloatWithTextButton) button).getButton().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabling the tapped button first stops a second tap from starting
                        // another move.
                        v.setClickable(false);

                        Logger.debug("ScanResultItemView", "one friend click");

                        // hide every other item while the clicked one moves to the center
                        for (int i = 0; i < getCount(); i++) {
                            View view = getChildView(i);
                            if (view instanceof FloatWithTextButton) {
                                if(((FloatWithTextButton) view).getButton()!=v) {
                                    view.clearAnimation();
                                    view.setVisibility(View.GONE);
                                }
                            }
                        }
                        StatEvents.reportF110(getContext());

                        // Without a listener the other items stay hidden and the tapped one does
                        // not move.
                        if(mClickListener!=null) {
                            mClickListener.beforeAnimation();
                            startAnimation(btn,item);
                        }
                    }
                });
        }

    }
    private void setupItem(View button, final ApItem item, int addIndex) {

        setupBasicItem(button,item,addIndex);

    }


    /**
     * Animates translation so the item is centred horizontally and its inner button's centre lands
     * on the container's vertical centre, then hands the item to afterAnimation. Example:
     * container 400 wide, item 114 wide at left 50 gives translationX 200-57-50=93.
     */
    final void startAnimation(final FloatWithTextButton btn, final ApItem item) {

        btn.setClickable(false);

        int button_center_x = (btn.getButton().getLeft() + btn.getButton().getRight())/2;
        int button_center_y = (btn.getButton().getTop() +btn.getButton().getBottom())/2;

        int center_x = this.getWidth()/2;
        int center_y = this.getHeight()/2;

        int y_offset = center_y - button_center_y;
        int x_offset = center_x - button_center_x;

        Logger.info("clickjoin","y_offset="+y_offset+",x_offset="+x_offset);

        try {
            ObjectAnimator animX = ObjectAnimator.ofFloat(btn, "translationX", 0f, center_x - btn.getWidth() / 2 - btn.getLeft());


            ObjectAnimator animY = ObjectAnimator.ofFloat(btn, "translationY", 0f, center_y - btn.getButton().getTop() - btn.getButton().getHeight()/2 - btn.getTop());

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animX, animY);

            animatorSet.setDuration(500L);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if(mClickListener!=null) {
                        mClickListener.afterAnimation(item);
                    }
                }

            });
            animatorSet.start();
        } catch (Exception e) {
        }

    }

    /**
     * Pops an item in: the whole item fades in while the button scales up from 0 with overshoot
     * over 500ms; only after that does the label fade in and slide into place over 300ms.
     */
    public void AnimIn(final FloatWithTextButton randomView){

        final MyFloatButton button = randomView.getButton();
        final TextView nameView = randomView.getTextView();
        final int top = randomView.getMarginTop();
        randomView.setVisibility(VISIBLE);
        ObjectAnimator button_alpha = ObjectAnimator.ofFloat(randomView, "alpha", 0f, 1f);
        ObjectAnimator button_scaleX = ObjectAnimator.ofFloat(button, "scaleX", 0f, 1f);
        ObjectAnimator button_scaleY = ObjectAnimator.ofFloat(button, "scaleY", 0f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(button_alpha,button_scaleX,button_scaleY);
        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(500L);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // startY minus endY is top minus 8dp, so with top 0 the label starts 8dp above its
                // final offset and moves down.
                float startY = button.getHeight()+top-ScreenUtils.dpToPx(mContext,8f)-nameView.getTop();
                float endY = button.getHeight()-nameView.getTop();

                Logger.debug("test","start=="+startY+",end=="+endY+",top="+top);

                ObjectAnimator nameViewTransY = ObjectAnimator.ofFloat(nameView, "translationY", startY, endY);
                ObjectAnimator nameViewAlpha = ObjectAnimator.ofFloat(nameView, "alpha", 0f, 1f);
                AnimatorSet nameViewSet = new AnimatorSet();
                nameViewSet.playTogether(nameViewAlpha,nameViewTransY);
                nameViewSet.setInterpolator(new AccelerateInterpolator());
                nameViewSet.setDuration(300L);
                nameViewSet.start();
                nameView.setVisibility(VISIBLE);

                Logger.debug("random", "randomView width=" + randomView.getWidth() + ",randomView height=" + randomView.getHeight());
            }
        });
        button.setVisibility(VISIBLE);
        set.start();
    }

    /**
     * Counts child views, not list items; see getItemCount.
     */
    public int getCount(){
        return getChildCount();
    }

    public int getItemCount(){return mItemList.size();}


    public View getChildView(int index){
        return getChildAt(index);
    }

    public void addScanItem(ApItem item){
        mItemList.add(item);

        // indexOf returns the first equal element, normally the one just appended.
        int index = mItemList.indexOf(item);

        commit(index, false);
    }


    public void setClickListener(ClickListener listener) {
        this.mClickListener = listener;
    }

    public void removeScanItem(ApItem item){
        // The index is read before removal so commit can drop the child at the same position.
        int index = mItemList.indexOf(item);
        mItemList.remove(item);

        commit(index, true);
    }

    public List<ApItem> getList(){
        return mItemList;
    }

    /**
     * Resets the list, all child views and RandomNotRepeat together so a fresh scan starts empty.
     */
    public void clear(){
        mItemList.clear();
        removeAllViews();
        RandomNotRepeat.clear();
    }

    /**
     * Removal runs before addition so vanished BSSIDs are dropped before new results are matched
     * against the list.
     */
    public void updateScanResult(List<ScanResult> mScanResults) {

        OneApClose(mScanResults);
        OneApOpen(mScanResults);
    }

    /**
     * With change true, drops the child at index and rebinds each remaining child to the item at
     * its position; with false, builds a new view for the item at index. Out-of-range indexes are
     * ignored.
     */
    public void commit(int index, boolean change) {
        try {
            if (change) {
                removeViewAt(index);
                for (int i = 0; i < mItemList.size(); i++) {
                    ApItem item = mItemList.get(i);
                    setupItem(getChildAt(i), item, i);
                }
            } else {
                initOneRandomView(index);
            }
        } catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * beforeAnimation fires on tap before the move to the centre starts; afterAnimation receives
     * the item once that move ends.
     */
    public interface ClickListener{
        void beforeAnimation();
        void afterAnimation(ApItem item);
    }

}
