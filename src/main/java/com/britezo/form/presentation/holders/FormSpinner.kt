/*
 * Shows a titled drop-down of SpinnerValue options in a vertical layout, backed by the nested
 * ArrayAdapter subclass. bind sets the title, reloads options only when the model id differs from
 * the one stored in the spinner's tag, then applies the selection and interactivity. Selections
 * reach OnValueSelectedListener in two ways: selectValue calls it directly, and user picks reach
 * it through spinnerListener while the spinner is interactive. Hidden options stay in the adapter
 * and keep their positions, but their drop-down rows collapse.
 */
package com.britezo.form.presentation.holders

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.britezo.form.presentation.R
import com.britezo.ovia.model.enums.SpinnerValue
import com.britezo.ovia.ui.view.OviaSpinner
import com.britezo.ovia.utils.ColorUtils
import models.SpinnerModel

class FormSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val spinner: OviaSpinner
    private val titleView: TextView
    private var itemSelectedListener: OnValueSelectedListener? = null

    init {
        // Inflating with attachToRoot true places the layout's views inside this LinearLayout, so
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.form_spinner, this, true)
        orientation = VERTICAL
        background = ColorUtils.getDrawable(context, R.drawable.spinner_background)
        spinner = findViewById(R.id.settings_spinner)
        val adapter = Adapter(spinner.context)
        spinner.adapter = adapter
        // clear and addAll in bind then refresh the spinner right away.
        adapter.setNotifyOnChange(true)
        titleView = findViewById(R.id.settings_spinner_title)
    }

    /**
     * Casting is valid as long as nothing replaces the adapter set in init.
     */
    val adapter: Adapter
        get() = spinner.adapter as Adapter

    private fun setInteractive(interactive: Boolean) {
        spinner.isClickable = interactive
        spinner.isEnabled = interactive
        // Removing the listener stops position changes from reaching itemSelectedListener through
        // spinnerListener; selectValue still notifies it directly.
        spinner.onItemSelectedListener = if (interactive) spinnerListener else null
    }

    fun bind(viewModel: SpinnerModel) {
        titleView.text = viewModel.title
        // The tag holds the id of the bound model; options are only reloaded when it changes
        val boundId = spinner.tag as? Int
        val id = viewModel.id
        // For example, tag 5 and model id 5 keeps the current options, while model id 7 clears
        // them, loads the new ones and stores 7 in the tag. On the first bind the tag is null, so
        // options always load.
        if (boundId == null || boundId != id) {
            with(adapter) {
                clear()
                // A null options list leaves the spinner empty.
                viewModel.options()?.let { addAll(it) }
            }
            spinner.tag = id
        }
        // Runs on every bind, even when the options were kept, so the model's selection always
        // wins.
        selectValue(viewModel.selected)
        setInteractive(viewModel.interactive)
    }

    fun hideOption(spinnerValue: SpinnerValue?) {
        adapter.hideOption(spinnerValue)
    }

    fun selectValue(value: SpinnerValue?) {
        // A value missing from the options gives position -1, and the listener below is still told
        // that value.
        spinner.setSelection(adapter.getPosition(value))
        itemSelectedListener?.onValueSelected(value)
    }

    fun setVisible(visible: Boolean) {
        setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    fun setItemSelectedListener(listener: OnValueSelectedListener?) {
        itemSelectedListener = listener
    }

    interface OnValueSelectedListener {
        fun onValueSelected(value: SpinnerValue?)
    }

    /**
     * Initialized after the init block, so code in init must not use it.
     */
    private val spinnerListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            itemSelectedListener?.onValueSelected(adapter.getItem(position))
        }

        override fun onNothingSelected(parent: AdapterView<*>?) = Unit
    }

    class Adapter(context: Context) :
        ArrayAdapter<SpinnerValue?>(context, R.layout.simple_spinner_dropdown_item) {

        /**
         * These are values, not indexes, so an option stays hidden wherever the options that bind
         * reloads put it. A value not among the options matches no row.
         */
        private val hiddenValues = HashSet<SpinnerValue?>()

        private fun createItemView(
                position: Int,
                convertView: View?,
                parent: ViewGroup?,
                resource: Int
        ): View {
            // A recycled row is reused without inflating again; text1 gets the item's label, or
            // null for a null item.
            val view = convertView ?: LayoutInflater.from(context)
                    .inflate(resource, parent, false)!!
            view.findViewById<TextView>(android.R.id.text1).text = getItem(position)?.getLabel(context)
            return view
        }

        fun hideOption(spinnerValue: SpinnerValue?) {
            hiddenValues.add(spinnerValue)
        }

        override fun getDropDownView(position: Int, view: View?, parent: ViewGroup): View {
            val view = createItemView(
                    position,
                    view,
                    parent,
                    R.layout.simple_spinner_dropdown_item
            )
            // The row keeps its position but collapses, so positions still match the adapter's
            // item indexes.
            view.visibility = if (hiddenValues.contains(getItem(position))) View.GONE else View.VISIBLE
            return view
        }

        /**
         * The closed view ignores hiddenValues, so a hidden value can still show as the current
         * selection.
         */
        override fun getView(position: Int, view: View?, parent: ViewGroup): View =
                createItemView(position, view, parent, R.layout.simple_spinner_item)
    }
}
