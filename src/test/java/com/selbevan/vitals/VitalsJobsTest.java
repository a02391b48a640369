package com.selbevan.vitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.graph.ui.HealthTrackerV2GraphActivity;
import com.prinevio.vitals.fragment.VitalGuidanceActivity;
import com.prinevio.vitals.model.VitalGuidanceModel;
import com.prinevio.ichframework.graph.ui.model.GraphCollections;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.belnovel.adapter.ManageDevicesPeripheralTypeAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.SignedInApp;
import standin.server.StandInServer;
import standin.server.VitalsRoutes;

/** The vitals jobs (JOBS.md E), module 100 of the signed-in app's AppContainer. */
@RunWith(RobolectricTestRunner.class)
public class VitalsJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    private static ActivityController<AppContainer> shown;

    @After
    public void closeApp() {
        if (shown != null) shown.pause().stop().destroy();
        shown = null;
    }

    static AppContainer openVitals(String user) {
        shown = Robolectric.buildActivity(AppContainer.class, SignedInApp.signIn(user, "Secret#123").putExtra("module_id", 100)).setup();
        ShadowLooper.idleMainLooper();
        return shown.get();
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(row, position);
        return row;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static RecyclerView tiles(AppContainer app) throws InterruptedException {
        waitFor("the vital tiles", () -> {
            RecyclerView grid = app.findViewById(R.id.grid_view);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0;
        });
        return app.findViewById(R.id.grid_view);
    }

    /** E1: the vitals tab shows a tile with the latest reading of each vital the server holds. */
    @Test
    public void latestVitalsShownAsTiles() throws Exception {
        StandInServer.addUser("pat.e1@example.com", "Secret#123");
        VitalsRoutes.addReading("pat.e1@example.com", "HeartRate", "70", "bpm");
        VitalsRoutes.addReading("pat.e1@example.com", "HeartRate", "64", "bpm");
        VitalsRoutes.addReading("pat.e1@example.com", "BloodPressure_Systolic", "120", "mmHg");
        VitalsRoutes.addReading("pat.e1@example.com", "BloodPressure_Diastolic", "80", "mmHg");
        RecyclerView grid = tiles(openVitals("pat.e1@example.com"));
        assertEquals(2, grid.getAdapter().getItemCount());
        View hr = row(grid, 0).itemView;
        assertEquals("Heart Rate", text(hr, R.id.vitalName));
        assertEquals("64", text(hr, R.id.tv_vital_value));
        assertEquals("120 / 80", text(row(grid, 1).itemView, R.id.tv_vital_value));
    }

    /** E2: a heart rate typed into its tile is posted, stored by the server and shown on the tile. */
    @Test
    public void typedReadingIsPostedAndShown() throws Exception {
        StandInServer.addUser("pat.e2@example.com", "Secret#123");
        VitalsRoutes.addReading("pat.e2@example.com", "HeartRate", "70", "bpm");
        RecyclerView grid = tiles(openVitals("pat.e2@example.com"));
        View tile = row(grid, 0).itemView;
        tile.findViewById(R.id.editVitalTv).performClick();
        ((EditText) tile.findViewById(R.id.et_vital_value)).setText("82");
        tile.findViewById(R.id.save).performClick();
        List<JsonObject> stored = VitalsRoutes.readings("pat.e2@example.com");
        waitFor("the reading stored", () -> stored.size() == 2);
        assertEquals("HeartRate", stored.get(1).get("vital").getAsString());
        assertEquals(82.0, stored.get(1).get("value").getAsDouble(), 0);
        assertEquals("82", text(row(grid, 0).itemView, R.id.tv_vital_value));
    }

    /** E2: a typed reading outside the vital's allowed range is refused with a toast and not posted. */
    @Test
    public void readingOutsideAllowedRangeIsRefused() throws Exception {
        StandInServer.addUser("pat.e2r@example.com", "Secret#123");
        VitalsRoutes.addReading("pat.e2r@example.com", "HeartRate", "70", "bpm");
        View tile = row(tiles(openVitals("pat.e2r@example.com")), 0).itemView;
        tile.findViewById(R.id.editVitalTv).performClick();
        ((EditText) tile.findViewById(R.id.et_vital_value)).setText("300");
        tile.findViewById(R.id.save).performClick();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("Please enter a value in the range 30.0-250.0", ShadowToast.getTextOfLatestToast());
        assertEquals(1, VitalsRoutes.readings("pat.e2r@example.com").size());
    }

    /** E2: a typed reading outside the normal range opens the guidance the server answers with. */
    @Test
    public void readingOutsideNormalRangeOpensGuidance() throws Exception {
        StandInServer.addUser("pat.e2g@example.com", "Secret#123");
        VitalsRoutes.addReading("pat.e2g@example.com", "HeartRate", "70", "bpm");
        AppContainer app = openVitals("pat.e2g@example.com");
        View tile = row(tiles(app), 0).itemView;
        tile.findViewById(R.id.editVitalTv).performClick();
        ((EditText) tile.findViewById(R.id.et_vital_value)).setText("130");
        while (shadowOf(app).getNextStartedActivity() != null) ShadowLooper.idleMainLooper();
        tile.findViewById(R.id.save).performClick();
        waitFor("the guidance screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent guidance = shadowOf(app).getNextStartedActivity();
        assertEquals(VitalGuidanceActivity.class.getName(), guidance.getComponent().getClassName());
        VitalGuidanceModel given = ((List<VitalGuidanceModel>) guidance.getSerializableExtra("data")).get(0);
        assertEquals("Heart Rate", given.getTitle());
        assertEquals("Heart Rate 130.0 is outside 50-100 bpm. Please contact your care team.", given.getGuidanceText());
    }

    /** E4: the manage-devices tab lists the device types; picking one stops at the SDK's licence check. */
    @Test
    public void manageDevicesListsTypesUpToTheLicenceCheck() throws Exception {
        StandInServer.addUser("pat.e4@example.com", "Secret#123");
        VitalsRoutes.addReading("pat.e4@example.com", "Weight", "70", "kg");
        AppContainer app = openVitals("pat.e4@example.com");
        tiles(app);
        app.findViewById(R.id.manageDevicesLayout).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView types = find(app.getWindow().getDecorView(), ManageDevicesPeripheralTypeAdapter.class);
        assertEquals(6, types.getAdapter().getItemCount());
        View row = row(types, 0).itemView;
        assertEquals(app.getString(R.string.peripheral_type_blood_pressure) + "s", text(row, R.id.adapter_select_peripheral_type_text));
        SecurityException refused = assertThrows(SecurityException.class, row::performClick);
        assertEquals("This application has no Belnovel licence for OCR", refused.getMessage());
    }

    /** E7: the guidance tab lists the readings the server gave guidance for. */
    @Test
    public void guidanceHistoryListsGuidedReadings() throws Exception {
        StandInServer.addUser("pat.e7@example.com", "Secret#123");
        VitalsRoutes.addReading("pat.e7@example.com", "HeartRate", "70", "bpm");
        VitalsRoutes.addReading("pat.e7@example.com", "HeartRate", "130", "bpm");
        AppContainer app = openVitals("pat.e7@example.com");
        tiles(app);
        app.findViewById(R.id.vitalGuidanceLayout).performClick();
        waitFor("the guidance history", () -> {
            RecyclerView list = app.findViewById(R.id.guidance_recycler_view);
            return list != null && list.getAdapter() != null;
        });
        RecyclerView list = app.findViewById(R.id.guidance_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        View item = row(list, 0).itemView;
        assertEquals("Heart Rate", text(item, R.id.vitalName));
        assertEquals("130 bpm", text(item, R.id.value));
    }

    /** E8: switching a vital off in the manage-vitals tab stops tracking it on the server. */
    @Test
    public void manageVitalsStopsTrackingAVital() throws Exception {
        StandInServer.addUser("pat.e8@example.com", "Secret#123");
        VitalsRoutes.addReading("pat.e8@example.com", "HeartRate", "70", "bpm");
        VitalsRoutes.addReading("pat.e8@example.com", "Weight", "70", "kg");
        AppContainer app = openVitals("pat.e8@example.com");
        tiles(app);
        app.findViewById(R.id.manageVitalsLayout).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = app.findViewById(R.id.manageVitalsRecyclerView);
        SwitchCompat heartRate = null;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = row(list, i).itemView;
            if ("Heart Rate".equals(text(item, R.id.vitalName))) heartRate = item.findViewById(R.id.vitalSelectionSwitch);
        }
        assertTrue(heartRate.isChecked());
        heartRate.performClick();
        waitFor("heart rate untracked", () -> !VitalsRoutes.tracks("pat.e8@example.com", "HeartRate"));
        assertTrue(VitalsRoutes.tracks("pat.e8@example.com", "Weight"));
    }

    /** E6: with Google Fit chosen, a newer weight in Fit is posted to the server and shown on the tile. */
    @Test
    public void googleFitWeightIsSyncedToTheServer() throws Exception {
        StandInServer.addUser("pat.e6@example.com", "Secret#123");
        VitalsRoutes.addReading("pat.e6@example.com", "Weight", "70", "kg", "2020-01-02T10:00:00.000Z");
        long hourAgo = System.currentTimeMillis() - 3600_000;
        DataSet set = DataSet.create(new DataSource.Builder().setDataType(DataType.TYPE_WEIGHT).setType(DataSource.TYPE_RAW).build());
        DataPoint weight = set.createDataPoint().setTimestamp(hourAgo, TimeUnit.MILLISECONDS);
        weight.getValue(Field.FIELD_WEIGHT).setFloat(72.5f);
        set.add(weight);
        Fitness.HistoryApi.updateData(null, new DataUpdateRequest.Builder().setDataSet(set)
                .setTimeInterval(hourAgo - 1, hourAgo + 1, TimeUnit.MILLISECONDS).build());
        AppSharedPref.setGoogleFitSelected(RuntimeEnvironment.getApplication(), true);
        AppContainer app = openVitals("pat.e6@example.com");
        List<JsonObject> stored = VitalsRoutes.readings("pat.e6@example.com");
        waitFor("the Fit weight posted", () -> stored.size() == 2);
        assertEquals(72.5, stored.get(1).get("value").getAsDouble(), 0);
        assertEquals("72.5", text(row(tiles(app), 0).itemView, R.id.tv_vital_value));
    }

    /** E9: the graphs tab lists a graph per vital with readings; a tap opens that graph. */
    @Test
    public void graphsTabListsAndOpensVitalGraphs() throws Exception {
        StandInServer.addUser("pat.e9@example.com", "Secret#123");
        VitalsRoutes.addReading("pat.e9@example.com", "HeartRate", "70", "bpm");
        VitalsRoutes.addReading("pat.e9@example.com", "Weight", "70", "kg");
        AppContainer app = openVitals("pat.e9@example.com");
        tiles(app);
        app.findViewById(R.id.graphsLayout).performClick();
        waitFor("the graph list", () -> {
            ListView list = app.findViewById(R.id.list);
            return list != null && list.getAdapter() != null;
        });
        ListView list = app.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Weight", text(list.getAdapter().getView(1, null, list), R.id.title));
        list.performItemClick(null, 1, 1);
        Intent graph = shadowOf(app).getNextStartedActivity();
        assertEquals(HealthTrackerV2GraphActivity.class.getName(), graph.getComponent().getClassName());
        assertEquals("Weight", ((GraphCollections) graph.getSerializableExtra("graph_details")).getTitle());
    }

    /** E10: a reading pushed on the user's socket ("vital") updates its tile while it is shown. */
    @Test
    public void socketVitalUpdatesTheTile() throws Exception {
        StandInServer.addUser("pat.e10@example.com", "Secret#123");
        VitalsRoutes.addReading("pat.e10@example.com", "HeartRate", "70", "bpm");
        RecyclerView grid = tiles(openVitals("pat.e10@example.com"));
        JsonObject pushed = VitalsRoutes.readings("pat.e10@example.com").get(0).deepCopy();
        pushed.addProperty("value", "91");
        String userId = StandInServer.user("pat.e10@example.com").get("id").getAsString();
        for (int i = 0; i < 200 && !"91".equals(text(row(grid, 0).itemView, R.id.tv_vital_value)); i++) {
            if (i % 20 == 0) StandInServer.emit(userId, "vital", pushed);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("91", text(row(grid, 0).itemView, R.id.tv_vital_value));
    }

    static RecyclerView find(View v, Class<?> adapterClass) {
        if (v instanceof RecyclerView && adapterClass.isInstance(((RecyclerView) v).getAdapter())) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) v).getChildAt(i), adapterClass);
                if (found != null) return found;
            }
        }
        return null;
    }
}
