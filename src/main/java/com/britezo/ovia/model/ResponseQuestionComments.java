package com.britezo.ovia.model;

import java.util.List;

/**
 * A question's comments as latest_value/3509 answers them (question_id, comment_id for the page before it).
 */
public class ResponseQuestionComments {
    private List<QuestionComment> data;

    public List<QuestionComment> getData() {
        return data;
    }
}
