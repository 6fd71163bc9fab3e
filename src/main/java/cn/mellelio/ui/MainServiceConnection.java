/*
 * Hands the bound player service to MainActivity through its shared playerService field, taking it
 * from the ServiceBinder passed on connect; the binder must be that type or the cast fails. On
 * disconnect it stops that service and clears the field.
 */
package cn.mellelio.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.mellelio.service.ServiceBinder;

class MainServiceConnection implements ServiceConnection {
    final MainActivity activity;

    MainServiceConnection(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        activity.playerService = ((ServiceBinder) binder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        if (activity.playerService != null) {
            activity.playerService.stopSelf();
        }
        activity.playerService = null;
    }
}
