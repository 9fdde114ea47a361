package com.britezo.ovia.model;

/**
 * One community question as latest_value/3503 answers it (question_id, ovia_question).
 */
public class ResponseCommunityQuestion {
    private CommunityQuestion data;

    public CommunityQuestion getData() {
        return data;
    }
}
