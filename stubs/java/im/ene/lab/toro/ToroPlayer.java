/*
 * Stand-in for Toro's player contract (im.ene.lab.toro), an SDK that no registry here serves. Its
 * members keep the short names the app's callers use.
 */
package im.ene.lab.toro;

public interface ToroPlayer {

    /** The id of the video this player holds. */
    String N();

    /** Whether the player asks to play (checked before the strategy is asked). */
    boolean F();

    /** Whether enough of the player is on screen to play. */
    boolean E();

    /** The fraction of the video view that is on screen, 0..1. */
    float l_();

    boolean isPlaying();

    void start();

    void pause();

    int getCurrentPosition();

    int getDuration();

    void seekTo(int position);
}
