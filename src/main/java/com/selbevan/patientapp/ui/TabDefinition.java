package com.selbevan.patientapp.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A tab: its id, the view that shows it in the tab bar and the fragment shown when it is selected.
 */
public abstract class TabDefinition {
    private final int id;

    protected TabDefinition(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public abstract Fragment getFragment();

    public abstract View createTabView(LayoutInflater layoutInflater, ViewGroup parentViewGroup);
}
