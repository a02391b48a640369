package com.selbevan.MyProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selbevan.MyProfile.v2.ui.MyProfileContainerActivity;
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

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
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

    static String text(MyProfileContainerActivity activity, int id) {
        View v = activity.findViewById(id);
        return v == null ? "" : ((EditText) v).getText().toString();
    }
}
