package cn.bralaro.core.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import cn.bralaro.core.AppContext;

/**
 * Analytics front: hands events and page views to Umeng's MobclickAgent. Pages are reported by
 * hand (onPageStart/onPageEnd), so Umeng's own activity tracking is switched off at init.
 */
public class CoreStartup {
	public static void init() {
		MobclickAgent.setScenarioType(AppContext.getContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
		MobclickAgent.openActivityDurationTrack(false);
	}

	public static void onEvent(Context ctx, String eventId) {
		MobclickAgent.onEvent(ctx, eventId);
	}

	public static void onEventWithParams(Context ctx, String eventId, Map<String, String> params) {
		MobclickAgent.onEvent(ctx, eventId, params);
	}

	public static void onPageStart(String page) {
		MobclickAgent.onPageStart(page);
	}

	public static void onPageEnd(String page) {
		MobclickAgent.onPageEnd(page);
	}

	/** An activity page came to the front: its page view and the session's resume. */
	public static void onPageResume(Context ctx, String page) {
		MobclickAgent.onPageStart(page);
		MobclickAgent.onResume(ctx);
	}

	public static void onPagePause(Context ctx, String page) {
		MobclickAgent.onPageEnd(page);
		MobclickAgent.onPause(ctx);
	}
}
