// Stands in for afollestad material-dialogs 0.x (MaterialDialog.ButtonCallback), which the app
// carries renamed; 0.9.6.0 on Maven Central builds its lists on RecyclerView, not the ListView and
// ListAdapter the app calls. The one button callback (the code also named it DialogCallback and
// MaterialDialog.ButtonCallback).
package cn.mellelio.materialdesign.dialog;

/** Called when a dialog button is clicked; both default to doing nothing. */
public abstract class ButtonCallback {

    public void onPositive(MaterialDialog dialog) {
    }

    public void onNegative(MaterialDialog dialog) {
    }
}
