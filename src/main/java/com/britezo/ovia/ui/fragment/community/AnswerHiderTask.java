/*
 * Clears a comment's reveal-answer flag when run and redraws that comment's row, but only if the
 * adapter still lists it; setComment lets one task be reused for another comment.
 */
package com.britezo.ovia.ui.fragment.community;

import com.britezo.ovia.model.QuestionComment;

class AnswerHiderTask implements Runnable {
    private QuestionComment comment;
    private QuestionViewAdapter adapter;

    public AnswerHiderTask(QuestionComment comment, QuestionViewAdapter adapter) {
        this.comment = comment;
        this.adapter = adapter;
    }

    public void setComment(QuestionComment comment) {
        this.comment = comment;
    }

    @Override
    public void run() {
        comment.setRevealAnswer(false);
        int index = adapter.indexOfComment(comment);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }
}
