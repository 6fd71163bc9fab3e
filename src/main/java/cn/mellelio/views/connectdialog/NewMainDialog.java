/*
 * Runs the connect screen as a state machine for two paths: creating a hotspot for other phones to
 * join, or scanning for one and joining it. EventBus events for hotspot creation, scan results,
 * joins, friend info and connect-state commands call setState. setState posts a NORMAL or OTHER
 * ConnectStateEvent, records the new DIALOG_STATE, raises isStateChangeRunning and asks
 * handleState to run the matching transition. Transitions either clear the flag themselves or
 * start scale and alpha animations whose listener classes take over. addView binds the single
 * inflated child's views, and init must supply the ApController and Activity before any hotspot
 * call.
 */
package cn.mellelio.views.connectdialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.ap.ApController;
import cn.bralaro.core.ap.ApItem;
import cn.bralaro.core.ap.ApUtils;
import cn.bralaro.core.ap.CreateApEvent;
import cn.bralaro.core.ap.DefaultApFilter;
import cn.bralaro.core.ap.JoinApEvent;
import cn.bralaro.core.ap.ScanApEvent;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.ap.utils.WifiApManager;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.phone.connect.PhoneConnectUtils;
import cn.bralaro.core.phone.event.FriendsInfoEvent;
import cn.bralaro.core.phone.server.ServerManager;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.SpannableTextUtils;
import cn.mellelio.materialdesign.dialog.DeleteConfirmDialog;
import cn.mellelio.materialdesign.dialog.MaterialDialog;
import cn.mellelio.ui.workers.TaskListManager;
import cn.mellelio.ui.workers.TobeSendListManagerEvent;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.util.Timer;

/**
 * Can host only one child. It also receives create and connect outcome callbacks from both the
 * creating ring and the scan wheel.
 */
public class NewMainDialog extends FrameLayout implements TasksCompletedView.OnConnectOrCreateStateChangeListener {

    private static final String TAG = "MainDialog";
    private TextView created_title_tv;    //创建了AP时显示
    private TextView send_bralaro_tv_1;//发送Xender的提示1
    private Button send_bralaro_btn;//发送Xender的确认按钮
    private Button receive_wait_btn;
    TextView send_bralaro_tv_3;//发送Xender的提示3
    private TextView connect_android_tips_tv;

    CardView send_bralaro_dialog;//send bralaro dialog
    Timer timer;

    /**
     * Supplied by init; every create, scan, join and AP check calls through it, so init must run
     * before any of those paths.
     */
    ApController apManager;

    private int tv_start_point;
    private int margin;

    /**
     * Built lazily on the first showNougatOpenApDlg call and reused after that.
     */
    MaterialDialog dialog;

    /**
     * Read for its display name when a join failure is described, so it must be set before a
     * JOINING to JOIN_FAILED transition.
     */
    ApItem connectItem;
    int resSelectedCount = 0;
    private View childView;
    private boolean isOnBralaroUi = true;
    /**
     * Non-zero means the dialog counts as showing. isShowing and onTouchEvent both read it.
     */
    int currentAlpha = 0; //当前透明度
    //动画
    private ValueAnimator mShowBackgroundAnimator;  //出现动画
    private ValueAnimator mchangeBackgroundAnimator;
    ValueAnimator mHideBackgroundAnimator;  //消失动画
    ScaleAnimation showSendScaleAnim;   //將発送文本向中间变大显示的动画
    ScaleAnimation showScaleAnimation;
    ScaleAnimation dismissSendScaleAnimation;   //将发送文本向背景隐藏的动画
    ScaleAnimation dismissScaleAnimation;
    private static final int ANIMATION_DURATION = 200;  //动画的速度

    private EditText passwordInput;
    private CheckBox dlg_alert_next_time_cb;
    private TextView dlg_open_wifi_tv;
    private TextView dlg_other_phone_need_connect;
    private TextView dlg_go_to_sys_settings_tv;
    private TextView dlg_btn_i_know;


    WifiApManager mWifiApManager;
    WifiManager mWifiManager;
    String ip;
    Activity mActivity;

    /**
     * Only setState assigns this. Every event handler compares against it before requesting a
     * transition.
     */
    DIALOG_STATE current_state = DIALOG_STATE.NORMAL;

    TasksCompletedView creating_group;
    ScanProgressWheel search_group;
    private TextView search_or_connect_failed_description;
    ScanResultItemView scan_list;
    private TextView connect_other_phone_title;
    private Context mContext;

    private RippleBackground create_ripple, receive_wait_ripple;

    private TextView receive_tips_tv;
    private LinearLayout receive_wait_layout;

    /**
     * Raised by setState before each transition and lowered when that transition finishes. While
     * it is true, backClicked ignores the back key.
     */
    private boolean isStateChangeRunning = false;

