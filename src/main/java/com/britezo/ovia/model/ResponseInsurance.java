package com.britezo.ovia.model;

import java.util.List;

/**
 * No constructor or setters. property stays 0 and data stays null unless set reflectively.
 */
public class ResponseInsurance {
    private int property;
    private List<Insurance> data;

    public int getProperty() {
        return property;
    }

    public List<Insurance> getData() {
        return data;
    }
    
}
