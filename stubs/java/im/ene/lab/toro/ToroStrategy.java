/*
 * Stand-in for Toro's playing strategy (im.ene.lab.toro), an SDK that no registry here serves:
 * picks the one player that plays among the candidates, and says whether a player may play.
 */
package im.ene.lab.toro;

import android.view.ViewParent;

import java.util.List;

public interface ToroStrategy {

    /** The player that should play among the candidates, or null. */
    ToroPlayer a(List<ToroPlayer> candidates);

    /** Whether the player may play inside the given parent. */
    boolean a(ToroPlayer player, ViewParent parent);
}
