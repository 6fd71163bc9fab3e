/*
 * The view registers on the default EventBus when it is constructed, and only an ExitAppEvent
 * unregisters it; detaching does not. Each FriendsInfoEvent drops every row and inflates one per
 * client that ServerManager reports as connected. Each row shows the nickname and an avatar loaded
 * through AvatarLoader from the peer's imei.
 */
package cn.mellelio.views.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.mime.FileInfo;
import cn.bralaro.core.phone.event.FriendsInfoEvent;
import cn.bralaro.core.phone.protocol.ConnectRequestInfo;
import cn.bralaro.core.phone.server.ServerManager;
import cn.mellelio.loaders.AvatarLoader;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

/**
 * The strip of connected friends (avatar and nickname each) in FriendsListLinear, rebuilt from
 * ServerManager whenever FriendsInfoEvent says the peers changed.
 */
public class ConnectedFriendsItemView extends LinearLayout {

    private final AvatarLoader avatarLoader;

    public ConnectedFriendsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        avatarLoader = new AvatarLoader(context);
        EventBus.getDefault().register(this);
    }

    public void clear() {
        removeAllViews();
    }

    public void onEventMainThread(FriendsInfoEvent event) {
        // Rebuilding from nothing removes rows for friends who left and avoids duplicate rows.
        clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (ConnectRequestInfo friend : ServerManager.getInstance().getConnectedClients()) {
            // Inflating against this parent without attaching keeps the item layout's params for a
            // LinearLayout; addView then attaches the row.
            View item = inflater.inflate(R.layout.connected_friend_item, this, false);
            ((TextView) item.findViewById(R.id.connected_friend_name_tv)).setText(friend.getNickname());
            avatarLoader.loadImage((ImageView) item.findViewById(R.id.connected_friend_avatar_iv), FileInfo.create(friend.getImei(), "avatar"));
            addView(item);
        }
    }

    public void onEventMainThread(ExitAppEvent event) {
        EventBus.getDefault().unregister(this);
    }
}
