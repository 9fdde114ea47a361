package com.dordevan.coaching.ui.inbox

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.errors.setAccessibilityHeading
import coil.load
import config.RemoteConfig
import inbox.databinding.BannerBinding
import com.britezo.pregnancy.R

/**
 * Adapter for the care team banner header in the inbox.
 * Displays a static banner with optional image loaded from remote config.
 * Always shows exactly one item.
 *
 * @param remoteConfig Remote configuration containing care team image URL
 * @param onBannerClick Callback fired when banner is clicked
 */
class BannerAdapter(
    private val remoteConfig: RemoteConfig,
    private val onBannerClick: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * There is always exactly one banner row, so position is always 0.
     */
    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = BannerBinding.inflate(inflater, parent, false)

        // Set click listener on the root view using Kotlin lambda
        binding.root.setOnClickListener { _: View ->
            onBannerClick()
        }

        return BannerViewHolder(binding)
    }

    /**
     * The content doesn't depend on position, so nothing is rebound. The image is requested once
     * per created holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // No binding needed - data is set in ViewHolder init
    }

    /**
     * ViewHolder for the banner.
     * Loads care team image from remote config URL using Coil.
     */
    inner class BannerViewHolder(
        private val binding: BannerBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.headline.setAccessibilityHeading()

            // Load care team image if URL is available
            if (remoteConfig.careTeamImageUrl.isNotEmpty()) {
                binding.careTeamImage.load(remoteConfig.careTeamImageUrl) {
                    placeholder(R.drawable.care_team_placeholder)
                    // A failed load shows the same drawable as the in-progress placeholder.
                    error(R.drawable.care_team_placeholder)
                }
            }
        }
    }
}
