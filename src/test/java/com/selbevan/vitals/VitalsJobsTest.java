package com.selbevan.vitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.shownView;
import static standin.SignedInApp.tap;
import static standin.SignedInApp.waitFor;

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
import com.highsoft.highcharts.common.hichartsclasses.HISeries;
import com.highsoft.highcharts.core.HIChartView;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.graph.ui.HealthTrackerV2GraphActivity;
import com.prinevio.vitals.fragment.VitalGuidanceActivity;
import com.prinevio.vitals.model.VitalGuidanceModel;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import standin.SignedInApp;
import standin.server.StandInServer;
import standin.server.VitalsRoutes;

/** The vitals jobs, module 100, opened by the home screen's drawer row "Vitals". */
@RunWith(RobolectricTestRunner.class)
public class VitalsJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void closeApp() {
        SignedInApp.closeHome();
    }

    static AppContainer openVitals(String user) throws InterruptedException {
        AppContainer app = SignedInApp.home(user);
        SignedInApp.openFromDrawer(app, "Vitals");
        return app;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The first laid-out child of the list (a RecyclerView or ListView) that matches. */
    static View row(ViewGroup list, Predicate<View> test) {
        return shownView(list, v -> v.getParent() == list && test.test(v));
    }

    /** The row of the list whose R.id.vitalName reads title, as laid out (the list scrolled to it as a user scrolls), or null. */
    static View named(RecyclerView list, String title) {
        if (list == null || list.getAdapter() == null) return null;
        View found = row(list, v -> title.equals(text(v, R.id.vitalName)));
        for (int i = 0; found == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            found = row(list, v -> title.equals(text(v, R.id.vitalName)));
        }
        return found;
    }

    /** The tile whose name reads title, or null. */
    static View find(AppContainer app, String title) {
        return named(app.findViewById(R.id.grid_view), title);
    }

    /** The next screen the app started of that class (others, such as the Bluetooth request, passed over). */
    static Intent started(AppContainer app, Class<?> screen) throws InterruptedException {
        waitFor(screen.getSimpleName() + " started", () -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // a list row's click follows its pressed state
            Intent next;
            while ((next = shadowOf(app).peekNextStartedActivity()) != null
                    && (next.getComponent() == null || !screen.getName().equals(next.getComponent().getClassName()))) {
                shadowOf(app).getNextStartedActivity();
            }
            return next != null;
        });
        return shadowOf(app).getNextStartedActivity();
    }

    static View tile(AppContainer app, String title) throws InterruptedException {
        waitFor("the " + title + " tile", () -> find(app, title) != null);
        return find(app, title);
    }

    /** Waits until the tile of title shows value. */
    static void shows(AppContainer app, String title, String value) throws InterruptedException {
        waitFor(() -> find(app, title) != null && value.equals(text(find(app, title), R.id.tv_vital_value)));
        assertEquals(title, value, text(tile(app, title), R.id.tv_vital_value));
    }

    /** Types value into the tile's field (its edit button first) and taps its save button. */
    static void enter(AppContainer app, String title, String value) throws InterruptedException {
        tap(tile(app, title).findViewById(R.id.editVitalTv));
        View tile = tile(app, title);
        ((EditText) tile.findViewById(R.id.et_vital_value)).setText(value);
        tap(tile.findViewById(R.id.save));
    }

    /** The vitals tab shows a tile for every vital the user tracks, with its latest reading or none yet. */
    @Test
    public void latestVitalsShownAsTiles() throws Exception {
        StandInServer.addUser("pat.e1@example.com", "Secret#123");
        VitalsRoutes.addReading("pat.e1@example.com", "HeartRate", "70", "bpm");
        VitalsRoutes.addReading("pat.e1@example.com", "HeartRate", "64", "bpm");
        VitalsRoutes.addReading("pat.e1@example.com", "BloodPressure_Systolic", "120", "mmHg");
        VitalsRoutes.addReading("pat.e1@example.com", "BloodPressure_Diastolic", "80", "mmHg");
        AppContainer app = openVitals("pat.e1@example.com");
        shows(app, "Heart Rate", "64");
        shows(app, "Blood pressure", "120 / 80");
        shows(app, "Weight", "-");
        assertEquals(app.getString(R.string.never_recorded), text(tile(app, "Weight"), R.id.tv_value_last_updated));
    }

    /** A new user types a first heart rate into its empty tile; the server stores it and the tile shows it, also after another tab. */
    @Test
    public void typedReadingIsPostedAndShown() throws Exception {
        AppContainer app = openVitals("pat.e2@example.com");
        enter(app, "Heart Rate", "82");
        List<JsonObject> stored = VitalsRoutes.readings("pat.e2@example.com");
        waitFor("the reading stored", () -> stored.size() == 1);
        assertEquals("HeartRate", stored.get(0).get("vital").getAsString());
        assertEquals(82.0, stored.get(0).get("value").getAsDouble(), 0);
        shows(app, "Heart Rate", "82");
        tap(app.findViewById(R.id.graphsLayout));
        tap(app.findViewById(R.id.vitalSignsLayout));
        shows(app, "Heart Rate", "82");
    }

    /** A typed blood pressure is posted, and its tile leaves edit mode showing the new reading. */
    @Test
    public void typedBloodPressureIsPostedAndShown() throws Exception {
        AppContainer app = openVitals("pat.e2b@example.com");
        tap(tile(app, "Blood pressure").findViewById(R.id.editVitalTv));
        View tile = tile(app, "Blood pressure");
        ((EditText) tile.findViewById(R.id.tv_blood_pressure_systolic)).setText("120");
        ((EditText) tile.findViewById(R.id.tv_blood_pressure_diastolic)).setText("80");
        tap(tile.findViewById(R.id.save));
        List<JsonObject> stored = VitalsRoutes.readings("pat.e2b@example.com");
        waitFor("the reading stored", () -> stored.size() == 2);
        shows(app, "Blood pressure", "120 / 80");
        assertEquals(View.GONE, tile(app, "Blood pressure").findViewById(R.id.editLayout).getVisibility());
    }

    /** A typed reading outside the vital's allowed range is refused with a toast and not posted. */
    @Test
    public void readingOutsideAllowedRangeIsRefused() throws Exception {
        AppContainer app = openVitals("pat.e2r@example.com");
        enter(app, "Heart Rate", "300");
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("Please enter a value in the range 30.0-250.0", ShadowToast.getTextOfLatestToast());
        assertTrue(VitalsRoutes.readings("pat.e2r@example.com").isEmpty());
    }

    /** A typed reading outside the normal range opens the guidance the server answers with. */
    @Test
    public void readingOutsideNormalRangeOpensGuidance() throws Exception {
        AppContainer app = openVitals("pat.e2g@example.com");
        enter(app, "Heart Rate", "130");
        Intent guidance = started(app, VitalGuidanceActivity.class);
        VitalGuidanceModel given = ((List<VitalGuidanceModel>) guidance.getSerializableExtra("data")).get(0);
        assertEquals("Heart Rate", given.getTitle());
        assertEquals("Heart Rate 130.0 is outside 50-100 bpm. Please contact your care team.", given.getGuidanceText());
    }

    /** The manage-devices tab lists the device types; picking one stops at the SDK's licence check. */
    @Test
    public void manageDevicesListsTypesUpToTheLicenceCheck() throws Exception {
        AppContainer app = openVitals("pat.e4@example.com");
        tile(app, "Weight");
        tap(app.findViewById(R.id.manageDevicesLayout));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        String bloodPressure = app.getString(R.string.peripheral_type_blood_pressure) + "s";
        RecyclerView types = (RecyclerView) shownView(app.getWindow().getDecorView(), v -> v instanceof RecyclerView
                && row((RecyclerView) v, r -> r.findViewById(R.id.adapter_select_peripheral_type_text) != null) != null);
        View row = row(types, r -> bloodPressure.equals(text(r, R.id.adapter_select_peripheral_type_text)));
        SecurityException refused = assertThrows(SecurityException.class, () -> tap(row));
        assertEquals("This application has no Belnovel licence for OCR", refused.getMessage());
    }

    /** The guidance tab lists the readings the server gave guidance for. */
    @Test
    public void guidanceHistoryListsGuidedReadings() throws Exception {
        StandInServer.addUser("pat.e7@example.com", "Secret#123");
        VitalsRoutes.addReading("pat.e7@example.com", "HeartRate", "70", "bpm");
        VitalsRoutes.addReading("pat.e7@example.com", "HeartRate", "130", "bpm");
        AppContainer app = openVitals("pat.e7@example.com");
        tile(app, "Heart Rate");
        tap(app.findViewById(R.id.vitalGuidanceLayout));
        View[] item = new View[1];
        waitFor("the guidance history", () -> {
            RecyclerView list = app.findViewById(R.id.guidance_recycler_view);
            return list != null && (item[0] = row(list, v -> true)) != null;
        });
        assertEquals("Heart Rate", text(item[0], R.id.vitalName));
        assertEquals("130 bpm", text(item[0], R.id.value));
    }

    /** In the manage-vitals tab, switching heart rate off and temperature on is kept by the server and the tiles follow. */
    @Test
    public void manageVitalsChoosesTheTrackedVitals() throws Exception {
        StandInServer.addUser("pat.e8@example.com", "Secret#123");
        VitalsRoutes.stopTracking("pat.e8@example.com", "Temperature");
        AppContainer app = openVitals("pat.e8@example.com");
        tile(app, "Heart Rate");
        tap(app.findViewById(R.id.manageVitalsLayout));
        waitFor("the vitals to manage", () -> named(app.findViewById(R.id.manageVitalsRecyclerView), "Heart Rate") != null);
        for (String[] change : new String[][]{{"Heart Rate", "HeartRate"}, {"Temperature", "Temperature"}}) {
            SwitchCompat on = named(app.findViewById(R.id.manageVitalsRecyclerView), change[0]).findViewById(R.id.vitalSelectionSwitch);
            boolean was = on.isChecked();
            tap(on);
            waitFor(change[0] + " switched", () -> VitalsRoutes.tracks("pat.e8@example.com", change[1]) != was);
        }
        assertFalse(VitalsRoutes.tracks("pat.e8@example.com", "HeartRate"));
        tap(app.findViewById(R.id.vitalSignsLayout));
        shows(app, "Temperature", "-");
        assertEquals(null, find(app, "Heart Rate"));
    }

    /** With Google Fit chosen, a newer weight in Fit is posted to the server and shown on the tile. */
    @Test
    public void googleFitWeightIsSyncedToTheServer() throws Exception {
        StandInServer.addUser("pat.e6@example.com", "Secret#123");
        VitalsRoutes.addReading("pat.e6@example.com", "Weight", "70", "kg", "2020-01-02T10:00:00.000Z");
        putInFit(DataType.TYPE_WEIGHT, Field.FIELD_WEIGHT, System.currentTimeMillis() - 3600_000, 72.5f);
        AppSharedPref.setGoogleFitSelected(RuntimeEnvironment.getApplication(), true);
        AppContainer app = openVitals("pat.e6@example.com");
        List<JsonObject> stored = VitalsRoutes.readings("pat.e6@example.com");
        waitFor("the Fit weight posted", () -> stored.size() == 2);
        assertEquals(72.5, stored.get(1).get("value").getAsDouble(), 0);
        shows(app, "Weight", "72.5");
    }

    /** Puts a reading of the type's one field into Google Fit at the given time; clearFit() takes it away again. */
    static void putInFit(DataType type, Field field, long time, float value) {
        DataSet set = DataSet.create(new DataSource.Builder().setDataType(type).setType(DataSource.TYPE_RAW).build());
        DataPoint point = set.createDataPoint().setTimestamp(time, TimeUnit.MILLISECONDS);
        point.getValue(field).setFloat(value);
        set.add(point);
        Fitness.HistoryApi.updateData(null, new DataUpdateRequest.Builder().setDataSet(set)
                .setTimeInterval(time - 1, time + 1, TimeUnit.MILLISECONDS).build());
    }

    /** Google Fit is one store for the whole run: each test leaves it without weights and heart rates. */
    @After
    public void clearFit() {
        for (DataType type : new DataType[]{DataType.TYPE_WEIGHT, DataType.TYPE_HEART_RATE_BPM}) {
            Fitness.HistoryApi.updateData(null, new DataUpdateRequest.Builder()
                    .setDataSet(DataSet.create(new DataSource.Builder().setDataType(type).setType(DataSource.TYPE_RAW).build()))
                    .setTimeInterval(1, System.currentTimeMillis() + 86_400_000L, TimeUnit.MILLISECONDS).build());
        }
    }

    /** With pounds chosen, a newer weight in Fit is still posted in kilograms, and shown in pounds. */
    @Test
    public void googleFitWeightIsPostedInKilogramsUnderPounds() throws Exception {
        StandInServer.addUser("pat.e6lb@example.com", "Secret#123").addProperty("unitPreference", "standard");
        VitalsRoutes.addReading("pat.e6lb@example.com", "Weight", "70", "kg", "2020-01-02T10:00:00.000Z");
        putInFit(DataType.TYPE_WEIGHT, Field.FIELD_WEIGHT, System.currentTimeMillis() - 3600_000, 72.5f);
        AppSharedPref.setGoogleFitSelected(RuntimeEnvironment.getApplication(), true);
        AppContainer app = openVitals("pat.e6lb@example.com");
        List<JsonObject> stored = VitalsRoutes.readings("pat.e6lb@example.com");
        waitFor("the Fit weight posted", () -> stored.size() == 2);
        assertEquals(72.5, stored.get(1).get("value").getAsDouble(), 0);
        assertEquals("KG", stored.get(1).get("unit").getAsString());
        shows(app, "Weight", "159.8");
    }

    /** A heart rate in Fit older than the server's is not posted; the tile keeps the server's. */
    @Test
    public void olderGoogleFitHeartRateIsNotPosted() throws Exception {
        StandInServer.addUser("pat.e6hr@example.com", "Secret#123");
        VitalsRoutes.addReading("pat.e6hr@example.com", "HeartRate", "70", "bpm");
        putInFit(DataType.TYPE_HEART_RATE_BPM, Field.FIELD_BPM, System.currentTimeMillis() - 2 * 86_400_000L, 88f);
        AppSharedPref.setGoogleFitSelected(RuntimeEnvironment.getApplication(), true);
        AppContainer app = openVitals("pat.e6hr@example.com");
        shows(app, "Heart Rate", "70");
        assertEquals(1, VitalsRoutes.readings("pat.e6hr@example.com").size());
    }

    /**
     * The graphs tab lists a graph per vital with readings; a tap opens that graph, which draws the
     * readings of the last month as points and as table rows.
     */
    @Test
    public void graphsTabDrawsTheReadingsOfAVital() throws Exception {
        StandInServer.addUser("pat.e9@example.com", "Secret#123");
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        server.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        for (long[] reading : new long[][]{{40, 66}, {2, 70}, {1, 74}}) {
            VitalsRoutes.addReading("pat.e9@example.com", "HeartRate", String.valueOf(reading[1]), "bpm", server.format(new Date(now - reading[0] * 86_400_000L)));
        }
        VitalsRoutes.addReading("pat.e9@example.com", "Weight", "70", "kg");
        AppContainer app = openVitals("pat.e9@example.com");
        tile(app, "Heart Rate");
        tap(app.findViewById(R.id.graphsLayout));
        View[] heartRate = new View[1];
        waitFor("the graph list", () -> {
            ListView list = app.findViewById(R.id.list);
            return list != null && (heartRate[0] = row(list, v -> "Heart Rate".equals(text(v, R.id.title)))) != null;
        });
        assertTrue(row(app.findViewById(R.id.list), v -> "Weight".equals(text(v, R.id.title))) != null);
        tap(heartRate[0]);
        HealthTrackerV2GraphActivity graph = Robolectric.buildActivity(HealthTrackerV2GraphActivity.class, started(app, HealthTrackerV2GraphActivity.class)).setup().get();
        HIChartView chart = graph.findViewById(R.id.hichart_view);
        waitFor("the points", () -> chart.getOptions().getParams().get("series") != null);
        List<HISeries> series = (List<HISeries>) chart.getOptions().getParams().get("series");
        assertEquals(2, ((List<?>) series.get(0).getParams().get("data")).size());
        tap(graph.findViewById(R.id.graph_table_toggle));
        RecyclerView table = graph.findViewById(R.id.rv_table_view);
        waitFor("the table rows", () -> row(table, v -> text(v, R.id.tv_value).trim().equals("74 bpm")) != null);
        assertTrue(row(table, v -> text(v, R.id.tv_value).trim().equals("70 bpm")) != null);
        assertEquals(null, row(table, v -> text(v, R.id.tv_value).trim().equals("66 bpm")));
    }

    /** A reading that reaches the server from elsewhere arrives on the user's socket ("vital") and shows on its tile. */
    @Test
    public void socketVitalUpdatesTheTile() throws Exception {
        StandInServer.addUser("pat.e10@example.com", "Secret#123");
        VitalsRoutes.addReading("pat.e10@example.com", "HeartRate", "70", "bpm");
        AppContainer app = openVitals("pat.e10@example.com");
        shows(app, "Heart Rate", "70");
        String userId = StandInServer.user("pat.e10@example.com").get("id").getAsString();
        waitFor("the socket connected", () -> StandInServer.connected(userId));
        VitalsRoutes.addReading("pat.e10@example.com", "HeartRate", "91", "bpm");
        shows(app, "Heart Rate", "91");
    }
}
