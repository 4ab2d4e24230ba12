/*
 * Handles a notification-action broadcast by opening a screen chosen from the push payload. It
 * dismisses all notifications, and it does nothing more unless a user is logged in. It then parses
 * the "content" extra as JSON and reads its integer push_type. When MainActivity is already in
 * ActivityStack, it opens the target screen directly. Otherwise it starts MainActivity with extras
 * that name the notification kind, so that screen can route onward. Every intent carries
 * FLAG_ACTIVITY_NEW_TASK, which starting an activity from a non-activity context requires.
 */
package com.iflytek.hi_panda_parent.framework;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;
import com.iflytek.hi_panda_parent.ui.family.FamilyRequestAndValidateHomeActivity;
import com.iflytek.hi_panda_parent.ui.group.GroupChatActivity;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.iflytek.hi_panda_parent.ui.home.StartActivity;
import com.iflytek.hi_panda_parent.utility.gson.JsonBuilder;

import java.util.List;

/**
 * 接收推送通知事件
 */
public class NotificationActionReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // cancelAll runs before any check, so notifications are cleared even when the broadcast is
        // then ignored.
        NotificationManager notifyManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.cancelAll();
        if (intent == null) {
            return;
        }

        // Logged-out users get no navigation at all.
        if (!AppController.getInstance().getUserController().isLoggedIn()) {
            return;
        }

        String jsonStr = intent.getStringExtra("content");
        JsonObject jsonObject;
        try {
            Gson gson = new JsonBuilder().dateFormat("yyyy-MM-dd HH:mm:ss").create();
            // A missing content extra makes fromJson return null, so the push_type read below
            // throws and the handler returns silently.
            jsonObject = gson.fromJson(jsonStr, JsonObject.class);
        } catch (Exception e) {
            return;
        }
        int type;
        try {
            // A missing or non-numeric push_type ends handling without starting anything.
            type = jsonObject.get("push_type").getAsInt();
        } catch (Exception e) {
            return;
        }
        // 栈中是否已有主界面
        boolean hasMainActivity = false;
        if (ActivityStack.activities != null || !ActivityStack.activities.isEmpty()) {
            // Only a MainActivity instance counts. Its presence means a target screen can be
            // opened directly with the main screen already beneath it.
            for (Activity activity : ActivityStack.activities) {
                if (activity instanceof MainActivity) {
                    hasMainActivity = true;
                    break;
                }
            }
        }
        // Types not listed reach default and start nothing.
        switch (type) {
            case 3001:
            case 3002:
            case 3003:
            case 3004:
                if (hasMainActivity) {
                    Intent i = new Intent(context, FamilyRequestAndValidateHomeActivity.class);
                    // CLEAR_TOP closes any activities above an existing instance of the target in
                    // its task instead of stacking a second copy.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                            .FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                } else {
                    Intent i = new Intent(context, MainActivity.class);
                    // With CLEAR_TOP plus SINGLE_TOP, a running MainActivity receives the intent
                    // through onNewIntent rather than being recreated.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("INTENT_KEY_NOTIFICATION_TYPE",
                            "INTENT_VALUE_NOTIFICATION_TYPE_APPLY_INVITE");
                    context.startActivity(i);
                }
                break;
            case 4002:
            case 4003:
                // Java scopes i to the whole switch block, which is why later cases assign i
                // without declaring it.
                Intent i = new Intent(context, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("INTENT_KEY_NOTIFICATION_TYPE",
                        "INTENT_VALUE_NOTIFICATION_TYPE_UNBIND");
                context.startActivity(i);
                break;
            case 11001:
                String msgGroupId = "";
                String familyId = "";
                try {
                    // Takes the first family of the group named by push_content.msg_group_id. A
                    // missing field, an unknown group or an empty family list throws and leaves
                    // familyId empty.
                    msgGroupId = jsonObject.get("push_content").getAsJsonObject().get
                            ("msg_group_id").getAsString();
                    List<FamilyDetail> familyInfos = AppController.getInstance()
                            .getGroupController().getGroup(msgGroupId)
                            .getFamilyList();
                    familyId = familyInfos.get(0).getFamilyId();
                } catch (Exception e) {
                    // 忽略，按无家庭处理
                }
                // Without a family, MainActivity opens with no extras and nothing further is
                // routed.
                if (TextUtils.isEmpty(familyId)) {
                    i = new Intent(context, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(i);
                    break;
                }
                // For example, a message for a group whose first family is found opens
                // GroupChatActivity if MainActivity exists. If it does not, MainActivity gets the
                // MSG_GROUP type plus the family id.
                if (hasMainActivity) {
                    i = new Intent(context, GroupChatActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("INTENT_KEY_FAMILY_ID", familyId);
                    context.startActivity(i);
                } else {
                    i = new Intent(context, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("INTENT_KEY_NOTIFICATION_TYPE",
                            "INTENT_VALUE_NOTIFICATION_TYPE_MSG_GROUP");
                    i.putExtra("INTENT_KEY_FAMILY_ID",
                            familyId);
                    context.startActivity(i);
                }
                break;
            case 2001:
                // This type always opens StartActivity, whether or not MainActivity is present.
                i = new Intent(context, StartActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(i);
                break;
            default:
                break;
        }
    }
}
