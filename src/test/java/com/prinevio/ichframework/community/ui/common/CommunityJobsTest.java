package com.prinevio.ichframework.community.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.model.CommunityMessage;
import com.prinevio.ichframework.community.ui.MyCommunityCommentsFragmentActivity;
import com.prinevio.ichframework.community.ui.phone.EventsFragmentActivity;
import com.prinevio.ichframework.community.ui.phone.MyProfileActivity;
import com.prinevio.ichframework.community.ui.v2.EventsMainFragment;
import com.prinevio.ichframework.model.CommunityEvent;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import standin.SignedInApp;
import standin.server.CommunityRoutes;
import standin.server.StandInServer;

/** Jobs of the community module (JOBS.md K, module 122). */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    private static ActivityController<AppContainer> shown;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() {
        if (shown != null) shown.pause().stop().destroy();
        shown = null;
    }

    private static AppContainer community(String user) {
        JsonObject account = StandInServer.addUser(user, "Secret#123");
        JsonObject module = new JsonObject();
        module.addProperty("key", "community");
        module.addProperty("title", "Community");
        account.getAsJsonArray("modules").add(module);
        Intent next = SignedInApp.signIn(user, "Secret#123").putExtra("module_id", 122);
        shown = Robolectric.buildActivity(AppContainer.class, next).setup();
        waitFor(() -> CommunityContainer.joinedCommunities.size() == 1);
        return shown.get();
    }

    /** K2: the public forum opened from the community options lists the posts of the communities I joined. */
    @Test
    public void publicForumListsPostsOfJoinedCommunities() {
        JsonObject other = StandInServer.addUser("k2other@example.com", "Secret#123");
        CommunityRoutes.addPost(other, "c1", "Walking group on Sunday");
        CommunityRoutes.addPost(other, "c2", "Not in my communities");
        ListView list = forum("k2@example.com").findViewById(R.id.public_forum_list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.public_forum_list_message)).getText().toString());
        }
        assertTrue(shown.toString(), shown.contains("Walking group on Sunday") && !shown.contains("Not in my communities"));
    }

    /** K3: a post's comments open from the forum and show its comments; my comment is added at the top. */
    @Test
    public void commentOnForumPost() {
        JsonObject other = StandInServer.addUser("k3other@example.com", "Secret#123");
        JsonObject post = CommunityRoutes.addPost(other, "c1", "Who has tips for nausea?");
        CommunityRoutes.addComment(other, post.get("id").getAsString(), "Ginger tea helps me");
        PublicForumFragmentActivity forum = forum("k3@example.com");
        ListView posts = forum.findViewById(R.id.public_forum_list);
        posts.getAdapter().getView(0, null, posts).findViewById(R.id.public_forum_list_comment).performClick();
        Intent next = shadowOf(forum).getNextStartedActivity();
        MyCommunityCommentsFragmentActivity thread = Robolectric.buildActivity(MyCommunityCommentsFragmentActivity.class, next).setup().get();
        ListView list = thread.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        EditText compose = thread.findViewById(R.id.composeEditText);
        compose.setText("Small meals work too");
        thread.findViewById(R.id.textPost).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("Small meals work too", ((CommunityMessage) list.getAdapter().getItem(1)).getMessage());
        assertEquals("Ginger tea helps me", ((CommunityMessage) list.getAdapter().getItem(2)).getMessage());
    }

    /** K1: managing communities lists joined and suggested ones; joining one moves it to the joined group. */
    @Test
    public void joinSuggestedCommunity() {
        community("k1@example.com");
        CommunitiesActivity screen = Robolectric.buildActivity(CommunitiesActivity.class).setup().get();
        ExpandableListView list = screen.findViewById(R.id.listView);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
        list.getExpandableListAdapter().getChildView(1, 0, false, null, list).findViewById(R.id.joinLeaveTextView).performClick();
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 2);
        TextView name = list.getExpandableListAdapter().getChildView(0, 1, false, null, list).findViewById(R.id.nameTextView);
        assertEquals("Caregivers", name.getText().toString());
    }

    /** K4: the events screen lists community events; attending one is kept by the server. */
    @Test
    public void attendCommunityEvent() {
        CommunityRoutes.addEvent(StandInServer.addUser("k4other@example.com", "Secret#123"), "Survivors picnic", "City Park", 3);
        AppContainer home = community("k4@example.com");
        CommunityContainer container = (CommunityContainer) home.getSupportFragmentManager().findFragmentById(R.id.container);
        container.getView().findViewById(R.id.selectEventsLL).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(EventsFragmentActivity.class.getName(), next.getComponent().getClassName());
        EventsFragmentActivity events = Robolectric.buildActivity(EventsFragmentActivity.class, next).setup().get();
        waitFor(() -> events.findViewById(R.id.eventsListView) != null && ((ListView) events.findViewById(R.id.eventsListView)).getAdapter() != null);
        ListView list = events.findViewById(R.id.eventsListView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Survivors picnic", ((TextView) row.findViewById(R.id.events_list_title)).getText().toString());
        row.findViewById(R.id.events_list_attend).performClick();
        waitFor(() -> ((CommunityEvent) list.getAdapter().getItem(0)).getiAttend());
        EventsMainFragment.getInstance().loadEvents(EventsMainFragment.MODE_GLOBAL);
        waitFor(() -> {
            ListView shown = events.findViewById(R.id.eventsListView);
            return shown.getAdapter() != null && "1".equals(((CommunityEvent) shown.getAdapter().getItem(0)).getNumAttendees());
        });
    }

    /** K5: "Me" shows my community profile; a status update I post shows in its list. */
    @Test
    public void postStatusOnMyProfile() {
        MyProfileActivity me = myProfile("k5@example.com");
        EditText compose = me.findViewById(R.id.composeEditText);
        shadowOf(me).setCurrentFocus(compose);
        compose.setText("Feeling better today");
        me.findViewById(R.id.textPost).performClick();
        ExpandableListView list = me.findViewById(R.id.my_comm_my_profile_list);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        TextView status = list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.my_comm_my_profile_list_p_status);
        assertEquals("Feeling better today", status.getText().toString());
    }

    /** K5: a status of spaces alone is not posted; the app asks for status text instead. */
    @Test
    public void blankStatusIsNotPosted() {
        MyProfileActivity me = myProfile("k5blank@example.com");
        ((EditText) me.findViewById(R.id.composeEditText)).setText("   ");
        me.findViewById(R.id.textPost).performClick();
        assertEquals("Enter status text.", ShadowToast.getTextOfLatestToast());
        MyProfileActivity again = myProfile(me.getIntent(), "k5blank@example.com");
        assertEquals(0, ((ExpandableListView) again.findViewById(R.id.my_comm_my_profile_list)).getExpandableListAdapter().getGroupCount());
    }

    private static MyProfileActivity myProfile(String user) {
        AppContainer home = community(user);
        CommunityContainer container = (CommunityContainer) home.getSupportFragmentManager().findFragmentById(R.id.container);
        container.getView().findViewById(R.id.selectMeLL).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MyProfileActivity.class.getName(), next.getComponent().getClassName());
        return myProfile(next, user);
    }

    private static MyProfileActivity myProfile(Intent next, String user) {
        MyProfileActivity me = Robolectric.buildActivity(MyProfileActivity.class, next).setup().get();
        TextView name = me.findViewById(R.id.my_community_my_profile_list_h_name);
        String fullName = StandInServer.user(user).get("fullName").getAsString();
        waitFor(() -> fullName.equals(name.getText().toString()));
        return me;
    }

    private static PublicForumFragmentActivity forum(String user) {
        AppContainer home = community(user);
        CommunityContainer container = (CommunityContainer) home.getSupportFragmentManager().findFragmentById(R.id.container);
        container.getView().findViewById(R.id.selectPublicForumsLL).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PublicForumFragmentActivity.class.getName(), next.getComponent().getClassName());
        PublicForumFragmentActivity forum = Robolectric.buildActivity(PublicForumFragmentActivity.class, next).setup().get();
        ListView list = forum.findViewById(R.id.public_forum_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return forum;
    }

    private static void waitFor(Supplier<Boolean> done) {
        for (int i = 0; i < 200 && !done.get(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper();
        }
        assertTrue("not shown within 10 s", done.get());
    }
}
