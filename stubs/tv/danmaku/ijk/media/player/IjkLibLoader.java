// Stand-in for the native ijkplayer library (tv.danmaku.ijk.media.player): the loader type
// IjkMediaPlayer.loadLibrariesOnce takes (the app always passes null).
package tv.danmaku.ijk.media.player;

/** Loads the player's native libraries; unused by the stand-in. */
public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
