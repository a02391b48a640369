/*
 * Gson target for a vitals response whose JSON "message" key holds the list of VitalsDataModel
 * entries. It is Serializable together with its items.
 */
package com.prinevio.vitals.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class VitalsGetResponse implements Serializable {

	@SerializedName("message")
	private ArrayList<VitalsDataModel> message;

	public ArrayList<VitalsDataModel> getMessage() {
		return message;
	}

	public void setMessage(ArrayList<VitalsDataModel> message) {
		this.message = message;
	}
}
