package com.prinevio.ichframework.navigation.header;

/**
 * Header fragment for the dashboard; has no behaviour of its own beyond BaseHeaderFragment.
 */
public class DashBoardHeaderFragment extends BaseHeaderFragment {


    public DashBoardHeaderFragment() {
        // Required empty public constructor
    }


}
