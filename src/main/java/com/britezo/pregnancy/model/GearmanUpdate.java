package com.britezo.pregnancy.model;

import java.util.Map;

/**
 * One event for the events ("gear") endpoint, as a MyQ link asks to log it (written for this build
 * from its callers: the first commit names the class but does not hold it): the query that
 * Configuration.getGearmanLog makes, with the event's property under "pid" and, when there is
 * one, its second property under "subid".
 */
public class GearmanUpdate {

    private final Map<String, String> queryMap;

    public GearmanUpdate(Map<String, String> queryMap) {
        this.queryMap = queryMap;
    }

    public Map<String, String> getQueryMap() {
        return queryMap;
    }
}
