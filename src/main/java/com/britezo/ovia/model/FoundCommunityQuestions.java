package com.britezo.ovia.model;

import com.dordevan.community.data.model.SearchedQuestion;
import com.squareup.moshi.Json;

import java.util.List;

/**
 * The community search's two groups: the questions in the member's inbox ("answered") and the
 * others ("unanswered").
 */
public class FoundCommunityQuestions {
    @Json(name = "answered")
    private List<SearchedQuestion> inboxQuestions;
    @Json(name = "unanswered")
    private List<SearchedQuestion> otherQuestions;

    public List<SearchedQuestion> getInboxQuestions() {
        return inboxQuestions;
    }

    public List<SearchedQuestion> getOtherQuestions() {
        return otherQuestions;
    }
}
