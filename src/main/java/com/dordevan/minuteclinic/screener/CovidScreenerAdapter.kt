/*
 * Binds each question string to a row with a yes/no RadioGroup and forwards each choice with the
 * row's current position. The adapter keeps no answers itself.
 */
package com.dordevan.minuteclinic.screener

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.britezo.pregnancy.R

/** The screener's questions, each answered yes or no; an answer goes to [onAnswer] (true = yes). */
class CovidScreenerAdapter(
    private val questions: List<String>,
    private val onAnswer: (index: Int, answeredYes: Boolean) -> Unit,
) : RecyclerView.Adapter<CovidScreenerAdapter.QuestionViewHolder>() {

    class QuestionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val question: TextView = view.findViewById(R.id.question_text)
        val answers: RadioGroup = view.findViewById(R.id.answer_group)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = QuestionViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_covid_question, parent, false))

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        holder.question.text = questions[position]
        // The listener is removed before clearCheck, so clearing a recycled row does not report an
        // answer for the question now bound to it. Because of this, every bind starts with no
        // choice shown.
        holder.answers.setOnCheckedChangeListener(null)
        holder.answers.clearCheck()
        // checkedId is -1 when the group is cleared, and any id other than answer_yes counts as
        // no.
        holder.answers.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId != -1) onAnswer(holder.bindingAdapterPosition, checkedId == R.id.answer_yes)
        }
    }

    override fun getItemCount() = questions.size
}
