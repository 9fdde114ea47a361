/*
 * Feeds a RecyclerView with calendar sections, one row per CalendarDataSection, with every row
 * showing the same selected date. setSections, clear and setSelectedDate each replace state and
 * call notifyDataSetChanged, so all rows rebind. onBindViewHolder passes the date before the
 * section because the holder reads the date while binding.
 */
package calendar.timeline

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.britezo.pregnancy.R
import com.britezo.ovia.data.model.calendar.CalendarDataSection
import java.time.LocalDate

class CalendarSectionAdapter(
    private val onLogSectionClick: Function1<Int, Unit>
) : RecyclerView.Adapter<CalendarSectionViewHolder>() {

    private val sections = mutableListOf<CalendarDataSection>()
    /**
     * Null means no date is chosen, and holders then keep their rows enabled.
     */
    private var selectedDate: LocalDate? = null

    fun setSections(newData: List<CalendarDataSection>) {
        sections.clear()
        sections.addAll(newData)
        notifyDataSetChanged()
    }

    fun clear() {
        sections.clear()
        selectedDate = null
        notifyDataSetChanged()
    }

    fun setSelectedDate(selectedDate: LocalDate?) {
        this.selectedDate = selectedDate
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = sections.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarSectionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.calendarSectionItem, parent, false)
        return CalendarSectionViewHolder(view, onLogSectionClick)
    }

    override fun onBindViewHolder(holder: CalendarSectionViewHolder, position: Int) {
        holder.setDate(selectedDate)
        holder.bindSection(sections[position])
    }
}
