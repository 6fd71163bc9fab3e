/*
 * Bottom bar with cancel and send buttons for a file selection; it acts on selection counts only
 * while the connection state is not normal. It tracks that state from ConnectStateEvent and shows
 * or hides itself from SelectedCountEvent. Cancel and send are reported on EventBus as
 * CancelSelectedEvent and SendFileEvent. It registers in the constructor and unregisters on
 * ExitAppEvent.
 */
package cn.mellelio.views.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.bralaro.core.ExitAppEvent;
import cn.mellelio.ui.adapter.CancelSelectedEvent;
import cn.mellelio.ui.adapter.SelectedCountEvent;
import cn.mellelio.ui.adapter.SendFileEvent;
import cn.mellelio.views.connectdialog.ConnectStateEvent;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

public class SelectActionLinear extends BaseBottomBarLinear {


    private final static String TAG = "FriendsListLinear";
    /**
     * Starts true, so count events are ignored until a ConnectStateEvent of a type other than
     * TYPE_NORMAL arrives.
     */
    private boolean currentConnectStateIsNormal = true;

    public SelectActionLinear(Context context, AttributeSet attrs) {
        super(context, attrs);

        //EventBus
        EventBus.getDefault().register(this);

    }

    View opt_send_layout;

    private Button select_action_button_cancel;
    private Button select_action_button_send;


    private void initChildViews(final View containerView) {

        opt_send_layout = findViewById(R.id.opt_send_layout);

        select_action_button_cancel = (Button) containerView.findViewById(R.id.select_action_button_cancel);
        select_action_button_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {

                dismissWithAnim();

                EventBus.getDefault().post(new CancelSelectedEvent());
            }
        });


        select_action_button_send = (Button) containerView.findViewById(R.id.select_action_button_send);
        select_action_button_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // This bar also subscribes to SendFileEvent, so posting it here dismisses the bar
                // too.
                EventBus.getDefault().post(new SendFileEvent());
            }
        });
    }


    /**
     * Binds the buttons of each added child before attaching it.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        initChildViews(child);
        super.addView(child, index, params);
    }


    public void onEventMainThread(ExitAppEvent event) {
        EventBus.getDefault().unregister(this);
    }


    /**
     * While not normal, a count of 3 sets the send label to the resource text plus "(3)" and shows
     * the bar; a count of 0 hides it.
     */
    public void onEventMainThread(SelectedCountEvent event){

        if(currentConnectStateIsNormal){

        }else{
            int selectedCount= event.getCount();

            select_action_button_send.setText(getResources().getString(R.string.dialog_btn_send)+"("+selectedCount+")");
            if(selectedCount>0){
                showWithAnim(null);
            }else{
                dismissWithAnim();
            }
        }



    }

    public void onEventMainThread(SendFileEvent event){
        dismissWithAnim();
    }



    /**
     * Only TYPE_NORMAL counts as normal; every other type, TYPE_TO_NORMAL included, marks the
     * state as not normal.
     */
    public void onEventMainThread(ConnectStateEvent event) {

        if (ConnectStateEvent.TYPE_NORMAL == event.getType()) {
            //正常模式

            currentConnectStateIsNormal=true;

        }else{

            currentConnectStateIsNormal=false;
        }

    }



}
