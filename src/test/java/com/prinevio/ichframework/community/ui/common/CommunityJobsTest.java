package com.prinevio.ichframework.community.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.shownView;
import static standin.SignedInApp.tap;
import static standin.SignedInApp.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import standin.SignedInApp;
import standin.server.CommunityRoutes;
import standin.server.HomeRoutes;
import standin.server.StandInServer;

/** Jobs of the community module (JOBS.md K, module 122), opened by the dashboard's "Community" card. */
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
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && !screen.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        assertTrue(screen.getSimpleName() + " started", next != null);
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

    /** The laid-out row of the list whose message view (by id) reads this text. */
    private static View row(ListView list, int messageId, String message) throws Exception {
        View[] row = new View[1];
        waitFor("the row " + message, () -> (row[0] = shownView(list, v -> v.getParent() == list
                && v.findViewById(messageId) != null && message.contentEquals(((TextView) v.findViewById(messageId)).getText()))) != null);
        return row[0];
    }

    /** K2: a message posted from the forum goes to every community the user joined and heads the forum. */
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

    /** K2: another's post is liked and its author followed (both kept by the server); my own post is deleted. */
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

    /** K1: managing communities from the forum's community menu joins a suggested community; no error shows on the way. */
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

    /** K5: "Me" shows my community profile; a status update I post shows in its list. */
    @Test
    public void postStatusOnMyProfile() throws Exception {
        MyProfileActivity me = myProfile(community("k5@example.com"), "k5@example.com");
        EditText compose = me.findViewById(R.id.composeEditText);
        shadowOf(me).setCurrentFocus(compose);
        compose.setText("Feeling better today");
        tap(me.findViewById(R.id.textPost));
        ExpandableListView list = me.findViewById(R.id.my_comm_my_profile_list);
        waitFor("the status", () -> list.getExpandableListAdapter().getGroupCount() == 1);
        TextView status = list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.my_comm_my_profile_list_p_status);
        assertEquals("Feeling better today", status.getText().toString());
    }

    /** K5: a status of spaces alone is not posted; the app asks for status text instead. */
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
