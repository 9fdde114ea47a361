package com.britezo.ovia.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.britezo.ovia.model.LogPageOrderedSection
import com.britezo.pregnancy.R

/**
 * Written for this build (the first commit names it only, from LogPageWidgetConfigureActivity):
 * the log page sections a home-screen widget can open, one row each; a tapped row is handed to
 * the listener with its id constant, id, title and icon code. The sections carry no icon resource,
 * so iconResId is 0.
 */
class LogPageSectionAdapter(private val listener: SectionSelectListener) :
    RecyclerView.Adapter<LogPageSectionAdapter.SectionHolder>() {

    interface SectionSelectListener {
        fun onSectionSelected(context: Context, constant: String, id: Int, pageTitle: String, iconResId: Int, iconCode: String?)
    }

    private var sections: List<LogPageOrderedSection> = emptyList()

    fun setSections(sections: List<LogPageOrderedSection>) {
        this.sections = ArrayList(sections)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = sections.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionHolder =
        SectionHolder(LayoutInflater.from(parent.context).inflate(R.layout.log_page_widget_section_item, parent, false))

    override fun onBindViewHolder(holder: SectionHolder, position: Int) {
        val section = sections[position]
        holder.title.text = section.title
        holder.itemView.setOnClickListener {
            listener.onSectionSelected(it.context, section.idConstant, section.id, section.title, 0, section.icon)
        }
    }

    class SectionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.section_title)
    }
}
