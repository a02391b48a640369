/*
 * Hosts a multi-step add or edit medication flow inside a child fragment manager. It starts with
 * AddMedicationDetailFragment, and addFragment pushes each later step onto the child back stack.
 * The back arrow and the hardware back key both go through doBack, which pops one child step at a
 * time. On the last step it closes the container, either by notifying the notification manager and
 * popping the activity stack, or in the doctor app by popping or finishing the activity. The close
 * text skips the steps and closes at once.
 */
package com.prinevio.ichframework.medication;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.font.CustomFontTextView;

public class AddMedicationContainer extends Fragment {

    private String medicationId;
    private CustomFontTextView txtHeader;
    private CustomFontTextView txtClose;
    private CustomFontTextView txtNext;
    private ImageView imgBack;
    RelativeLayout relativeLayout;
    String setForm;
    /**
     * Set this through setNotificationManager before the patient app closes the container, because
     * the close paths call it without a null check.
     */
    private MyMedicationFragmentContainerNew notificationManager;
    /**
     * This is static, so all instances share the value from the last instance created with
     * arguments. An instance without arguments leaves the previous value in place.
     */
    public static String isFrom;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null)
        {
            medicationId = bundle.getString("id");
            isFrom = bundle.getString("isFrom");
        }
    }

    @Nullable

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Only the doctor app on a tablet gets the separate layout; every other combination uses
        // the default one.
        if (AppSharedPref.isDoctorApp(getActivity())
                && Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.m_add_medication_container_layout,
                    container, false);
        }else{
            view = inflater.inflate(R.layout.m_add_medication_container,
                    container, false);
        }
        initViews(view);
        // The child back stack survives view recreation, so the detail fragment is added only the
        // first time and is not stacked again.
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            addDetailFragment();
        }
        return view;
    }

    private void addDetailFragment() {
        Fragment fragment = new AddMedicationDetailFragment();

        // Only an edit passes the id; a new medication gets a fragment without arguments.
        if (medicationId != null) {
            Bundle bundle = new Bundle();
            bundle.putString("id", medicationId);
            fragment.setArguments(bundle);
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.child_container, fragment, "A")
                .addToBackStack("A")
                .commit();
    }

    /**
     * Each step replaces the child container and pushes a back stack entry under flag, so doBack
     * can return to the previous step. The back arrow is shown once a step beyond the detail
     * screen exists.
     */
    public void addFragment(Fragment fragment, String flag) {
            imgBack.setVisibility(View.VISIBLE);
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.child_container, fragment, flag)
                    .addToBackStack(flag)
                    .commit();
    }

    public void loadLastFragment() {
        // Reopens the screen recorded in MyMedicationFragmentContainerNew.editMedicationFrom, but
        // only when that value is non-empty.
        if(notificationManager!=null&&!MyMedicationFragmentContainerNew.editMedicationFrom.equals("")){
            notificationManager.itemViewClickListener(MyMedicationFragmentContainerNew.editMedicationFrom);
        }
    }
    public void loadPillbox() {
        if(notificationManager!=null)
            notificationManager.loadPillBoxFragment();
    }
    private void initViews(View view) {
        relativeLayout=(RelativeLayout)view.findViewById(R.id.headerLayoutAddMed);

        Utils.isTablet(getActivity());

        imgBack = (ImageView)view.findViewById(R.id.imgBack);
        txtHeader = (CustomFontTextView) view.findViewById(R.id.txtHeader);
        txtClose = (CustomFontTextView) view.findViewById(R.id.txtClose);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setForm="detail";
                doBack();

            }
        });
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeypad(getActivity());
                // Opened with isFrom set, close just pops the activity stack. In the doctor app it
                // finishes the activity. Otherwise it sends "close" to the notification manager
                // and then pops.
                if(isFrom != null)
                    getActivity().getSupportFragmentManager().popBackStack();
                else if(AppSharedPref.isDoctorApp(getActivity()))
                    getActivity().finish();
                else {
                    notificationManager.itemViewClickListener("close");
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });

        if (medicationId != null) {
            txtHeader.setText(R.string.mdcn_editMedication);
        } else {
            txtHeader.setText(R.string.mdcn_addMedication);
        }
        LinearLayout linearLayoutPillBoxBackground=(LinearLayout)view.findViewById(R.id.cabinetTransparent);

        // The cabinetTransparent view may be absent from the inflated layout, so it is wired only
        // when it is found and the device is a tablet.
        if(Utils.isTablet(getActivity())&&linearLayoutPillBoxBackground!=null) {
            linearLayoutPillBoxBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view must be focusable and focused for the key listener to receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP handles each back press once. Returning true consumes
                // the key so the activity does not also handle it.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (event.getAction() == KeyEvent.ACTION_UP
                            && keyCode == KeyEvent.KEYCODE_BACK) {
                        doBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void doBack() {

        Utils.hideKeypad(getActivity());
            // Example: the detail screen plus one added step gives a count of 2, so back pops to
            // the detail screen. At a count of 1, back closes the whole container.
            if (getChildFragmentManager().getBackStackEntryCount()>1) {
                getChildFragmentManager().popBackStack();
            }
            else {
                // The patient app notifies the manager and then pops. The doctor app pops if the
                // activity has a back stack entry, and otherwise finishes the activity.
                if (!AppSharedPref.isDoctorApp(getActivity()))
                {
                    notificationManager.itemViewClickListener("close");
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                else
                if (getActivity().getSupportFragmentManager()
                        .getBackStackEntryCount() > 0)
                    getActivity().getSupportFragmentManager().popBackStack();
                else
                    getActivity().finish();
            }
    }

    public void setNotificationManager(MyMedicationFragmentContainerNew notificationManager) {
        this.notificationManager = notificationManager;
    }

}
