/*
 * Bottom bar for the connection group. While a group is created but empty, it shows a tappable
 * waiting prompt with the device nickname; once a connection finishes, it shows the
 * connected-friends list. It registers on EventBus in its constructor, unregisters only on
 * ExitAppEvent, and reacts to ConnectStateEvent types on the main thread. Child views are bound in
 * addView, so the event handlers depend on a child having been added first. The interruption
 * button runs closeGroup, which picks a confirmation dialog from client count, current SSID and AP
 * state; paths that do not disconnect peers call restore, which posts TYPE_TO_NORMAL.
 */
package cn.mellelio.views.bottombar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.ap.ApControllerImpl;
import cn.bralaro.core.ap.ApUtils;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.phone.connection.PhoneConnectionHelper;
import cn.bralaro.core.phone.server.ServerManager;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.SpannableTextUtils;
import cn.mellelio.materialdesign.dialog.ButtonCallback;
import cn.mellelio.materialdesign.dialog.DeleteConfirmDialog;
import cn.mellelio.materialdesign.dialog.MaterialDialog;
import cn.mellelio.ui.MainActivity;
import cn.mellelio.views.connectdialog.ConnectStateEvent;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

public class FriendsListLinear extends BaseBottomBarLinear {

    private final static String TAG = "FriendsListLinear";

    /**
     * Registration here is undone only by the ExitAppEvent handler below.
     */
    public FriendsListLinear(Context context, AttributeSet attrs) {
        super(context, attrs);

        //EventBus
        EventBus.getDefault().register(this);

    }

    /**
     * Bound in initChildViews and null until a child holding these ids has been added.
     */
    private HorizontalScrollView friend_list_part;
    private LinearLayout waiting_linear_part;
    private TextView waiting_tv;

