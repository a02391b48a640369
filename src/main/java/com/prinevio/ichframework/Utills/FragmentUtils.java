package com.prinevio.ichframework.Utills;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Purpose: places fragments into a container of an activity or of a parent fragment. Each
 * fragment is tagged with its class name (callers find them again by that tag); the plain
 * variants put the change on the back stack, the "WithoutStack" ones do not.
 */
public class FragmentUtils {

    private static FragmentManager manager(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager();
    }

    private static String tag(Fragment fragment) {
        return fragment.getClass().getName();
    }

    public static void addFragment(Activity activity, Fragment fragment, Integer containerId) {
        manager(activity).beginTransaction().add(containerId, fragment, tag(fragment))
                .addToBackStack(tag(fragment)).commit();
    }

    public static void addFragmentWithOutStack(Activity activity, Fragment fragment, int containerId) {
        manager(activity).beginTransaction().add(containerId, fragment, tag(fragment)).commit();
    }

    public static void addFragmentWithOutStackComingStateLoss(Activity activity, Fragment fragment, int containerId) {
        manager(activity).beginTransaction().add(containerId, fragment, tag(fragment)).commitAllowingStateLoss();
    }

    public static void replaceFragment(Activity activity, Fragment fragment, int containerId) {
        manager(activity).beginTransaction().replace(containerId, fragment, tag(fragment))
                .addToBackStack(tag(fragment)).commit();
    }

    public static void replaceFragmentWithoutStack(Activity activity, Fragment fragment, int containerId) {
        manager(activity).beginTransaction().replace(containerId, fragment, tag(fragment)).commit();
    }

    /** As replaceFragmentWithoutStack, but also after the activity saved its state. */
    public static void replaceFragmentWithoutStack2(Activity activity, Fragment fragment, int containerId) {
        manager(activity).beginTransaction().replace(containerId, fragment, tag(fragment)).commitAllowingStateLoss();
    }

    public static void replaceChildFragment(Fragment parent, Fragment fragment, int containerId) {
        replaceChildFragment(parent, fragment, containerId, tag(fragment));
    }

    public static void replaceChildFragment(Fragment parent, Fragment fragment, int containerId, String tag) {
        FragmentTransaction transaction = parent.getChildFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag).addToBackStack(tag).commit();
    }

    public static void replaceChildFragmentWithoutStack(Fragment parent, Fragment fragment, int containerId) {
        parent.getChildFragmentManager().beginTransaction().replace(containerId, fragment, tag(fragment)).commit();
    }
}
