/*
 * Runnable that leaves the splash screen by calling the activity's startMainActivity.
 */
package cn.mellelio.ui;

class SplashFinishTask implements Runnable {

    final SplashActivity activity;

    SplashFinishTask(SplashActivity activity){
        this.activity = activity;
    }

    public void run() {
        this.activity.startMainActivity();
    }
}
