/*
 * Holds one map point's position, type code, title, address and optional Marker, and gives its
 * position to the clustering library through getPosition. It can be written to a Parcel, but the
 * Marker is not included.
 */
package com.prinevio.ichframework.community.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;

public class MarkerData implements Parcelable, ClusterItem {
	/**
	 * Each constructor call, including unparcelling, stores the new instance here, so it holds the
	 * most recently built one.
	 */
	public static MarkerData TwoToasters;
	/**
	 * Values for markerType.
	 */
	public static final int PHARMACY = 0; 
	public static final int ONCOLOGIST = 1; 
	public static final int HOSPITAL = 2; 
	private final LatLng latLng;
	private final int markerType; 
	private final String title; 
	private final String address; 
	private final Marker mMarker; 

	public MarkerData(Marker marker, LatLng latLng, int markerType, String title, String address) {
		this.latLng = latLng;
		this.markerType = markerType; 
		this.title = title;
		this.address = address; 
		TwoToasters = this; 

		this.mMarker = marker; 
	}


	public LatLng getLatLng() {
		return latLng;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    // The write order must match the read order in createFromParcel: position, title, address,
	    // then type.
	    dest.writeParcelable(latLng, 0);
	    dest.writeString(title);
	    dest.writeString(address);
	    dest.writeInt(markerType);
	}

	public static final Parcelable.Creator<MarkerData> CREATOR = new Parcelable.Creator<MarkerData>() {
		@Override
		public MarkerData createFromParcel(Parcel in) {
			LatLng latLng = in.readParcelable(LatLng.class.getClassLoader());
			String title = in.readString();
			String address = in.readString();
			int markerType = in.readInt();
			// The Marker is not parcelled, so restored instances return null from getMarker.
			return new MarkerData(null, latLng, markerType, title, address);
		}

		@Override
		public MarkerData[] newArray(int size) {
			return new MarkerData[size];
		}
	};

	public Marker getMarker() { 
		return mMarker; 
	}
	
	public int getMarkerType() { 
		return markerType; 
	}

	public String getTitle() { 
		return title;
	}
	
	public String getAddress() { 
		return address;
	}

	@Override
	public int describeContents() {
	    return 0;
	}
	
	@Override
	public LatLng getPosition() {
		return latLng;
	}
}
