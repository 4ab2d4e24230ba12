/*
 * Keeps the signed-in parent's families in one shared in-memory list and sends the family
 * endpoints through the request manager. Each request method fills an OurRequest's url, params and
 * method, appends a task, then sends it. Most calls pass the current user's id as parent_id. Tasks
 * either fill request.extras or edit the shared list in place and hand it back to setFamilyList,
 * which saves it and broadcasts. Multi-step flows chain requests: one request's task starts the
 * next, and the last step sets the caller's state and runs its tasks from last to first.
 */
package com.iflytek.hi_panda_parent.controller.family;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.controller.device.DeviceBindState;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.group.GroupInfo;
import com.iflytek.hi_panda_parent.controller.shared.AppDataStore;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.app_const.ApiConstants;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.obsalin.android.common.request.CancellableTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import com.iflytek.hi_panda_parent.utility.gson.JsonBuilder;
import ZallaTix.prefs.PrefsHelper;

/**
 * Holds the family list cached in prefs under "APP_SP_KEY_FAMILY_LIST" and wraps the family
 * endpoints. Each request's task returns early until the request is finished with errorCode 0. On
 * success it parses the response into request.extras. If parsing throws, it sets errorCode to
 * -90002 and leaves the extras key unset.
 */
public class FamilyController extends BaseController {
    /**
     * Shared by every task in this class. Tasks edit its elements in place and pass the same list
     * to setFamilyList so the edit is saved and broadcast. setFamilyList never stores null here.
     */
    private ArrayList<FamilyDetail> familyList;

    public FamilyController() {
        // Read synchronously, so getFamilyList returns the last saved data before any network
        // refresh.
        familyList = loadFamilyList();
    }

    /**
     * Fetches the current user's message groups, sending the same id as both parent_or_child_id
     * and object_parent_or_child_id. On success extras "msg_group_info_list" holds an ArrayList of
     * GroupInfo, which refreshAllFamilyData reads from there.
     */
    private void loadGroupInfoList(final OurRequest request) {
        final String parentId = AppController.getInstance().getUserController().getUserInfo().getId();

        request.url = ApiConstants.getMsgGroupListUrl;
        request.params.put("parent_or_child_id", parentId);
        request.params.put("object_parent_or_child_id", parentId);
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() == false || request.errorCode != 0) {
                    return;
                }

                ArrayList<GroupInfo> list = new ArrayList<>();

