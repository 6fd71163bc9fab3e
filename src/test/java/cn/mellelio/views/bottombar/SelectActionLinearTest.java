/*
 * Checks SelectActionLinear, which is inflated from its layout and driven only by events on the
 * default EventBus. Before a finished-connect event, selection counts are ignored and the bar
 * stays hidden. After it, a nonzero count shows the bar with "Send(n)", and a zero count hides the
 * bar again once the main looper has run for a second.
 */
package cn.mellelio.views.bottombar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import cn.mellelio.ui.adapter.SelectedCountEvent;
import cn.mellelio.views.connectdialog.ConnectStateEvent;
import de.greenrobot.event.EventBus;
import in.xplayer.android.R;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectActionLinearTest {
    /**
     * The bar is inflated without a parent and is never attached to a window. The tests reach it
     * only through EventBus posts.
     */
    private final SelectActionLinear bar = (SelectActionLinear) LayoutInflater.from(RuntimeEnvironment.getApplication())
            .inflate(R.layout.select_action_bar, null);

    @After
    public void tearDown() {
        // The default EventBus is process-wide. Leaving this bar registered would let later tests'
        // events reach a stale view.
        EventBus.getDefault().unregister(bar);
    }

    @Test
    public void showsTheSelectedCountOnlyWhileConnected() {
        Button send = bar.findViewById(R.id.select_action_button_send);
        EventBus.getDefault().post(new SelectedCountEvent(2, 0)); // not connected: ignored
        assertEquals(View.GONE, bar.getVisibility());

        // Marks the connection as finished, which lets the count events below take effect.
        EventBus.getDefault().post(new ConnectStateEvent(ConnectStateEvent.TYPE_FINISH_CONNECT, true));
        EventBus.getDefault().post(new SelectedCountEvent(3, 0));
        // The send button shows the count in the form "Send(3)".
        assertEquals("Send(3)", send.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());

        EventBus.getDefault().post(new SelectedCountEvent(0, 0));
        // Hiding is not immediate: the looper clock is advanced one second before GONE is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, bar.getVisibility());
    }
}
