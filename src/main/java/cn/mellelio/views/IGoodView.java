/*
 * An interface holding only constants (motion deltas, alpha range, duration, distance, text,
 * opaque red color and text size) for implementers to share.
 */
package cn.mellelio.views;

public interface IGoodView {
	public static int FROM_Y_DELTA = 0;
	public static int TO_Y_DELTA = 60;
	public static float FROM_ALPHA = 1.0f;
	public static float TO_ALPHA = 0.0f;
	public static int DURATION = 800;
	public static String TEXT = "";
	public static int TEXT_COLOR = 0xffff0000;

	public static int DISTANCE = 60;

	public static int TEXT_SIZE = 18;
}
