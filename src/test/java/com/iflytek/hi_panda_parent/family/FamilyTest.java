/*
 * Drives the parent app's family features end to end under Robolectric against the test API
 * server: creating, finding and joining families, reviewing applications and invitations, the
 * family group chat with text and voice, complaints, picking a phone from the contacts, and the
 * family settings and member pages. Each test switches between parents with loginAs, which
 * registers a phone once and then logs in, so every later call of the shared AppController
 * singleton works for whoever logged in last. Families are set up through the family controller
 * (familyOf, familyOfTwo) and then checked by clicking real screens, with next and open following
 * the intent each click starts. groupTab stores its host in hostActivity, so it must run before
 * next(hostActivity). Lists are measured and laid out by hand, because RecyclerView children are
 * not bound until that happens.
 */
package com.iflytek.hi_panda_parent.family;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.controller.family.ApplyInfo;
import com.iflytek.hi_panda_parent.controller.family.InviteInfo;
import com.iflytek.hi_panda_parent.controller.group.MsgInfo;
import com.iflytek.hi_panda_parent.ui.group.ComplaintActivity;
import com.iflytek.hi_panda_parent.ui.group.GroupChatActivity;
import com.iflytek.hi_panda_parent.ui.family.FamilyApplyAndInvitePostscriptActivity;
import com.iflytek.hi_panda_parent.ui.family.FamilyApplyDetailActivity;
import com.iflytek.hi_panda_parent.ui.family.FamilyInviteDetailActivity;
import com.iflytek.hi_panda_parent.ui.family.FamilyRequestAndValidateHomeActivity;
import com.iflytek.hi_panda_parent.ui.family.FamilyBaseInfoActivity;
import com.iflytek.hi_panda_parent.ui.family.FamilyCreateActivity;
import com.iflytek.hi_panda_parent.ui.family.FamilySearchActivity;
import com.iflytek.hi_panda_parent.ui.family.FamilyContactsActivity;
import com.iflytek.hi_panda_parent.ui.family.FamilyInfoActivity;
import com.iflytek.hi_panda_parent.ui.family.FamilyInviteActivity;
import com.iflytek.hi_panda_parent.ui.family.FamilyInviteParentInfoActivity;
import com.iflytek.hi_panda_parent.ui.family.FamilyParentInfoActivity;
import com.iflytek.hi_panda_parent.ui.family.FamilyParentOtherFamilyActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifyFamilyRoleActivity;
import com.iflytek.hi_panda_parent.controller.family.FamilyRole;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectAddDeviceActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifyIconActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifyNameActivity;
import com.iflytek.hi_panda_parent.ui.home.GroupFragment;
import com.iflytek.hi_panda_parent.utility.player.MediaPlayService;
import com.obsalin.android.common.request.OurRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers used without qualification, such as register, logIn, waitFor, server, root, clickText
 * and waitText, come from AppTestBase.
 */
public class FamilyTest extends AppTestBase {

    /**
     * Phones already registered by this test; JUnit 4 makes a new instance for each test method,
     * so the set starts empty in every test.
     */
    private final java.util.Set<String> registered = new java.util.HashSet<>();

    /** Registers the parent and logs in through the user controller, as the login screens do. */
    private void loginAs(String phone, String nick) {
        // Set.add returns false for a phone already present, so register runs only on first use
        // and later calls only log in.
        if (registered.add(phone)) {
            register(phone, "abc12345", nick);
        }
        // Logging in on every call is what switches the current parent for the controller calls
        // and screens that follow.
        logIn(phone, "abc12345");
    }

    /**
     * The group tab as the main screen's pager shows it, hosted alone (the other tabs belong to the
     * main-screen work), with the family list laid out.
     */
    private RecyclerView groupTab() {
        // A bare FragmentActivity, brought through create, start and resume by setup, serves as
        // host for the fragment.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment before returning, so its rv_group view exists for the
        // findViewById below; a plain commit would leave it null until the looper ran.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GroupFragment()).commitNow();
        // Kept so that next(hostActivity) reads the intents started by clicks inside this
        // fragment.
        hostActivity = host;
        RecyclerView list = host.findViewById(R.id.rv_group);
        // Without this layout pass the list has no children and getChildAt(0) returns null.
        layout(list);
        return list;
    }

    /**
     * Host of the last groupTab call; null until groupTab has run in the test.
     */
    private FragmentActivity hostActivity;

