// Stand-in for the ijkplayer fork the app was built with (tv.danmaku.ijk.media.player, not served by the registry): loads the player's native libraries.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
