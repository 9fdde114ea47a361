package inbox.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.britezo.pregnancy.R.id as ViewIds

/**
 * Each view is looked up once per holder and reused on every bind.
 */
class SenderViewHolder(containerView: View) : RecyclerView.ViewHolder(containerView) {
    val iconView: ImageView = containerView.findViewById(ViewIds.senderIcon)
    val selectionView: View = containerView.findViewById(ViewIds.senderSelection)
}
