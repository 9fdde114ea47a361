/*
 * Supplies a single prompt row that sits above the conversation. Its two fields are read only at
 * bind time, so the owner must change them and then notify the adapter before the row shows the
 * new state.
 */
package com.dordevan.coaching.ui.conversation

import com.britezo.pregnancy.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ConversationHeaderAdapter : RecyclerView.Adapter<PromptViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromptViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.promptHeader, parent, false)

        return PromptViewHolder(view)
    }

    override fun getItemCount(): Int = 1

    /**
     * Uses the layout id as the view type, a value distinct from SubjectAdapter's.
     */
    override fun getItemViewType(position: Int): Int = R.layout.promptHeader

    override fun onBindViewHolder(holder: PromptViewHolder, position: Int) {
        holder.bind(contentVisible, content)
    }

    var contentVisible: Boolean = false
    var content: String? = null
}
