/*
 * Holds a property number and a list of Insurance entries. There is no constructor or setter, so
 * the getters return 0 and null unless the fields are filled by reflection.
 */
package com.britezo.ovia.model;

import com.dordevan.healthplan.data.model.Insurance;

import java.util.List;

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
