package com.selbevan.MyProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.choose;
import static standin.SignedInApp.scrollAndTap;
import static standin.SignedInApp.waitFor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.activities.AddImmunizationActivity;
import com.selbevan.MyProfile.v2.ui.MyProfileContainerActivity;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import standin.SignedInApp;
import standin.server.HomeRoutes;
import standin.server.ProfileRoutes;
import standin.server.StandInServer;

/**
 * The "my profile" jobs: from the launcher through sign-in into the home screen, the
 * profile opened by its dashboard card, the menu card tapped (which starts MyProfileContainerActivity)
 * and the screen's row, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileJobsTest {

    private static final Set<String> CARDS = new HashSet<>();
    private static AppContainer home;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void closeHome() {
        SignedInApp.closeHome();
    }

    /** Signs the user in (a new account unless the server has it) and opens "my profile" from its dashboard card. */
    static void signIn(String user) throws Exception {
        if (StandInServer.user(user) == null) StandInServer.addUser(user, "Secret#123");
        if (CARDS.add(user)) HomeRoutes.addFocusCard(user, "Complete your profile", "Due today", "Profile");
        SignedInApp.closeHome();
        home = SignedInApp.home(user);
        SignedInApp.openCard(home, "Complete your profile");
    }

    /** Taps a card of the profile menu (personalprofilelayout...), shows the screen it starts and taps its row reading row (a string id). */
    static MyProfileContainerActivity open(int card, int row) throws Exception {
        scrollAndTap(home.findViewById(card));
        Intent started = shadowOf(home).getNextStartedActivity();
        // the screen started is the one in front: its window has the focus
        MyProfileContainerActivity screen = Robolectric.buildActivity(MyProfileContainerActivity.class, started).setup()
                .windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper();
        scrollAndTap(listRow(screen, screen.getString(row)));
        return screen;
    }

    /** Leaves the screen, as its back does at the top, and opens the card and row again. */
    static MyProfileContainerActivity reopen(Activity screen, int card, int row) throws Exception {
        screen.finish();
        return open(card, row);
    }

    /** The shown row of a list on screen that shows this text. */
    static View listRow(Activity screen, String text) {
        return SignedInApp.shownView(screen.getWindow().getDecorView(), v -> v.isShown() && v.getParent() instanceof AdapterView
                && shows(v, text));
    }

    /** The shown view that reads this text, in the window of the given view. */
    static View shownText(View inWindow, String text) {
        return SignedInApp.shownView(inWindow.getRootView(), v -> v.isShown() && v instanceof TextView
                && text.contentEquals(((TextView) v).getText()));
    }

    private static boolean shows(View v, String text) {
        return SignedInApp.shownView(v, t -> t instanceof TextView && text.contentEquals(((TextView) t).getText())) != null;
    }

    /** Answers the latest prompt's positive button. */
    static void confirm() {
        scrollAndTap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
    }

    static String text(Activity screen, int id) {
        View v = screen.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** Sends Carl Carer, at the given email, an invitation to be the user's caregiver from the invite screen. */
    static void inviteCarl(Activity profile, String email) {
        type(profile, R.id.firstname_et, "Carl");
        type(profile, R.id.lastname_et, "Carer");
        type(profile, R.id.email_et, email);
        scrollAndTap(profile.findViewById(R.id.inviteButton));
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static boolean toasted(int message) {
        return RuntimeEnvironment.getApplication().getString(message).equals(ShadowToast.getTextOfLatestToast());
    }

    /** The personal information screen shows the account's name; the language and race popups list their own choices; an edit is saved and shown again. */
    @Test
    public void personalInformationIsShownAndAnEditIsSaved() throws Exception {
        signIn("pat.h1@example.com");
        MyProfileContainerActivity profile = open(R.id.personalprofilelayout, R.string.personal_information);
        waitFor("the user name", () -> text(profile, R.id.username_et).equals("pat.h1@example.com"));
        pick(profile.findViewById(R.id.languageTextView), "Spanish");
        pick(profile.findViewById(R.id.raceTextView), "Asian");
        assertEquals("Spanish", text(profile, R.id.languageTextView));
        assertEquals("Asian", text(profile, R.id.raceTextView));
        type(profile, R.id.firstname_et, "Patricia");
        type(profile, R.id.lastname_et, "Moss");
        scrollAndTap(profile.findViewById(R.id.saveChanges));
        waitFor("the saved toast", () -> toasted(R.string.record_saved));

        MyProfileContainerActivity again = reopen(profile, R.id.personalprofilelayout, R.string.personal_information);
        waitFor("the saved name", () -> text(again, R.id.firstname_et).equals("Patricia"));
        assertEquals("Moss", text(again, R.id.lastname_et));
    }

    /** A password changed on personal information is not kept on the phone when the user did not ask to save it at sign-in. */
    @Test
    public void changedPasswordIsNotKeptUnlessSaved() throws Exception {
        signIn("pat.h1p@example.com");
        MyProfileContainerActivity profile = open(R.id.personalprofilelayout, R.string.personal_information);
        waitFor("the user name", () -> text(profile, R.id.username_et).equals("pat.h1p@example.com"));
        scrollAndTap(profile.findViewById(R.id.change_password));
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.oldPass)).setText("Secret#123");
        ((EditText) form.findViewById(R.id.newPass)).setText("Fresh#4567");
        ((EditText) form.findViewById(R.id.confirmPass)).setText("Fresh#4567");
        scrollAndTap(form.findViewById(R.id.saveButton));
        waitFor("the changed password", () -> "Your password has been changed.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserPreference.getUserData(profile).getPassword());
    }

    /** Opens a field's multiple-choice popup, checks the choice reading item in it and saves the popup. */
    private static void pick(View field, String item) {
        scrollAndTap(field);
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        scrollAndTap(shownText(popup, item));
        scrollAndTap(shownText(popup, popup.getContext().getString(R.string.save)));
    }

    /** A weight above the metric maximum is refused with the app's message; the over-limit value never reaches the server. */
    @Test
    public void weightAboveTheMaximumIsRefused() throws Exception {
        signIn("pat.h1w@example.com");
        MyProfileContainerActivity profile = open(R.id.personalprofilelayout, R.string.personal_information);
        waitFor("the user name", () -> text(profile, R.id.username_et).equals("pat.h1w@example.com"));
        type(profile, R.id.firstname_et, "Pat");
        type(profile, R.id.lastname_et, "Moss");
        EditText weight = profile.findViewById(R.id.weight_metric_et);
        scrollAndTap(weight);
        assertTrue(weight.hasFocus());
        weight.setText("1000");
        assertEquals(profile.getString(R.string.value_cant_be_more_than) + " 999.9", ShadowToast.getTextOfLatestToast());
        assertEquals("100", weight.getText().toString());
        scrollAndTap(profile.findViewById(R.id.saveChanges));
        waitFor("the saved toast", () -> toasted(R.string.record_saved));
        assertEquals(100.0, StandInServer.user("pat.h1w@example.com").get("weight").getAsDouble(), 0.0);
    }

    /** The screen recreated (a rotation) while the race popup is open shows the form again; its race is chosen and saved there. */
    @Test
    public void racePopupOpenOnRotationLeavesTheFormWorking() throws Exception {
        signIn("pat.h1r@example.com");
        scrollAndTap(home.findViewById(R.id.personalprofilelayout));
        ActivityController<MyProfileContainerActivity> screen = Robolectric.buildActivity(MyProfileContainerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        scrollAndTap(listRow(screen.get(), screen.get().getString(R.string.personal_information)));
        waitFor("the user name", () -> text(screen.get(), R.id.username_et).equals("pat.h1r@example.com"));
        scrollAndTap(screen.get().findViewById(R.id.raceTextView));
        MyProfileContainerActivity profile = screen.recreate().get();
        waitFor("the user name again", () -> text(profile, R.id.username_et).equals("pat.h1r@example.com"));
        pick(profile.findViewById(R.id.raceTextView), "Asian");
        assertEquals("Asian", text(profile, R.id.raceTextView));
    }

    /** A changed address, country and the state typed for it are saved and shown again on reopening. */
    @Test
    public void contactInformationIsSavedAndReadBack() throws Exception {
        signIn("pat.h2@example.com");
        MyProfileContainerActivity profile = open(R.id.personalprofilelayout, R.string.contact_information);
        waitFor("the email", () -> text(profile, R.id.email_et).equals("pat.h2@example.com"));
        type(profile, R.id.addres1_et, "12 Elm Street");
        type(profile, R.id.city_et, "Halifax");
        choose(profile.findViewById(R.id.country_spinner), "Canada");
        type(profile, R.id.state_tv, "Nova Scotia");
        scrollAndTap(profile.findViewById(R.id.saveButton));
        waitFor("the saved toast", () -> toasted(R.string.record_saved));

        MyProfileContainerActivity again = reopen(profile, R.id.personalprofilelayout, R.string.contact_information);
        waitFor("the saved city", () -> text(again, R.id.city_et).equals("Halifax"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("12 Elm Street", text(again, R.id.addres1_et));
        assertEquals("Canada", ((Spinner) again.findViewById(R.id.country_spinner)).getSelectedItem());
        assertEquals("Nova Scotia", text(again, R.id.state_tv));
    }

    /** The saved insurance is shown; changed details are saved and shown again. */
    @Test
    public void insuranceIsSavedAndReadBack() throws Exception {
        signIn("pat.h3@example.com");
        StandInServer.user("pat.h3@example.com").add("insurance", saved("primaryInsurance", "Aetna"));
        MyProfileContainerActivity profile = open(R.id.personalprofilelayout, R.string.insurance_information);
        // the form fills every field when its load answers: typing before that would be undone
        waitFor("the saved insurer", () -> text(profile, R.id.insurance_name_et).equals("Aetna"));
        type(profile, R.id.insurance_name_et, "Blue Shield");
        type(profile, R.id.plan_et, "Gold");
        type(profile, R.id.policy_number_et, "P-778");
        scrollAndTap(profile.findViewById(R.id.saveButton));
        waitFor("the saved toast", () -> toasted(R.string.record_saved));

        MyProfileContainerActivity again = reopen(profile, R.id.personalprofilelayout, R.string.insurance_information);
        waitFor("the saved insurer", () -> text(again, R.id.insurance_name_et).equals("Blue Shield"));
        assertEquals("Gold", text(again, R.id.plan_et));
        assertEquals("P-778", text(again, R.id.policy_number_et));
    }

    /** The primary disease and a chronic condition are chosen, saved and shown in the medical details. */
    @Test
    public void primaryDiseaseAndChronicConditionAreSaved() throws Exception {
        signIn("pat.h4@example.com");
        MyProfileContainerActivity profile = open(R.id.medicalHistoryLayout, R.string.medical_history);
        waitFor("the medical details loaded", () -> !text(profile, R.id.cancerType).isEmpty());
        assertNull("a detail reads null", SignedInApp.shownView(profile.getWindow().getDecorView(), v -> v.isShown()
                && v instanceof TextView && ((TextView) v).getText().toString().contains("null")));
        scrollAndTap(profile.findViewById(R.id.primaryDiseaseLayout));
        waitFor("the diseases to choose from", () -> profile.findViewById(R.id.gridview) != null);
        scrollAndTap(shownText(profile.findViewById(R.id.gridview), "Diabetes"));
        scrollAndTap(profile.findViewById(R.id.save_button));
        waitFor("the primary disease", () -> text(profile, R.id.primaryDiseaseTv).equals("Diabetes"));
        assertEquals(View.GONE, profile.findViewById(R.id.cancerStage).getVisibility());

        scrollAndTap(profile.findViewById(R.id.secondaryDiseaseLayout));
        scrollAndTap(shownText(profile.findViewById(R.id.gridview), "Asthma"));
        scrollAndTap(profile.findViewById(R.id.save_button));
        waitFor("the chronic condition", () -> text(profile, R.id.secondaryDiseaseTv).equals("Asthma"));
        assertEquals("Diabetes", text(profile, R.id.primaryDiseaseTv));
    }

    /** An immunization added with its date is listed in the medical details. */
    @Test
    public void immunizationIsAdded() throws Exception {
        signIn("pat.h4i@example.com");
        MyProfileContainerActivity profile = open(R.id.medicalHistoryLayout, R.string.medical_history);
        scrollAndTap(profile.findViewById(R.id.iv_immunization_edit));
        Intent started = shadowOf(profile).getNextStartedActivity();
        AddImmunizationActivity add = Robolectric.buildActivity(AddImmunizationActivity.class, started).setup().get();
        type(add, R.id.immunizationNameEt, "Tetanus");
        scrollAndTap(add.findViewById(R.id.immunizationDateEt));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2025, 2, 14);
        scrollAndTap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        scrollAndTap(add.findViewById(R.id.save_button));
        waitFor("the immunization saved", add::isFinishing);

        shadowOf(profile).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        View header = profile.findViewById(R.id.headerLayout);
        scrollAndTap(header);
        waitFor("the immunization listed", () -> shownText(header, "Tetanus") != null);
        assertNotNull(shownText(header, "Mar 14, 2025"));
    }

    /** A surgical procedure is added through the encounter form, changed, and deleted. */
    @Test
    public void surgicalProcedureIsAddedEditedAndDeleted() throws Exception {
        signIn("pat.h4s@example.com");
        MyProfileContainerActivity profile = open(R.id.medicalHistoryLayout, R.string.medical_history);
        scrollAndTap(profile.findViewById(R.id.surgicalprocedure_addbutton));
        type(profile, R.id.procedureEt, "Appendectomy");
        type(profile, R.id.doctorEt, "Dr. Hale");
        scrollAndTap(profile.findViewById(R.id.save_button));
        waitFor("the saved toast", () -> toasted(R.string.record_saved));
        scrollAndTap(profile.findViewById(R.id.surgicalLayout));
        waitFor("the new procedure", () -> listRow(profile, "Appendectomy") != null);

        scrollAndTap(listRow(profile, "Appendectomy"));
        waitFor("the procedure's form", () -> text(profile, R.id.procedureEt).equals("Appendectomy"));
        type(profile, R.id.procedureEt, "Tonsillectomy");
        scrollAndTap(profile.findViewById(R.id.save_button));
        waitFor("the changed procedure", () -> listRow(profile, "Tonsillectomy") != null);
        assertEquals("Tonsillectomy", StandInServer.user("pat.h4s@example.com").getAsJsonArray("procedures")
                .get(0).getAsJsonObject().get("procedure").getAsString());

        scrollAndTap(listRow(profile, "Tonsillectomy"));
        scrollAndTap(profile.findViewById(R.id.deleteButton));
        confirm();
        waitFor("the procedure deleted", () -> StandInServer.user("pat.h4s@example.com").getAsJsonArray("procedures").size() == 0);
        waitFor("the list emptied", () -> listRow(profile, "Tonsillectomy") == null);
    }

    /** An allergy added through the allergy form is listed with its symptoms. */
    @Test
    public void allergyIsAddedToTheList() throws Exception {
        signIn("pat.h5@example.com");
        MyProfileContainerActivity profile = open(R.id.medicalHistoryLayout, R.string.allergies);
        scrollAndTap(profile.findViewById(R.id.addMoreAllergies));
        type(profile, R.id.allergyNameEt, "Peanuts");
        type(profile, R.id.symptomsEt, "Hives, Swelling");
        scrollAndTap(profile.findViewById(R.id.save_button));
        waitFor("the new allergy", () -> listRow(profile, "Peanuts") != null);
        assertNotNull(shownText(listRow(profile, "Peanuts"), "Hives, Swelling"));
    }

    /** A family member added with a chronic condition is listed in the family history. */
    @Test
    public void familyMemberIsAddedToTheHistory() throws Exception {
        signIn("pat.h6@example.com");
        MyProfileContainerActivity profile = open(R.id.medicalHistoryLayout, R.string.family_history);
        waitFor("the empty history", () -> profile.findViewById(R.id.noDataAvailable).isShown());
        scrollAndTap(profile.findViewById(R.id.save_button));
        waitFor("the conditions", () -> shownText(profile.findViewById(R.id.gridview), "Diabetes") != null);
        type(profile, R.id.familyMemberName, "Father");
        scrollAndTap(shownText(profile.findViewById(R.id.gridview), "Diabetes"));
        scrollAndTap(profile.findViewById(R.id.saveButton));
        waitFor("the new member", () -> listRow(profile, "Father") != null);
        assertEquals("[\"Diabetes\"]", StandInServer.user("pat.h6@example.com").getAsJsonArray("family")
                .get(0).getAsJsonObject().get("chronicConditions").toString());
    }

    /** A tobacco-use status chosen under social history is saved and shown again. */
    @Test
    public void tobaccoUseIsSavedAndShownAgain() throws Exception {
        signIn("pat.h7@example.com");
        StandInServer.user("pat.h7@example.com").add("tobacco", saved("status", "Never smoker"));
        MyProfileContainerActivity profile = openTobaccoUse(null, "Never smoker");
        choose(profile.findViewById(R.id.smoking_status_spinner), "Former smoker");
        scrollAndTap(profile.findViewById(R.id.saveChanges));
        waitFor("the saved toast", () -> toasted(R.string.record_saved));

        openTobaccoUse(profile, "Former smoker");
    }

    /** Opens social history, then tobacco use, and waits for the saved status to show (set when the screen's last load answers). */
    private static MyProfileContainerActivity openTobaccoUse(Activity previous, String saved) throws Exception {
        MyProfileContainerActivity profile = previous == null ? open(R.id.medicalHistoryLayout, R.string.social_history)
                : reopen(previous, R.id.medicalHistoryLayout, R.string.social_history);
        scrollAndTap(listRow(profile, profile.getString(R.string.tobacco_use)));
        waitFor("the saved status", () -> {
            Spinner status = profile.findViewById(R.id.smoking_status_spinner);
            return status != null && saved.equals(status.getSelectedItem());
        });
        return profile;
    }

    /** A section of saved data as the server keeps it for a user. */
    private static JsonObject saved(String key, String value) {
        JsonObject section = new JsonObject();
        section.addProperty(key, value);
        return section;
    }

    /** A medical contact added to the care team is listed with its practice and opens with its details (a non-US state kept). */
    @Test
    public void medicalContactIsAddedAndOpened() throws Exception {
        signIn("pat.h8@example.com");
        MyProfileContainerActivity profile = open(R.id.careteamlayout, R.string.my_medical_contacts);
        waitFor("the empty list", () -> profile.findViewById(R.id.tv_header).isShown());
        scrollAndTap(profile.findViewById(R.id.addButton));
        waitFor("the countries", () -> ((Spinner) profile.findViewById(R.id.country_spinner)).getAdapter() != null);
        type(profile, R.id.first_name, "Gregory");
        type(profile, R.id.last_name, "House");
        type(profile, R.id.mainpractice, "Diagnostics");
        waitFor("the countries", () -> ((Spinner) profile.findViewById(R.id.country_spinner)).getAdapter() != null);
        choose(profile.findViewById(R.id.country_spinner), "Canada");
        type(profile, R.id.state, "Ontario");
        scrollAndTap(profile.findViewById(R.id.save_button));
        waitFor("the new contact", () -> listRow(profile, "Gregory House,Diagnostics") != null);

        scrollAndTap(listRow(profile, "Gregory House,Diagnostics"));
        waitFor("the contact's details", () -> text(profile, R.id.first_name).equals("Gregory"));
        assertEquals("Canada", ((Spinner) profile.findViewById(R.id.country_spinner)).getSelectedItem());
        assertEquals("Diagnostics", text(profile, R.id.mainpractice));
        assertEquals("Ontario", text(profile, R.id.state));
    }

    /** After a medical contact is deleted, the contact listed in its place opens with its own details. */
    @Test
    public void contactListedAfterADeleteOpensItsOwnDetails() throws Exception {
        signIn("pat.h8d@example.com");
        StandInServer.user("pat.h8d@example.com").add("contacts", new Gson().fromJson("[{id:'c1',firstName:'Gregory',"
                + "lastName:'House',mainPractice:['Diagnostics']},{id:'c2',firstName:'James',lastName:'Wilson',mainPractice:['Oncology']}]", JsonArray.class));
        MyProfileContainerActivity profile = open(R.id.careteamlayout, R.string.my_medical_contacts);
        waitFor("the contacts", () -> listRow(profile, "Gregory House,Diagnostics") != null);
        scrollAndTap(listRow(profile, "Gregory House,Diagnostics").findViewById(R.id.close));
        scrollAndTap(shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), profile.getString(R.string.yes)));
        waitFor("the contact deleted", () -> listRow(profile, "Gregory House,Diagnostics") == null);
        scrollAndTap(listRow(profile, "James Wilson,Oncology"));
        waitFor("the remaining contact's details", () -> text(profile, R.id.first_name).equals("James"));
    }

    /** A pharmacy found by name fills the form with its details; saved, it is listed and opens with them. */
    @Test
    public void pharmacyFoundBySearchIsAddedAndOpened() throws Exception {
        signIn("pat.h9@example.com");
        MyProfileContainerActivity profile = open(R.id.careteamlayout, R.string.my_pharmacies);
        waitFor("the empty list", () -> profile.findViewById(R.id.tv_header).isShown());
        scrollAndTap(profile.findViewById(R.id.addButton));
        AutoCompleteTextView name = profile.findViewById(R.id.pharmacyHospital_name);
        scrollAndTap(name);
        name.setText("corner");
        waitFor("the places found", () -> name.getAdapter() != null);
        // the field opens its list when its filter finds places, unless its window reports itself
        // gone, as the host's windows do: it is opened as the field itself opens it
        name.showDropDown();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        scrollAndTap(shownText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Corner Pharmacy"));
        waitFor("the pharmacy's city", () -> text(profile, R.id.city).equals("Springfield"));
        scrollAndTap(profile.findViewById(R.id.save_button));
        waitFor("the new pharmacy", () -> listRow(profile, "Corner Pharmacy") != null);

        scrollAndTap(listRow(profile, "Corner Pharmacy"));
        waitFor("the pharmacy's details", () -> text(profile, R.id.address1).equals("1 Main Street"));
        assertEquals("Springfield", text(profile, R.id.city));
    }

    /** A hospital entered by hand is saved under the name typed and listed; its details open (a non-US state kept). */
    @Test
    public void hospitalIsAddedAndOpened() throws Exception {
        signIn("pat.h10@example.com");
        MyProfileContainerActivity profile = open(R.id.careteamlayout, R.string.my_hospitals);
        waitFor("the empty list", () -> profile.findViewById(R.id.tv_header).isShown());
        scrollAndTap(profile.findViewById(R.id.addButton));
        EditText name = profile.findViewById(R.id.pharmacyHospital_name);
        assertEquals("", name.getText().toString());
        name.append("St. Mary Hospital");
        type(profile, R.id.city, "Toronto");
        waitFor("the countries", () -> ((Spinner) profile.findViewById(R.id.country_spinner)).getAdapter() != null);
        choose(profile.findViewById(R.id.country_spinner), "Canada");
        type(profile, R.id.state, "Ontario");
        scrollAndTap(profile.findViewById(R.id.save_button));
        waitFor("the new hospital", () -> listRow(profile, "St. Mary Hospital") != null);

        scrollAndTap(listRow(profile, "St. Mary Hospital"));
        waitFor("the hospital's details", () -> text(profile, R.id.city).equals("Toronto"));
        assertEquals("St. Mary Hospital", text(profile, R.id.pharmacyHospital_name));
        assertEquals("Ontario", text(profile, R.id.state));
    }

    /**
     * An invited caregiver shows among my pending requests and, invited, among theirs; accepting
     * it there makes them my caregiver, and I can remove them.
     */
    @Test
    public void invitedCaregiverAcceptsAndIsRemoved() throws Exception {
        StandInServer.addUser("pat.h11@example.com", "Secret#123").addProperty("firstName", "Pat");
        StandInServer.user("pat.h11@example.com").addProperty("lastName", "Patient");
        StandInServer.addUser("carl.h11@example.com", "Secret#123").addProperty("firstName", "Carl");
        StandInServer.user("carl.h11@example.com").addProperty("lastName", "Carer");
        signIn("pat.h11@example.com");
        MyProfileContainerActivity profile = open(R.id.caregivermanagementlayout, R.string.mp_invite_caretaker_str);
        inviteCarl(profile, "carl.h11@example.com");
        waitFor("the invitation sent", () -> toasted(R.string.mp_invite_success));
        MyProfileContainerActivity pending = reopen(profile, R.id.caregivermanagementlayout, R.string.mp_pending_requeset_str);
        waitFor("the pending requests", () -> listRow(pending, pending.getString(R.string.mp_invites_sent)) != null);
        scrollAndTap(listRow(pending, pending.getString(R.string.mp_invites_sent)));
        waitFor("the sent invitation", () -> listRow(pending, "carl.h11@example.com") != null);

        signIn("carl.h11@example.com");
        MyProfileContainerActivity carer = open(R.id.caregivermanagementlayout, R.string.mp_pending_requeset_str);
        waitFor("the pending requests", () -> listRow(carer, carer.getString(R.string.mp_caregiver_requests_received)) != null);
        scrollAndTap(listRow(carer, carer.getString(R.string.mp_caregiver_requests_received)));
        waitFor("the request received", () -> listRow(carer, "Pat Patient") != null);
        scrollAndTap(listRow(carer, "Pat Patient").findViewById(R.id.confirm));
        waitFor("the request accepted", () -> toasted(R.string.record_updated_succesfully));

        signIn("pat.h11@example.com");
        MyProfileContainerActivity mine = open(R.id.caregivermanagementlayout, R.string.mp_manage_caretaker_str);
        waitFor("the caregiver", () -> listRow(mine, "Carl Carer") != null);
        scrollAndTap(listRow(mine, "Carl Carer").findViewById(R.id.cross));
        confirm();
        waitFor("the caregiver removed", () -> listRow(mine, "Carl Carer") == null);
        assertEquals(0, StandInServer.user("pat.h11@example.com").getAsJsonArray("caregivers").size());
    }

    /** A caregiver invited a second time, while the first invitation is unanswered, is refused and the server's reason shown. */
    @Test
    public void repeatedCaregiverInvitationIsRefused() throws Exception {
        signIn("pat.h13@example.com");
        MyProfileContainerActivity profile = open(R.id.caregivermanagementlayout, R.string.mp_invite_caretaker_str);
        for (int i = 0; i < 2; i++) {
            inviteCarl(profile, "carl.h13@example.com");
            if (i == 0) waitFor("the invitation sent", () -> toasted(R.string.mp_invite_success));
        }
        waitFor("the refusal", () -> "You have already invited this person.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Of two invitations received, one is withdrawn by its sender while the screen lists it: accepting
     * that one fails and it stays listed; accepting the other removes it.
     */
    @Test
    public void invitationWhoseAcceptFailsStaysListed() throws Exception {
        for (String[] sender : new String[][]{{"pat.h12@example.com", "Pat"}, {"quinn.h12@example.com", "Quinn"}}) {
            StandInServer.addUser(sender[0], "Secret#123").addProperty("firstName", sender[1]);
            StandInServer.user(sender[0]).addProperty("lastName", "Sender");
            signIn(sender[0]);
            MyProfileContainerActivity profile = open(R.id.caregivermanagementlayout, R.string.mp_invite_caretaker_str);
            inviteCarl(profile, "carl.h12@example.com");
            waitFor("the invitation sent", () -> toasted(R.string.mp_invite_success));
        }
        signIn("carl.h12@example.com");
        MyProfileContainerActivity carer = open(R.id.caregivermanagementlayout, R.string.mp_invitation);
        waitFor("the invitations", () -> listRow(carer, "Pat Sender") != null && listRow(carer, "Quinn Sender") != null);
        ProfileRoutes.withdrawInvitations("pat.h12@example.com");
        scrollAndTap(listRow(carer, "Pat Sender").findViewById(R.id.confirm));
        scrollAndTap(listRow(carer, "Quinn Sender").findViewById(R.id.confirm));
        waitFor("the accepted invitation removed", () -> toasted(R.string.record_saved) && listRow(carer, "Quinn Sender") == null);
        assertNotNull("the invitation not accepted is still listed", listRow(carer, "Pat Sender"));
    }
}
