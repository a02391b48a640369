package com.prinevio.ichframework.community.ui;

/**
 * A cancer type offered in the cancer type token field: {"name"}.
 */
public class CancerTypeItem {

    private String name;

    public CharSequence getName() {
        return name;
    }
}
