/*
 * Reports fixed analytics event codes through CoreStartup.onEvent, with one static method per
 * code, so callers pass only a Context and never spell out the event string themselves.
 */
package cn.bralaro.core.stats;

import android.content.Context;

import cn.bralaro.core.utils.CoreStartup;

public class StatEvents {
	public static void reportF110(Context ctx){
		CoreStartup.onEvent(ctx, "F110");
	}

	public static void reportF501(Context ctx){
		CoreStartup.onEvent(ctx, "F501");
	}

	public static void reportF503(Context ctx){
		CoreStartup.onEvent(ctx, "F503");
	}

	public static void reportF505(Context ctx){
		CoreStartup.onEvent(ctx, "F505");
	}

	public static void reportF115(Context ctx){
		CoreStartup.onEvent(ctx, "F115");
	}

	public static void reportF508(Context ctx){
		CoreStartup.onEvent(ctx, "F508");
	}
}
