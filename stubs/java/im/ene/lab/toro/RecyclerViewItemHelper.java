/*
 * Stand-in for Toro's item helper (im.ene.lab.toro), an SDK that no registry here serves: a tap on
 * a player pauses it while it plays, and starts it when the strategy lets it play.
 */
package im.ene.lab.toro;

import android.view.View;
import android.view.ViewParent;

public class RecyclerViewItemHelper {

    /** Toggles the player on a tap; true when the player was started or paused. */
    public boolean c(ToroPlayer player, View view, ViewParent parent) {
        if (player.isPlaying()) {
            player.pause();
            return true;
        }
        if (Toro.a().a(player, parent)) {
            player.start();
            return true;
        }
        return false;
    }
}
