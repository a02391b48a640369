/*
 * Hosts the My Profile screens in a single container, fl_my_profile_container. The intent extra
 * "screenType" (101 to 104) picks the first list screen. Child screens call back through
 * MedicalHistroyInterface and MedicalProviderInterface, and this activity pushes the matching
 * detail, add or edit fragment into the same container. Most of these pushes go on the back stack,
 * so Back returns to the screen underneath. The list fragments and the allergy history fragment
 * are kept in fields and reused once created. The overloads that take no RefreshDetailsListener
 * have empty bodies.
 */
package com.selbevan.MyProfile.v2.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.community.ui.MyProfileFragment;
import com.prinevio.ichframework.medicalsummary.msinterface.MedicalHistroyInterface;
import com.prinevio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prinevio.ichframework.pharmacy.ui.callback.MedicalProviderInterface;
import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.selbevan.MyProfile.profile.ui.AddAllergyFragment;
import com.selbevan.MyProfile.profile.ui.AddFamilyMemberFragment;
import com.selbevan.MyProfile.profile.ui.AddMedicalContactFragment;
import com.selbevan.MyProfile.profile.ui.AddPharmacyHospitalFragment;
import com.selbevan.MyProfile.profile.ui.AddPrimaryDiseaseFragment;
import com.selbevan.MyProfile.profile.ui.AllergyHistoryFragment;
import com.selbevan.MyProfile.profile.ui.ChronicConditionNew;
import com.selbevan.MyProfile.profile.ui.EncounterFragment;
import com.selbevan.MyProfile.profile.ui.FamilyMemberDetailFragment;
import com.selbevan.MyProfile.profile.ui.MedicalContactsDetailFragment;
import com.selbevan.MyProfile.profile.ui.PharmacyHospitalDetailsFragment;
import com.selbevan.MyProfile.profile.ui.PrimaryDiseaseDetailsFragment;
import com.selbevan.patientapp.R;

