package inbox.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds

/**
 * Each view is looked up once per holder and reused on every bind.
 */
class SenderViewHolder(containerView: View) : RecyclerView.ViewHolder(containerView) {
    val iconView: ImageView = containerView.findViewById(ViewIds.senderIcon)
    val selectionView: View = containerView.findViewById(ViewIds.senderSelection)
}
