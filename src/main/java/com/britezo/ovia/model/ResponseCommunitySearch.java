package com.britezo.ovia.model;

/**
 * The community search as latest_value/3514 answers it (search).
 */
public class ResponseCommunitySearch {
    private FoundCommunityQuestions data;

    public FoundCommunityQuestions getData() {
        return data;
    }
}
