package com.prinevio.framework.v2.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The "message" of the dashboard route: its focus cards, under the same key that
 * DirectiveDashboardParser reads.
 */
public class DashboardCardModel {
    @SerializedName("Cards")
    private ArrayList<DirectiveDashboardModel> cards;

    public ArrayList<DirectiveDashboardModel> getCards() {
        return cards;
    }
}
