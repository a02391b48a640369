package com.prinevio.ichframework.healthtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerQueDetailsActivity;
import com.prinevio.ichframework.healthtracker.view.fragment.HealthTrackerMainFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.ModuleHost;
import standin.SignedInApp;
import standin.server.StandInServer;

/** The health-tracker jobs (JOBS.md §D, module 101) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HealthTrackerJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    static ModuleHost open(int moduleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleHost.class).putExtra("module_id", moduleId);
        return Robolectric.buildActivity(ModuleHost.class, intent).setup().get();
    }

    /**
     * D1: module 101 lists the day's question sets from the server (General tab); a set opens its questions, and
     * answering them and pressing Next saves them on the server, which then lists the set as answered.
     */
    @Test
    public void answeringTheDaysQuestionsSavesThem() throws Exception {
        SignedInApp.signIn("hank@example.com", "Secret#123");
        ModuleHost host = open(101);
        RecyclerView list = host.findViewById(R.id.symptom_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_container).performClick();
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(HealthTrackerQueDetailsActivity.class.getName(), details.getComponent().getClassName());
        HealthTrackerQueDetailsActivity answer = Robolectric.buildActivity(HealthTrackerQueDetailsActivity.class, details).setup().get();
        ShadowLooper.idleMainLooper();
        answer.findViewById(R.id.yes_btn).performClick();
        answer.findViewById(R.id.next_btn).performClick();
        waitFor(answer::isFinishing);
        assertEquals(answer.getString(R.string.data_saved_sucessfully_), ShadowToast.getTextOfLatestToast());

        Object shown = HealthTrackerMainFragment.generalList;
        open(101);
        waitFor(() -> HealthTrackerMainFragment.generalList != shown);
        assertTrue(HealthTrackerMainFragment.generalList.get(0).isAnswer());
    }

    /** D8: module 101 shows the health-tracker disclaimer of a user who has not accepted it; accepting it is recorded. */
    @Test
    public void acceptingTheHealthTrackerDisclaimerRecordsIt() throws Exception {
        SignedInApp.signIn("dora@example.com", "Secret#123");
        open(101);
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        disclaimer.findViewById(R.id.buttonAccept).performClick();
        waitFor(() -> !UserPreference.getUserData(RuntimeEnvironment.getApplication()).isShowSymptomDisclaimer());
        assertFalse(disclaimer.isShowing());
        assertFalse(UserPreference.getUserData(RuntimeEnvironment.getApplication()).isShowSymptomDisclaimer());
    }
}
