/*
 * Keeps registered handlers supplied with server data on a timer. start registers a broadcast
 * receiver for a private action and schedules a repeating wake-up alarm that sends that action.
 * Each firing starts a thread that walks a snapshot of the handler list, issues a GET to each
 * handler's URL and passes the body back only on status 200. Handlers join and leave through the
 * static register and unregister methods, which share the list lock with the receiver.
 */
package com.gallavik.commontools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.gallavik.commontools.net.GetRequest;
import com.gallavik.commontools.net.RequestClient;
import com.gallavik.commontools.net.Response;

import java.util.ArrayList;

/**
 * 配置同步更新的闹钟机制<br/>
 *
 */
public class ServerConfigAlarm {
	private static final String ALARM_ACTION = "com.ads.config.sync.AlarmBroadcastReceiver";

	static class AlarmBroadcastReceiver extends BroadcastReceiver {

		private AlarmBroadcastReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), ALARM_ACTION)) {
				// onReceive runs on the main thread, where blocking network I/O is not allowed, so
				// the fetches run on a new thread.
				new Thread(){
					@Override
					public void run() {
						super.run();
						ArrayList<DataHandler> handlers;
						// Copying under the lock lets handlers register or unregister during the
						// slow fetch loop without disturbing the iteration.
						synchronized (sDataHandlerList) {
							handlers = new ArrayList<DataHandler>(sDataHandlerList);
						}
						for (DataHandler handler : handlers) {
							String url = handler.getUrl();
							if(!TextUtils.isEmpty(url)){
								GetRequest getRequest = new GetRequest(url, null);
								RequestClient requestClient = new RequestClient();
								Response response = requestClient.performRequest(getRequest);
								// onDataArriveAsync is called on this background thread; handlers
								// with an empty URL and replies with any status other than 200 are
								// skipped.
								if(null != response && response.getResponseCode() == 200){
									handler.onDataArriveAsync(response.getContentString());
								}
							}
						}
					}
				}.start();
			}
		}
		
	}
	
	public interface DataHandler {
		public String getUrl();
		public void onDataArriveAsync(String result);
	}
	
	private static final ArrayList<DataHandler> sDataHandlerList = new ArrayList<ServerConfigAlarm.DataHandler>();
	private static BroadcastReceiver mReceiver;
	
	public static void registerDataHandler(DataHandler handler) {
		if (handler != null) {
			synchronized (sDataHandlerList) {
				// contains uses equals, so an equal handler is never added twice.
				if (!sDataHandlerList.contains(handler)) {
					sDataHandlerList.add(handler);
				}
			}
		}
	}
	
	static void start(Context context) {
		// Only the first call registers the receiver and alarm; later calls do nothing.
		if (mReceiver == null) {
			mReceiver = new AlarmBroadcastReceiver();
			IntentFilter filter = new IntentFilter(ALARM_ACTION);
			context.registerReceiver(mReceiver, filter);
			// 8 * 3600 * 1000 = 28,800,000 ms, so the alarm repeats every eight hours, with the
			// first firing about one second after start.
			long halfDay = 8 * 3600 * 1000;
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent alarmInt = new Intent(ALARM_ACTION);
			PendingIntent pintent = PendingIntent.getBroadcast(context, 1000, alarmInt, PendingIntent.FLAG_CANCEL_CURRENT);
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, halfDay, pintent);
		}
	}
	
	public static void unregistDataHandler(DataHandler handler) {
		if (handler != null) {
			synchronized (sDataHandlerList) {
				sDataHandlerList.remove(handler);
			}
		}
	}
}
