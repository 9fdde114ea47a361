/*
 * Holds one sender row, looking up its icon and selection indicator views once at creation so that
 * each bind can reuse them.
 */
package inbox.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.britezo.pregnancy.R

class SenderViewHolder(containerView: View) : RecyclerView.ViewHolder(containerView) {
    val iconView: ImageView = containerView.findViewById(R.id.senderIcon)
    val selectionView: View = containerView.findViewById(R.id.senderSelection)
}
