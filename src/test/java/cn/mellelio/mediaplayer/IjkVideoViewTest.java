package cn.mellelio.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.prefs.AppPreferences;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** The video view plays a file through the player stand-in as VideoPlayerActivity drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = IjkVideoViewTest.ShadowTrackPlayer.class)
public class IjkVideoViewTest {

    /** A made-up video file of the given length, registered with the shadow player. */
    public static String videoFile(Application app, String name, int durationMs) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), new byte[] {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file.getPath();
    }

    @Test
    public void preparesSeeksKeepsSpeedAndReportsDecoderAndTracks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AppPreferences.setSecondaryToggle(true); // the hardware decoder switch, set before setVideoPath
        String path = videoFile(app, "clip.mp4", 60000);
        IjkVideoView view = new IjkVideoView(app);
        List<IMediaPlayer> prepared = new ArrayList<>();
        view.setOnPreparedListener(prepared::add);

        view.setVideoPath(path);
        view.seekTo(5000); // before prepared: applied once it is
        view.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isPlaying());
        assertEquals(5000, view.getCurrentPosition());
        assertEquals(2, view.getDecoderType()); // the numbering VideoPlayerActivity.setDecoder and the panel read

        view.setSpeed(1.5f);
        view.seekTo(20000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20000, view.getCurrentPosition());
        // a decoder switch rebuilds the player as VideoPlayerActivity.onClick does; speed and the
        // software setting carry over to the new one
        AppPreferences.setSecondaryToggle(false);
        view.stopPlayback();
        view.release(true);
        view.setVideoPath(path);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, prepared.size());
        assertEquals(1, view.getDecoderType());
        assertEquals(1.5f, view.getSpeed(), 0f);

        // the properties table lists the player, its decoder and the file
        ViewGroup table = (ViewGroup) view.getPropertiesView().findViewById(in.xplayer.android.R.id.table);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < table.getChildCount(); i++) {
            TextView value = (TextView) table.getChildAt(i).findViewById(in.xplayer.android.R.id.value);
            text.append(value == null ? "" : value.getText()).append('|');
        }
        assertEquals("|ijkplayer|avcodec||" + path + "|0 x 0|00:01:00||Video|und||Audio|eng|", text.toString());
    }

    /** The underlying player reports the made-up file's tracks: one video, one English audio. */
    @Implements(MediaPlayer.class)
    public static class ShadowTrackPlayer extends ShadowMediaPlayer {
        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() throws Exception {
            Constructor<MediaPlayer.TrackInfo> track = MediaPlayer.TrackInfo.class.getDeclaredConstructor(int.class, MediaFormat.class);
            track.setAccessible(true);
            MediaFormat audio = new MediaFormat();
            audio.setString(MediaFormat.KEY_LANGUAGE, "eng");
            return new MediaPlayer.TrackInfo[] {track.newInstance(1, new MediaFormat()), track.newInstance(2, audio)};
        }
    }
}
