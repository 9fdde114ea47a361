package com.britezo.ovia.model;

import java.util.List;

/**
 * The senders a member can write to, as latest_value/3805 answers them.
 */
public class ResponseSenders {
    private List<MessageSender> data;

    public List<MessageSender> getData() {
        return data;
    }
}
