/*
 * Runs on the main thread for each timer tick. It reads the playing position and publishes it to
 * the current item and to PROGRESS_CHANGED observers.
 */
package cn.mellelio.mediaplayer.audio;

class ProgressUpdater implements Runnable {
    final ProgressTask task;

    ProgressUpdater(ProgressTask task) {
        this.task = task;
    }

    public void run() {
        // Does nothing without a current item or a player, or while stopped, so a tick queued
        // before a pause is dropped.
        if (PlaylistHolder.currentItem != null && (task.controller.mediaPlayer != null || task.controller.audioTrack != null) && !task.controller.stopped) {
            try {
                if (task.controller.skipTicks != 0) {
                    task.controller.skipTicks--;
                    return;
                }
                int position;
                float value;
                if (task.controller.mediaPlayer != null) {
                    position = task.controller.mediaPlayer.getCurrentPosition();
                    value = task.controller.seekPosition / (float) task.controller.mediaPlayer.getDuration();
                    // Reports only forward movement past seekPosition: after a seek to 30000,
                    // ticks stay silent until getCurrentPosition exceeds 30000.
                    if (position <= task.controller.seekPosition) {
                        return;
                    }
                } else {
                    float cast = 48.0f;
                    position = (int) (((float) task.controller.framesWritten) / cast);
                    value = ((float) task.controller.framesWritten) / ((float) task.controller.framesTotal);
                    if (position == task.controller.seekPosition) {
                        return;
                    }
                }
                task.controller.seekPosition = position;
                PlaylistHolder.currentItem.progress = (float) position;
                // Whole seconds by integer division: 61500 ms gives 61.
                PlaylistHolder.currentItem.playedSeconds = task.controller.seekPosition / 1000;
                NotificationCenter.getInstance().postNotification(NotificationCenter.PROGRESS_CHANGED, PlaylistHolder.currentItem.getId(), Float.valueOf(value));
            } catch (Exception e) {
            }
        }
    }
}
