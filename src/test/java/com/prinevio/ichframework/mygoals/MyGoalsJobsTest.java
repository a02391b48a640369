package com.prinevio.ichframework.mygoals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.SignedInApp.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.mygoals.base.MyGoalsContainerFragment;
import com.prinevio.ichframework.mygoals.ui.MyGoalListFragment;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SignedInApp;
import standin.server.CarePlanRoutes;
import standin.server.StandInServer;

/** The care plan / goals jobs (JOBS.md I), module 99 of the signed-in app's AppContainer. */
@RunWith(RobolectricTestRunner.class)
public class MyGoalsJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    private final List<ActivityController<AppContainer>> opened = new ArrayList<>();

    private AppContainer open(Intent intent) {
        ActivityController<AppContainer> c = Robolectric.buildActivity(AppContainer.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    @After
    public void closeApps() {
        for (ActivityController<AppContainer> c : opened) c.pause().stop().destroy();
    }

    static MyGoalsContainerFragment module(AppContainer app) {
        for (Fragment f : app.getSupportFragmentManager().getFragments()) if (f instanceof MyGoalsContainerFragment) return (MyGoalsContainerFragment) f;
        return null;
    }

    /** The view of a goal list tab ("todoGoals", the one the module opens on, "CompletedGoals", "laterGoals") while it is shown. */
    static View tab(AppContainer app, String goals) {
        if (module(app) == null) return null;
        for (Fragment tab : module(app).getChildFragmentManager().getFragments()) {
            if (tab instanceof MyGoalListFragment && tab.isResumed() && tab.getView() != null
                    && goals.equals(tab.getArguments().getString("param1"))) {
                return tab.getView();
            }
        }
        return null;
    }

    static View todoTab(AppContainer app) {
        return tab(app, "todoGoals");
    }

    static RecyclerView todoList(AppContainer app) {
        View tab = todoTab(app);
        return tab == null ? null : tab.findViewById(R.id.rcv);
    }

    static int rows(AppContainer app) {
        return rows(app, "todoGoals");
    }

    static int rows(AppContainer app, String goals) {
        View tab = tab(app, goals);
        RecyclerView list = tab == null ? null : tab.findViewById(R.id.rcv);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Asserts that a finger can hit the view (shown, with a size), then taps it. */
    static void tap(View v) {
        assertTrue(v + " shown with a size", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** I1: my goals lists the open tasks of the care plan the care team set. */
    @Test
    public void myGoalsListsTheOpenTasksOfMyCarePlan() throws Exception {
        Intent home = SignedInApp.signIn("pat.i1@example.com", "Secret#123");
        CarePlanRoutes.addCarePlan("pat.i1@example.com", "Hypertension", "Lower blood pressure",
                "Walk 30 minutes", "Check blood pressure");
        home.putExtra("module_id", 99);
        AppContainer app = open(home);
        waitFor("two goals", () -> rows(app) == 2);
        RecyclerView list = todoList(app);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Walk 30 minutes", ((TextView) list.getChildAt(0).findViewById(R.id.tvGoalTitle)).getText().toString());
    }

    /** I3: a goal marked done from its row leaves the to-do list, also when the module is opened again. */
    @Test
    public void goalMarkedDoneLeavesTheToDoList() throws Exception {
        Intent home = SignedInApp.signIn("pat.i3@example.com", "Secret#123");
        CarePlanRoutes.addCarePlan("pat.i3@example.com", "Diabetes", "Steady sugar", "Log glucose", "Eat breakfast");
        Intent again = new Intent(home);
        home.putExtra("module_id", 99);
        AppContainer app = open(home);
        waitFor("two goals", () -> rows(app) == 2);
        RecyclerView list = todoList(app);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.markAsComplete).performClick();
        View loading = todoTab(app).findViewById(R.id.pbar);
        waitFor("the status update", () -> loading.getVisibility() == View.GONE);

        again.putExtra("module_id", 99);
        AppContainer reopened = open(again);
        waitFor("one goal left", () -> rows(reopened) == 1);
    }

    /** Opens the details of the single to-do goal and waits for its notes. */
    static Dialog openGoalDetails(AppContainer app) throws InterruptedException {
        waitFor("the goal", () -> rows(app) == 1);
        RecyclerView list = todoList(app);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.itemContainer).performClick();
        ShadowLooper.idleMainLooper();
        Dialog details = ShadowDialog.getLatestDialog();
        waitFor("the notes loaded", () -> details.findViewById(R.id.pbar).getVisibility() == View.GONE);
        return details;
    }

    /**
     * I3: an open goal's details offer "Mark as done" and "Save for later"; marked done, the goal
     * offers "Reactivate" instead and is on the Completed tab when the user switches to it.
     */
    @Test
    public void goalMarkedDoneFromItsDetailsIsOnTheCompletedTab() throws Exception {
        Intent home = SignedInApp.signIn("pat.i3d@example.com", "Secret#123");
        JsonObject plan = CarePlanRoutes.addCarePlan("pat.i3d@example.com", "Diabetes", "Steady sugar", "Log glucose");
        home.putExtra("module_id", 99);
        AppContainer app = open(home);
        Dialog details = openGoalDetails(app);
        assertTrue(details.findViewById(R.id.btnSaveForLater).isShown());
        assertFalse(details.findViewById(R.id.btnReactivateGoal).isShown());
        tap(details.findViewById(R.id.btnMarkAsDone));
        JsonObject task = plan.getAsJsonArray("goals").get(0).getAsJsonObject().getAsJsonArray("tasks").get(0).getAsJsonObject();
        waitFor("the goal done on the server", () -> "complete".equals(task.get("status").getAsString()));
        waitFor("Reactivate offered", () -> details.findViewById(R.id.btnReactivateGoal).isShown());
        assertFalse(details.findViewById(R.id.btnSaveForLater).isShown());
        tap(details.findViewById(R.id.ivCross));

        tap(((TabLayout) ((ViewGroup) module(app).getView()).getChildAt(0)).getTabAt(0).view);
        waitFor("the goal on the Completed tab", () -> rows(app, "CompletedGoals") == 1);
    }

    /** I2: a note added from a goal's details is listed under the goal as the user's own. */
    @Test
    public void noteAddedToAGoalIsListed() throws Exception {
        Intent home = SignedInApp.signIn("pat.i2@example.com", "Secret#123");
        CarePlanRoutes.addCarePlan("pat.i2@example.com", "Asthma", "Breathe easier", "Use the inhaler");
        home.putExtra("module_id", 99);
        AppContainer app = open(home);
        Dialog details = openGoalDetails(app);
        details.findViewById(R.id.btnAddNote).performClick();
        ShadowLooper.idleMainLooper();
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.etAddNote)).setText("Used it twice today");
        String before = DateUtils.getTimeWithWeekDayStringFromServerFormat(DateUtils.getCurrentDateInServerFormat());
        add.findViewById(R.id.btnNoteSave).performClick();
        RecyclerView notes = details.findViewById(R.id.rvNotes);
        waitFor("the note listed", () -> notes.getAdapter() != null && notes.getAdapter().getItemCount() == 1);
        String after = DateUtils.getTimeWithWeekDayStringFromServerFormat(DateUtils.getCurrentDateInServerFormat());
        RecyclerView.ViewHolder row = notes.getAdapter().createViewHolder(notes, 0);
        notes.getAdapter().bindViewHolder(row, 0);
        assertEquals("Used it twice today", ((TextView) row.itemView.findViewById(R.id.tvUserNote)).getText().toString());
        assertEquals(app.getString(R.string.you), ((TextView) row.itemView.findViewById(R.id.tvUser)).getText().toString());
        String time = ((TextView) row.itemView.findViewById(R.id.tvTime)).getText().toString();
        assertTrue("note time " + time + " is now (" + before + ")", time.equals(before) || time.equals(after));
    }

    /** I2 rule: a blank note is refused with the app's message, the dialog stays open and nothing is posted. */
    @Test
    public void blankNoteIsRefused() throws Exception {
        Intent home = SignedInApp.signIn("pat.i2b@example.com", "Secret#123");
        JsonObject plan = CarePlanRoutes.addCarePlan("pat.i2b@example.com", "Asthma", "Breathe easier", "Use the inhaler");
        home.putExtra("module_id", 99);
        AppContainer app = open(home);
        Dialog details = openGoalDetails(app);
        details.findViewById(R.id.btnAddNote).performClick();
        ShadowLooper.idleMainLooper();
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.etAddNote)).setText("   ");
        add.findViewById(R.id.btnNoteSave).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Note should be not empty", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        assertEquals(View.GONE, details.findViewById(R.id.pbar).getVisibility());
        JsonObject task = plan.getAsJsonArray("goals").get(0).getAsJsonObject()
                .getAsJsonArray("tasks").get(0).getAsJsonObject();
        assertEquals(0, task.getAsJsonArray("comments").size());
    }
}
