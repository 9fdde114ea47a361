/*
 * Builds the insurance-profile update body. Setters fill optional fields, and toJson writes each
 * one that is set as a DateJsonObject under its numeric key inside {"data":{...}}. Text fields are
 * skipped when null or empty, and id fields when zero or below, so only supplied values are sent.
 */
package com.britezo.ovia.network.update;

import android.text.TextUtils;

import com.britezo.ovia.data.network.DateJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceUpdate implements Updatable {
	/**
	 * Key of the inner object written under 1086, which carries the insurer id on its own rather
	 * than in a DateJsonObject.
	 */
	private static final String KEY_INSURER_ID = "insurance_id";
	private String mState;
	
	private int mInsuranceId;
	private String mCustomInsurance;
	
	private int mEmployerId;
	private String mCustomEmployer;
	
	private String mFirstName;
	private String mLastName;
	private String mDoB;
	private String mZip;
	
	private String mMemberId;
	

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			if(!TextUtils.isEmpty(mState)) {
				data.put(String.valueOf(527), new DateJsonObject(mState, true));
			}
			
			// Ids are sent as strings. An id of 0 or less counts as unset, so setInsuranceId(0)
			// leaves key 513 out.
			if(mInsuranceId > 0) {
				data.put(String.valueOf(513), new DateJsonObject(String.valueOf(mInsuranceId), true));
			}
			if(!TextUtils.isEmpty(mCustomInsurance)) {
				data.put(String.valueOf(187), new DateJsonObject(mCustomInsurance, true));
			}
			
			if(mEmployerId > 0) {
				data.put(String.valueOf(227), new DateJsonObject(String.valueOf(mEmployerId), true));
			}
			// Only null is skipped here, so an empty custom employer string is still written under
			// 228, unlike the other text fields.
			if(mCustomEmployer != null) {
				data.put(String.valueOf(228), new DateJsonObject(mCustomEmployer, true));
			}
			
			if(!TextUtils.isEmpty(mFirstName)) {
				data.put(String.valueOf(69), new DateJsonObject(mFirstName, true));
			}
			
			if(!TextUtils.isEmpty(mLastName)) {
				data.put(String.valueOf(70), new DateJsonObject(mLastName, true));
			}
			
			if(!TextUtils.isEmpty(mDoB)) {
				data.put(String.valueOf(38), new DateJsonObject(mDoB, true));
			}
			
			if(!TextUtils.isEmpty(mZip)) {
				data.put(String.valueOf(50), new DateJsonObject(mZip, true));
			}
				
			
			if(!TextUtils.isEmpty(mMemberId)) {
				data.put(String.valueOf(247), new DateJsonObject(mMemberId, true));
			}
			
			// Written on every call, even when no insurer id was set; in that case it carries
			// {"insurance_id":0}.
			JSONObject insuranceIdJson = new JSONObject();
			insuranceIdJson.put(KEY_INSURER_ID, mInsuranceId);
			data.put(String.valueOf(1086), insuranceIdJson);
			
			json.put("data", data);
		} catch (JSONException e) {
			// "data" is attached last, so a JSONException here leaves the outer object empty and
			// "{}" is returned.
			e.printStackTrace();
		}
		return json.toString();
	}
	
	public void setMemberId(String memberId) {
		this.mMemberId = memberId;
	}

	public void setState(String state) {
		this.mState = state;
	}

	public void setInsuranceId(int insuranceId) {
		this.mInsuranceId = insuranceId;
	}

	public void setCustomInsurance(String customInsurance) {
		this.mCustomInsurance = customInsurance;
	}

	public void setEmployerId(int employerId) {
		this.mEmployerId = employerId;
	}

	public void setCustomEmployer(String customEmployer) {
		this.mCustomEmployer = customEmployer;
	}

	public void setFirstName(String firstName) {
		this.mFirstName = firstName;
	}

	public void setLastName(String lastName) {
		this.mLastName = lastName;
	}
	
	public void setDateOfBirth(String dateOfBirth){
		this.mDoB = dateOfBirth;
	}

	public void setZipCode(String zipCode) {
		this.mZip = zipCode;
	}

}
