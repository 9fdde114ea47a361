/*
 * Gson model whose "505" key holds the list of contraction records. The list is null when the key
 * is absent from the response.
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.data.model.CounterModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContractionTimerResponse {

  @SerializedName("505")
  List<CounterModel> mContractionList;

  public List<CounterModel> getContractionModels() {
    return mContractionList;
  }

}
