/*
 * Keeps the player overlays in step with the action bar menu: opening it hides panels, drops
 * pending message 0 and shows the controller, and closing it rearms both hide timers and reapplies
 * the system UI.
 */
package cn.mellelio.ui;

class ControlVisibilityListener implements android.support.v7.app.ActionBar.OnMenuVisibilityListener {

	final VideoPlayerActivity activity;

	ControlVisibilityListener(VideoPlayerActivity activity){
        this.activity = activity;
	}

	public void onMenuVisibilityChanged(boolean visible) {
        if (visible) {
            this.activity.hidePanels();
            this.activity.rotateHandler.removeMessages(0);
            if (this.activity.controller != null) {
                this.activity.controller.show();
                return;
            }
            return;
        }
        // Message 0 is re-sent after hideDelay, undoing the removal made when the menu opened.
        this.activity.rotateHandler.sendEmptyMessageDelayed(0, this.activity.hideDelay);
        if (this.activity.controller != null) {
            this.activity.controller.scheduleHide();
        }
        this.activity.applySystemUi();
    }
}
