package com.britezo.ovia.model;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

/**
 * Filled by Gson or Moshi. A missing child_id leaves 0 here, unlike Data, where the default is -1.
 */
public class CategoryOption {

	@SerializedName(value = "type") @Json(name = "type")
	private int mType;

	@SerializedName(value = "value") @Json(name = "value")
	private String mValue;

	@SerializedName(value = "category") @Json(name = "category")
	private String mCategory;

	@SerializedName(value = "child_id") @Json(name = "child_id")
	private int childId;

	public int getType() {
		return mType;
	}

	public String getValue() {
		return mValue;
	}

	public String getCategory() {
		return mCategory;
	}

	public int getChildId() {
		return childId;
	}
}
