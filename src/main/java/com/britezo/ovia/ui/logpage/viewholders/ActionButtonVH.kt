/*
 * Binds a list row holding a single button: bindModel stores a MeterRowDataItem, and each tap
 * executes that item's meterRow.
 */
package com.britezo.ovia.ui.logpage.viewholders

import android.view.View
import android.widget.Button
import app.menu.BaseViewHolder
import com.britezo.pregnancy.R

class ActionButtonVH(rootView: View) : BaseViewHolder(rootView) {

    private val button: Button = rootView.findViewById(R.id.action_button)

    private lateinit var model: MeterRowDataItem

    init {
        button.setOnClickListener { onButtonClick(it) }
    }

    override fun bind(model: Any) {
        bindModel(model as MeterRowDataItem)
    }

    fun bindModel(model: MeterRowDataItem) {
        this.model = model
    }

    private fun onButtonClick(view: View) {
        // A null meterRow makes the tap do nothing, and a tap before any bind fails because model
        // is lateinit.
        model.meterRow?.execute()
    }
}
