/*
 * Stand-in for Toro's player manager (im.ene.lab.toro), an SDK that no registry here serves: holds
 * the one player that plays in a list and the playback positions it saved.
 */
package im.ene.lab.toro;

public interface VideoPlayerManager {

    /** The current player, or null. */
    ToroPlayer m_();

    /** Makes the given player current. */
    void a(ToroPlayer player);

    /** Called when the manager's list is registered with Toro. */
    void n_();

    /** Called when the manager's list is unregistered from Toro. */
    void o_();

    /** Starts the current player, from its saved position. */
    void b();

    /** Pauses the current player and saves its position. */
    void c();

    /** Saves the position of a video. */
    void a(String videoId, Integer position, long duration);

    /** Moves the current player to the saved position of the video. */
    void a(String videoId);
}
