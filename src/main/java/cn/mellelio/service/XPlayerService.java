/*
 * Hosts the app's web server and an ongoing notification about connection state. Binding or
 * starting the service calls startWebServer, which restarts an existing stopped server inline or
 * spawns WebServerStartThread to create and start one. Both paths report results to
 * ServerStateTask through the main-thread handler. A ConnectStateEvent from the EventBus shows or
 * removes the notification, whose builder is kept in notificationBuilder and reset by
 * clearNotification. onDestroy stops the server on WebServerStopThread and clears the
 * notification.
 */
package cn.mellelio.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.NotificationCompat;

import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.phone.server.WebServer;
import cn.bralaro.core.utils.file.FileNameUtils;
import cn.mellelio.views.connectdialog.ConnectStateEvent;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.io.IOException;

public class XPlayerService extends Service {

    private WebServer webServer;
     /**
      * Package-private and null until first needed; ServerStateTask may also create it lazily.
      */
     NotificationManagerCompat notificationManagerCompat;
     NotificationCompat.Builder notificationBuilder;

    /**
     * Bound to the thread constructing the service, the main thread, so ServerStateTask runs
     * there.
     */
    private Handler handler = new Handler();



    public XPlayerService() {
        // Registering in the constructor lets events arrive before onCreate; registration ends in
        // onDestroy or on ExitAppEvent.
        EventBus.getDefault().register(this);
    }


    private final IBinder binder = new ServiceBinder(this);


    private PendingIntent createLauncherIntent(Context context) {
        Intent intent;
        // With a null context, the only case showNotification passes, the intent names
        // SplashActivity explicitly and adds NEW_TASK; otherwise it is an implicit MAIN/LAUNCHER
        // intent with no component.
        if (context == null) {
            intent = new Intent();

            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);


            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setComponent(new ComponentName(getPackageName(), "cn.mellelio.ui.SplashActivity"));
        } else {
            intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

        }

        return PendingIntent.getActivity(this, 0, intent, 0);
    }

    /**
     * Only configures the shared builder; the caller must build and post it. Because the builder
     * is reused, the max priority and vibrate pattern set when bb is true stay on later
     * notifications until clearNotification drops the builder.
     */
    private void showNotification(Context context, String text, boolean bb) {
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.xp_notification_icon).setAutoCancel(false);
        }

        notificationBuilder.setTicker(text);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setOnlyAlertOnce(false);

        if(bb){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                notificationBuilder.setPriority(Notification.PRIORITY_MAX);
            }
            long[] vibrate = {10};
            notificationBuilder.setVibrate(vibrate);
        }

        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setContentText(text);
        notificationBuilder.setContentTitle(getText(R.string.app_name));
        notificationBuilder.setContentIntent(createLauncherIntent(context));

    }

    private void showServerNotification(String text, boolean bb) {
        if (notificationManagerCompat == null) {
            notificationManagerCompat = NotificationManagerCompat.from(this);
        }

        showNotification(null, text, bb);
        // The string resource id doubles as the notification id; ServerStateTask and
        // clearNotification cancel by that same id.
        notificationManagerCompat.notify(R.string.messenger_start_app, notificationBuilder.build());

    }


    final void clearNotification() {

        if (notificationManagerCompat != null) {
            notificationManagerCompat.cancel(R.string.messenger_start_app);
        }
        // Dropping the builder makes the next showNotification start from defaults.
        notificationBuilder = null;

    }


    private synchronized void startWebServer() {
        // An existing but stopped server is restarted on the calling thread, usually the main
        // thread, and a failure posts code 1. Otherwise a new thread creates the server.
        if (webServer != null) {
            if (!webServer.isRunning()) {
                try {
                    webServer.startServer();
                }catch (Exception ex){
                    Logger.e("XPlayerService", "Error restarting web server " + webServer + " " + ex);
                    handler.post(new ServerStateTask(this, 1));
                }
            }
        } else {
            try {
                // webServer stays null until that thread's startServer assigns it, so a second
                // call in between spawns another thread. That thread then finds the server running
                // in startServer and returns.
                new WebServerStartThread(this, handler).start();
            } catch (Exception ioe) {
                Logger.e("XPlayerService", "Error starting web server" + ioe);
            }
        }
    }

    protected WebServer createServer() {
        // The web root is the parent directory of the file FileNameUtils returns for that name;
        // the new server is also stored in webServer.
        String WWWROOT = FileNameUtils.getFile(this, "NanoHTTPD-").getParent();
        webServer = new WebServer(this,null, WebServer.PORT, WWWROOT);
        return webServer;
    }

    protected synchronized void startServer() throws IOException {
        // Runs on WebServerStartThread, and each call that finds no running server replaces
        // webServer with a new instance.
        if (webServer != null && webServer.isRunning()) {
            return;
        }
        webServer = createServer();
        // Only a server that is not already running is started, after which its URL is logged.
        if (webServer != null) {

            if (!webServer.isRunning()) {
                webServer.startServer();
                Logger.e("XPlayerService", "----URL-----" + webServer.getUrl());
            }
        }
    }

    protected void stopServer() {
        try {

            Logger.d("XPlayerService", "web server stopping");
            if (webServer != null) {
                // An exception here skips the nulling below and propagates to WebServerStopThread,
                // which posts code 3; the finally block only logs.
                webServer.stopServer();
            }
            Logger.d("XPlayerService", "web server stopped");
            // Nulling the field makes the next startWebServer take the thread path and build a
            // fresh server.
            webServer = null;
        }finally {
            Logger.d("XPlayerService", "Finally stopped ");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The server is started on bind as well as on start, so either entry point brings it up.
        startWebServer();
        return binder;
    }



    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        try {
            Logger.i("XPlayerService", "is on destroy");

            if (webServer != null) {
                // Stopping runs asynchronously, and the finally block clears the notification
                // whether or not that thread was started.
                new WebServerStopThread(this, handler).start();
            } else {
                Logger.d("XPlayerService", "server not running");
            }
        } catch (Exception ioe) {
            Logger.e("XPlayerService", "Error stopping server" + ioe);
        }finally {
            clearNotification();
        }
    }




    @Override
    public void onLowMemory() {
        Logger.d("XPlayerService", "Low on memory");
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startWebServer();
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent, which restarts the server.
        return START_STICKY;
    }

    public void onEventMainThread(ExitAppEvent event) {
        // Only stops event delivery; the web server keeps running until onDestroy.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ConnectStateEvent event) {
        // TYPE_CREATED and TYPE_FINISH_CONNECT show the notification, TYPE_NORMAL removes it, and
        // other types are ignored.
        if (event.getType() == ConnectStateEvent.TYPE_CREATED) {
            showServerNotification(getString(R.string.notification_text_hotspot_created), false);
        } else if (event.getType() == ConnectStateEvent.TYPE_FINISH_CONNECT) {
            showServerNotification(getString(R.string.notification_text_connected), false);
        } else if (event.getType() == ConnectStateEvent.TYPE_NORMAL) {
            clearNotification();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.i("XPlayerService", "onTrimMemory--------" + level);
    }

}
