package com.britezo.ovia.model;

import java.util.List;

/**
 * One community list as latest_value/{3510 inbox, 3502 posts, 3801 messages} answers it: the property and its entries.
 */
public class ResponseCommunity {
    private List<Community> data;

    public List<Community> getData() {
        return data;
    }
}