    /**
     * Measures the view at exactly 480 by 2000 pixels and places it at the origin, which binds the
     * rows that fit in that height; rows further down need a scroll first, as clickRow does.
     */
    protected static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    /**
     * peekNextStartedActivity leaves the intent in place while waiting, and getNextStartedActivity
     * then removes it, so two calls in a row return two successive starts.
     */
    private static Intent next(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * One parent creates a family from the group tab's create button.
     */
    @Test
    public void createFamilyFromGroupTab() {
        agreeProtocol();
        loginAs("13800000011", "Mum");
        RecyclerView list = groupTab();
        // Child 0 is the banner row, which holds the create, join and request buttons.
        list.getChildAt(0).findViewById(R.id.ll_create_group).performClick();
        Intent intent = next(hostActivity);
        assertEquals(FamilyCreateActivity.class.getName(), intent.getComponent().getClassName());
        FamilyCreateActivity create = Robolectric.buildActivity(FamilyCreateActivity.class, intent).setup().get();
        ((EditText) create.findViewById(R.id.et_family_name)).setText("Home");
        create.findViewById(R.id.tv_toolbar_end).performClick();
        // The create screen finishing is the sign that creation has gone through.
        waitFor(create::isFinishing);
        // The family list can be null before its first load, so the null test must precede size().
        waitFor(() -> AppController.getInstance().getFamilyController().getFamilyList() != null
                && AppController.getInstance().getFamilyController().getFamilyList().size() == 1);
        ArrayList<FamilyDetail> families = AppController.getInstance().getFamilyController().getFamilyList();
        assertEquals("Home", families.get(0).getFamilyNickname());
        // Two items: the banner row and the one new family row.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    /** The family tab of the main screen, laid out at phone size: create, join and requests on the banner row, a family row opens its chat. */
    @Test
    public void familyTabOffersCreateJoinRequestsAndOpensAFamily() {
        agreeProtocol();
        // familyOf leaves Mum logged in, so the main screen shows her one family.
        String familyId = familyOf("13800000091", "Mum", "Pandas");
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // Switches the main screen to its group tab.
        main.findViewById(R.id.ll_group).performClick();
        RecyclerView list = main.findViewById(R.id.rv_group);
        // The tab's list fills asynchronously, so the whole screen is laid out again on each poll
        // until the banner and one family row are children.
        waitFor(() -> {
            AppTestBase.layout(root(main));
            return list.getChildCount() == 2;
        });
        // findViewHolderForAdapterPosition only finds holders of rows bound by the layout above.
        View banner = list.findViewHolderForAdapterPosition(0).itemView;
        banner.findViewById(R.id.ll_create_group).performClick();
        // next consumes each started intent, so each assertion sees only the screen its own click
        // started.
        assertEquals(FamilyCreateActivity.class.getName(), next(main).getComponent().getClassName());
        banner.findViewById(R.id.ll_join_group).performClick();
        assertEquals(FamilySearchActivity.class.getName(), next(main).getComponent().getClassName());
        banner.findViewById(R.id.ll_request_invalidate).performClick();
        assertEquals(FamilyRequestAndValidateHomeActivity.class.getName(), next(main).getComponent().getClassName());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent chat = next(main);
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is told which family to show through the INTENT_KEY_FAMILY_ID extra.
        assertEquals(familyId, chat.getStringExtra("INTENT_KEY_FAMILY_ID"));
        // Brings the main screen through pause, stop and destroy at the end of the test.
        screen.pause().stop().destroy();
    }

    /** A family made by a parent through the family controller, as the create screen does. */
    private String familyOf(String phone, String nick, String name) {
        // Logging in first makes the given phone the creator of the new family.
        loginAs(phone, nick);
        OurRequest create = new OurRequest();
        AppController.getInstance().getFamilyController().createFamilyAndNotify(create, name, name);
        // The request is finished before errorCode is read; the test expects 0 here.
        waitFor(create::isFinished);
        assertEquals(0, create.errorCode);
        // get(0) is the new family only while the phone has no other; a caller that reuses a phone
        // already in a family ignores the returned id.
        return AppController.getInstance().getFamilyController().getFamilyList().get(0).getFamilyId();
    }

    /**
     * Asserts that the intent names the expected screen, then builds that screen from the same
     * intent so it receives the extras.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Dad finds Mum's family by her phone number and applies with a postscript, which Mum then
     * sees.
     */
    @Test
    public void findFamilyByPhoneAndApplyWithPostscript() {
        agreeProtocol();
        String familyId = familyOf("13800000021", "Mum", "Pandas");
        loginAs("13800000022", "Dad");
        FamilySearchActivity search = Robolectric.buildActivity(FamilySearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("13800000021");
        // The toolbar's end button starts the search for the typed phone.
        search.findViewById(R.id.tv_toolbar_end).performClick();
        RecyclerView results = search.findViewById(R.id.rv_result);
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        layout(results);
        results.getChildAt(0).performClick();
        // The result row opens the family's base info screen.
        FamilyBaseInfoActivity info = open(FamilyBaseInfoActivity.class, next(search));
        RecyclerView rows = info.findViewById(R.id.rv_family_base);
        layout(rows);
        // The last row of the base info list starts the postscript screen.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        // The intent is read without waiting, so the start must happen during the click.
        FamilyApplyAndInvitePostscriptActivity apply = open(FamilyApplyAndInvitePostscriptActivity.class,
                shadowOf(info).getNextStartedActivity());
        ((EditText) apply.findViewById(R.id.et_postscript)).setText("I'm Dad");
        apply.findViewById(R.id.tv_toolbar_end).performClick();
        waitFor(apply::isFinishing);

        // Back as Mum, the pending applications are fetched directly from the controller.
        loginAs("13800000021", "Mum");
        OurRequest pending = new OurRequest();
        AppController.getInstance().getFamilyController().getApplyJoinRequests(pending);
        waitFor(pending::isFinished);
        // The controller hands back its list in extras under the apply_join_family_list key.
        ArrayList<?> list = (ArrayList<?>) pending.extras.get("apply_join_family_list");
        assertEquals(1, list.size());
        assertEquals("I'm Dad", ((ApplyInfo) list.get(0)).getApplicant().getPostscript());
        assertEquals(familyId, ((ApplyInfo) list.get(0)).getFamilyId());
    }

    /** Clicks each row of the list until one starts the given screen, and opens it. */
    private static <T extends Activity> T openRow(Activity from, RecyclerView list, Class<T> type) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).performClick();
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && type.getName().equals(intent.getComponent().getClassName())) {
                return open(type, intent);
            }
        }
        throw new AssertionError("no row opens " + type.getSimpleName());
    }

    /**
     * Mum reviews Gran's application and Dad refuses Mum's invitation, and the request badge on
     * the group tab clears once the review screen is opened.
     */
    @Test
    public void reviewApplicationAndInvitationClearsBadge() {
        agreeProtocol();
        // Logging Dad in first registers his phone before Mum invites it.
        loginAs("13800000032", "Dad");
        String familyId = familyOf("13800000031", "Mum", "Pandas");
        OurRequest invite = new OurRequest();
        // Arguments: family id, the invited phone and the postscript.
        AppController.getInstance().getFamilyController().inviteJoinFamily(invite, familyId, "13800000032", "Join us");
        waitFor(invite::isFinished);
        assertEquals(0, invite.errorCode);
        loginAs("13800000033", "Gran");
        OurRequest apply = new OurRequest();
        AppController.getInstance().getFamilyController().applyJoinFamily(apply, familyId, "I'm Gran");
        waitFor(apply::isFinished);
        assertEquals(0, apply.errorCode);

        // Mum: an apply push raised the badge (as AppPushReceiver does for type 3001)
        loginAs("13800000031", "Mum");
        // Set before groupTab builds the banner row, so the row is bound with its badge shown.
        AppController.getInstance().getFamilyController().setNewRequestCount(1);
        RecyclerView groups = groupTab();
        View badge = groups.getChildAt(0).findViewById(R.id.iv_request_invalidate_notification);
        assertEquals(View.VISIBLE, badge.getVisibility());
        groups.getChildAt(0).findViewById(R.id.ll_request_invalidate).performClick();
        FamilyRequestAndValidateHomeActivity review = open(FamilyRequestAndValidateHomeActivity.class, next(hostActivity));
        // Opening the review screen brings the unread invite count back to 0.
        waitFor(() -> AppController.getInstance().getFamilyController().getUnreadInviteCount() == 0);
        // The group list is laid out again on each poll, so the banner row is rebound with the
        // cleared count.
        waitFor(() -> {
            layout(groups);
            return groups.getChildAt(0).findViewById(R.id.iv_request_invalidate_notification).getVisibility() == View.GONE;
        });
        RecyclerView requests = review.findViewById(R.id.rv_request_validate);
        waitFor(() -> requests.getAdapter().getItemCount() == 2);
        FamilyApplyDetailActivity applyDetail = openRow(review, requests, FamilyApplyDetailActivity.class);
        RecyclerView applyRows = applyDetail.findViewById(R.id.rv_family_apply);
        layout(applyRows);
        // The row at position 5 of the application detail leads to acceptance: the family then has
        // Mum and Gran, two parents.
        applyRows.getChildAt(5).performClick();
        waitFor(applyDetail::isFinishing);
        waitFor(() -> AppController.getInstance().getFamilyController().getFamily(familyId).getParentList().size() == 2);

        // Dad refuses the invitation
        loginAs("13800000032", "Dad");
        // A fresh review screen is built directly for Dad, whose list holds only Mum's invitation.
        review = Robolectric.buildActivity(FamilyRequestAndValidateHomeActivity.class).setup().get();
        RecyclerView invites = review.findViewById(R.id.rv_request_validate);
        waitFor(() -> invites.getAdapter().getItemCount() == 1);
        FamilyInviteDetailActivity inviteDetail = openRow(review, invites, FamilyInviteDetailActivity.class);
        RecyclerView inviteRows = inviteDetail.findViewById(R.id.rv_family_invite);
        layout(inviteRows);
        // The row at position 7 of the invitation detail leads to refusal, as the invite state
        // read below shows.
        inviteRows.getChildAt(7).performClick();
        waitFor(inviteDetail::isFinishing);
        OurRequest history = new OurRequest();
        AppController.getInstance().getFamilyController().getInviteJoinRequests(history);
        waitFor(history::isFinished);
        assertEquals(InviteInfo.InviteState.Refuse,
                ((InviteInfo) ((ArrayList<?>) history.extras.get("invite_join_family_list")).get(0)).getInviteState());
        // Having refused, Dad belongs to no family.
        assertEquals(0, AppController.getInstance().getFamilyController().getFamilyList().size());
    }

    /** Mum's family with Dad in it, as an accepted application makes it. */
    private String familyOfTwo() {
        // Dad is logged in first only to register his phone before Mum's family exists.
        loginAs("13800000042", "Dad");
        String familyId = familyOf("13800000041", "Mum", "Pandas");
        loginAs("13800000042", "Dad");
        OurRequest apply = new OurRequest();
        AppController.getInstance().getFamilyController().applyJoinFamily(apply, familyId, "Dad here");
        waitFor(apply::isFinished);
        // Mum reads the pending applications to get the apply id; Dad's is the only one, hence
        // get(0).
        loginAs("13800000041", "Mum");
        OurRequest pending = new OurRequest();
        AppController.getInstance().getFamilyController().getApplyJoinRequests(pending);
        waitFor(pending::isFinished);
        OurRequest accept = new OurRequest();
        // true accepts the application, which puts Dad into the family.
        AppController.getInstance().getFamilyController().replyApply(accept,
                ((ApplyInfo) ((ArrayList<?>) pending.extras.get("apply_join_family_list")).get(0)).getApplyId(), true);
        waitFor(accept::isFinished);
        assertEquals(0, accept.errorCode);
        return familyId;
    }

    /** Lets answers still on their way arrive. */
    private static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Dad sends 20 texts; Mum's chat shows the newest 15 from the server, pages back to all 20,
     * sends her own, and after the server is replaced the chat still shows what was stored
     * locally.
     */
    @Test
    public void groupChatShowsServerAndLocalMessagesSendsTextAndPagesBack() throws Exception {
        agreeProtocol();
        String familyId = familyOfTwo();
        loginAs("13800000042", "Dad");
        // Group id used below to fetch the latest messages straight from the group controller.
        String groupId = AppController.getInstance().getGroupController().getGroupId(familyId);
        GroupChatActivity dadChat = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent().putExtra("INTENT_KEY_FAMILY_ID", familyId)).setup().get();
        RecyclerView dadMessages = dadChat.findViewById(R.id.recycler_view);
        // iv_change switches the input from voice to the text field, which the next assertion
        // checks.
        dadChat.findViewById(R.id.iv_change).performClick();
        EditText dadInput = dadChat.findViewById(R.id.et_message);
        assertEquals(View.VISIBLE, dadInput.getVisibility());
        // Each send is awaited until the count equals i, so the 20 messages go out one by one and
        // in order, e.g. after the third send the list holds 3.
        for (int i = 1; i <= 20; i++) {
            dadInput.setText("dad " + i);
            dadInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
            // A copy of i, because the lambda can only capture an effectively final local.
            int count = i;
            waitFor(() -> dadMessages.getAdapter().getItemCount() == count);
        }

        loginAs("13800000041", "Mum");
        RecyclerView groups = groupTab();
        waitFor(() -> groups.getAdapter().getItemCount() == 2);
        layout(groups);
        groups.getChildAt(1).performClick();
        GroupChatActivity chat = open(GroupChatActivity.class, next(hostActivity));
        RecyclerView messages = chat.findViewById(R.id.recycler_view);
        // Of Dad's 20 messages Mum's chat first loads 15, the newest page.
        waitFor(() -> messages.getAdapter().getItemCount() == 15);
        settle(); // the first poll on resume loads the newest page once more
        // After the extra poll the count is still 15, so loading the newest page again adds no
        // duplicates.
        assertEquals(15, messages.getAdapter().getItemCount());
        // Pulling down loads the older page, the remaining 5, giving 20.
        pullToRefresh(chat.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> messages.getAdapter().getItemCount() == 20);

        chat.findViewById(R.id.iv_change).performClick();
        EditText input = chat.findViewById(R.id.et_message);
        input.setText("hello Dad");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Mum's own message makes 21.
        waitFor(() -> messages.getAdapter().getItemCount() == 21);
        loginAs("13800000042", "Dad");
        OurRequest latest = new OurRequest();
        AppController.getInstance().getGroupController().requestLatestMsgs(latest, groupId);
        waitFor(latest::isFinished);
        ArrayList<?> list = (ArrayList<?>) latest.extras.get("msg_info_list");
        // The last entry of the latest page is Mum's message.
        assertEquals("hello Dad", ((MsgInfo) list.get(list.size() - 1)).getText());

        // with the server gone, the chat shows what the local database holds
        loginAs("13800000041", "Mum");
        // Opened while the first server still runs, this chat loads the newest 15 messages.
        GroupChatActivity again = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent().putExtra("INTENT_KEY_FAMILY_ID", familyId)).setup().get();
        RecyclerView againMessages = again.findViewById(R.id.recycler_view);
        waitFor(() -> againMessages.getAdapter().getItemCount() == 15);
        // The running server is stopped and a newly started ApiServer takes its place; from here
        // the assertions expect the chats to show what the local database holds.
        server.stop();
        server = new ApiServer().start();
        GroupChatActivity offline = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent().putExtra("INTENT_KEY_FAMILY_ID", familyId)).setup().get();
        RecyclerView stored = offline.findViewById(R.id.recycler_view);
        // The chat opened against the new server still shows 15 messages.
        waitFor(() -> stored.getAdapter().getItemCount() == 15);
        settle();
        RecyclerView.Adapter adapter = stored.getAdapter();
        // Position 14 is the last of the 15 shown; a holder is created and bound by hand to read
        // its text without scrolling.
        RecyclerView.ViewHolder newest = adapter.createViewHolder(stored, adapter.getItemViewType(14));
        adapter.bindViewHolder(newest, 14);
        assertEquals("hello Dad", ((android.widget.TextView) newest.itemView.findViewById(R.id.tv_item_message)).getText().toString());
        // with the server gone, older pages come from the local database
        pullToRefresh(again.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> againMessages.getAdapter().getItemCount() == 21);
    }

    /**
     * Clearing a group removes from the local list both the message the server accepted and the
     * one sent after the server was replaced.
     */
    @Test
    public void clearingAGroupsMessagesLeavesNeitherSentNorUnsentOnes() {
        agreeProtocol();
        String familyId = familyOf("13800000052", "Mum", "Pandas");
        String groupId = AppController.getInstance().getGroupController().getGroupId(familyId);
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent().putExtra("INTENT_KEY_FAMILY_ID", familyId)).setup().get();
        RecyclerView messages = chat.findViewById(R.id.recycler_view);
        chat.findViewById(R.id.iv_change).performClick();
        EditText input = chat.findViewById(R.id.et_message);
        input.setText("sent");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> messages.getAdapter().getItemCount() == 1);
        // with the server gone, the next one is kept as unsent
        server.stop();
        server = new ApiServer().start();
        input.setText("unsent");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The second message still shows in the chat, making 2 items.
        waitFor(() -> messages.getAdapter().getItemCount() == 2);
        // No waiting is done before reading the local list, so the test expects clearGroupMsgs to
        // have emptied it on return.
        AppController.getInstance().getGroupController().clearGroupMsgs(groupId);
        assertEquals(0, AppController.getInstance().getGroupController().getLocalMsgList(groupId).size());
    }

    /**
     * A complaint about a family chat: a reason must be picked before the confirm button works,
     * and confirming shows the success view in place of the reasons.
     */
    @Test
    public void complainAboutGroupChatWithReason() {
        agreeProtocol();
        String familyId = familyOf("13800000051", "Mum", "Pandas");
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent().putExtra("INTENT_KEY_FAMILY_ID", familyId)).setup().get();
        chat.findViewById(R.id.iv_complaint).performClick();
        ComplaintActivity complaint = open(ComplaintActivity.class, next(chat));
        // Confirm stays disabled until a reason row is clicked.
        assertFalse(complaint.findViewById(R.id.tv_confirm).isEnabled());
        RecyclerView reasons = complaint.findViewById(R.id.rv_reason);
        layout(reasons);
        reasons.getChildAt(0).performClick();
        complaint.findViewById(R.id.tv_confirm).performClick();
        // The confirm button opens a dialog; its positive button sends the complaint.
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_positive).performClick();
        waitFor(() -> complaint.findViewById(R.id.layout_success).getVisibility() == View.VISIBLE);
        // The reason view is hidden once the complaint has gone through.
        assertEquals(View.GONE, complaint.findViewById(R.id.layout_reason).getVisibility());
    }

    /**
     * The same complaint flow reached from the family chat cell of the main screen's device page,
     * clicking items by their text.
     */
    @Test
    public void complaintFromFamilyChatCellShowsReasonsThenSuccess() {
        signInWithDevice("13800000056", "1077000000000056");
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // The cell's label comes from getFlexibleName, so the test looks the cell up by that
        // label.
        String chatCell = AppController.getInstance().getDeviceController().getFlexibleName(
                com.iflytek.hi_panda_parent.controller.device.DeviceController.FlexibleName.FamilyChat);
        // The device page fills in asynchronously, so the cell is awaited before the click.
        waitFor(() -> gridCell(main, chatCell) != null);
        gridCell(main, chatCell).performClick();
        GroupChatActivity chat = open(GroupChatActivity.class, next(main));
        chat.findViewById(R.id.iv_complaint).performClick();
        ComplaintActivity complaint = open(ComplaintActivity.class, next(chat));
        clickText(complaint, complaint.getString(R.string.group_chat_complaint_reason_2));
        clickText(complaint, complaint.getString(R.string.complaint_submit));
        clickInDialog(complaint.getString(R.string.complaint_confirm));
        waitText(complaint, complaint.getString(R.string.complaint_success));
        waitText(complaint, complaint.getString(R.string.complaint_success_desc));
        assertFalse(complaint.findViewById(R.id.rv_reason).isShown());
        screen.pause().stop().destroy();
    }

    /** The system contacts, as the phone's contacts provider gives them. */
    @Test
    public void findFamilyByPhoneFromContacts() {
        agreeProtocol();
        familyOf("13800000061", "Granny", "Grannys");
        loginAs("13800000062", "Dad");
        // Two contacts are given; the list below is expected to show one of them.
        phoneBook(new String[]{"Granny", "+86 138-0000-0061"}, new String[]{"Plumber", "010-1234"});
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.READ_CONTACTS);
        FamilySearchActivity search = Robolectric.buildActivity(FamilySearchActivity.class).setup().get();
        search.findViewById(R.id.ll_contacts).performClick();
        // The pick intent is kept to hand the result back to the search screen later.
        Intent pick = next(search);
        FamilyContactsActivity contacts = open(FamilyContactsActivity.class, pick);
        RecyclerView people = contacts.findViewById(R.id.rv_contacts_content);
        waitFor(() -> people.getAdapter().getItemCount() == 1);
        layout(people);
        people.getChildAt(0).performClick();
        // Clicking a contact ends the contacts screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
        // Feeds the contacts screen's result back to the search screen as the framework would.
        shadowOf(search).receiveResult(pick, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
        // The number reaches the box as digits only: "+86 138-0000-0061" becomes "13800000061",
        // without the +86 and dashes.
        assertEquals("13800000061", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        RecyclerView results = search.findViewById(R.id.rv_result);
        // The search runs without a further click and finds Granny's one family.
        waitFor(() -> results.getAdapter().getItemCount() == 1);
    }

    /** Mum's family screen, opened from the group chat's toolbar as a user does. */
    private FamilyInfoActivity familySettings(String familyId) {
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent().putExtra("INTENT_KEY_FAMILY_ID", familyId)).setup().get();
        chat.findViewById(R.id.tv_toolbar_end).performClick();
        return open(FamilyInfoActivity.class, next(chat));
    }

    /**
     * On the family settings screen Mum renames the family, changes its icon and finds the two add
     * options; Dad quits, then Mum deletes the family.
     */
    @Test
    public void familySettingsIconNameMembersAddQuitAndDelete() {
        agreeProtocol();
        String familyId = familyOfTwo();
        FamilyInfoActivity info = familySettings(familyId);
        waitText(info, "Mum");
        waitText(info, "Dad");
        // Clicking the family name opens the name editor.
        clickText(info, "Pandas");
        ModifyNameActivity name = open(ModifyNameActivity.class, next(info));
        ((EditText) name.findViewById(R.id.et_nickname)).setText("Bears");
        name.findViewById(R.id.tv_toolbar_end).performClick();
        waitFor(name::isFinishing);
        waitText(info, "Bears");

        RecyclerView grid = info.findViewById(R.id.rv_family);
        layout(grid);
        // The icon row is found five positions before the end of the grid's adapter.
        int icon = grid.getAdapter().getItemCount() - 5;
        grid.findViewHolderForAdapterPosition(icon).itemView.performClick();
        ModifyIconActivity iconScreen = open(ModifyIconActivity.class, next(info));
        RecyclerView icons = iconScreen.findViewById(R.id.rv_icon_list);
        layout(icons);
        // Picking the second icon saves it and finishes the screen; the family then has a
        // non-empty icon url.
        icons.getChildAt(1).performClick();
        waitFor(iconScreen::isFinishing);
        waitFor(() -> !android.text.TextUtils.isEmpty(
                AppController.getInstance().getFamilyController().getFamily(familyId).getFamilyIconUrl()));

        clickText(info, info.getString(R.string.add));
        // The add button opens a dialog; add parent starts the invite screen and add device starts
        // the add-device screen.
        clickInDialog(info.getString(R.string.add_parent));
        assertEquals(FamilyInviteActivity.class.getName(), next(info).getComponent().getClassName());
        clickText(info, info.getString(R.string.add));
        clickInDialog(info.getString(R.string.add_device));
        assertEquals(DeviceConnectAddDeviceActivity.class.getName(), next(info).getComponent().getClassName());

        // Dad quits, then Mum (the creator) deletes the family
        loginAs("13800000042", "Dad");
        FamilyInfoActivity dadInfo = familySettings(familyId);
        layout(root(dadInfo));
        // The quit label is built from a string resource filled with the group tab's flexible
        // name.
        clickText(dadInfo, String.format(dadInfo.getString(R.string.quit_family), flexibleGroupName()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // Confirming the quit sends Dad back to the main screen.
        assertEquals(MainActivity.class.getName(), next(dadInfo).getComponent().getClassName());
        loginAs("13800000041", "Mum");
        OurRequest refresh = new OurRequest();
        AppController.getInstance().getFamilyController().refreshAllFamilyData(refresh);
        done(refresh);
        // After the refresh only Mum is left in the family.
        assertEquals(1, AppController.getInstance().getFamilyController().getFamily(familyId).getParentList().size());
        FamilyInfoActivity mumInfo = familySettings(familyId);
        clickText(mumInfo, String.format(mumInfo.getString(R.string.delete_family), flexibleGroupName()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(MainActivity.class.getName(), next(mumInfo).getComponent().getClassName());
        // Deleting empties Mum's family list.
        waitFor(() -> AppController.getInstance().getFamilyController().getFamilyList().isEmpty());
    }

    /** A member's page opened from the family screen after that member has left closes, without a crash. */
    @Test
    public void memberPageOfAParentWhoLeftMeanwhileCloses() {
        agreeProtocol();
        String familyId = familyOfTwo();
        FamilyInfoActivity info = familySettings(familyId);
        // Only the intent is taken here; the page is opened after Dad has quit.
        clickText(info, "Dad");
        Intent dadPage = next(info);
        loginAs("13800000042", "Dad");
        OurRequest quit = new OurRequest();
        AppController.getInstance().getFamilyController().quitFamily(quit, familyId);
        done(quit);
        loginAs("13800000041", "Mum");
        OurRequest refresh = new OurRequest();
        AppController.getInstance().getFamilyController().refreshAllFamilyData(refresh);
        done(refresh);
        // open runs setup, so the page has already decided to finish when it is returned.
        assertTrue(open(FamilyParentInfoActivity.class, dadPage).isFinishing());
    }

    /**
     * Label of the group tab, which the quit and delete texts include.
     */
    private static String flexibleGroupName() {
        return AppController.getInstance().getDeviceController().getFlexibleName(
                com.iflytek.hi_panda_parent.controller.device.DeviceController.FlexibleName.HomeTabGroup);
    }

    /** Clicks the row at the given position of the screen's list, as laid out. */
    private static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Mum invites Gran by phone with a postscript and manages Dad's membership: his nickname in
     * the family, his role, his other families and his removal.
     */
    @Test
    public void inviteParentByPhoneAndManageParentMember() {
        agreeProtocol();
        // Logging Gran in first registers her phone, so the invite search can find her.
        loginAs("13800000043", "Gran");
        String familyId = familyOfTwo();
        // A second family of Dad's, so his other-families page lists two: this one and the first.
        familyOf("13800000042", "Dad", "Workshop");
        loginAs("13800000041", "Mum");
        // Mum refreshes so her family data is current before her settings screen opens.
        OurRequest refresh = new OurRequest();
        AppController.getInstance().getFamilyController().refreshAllFamilyData(refresh);
        done(refresh);
        FamilyInfoActivity info = familySettings(familyId);

        clickText(info, info.getString(R.string.add));
        clickInDialog(info.getString(R.string.add_parent));
        FamilyInviteActivity invite = open(FamilyInviteActivity.class, next(info));
        ((EditText) invite.findViewById(R.id.et_search)).setText("13800000043");
        invite.findViewById(R.id.tv_toolbar_end).performClick();
        waitText(invite, "Gran");
        invite.findViewById(R.id.fl_parent).performClick();
        FamilyInviteParentInfoActivity gran = open(FamilyInviteParentInfoActivity.class, next(invite));
        // The row at position 6 of Gran's page starts the postscript screen for the invitation.
        clickRow(gran.findViewById(R.id.recycler_view), 6);
        FamilyApplyAndInvitePostscriptActivity postscript = open(FamilyApplyAndInvitePostscriptActivity.class, next(gran));
        ((EditText) postscript.findViewById(R.id.et_postscript)).setText("Come, Gran");
        postscript.findViewById(R.id.tv_toolbar_end).performClick();
        waitFor(postscript::isFinishing);

        // Dad's member page: nickname in family, role, his other families, removal
        clickText(info, "Dad");
        FamilyParentInfoActivity dad = open(FamilyParentInfoActivity.class, next(info));
        RecyclerView rows = dad.findViewById(R.id.recycler_view);
        // On Dad's page, position 7 opens the nickname editor, 8 the role picker, 10 his other
        // families and 12 a confirm dialog for removal.
        clickRow(rows, 7);
        ModifyNameActivity nick = open(ModifyNameActivity.class, next(dad));
        ((EditText) nick.findViewById(R.id.et_nickname)).setText("Papa");
        nick.findViewById(R.id.tv_toolbar_end).performClick();
        waitFor(nick::isFinishing);
        waitText(dad, "Papa");
        clickRow(rows, 8);
        ModifyFamilyRoleActivity role = open(ModifyFamilyRoleActivity.class, next(dad));
        // Role row 1 sets the admin role, which Dad's page then shows.
        clickRow(role.findViewById(R.id.recycler_view), 1);
        waitFor(role::isFinishing);
        waitText(dad, FamilyRole.Admin.string(dad));
        clickRow(rows, 10);
        FamilyParentOtherFamilyActivity others = open(FamilyParentOtherFamilyActivity.class, next(dad));
        RecyclerView families = others.findViewById(R.id.recycler_view);
        waitFor(() -> families.getAdapter().getItemCount() == 2);
        clickRow(rows, 12);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitFor(dad::isFinishing);
        // After removal only Mum is left in the family; Gran's invitation is still unanswered.
        assertEquals(1, AppController.getInstance().getFamilyController().getFamily(familyId).getParentList().size());

        loginAs("13800000043", "Gran");
        OurRequest invites = new OurRequest();
        AppController.getInstance().getFamilyController().getInviteJoinRequests(invites);
        done(invites);
        // The first invitation Gran holds is Mum's, with the postscript typed above.
        InviteInfo received = (InviteInfo) ((ArrayList<?>) invites.extras.get("invite_join_family_list")).get(0);
        assertEquals(familyId, received.getFamilyId());
        assertEquals("Come, Gran", received.getSender().getPostscript());
    }

    /**
     * Holding the talk button records a voice message, which the server stores as a voice message
     * with text, a size and a url.
     */
    @Test
    public void groupChatSendsVoiceMessage() throws Exception {
        agreeProtocol();
        String familyId = familyOf("13800000081", "Mum", "Pandas");
        // Recording needs RECORD_AUDIO, granted before the chat opens.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        microphoneHearsATone();
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent().putExtra("INTENT_KEY_FAMILY_ID", familyId)).setup().get();
        View talk = chat.findViewById(R.id.btn_record);
        assertEquals(View.VISIBLE, talk.getVisibility());
        // The press lasts 1500 ms on both clocks: the main looper is idled through 1500 ms of
        // virtual time and the thread sleeps 1500 ms of real time between down and up.
        long now = android.os.SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        Thread.sleep(1500);
        // The up event carries a time 1500 ms after the down event.
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1500, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        RecyclerView messages = chat.findViewById(R.id.recycler_view);
        waitFor(() -> messages.getAdapter().getItemCount() == 1);

        OurRequest latest = new OurRequest();
        AppController.getInstance().getGroupController().requestLatestMsgs(latest,
                AppController.getInstance().getGroupController().getGroupId(familyId));
        done(latest);
        MsgInfo voice = (MsgInfo) ((ArrayList<?>) latest.extras.get("msg_info_list")).get(0);
        assertEquals(MsgInfo.MsgType.IcoUrlAndText, voice.getMsgType());
        assertEquals("你好", voice.getText());
        assertEquals("2", voice.getMsgSize());
        assertNotNull(voice.getUrl());
    }

    /**
     * Dad's voice message in Mum's family chat, opened from the device page's family chat cell:
     * the bubble shows its text, a tap fetches the audio from where the speech cloud keeps it and
     * plays it, and the played message stays in the chat.
     */
    @Test
    public void voiceMessageFromTheFamilyChatCellShowsItsTextAndPlays() throws Exception {
        signInWithDevice("13800000091", "1086000000000091");
        // signInWithDevice already registered Mum's phone, so adding it here keeps loginAs from
        // registering it again.
        registered.add("13800000091");
        // The family comes from the device Mum signed in with.
        String familyId = AppController.getInstance().getDeviceController().findCurrentDevice().getBindFamilyId();
        loginAs("13800000092", "Dad");
        OurRequest apply = new OurRequest();
        AppController.getInstance().getFamilyController().applyJoinFamily(apply, familyId, "Dad here");
        done(apply);
        loginAs("13800000091", "Mum");
        OurRequest pending = new OurRequest();
        AppController.getInstance().getFamilyController().getApplyJoinRequests(pending);
        done(pending);
        OurRequest accept = new OurRequest();
        AppController.getInstance().getFamilyController().replyApply(accept,
                ((ApplyInfo) ((ArrayList<?>) pending.extras.get("apply_join_family_list")).get(0)).getApplyId(), true);
        done(accept);

        // Dad speaks in the family chat
        loginAs("13800000092", "Dad");
        OurRequest families = new OurRequest();
        AppController.getInstance().getFamilyController().refreshAllFamilyData(families);
        done(families);
        // 3200 bytes of samples filled with i * 7 cut to a byte, e.g. i = 40 gives 280, stored as
        // 24.
        byte[] speech = new byte[3200];
        for (int i = 0; i < speech.length; i++) speech[i] = (byte) (i * 7);
        java.io.File pcm = java.io.File.createTempFile("dad", ".pcm");
        java.nio.file.Files.write(pcm.toPath(), speech);
        java.io.File wav = java.io.File.createTempFile("dad", ".wav");
        // The samples are wrapped into a WAV file, which is the file the message is sent with.
        com.iflytek.hi_panda_parent.utility.WavConverter.pcmToWav(pcm.getPath(), wav.getPath());
        String groupId = AppController.getInstance().getGroupController().getGroupId(familyId);
        AppController.getInstance().getGroupController().enterGroup(groupId);
        MsgInfo voice = new MsgInfo();
        voice.setMsgGroupId(groupId);
        voice.setMsgType(MsgInfo.MsgType.IcoUrlAndText);
        voice.setMsgSize("2");
        voice.setFilePath(wav.getPath());
        OurRequest send = new OurRequest();
        AppController.getInstance().getGroupController().requestSendMsg(send, voice);
        done(send);
        // the recording stays on Dad's phone
        assertTrue(wav.delete());

        // Mum opens the family chat from her device page
        loginAs("13800000091", "Mum");
        OurRequest refresh = new OurRequest();
        AppController.getInstance().getFamilyController().refreshAllFamilyData(refresh);
        done(refresh);
        // Selects Mum's device so the main screen shows its page with the family chat cell.
        AppController.getInstance().getDeviceController().selectDevice("1086000000000091");
        // The service is built directly and registered for bindService, so the app's bind receives
        // this instance.
        MediaPlayService player = Robolectric.buildService(MediaPlayService.class).create().get();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(org.robolectric.RuntimeEnvironment.getApplication(), MediaPlayService.class), player.onBind(new Intent()));
        // Robolectric's shadow player needs media info for each source; here every source has 2000
        // ms duration and no preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        // Every local media-player broadcast is collected, so the last one gives the current
        // player state and path.
        java.util.List<Intent> states = new ArrayList<>();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .registerReceiver(new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(android.content.Context context, Intent intent) {
                        states.add(intent);
                    }
                }, new android.content.IntentFilter("BROADCAST_ACTION_MEDIA_PLAYER"));
        String familyChat = AppController.getInstance().getDeviceController()
                .getFlexibleName(com.iflytek.hi_panda_parent.controller.device.DeviceController.FlexibleName.FamilyChat);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> gridCell(main, familyChat) != null);
        assertTrue(gridCell(main, familyChat).performClick());
        GroupChatActivity chat = open(GroupChatActivity.class, next(main));
        waitText(chat, "你好");
        // The bubble shows the text, not the message's raw JSON with its url key.
        assertNull(findTextContaining(root(chat), "\"url\""));

        // a tap fetches Dad's audio and plays it
        findText(root(chat), "你好").performClick();
        // Played means the last broadcast reports the Started state.
        waitFor(() -> !states.isEmpty() && states.get(states.size() - 1).getSerializableExtra("INTENT_KEY_MEDIA_PLAYER_STATE")
                == MediaPlayService.MediaPlayerState.Started);
        byte[] played = java.nio.file.Files.readAllBytes(new java.io.File(states.get(states.size() - 1)
                .getStringExtra("INTENT_KEY_MEDIA_PLAYER_PATH")).toPath());
        // Only the tail of the played file is compared, past whatever precedes the samples, and it
        // must equal the 3200 generated bytes.
        assertArrayEquals(speech, java.util.Arrays.copyOfRange(played, played.length - speech.length, played.length));

        // the played message is still there the next time the chat opens
        assertTrue(gridCell(main, familyChat).performClick());
        GroupChatActivity again = open(GroupChatActivity.class, next(main));
        waitText(again, "你好");
    }
}
