/*
 * Translates broadcasts into calls on the MusicController singleton. Media-button intents are
 * unpacked to their KeyEvent and acted on only on key-down, so one press and release triggers one
 * action. Any other action is logged and matched against custom play, pause, next, close, previous
 * and play-mode actions. A broadcast that audio is becoming noisy is handled like pause.
 */
package cn.mellelio.mediaplayer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import cn.bralaro.core.log.Logger;
import de.greenrobot.event.EventBus;

public class MusicPlayerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
			// Intents without extras or without a KeyEvent extra are ignored rather than
			// dispatched.
			if (intent.getExtras() == null) {
				return;
			}
			KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(
					Intent.EXTRA_KEY_EVENT);
			if (keyEvent == null) {
				return;
			}
			if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
				return;
			}
			switch (keyEvent.getKeyCode()) {
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				// Toggle keys choose by state: a stopped controller plays the current item, and
				// any other state pauses it.
				if (MusicController.getInstance().isStopped()) {
					MusicController.getInstance().play(
							MusicController.getInstance().getCurrentItem());
				} else {
					MusicController.getInstance().pause(
							MusicController.getInstance().getCurrentItem());
				}
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                MusicController.getInstance().play(MusicController.getInstance().getCurrentItem());
				break;
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				MusicController.getInstance().pause(
						MusicController.getInstance().getCurrentItem());
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				MusicController.getInstance().playNext();
				break;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				MusicController.getInstance().playPrevious();
				break;
			}
		} else {
			// Logs every non-button action together with whether the controller is stopped, before
			// matching.
			Logger.log("MusicPlayerReceiver","intent.getAction()="+intent.getAction()+"--MediaController.getInstance()="+MusicController.getInstance().isStopped());
			if (intent.getAction().equals("xplayer.play")) {
				MusicController.getInstance().play(
						MusicController.getInstance().getCurrentItem());
			} else if (intent.getAction().equals("xplayer.pause")||intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
				MusicController.getInstance().pause(
						MusicController.getInstance().getCurrentItem());
			} else if (intent.getAction().equals("xplayer.next")) {
				MusicController.getInstance().playNext();
			} else if (intent.getAction().equals("xplayer.close")) {
				// Close is the only action that passes the receiving Context on to the controller.
				MusicController.getInstance().stop(context, true, true);
			} else if (intent.getAction().equals("xplayer.previous")) {
				MusicController.getInstance().playPrevious();
			} else if (intent.getAction().equals("xplayer.repeat")) {
				// Each play-mode action sets a numeric mode and posts RepeatModeChangeEvent so
				// subscribers on the default EventBus can refresh.
				MusicController.getInstance().setPlayMode(1);
				EventBus.getDefault().post(new RepeatModeChangeEvent());
			} else if (intent.getAction().equals("xplayer.queue")) {
				MusicController.getInstance().setPlayMode(2);
				EventBus.getDefault().post(new RepeatModeChangeEvent());
			} else if (intent.getAction().equals("xplayer.random")) {
				MusicController.getInstance().setPlayMode(0);
				EventBus.getDefault().post(new RepeatModeChangeEvent());
			}
		}
	}
}
