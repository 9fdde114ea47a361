/*
 * Adds a menu provider that inflates the done menu and runs onDone when its done item is picked.
 * Because it is bound to viewLifecycleOwner at STARTED, the item shows only while that lifecycle
 * is at least started.
 */
package app.menu

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import resources.R

fun MenuHost.addDoneMenuProvider(viewLifecycleOwner: LifecycleOwner, onDone: () -> Unit) {
    addMenuProvider(
        object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.done_menu, menu)
            }

            // Returning false for any other item lets other providers or the host handle it.
            override fun onMenuItemSelected(menuItem: MenuItem) = when (menuItem.itemId) {
                R.id.done_menu_item -> {
                    onDone()
                    true
                }

                else -> false
            }
        },
        viewLifecycleOwner, Lifecycle.State.STARTED,
    )
}