                try {
                    JsonParser parser = new JsonParser();
                    JsonObject globalData = parser.parse(request.body).getAsJsonObject();
                    JsonArray msgGroupListJson = globalData.getAsJsonArray("msg_group_info_list");

                    // A missing msg_group_info_list key makes getAsJsonArray return null and this
                    // loop throw. The catch below turns that into -90002 and leaves the extras key
                    // unset.
                    for (JsonElement json : msgGroupListJson) {
                        Gson gson = new JsonBuilder().create();
                        GroupInfo groupInfo = gson.fromJson(json, GroupInfo.class);

                        list.add(groupInfo);
                    }

                    request.extras.put("msg_group_info_list", list);
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * Shared by getApplyJoinRequests (join_role "1") and getApplyJoinHistory (join_role
     * "2").
     */
    private void fetchApplyJoinFamilies(final OurRequest request, final String joinRole) {
        request.url = ApiConstants.getApplyJoinFamilyListUrl;
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("join_role", joinRole);
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() == false || request.errorCode != 0) {
                    return;
                }

                try {
                    Gson gson = new JsonBuilder().create();
                    JsonObject globalData = gson.fromJson(request.body, JsonObject.class);

                    JsonElement json = globalData.get("apply_join_family_list");
                    // Only the list member is bound to ApplyInfo, and it uses a second Gson that
                    // parses dates written as yyyy-MM-dd HH:mm:ss.
                    gson = new JsonBuilder().dateFormat("yyyy-MM-dd HH:mm:ss").create();
                    Type listType = new TypeToken<ArrayList<ApplyInfo>>() {
                    }.getType();
                    ArrayList<ApplyInfo> list = gson.fromJson(json, listType);
                    // Gson returns null for an absent or JSON-null member, so callers always get a
                    // list, possibly empty.
                    if (list == null) {
                        list = new ArrayList<>();
                    }

                    request.extras.put("apply_join_family_list", list);
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * Posts accept (is_accept "1") or decline ("0") for invitation inviteId. Its task only applies
     * the response code, so callers read state and errorCode with no extras. respondToInvite calls
     * it with a request that already carries a RefreshThenNotifyCallback.
     */
    private void respondInvite(final OurRequest request, final int inviteId, boolean isAccept) {
        request.url = ApiConstants.replyInviteJoinFamilyUrl;
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("invite_id", inviteId + "");
        String isAcceptStr = isAccept ? "1" : "0";
        request.params.put("is_accept", isAcceptStr);
        request.method = OurRequest.ResRequestMethod.Post;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    private void saveFamilyList(ArrayList<FamilyDetail> familyList) {
        // Uses the same date format as loadFamilyList, so dates survive the round trip through
        // prefs.
        Gson gson = new JsonBuilder().dateFormat("yyyy-MM-dd HH:mm:ss").create();
        String json = gson.toJson(familyList);
        PrefsHelper.setString("APP_SP_KEY_FAMILY_LIST", json);
    }

    /**
     * Reshapes a freshly parsed family before it is cached. It filters and dedupes the family's
     * devices, copies family and child display data onto each device, and fills in the creator
     * nickname. It changes and returns the same object; a null argument returns null.
     */
    private FamilyDetail prepareFamilyDevices(FamilyDetail familyDetail) {
        if (familyDetail == null) {
            return null;
        }

        ArrayList<DeviceInfo2> validDeviceList = new ArrayList<>();

        // keep only bound devices whose bind target is a child id
        for (DeviceInfo2 deviceInfo : familyDetail.getDeviceList()) {
            if (deviceInfo.getBindState() != DeviceBindState.Bind || deviceInfo.getBindTargetId() == null) {
                continue;
            }

            // The first letter is matched case-insensitively: a bind target "c17" is kept and
            // "p17" is dropped.
            if (deviceInfo.getBindTargetId().matches("^[Cc].*$")) {
                validDeviceList.add(deviceInfo);
            }
        }

        // Sorting by device id with String.compareTo makes the dedup below keep, for each child,
        // the device with the smallest id, whatever order the server sent.
        Collections.sort(validDeviceList, new Comparator<DeviceInfo2>() {
            @Override
            public int compare(DeviceInfo2 deviceInfo1, DeviceInfo2 deviceInfo2) {
                return deviceInfo1.getDeviceId().compareTo(deviceInfo2.getDeviceId());
            }
        });

        // one device per child
        ArrayList<String> childList = new ArrayList<>();
        ArrayList<DeviceInfo2> tempDevList = new ArrayList<>();
        for (DeviceInfo2 deviceInfo : validDeviceList) {
            // E.g. devices "B2" and "A1" both bound to child "c9": after sorting, A1 comes first
            // and is kept, and B2 is skipped because c9 is already in childList.
            if (!childList.contains(deviceInfo.getBindTargetId())) {
                tempDevList.add(deviceInfo);
                childList.add(deviceInfo.getBindTargetId());
            }
        }
        familyDetail.setDeviceList(tempDevList);

        // Device fields carry family data here. bindRole takes the family nickname and alias the
        // family icon URL. For the matching child, deviceName, remarkName and deviceType take the
        // child's nickname, in-family nickname and icon URL. A device with no matching child keeps
        // its own values for those three.
        for (DeviceInfo2 deviceInfo : familyDetail.getDeviceList()) {
            deviceInfo.setBindRole(familyDetail.getFamilyNickname());
            deviceInfo.setAlias(familyDetail.getFamilyIconUrl());

            for (ChildInfo childInfo : familyDetail.getChildList()) {
                if (childInfo.getChildId().equals(deviceInfo.getBindTargetId())) {
                    deviceInfo.setDeviceName(childInfo.getNickname());
                    deviceInfo.setRemarkName(childInfo.getNicknameInFamily());
                    deviceInfo.setDeviceType(childInfo.getIconUrl());
                    break;
                }
            }
        }

        // No break, so if several parent entries match the creator id the last one wins. With no
        // match, creatorNickname keeps whatever value was parsed.
        for (ParentInfo parentInfo : familyDetail.getParentList()) {
            if (parentInfo.getParentId().equals(familyDetail.getCreatorId())) {
                familyDetail.setCreatorNickname(parentInfo.getNickname());
            }
        }

        return familyDetail;
    }

    private ArrayList<FamilyDetail> loadFamilyList() {
        // The default "[]" gives an empty list on first launch. Malformed stored JSON also yields
        // an empty list, so the constructor does not fail.
        String json = PrefsHelper.getString("APP_SP_KEY_FAMILY_LIST", "[]");

        try {
            JsonBuilder factory = new JsonBuilder().dateFormat("yyyy-MM-dd HH:mm:ss");

            Type listType = new TypeToken<ArrayList<FamilyDetail>>() {
            }.getType();
            return factory.create().fromJson(json, listType);
        } catch (JsonSyntaxException ex) {
            return new ArrayList<>();
        }
    }

    /**
     * Downloads every family the user belongs to, with its members and devices. Each family passes
     * through prepareFamilyDevices, and the devices left in all families are gathered into one
     * flat list. Both lists go into extras ("family_info_list", "device_info_list") for
     * refreshAllFamilyData to commit.
     */
    private void fetchFamilyList(final OurRequest request) {
        request.url = ApiConstants.getAllFamilyMemberDetailUrl;
        request.params.put("parent_or_child_id", AppController.getInstance().getUserController().getUserInfo().getId());
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() == false || request.errorCode != 0) {
                    return;
                }

                ArrayList<FamilyDetail> familyDetailList = new ArrayList<>();
                ArrayList<DeviceInfo2> deviceList = new ArrayList<>();

                try {
                    JsonParser parser = new JsonParser();
                    JsonObject globalData = parser.parse(request.body).getAsJsonObject();
                    JsonArray familyDetailListJson = globalData.getAsJsonArray("family_info_list");

                    // A JSON null element parses to null, which makes getDeviceList throw. That
                    // throw and a missing family_info_list both end in -90002 with neither extras
                    // key set.
                    for (JsonElement json : familyDetailListJson) {
                        Gson gson = new JsonBuilder().create();
                        FamilyDetail familyDetail = gson.fromJson(json, FamilyDetail.class);
                        familyDetail = prepareFamilyDevices(familyDetail);
                        familyDetailList.add(familyDetail);
                        deviceList.addAll(familyDetail.getDeviceList());
                    }
                    request.extras.put("family_info_list", familyDetailList);
                    request.extras.put("device_info_list", deviceList);
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    public void getInviteJoinRequests(final OurRequest request) {
        // join_role "1" asks for pending invitations; getInviteJoinHistory sends "2" to the same
        // endpoint.
        fetchInviteJoinFamilies(request, "1");
    }

    public void getApplyJoinRequests(final OurRequest request) {
        fetchApplyJoinFamilies(request, "1");
    }

    /**
     * join_role is passed through unchanged: "1" from getInviteJoinRequests, "2" from
     * getInviteJoinHistory.
     */
    public void fetchInviteJoinFamilies(final OurRequest request, final String joinRole) {
        request.url = ApiConstants.getInviteJoinFamilyListUrl;
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("join_role", joinRole);
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() == false || request.errorCode != 0) {
                    return;
                }

                try {
                    Gson gson = new JsonBuilder().create();
                    JsonObject globalData = gson.fromJson(request.body, JsonObject.class);

                    // The body is read as a generic JsonObject first. Only the
                    // invite_join_family_list member is then bound to InviteInfo, with the
                    // date-aware Gson; a null result becomes an empty list below.
                    JsonElement json = globalData.get("invite_join_family_list");
                    gson = new JsonBuilder().dateFormat("yyyy-MM-dd HH:mm:ss").create();
                    Type listType = new TypeToken<ArrayList<InviteInfo>>() {
                    }.getType();
                    ArrayList<InviteInfo> list = gson.fromJson(json, listType);
                    if (list == null) {
                        list = new ArrayList<>();
                    }

                    request.extras.put("invite_join_family_list", list);
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    public void getInviteJoinHistory(final OurRequest request) {
        fetchInviteJoinFamilies(request, "2");
    }

    public void getApplyJoinHistory(final OurRequest request) {
        fetchApplyJoinFamilies(request, "2");
    }

    /**
     * Posts an invitation for the given phone number to join familyId, with an optional
     * postscript. Only the response code is applied, and the cached family list is not touched.
     */
    public void inviteJoinFamily(final OurRequest request, String familyId, String phone, String postscript) {
        request.url = ApiConstants.inviteJoinFamilyUrl;
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("family_id", familyId);
        request.params.put("phone", phone);
        request.params.put("postscript", postscript);
        request.method = OurRequest.ResRequestMethod.Post;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * Looks up which family a device belongs to. On success extras holds the boolean
     * cannot_replace_bind, the FamilyInfo under INTENT_KEY_FAMILY_BASE_INFO, and the device's
     * nickname under INTENT_KEY_DEVICE_NICKNAME. The cache is not changed.
     */
    public void requestFamilyInfoByDeviceId(final OurRequest request, String deviceId) {
        request.url = ApiConstants.queryFamilyWithDeviceIdUrl;
        request.params.put("device_id", deviceId);
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (!request.isFinished() || request.errorCode != 0) {
                    return;
                }

                JsonParser parser = new JsonParser();
                JsonObject root = parser.parse(request.body).getAsJsonObject();
                boolean cannotReplaceBind = root.get("cannot_replace_bind").getAsBoolean();
                request.extras.put("cannot_replace_bind", cannotReplaceBind);

                Gson gson = new JsonBuilder().create();

                FamilyInfo familyInfo = gson.fromJson(root.get("family_info"), FamilyInfo.class);
                String deviceNickname = root.get("device_nick_name").getAsString();
                request.extras.put("INTENT_KEY_FAMILY_BASE_INFO", familyInfo);
                request.extras.put("INTENT_KEY_DEVICE_NICKNAME", deviceNickname);
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * Removing your own parent id takes the self branch of deleteFamilyParent, which drops the
     * whole family from the caches.
     */
    public void quitFamily(final OurRequest request, final String familyId) {
        String parentId = AppController.getInstance().getUserController().getUserInfo().getId();

        deleteFamilyParent(request, familyId, parentId);
    }

    /**
     * Must be called before the endpoint method fills refreshRequest, as replyApply and
     * respondToInvite do. That puts the RefreshThenNotifyCallback ahead of the endpoint's own task
     * in the list. The same refreshRequest is returned.
     */
    public OurRequest chainRefreshRequest(final OurRequest callerRequest, final OurRequest refreshRequest) {
        refreshRequest.tasks.add(new RefreshThenNotifyCallback(this, refreshRequest, callerRequest));

        return refreshRequest;
    }

    /**
     * Accepts ("1") or declines ("0") join application applyId. Like respondInvite, its task only
     * applies the response code.
     */
    public void respondApply(final OurRequest request, final int applyId, boolean isAccept) {
        request.url = ApiConstants.replyApplyJoinFamilyUrl;
        HashMap<String, String> params = new HashMap<>();
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("apply_id", applyId + "");
        String isAcceptStr = isAccept ? "1" : "0";
        request.params.put("is_accept", isAcceptStr);
        request.method = OurRequest.ResRequestMethod.Post;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * Sends the decision on a private request. callerRequest hears back only after a full
     * refreshAllFamilyData run, through RefreshThenNotifyCallback and RefreshResultCallback, and
     * receives the reply request's extras.
     */
    public void replyApply(final OurRequest callerRequest, final int applyId, final boolean isAccept) {
        OurRequest refreshRequest = new OurRequest();
        AppController.getInstance().getFamilyController().chainRefreshRequest(callerRequest, refreshRequest);
        respondApply(refreshRequest, applyId, isAccept);
    }

    /**
     * Same chain as replyApply, but around respondInvite.
     */
    public void respondToInvite(final OurRequest callerRequest, final int inviteId, final boolean isAccept) {
        OurRequest refreshRequest = new OurRequest();
        AppController.getInstance().getFamilyController().chainRefreshRequest(callerRequest, refreshRequest);
        respondInvite(refreshRequest, inviteId, isAccept);
    }

    /**
     * Grants ("1") or removes ("0") admin status for adminParentId in familyId. After the server
     * accepts, the cached member's role becomes Admin or Normal, and the list is saved and
     * broadcast. If the family or member is not cached, nothing changes locally.
     */
    public void setParentRole(final OurRequest request, final String familyId, final String adminParentId, final boolean isAdmin) {
        final FamilyController familyController = this;
        request.url = ApiConstants.setFamilyAdminUrl;
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("family_id", familyId);
        request.params.put("new_admin_parent_id", adminParentId);
        request.params.put("is_admin", isAdmin ? "1" : "0");
        request.method = OurRequest.ResRequestMethod.Post;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() == false || request.errorCode != 0) {
                    return;
                }

                for (FamilyDetail familyDetail : familyList) {
                    if (familyDetail.getFamilyId().equals(familyId)) {
                        for (ParentInfo parentInfo : familyDetail.getParentList()) {
                            if (parentInfo.getParentId().equals(adminParentId)) {
                                if (isAdmin) {
                                    parentInfo.setRole(FamilyRole.Admin);
                                } else {
                                    parentInfo.setRole(FamilyRole.Normal);
                                }

                                familyController.setFamilyList(familyList);
                                // This inner break and the outer one end both loops at the first
                                // match, so setFamilyList runs at most once.
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    public void updateFamilyIcon(final OurRequest request, final String familyId, String iconType, String iconIndex, byte[] iconData) {
        final FamilyController familyController = this;
        request.url = ApiConstants.updateFamilyIconUrl;
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("family_id", familyId);
        request.params.put("icon_type", iconType);
        request.params.put("icon_index", iconIndex);
        // A null iconData sends an empty icon_data string, not a missing param. Base64.DEFAULT
        // output includes line breaks.
        String base64data = iconData == null ? "" : Base64.encodeToString(iconData, android.util.Base64.DEFAULT);
        request.params.put("icon_data", base64data);
        request.method = OurRequest.ResRequestMethod.Post;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() == false || request.errorCode != 0) {
                    return;
                }

                try {
                    Gson gson = new JsonBuilder().create();
                    JsonObject globalData = gson.fromJson(request.body, JsonObject.class);

                    // The cache takes the URL the server returns rather than building one locally.
                    // A missing family_icon_url throws and is reported as -90002.
                    String familyIconUrl = globalData.get("family_icon_url").getAsString();

                    for (FamilyDetail familyDetail : familyList) {
                        if (familyDetail.getFamilyId().equals(familyId)) {
                            familyDetail.setFamilyIconUrl(familyIconUrl);

                            familyController.setFamilyList(familyList);
                            break;
                        }
                    }
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * Changes the family's nickname and description. The cache is updated only after the server
     * accepts; a family missing from the cache is left alone.
     */
    public void modifyFamilyName(final OurRequest request, final String familyId, final String nickname, final String descript) {
        final FamilyController familyController = this;
        request.url = ApiConstants.updateFamilyInfoUrl;
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("family_id", familyId);
        request.params.put("nickname", nickname);
        request.params.put("descript", descript);
        request.method = OurRequest.ResRequestMethod.Post;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() == false || request.errorCode != 0) {
                    return;
                }

                try {
                    for (FamilyDetail familyDetail : familyList) {
                        if (familyDetail.getFamilyId().equals(familyId)) {
                            familyDetail.setFamilyNickname(nickname);
                            familyDetail.setDescript(descript);

                            familyController.setFamilyList(familyList);
                            break;
                        }
                    }
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * parent_id is the acting user; parent_id_infamily is the member whose in-family nickname
     * changes, which may be someone else.
     */
    public void modifyParentNickname(final OurRequest request, final String familyId, final String parentIdInFamily, final String nicknameInFamily) {
        final FamilyController familyController = this;
        request.url = ApiConstants.updateParentNicknameInFamilyUrl;
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("family_id", familyId);
        request.params.put("parent_id_infamily", parentIdInFamily);
        request.params.put("nickname_in_family", nicknameInFamily);
        request.method = OurRequest.ResRequestMethod.Post;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() == false || request.errorCode != 0) {
                    return;
                }

                for (FamilyDetail familyDetail : familyList) {
                    if (familyDetail.getFamilyId().equals(familyId)) {
                        for (ParentInfo parentInfo : familyDetail.getParentList()) {
                            if (parentInfo.getParentId().equals(parentIdInFamily)) {
                                parentInfo.setNicknameInFamily(nicknameInFamily);

                                familyController.setFamilyList(familyList);
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    public void clearFamilyList() {
        // Goes through setFamilyList, so the stored JSON becomes "[]" and listeners still get the
        // broadcast.
        setFamilyList(null);
    }

    /**
     * Every replacement of familyList goes through here, and null becomes an empty list. The list
     * is saved first, then the field is swapped, then the broadcast is sent, so receivers of
     * BROADCAST_ACTION_FAMILY_INFO_LIST read the new list through getFamilyList.
     */
    public void setFamilyList(ArrayList<FamilyDetail> familyList) {
        if (familyList == null) {
            familyList = new ArrayList<>();
        }

        saveFamilyList(familyList);
        this.familyList = familyList;

        Intent intent = new Intent();
        intent.setAction("BROADCAST_ACTION_FAMILY_INFO_LIST");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * The stored row is updated when it exists, else created. The full refresh gets an
     * empty request, so no caller waits on it.
     */
    public void setNewRequestCount(int unreadCount) {
        AppDataStore store = AppController.getInstance().getDataStore();
        if (store.isInviteApplyUnreadExists()) {
            store.updateInviteApplyUnreadCount(unreadCount);
        } else {
            store.insertInviteApplyUnreadCount(unreadCount);
        }

        // The unread-count broadcast goes out before the refresh starts, so its listeners do not
        // wait on the network.
        Intent intent = new Intent("BROADCAST_ACTION_INVITE_APPLY_UNREAD_COUNT");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
        refreshAllFamilyData(new OurRequest());
    }

    /**
     * Builds a default nickname from the type name for deviceId, numbered so it does not clash
     * with devices of the same prefix in familyDetail. A bare name counts as 1, and a name plus
     * digits counts as that number. The smallest free positive number is chosen, and 1 is written
     * without its digit. E.g. with "Bot" and "Bot3" taken, numList is [1,3], 2 is free, and the
     * result is "Bot2". With familyDetail null, the bare name is returned.
     */
    public String getDefaultDeviceNickname(Context context, FamilyDetail familyDetail, String deviceId) {
        String titlePrefix = AppController.getInstance().getDeviceController().extractDeviceType(deviceId);
        String name = AppController.getInstance().getDeviceController().getDeviceType(titlePrefix);
        String pattern = String.format("^%1$s[0-9]*$", name);

        if (familyDetail == null) {
            return name;
        }

        ArrayList<Integer> numList = new ArrayList<>();
        for (DeviceInfo2 deviceInfo : familyDetail.getDeviceList()) {
            if (deviceInfo.getDevicePrefix().equals(titlePrefix)) {
                if (deviceInfo.getBindNickname().matches(pattern)) {
                    // E.g. "Bot12" leaves "12". Digits too long for an int throw
                    // NumberFormatException, which is only logged, so that name reserves no
                    // number.
                    String num = deviceInfo.getBindNickname().substring(name.length(), deviceInfo.getBindNickname().length());
                    if (num.isEmpty()) {
                        numList.add(1);
                    } else {
                        try {
                            int intNum = Integer.parseInt(num);
                            numList.add(intNum);
                        } catch (NumberFormatException e) {
                            DebugLog.debug("FamilyController", "Device Name subString cannot parse to Integer");
                        }
                    }
                }
            }
        }
        // Ascending order. The search below scans the whole list for each candidate, so its result
        // does not depend on this sort.
        Collections.sort(numList, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                if (o1 < o2) {
                    return -1;
                } else if (o1 > o2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // pick the smallest unused number
        String nickname = name + (numList.size() + 1);
        // Only 1..size need testing: size numbers cannot fill all of 1..size+1, and size+1 is
        // already the default. E.g. [1,2,3] has nothing free in 1..3, so the result stays "Bot4".
        for (int i = 1; i < numList.size() + 1; i++) {
            boolean find = false;
            for (int num : numList) {
                if (num == i) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                nickname = name + i;
                break;
            }
        }

        // Number 1 is written as the bare name, matching how a bare name counts as 1 above. With
        // no devices of this type, "Bot1" becomes "Bot".
        if (nickname.substring(name.length(), nickname.length()).equals("1")) {
            nickname = nickname.substring(0, name.length());
        }

        return nickname;
    }

    public String getDefaultFamilyName(Context context) {
        return buildDefaultFamilyName(context);
    }

    /**
     * Same numbering as getDefaultDeviceNickname, applied to cached family nicknames. The base comes
     * from the family_mine string formatted with the home-tab flexible name. With no cached list
     * the result is the base name.
     */
    public String buildDefaultFamilyName(Context context) {
        // family_mine is a format string whose argument is the flexible name for the home tab
        // group.
        String name = String.format(context.getString(R.string.family_mine), AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup));
        String pattern = String.format("^%1$s[0-9]*$", name);

        ArrayList<Integer> numList = new ArrayList<>();
        if (familyList != null) {
            for (FamilyDetail familyDetail : familyList) {
                if (familyDetail.getFamilyNickname().matches(pattern)) {
                    String num = familyDetail.getFamilyNickname().substring(name.length(), familyDetail.getFamilyNickname().length());
                    if (num.isEmpty()) {
                        numList.add(1);
                    } else {
                        try {
                            int intNum = Integer.parseInt(num);
                            numList.add(intNum);
                        } catch (NumberFormatException e) {
                            DebugLog.debug("FamilyController", "Family Name subString cannot parse to Integer");
                        }
                    }
                }
            }
        }
        Collections.sort(numList, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                if (o1 < o2) {
                    return -1;
                } else if (o1 > o2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // pick the smallest unused number
        String newFamilyName = name + (numList.size() + 1);
        // Duplicates are harmless: cached "Fam", "Fam2" and "Fam2" give [1,2,2] with size 3, and 3
        // is the first number not found, so the result is "Fam3".
        for (int i = 1; i < numList.size() + 1; i++) {
            boolean find = false;
            for (int num : numList) {
                if (num == i) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                newFamilyName = name + i;
                break;
            }
        }

        if (newFamilyName.substring(name.length(), newFamilyName.length()).equals("1")) {
            newFamilyName = newFamilyName.substring(0, name.length());
        }

        return newFamilyName;
    }

    /**
     * Linear search of the cache. A null id or no match returns null.
     */
    public FamilyDetail getFamily(String familyId) {
        if (familyId == null) {
            return null;
        }

        for (FamilyDetail familyDetail : familyList) {
            if (familyDetail.getFamilyId().equals(familyId)) {
                return familyDetail;
            }
        }

        return null;
    }

    /**
     * Returns the live cached list, not a copy. Changes made through it are neither saved nor
     * broadcast until setFamilyList runs.
     */
    public ArrayList<FamilyDetail> getFamilyList() {
        return familyList;
    }

    /**
     * Reads the count that setNewRequestCount stores in AppDataStore.
     */
    public int getUnreadInviteCount() {
        AppDataStore store = AppController.getInstance().getDataStore();
        return store.queryInviteApplyUnreadCount();
    }

    /**
     * Returns the current user's role in familyId. It returns None when the family is not cached
     * or the user is not among its parents. The outer loop does not stop at a family that lacks
     * the user, so a later entry with the same id is still checked.
     */
    public FamilyRole getFamilyRole(String familyId) {
        for (FamilyDetail familyDetail : familyList) {
            if (familyDetail.getFamilyId().equals(familyId)) {
                String myId = AppController.getInstance().getUserController().getUserInfo().getId();
                for (ParentInfo parentInfo : familyDetail.getParentList()) {
                    if (parentInfo.getParentId().equals(myId)) {
                        return parentInfo.getRole();
                    }
                }
            }
        }

        return FamilyRole.None;
    }

    /**
     * Sends a join application for familyId. Only the response code is applied; the cache changes
     * once an admin accepts and the data is refreshed.
     */
    public void applyJoinFamily(final OurRequest request, String familyId, String postscript) {
        request.url = ApiConstants.applyJoinFamilyUrl;
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("family_id", familyId);
        request.params.put("postscript", postscript);
        request.method = OurRequest.ResRequestMethod.Post;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * On success extras "family_id" holds the new id as a string. CreateFamilyRefreshCallback
     * copies it from there to the caller.
     */
    public void createFamily(final OurRequest request, String nickname, String descript) {
        request.url = ApiConstants.createFamilyUrl;
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("nickname", nickname);
        request.params.put("descript", descript);
        request.method = OurRequest.ResRequestMethod.Post;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() == false || request.errorCode != 0) {
                    return;
                }

                try {
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObj = jsonParser.parse(request.body).getAsJsonObject();
                    String familyId = jsonObj.get("family_id").getAsString();

                    request.extras.put("family_id", familyId);
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * The CreateFamilyCallback is added before createFamily appends its own task, so it sits first
     * in createRequest's task list. callerRequest is told of success only after
     * refreshAllFamilyData has finished, and it then gets the new family_id.
     */
    public void createFamilyAndNotify(final OurRequest callerRequest, String nickname, String descript) {
        OurRequest createRequest = new OurRequest();
        createRequest.tasks.add(new CreateFamilyCallback(this, createRequest, callerRequest));

        createFamily(createRequest, nickname, descript);
    }

    /**
     * After the server deletes the family, three caches are updated in turn: the family list, the
     * message-group list, and the device list, which is rebuilt from the families that remain.
     */
    public void deleteFamily(final OurRequest request, final String familyId) {
        request.url = ApiConstants.deleteFamilyUrl;
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("family_id", familyId);
        request.method = OurRequest.ResRequestMethod.Post;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() == false || request.errorCode != 0) {
                    return;
                }

                // 从缓存中删除familyId对应的家庭
                for (FamilyDetail familyDetail : familyList) {
                    if (familyDetail.getFamilyId().equals(familyId)) {
                        // Removing inside the for-each is followed at once by break, so the
                        // iterator is never advanced after the list changes.
                        familyList.remove(familyDetail);
                        setFamilyList(familyList);
                        break;
                    }
                }

                // 从消息组缓存列表中删除含有familyId的消息组数据
                ArrayList<GroupInfo> msgGroupList = AppController.getInstance().getGroupController().getGroupList();
                for (GroupInfo group : msgGroupList) {
                    // Each group is matched by the id of the first family in its own family list.
                    String id = group.getFamilyList().get(0).getFamilyId();
                    if (id.equals(familyId)) {
                        msgGroupList.remove(group);
                        AppController.getInstance().getGroupController().updateGroupList(msgGroupList);
                        break;
                    }
                }

                // 缓存关联设备列表
                ArrayList<DeviceInfo2> deviceList = new ArrayList<>();
                for (FamilyDetail familyDetail : familyList) {
                    deviceList.addAll(familyDetail.getDeviceList());
                }
                AppController.getInstance().getDeviceController().updateDeviceList(deviceList);
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * Removes deleteParentId from familyId on the server. When that id is the current user, the
     * family and its group are dropped and devices are rebuilt, as in deleteFamily. Otherwise only
     * that member is removed, from the cached family and from the first family of each matching
     * group.
     */
    public void deleteFamilyParent(final OurRequest request, final String familyId, final String deleteParentId) {
        request.url = ApiConstants.deleteParentUrl;
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("family_id", familyId);
        request.params.put("delete_parent_id", deleteParentId);
        request.method = OurRequest.ResRequestMethod.Post;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() == false || request.errorCode != 0) {
                    return;
                }

                String myParentId = AppController.getInstance().getUserController().getUserInfo().getId();

                if (myParentId.equals(deleteParentId)) { // 删除的是我自己
                    // 从缓存中删除familyId对应的家庭
                    for (FamilyDetail familyDetail : familyList) {
                        if (familyDetail.getFamilyId().equals(familyId)) {
                            familyList.remove(familyDetail);
                            setFamilyList(familyList);
                            break;
                        }
                    }

                    // 从消息组缓存列表中删除含有familyId的消息组数据
                    ArrayList<GroupInfo> msgGroupList = AppController.getInstance().getGroupController().getGroupList();
                    for (GroupInfo group : msgGroupList) {
                        String id = group.getFamilyList().get(0).getFamilyId();
                        if (id.equals(familyId)) {
                            msgGroupList.remove(group);
                            AppController.getInstance().getGroupController().updateGroupList(msgGroupList);
                            break;
                        }
                    }

                    // 缓存关联设备列表
                    ArrayList<DeviceInfo2> deviceList = new ArrayList<>();
                    for (FamilyDetail familyDetail : familyList) {
                        deviceList.addAll(familyDetail.getDeviceList());
                    }
                    AppController.getInstance().getDeviceController().updateDeviceList(deviceList);
                } else { // 删除的是家庭中的其他人，不是我自己
                    // 从缓存中的家庭成员中删除我所要删除的人
                    for (FamilyDetail familyDetail : familyList) {
                        if (familyDetail.getFamilyId().equals(familyId)) {
                            for (ParentInfo parentInfo : familyDetail.getParentList()) {
                                if (parentInfo.getParentId().equals(deleteParentId)) {
                                    // break leaves only the member loop right after the removal.
                                    // The outer family loop has no break, so every cached family
                                    // with this id is processed.
                                    familyDetail.getParentList().remove(parentInfo);
                                    setFamilyList(familyList);
                                    break;
                                }
                            }
                        }
                    }

                    // 从消息组缓存的家庭成员中删除所要删除的人
                    ArrayList<GroupInfo> msgGroupList = AppController.getInstance().getGroupController().getGroupList();
                    for (GroupInfo group : msgGroupList) {
                        String id = group.getFamilyList().get(0).getFamilyId();
                        if (id.equals(familyId)) {
                            // The member is removed from the group's own copy of the family, and
                            // updateGroupList then receives the whole group list.
                            for (ParentInfo parentInfo : group.getFamilyList().get(0).getParentList()) {
                                if (parentInfo.getParentId().equals(deleteParentId)) {
                                    group.getFamilyList().get(0).getParentList().remove(parentInfo);
                                    AppController.getInstance().getGroupController().updateGroupList(msgGroupList);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * Runs fetchFamilyList, then loadGroupInfoList. The family, device and group caches are
     * replaced together only when both succeed. callerRequest then gets Success, errorCode 0, and
     * its tasks run from last to first.
     */
    public void refreshAllFamilyData(final OurRequest callerRequest) {
        final OurRequest familyRequest = new OurRequest();
        // This completion task is added before fetchFamilyList appends its parsing task, so it
        // comes first in familyRequest's task list.
        familyRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // An unfinished or failed family fetch is passed on to the caller, and its tasks
                // run. Caller tasks must therefore check isFinished themselves, as
                // CreateFamilyRefreshCallback and RefreshResultCallback do.
                if (familyRequest.isFinished() == false || familyRequest.errorCode != 0) {
                    callerRequest.state = familyRequest.state;
                    callerRequest.errorCode = familyRequest.errorCode;

                    for (int i = callerRequest.tasks.size() - 1; i >= 0; i--) {
                        callerRequest.tasks.get(i).execute();
                    }
                    return;
                }

                final OurRequest detailRequest = new OurRequest();
                detailRequest.tasks.add(new CancellableTask() {
                    @Override
                    public void execute() {
                        // Unlike the family step, an unfinished group fetch is not passed on. The
                        // caller hears only about finished results from this step.
                        if (detailRequest.isFinished() == false) {
                            return;
                        }

                        if (detailRequest.errorCode != 0) {
                            callerRequest.state = detailRequest.state;
                            callerRequest.errorCode = detailRequest.errorCode;

                            for (int i = callerRequest.tasks.size() - 1; i >= 0; i--) {
                                callerRequest.tasks.get(i).execute();
                            }
                            return;
                        }

                        // These keys are set only by parsing tasks that completed without error. A
                        // parse failure sets errorCode, and the errorCode checks above stop before
                        // these reads.
                        ArrayList<FamilyDetail> familyList = (ArrayList<FamilyDetail>) familyRequest.extras.get("family_info_list");
                        ArrayList<DeviceInfo2> deviceList = (ArrayList<DeviceInfo2>) familyRequest.extras.get("device_info_list");
                        ArrayList<GroupInfo> msgGroupList = (ArrayList<GroupInfo>) detailRequest.extras.get("msg_group_info_list");

                        setFamilyList(familyList);
                        AppController.getInstance().getDeviceController().updateDeviceList(deviceList);
                        AppController.getInstance().getGroupController().updateGroupList(msgGroupList);

                        callerRequest.state = OurRequest.ResRequestState.Success;
                        callerRequest.errorCode = 0;

                        for (int i = callerRequest.tasks.size() - 1; i >= 0; i--) {
                            callerRequest.tasks.get(i).execute();
                        }
                    }
                });
                // The group fetch starts only after the family fetch has succeeded, so the two
                // requests run one after the other, not in parallel.
                loadGroupInfoList(detailRequest);
            }
        });

        fetchFamilyList(familyRequest);
    }

    /**
     * Searches families by another parent's id. Results go to extras "family_base_info_list" as
     * FamilyInfo, parsed with the date-aware Gson, and a null result becomes an empty list.
     */
    public void getFamilyListOfParent(final OurRequest request, String keywordParentId) {
        request.url = ApiConstants.queryFamilyWithParentIdUrl;
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("keyword_parent_id", keywordParentId);
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() == false || request.errorCode != 0) {
                    return;
                }

                try {
                    Gson gson = new JsonBuilder().create();
                    JsonObject globalData = gson.fromJson(request.body, JsonObject.class);

                    JsonElement json = globalData.get("family_list");
                    gson = new JsonBuilder().dateFormat("yyyy-MM-dd HH:mm:ss").create();
                    Type listType = new TypeToken<ArrayList<FamilyInfo>>() {
                    }.getType();
                    ArrayList<FamilyInfo> list = gson.fromJson(json, listType);
                    if (list == null) {
                        list = new ArrayList<>();
                    }

                    request.extras.put("family_base_info_list", list);
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * Uses the same result key as getFamilyListOfParent but searches by phone number. The list is
     * parsed with a Gson that has no date format set.
     */
    public void searchFamily(final OurRequest request, String keywordPhone) {
        request.url = ApiConstants.queryFamilyWithPhoneUrl;
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("keyword_phone", keywordPhone);
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() == false || request.errorCode != 0) {
                    return;
                }

                try {
                    Gson gson = new JsonBuilder().create();
                    JsonObject globalData = gson.fromJson(request.body, JsonObject.class);

                    JsonElement json = globalData.get("family_list");
                    gson = new JsonBuilder().create();
                    Type listType = new TypeToken<ArrayList<FamilyInfo>>() {
                    }.getType();
                    ArrayList<FamilyInfo> list = gson.fromJson(json, listType);
                    if (list == null) {
                        list = new ArrayList<>();
                    }

                    request.extras.put("family_base_info_list", list);
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }
}
