package com.prinevio.ichframework.navigation.header;

/**
 * Common base type for screen header fragments.
 */
public class BaseHeaderFragment extends CoreHeaderFragment {
    public BaseHeaderFragment() {
        // Required empty public constructor
    }
}
