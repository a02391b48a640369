package com.prinevio.ichframework.community.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.choose;
import static standin.SignedInApp.shownView;
import static standin.SignedInApp.tap;
import static standin.SignedInApp.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.Utills.calendar.MonthView;
import com.prinevio.ichframework.community.ui.AddEventFragmentActivity;
import com.prinevio.ichframework.community.ui.MyCommunityCommentsFragmentActivity;
import com.prinevio.ichframework.community.ui.MyCommunityPublicForumPostActivity;
import com.prinevio.ichframework.community.ui.phone.EventsFragmentActivity;
import com.prinevio.ichframework.community.ui.phone.MyProfileActivity;
import com.prinevio.ichframework.community.ui.phone.PublicForumFragmentActivity;
import com.prinevio.ichframework.community.ui.v2.CommunitiesActivity;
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

import java.time.LocalDate;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;

import standin.SignedInApp;
import standin.server.CommunityRoutes;
import standin.server.HomeRoutes;
import standin.server.StandInServer;

/** Jobs of the community module (module 122), opened by the dashboard's "Community" card. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() {
        SignedInApp.closeHome();
    }

    /** Signs the user in from the launcher and opens the community by the dashboard's card. */
    private static AppContainer community(String user) throws Exception {
        if (StandInServer.user(user) == null) StandInServer.addUser(user, "Secret#123");
        HomeRoutes.addFocusCard(user, "Community", "Meet people like you", "Community");
        AppContainer home = SignedInApp.home(user);
        View[] card = new View[1];
        waitFor("the community card", () -> (card[0] = shownView(home.getWindow().getDecorView(), v -> v.getParent() instanceof RecyclerView
                && ((View) v.getParent()).getId() == R.id.rvYourFocus && "Community".contentEquals(((TextView) v.findViewById(R.id.tvModuleTitle)).getText()))) != null);
        tap(card[0]);
        waitFor("the community options", () -> home.findViewById(R.id.selectPublicForumsLL) != null && home.findViewById(R.id.selectPublicForumsLL).isShown());
        return home;
    }

    /** Shows the screen the app started from this one (the next started activity of that class). */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent next = SignedInApp.started(from, screen);
        T shown = Robolectric.buildActivity(screen, next).setup().get();
        ShadowLooper.idleMainLooper();
        return shown;
    }

    /** The first shown view of the screen that holds. */
    private static View shown(Activity screen, Predicate<View> test) {
        return shownView(screen.getWindow().getDecorView(), v -> v.isShown() && test.test(v));
    }

    private static Predicate<View> text(String text) {
        return v -> v instanceof TextView && text.contentEquals(((TextView) v).getText());
    }

    /** Taps a row of a list; a list performs its item click after the pressed state shows. */
    private static void tapRow(View row) {
        tap(row);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Opens the public forum from the community options and waits until it lists posts. */
    private static PublicForumFragmentActivity forum(AppContainer home) throws Exception {
        tap(home.findViewById(R.id.selectPublicForumsLL));
        PublicForumFragmentActivity forum = next(home, PublicForumFragmentActivity.class);
        ListView list = forum.findViewById(R.id.public_forum_list);
        waitFor("the posts", () -> list.getChildCount() > 0);
        return forum;
    }

    /** The laid-out row of the list whose message view (by id) reads this text; the list is scrolled to it as a user would (down, and from the top again). */
    private static View row(ListView list, int messageId, String message) throws Exception {
        return shownRow(() -> list, messageId, message);
    }

    /** As row(list, ...), the list looked up afresh at each look: a reload may show a new list in the old one's place. */
    private static View shownRow(Supplier<ListView> shownList, int messageId, String message) throws Exception {
        View[] row = new View[1];
        waitFor("the row " + message, () -> {
            ListView list = shownList.get();
            row[0] = shownView(list, v -> v.getParent() == list && v.getBottom() <= list.getHeight()
                    && v.findViewById(messageId) != null && message.contentEquals(((TextView) v.findViewById(messageId)).getText()));
            if (row[0] == null && list.getChildCount() > 0) {
                list.setSelection(list.getFirstVisiblePosition() >= list.getCount() - 1 ? 0 : list.getFirstVisiblePosition() + 1);
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** A message posted from the forum goes to every community the user joined and heads the forum. */
    @Test
    public void postToMyCommunities() throws Exception {
        JsonObject me = StandInServer.addUser("k2@example.com", "Secret#123");
        CommunityRoutes.join(me, "c2");
        CommunityRoutes.addPost(StandInServer.addUser("k2other@example.com", "Secret#123"), "c1", "Walking group on Sunday");
        PublicForumFragmentActivity forum = forum(community("k2@example.com"));
        tap(forum.findViewById(R.id.compose));
        MyCommunityPublicForumPostActivity post = next(forum, MyCommunityPublicForumPostActivity.class);
        ((EditText) post.findViewById(R.id.message_question_edittext)).setText("Who walks on Monday?");
        tap(post.findViewById(R.id.post_button));
        waitFor("the post screen closed", post::isFinishing);
        JsonObject posted = CommunityRoutes.posts().get(0);
        assertEquals("Who walks on Monday?", posted.get("message").getAsString());
        assertEquals(2, posted.getAsJsonArray("communities").size());
        row(forum.findViewById(R.id.public_forum_list), R.id.public_forum_list_message, "Who walks on Monday?");
    }

    /** Another's post is liked and its author followed (both kept by the server); my own post is deleted. */
    @Test
    public void likeFollowAndDeleteMine() throws Exception {
        JsonObject other = StandInServer.addUser("gina.k2b@example.com", "Secret#123");
        JsonObject theirs = CommunityRoutes.addPost(other, "c1", "Ginger tea helps");
        JsonObject me = StandInServer.addUser("k2b@example.com", "Secret#123");
        JsonObject mine = CommunityRoutes.addPost(me, "c1", "My first post");
        PublicForumFragmentActivity forum = forum(community("k2b@example.com"));
        ListView list = forum.findViewById(R.id.public_forum_list);
        tap(row(list, R.id.public_forum_list_message, "Ginger tea helps").findViewById(R.id.public_forum_list_like));
        waitFor("the like kept", () -> CommunityRoutes.likes(theirs).contains(me.get("id").getAsString()));
        tap(row(list, R.id.public_forum_list_message, "Ginger tea helps").findViewById(R.id.public_forum_list_follow));
        waitFor("the author followed", () -> CommunityRoutes.follows(me).contains(other.get("id").getAsString()));
        assertFalse(ShadowToast.showedToast(forum.getString(R.string.status_error_msg_2)));
        View myRow = row(list, R.id.public_forum_list_message, "My first post");
        assertFalse(row(list, R.id.public_forum_list_message, "Ginger tea helps").findViewById(R.id.delete_public_forum_item).isShown());
        tap(myRow.findViewById(R.id.delete_public_forum_item));
        tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        waitFor("my post deleted", () -> !CommunityRoutes.posts().contains(mine));
    }

    /** On a post's comments another's comment is liked and my own comment deleted; the server keeps both. */
    @Test
    public void likeAndDeleteComments() throws Exception {
        JsonObject other = StandInServer.addUser("gina.k3@example.com", "Secret#123");
        JsonObject post = CommunityRoutes.addPost(other, "c1", "Who has tips for nausea?");
        JsonObject theirs = CommunityRoutes.addComment(other, post.get("id").getAsString(), "Ginger tea helps me");
        JsonObject me = StandInServer.addUser("k3@example.com", "Secret#123");
        JsonObject mine = CommunityRoutes.addComment(me, post.get("id").getAsString(), "Small meals work too");
        PublicForumFragmentActivity forum = forum(community("k3@example.com"));
        tap(row(forum.findViewById(R.id.public_forum_list), R.id.public_forum_list_message, "Who has tips for nausea?").findViewById(R.id.public_forum_list_comment));
        MyCommunityCommentsFragmentActivity thread = next(forum, MyCommunityCommentsFragmentActivity.class);
        ListView comments = thread.findViewById(R.id.listView);
        View their = row(comments, R.id.my_comm_comments_list_message, "Ginger tea helps me");
        assertFalse(their.findViewById(R.id.delete_comment).isShown());
        tap(their.findViewById(R.id.my_comm_comments_list_like));
        waitFor("the like kept", () -> CommunityRoutes.likes(theirs).contains(me.get("id").getAsString()));
        View myRow = row(comments, R.id.my_comm_comments_list_message, "Small meals work too");
        assertFalse("edit has no action", myRow.findViewById(R.id.edit_comment).isShown());
        tap(myRow.findViewById(R.id.delete_comment));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtNegativeButton));
        waitFor("my comment deleted", () -> !CommunityRoutes.comments(post).contains(mine));
        assertFalse(ShadowToast.showedToast(thread.getString(R.string.status_error_msg_2)));
    }

    /** After I post a comment on a post with two pages of comments, scrolling down still loads the older page. */
    @Test
    public void olderCommentsLoadAfterPostingOne() throws Exception {
        JsonObject other = StandInServer.addUser("gina.k3p@example.com", "Secret#123");
        JsonObject post = CommunityRoutes.addPost(other, "c1", "Share your recipes");
        for (int i = 1; i <= 12; i++) CommunityRoutes.addComment(other, post.get("id").getAsString(), "Recipe " + i);
        PublicForumFragmentActivity forum = forum(community("k3p@example.com"));
        tap(row(forum.findViewById(R.id.public_forum_list), R.id.public_forum_list_message, "Share your recipes").findViewById(R.id.public_forum_list_comment));
        MyCommunityCommentsFragmentActivity thread = next(forum, MyCommunityCommentsFragmentActivity.class);
        ListView comments = thread.findViewById(R.id.listView);
        row(comments, R.id.my_comm_comments_list_message, "Recipe 12");
        ((EditText) thread.findViewById(R.id.composeEditText)).setText("Lentil soup");
        tap(thread.findViewById(R.id.textPost));
        row(comments, R.id.my_comm_comments_list_message, "Lentil soup");
        row(comments, R.id.my_comm_comments_list_message, "Recipe 1");
    }

    /** Opens the events screen from the community options and waits until it lists events. */
    private static EventsFragmentActivity events(AppContainer home) throws Exception {
        tap(home.findViewById(R.id.selectEventsLL));
        EventsFragmentActivity events = next(home, EventsFragmentActivity.class);
        waitFor("the events", () -> events.findViewById(R.id.eventsListView) != null && ((ListView) events.findViewById(R.id.eventsListView)).getChildCount() > 0);
        return events;
    }

    /** A comment written on an event's comments is kept by the server and heads the event's comments. */
    @Test
    public void commentOnEvent() throws Exception {
        JsonObject event = CommunityRoutes.addEvent(StandInServer.addUser("gina.k3e@example.com", "Secret#123"), "Lemonade stand", "City Park", 1);
        EventsFragmentActivity events = events(community("k3e@example.com"));
        tap(row(events.findViewById(R.id.eventsListView), R.id.events_list_title, "Lemonade stand").findViewById(R.id.events_list_comment));
        MyCommunityCommentsFragmentActivity thread = next(events, MyCommunityCommentsFragmentActivity.class);
        ((EditText) thread.findViewById(R.id.composeEditText)).setText("I will bring lemonade");
        tap(thread.findViewById(R.id.textPost));
        waitFor("the comment kept", () -> CommunityRoutes.comments(event).size() == 1);
        assertEquals("I will bring lemonade", CommunityRoutes.comments(event).get(0).get("message").getAsString());
        row(thread.findViewById(R.id.listView), R.id.my_comm_comments_list_message, "I will bring lemonade");
    }

    /**
     * The events list shows an event's contact and address; attending, liking and following
     * it are kept by the server and shown again when the list is read anew.
     */
    @Test
    public void eventDetailsAndActionsAreKept() throws Exception {
        JsonObject event = CommunityRoutes.addEvent(StandInServer.addUser("gina.k4@example.com", "Secret#123"), "Survivors picnic", "City Park", 1);
        JsonObject me = StandInServer.addUser("k4@example.com", "Secret#123");
        AppContainer home = community("k4@example.com");
        EventsFragmentActivity events = events(home);
        ListView list = events.findViewById(R.id.eventsListView);
        View row = row(list, R.id.events_list_title, "Survivors picnic");
        assertEquals(events.getString(R.string.phone_number) + ": 555-0100", ((TextView) row.findViewById(R.id.events_list_contact2)).getText().toString());
        assertEquals("1 Main Street Texas 73301", ((TextView) row.findViewById(R.id.events_list_location2)).getText().toString());
        tap(row.findViewById(R.id.events_list_attend));
        waitFor("attending kept", () -> CommunityRoutes.attending(event).contains(me.get("id").getAsString()));
        tap(row(list, R.id.events_list_title, "Survivors picnic").findViewById(R.id.events_list_like));
        waitFor("the like kept", () -> CommunityRoutes.likes(event).contains(me.get("id").getAsString()));
        tap(row(list, R.id.events_list_title, "Survivors picnic").findViewById(R.id.events_list_follow));
        waitFor("the follow kept", () -> CommunityRoutes.eventFollowers(event).contains(me.get("id").getAsString()));
        EventsFragmentActivity again = events(home);
        View shown = row(again.findViewById(R.id.eventsListView), R.id.events_list_title, "Survivors picnic");
        assertEquals(again.getString(R.string.cm_unfollow), ((Button) shown.findViewById(R.id.events_list_follow)).getText().toString());
        assertEquals("(1)", ((Button) shown.findViewById(R.id.events_list_like)).getText().toString());
    }

    /** After the events screen is made anew (as on a change of the system's settings), a search still lists the matching event. */
    @Test
    public void searchEventsAfterScreenIsRecreated() throws Exception {
        CommunityRoutes.addEvent(StandInServer.addUser("gina.k4s@example.com", "Secret#123"), "Garden walk", "Botanic Garden", 2);
        AppContainer home = community("k4s@example.com");
        tap(home.findViewById(R.id.selectEventsLL));
        ActivityController<EventsFragmentActivity> screen = Robolectric.buildActivity(EventsFragmentActivity.class, SignedInApp.started(home, EventsFragmentActivity.class)).setup();
        screen.recreate();
        EventsFragmentActivity events = screen.get();
        waitFor("the events", () -> events.findViewById(R.id.eventsListView) != null && ((ListView) events.findViewById(R.id.eventsListView)).getChildCount() > 0);
        tap(events.findViewById(R.id.searchIcon));
        EditText search = events.findViewById(R.id.searchTextView);
        search.setText("Garden");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("only the garden walk listed", () -> {
            ListView list = events.findViewById(R.id.eventsListView);
            return list != null && list.getCount() == 1 && shownView(list, text("Garden walk")) != null;
        });
    }

    /** Fills the wizard's first two steps (title, today, description; Pat Lee as contact) and waits for the third's countries. */
    private static void firstSteps(AddEventFragmentActivity wizard, String title, String description) throws Exception {
        ((EditText) shown(wizard, v -> v.getId() == R.id.add_event_title_et)).setText(title);
        tap(shown(wizard, v -> v.getId() == R.id.add_event_sdate_et));
        tapToday(wizard);
        tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ((EditText) shown(wizard, v -> v.getId() == R.id.add_event_desc_et)).setText(description);
        next(wizard);
        ((EditText) shown(wizard, v -> v.getId() == R.id.add_event_cname_et)).setText("Pat Lee");
        ((EditText) shown(wizard, v -> v.getId() == R.id.add_event_cphone_et)).setText("555-0199");
        ((EditText) shown(wizard, v -> v.getId() == R.id.add_event_cemail_et)).setText("pat@example.com");
        next(wizard);
        waitFor("the countries", () -> shown(wizard, v -> v.getId() == R.id.edtState) != null);
    }

    /** Fills the third step's place (Community Hall, 12 School Street, Boston 02108) and taps Create. */
    private static void placeAndCreate(AddEventFragmentActivity wizard) throws Exception {
        ((EditText) shown(wizard, v -> v.getId() == R.id.add_event_venue_et)).setText("Community Hall");
        ((EditText) shown(wizard, v -> v.getId() == R.id.add_event_address_et)).setText("12 School Street");
        ((EditText) shown(wizard, v -> v.getId() == R.id.add_event_city_et)).setText("Boston");
        ((EditText) shown(wizard, v -> v.getId() == R.id.add_event_zip_et)).setText("02108");
        tap(shown(wizard, v -> v.getId() == R.id.create_event_btn));
    }

    /** Touches the view at a point of its own (as a finger does), then runs what the touch posted. */
    private static void touch(View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Taps today in the shown month calendar (a grid of 7 columns under a title and a weekday row: 8 rows). */
    private static void tapToday(Activity screen) {
        View month = shown(screen, v -> v instanceof MonthView);
        Calendar today = Calendar.getInstance(), first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int cell = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7 + today.get(Calendar.DAY_OF_MONTH) - 1;
        touch(month, (cell % 7 + 0.5f) * month.getWidth() / 7f, (cell / 7 + 2.5f) * month.getHeight() / 8f);
    }

    /** Taps the shown step's Next and lets the wizard's pages slide to the next step, frame by frame. */
    private static void next(AddEventFragmentActivity wizard) {
        ViewPager pager = wizard.findViewById(R.id.pager);
        int step = pager.getCurrentItem();
        tap(shownView(pager.getChildAt(step), v -> v.getId() == R.id.next_btn));
        for (int i = 0; i < 120 && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth(); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
        assertEquals(step + 1, pager.getCurrentItem());
    }

    /** An event added through the three-step wizard (a country and a US state picked from their lists, its address geocoded) is listed; its creator deletes it. */
    @Test
    public void addEventThroughWizardThenDeleteIt() throws Exception {
        CommunityRoutes.addEvent(StandInServer.addUser("gina.k4w@example.com", "Secret#123"), "Book club", "Library", 5);
        AppContainer home = community("k4w@example.com");
        EventsFragmentActivity events = events(home);
        tap(shown(events, v -> v.getId() == R.id.compose));
        AddEventFragmentActivity wizard = next(events, AddEventFragmentActivity.class);
        assertNull("the phone's wizard closes by its header's back, not the tablet's Cancel", shown(wizard, v -> v.getId() == R.id.cancel_button));
        firstSteps(wizard, "Tea afternoon", "Tea and talk for caregivers");
        choose((Spinner) shown(wizard, v -> v.getId() == R.id.eventCountrySpinner), "United States of America");
        waitFor("the states", () -> shown(wizard, v -> v.getId() == R.id.eventStateSpinner && ((Spinner) v).getAdapter() != null) != null);
        Spinner state = (Spinner) shown(wizard, v -> v.getId() == R.id.eventStateSpinner);
        choose(state, "Massachusetts");
        assertEquals("Massachusetts", ((TextView) state.getSelectedView()).getText().toString());
        placeAndCreate(wizard);
        waitFor("the event on the server", () -> CommunityRoutes.events().stream().anyMatch(e -> "Tea afternoon".equals(e.get("Title").getAsString())));
        JsonObject added = CommunityRoutes.events().stream().filter(e -> "Tea afternoon".equals(e.get("Title").getAsString())).findFirst().get();
        assertEquals("Boston", added.get("City").getAsString());
        assertEquals("Massachusetts", added.get("State").getAsString());
        assertEquals("United States of America", added.get("Country").getAsString());
        assertEquals(42.3601, added.getAsJsonObject("Loc").get("Lat").getAsDouble(), 0.001);
        waitFor("the wizard closed", wizard::isFinishing);
        // the screen's reload after the add shows a new list in the old one's place, maybe only after the wizard closed
        tap(shownRow(() -> events.findViewById(R.id.eventsListView), R.id.events_list_title, "Tea afternoon").findViewById(R.id.events_list_cancel));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtPositiveButton));
        waitFor("the event deleted", () -> !CommunityRoutes.events().contains(added));
    }

    /** The wizard keeps the title typed when the phone is turned (its screen made anew). */
    @Test
    public void wizardKeepsTheTitleWhenTurned() throws Exception {
        CommunityRoutes.addEvent(StandInServer.addUser("gina.k4r@example.com", "Secret#123"), "Book club", "Library", 5);
        EventsFragmentActivity events = events(community("k4r@example.com"));
        tap(shown(events, v -> v.getId() == R.id.compose));
        ActivityController<AddEventFragmentActivity> wizard = Robolectric.buildActivity(AddEventFragmentActivity.class,
                SignedInApp.started(events, AddEventFragmentActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        ((EditText) shown(wizard.get(), v -> v.getId() == R.id.add_event_title_et)).setText("Tea afternoon");
        wizard.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals("Tea afternoon", ((EditText) shown(wizard.get(), v -> v.getId() == R.id.add_event_title_et)).getText().toString());
    }

    /** An event whose country is left on the list's select-one row is refused with the app's country message; nothing is posted. */
    @Test
    public void eventWithoutCountryIsRefused() throws Exception {
        CommunityRoutes.addEvent(StandInServer.addUser("gina.k4c@example.com", "Secret#123"), "Book club", "Library", 5);
        EventsFragmentActivity events = events(community("k4c@example.com"));
        tap(shown(events, v -> v.getId() == R.id.compose));
        AddEventFragmentActivity wizard = next(events, AddEventFragmentActivity.class);
        firstSteps(wizard, "Quiz night", "Questions and prizes");
        ((EditText) shown(wizard, v -> v.getId() == R.id.edtState)).setText("Massachusetts");
        placeAndCreate(wizard);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(wizard.getString(R.string.add_event_country_error),
                String.valueOf(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
        assertFalse(CommunityRoutes.events().stream().anyMatch(e -> "Quiz night".equals(e.get("Title").getAsString())));
    }

    /** Managing communities from the forum's community menu joins a suggested community; no error shows on the way. */
    @Test
    public void joinSuggestedCommunity() throws Exception {
        JsonObject me = StandInServer.addUser("k1@example.com", "Secret#123");
        CommunityRoutes.addPost(me, "c1", "Hello");
        PublicForumFragmentActivity forum = forum(community("k1@example.com"));
        tap(forum.findViewById(R.id.selectCommLinearLayout));
        Dialog menu = ShadowDialog.getLatestDialog();
        tapRow(shownView(menu.getWindow().getDecorView(), text(forum.getString(R.string.manange_communities))));
        CommunitiesActivity manage = next(forum, CommunitiesActivity.class);
        ExpandableListView list = manage.findViewById(R.id.listView);
        View[] caregivers = new View[1];
        waitFor("the suggested community", () -> (caregivers[0] = shownView(list, v -> v.getParent() == list
                && v.findViewById(R.id.nameTextView) != null && "Caregivers".contentEquals(((TextView) v.findViewById(R.id.nameTextView)).getText()))) != null);
        tap(caregivers[0].findViewById(R.id.joinLeaveTextView));
        waitFor("joined", () -> CommunityRoutes.joined(me).contains("c2"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse("no error shown", ShadowToast.showedToast(manage.getString(R.string.status_error_msg_2)));
    }

    /** "Me" shows my community profile, my age from my date of birth; a status update I post shows in its list. */
    @Test
    public void postStatusOnMyProfile() throws Exception {
        StandInServer.addUser("k5@example.com", "Secret#123").addProperty("birthDate", LocalDate.now().minusYears(47).toString());
        MyProfileActivity me = myProfile(community("k5@example.com"), "k5@example.com");
        assertEquals("Age: 47", ((TextView) me.findViewById(R.id.my_community_my_profile_list_h_age)).getText().toString());
        EditText compose = me.findViewById(R.id.composeEditText);
        shadowOf(me).setCurrentFocus(compose);
        compose.setText("Feeling better today");
        tap(me.findViewById(R.id.textPost));
        ExpandableListView list = me.findViewById(R.id.my_comm_my_profile_list);
        waitFor("the status", () -> shownView(list, v -> v.getId() == R.id.my_comm_my_profile_list_p_status && v.isShown()
                && "Feeling better today".contentEquals(((TextView) v).getText())) != null);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }

    /** A status of spaces alone is not posted; the app asks for status text instead. */
    @Test
    public void blankStatusIsNotPosted() throws Exception {
        MyProfileActivity me = myProfile(community("k5blank@example.com"), "k5blank@example.com");
        ((EditText) me.findViewById(R.id.composeEditText)).setText("   ");
        tap(me.findViewById(R.id.textPost));
        assertEquals("Enter status text.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CommunityRoutes.statuses(StandInServer.user("k5blank@example.com")).size());
    }

    private static MyProfileActivity myProfile(AppContainer home, String user) throws Exception {
        tap(home.findViewById(R.id.selectMeLL));
        MyProfileActivity me = next(home, MyProfileActivity.class);
        TextView name = me.findViewById(R.id.my_community_my_profile_list_h_name);
        String fullName = StandInServer.user(user).get("fullName").getAsString();
        waitFor("my profile", () -> fullName.equals(name.getText().toString()));
        return me;
    }
}
