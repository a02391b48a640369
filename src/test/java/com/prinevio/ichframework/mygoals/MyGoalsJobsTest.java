package com.prinevio.ichframework.mygoals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.tap;
import static standin.SignedInApp.waitFor;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.mygoals.base.MyGoalsContainerFragment;
import com.prinevio.ichframework.mygoals.ui.MyGoalListFragment;
import com.prinevio.ichframework.planofcare.view.add_task.AddTaskOfTaskManagerActivity;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

import standin.SignedInApp;
import standin.server.CarePlanRoutes;
import standin.server.StandInServer;

/** The care plan / goals jobs, module 99 of the signed-in app's AppContainer. */
@RunWith(RobolectricTestRunner.class)
public class MyGoalsJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void closeApp() {
        SignedInApp.closeHome();
    }

    /** The user's home screen, from the launcher, with my goals opened by its drawer row. */
    static AppContainer myGoals(String user) throws InterruptedException {
        AppContainer app = SignedInApp.home(user);
        SignedInApp.openFromDrawer(app, "My Goals");
        return app;
    }

    static MyGoalsContainerFragment module(AppContainer app) {
        for (Fragment f : app.getSupportFragmentManager().getFragments()) if (f instanceof MyGoalsContainerFragment) return (MyGoalsContainerFragment) f;
        return null;
    }

    /** The goal list of a tab ("todoGoals", the one the module opens on, "CompletedGoals", "laterGoals") while it is shown. */
    static RecyclerView list(AppContainer app, String goals) {
        if (module(app) == null) return null;
        for (Fragment tab : module(app).getChildFragmentManager().getFragments()) {
            if (tab instanceof MyGoalListFragment && tab.isResumed() && tab.getView() != null
                    && goals.equals(tab.getArguments().getString("param1"))) {
                return tab.getView().findViewById(R.id.rcv);
            }
        }
        return null;
    }

    /** The goals a tab shows: its list's laid-out rows (none while the tab says it has none). */
    static int rows(AppContainer app, String goals) {
        RecyclerView list = list(app, goals);
        return list == null || list.getAdapter() == null ? -1 : list.isShown() ? list.getChildCount() : 0;
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.tvGoalTitle)).getText().toString();
    }

    /** My goals lists the open tasks of the care plan the care team set. */
    @Test
    public void myGoalsListsTheOpenTasksOfMyCarePlan() throws Exception {
        StandInServer.addUser("pat.i1@example.com", "Secret#123");
        CarePlanRoutes.addCarePlan("pat.i1@example.com", "Hypertension", "Lower blood pressure",
                "Walk 30 minutes", "Check blood pressure");
        AppContainer app = myGoals("pat.i1@example.com");
        waitFor("two goals", () -> rows(app, "todoGoals") == 2);
        assertEquals("Walk 30 minutes", title(list(app, "todoGoals").getChildAt(0)));
    }

    /** Taps the single to-do goal and waits for its details and notes. */
    static Dialog openGoalDetails(AppContainer app) throws InterruptedException {
        waitFor("the goal", () -> rows(app, "todoGoals") == 1);
        tap(list(app, "todoGoals").getChildAt(0));
        Dialog details = ShadowDialog.getLatestDialog();
        waitFor("the notes loaded", () -> details.findViewById(R.id.pbar).getVisibility() == View.GONE);
        return details;
    }

    /**
     * An open goal's details offer "Mark as done" and "Save for later"; marked done, the goal
     * offers "Reactivate" instead, leaves the to-do list and is on the Completed tab when the user
     * switches to it.
     */
    @Test
    public void goalMarkedDoneIsOnTheCompletedTab() throws Exception {
        StandInServer.addUser("pat.i3@example.com", "Secret#123");
        JsonObject plan = CarePlanRoutes.addCarePlan("pat.i3@example.com", "Diabetes", "Steady sugar", "Log glucose");
        AppContainer app = myGoals("pat.i3@example.com");
        Dialog details = openGoalDetails(app);
        assertTrue(details.findViewById(R.id.btnSaveForLater).isShown());
        assertFalse(details.findViewById(R.id.btnReactivateGoal).isShown());
        tap(details.findViewById(R.id.btnMarkAsDone));
        JsonObject task = plan.getAsJsonArray("goals").get(0).getAsJsonObject().getAsJsonArray("tasks").get(0).getAsJsonObject();
        waitFor("the goal done on the server", () -> "complete".equals(task.get("status").getAsString()));
        waitFor("Reactivate offered", () -> details.findViewById(R.id.btnReactivateGoal).isShown());
        assertFalse(details.findViewById(R.id.btnSaveForLater).isShown());
        tap(details.findViewById(R.id.ivCross));
        waitFor("the to-do list emptied", () -> rows(app, "todoGoals") == 0);

        tap(((TabLayout) ((ViewGroup) module(app).getView()).getChildAt(0)).getTabAt(0).view);
        waitFor("the goal on the Completed tab", () -> rows(app, "CompletedGoals") == 1);
        assertEquals("Log glucose", title(list(app, "CompletedGoals").getChildAt(0)));
    }

    /** A to-do row's own "not yet done" action saves the goal for later: the row shows the saved icon, not the done one. */
    @Test
    public void rowNotYetDoneSavesTheGoalForLater() throws Exception {
        StandInServer.addUser("pat.i3n@example.com", "Secret#123");
        JsonObject plan = CarePlanRoutes.addCarePlan("pat.i3n@example.com", "Diabetes", "Steady sugar", "Log glucose");
        AppContainer app = myGoals("pat.i3n@example.com");
        waitFor("the goal", () -> rows(app, "todoGoals") == 1);
        View row = list(app, "todoGoals").getChildAt(0);
        SignedInApp.swipeLeft(row.findViewById(R.id.lyt_container));
        tap(row.findViewById(R.id.markAsNotDone));
        JsonObject task = plan.getAsJsonArray("goals").get(0).getAsJsonObject().getAsJsonArray("tasks").get(0).getAsJsonObject();
        waitFor("the goal saved for later on the server", () -> "inactive".equals(task.get("status").getAsString()));
        Supplier<Integer> icon = () -> shadowOf(((ImageView) list(app, "todoGoals").getChildAt(0).findViewById(R.id.ivGoal)).getDrawable()).getCreatedFromResId();
        waitFor("the row redrawn", () -> icon.get() != R.drawable.ic_cigna_goal_open);
        assertEquals(R.drawable.ic_cigna_goal_saved, (int) icon.get());
    }

    /** Taps "add note" in the goal's details, types the note and taps save. */
    static Dialog addNote(Dialog details, String text) {
        tap(details.findViewById(R.id.btnAddNote));
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.etAddNote)).setText(text);
        tap(add.findViewById(R.id.btnNoteSave));
        return add;
    }

    /** A note added from a goal's details is listed under the goal as the user's own, at the time it was added. */
    @Test
    public void noteAddedToAGoalIsListed() throws Exception {
        StandInServer.addUser("pat.i2@example.com", "Secret#123");
        CarePlanRoutes.addCarePlan("pat.i2@example.com", "Asthma", "Breathe easier", "Use the inhaler");
        Dialog details = openGoalDetails(myGoals("pat.i2@example.com"));
        String before = DateUtils.getTimeWithWeekDayStringFromServerFormat(DateUtils.getCurrentDateInServerFormat());
        addNote(details, "Used it twice today");
        RecyclerView notes = details.findViewById(R.id.rvNotes);
        waitFor("the note listed", () -> notes.isShown() && notes.getChildCount() == 1);
        String after = DateUtils.getTimeWithWeekDayStringFromServerFormat(DateUtils.getCurrentDateInServerFormat());
        View row = notes.getChildAt(0);
        assertEquals("Used it twice today", ((TextView) row.findViewById(R.id.tvUserNote)).getText().toString());
        assertEquals(details.getContext().getString(R.string.you), ((TextView) row.findViewById(R.id.tvUser)).getText().toString());
        String time = ((TextView) row.findViewById(R.id.tvTime)).getText().toString();
        assertTrue("note time " + time + " is now (" + before + ")", time.equals(before) || time.equals(after));
    }

    /** A blank note is refused with the app's message, the dialog stays open and nothing is posted. */
    @Test
    public void blankNoteIsRefused() throws Exception {
        StandInServer.addUser("pat.i2b@example.com", "Secret#123");
        JsonObject plan = CarePlanRoutes.addCarePlan("pat.i2b@example.com", "Asthma", "Breathe easier", "Use the inhaler");
        Dialog details = openGoalDetails(myGoals("pat.i2b@example.com"));
        Dialog add = addNote(details, "   ");
        assertEquals("Note should be not empty", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        assertEquals(View.GONE, details.findViewById(R.id.pbar).getVisibility());
        JsonObject task = plan.getAsJsonArray("goals").get(0).getAsJsonObject()
                .getAsJsonArray("tasks").get(0).getAsJsonObject();
        assertEquals(0, task.getAsJsonArray("comments").size());
    }

    /** The task manager's add-task form opens, and its attachment row offers to take a photo. */
    @Test
    public void addTaskFormOffersAnAttachment() {
        AddTaskOfTaskManagerActivity form = Robolectric.buildActivity(AddTaskOfTaskManagerActivity.class).setup().get();
        tap(form.findViewById(R.id.txtAttachment));
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        assertEquals(form.getString(R.string.take_photo), ((AlertDialog) choice).getListView().getAdapter().getItem(0));
    }
}
