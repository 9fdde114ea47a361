/*
 * Pairs a property number with a list of Data entries; both are set once in the constructor and
 * only read afterwards.
 */
package com.britezo.ovia.model;

import com.britezo.ovia.domain.model.Data;

import java.util.List;

public class ResponseData {
    private int property;
    private List<Data> data;

    public ResponseData(int property, List<Data> data) {
        this.property = property;
        this.data = data;
    }

    public int getProperty() {
        return property;
    }

    public List<Data> getData() {
        return data;
    }
}
