package com.prinevio.ichframework.Utills;

/**
 * Purpose: the framework's name for the module tutorial helper, which is
 * {@link com.selbevan.home.ui.header.ModuleTutorialUtils}.
 */
public class ModuleTutorialUtils extends com.selbevan.home.ui.header.ModuleTutorialUtils {
}
