/*
 * Describes one email subscription choice as a TrackData entry whose inherited type holds the
 * subscription code and whose value holds its setting, plus a display label. getItems supplies the
 * fixed menu of choices, and EmailSubscriptionUpdate later serializes their types and values.
 */
package com.britezo.pregnancy.model;

import com.dordevan.doctorappointment.data.model.TrackData;

import java.util.ArrayList;
import java.util.List;

public class EmailSubscription extends TrackData {

    public static final int EMAIL_SUBSCRIPTION_NONE = 1;
    public static final int EMAIL_SUBSCRIPTION_DAILY = 2;
    public static final int EMAIL_SUBSCRIPTION_WEEKLY = 3;
    public static final int EMAIL_SUBSCRIPTION_HEALTH_ALERTS = 5;
    public static final int EMAIL_SUBSCRIPTION_LESSONS = 6;
    public static final int EMAIL_SUBSCRIPTION_PARTNER_RECOMMENDATIONS = 7;
    public static final int EMAIL_SUBSCRIPTION_PERSONALIZED_FEEDBACK = 8;
    public static final int EMAIL_SUBSCRIPTION_PRODUCT_UPDATES = 9;

    private String text;

    /**
     * The value starts at -1 until setValue assigns one.
     */
    public EmailSubscription(int type, String text) {

        super();

        this.type = type;
        this.value = -1;
        this.text = text;
    }

    /**
     * Builds a new list on each call; health alerts come first and the unsubscribe-all choice
     * last, each starting with value -1.
     */
    public static List<EmailSubscription> getItems() {

        List<EmailSubscription> subscriptions = new ArrayList<EmailSubscription>();

        subscriptions.add(new EmailSubscription(EMAIL_SUBSCRIPTION_HEALTH_ALERTS, "Health alerts (recommended)"));
        subscriptions.add(new EmailSubscription(EMAIL_SUBSCRIPTION_DAILY, "Daily baby digest (recommended)"));
        subscriptions.add(new EmailSubscription(EMAIL_SUBSCRIPTION_WEEKLY, "Weekly summaries"));
        subscriptions.add(new EmailSubscription(EMAIL_SUBSCRIPTION_LESSONS, "Pregnancy lessons"));
        subscriptions.add(new EmailSubscription(EMAIL_SUBSCRIPTION_PARTNER_RECOMMENDATIONS,
                "Recommendations from Ovia and our partners"));
        subscriptions.add(new EmailSubscription(EMAIL_SUBSCRIPTION_PERSONALIZED_FEEDBACK,
                "Personalized feedback"));
        subscriptions.add(new EmailSubscription(EMAIL_SUBSCRIPTION_PRODUCT_UPDATES,
                "Product and Ovia updates"));
        subscriptions.add(new EmailSubscription(EMAIL_SUBSCRIPTION_NONE, "None (unsubscribe from all)"));

        return subscriptions;
    }

    public int getType() {
        return type;
    }

    /**
     * Casting to int drops any fractional part of the stored value, so 2.7 is returned as 2.0.
     */
    @Override
    public double getValue() {
        return (int) super.getValue();
    }

    public void setValue(int val) {
        this.value = val;
    }

    /**
     * toString returns the label, so anything that renders the object as text shows it.
     */
    @Override
    public String toString() {
        return text;
    }
}