    /**
     * Looks ids up inside the given child, not in this layout, so the child passed to addView must
     * contain waiting_tv, friend_list_part, waiting_linear_part, connected_friends_listview and
     * btn_interruption, since listeners are attached to two of them directly.
     */
    private void initChildViews(final View containerView) {
        waiting_tv = (TextView) containerView.findViewById(R.id.waiting_tv);
        friend_list_part = (HorizontalScrollView) containerView.findViewById(R.id.friend_list_part);
        waiting_linear_part = (LinearLayout) containerView.findViewById(R.id.waiting_linear_part);
        connected_friends_listview= (ConnectedFriendsItemView) containerView.findViewById(R.id.connected_friends_listview);

        final LinearLayout ll_interruption= (LinearLayout) containerView.findViewById(R.id.btn_interruption);

        ll_interruption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                closeGroup();
            }
        });

        // Casts the context, so this view must be hosted in a MainActivity; tapping the waiting
        // prompt opens its share dialog.
        waiting_linear_part.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getContext()).openShareDialog();
            }
        });
    }

    public ConnectedFriendsItemView connected_friends_listview;

    /**
     * Posts TYPE_TO_NORMAL, which the handler in this class does not act on, so the post alone
     * does not hide this bar; it hides once a TYPE_NORMAL event arrives.
     */
    final void restore() {
        EventBus.getDefault().post(new ConnectStateEvent(ConnectStateEvent.TYPE_TO_NORMAL));
    }

    /**
     * Used when this device has AP mode on and clients are connected; confirming disconnects every
     * peer through disconnectAll and does not call restore.
     */
    private void showApOfflineDialog() {

        new DeleteConfirmDialog(getContext(), 1)//
                .setTitle(R.string.quit_connection)//
                .setTitleColor(R.color.title_text_color)//
                .setPositiveText(R.string.messenger_disconnect)//
                .setPositiveColor(R.color.dlg_danger_color)//
                .setNegativeText(R.string.dlg_cancel)//
                .setNegativeColor(R.color.dlg_common_color)//
                .setCallback(new ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        PhoneConnectionHelper.disconnectAll();

                    }

                }).show();
    }

    /**
     * Used when the AP is on but no client is connected. Confirming stops the AP if it is still
     * enabled and restores in both branches, so the state returns to normal even if the AP went
     * down while the dialog was open.
     */
    private void showCloseApDialog() {

        new DeleteConfirmDialog(getContext(), 1)//
                .setTitle(R.string.close_connection)//
                .setTitleColor(R.color.title_text_color)//
                .setPositiveText(R.string.dlg_close)//
                .setPositiveColor(R.color.dlg_common_color)//
                .setNegativeText(R.string.dlg_cancel)//
                .setNegativeColor(R.color.dlg_common_color)//
                .setCallback(new ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {

                        if (ApControllerImpl.getInstance().isApEnabled()) {
                            ApControllerImpl.getInstance().stopCreateAp();

                            restore();
                        } else {
                            restore();
                        }

                    }

                }).show();
    }

    /**
     * Used when clients exist, an SSID is connected and AP mode is off. The SSID is read again on
     * confirm: a network accepted by ApUtils.isBralaroAp leads to disconnect, while an empty SSID
     * or any other network only restores.
     */
    private void showOfflineApDialog() {

        new DeleteConfirmDialog(getContext(), 1)//
                .setTitle(R.string.quit_connection)//
                .setTitleColor(R.color.title_text_color)//
                .setPositiveText(R.string.messenger_disconnect)//
                .setPositiveColor(R.color.dlg_danger_color)//
                .setNegativeText(R.string.dlg_cancel)//
                .setNegativeColor(R.color.dlg_common_color)//
                .setCallback(new ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {

                        String ssid = NetworkUtils.getConnectedSsid(getContext());

                        if (!TextUtils.isEmpty(ssid)) {
                            if (ApUtils.isBralaroAp(ssid)) {
                                PhoneConnectionHelper.disconnect();
                            } else {
                                Logger.info(TAG, "change state to normal 6");

                                restore();
                            }
                        } else {
                            Logger.info(TAG, "change state to normal 6");

                            restore();
                        }
                    }

                }).show();
    }

    /**
     * Each added child, including children inflated from XML, is bound before being attached; a
     * later child rebinds the fields to its own views.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        initChildViews(child);
        super.addView(child, index, params);
    }



    /**
     * Client count decides first. With clients and AP on: the AP-offline dialog, whatever the
     * SSID. With clients, AP off and an SSID: the offline-AP dialog. With clients, AP off and no
     * SSID: restore at once. With 0 clients, the close-AP dialog appears only if the AP is on;
     * otherwise nothing happens and false is returned. True means a dialog was shown or restore
     * was posted, not that the group has closed.
     */
    public boolean closeGroup() {

        boolean toClose = false;
        if (ServerManager.getInstance().getClientCount() > 0) {

            String ssid = NetworkUtils.getConnectedSsid(getContext());

            boolean isApMode = ApControllerImpl.getInstance().isApEnabled();

            if (!TextUtils.isEmpty(ssid) && !isApMode) {
                showOfflineApDialog();
                toClose = true;
            } else if (isApMode) {
                showApOfflineDialog();
                toClose = true;
            } else {
                restore();
                toClose = true;
            }


        } else if (ApControllerImpl.getInstance().isApEnabled()) {

            showCloseApDialog();
            toClose = true;
        }

        return toClose;
    }

    /**
     * Drops the constructor's registration so the bus stops delivering events to this view.
     */
    public void onEventMainThread(ExitAppEvent event) {

        EventBus.getDefault().unregister(this);

    }



    /**
     * EventBus calls this on the main thread by its method name. TYPE_OTHER and TYPE_TO_NORMAL
     * fall through with no effect.
     */
    public void onEventMainThread(ConnectStateEvent event) {

        if (ConnectStateEvent.TYPE_FINISH_CONNECT == event.getType()) {

            if(event.isShow()){

                // Connection finished: swap the waiting prompt for the friend list before
                // animating in.
                waiting_linear_part.setVisibility(View.GONE);
                friend_list_part.setVisibility(View.VISIBLE);

                showWithAnim(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

            }else{
                dismissWithAnim();
            }


        } else if (ConnectStateEvent.TYPE_CREATED == event.getType()) {

            // A new group starts empty, so old entries are cleared and the prompt text is
            // refreshed before the bar is shown.
            connected_friends_listview.clear();
            setWaitingTvText(event);

            if(event.isShow()){

                waiting_linear_part.setVisibility(View.VISIBLE);
                friend_list_part.setVisibility(View.GONE);
                showWithAnim(null);

            }else{
                dismissWithAnim();
            }


        } else if (ConnectStateEvent.TYPE_NORMAL == event.getType()) {
            //正常模式

            dismissWithAnim();
            connected_friends_listview.clear();
        }
    }


    /**
     * Joins the tips text and the nickname with one space and passes the nickname as the keyword
     * to highlight in colorPrimary. For nickname "Phone1", the text is the tips string followed by
     * " Phone1".
     */
    public void setWaitingTvText(ConnectStateEvent event) {
        String text = AppPreferences.getNickname();
        String android_connect_tips_string = getResources().getString(R.string.android_connect_tips);

        String str = android_connect_tips_string + " " + text;

        waiting_tv.setText(SpannableTextUtils.highlightKeywordsBold(getResources().getColor(R.color.colorPrimary), str, text));
    }


}
