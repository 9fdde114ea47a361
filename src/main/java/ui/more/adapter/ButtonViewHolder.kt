/*
 * Holds one ButtonItem for a row with two social buttons. A tap on either button sends the tapped
 * view and that item to the shared click listener, which tells the buttons apart by the view.
 */
package ui.more.adapter

import android.view.View
import com.google.android.material.button.MaterialButton
import app.menu.BaseViewHolder
import ui.more.model.ButtonItem
import com.britezo.pregnancy.R
internal class ButtonViewHolder(
    itemView: View,
    private val listener: MoreItemClickListener
) : BaseViewHolder(itemView), View.OnClickListener {

    private lateinit var model: ButtonItem

    init {
        itemView.findViewById<MaterialButton>(R.id.facebook_btn).setOnClickListener(this)
        itemView.findViewById<MaterialButton>(R.id.instagram_btn).setOnClickListener(this)
    }

    override fun bind(data: Any?) {
        setModel(data as ButtonItem)
    }

    /**
     * bind or setModel must run before any tap, or reading the lateinit model throws.
     */
    override fun onClick(v: View) {
        listener.onItemClick(v, model)
    }

    fun setModel(model: ButtonItem) {
        this.model = model
    }
}