    public NewMainDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip their own drawing by default. This turns drawing back on for the
        // container.
        setWillNotDraw(false);
        initBackgroundDimAnimation();
        mContext = context;
        // Registration makes the onEventMainThread methods below receive posts on the main thread.
        // The ExitAppEvent handler undoes it.
        EventBus.getDefault().register(this);
    }


    /**
     * 背景dim的动画
     */
    private void initBackgroundDimAnimation() {
        // Emits integers from 0 up to 178 over 200 ms. Each value goes to the show listener, and
        // an end listener follows.
        mShowBackgroundAnimator = ValueAnimator.ofInt(0, 178);
        mShowBackgroundAnimator.setDuration(ANIMATION_DURATION);
        mShowBackgroundAnimator.addUpdateListener(new ShowBackgroundUpdateListener(this));
        mShowBackgroundAnimator.addListener(new ShowBackgroundEndListener(this));

        // Same 0 to 178 range as the show animator, but with its own update listener and no end
        // listener. normal2Creating uses it.
        mchangeBackgroundAnimator = ValueAnimator.ofInt(0, 178);
        mchangeBackgroundAnimator.setDuration(ANIMATION_DURATION);
        mchangeBackgroundAnimator.addUpdateListener(new ChangeBackgroundUpdateListener(this));


        // The reverse range, from 178 down to 0. Every transition that returns to NORMAL starts
        // it.
        mHideBackgroundAnimator = ValueAnimator.ofInt(178, 0);
        mHideBackgroundAnimator.setDuration(ANIMATION_DURATION);
        mHideBackgroundAnimator.addUpdateListener(new HideBackgroundUpdateListener(this));

    }

    /**
     * Passes request code 1, which is the only code the CreateApEvent handler accepts. The AP
     * timeout is taken from the creating ring.
     */
    final void doCreateAp() {
        apManager.createAp(ApUtils.generateSsid("ADY"), AppPreferences.getPwdContent(), creating_group.getTimeout(), 1);
    }

    final void doScanAp() {
        // Scans with the default filter for 15000 ms. Results and the stop notice come back as
        // ScanApEvent.
        apManager.startClientMonitor(new DefaultApFilter(), 15000);
    }

    /**
     * The log records only whether a password was given, never its value. The security type comes
     * from the item's capabilities string, and the outcome comes back as a JoinApEvent.
     */
    final void doJoinAp(ApItem item, String pwd) {
        Logger.info(TAG, "password is " + (TextUtils.isEmpty(pwd) ? "empty" : "set"));
        apManager.joinAp(item.getSsid(), item.getBssid(), pwd, ApUtils.getSecurityType(item.getCapabilities()), search_group.getTimeout());
        search_group.connecting(false);
    }


    /**
     * dialog state machine
     */

    private void normal2Creating() {
        // The background fade starts together with the ring's scale-in. clearAnimation drops any
        // view animation still on the ring, so it cannot fight the new property animators.
        mchangeBackgroundAnimator.start();
        creating_group.clearAnimation();
        creating_group.restoreColor();
        creating_group.setVisibility(View.VISIBLE);


        // The ring grows from 0 to full size and fades in together over 200 ms.
        // NormalToCreatingAnimListener takes over when the set starts and ends.
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(creating_group, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(creating_group, "scaleY", 0.0f, 1.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(creating_group, "alpha", 0.0f, 1.0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnimation, scaleYAnimation, alpha);
        set.setDuration(200);

        set.addListener(new NormalToCreatingAnimListener(this));

        set.start();

    }

    /**
     * No animation runs here, so the running flag is cleared right away and back presses work
     * again.
     */
    private void creating2CreateFailed() {
        creating_group.creatFailure();
        setIsStateChangeRunning(false);
    }

    /**
     * handleState has already started the 3 s timer for CREATE_SUCCESS. Starting it again cancels
     * the first one, so only one timer task stays pending.
     */
    private void creating2CreateSuccess() {
        creating_group.creatSuccess();
        EventBus.getDefault().post(new ConnectStateEvent(ConnectStateEvent.TYPE_CREATED, false));

        startCreateAndroidSuccessTimer();
    }

    /**
     * Resets the ring and calls doCreateAp again. The next CreateApEvent with code 1 decides
     * success or failure once more.
     */
    private void createFailed2Creating() {

        creating_group.restoreColor();
        creating_group.initAll();
        creating_group.setVisibility(View.VISIBLE);
        creating_group.androidCreating();
        doCreateAp();
    }


    /**
     * Shrinks the failed ring away and fades the background out, because NORMAL shows nothing.
     */
    private void createFailed2Normal() {

        backFromCreatFailed();
        mHideBackgroundAnimator.start();
    }

    private void createFailed2Open() {
        backFromCreatFailed();
    }

    /**
     * Posts TYPE_CREATED with false, because the success view becomes visible again, then grows
     * the ring back in.
     */
    private void createHidden2CreateSuccess() {

        EventBus.getDefault().post(new ConnectStateEvent(ConnectStateEvent.TYPE_CREATED, false));
        gotoCreatSuccess();
        startCreateAndroidSuccessTimer();

    }

    /**
     * Nothing is on screen in CREATE_HIDDEN, so only the running flag needs clearing.
     */
    private void createHidden2Normal() {

        setIsStateChangeRunning(false);
    }

    /**
     * Skips every animation, because nothing is visible while hidden. It only reports the finished
     * connection.
     */
    private void createHidden2ConnectSuccess() {
        EventBus.getDefault().post(new ConnectStateEvent(ConnectStateEvent.TYPE_FINISH_CONNECT, true));
        setIsStateChangeRunning(false);
    }

    private void createOrJoin2Open() {
        //do nothing

    }

    /**
     * The ring shrinks away before the finished-connection event is posted.
     */
    private void createSuccess2ConnectSuccess() {
        CreatejoinSuccess();
        EventBus.getDefault().post(new ConnectStateEvent(ConnectStateEvent.TYPE_FINISH_CONNECT, true));

    }

    /**
     * Posts TYPE_CREATED with true to report that the created view is now hidden, then shrinks it.
     */
    private void createSuccess2CreateHidden() {
        EventBus.getDefault().post(new ConnectStateEvent(ConnectStateEvent.TYPE_CREATED, true));
        backFromCreatSuccess();
    }

    /**
     * Shrinks the success ring away and also fades the background, because the target is NORMAL.
     */
    private void createSuccess2Normal() {
        createToOpen();
        mHideBackgroundAnimator.start();
    }

    private void createSuccess2Open() {
        createToOpen();
    }

    /**
     * The ring shows its success look first. The shrink set goes to a runnable posted 500 ms
     * later, so the success look stays on screen before the ring scales away.
     */
    private void createSuccessAnim() {
        creating_group.showCreatSucess();
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(creating_group, "scaleX", 1.0f, 0.0f);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(creating_group, "scaleY", 1.0f, 0.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(creating_group, "alpha", 1.0f, 0.0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnimation, scaleYAnimation, alpha);
        set.setDuration(200);
        set.addListener(new CreateSuccessAnimListener(this));

        postDelayed(new CreateSuccessDelayedRunnable(this, set), 500);
    }

    /**
     * Makes the ring visible so the shrink is seen even if it was hidden, and clears the scan list
     * before the ring goes.
     */
    private void createToOpen() {
        creating_group.setVisibility(VISIBLE);
        scan_list.clear();


        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(creating_group, "scaleX", 1.0f, 0.0f);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(creating_group, "scaleY", 1.0f, 0.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(creating_group, "alpha", 1.0f, 0.0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnimation, scaleYAnimation, alpha);
        set.setDuration(200);

        set.addListener(new CreateToOpenAnimListener(this));

        set.start();

    }

    /**
     * Starts the background fade in and whitens the ring, then grows it back in over 200 ms.
     */
    private void gotoCreatSuccess() {
        mShowBackgroundAnimator.start();
        creating_group.setVisibility(VISIBLE);

        creating_group.setColorWhite();

        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(creating_group, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(creating_group, "scaleY", 0.0f, 1.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(creating_group, "alpha", 0.0f, 1.0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnimation, scaleYAnimation, alpha);
        set.setDuration(200);

        set.addListener(new GotoCreateSuccessAnimListener(this));

        set.start();
    }

    private void normal2Open() {
        mShowBackgroundAnimator.start();
    }

    /**
     * From NORMAL the background has to fade in as well; open2Scanning only starts the scan view.
     */
    private void normal2Scanning() {
        mShowBackgroundAnimator.start();
        startScan();

    }

    private void open2Scanning() {
        startScan();
    }

    private void scanning2Normal() {
        backFromScan();
        mHideBackgroundAnimator.start();
    }

    private void scanning2Open() {
        backFromScan();
    }

    private void scanning2Joining() {

        setIsStateChangeRunning(false);

    }

    /**
     * Hides the title, ripple and send dialog before the ring shrinks, so nothing from the success
     * view is left on screen.
     */
    private void backFromCreatSuccess() {
        goneCreatingTv();

        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(creating_group, "scaleX", 1.0f, 0.0f);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(creating_group, "scaleY", 1.0f, 0.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(creating_group, "alpha", 1.0f, 0.0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnimation, scaleYAnimation, alpha);
        set.setDuration(200);

        set.addListener(new BackFromCreateSuccessAnimListener(this));

        set.start();
    }

    private void backFromCreatFailed() {


        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(creating_group, "scaleX", 1.0f, 0.0f);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(creating_group, "scaleY", 1.0f, 0.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(creating_group, "alpha", 1.0f, 0.0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnimation, scaleYAnimation, alpha);
        set.setDuration(200);

        set.addListener(new BackFromCreateFailedAnimListener(this));

        set.start();
    }

    /**
     * Stops spinning and clears results before the wheel shrinks and fades over 500 ms.
     * BackFromScanAnimListener continues from there.
     */
    public void backFromScan() {
        search_group.setVisibility(VISIBLE);
        search_group.stopSpinning();
        scan_list.clear();

        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(search_group, "scaleX", 1.0f, 0.0f);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(search_group, "scaleY", 1.0f, 0.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(search_group, "alpha", 1.0f, 0.0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnimation, scaleYAnimation, alpha);
        set.setDuration(500);

        set.addListener(new BackFromScanAnimListener(this));

        set.start();
    }


    /**
     * The list is cleared, the wheel shows its scan-failed look and the text gives the scan
     * failure. Nothing animates, so the flag is cleared here.
     */
    private void scanning2ScanStopped() {
        scan_list.clear();
        search_group.stopSpinning();
        search_group.scanFailed();
        showSearchOrConnectFailedDescription(true, true);
        setIsStateChangeRunning(false);
    }

    /**
     * Like the scan-stopped case, but it passes false, so the text names connectItem instead of
     * giving the scan failure.
     */
    private void joining2JoinFailed() {
        scan_list.clear();
        search_group.stopSpinning();
        search_group.connectFailed();
        showSearchOrConnectFailedDescription(true, false);
        setIsStateChangeRunning(false);
    }

    /**
     * Hides the failure text and resets the wheel's failed look before it shrinks, then fades the
     * background out.
     */
    private void joinFailed2Normal() {
        showSearchOrConnectFailedDescription(false, false);
        search_group.recycleFailed();
        backFromScan();
        mHideBackgroundAnimator.start();
    }

    private void joinFailed2Open() {
        search_group.recycleFailed();
        backFromScan();
    }

    /**
     * The wheel is already visible, so scanning restarts in place with no scale-in. Its icon is
     * reset, a new scan starts and the wheel spins again.
     */
    private void joinFailed2Scanning() {

        showSearchOrConnectFailedDescription(false, false);
        search_group.recycleFailed();
        search_group.setVisibility(VISIBLE);
        search_group.setBackround(R.drawable.t_ic_connect_search);
        doScanAp();
        search_group.spin();
        setIsStateChangeRunning(false);

    }

    /**
     * Clears the scan-failed look and starts spinning before the scan begins.
     * showSearchOrConnectFailedDescription(false, …) only hides the text.
     */
    private void scanStopped2Scanning() {
        search_group.recycleScanFailed();
        search_group.spin();
        showSearchOrConnectFailedDescription(false, true);
        doScanAp();

        setIsStateChangeRunning(false);
    }

    /**
     * Clears the failure look, shrinks the wheel, hides the text and fades the background out.
     */
    private void scanStopped2Normal() {

        search_group.recycleScanFailed();
        backFromScan();
        showSearchOrConnectFailedDescription(false, false);
        mHideBackgroundAnimator.start();
    }

    private void scanStopped2Open() {
        backFromScan();
    }

    private void connectSuccess2Normal() {
        setIsStateChangeRunning(false);
    }

    /**
     * Reports the hidden-created state without animating anything.
     */
    private void connectSuccess2CreateHidden() {

        EventBus.getDefault().post(new ConnectStateEvent(ConnectStateEvent.TYPE_CREATED, true));
        setIsStateChangeRunning(false);

    }

    private void joinFailed() {
        //do nothing

    }


    /**
     * 添加动画
     */

    public void CreatejoinSuccess() {
        creating_group.setVisibility(VISIBLE);

        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(creating_group, "scaleX", 1.0f, 0.0f);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(creating_group, "scaleY", 1.0f, 0.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(creating_group, "alpha", 1.0f, 0.0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnimation, scaleYAnimation, alpha);
        set.setDuration(500);

        set.addListener(new CreateJoinSuccessAnimListener(this));

        set.start();
    }

    /**
     * The scan-side mirror of CreatejoinSuccess. The wheel shrinks over 500 ms and
     * SearchJoinSuccessAnimListener continues.
     */
    public void SreachJoinSuccess() {
        search_group.setVisibility(VISIBLE);

        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(search_group, "scaleX", 1.0f, 0.0f);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(search_group, "scaleY", 1.0f, 0.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(search_group, "alpha", 1.0f, 0.0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnimation, scaleYAnimation, alpha);
        set.setDuration(500);

        set.addListener(new SearchJoinSuccessAnimListener(this));

        set.start();
    }


    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("ConnectionDialog can host only one child");
        }
        childView = child;

        margin = getResources().getDimensionPixelSize(R.dimen.other_phone_margin);

        creating_group = (TasksCompletedView) childView.findViewById(R.id.creating_group);
        creating_group.setCircleColor(mContext.getResources().getColor(R.color.xplayer_red_color));
        creating_group.setRingColor(mContext.getResources().getColor(R.color.btn_purple_normal_color));
        creating_group.setOnConnectOrCreateStateChangeListener(this);

        search_group = (ScanProgressWheel) childView.findViewById(R.id.search_group);
        search_group.setOnConnectOrCreateStateChangeListener(this);
        search_or_connect_failed_description = (TextView) childView.findViewById(R.id.search_or_connect_failed_description);
        scan_list = (ScanResultItemView) childView.findViewById(R.id.scan_list);

        created_title_tv = (TextView) childView.findViewById(R.id.send_bralaro_help_btn);
        create_ripple = (RippleBackground) childView.findViewById(R.id.create_ripple);

        send_bralaro_dialog = (CardView) childView.findViewById(R.id.send_bralaro_dialog);//click here to send 的dialog
        send_bralaro_tv_1 = (TextView) childView.findViewById(R.id.send_bralaro_tv_1);
        send_bralaro_tv_3 = (TextView) childView.findViewById(R.id.send_bralaro_tv_3);
        send_bralaro_btn = (Button) childView.findViewById(R.id.send_bralaro_btn);

        connect_android_tips_tv = (TextView) childView.findViewById(R.id.create_success_guide_tv);
        receive_tips_tv = (TextView) childView.findViewById(R.id.receive_tips_tv);

        receive_wait_layout = (LinearLayout) childView.findViewById(R.id.receive_wait_layout);
        receive_wait_ripple = (RippleBackground) childView.findViewById(R.id.receive_wait_ripple);
        receive_wait_btn = (Button) childView.findViewById(R.id.receive_wait_btn);

        initListeners();
        super.addView(child, index, params);
    }

    /**
     * CREATE_SUCCESS shows the install tip and CREATE_FAILED shows the failure text. Every other
     * state removes the text from layout with GONE.
     */
    private void handleCreatingDescription(DIALOG_STATE newState) {

        if (newState == DIALOG_STATE.CREATE_SUCCESS) {
            connect_android_tips_tv.setVisibility(VISIBLE);
            connect_android_tips_tv.setText(getResources().getString(R.string.install_app_tips));
        } else if (newState == DIALOG_STATE.CREATE_FAILED) {
            connect_android_tips_tv.setVisibility(VISIBLE);
            connect_android_tips_tv.setText(R.string.create_failure);
        } else {
            connect_android_tips_tv.setVisibility(GONE);
        }

    }

    /**
     * Returns false when the old and new states match no listed pair. setState then clears the
     * running flag itself, because no transition will do it. For example, SCANNING to SCAN_STOPPED
     * starts the timer, because SCAN_STOPPED is in the list, then runs scanning2ScanStopped.
     */
    private boolean handleState(DIALOG_STATE old, DIALOG_STATE cur){
        boolean allGood = true;
        // stopRipple hides connect_android_tips_tv, and handleCreatingDescription may show it
        // again. In the reverse order the tip set for CREATE_SUCCESS or CREATE_FAILED would be
        // hidden at once.
        stopRipple();
        handleCreatingDescription(cur);

        // Only SCANNING, CREATE_SUCCESS and SCAN_STOPPED keep a 3 s timer running. Any other
        // target cancels it and hides the title view.
        if ((cur == DIALOG_STATE.SCANNING)
                || (cur == DIALOG_STATE.CREATE_SUCCESS)
                || (cur == DIALOG_STATE.SCAN_STOPPED)) {
            startCreateAndroidSuccessTimer();
        } else {
            stopCreateAndroidSuccessTimer();
        }
        if ((old == DIALOG_STATE.NORMAL) && (cur == DIALOG_STATE.CREATING)) {
            normal2Creating();
        } else if ((old == DIALOG_STATE.CREATE_OR_JOIN) && (cur == DIALOG_STATE.CREATING)) {
            normal2Creating();
        } else if ((old == DIALOG_STATE.NORMAL) && (cur == DIALOG_STATE.SCANNING)) {
            normal2Scanning();
        } else if (old == DIALOG_STATE.CREATE_HIDDEN && cur == DIALOG_STATE.CREATE_SUCCESS) {
            createHidden2CreateSuccess();
        } else if (old == DIALOG_STATE.CREATING && cur == DIALOG_STATE.CREATE_SUCCESS) {
            creating2CreateSuccess();
        } else if (old == DIALOG_STATE.CREATE_SUCCESS && cur == DIALOG_STATE.NORMAL) {
            createSuccess2Normal();
        } else if (old == DIALOG_STATE.CREATING && cur == DIALOG_STATE.CREATE_FAILED) {
            creating2CreateFailed();
        } else if (old == DIALOG_STATE.CREATE_SUCCESS && cur == DIALOG_STATE.CONNECT_SUCCESS) {
            createSuccess2ConnectSuccess();
        } else if (old == DIALOG_STATE.CREATE_SUCCESS && cur == DIALOG_STATE.CREATE_HIDDEN) {
            createSuccess2CreateHidden();
        } else if (old == DIALOG_STATE.CREATE_HIDDEN && cur == DIALOG_STATE.CREATE_SUCCESS) {
            createHidden2CreateSuccess();
        } else if (old == DIALOG_STATE.CREATE_FAILED && cur == DIALOG_STATE.NORMAL) {
            createFailed2Normal();
        } else if (old == DIALOG_STATE.SCANNING && cur == DIALOG_STATE.NORMAL) {
            scanning2Normal();
        } else if (old == DIALOG_STATE.SCANNING && cur == DIALOG_STATE.SCAN_STOPPED) {
            scanning2ScanStopped();
        } else if (old == DIALOG_STATE.SCANNING && cur == DIALOG_STATE.JOINING) {
            scanning2Joining();
        } else if (old == DIALOG_STATE.SCAN_STOPPED && cur == DIALOG_STATE.NORMAL) {
            scanStopped2Normal();
        } else if (old == DIALOG_STATE.CREATE_FAILED && cur == DIALOG_STATE.CREATING) {
            createFailed2Creating();
        } else if (old == DIALOG_STATE.SCAN_STOPPED && cur == DIALOG_STATE.SCANNING) {
            scanStopped2Scanning();
        } else if (old == DIALOG_STATE.CONNECT_SUCCESS && cur == DIALOG_STATE.CREATE_HIDDEN) {
            connectSuccess2CreateHidden();
        } else if (old == DIALOG_STATE.CONNECT_SUCCESS && cur == DIALOG_STATE.NORMAL) {
            connectSuccess2Normal();
        } else if (old == DIALOG_STATE.JOINING && cur == DIALOG_STATE.CONNECT_SUCCESS) {
            joining2ConnectSuccess();
        } else if (old == DIALOG_STATE.CREATE_HIDDEN && cur == DIALOG_STATE.CONNECT_SUCCESS) {
            createHidden2ConnectSuccess();
        } else if (old == DIALOG_STATE.JOINING && cur == DIALOG_STATE.JOIN_FAILED) {
            joining2JoinFailed();
        } else if (old == DIALOG_STATE.JOIN_FAILED && cur == DIALOG_STATE.NORMAL) {
            joinFailed2Normal();
        } else if (old == DIALOG_STATE.CREATE_HIDDEN && cur == DIALOG_STATE.NORMAL) {
            createHidden2Normal();
        } else if (old == DIALOG_STATE.JOIN_FAILED && cur == DIALOG_STATE.SCANNING) {
            joinFailed2Scanning();
        } else if (old == DIALOG_STATE.JOINING && cur == DIALOG_STATE.CONNECT_SUCCESS_WAITING) {
            joining2ConnectSuccessWait();
        } else if (old == DIALOG_STATE.CONNECT_SUCCESS_WAITING && cur == DIALOG_STATE.CONNECT_SUCCESS) {
            waiting2ConnectSuccess();
        } else if (old == DIALOG_STATE.CONNECT_SUCCESS_WAITING && cur == DIALOG_STATE.NORMAL) {
            waiting2Normal();
        } else {
            allGood = false;
        }

        return allGood;
    }


    /**
     * Only tells the wheel about the success. The flag stays raised until the wheel's
     * connectSuccess callback leads on.
     */
    private void joining2ConnectSuccessWait() {
        search_group.connectSuccess();

    }

    /**
     * Clears the list, stops the wait ripple, fades out and hides the wait layout.
     */
    private void waiting2Normal() {
        scan_list.clear();
        receive_wait_ripple.stopRippleAnimation();
        mHideBackgroundAnimator.start();
        receive_wait_layout.setVisibility(INVISIBLE);

    }

    /**
     * Leaves the waiting view and posts TYPE_FINISH_CONNECT. The ConnectStateEvent handler below
     * reacts to that post by shrinking a visible send dialog.
     */
    private void waiting2ConnectSuccess() {
        scan_list.clear();

        receive_wait_ripple.stopRippleAnimation();
        mHideBackgroundAnimator.start();

        EventBus.getDefault().post(new ConnectStateEvent(ConnectStateEvent.TYPE_FINISH_CONNECT, true));//发出连接事件

        setIsStateChangeRunning(false);
    }

    /**
     * The wheel's success animation ends in the connectSuccess callback, which calls
     * SreachJoinSuccess.
     */
    private void joining2ConnectSuccess() {

        Logger.info(TAG, "state joining to ConnectSuccess");
        search_group.connectSuccess();
    }

    /**
     * Hides the ripple, tip and send dialog with INVISIBLE, so they keep their layout space.
     */
    private void hiddenView() {
        stopRipple();
        connect_android_tips_tv.setVisibility(INVISIBLE);
        send_bralaro_dialog.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Returns true to consume touches only while the background is non-zero. When fully
     * transparent it returns false, so touches go through to views underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return currentAlpha != 0;
    }

    /**
     * INVISIBLE rather than GONE keeps the tip's space, so the layout does not shift when it
     * toggles.
     */
    public void optReceiveTips(boolean showTips) {
        if (showTips) {
            receive_tips_tv.setVisibility(VISIBLE);
        } else {
            receive_tips_tv.setVisibility(INVISIBLE);
        }
    }

    /**
     * The WifiManager comes from the application context rather than the view's.
     * WifiApSetupRunnable then runs on a new background thread.
     */
    private void setView() {
        mWifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiApManager = new WifiApManager(getContext(), mWifiManager);

        new Thread(new WifiApSetupRunnable(this)).start();
    }


    /**
     * Safe to call when the dialog was never built or is already dismissed.
     */
    public void dismissNougatOpenApDlg() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void createSuccess() {

        createSuccessAnim();


    }

    @Override
    public void createFailure() {
        //do nothing
    }

    @Override
    public void createTimeOut() {
        //do nothing
    }

    @Override
    public void connectSuccess() {


        SreachJoinSuccess();
    }

    @Override
    public void connectFailure() {
        //do nothing
    }

    @Override
    public void connectTimeOut() {
        //do nothing
    }

    /**
     * Only acts from NORMAL, so repeated join requests during any other state are ignored.
     */
    public void joinAp() {
        if (current_state == DIALOG_STATE.NORMAL) {
            setState(DIALOG_STATE.SCANNING);

        }
    }

    /**
     * Both flags are checked. If both are set, joinAp moves the dialog to SCANNING first, so
     * createAp then finds it no longer NORMAL and does nothing.
     */
    public void onEventMainThread(ShareEvent evt) {
        if (evt.isJoinEvent()) {
            joinAp();
        }
        if (evt.isCreateEvent()) {

            createAp();
        }

    }

    public void createAp() {
        if (current_state == DIALOG_STATE.NORMAL) {
            setState(DIALOG_STATE.CREATING);
        }
    }

    /**
     * Only re-shows the success view when it was hidden. From any other state the request is
     * ignored.
     */
    public void createOpen() {
        if (current_state == DIALOG_STATE.CREATE_HIDDEN) {
            setState(DIALOG_STATE.CREATE_SUCCESS);
        }
    }

    /**
     * Only results for request code 1 are handled, which is the code doCreateAp and the recreate
     * call below pass. OPEN_BY_HAND pauses and shows the open-AP dialog, OPENED_BY_HAND dismisses
     * it and brings the main screen forward.
     */
    public void onEventMainThread(CreateApEvent evt) {
        if (evt.getRequestCode() != 1) return;
        if (evt.getType() == CreateApEvent.FAILED) {
            if (current_state == DIALOG_STATE.CREATING) {
                Logger.debug("test", "create ap failed");
                setState(DIALOG_STATE.CREATE_FAILED);
            }
        } else if (evt.getType() == CreateApEvent.SUCCESS) {
            if (ApUtils.isValidAp(evt.getSsid(), evt.getApIp())) {
                Logger.info(TAG, "create ap success");
                if (current_state == DIALOG_STATE.CREATING) {
                    Logger.debug(TAG, "create ap success true");
                    setState(DIALOG_STATE.CREATE_SUCCESS);
                }
            } else {
                // When the reported AP fails the validity check, it is recreated with a fresh
                // SSID. The state stays CREATING, so the next SUCCESS event is checked again.
                apManager.updateAp(ApUtils.generateSsid("ADY"), AppPreferences.getPwdContent(), creating_group.getTimeout(), 1);
            }

        } else if (evt.getType() == CreateApEvent.STOPPED) {
            // Once the AP stops, every state that depends on it returns to NORMAL. A stop during
            // CREATING counts as a failed creation.
            if (current_state == DIALOG_STATE.CREATE_SUCCESS) {
                setState(DIALOG_STATE.NORMAL);
            } else if (current_state == DIALOG_STATE.CREATE_HIDDEN) {
                setState(DIALOG_STATE.NORMAL);
            } else if (current_state == DIALOG_STATE.CONNECT_SUCCESS) {
                setState(DIALOG_STATE.NORMAL);
            } else if (current_state == DIALOG_STATE.CREATING) {
                setState(DIALOG_STATE.CREATE_FAILED);
            }

            // Hidden at once without the shrink animation.
            if (send_bralaro_dialog.getVisibility() == VISIBLE) {
                send_bralaro_dialog.setVisibility(View.INVISIBLE);
            }
        } else if (evt.getType() == CreateApEvent.OPEN_BY_HAND) {
            creating_group.pauseTask();

            // mActivity comes from init, so init must run before any OPEN_BY_HAND event arrives.
            showNougatOpenApDlg(mActivity);
        } else if (evt.getType() == CreateApEvent.OPENED_BY_HAND) {
            try {
                dismissNougatOpenApDlg();
                Intent mIntent = new Intent(Intent.ACTION_MAIN);
                mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The target activity is named by class string in this app's package.
                // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through AppContext
                // rather than an Activity.
                mIntent.setComponent(new ComponentName(mContext.getPackageName(), "cn.mellelio.ui.MainActivity"));
                AppContext.getInstance().startActivity(mIntent);
            } catch (Exception e) {


            }
        }
    }


    /**
     * Scan events are ignored unless the dialog is SCANNING.
     */
    public void onEventMainThread(ScanApEvent evt){
        if (current_state == DIALOG_STATE.SCANNING) {

            if (evt.isScanStoped()) {
                // A stop notice is also ignored while the background is fully transparent.
                if (isShowing() && current_state == DIALOG_STATE.SCANNING) {
                    setState(DIALOG_STATE.SCAN_STOPPED);
                }

            } else {
                // Each result event replaces the list. The receive tip appears only when at least
                // one entry is listed.
                scan_list.updateScanResult(evt.getAplist());

                optReceiveTips(scanSize() > 0);
            }
        }


    }

    /**
     * EXIT while JOINING fails the join. Otherwise it resets a connected or waiting dialog to
     * NORMAL, but only when this side is not running the AP.
     */
    public void onEventMainThread(JoinApEvent evt) {
        if (evt.getType() == JoinApEvent.EXIT) {
            if (current_state == DIALOG_STATE.JOINING) {
                setState(DIALOG_STATE.JOIN_FAILED);
            }else if (!apManager.isApEnabled()) {
                if (current_state == DIALOG_STATE.CONNECT_SUCCESS || current_state == DIALOG_STATE.CONNECT_SUCCESS_WAITING) {
                    setState(DIALOG_STATE.NORMAL);
                }
            }

        } else if (evt.getType() == JoinApEvent.JOIN) {
            // A successful join does not change state here. It starts the phone connection with
            // the wheel's timeout, and the later FriendsInfoEvent path moves JOINING on.
            if (evt.isSuccess()) {
                long time = search_group.getTimeout();
                PhoneConnectUtils.startConnect(time);
            }else {
                if (current_state == DIALOG_STATE.JOINING) {
                    if (evt.isWrongPassword()) {
                    }
                    // Any failed join while JOINING becomes JOIN_FAILED, whether or not the
                    // password was wrong.
                    setState(DIALOG_STATE.JOIN_FAILED);
                }

            }
        }
    }

    /**
     * Every friend-info update makes the dialog recheck its state against the server's client
     * count.
     */
    public void onEventMainThread(FriendsInfoEvent evt) {
        setConnectedFriendsAdapter();
    }

    public void onEventMainThread(TobeSendListManagerEvent evt) {
        // Pending send tasks while idle start hotspot creation automatically.
        if (evt.getUnfinishedTasks() > 0 && current_state == DIALOG_STATE.NORMAL) {
            setState(DIALOG_STATE.CREATING);
        }
    }

    public void onEventMainThread(ConnectStateEvent evt) {
        // TYPE_TO_NORMAL forces NORMAL. setState returns early when the dialog is already NORMAL
        // and then skips the timer stop in handleState, so the timer is cancelled here as well.
        if (evt.getType() == ConnectStateEvent.TYPE_TO_NORMAL) {
            setState(DIALOG_STATE.NORMAL);
            TaskListManager.getInstance().clearTasks(true);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        // The connect-success transitions post TYPE_FINISH_CONNECT themselves, so reaching a
        // connection also shrinks away a visible send dialog.
        if (evt.getType() == ConnectStateEvent.TYPE_FINISH_CONNECT && send_bralaro_dialog.getVisibility() == VISIBLE) {
            sendXenderdialogAnimOut();
        }
    }

    /**
     * With no clients, the hotspot side hides its success view, while the joining side fails or
     * drops back to NORMAL. With clients, the hotspot side moves to CONNECT_SUCCESS and a joining
     * side waits. The JOINING and CONNECT_SUCCESS checks run one after another. After JOINING
     * becomes JOIN_FAILED the second check is false, so at most one of them fires.
     */
    private void setConnectedFriendsAdapter() {

        Logger.info(TAG, "i have receive friends info event and i will handle it ,current  dialog state = " + current_state);
        if (ServerManager.getInstance().getClientCount() == 0) {
            if (apManager.isApEnabled()) {
                if (current_state == DIALOG_STATE.CREATE_SUCCESS || current_state == DIALOG_STATE.CONNECT_SUCCESS) {
                    setState(DIALOG_STATE.CREATE_HIDDEN);
                }
            } else {

                Logger.info(TAG, "friends info is null,i am wifi side,current state is " + current_state);
                if (current_state == DIALOG_STATE.JOINING) {
                    setState(DIALOG_STATE.JOIN_FAILED);
                }
                if (current_state == DIALOG_STATE.CONNECT_SUCCESS) {
                    Logger.info(TAG, "change state to normal 2");
                    setState(DIALOG_STATE.NORMAL);
                }

            }
        } else {

            if (current_state == DIALOG_STATE.CREATE_SUCCESS) {
                setState(DIALOG_STATE.CONNECT_SUCCESS);
            } else if (current_state == DIALOG_STATE.CREATE_HIDDEN) {
                setState(DIALOG_STATE.CONNECT_SUCCESS);
            }

            if (current_state == DIALOG_STATE.JOINING) {
                setState(DIALOG_STATE.CONNECT_SUCCESS_WAITING);
            }

        }

    }


    /**
     * Number of entries the scan list currently holds.
     */
    public int scanSize() {
        return scan_list.getCount();
    }

    /**
     * Uses the same non-zero-background rule as onTouchEvent.
     */
    public boolean isShowing() {
        return currentAlpha != 0;
    }


    /**
     * After this no event handler here runs again. Only the constructor registers.
     */
    public void onEventMainThread(ExitAppEvent evt) {
        Logger.info(TAG, "unregister event bus");
        EventBus.getDefault().unregister(this);
    }

    public void goneCreatingTv() {
        created_title_tv.setVisibility(GONE);
        hiddenView();
    }

    /**
     * Stores the controller and activity. mActivity is what showNougatOpenApDlg receives.
     */
    public void init(Activity activity, ApController manager) {
        this.apManager = manager;
        this.mActivity = activity;
    }

    /**
     * Each listener gets this dialog, so clicks lead back into its state methods.
     */
    private void initListeners() {

        scan_list.setClickListener(new ScanListClickListener(this));
        search_group.setOnClickListener(new SearchGroupClickListener(this));
        created_title_tv.setOnClickListener(new CreatedTitleClickListener(this));
        creating_group.setOnClickListener(new CreatingGroupClickListener(this));
        send_bralaro_btn.setOnClickListener(new SendBralaroClickListener(this));
        receive_wait_btn.setOnClickListener(new ReceiveWaitClickListener(this));


    }

    /**
     * A request for the current state returns before anything else, so nothing is posted or
     * changed. The mode event is posted before current_state changes. The flag is raised before
     * handleState runs, because some transitions clear it synchronously; raising it afterwards
     * would undo that and keep back presses blocked.
     */
    final void setState(DIALOG_STATE newState) {
        Logger.info(TAG, "set dialog state old =" + this.current_state + ",and new =" + newState);
        if (this.current_state == newState) return;
        if (newState != DIALOG_STATE.SCANNING) {
            // The receive tip belongs only to SCANNING and is hidden on every other transition.
            receive_tips_tv.setVisibility(INVISIBLE);
        }
        DIALOG_STATE oldState = this.current_state;
        mappingState(newState);

        this.current_state = newState;

        setIsStateChangeRunning(true);

        boolean allGood =  handleState(oldState, newState);

        if (!allGood) {
            setIsStateChangeRunning(false);
        }

    }

    private void mappingState(DIALOG_STATE newState) {
        if (newState == DIALOG_STATE.NORMAL) {
            // NORMAL posts TYPE_NORMAL and every other state posts TYPE_OTHER. This class's own
            // ConnectStateEvent handler reacts only to TYPE_TO_NORMAL and TYPE_FINISH_CONNECT, so
            // these posts never re-enter setState through it.
            EventBus.getDefault().post(new ConnectStateEvent(ConnectStateEvent.TYPE_NORMAL));
        } else {
            EventBus.getDefault().post(new ConnectStateEvent(ConnectStateEvent.TYPE_OTHER));
        }
    }

    /**
     * Does nothing while the send dialog is already visible. With no local IP the first step text
     * keeps its previous content; otherwise the IP is formatted in and highlighted.
     */
    final void showSendBralaroDialog() {
        if(send_bralaro_dialog!=null&&send_bralaro_dialog.getVisibility()==VISIBLE){
            return;
        }

        connect_android_tips_tv.setVisibility(INVISIBLE);

        String ip = NetworkUtils.getLocalIp(getContext());
        if (!TextUtils.isEmpty(ip)) {
            String text = String.format(getResources().getString(R.string.send_bralaro_step_1), ip);
            send_bralaro_tv_1.setText(SpannableTextUtils.highlightKeywords(getResources().getColor(R.color.btn_purple_normal_color), text, new String[]{ip}));
        }
        setView();

        send_bralaro_dialog.setVisibility(View.VISIBLE);
        sendXenderdialogAnimIn();

    }

    //发送文件到手机的dialog刚出来时的动画
    private void sendXenderdialogAnimIn() {
        // Cancels an exit animation still running, so it cannot fight the entry.
        if(dismissSendScaleAnimation!=null){
            dismissSendScaleAnimation.cancel();
        }
        int tmp[] = new int[2];
        // The centre of the title view on screen, found as its top-left corner plus half its size.
        created_title_tv.getLocationOnScreen(tmp);
        int emptyCircleLocationX = tmp[0]+created_title_tv.getWidth()/2;
        int emptyCircleLocationY = tmp[1]+created_title_tv.getHeight()/2;

        send_bralaro_dialog.getLocationOnScreen(tmp);
        int cameraDialoogLocationX = tmp[0];
        int  cameraDialoogLocationY = tmp[1];


        send_bralaro_dialog.setVisibility(VISIBLE);


        // ABSOLUTE pivots are pixels in send_bralaro_dialog's own coordinates. For example, a title
        // at screen (100,400) that is 80×40 has its centre at (140,420). A dialog at (20,300) then
        // gets pivot (120,120), so the dialog grows out of the title's centre.
        showSendScaleAnim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.ABSOLUTE, emptyCircleLocationX - cameraDialoogLocationX, Animation.ABSOLUTE, emptyCircleLocationY - cameraDialoogLocationY);
        showSendScaleAnim.setDuration(500);
        showSendScaleAnim.setInterpolator(new AccelerateInterpolator());
        showSendScaleAnim.setAnimationListener(new SendDialogInAnimListener(this));
        send_bralaro_dialog.startAnimation(showSendScaleAnim);


    }
    /**
     * Shrinks back into the centre of the title, using the same pivot maths as the entry. The
     * dialog is made visible first so the shrink can be seen.
     */
    final void sendXenderdialogAnimOut() {
        if(showSendScaleAnim!=null){
            showSendScaleAnim.cancel();
        }
        int tmp[] = new int[2];

        created_title_tv.getLocationOnScreen(tmp);
        int emptyCircleLocationX = tmp[0]+created_title_tv.getWidth()/2;
        int emptyCircleLocationY = tmp[1]+created_title_tv.getHeight()/2;

        send_bralaro_dialog.getLocationOnScreen(tmp);
        int cameraDialoogLocationX = tmp[0];
        int  cameraDialoogLocationY = tmp[1];


        send_bralaro_dialog.setVisibility(VISIBLE);

        dismissSendScaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,  Animation.ABSOLUTE,emptyCircleLocationX - cameraDialoogLocationX,
                Animation.ABSOLUTE, emptyCircleLocationY - cameraDialoogLocationY);
        dismissSendScaleAnimation.setDuration(500);
        dismissSendScaleAnimation.setInterpolator(new AccelerateInterpolator());
        dismissSendScaleAnimation.setAnimationListener(new SendDialogOutAnimListener(this));
        send_bralaro_dialog.startAnimation(dismissSendScaleAnimation);
    }

    /**
     * Cancelling before rescheduling keeps at most one pending task. The task fires once after
     * 3000 ms on the Timer's own background thread, not on the UI thread.
     */
    private void startCreateAndroidSuccessTimer() {
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new CreateAndroidSuccessTimerTask(this), 3000);
    }

    /**
     * Besides cancelling, it removes the title view, which the timer path can bring back.
     */
    private void stopCreateAndroidSuccessTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        created_title_tv.setVisibility(GONE);
    }

    /**
     * Back is ignored while the send dialog is up or a transition is running. Success hides
     * instead of resetting. Failure, scanning and scan-stopped go to NORMAL, and waiting closes
     * the wait layout, which moves on to CONNECT_SUCCESS.
     */
    public void backClicked() {

          if(send_bralaro_dialog!=null&&send_bralaro_dialog.getVisibility()==VISIBLE){
            return;
          }

        Logger.info(TAG, "isStateChangeRunning =" + isStateChangeRunning() + "--current_state=" + current_state);
        if (!isStateChangeRunning()) {
            if (current_state == DIALOG_STATE.CREATE_SUCCESS) {
                setState(DIALOG_STATE.CREATE_HIDDEN);
                stopRipple();
            } else if (current_state == DIALOG_STATE.CREATE_FAILED) {
                setState(DIALOG_STATE.NORMAL);
            } else if (current_state == DIALOG_STATE.SCANNING) {
                setState(DIALOG_STATE.NORMAL);
            } else if (current_state == DIALOG_STATE.JOIN_FAILED) {
                setState(DIALOG_STATE.NORMAL);
            } else if (current_state == DIALOG_STATE.SCAN_STOPPED) {
                setState(DIALOG_STATE.NORMAL);
            }else if (current_state == DIALOG_STATE.CONNECT_SUCCESS_WAITING) {
                setReceiveWaitLayoutDisplay(false);
            }
        }
    }


    final void showButton() {
    }

    final void stopScanAp() {

        apManager.stopClientMonitor();

    }

    /**
     * Runs only when the title is GONE, so repeated calls do not restart the slide.
     * RELATIVE_TO_SELF 1.0 starts it one full width to the right. A 200 px title starts 200 px
     * right and slides left to its place over 1000 ms.
     */
    public void showOtherConnectTips() {
        if (created_title_tv.getVisibility() == GONE) {
        created_title_tv.setVisibility(VISIBLE);
        TranslateAnimation myAnimation_Translate;
        myAnimation_Translate =
                new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        myAnimation_Translate.setInterpolator(new LinearInterpolator());
        myAnimation_Translate.setDuration(1000);
        created_title_tv.startAnimation(myAnimation_Translate);
        }
    }

    public DIALOG_STATE getCurrentState() {
        return current_state;
    }

    /**
     * Sets the search icon and grows the wheel in over 500 ms. StartScanAnimListener takes over
     * from there.
     */
    private void startScan() {
        search_group.setVisibility(VISIBLE);
        search_group.setBackround(R.drawable.t_ic_connect_search);
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(search_group, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(search_group, "scaleY", 0.0f, 1.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(search_group, "alpha", 0.0f, 1.0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnimation, scaleYAnimation, alpha);
        set.setDuration(500);
        set.addListener(new StartScanAnimListener(this));
        set.start();
    }

    /**
     * Only acts in CONNECT_SUCCESS_WAITING. Showing the layout starts its ripple and posts
     * ChangeScanItemColorEvent. Hiding it moves the dialog to CONNECT_SUCCESS.
     */
    public void setReceiveWaitLayoutDisplay(boolean display) {
        if (current_state == DIALOG_STATE.CONNECT_SUCCESS_WAITING) {
        if (display) {
            receive_wait_layout.setVisibility(VISIBLE);
            receive_wait_ripple.startRippleAnimation();
            EventBus.getDefault().post(new ChangeScanItemColorEvent());
        } else {
            receive_wait_layout.setVisibility(INVISIBLE);
            setState(DIALOG_STATE.CONNECT_SUCCESS);
        }
        }
    }

    public boolean isStateChangeRunning() {
        Logger.info(TAG, "get state running =" + isStateChangeRunning);
        return isStateChangeRunning;
    }

    public void setIsStateChangeRunning(boolean flag) {
        Logger.info(TAG, "set state change running =" + flag);
        isStateChangeRunning = flag;
    }

    /**
     * scanFailed picks the fixed scan-failure text. Otherwise connect_failed_text is formatted
     * with connectItem's display name.
     */
    private void showSearchOrConnectFailedDescription(boolean show, boolean scanFailed) {
        if (show) {
            search_or_connect_failed_description.setVisibility(VISIBLE);
            if (scanFailed) {
                search_or_connect_failed_description.setText(R.string.scan_wifi_failure);
            } else {
                String text = String.format(getResources().getString(R.string.connect_failed_text), connectItem.getShowName());
                search_or_connect_failed_description.setText(text);
            }
        } else {
            search_or_connect_failed_description.setVisibility(GONE);
        }
    }

    /**
     * The ripple and the connect tip always appear and disappear together through this pair.
     */
    final void startRipple() {
        create_ripple.startRippleAnimation();
        connect_android_tips_tv.setVisibility(VISIBLE);
    }

    final void stopRipple() {
        create_ripple.stopRippleAnimation();
        connect_android_tips_tv.setVisibility(INVISIBLE);
    }



    /**
     * The dialog cannot be cancelled. Its button and key listeners are set again on every show,
     * even when the built dialog is reused.
     */
    public void showNougatOpenApDlg(Activity activity) {
        if (dialog == null) {
            dialog = new DeleteConfirmDialog(activity).setLayout(R.layout.nougat_ap_dlg, true).setCancelable(false).build();
        }
        dialog.getCustomView().findViewById(R.id.open_ap_btn).setOnClickListener(new OpenApClickListener(this));
        dialog.setOnKeyListener(new NougatDialogKeyListener(this));
        dialog.show();
    }

    /**
     * handleState maps pairs of these values to transitions. Any pair it does not list leaves only
     * the new value recorded.
     */
    public enum DIALOG_STATE {
        NORMAL, CREATING, CREATE_OR_JOIN, CREATE_SUCCESS, CREATE_FAILED, CREATE_HIDDEN,
        SCANNING, SCAN_STOPPED, JOINING, JOIN_FAILED, CONNECT_SUCCESS, CONNECT_SUCCESS_WAITING
    }

}