public class MyProfileContainerActivity extends BaseToolBarActivity
        implements View.OnClickListener,  MedicalHistroyInterface,  MedicalProviderInterface {

    /**
     * Created on first use by the loaders below and reused afterwards, so a second request for the
     * same screen reuses the same instance.
     */
    private MyProfileInfoTypeList myProfileInfoTypeList = null;
    private MedicalHistoryElementsListFragment myMedicalHistoryList = null;
    private MyMedicalProvidersInfoTypeList myMedicalProvidersInfoTypeList = null;
    private CaregiverInfoTypeList caregiverInfoTypeList = null;
    private AllergyHistoryFragment allergyHistoryFragment = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before getUiControls, because that method looks up the toolbar
        // in it.
        setContentView(R.layout.appcompact_toolbar);
        setColor(R.color.color_profile_management_theme);

        getUiControls();
    }

    @Override
    public void getUiControls() {
        super.getUiControls();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Utils.getColor(this, R.color.black_11));
        setColor(R.color.color_profile_management_theme);

        setSupportActionBar(toolbar);
        //load the fragment for the requested screen type unless the container was restored
        if (getSupportFragmentManager().findFragmentById(R.id.fl_my_profile_container) == null)
            callFragment(getIntent().getIntExtra("screenType", 0));
    }

    @Override
    public void onClick(View view) {

        // Every click routed to this listener calls the base class's backHandler; the view that
        // was clicked is not checked.
        backHandler();
    }

    //call each fragment bye this method
    private void callFragment(int position) {
        // 101 opens the profile list, 102 medical history, 103 providers and 104 caregivers. Any
        // other value does nothing.
        switch (position) {
            case 101:
                myProfile();
                break;
            case 102:
                history();
                break;
            case 103:
                provider();
                break;
            case 104:
                caregiver();
                break;
            default:
                break;

        }
    }

    private void myProfile() {
        //create and add the fragment to container
        if (myProfileInfoTypeList == null)
            myProfileInfoTypeList = new MyProfileInfoTypeList();
        // This uses a plain replace with no back stack entry, while the other three list screens
        // go through FragmentUtils.replaceFragmentWithoutStack.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_profile_container, myProfileInfoTypeList).commit();
    }

    private void history() {
        //create and add the fragment to container
        if (myMedicalHistoryList == null)
            myMedicalHistoryList = new MedicalHistoryElementsListFragment();
        FragmentUtils.replaceFragmentWithoutStack(this, myMedicalHistoryList, R.id.fl_my_profile_container);
    }

    private void caregiver() {
        //create and add the fragment to container
        if (caregiverInfoTypeList == null)
            caregiverInfoTypeList = new CaregiverInfoTypeList();
        FragmentUtils.replaceFragmentWithoutStack(this, caregiverInfoTypeList, R.id.fl_my_profile_container);
    }

    private void provider() {
        //create and add the fragment to container
        if (myMedicalProvidersInfoTypeList == null)
            myMedicalProvidersInfoTypeList = new MyMedicalProvidersInfoTypeList();
        FragmentUtils.replaceFragmentWithoutStack(this, myMedicalProvidersInfoTypeList, R.id.fl_my_profile_container);
    }



    @Override
    public void loadAddPrimaryDiseaseFragment(final Bundle bundle, RefreshDetailsListener refreshDetailsListener) {
        // The back stack entry is declared before the add, and both belong to the same
        // transaction. The add-disease screen is layered over the current screen, and Back removes
        // it.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().addToBackStack(null);
        AddPrimaryDiseaseFragment addPrimaryDiseaseFragment = new AddPrimaryDiseaseFragment();
        addPrimaryDiseaseFragment.setArguments(bundle);
        addPrimaryDiseaseFragment.setRefreshListener(refreshDetailsListener);
        fragmentTransaction.add(R.id.fl_my_profile_container, addPrimaryDiseaseFragment).commit();
    }

    @Override
    public void loadSurgicalHistoryFragment(final Bundle bundle, RefreshDetailsListener refreshDetailsListener) {
        EncounterFragment encounterFragment = new EncounterFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        encounterFragment.setArguments(bundle);
        encounterFragment.setRefreshListener(refreshDetailsListener);
        fragmentManager.beginTransaction().addToBackStack(null).add(R.id.fl_my_profile_container, encounterFragment).commit();
    }

    /**
     * Called only through loadMedicalHistoryFragment for position 0.
     */
    private void loadPrimaryDiseaseFragment(final Bundle bundle, RefreshDetailsListener refreshDetailsListener) {
        PrimaryDiseaseDetailsFragment primaryDiseaseDetailsFragment = new PrimaryDiseaseDetailsFragment();
        primaryDiseaseDetailsFragment.setArguments(bundle);
        primaryDiseaseDetailsFragment.setRefreshListener(refreshDetailsListener);
        getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.fl_my_profile_container, primaryDiseaseDetailsFragment).commit();
    }

    @Override
    public void loadMedicalHistoryFragment(int position, final Bundle bundle, RefreshDetailsListener refreshDetailsListener) {
        // Position 0 opens the primary disease details and position 1 the chronic conditions. Any
        // other position does nothing.
        if (position == 0) {
            loadPrimaryDiseaseFragment(bundle, refreshDetailsListener);
        } else if (position == 1) {
            openMedicalHistoryChronicConditionFragment(bundle, refreshDetailsListener);
        }
    }

    private void openMedicalHistoryChronicConditionFragment(final Bundle bundle, RefreshDetailsListener refreshDetailsListener) {
        ChronicConditionNew chronicConditionNew = new ChronicConditionNew();
        chronicConditionNew.setArguments(bundle);
        chronicConditionNew.setRefreshListener(refreshDetailsListener);
        getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.fl_my_profile_container, chronicConditionNew).commit();
    }

    @Override
    public void loadFamilyHistoryFragment(Bundle bundle, RefreshDetailsListener refreshDetailsListener) {
        openFamilyDetailsFragment(bundle, refreshDetailsListener);
    }


    @Override
    public void loadFamilyMemberFragment(Bundle bundle, RefreshDetailsListener refreshDetailsListener) {
        // The bundle is not used; the add-family-member screen always starts without arguments.
        addFamilyMemberFragment(refreshDetailsListener);
    }
    @Override
    public void loadAllergyHistoryFragment(RefreshDetailsListener refreshDetailsListener) {
        openAllergiesHistoryFragment(refreshDetailsListener);
    }

    private void openFamilyDetailsFragment(Bundle bundle, RefreshDetailsListener refreshDetailsListener) {
        FamilyMemberDetailFragment familyMemberDetailFragment = new FamilyMemberDetailFragment();
        // The activity is passed in as the listener so the detail screen can call back into it,
        // for example to open AddFamilyMemberFragment.
        familyMemberDetailFragment.setMedicalHistoryListener(this);
        familyMemberDetailFragment.setArguments(bundle);
        familyMemberDetailFragment.setRefreshDetailsListener(refreshDetailsListener);
        // Both family screens are tagged with MyProfileFragment.TAG and added over the current
        // screen with a back stack entry.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_my_profile_container, familyMemberDetailFragment, MyProfileFragment.TAG)
                .addToBackStack(null).commit();
    }

    private void addFamilyMemberFragment(RefreshDetailsListener refreshDetailsListener) {
        AddFamilyMemberFragment addFamilyMemberFragment = new AddFamilyMemberFragment();
        addFamilyMemberFragment.setMedicalHistoryListener(this);
        addFamilyMemberFragment.setRefreshDetailsListener(refreshDetailsListener);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_my_profile_container, addFamilyMemberFragment, MyProfileFragment.TAG)
                .addToBackStack(null).commit();
    }


    private void openAllergiesHistoryFragment(RefreshDetailsListener refreshDetailsListener) {

        // The cached instance is reused on later calls, and the refresh listener passed in is not
        // given to it.
        if (allergyHistoryFragment == null) {
            allergyHistoryFragment = new AllergyHistoryFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_my_profile_container, allergyHistoryFragment, AllergyHistoryFragment.class.getSimpleName())
                .addToBackStack(null).commit();
    }

    @Override
    public void loadAddAllergyFragment(int editOption, String allergyName,
                                       String symptomName, String allergenId,RefreshDetailsListener refreshDetailsListener) {
        AddAllergyFragment addAllergyFragment = new AddAllergyFragment();
        Bundle bundle = new Bundle();
        // Only editOption 2 fills in name, symptom and id. Any other value passes an empty bundle.
        if (editOption == 2) {
            bundle.putString("name", allergyName);
            bundle.putString("symptom", symptomName);
            bundle.putString("id", allergenId);
        }
        addAllergyFragment.setArguments(bundle);
        addAllergyFragment.setRefreshDetailsListener(refreshDetailsListener);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_my_profile_container, addAllergyFragment, AddAllergyFragment.class.getName())
                .addToBackStack(null).commit();
    }

    @Override
    public void loadMyMedicalContactsDetailsFragment(Bundle bundle) {
        openMedicalContactsDetailsFragment(bundle);
    }

    private void openMedicalContactsDetailsFragment(Bundle bundle) {
        MedicalContactsDetailFragment medicalContactsDetailFragment = new MedicalContactsDetailFragment();
        medicalContactsDetailFragment.setArguments(bundle);
        // This uses replace rather than add, and the back stack entry is named after the class, so
        // a named pop can return to the state before this screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_my_profile_container,
                        medicalContactsDetailFragment, MedicalContactsDetailFragment.class.getSimpleName())
                .addToBackStack(MedicalContactsDetailFragment.class.getSimpleName())
                .commit();
    }


    @Override
    public void loadMyPharmacyDetailFragment(Bundle bundle) {
        openPharmacyHospitalDetailsFragment(bundle);
    }

    @Override
    public void addMedicalContact() {
        openAddMedicalContactsFragment();
    }

    private void openAddMedicalContactsFragment() {
        AddMedicalContactFragment addMedicalContactFragment = new AddMedicalContactFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Only enter and exit animations are set, so popping this entry with Back runs no custom
        // animation.
        fragmentTransaction.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
        fragmentTransaction.replace(R.id.fl_my_profile_container,
                addMedicalContactFragment, AddMedicalContactFragment.class.getSimpleName())
                .addToBackStack(null).commit();
    }

    @Override
    public void addPharmacyHospital(String type) {
        addPharmacyHospitalFragment(type);
    }

    private void openPharmacyHospitalDetailsFragment(Bundle bundle) {
        PharmacyHospitalDetailsFragment pharmacyHospitalDetailsFragment = new PharmacyHospitalDetailsFragment();
        // A null bundle leaves the fragment without arguments instead of passing null through.
        if (bundle != null) {
            pharmacyHospitalDetailsFragment.setArguments(bundle);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_profile_container,
                pharmacyHospitalDetailsFragment,
                PharmacyHospitalDetailsFragment.class.getSimpleName())
                .addToBackStack(PharmacyHospitalDetailsFragment.class.getSimpleName())
                .commit();
    }

    private void addPharmacyHospitalFragment(String type) {
        AddPharmacyHospitalFragment addPharmacyHospitalFragment =
                new AddPharmacyHospitalFragment();
        Bundle bundle = new Bundle();
        // The type string goes into the arguments under "tag" and is also used as the fragment's
        // tag in the transaction.
        bundle.putString("tag", type);
        addPharmacyHospitalFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_profile_container,
                addPharmacyHospitalFragment, type)
                .addToBackStack(null)
                .commit();
    }


    /**
     * These overloads without a refresh listener satisfy the interfaces; calls that reach them do
     * nothing.
     */
    @Override
    public void loadAddPrimaryDiseaseFragment(Bundle bundle) {}
    @Override
    public void loadFamilyHistoryFragment(Bundle bundle) {}
    @Override
    public void loadFamilyMemberFragment(Bundle bundle) {}
    @Override
    public void loadMedicalHistoryFragment(int position) {}
    @Override
    public void loadSocialHistoryFragment(int position) {}
    @Override
    public void loadSurgicalHistoryFragment(Bundle bundle) {}
    @Override
    public void loadAllergyHistoryFragment() {}
    @Override
    public void loadAddAllergyFragment(int editOption, String allergyName,
                                       String symptomName, String allergenId) {}


}
