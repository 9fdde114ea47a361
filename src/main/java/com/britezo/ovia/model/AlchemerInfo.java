package com.britezo.ovia.model;

/**
 * The Apptentive (Alchemer) API key and signature that AlchemerInitializer registers with.
 */
public class AlchemerInfo {
    private final String key;
    private final String signature;

    public AlchemerInfo(String key, String signature) {
        this.key = key;
        this.signature = signature;
    }

    public String getKey() {
        return key;
    }

    public String getSignature() {
        return signature;
    }
}
