/*
 * Sets MainActivity's exitPressed flag back to false whenever it runs.
 */
package cn.mellelio.ui;

class MainResetFlagRunnable implements Runnable {
    final MainActivity activity;

    MainResetFlagRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void run() {
        this.activity.exitPressed = false;
    }
}
