package com.britezo.ovia.model;

import java.util.List;

/**
 * The audience criteria a new question can target, as latest_value/3508 answers them.
 */
public class ResponseCommunityTargetCriteriaOptions {
    private List<CommunityTargetCriterion> data;

    public List<CommunityTargetCriterion> getData() {
        return data;
    }
}
