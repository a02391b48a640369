package com.prinevio.ichframework.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * A hospital, pharmacy or oncologist practice near the user, as the near-me search returns it.
 */
public class CommunityFacility {
    private String name;
    private String phone;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String country;
    private String postalCode;
    private double lat;
    private double lon;

    /**
     * A null array gives an empty list.
     */
    public static ArrayList<CommunityFacility> parseFacilities(JSONArray array) {
        if (array == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(array.toString(), new TypeToken<ArrayList<CommunityFacility>>() {
        }.getType());
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
