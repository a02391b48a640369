package com.selbevan.home.ui;

import static org.junit.Assert.assertEquals;
import static standin.SignedInApp.waitFor;

import android.content.Intent;
import android.widget.TextView;

import com.selbevan.patientapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.SignedInApp;
import standin.server.StandInServer;

/** The guided-session jobs (JOBS.md §C) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GuidedSessionJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * C1: the session AppContainer opens GuidedActivity for is fetched from the server; answering
     * its first step's question and pressing Next posts the step and the answers and moves on to
     * the next step's question.
     */
    @Test
    public void guidedSessionPostsAnAnsweredStepAndMovesOn() throws Exception {
        SignedInApp.signIn("gina@example.com", "Secret#123");
        GuidedActivity guided = Robolectric.buildActivity(GuidedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuidedActivity.class)).setup().get();
        TextView header = guided.findViewById(R.id.txtHeaderPan);
        waitFor(() -> "Your daily check-in".contentEquals(header.getText()));
        assertEquals("Your daily check-in", header.getText().toString());

        guided.findViewById(R.id.btnGetStart).performClick();
        TextView question = guided.findViewById(R.id.title);
        assertEquals("Did you sleep well last night?", question.getText().toString());
        guided.findViewById(R.id.yes_btn).performClick();
        guided.findViewById(R.id.btnNextContainer).performClick();
        waitFor(() -> "Are you in pain today?".contentEquals(((TextView) guided.findViewById(R.id.title)).getText()));
        assertEquals("Are you in pain today?", ((TextView) guided.findViewById(R.id.title)).getText().toString());
    }
}
