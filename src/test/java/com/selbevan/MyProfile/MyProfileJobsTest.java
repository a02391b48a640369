package com.selbevan.MyProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.SignedInApp.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selbevan.MyProfile.v2.ui.MyProfileContainerActivity;
import com.selbevan.MyProfile.v2.ui.SocialHistoryInfoTypeList;
import com.selbevan.patientapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.SignedInApp;
import standin.server.StandInServer;

/**
 * The "my profile" jobs (JOBS.md H) from the profile menu's cards, which open
 * MyProfileContainerActivity with their screen type, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** Opens a profile card (screen type 101..104) as MyProfileMenuFragment's card click does. */
    static MyProfileContainerActivity openCard(int screenType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProfileContainerActivity.class);
        intent.putExtra("screenType", screenType);
        MyProfileContainerActivity activity = Robolectric.buildActivity(MyProfileContainerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Clicks a row of a list on screen. */
    static void clickRow(MyProfileContainerActivity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** H1: the personal information screen shows the account's name; an edit is saved and shown again. */
    @Test
    public void personalInformationIsShownAndAnEditIsSaved() throws Exception {
        SignedInApp.signIn("pat.h1@example.com", "Secret#123");
        MyProfileContainerActivity profile = openCard(101);
        clickRow(profile, R.id.lv_my_profile_info, 0);
        waitFor("the user name", () -> text(profile, R.id.username_et).equals("pat.h1@example.com"));

        ((EditText) profile.findViewById(R.id.firstname_et)).setText("Patricia");
        ((EditText) profile.findViewById(R.id.lastname_et)).setText("Moss");
        profile.findViewById(R.id.saveChanges).performClick();
        String saved = profile.getString(R.string.record_saved);
        waitFor("the saved toast", () -> saved.equals(ShadowToast.getTextOfLatestToast()));

        MyProfileContainerActivity again = openCard(101);
        clickRow(again, R.id.lv_my_profile_info, 0);
        waitFor("the saved name", () -> text(again, R.id.firstname_et).equals("Patricia"));
        assertEquals("Moss", text(again, R.id.lastname_et));
    }

    /** H1 rule: a weight above the metric maximum is refused with the app's message; the over-limit value never reaches the server. */
    @Test
    public void weightAboveTheMaximumIsRefused() throws Exception {
        SignedInApp.signIn("pat.h1w@example.com", "Secret#123");
        MyProfileContainerActivity profile = openCard(101);
        clickRow(profile, R.id.lv_my_profile_info, 0);
        waitFor("the user name", () -> text(profile, R.id.username_et).equals("pat.h1w@example.com"));

        ((EditText) profile.findViewById(R.id.firstname_et)).setText("Pat");
        ((EditText) profile.findViewById(R.id.lastname_et)).setText("Moss");
        EditText weight = profile.findViewById(R.id.weight_metric_et);
        // the small test window leaves the field no height, so it cannot take focus as a tapped field does
        weight.layout(0, 0, 320, 48);
        assertTrue(weight.requestFocus());
        weight.setText("1000");
        assertEquals(profile.getString(R.string.value_cant_be_more_than) + " 999.9", ShadowToast.getTextOfLatestToast());
        assertEquals("100", weight.getText().toString());
        profile.findViewById(R.id.saveChanges).performClick();
        String saved = profile.getString(R.string.record_saved);
        waitFor("the saved toast", () -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100.0, StandInServer.user("pat.h1w@example.com").get("weight").getAsDouble(), 0.0);
    }

    /** H2: the contact information is shown, and a changed address and country are saved and read back. */
    @Test
    public void contactInformationIsSavedAndReadBack() throws Exception {
        SignedInApp.signIn("pat.h2@example.com", "Secret#123");
        MyProfileContainerActivity profile = openCard(101);
        clickRow(profile, R.id.lv_my_profile_info, 1);
        waitFor("the email", () -> text(profile, R.id.email_et).equals("pat.h2@example.com"));

        ((EditText) profile.findViewById(R.id.addres1_et)).setText("12 Elm Street");
        ((EditText) profile.findViewById(R.id.city_et)).setText("Halifax");
        ((Spinner) profile.findViewById(R.id.country_spinner)).setSelection(1);
        profile.findViewById(R.id.saveButton).performClick();
        String saved = profile.getString(R.string.record_saved);
        waitFor("the saved toast", () -> saved.equals(ShadowToast.getTextOfLatestToast()));

        MyProfileContainerActivity again = openCard(101);
        clickRow(again, R.id.lv_my_profile_info, 1);
        waitFor("the saved city", () -> text(again, R.id.city_et).equals("Halifax"));
        assertEquals("12 Elm Street", text(again, R.id.addres1_et));
        assertEquals("Canada", ((Spinner) again.findViewById(R.id.country_spinner)).getSelectedItem());
    }

    /** H3: insurance details are saved and shown again. */
    @Test
    public void insuranceIsSavedAndReadBack() throws Exception {
        SignedInApp.signIn("pat.h3@example.com", "Secret#123");
        MyProfileContainerActivity profile = openCard(101);
        clickRow(profile, R.id.lv_my_profile_info, 2);
        ShadowLooper.idleMainLooper();
        waitFor("the insurance form", () -> profile.findViewById(R.id.insurance_name_et) != null);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        ((EditText) profile.findViewById(R.id.insurance_name_et)).setText("Blue Shield");
        ((EditText) profile.findViewById(R.id.plan_et)).setText("Gold");
        ((EditText) profile.findViewById(R.id.policy_number_et)).setText("P-778");
        profile.findViewById(R.id.saveButton).performClick();
        String saved = profile.getString(R.string.record_saved);
        waitFor("the saved toast", () -> saved.equals(ShadowToast.getTextOfLatestToast()));

        MyProfileContainerActivity again = openCard(101);
        clickRow(again, R.id.lv_my_profile_info, 2);
        waitFor("the saved insurer", () -> text(again, R.id.insurance_name_et).equals("Blue Shield"));
        assertEquals("Gold", text(again, R.id.plan_et));
        assertEquals("P-778", text(again, R.id.policy_number_et));
    }

    /** H4: medical details load; a surgical procedure added through the encounter form appears in the list. */
    @Test
    public void surgicalProcedureIsAddedToMedicalDetails() throws Exception {
        SignedInApp.signIn("pat.h4@example.com", "Secret#123");
        MyProfileContainerActivity profile = openCard(102);
        clickRow(profile, R.id.lv_my_profile_info, 0);
        ListView procedures = profile.findViewById(R.id.surgicalListView);
        waitFor("the procedure list", () -> procedures.getAdapter() != null);
        assertEquals(0, procedures.getAdapter().getCount());

        profile.findViewById(R.id.surgicalprocedure_addbutton).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) profile.findViewById(R.id.procedureEt)).setText("Appendectomy");
        ((EditText) profile.findViewById(R.id.doctorEt)).setText("Dr. Hale");
        profile.findViewById(R.id.save_button).performClick();
        waitFor("the new procedure", () -> procedures.getAdapter().getCount() == 1);
        View row = procedures.getAdapter().getView(0, null, procedures);
        assertEquals("Appendectomy", ((TextView) row.findViewById(R.id.dname)).getText().toString());
        assertEquals(profile.getString(R.string.record_saved), ShadowToast.getTextOfLatestToast());
    }

    /** H5: an allergy added through the allergy form is listed with its symptoms. */
    @Test
    public void allergyIsAddedToTheList() throws Exception {
        SignedInApp.signIn("pat.h5@example.com", "Secret#123");
        MyProfileContainerActivity profile = openCard(102);
        clickRow(profile, R.id.lv_my_profile_info, 1);
        ListView allergies = profile.findViewById(R.id.allergiesList);
        waitFor("the allergy list", () -> allergies.getAdapter() != null);
        assertEquals(0, allergies.getAdapter().getCount());

        profile.findViewById(R.id.addMoreAllergies).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) profile.findViewById(R.id.allergyNameEt)).setText("Peanuts");
        ((EditText) profile.findViewById(R.id.symptomsEt)).setText("Hives, Swelling");
        profile.findViewById(R.id.save_button).performClick();
        waitFor("the new allergy", () -> allergies.getAdapter().getCount() == 1);
        View row = allergies.getAdapter().getView(0, null, allergies);
        assertEquals("Peanuts", ((TextView) row.findViewById(R.id.alleryName)).getText().toString());
        assertEquals("Hives, Swelling", ((TextView) row.findViewById(R.id.allerySymptoms)).getText().toString());
    }

    /** H6: a family member added with a chronic condition is listed in the family history. */
    @Test
    public void familyMemberIsAddedToTheHistory() throws Exception {
        SignedInApp.signIn("pat.h6@example.com", "Secret#123");
        MyProfileContainerActivity profile = openCard(102);
        clickRow(profile, R.id.lv_my_profile_info, 2);
        waitFor("the empty history", () -> profile.findViewById(R.id.noDataAvailable).getVisibility() == View.VISIBLE);

        profile.findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();
        GridView conditions = profile.findViewById(R.id.gridview);
        waitFor("the conditions", () -> conditions.getAdapter() != null && conditions.getAdapter().getCount() == 3);
        ((EditText) profile.findViewById(R.id.familyMemberName)).setText("Father");
        conditions.getAdapter().getView(1, null, conditions).findViewById(R.id.checkBox).performClick();
        profile.findViewById(R.id.saveButton).performClick();
        ListView members = profile.findViewById(R.id.familymemberlist);
        waitFor("the new member", () -> members.getAdapter() != null && members.getAdapter().getCount() == 1);
        View row = members.getAdapter().getView(0, null, members);
        assertEquals("Father", ((TextView) row.findViewById(R.id.dname)).getText().toString());
        assertEquals("[\"Diabetes\"]", StandInServer.user("pat.h6@example.com").getAsJsonArray("family")
                .get(0).getAsJsonObject().get("chronicConditions").toString());
    }

    /** H7: a tobacco-use status chosen under social history is saved and shown again. */
    @Test
    public void tobaccoUseIsSavedAndShownAgain() throws Exception {
        SignedInApp.signIn("pat.h7@example.com", "Secret#123");
        Spinner status = openTobaccoUse();
        status.setSelection(2);
        ((View) status.getParent()).getRootView().findViewById(R.id.saveChanges).performClick();
        String saved = RuntimeEnvironment.getApplication().getString(R.string.record_saved);
        waitFor("the saved toast", () -> saved.equals(ShadowToast.getTextOfLatestToast()));

        Spinner again = openTobaccoUse();
        waitFor("the saved status", () -> "Former smoker".equals(again.getSelectedItem()));
    }

    /** Opens social history, then tobacco use, and waits for its status choices. */
    private static Spinner openTobaccoUse() throws Exception {
        MyProfileContainerActivity profile = openCard(102);
        clickRow(profile, R.id.lv_my_profile_info, 3);
        ListView social = profile.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SocialHistoryInfoTypeList).findFirst().get().getView().findViewById(R.id.lv_my_profile_info);
        social.performItemClick(social.getAdapter().getView(0, null, social), 0, 0);
        ShadowLooper.idleMainLooper();
        Spinner status = profile.findViewById(R.id.smoking_status_spinner);
        waitFor("the status choices", () -> status.getAdapter() != null && status.getAdapter().getCount() == 4);
        return status;
    }

    /** H8: a medical contact added to the care team is listed with its practice. */
    @Test
    public void medicalContactIsAddedToTheCareTeam() throws Exception {
        SignedInApp.signIn("pat.h8@example.com", "Secret#123");
        MyProfileContainerActivity profile = openCard(103);
        clickRow(profile, R.id.lv_my_profile_info, 0);
        waitFor("the empty list", () -> profile.findViewById(R.id.tv_header).getVisibility() == View.VISIBLE);

        profile.findViewById(R.id.addButton).performClick();
        ShadowLooper.idleMainLooper();
        Spinner country = profile.findViewById(R.id.country_spinner);
        waitFor("the countries", () -> country.getAdapter() != null);
        ((EditText) profile.findViewById(R.id.first_name)).setText("Gregory");
        ((EditText) profile.findViewById(R.id.last_name)).setText("House");
        ((EditText) profile.findViewById(R.id.mainpractice)).setText("Diagnostics");
        profile.findViewById(R.id.save_button).performClick();
        waitFor("the new contact", () -> {
            ListView l = profile.findViewById(R.id.listview);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 1;
        });
        ListView contacts = profile.findViewById(R.id.listview);
        View row = contacts.getAdapter().getView(0, null, contacts);
        assertEquals("Gregory House,Diagnostics", ((TextView) row.findViewById(R.id.tv)).getText().toString());
    }

    /** H9: a pharmacy found by name fills the form with its details and, saved, is listed. */
    @Test
    public void pharmacyFoundBySearchIsAdded() throws Exception {
        SignedInApp.signIn("pat.h9@example.com", "Secret#123");
        MyProfileContainerActivity profile = openCard(103);
        clickRow(profile, R.id.lv_my_profile_info, 1);
        waitFor("the empty list", () -> profile.findViewById(R.id.tv_header).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.addButton).performClick();
        ShadowLooper.idleMainLooper();
        AutoCompleteTextView name = profile.findViewById(R.id.pharmacyHospital_name);
        name.setText("corner");
        waitFor("the search result", () -> name.getAdapter() != null && name.getAdapter().getCount() == 1);
        name.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitFor("the pharmacy's city", () -> text(profile, R.id.city).equals("Springfield"));
        assertEquals("Corner Pharmacy", name.getText().toString());
        profile.findViewById(R.id.save_button).performClick();
        waitFor("the new pharmacy", () -> listed(profile, "Corner Pharmacy"));
    }

    /** H10: a hospital entered by hand is saved and listed. */
    @Test
    public void hospitalIsAdded() throws Exception {
        SignedInApp.signIn("pat.h10@example.com", "Secret#123");
        MyProfileContainerActivity profile = openCard(103);
        clickRow(profile, R.id.lv_my_profile_info, 2);
        waitFor("the empty list", () -> profile.findViewById(R.id.tv_header).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.addButton).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) profile.findViewById(R.id.pharmacyHospital_name)).setText("St. Mary Hospital");
        ((EditText) profile.findViewById(R.id.city)).setText("Boston");
        profile.findViewById(R.id.save_button).performClick();
        waitFor("the new hospital", () -> listed(profile, "St. Mary Hospital"));
    }

    /** Whether the care-team list on screen has exactly one row, showing this text. */
    static boolean listed(MyProfileContainerActivity activity, String shown) {
        ListView l = activity.findViewById(R.id.listview);
        return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 1
                && shown.equals(((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.tv)).getText().toString());
    }

    /** H11: a caregiver invited by email accepts the invitation and then shows among my caregivers. */
    @Test
    public void invitedCaregiverAcceptsAndIsListed() throws Exception {
        StandInServer.addUser("pat.h11@example.com", "Secret#123").addProperty("firstName", "Pat");
        StandInServer.user("pat.h11@example.com").addProperty("lastName", "Patient");
        StandInServer.addUser("carl.h11@example.com", "Secret#123").addProperty("firstName", "Carl");
        StandInServer.user("carl.h11@example.com").addProperty("lastName", "Carer");
        SignedInApp.signIn("pat.h11@example.com", "Secret#123");
        MyProfileContainerActivity profile = openCard(104);
        clickRow(profile, R.id.lv_my_profile_info, 0);
        ((EditText) profile.findViewById(R.id.firstname_et)).setText("Carl");
        ((EditText) profile.findViewById(R.id.lastname_et)).setText("Carer");
        ((EditText) profile.findViewById(R.id.email_et)).setText("carl.h11@example.com");
        profile.findViewById(R.id.inviteButton).performClick();
        String sent = profile.getString(R.string.mp_invite_success);
        waitFor("the invitation sent", () -> sent.equals(ShadowToast.getTextOfLatestToast()));

        SignedInApp.signIn("carl.h11@example.com", "Secret#123");
        MyProfileContainerActivity carer = openCard(104);
        clickRow(carer, R.id.lv_my_profile_info, 4);
        ListView invitations = carer.findViewById(R.id.managecaregiverlist);
        waitFor("the invitation", () -> invitations.getAdapter() != null && invitations.getAdapter().getCount() == 1);
        View row = invitations.getAdapter().getView(0, null, invitations);
        assertEquals("Pat Patient", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.confirm).performClick();
        waitFor("the answer saved", () -> profile.getString(R.string.record_saved).equals(ShadowToast.getTextOfLatestToast()));

        SignedInApp.signIn("pat.h11@example.com", "Secret#123");
        MyProfileContainerActivity again = openCard(104);
        clickRow(again, R.id.lv_my_profile_info, 2);
        ListView caregivers = again.findViewById(R.id.managecaregiverlist);
        waitFor("the caregiver", () -> caregivers.getAdapter() != null && caregivers.getAdapter().getCount() == 1);
        View carl = caregivers.getAdapter().getView(0, null, caregivers);
        assertEquals("Carl Carer", ((TextView) carl.findViewById(R.id.name)).getText().toString());
    }

    static String text(MyProfileContainerActivity activity, int id) {
        View v = activity.findViewById(id);
        return v == null ? "" : ((EditText) v).getText().toString();
    }
}
