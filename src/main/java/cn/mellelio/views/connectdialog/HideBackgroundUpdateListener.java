package cn.mellelio.views.connectdialog;

/**
 * The dim-out, 178 down to 0: at its end currentAlpha is 0, so the dialog counts as hidden and
 * lets touches through.
 */
class HideBackgroundUpdateListener extends ShowBackgroundUpdateListener {

    HideBackgroundUpdateListener(NewMainDialog dialog) {
        super(dialog);
    }
}
