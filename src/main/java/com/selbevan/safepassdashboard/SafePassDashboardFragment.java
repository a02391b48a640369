/*
 * Hosts the SafePass dashboard: inflating its layout adds a profile, a notification and a resource
 * child fragment, each into its own container of that layout, through the child fragment manager.
 * The three public tag fields are the lookup keys, so addFragment can find a child left from an
 * earlier view creation and remove it before the fresh one is added.
 */
package com.selbevan.safepassdashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prinevio.ichframework.Utills.LogUtils;
import com.selbevan.patientapp.R;
import com.selbevan.safepassdashboard.notification.SafePassNotificationFragment;
import com.selbevan.safepassdashboard.profile.DashboardProfileFragment;
import com.selbevan.safepassdashboard.resource.ResourceItemFragment;

public class SafePassDashboardFragment extends Fragment {
    public static SafePassDashboardFragment newInstance() {
        return new SafePassDashboardFragment();
    }
    /**
     * Tags given to the child fragment manager; addFragment relies on each being distinct so that
     * exactly one child per container is found and replaced.
     */
    public static String SAFEPASS_PROFILE_TAG = "safepass_profile_frag";
    public static String SAFEPASS_NOTIFICATION = "safepass_notification";
    public static String RESOURCE_TAG="resource_frag";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.LOGD("SAFE_PASS_FLOW","onCreate ,SafePassDashboardFragment");
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_safe_pass_dashboard, container, false);
        initViews(view);
        return view;
    }


    private void initViews(View view) {
        initDashboard();
    }

    private void initDashboard() {
        DashboardProfileFragment profileFragment=DashboardProfileFragment.newInstance();
        addFragment(R.id.container_profile,profileFragment,SAFEPASS_PROFILE_TAG);

        SafePassNotificationFragment notificationFragment=SafePassNotificationFragment.newInstance();
        addFragment(R.id.container_notification,notificationFragment,SAFEPASS_NOTIFICATION);

        ResourceItemFragment resourceFragment=new ResourceItemFragment();
        addFragment(R.id.container_resource,resourceFragment,RESOURCE_TAG);
    }

    /**
     * Removes any child already holding the tag, then adds the new one and records that add on the
     * child back stack under the same tag. Both transactions are committed asynchronously and run
     * in the order queued, so the removal happens before the add.
     */
    private void addFragment(int containerId, Fragment fragment, String tag) {
        FragmentManager fragManager=getChildFragmentManager();
        Fragment existingFrag = fragManager.findFragmentByTag(tag);
        if (existingFrag!=null)
            fragManager.beginTransaction().remove(existingFrag).commit();
        fragManager.beginTransaction().add(containerId,fragment,tag).addToBackStack(tag).commit();
    }
}
