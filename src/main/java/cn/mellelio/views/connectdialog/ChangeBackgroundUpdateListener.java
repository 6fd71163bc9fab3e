package cn.mellelio.views.connectdialog;

/**
 * The dim-in that goes with the start of hotspot creation; same steps as the show dim.
 */
class ChangeBackgroundUpdateListener extends ShowBackgroundUpdateListener {

    ChangeBackgroundUpdateListener(NewMainDialog dialog) {
        super(dialog);
    }
}
