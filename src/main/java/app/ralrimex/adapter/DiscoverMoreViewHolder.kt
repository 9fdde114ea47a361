package app.ralrimex.adapter

import com.britezo.pregnancy.R
import namelist.BabyNamesListMoreButton
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import analytics.Analytics
import com.dordevan.ralrimex.ui.RalriMexStackFragment

class DiscoverMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val discoverButton: Button

    /**
     * The fragment manager, transaction and commit are chained with safe calls, so a null activity
     * skips the whole chain. The analytics event is still logged.
     */
    private val onDiscoverClick = { model: BabyNamesListMoreButton, v: View ->
        model.activity
            ?.supportFragmentManager
            ?.beginTransaction()
            ?.setCustomAnimations(R.anim.enter, R.anim.exit)
            ?.replace(
                R.id.fragment_container,
                RalriMexStackFragment()
            )
            ?.commit()
        model.activity = null
        Analytics.logScreen("NamesListDiscoverMore")
        Unit
    }

    init {
        discoverButton = itemView.findViewById(R.id.discoverMoreButton)
    }


    fun bind(model: BabyNamesListMoreButton) {
        // Set on every bind because the click must reach the model bound now, not the one from
        // construction.
        discoverButton.setOnClickListener {
            onDiscoverClick(model, it)
        }
    }
}
