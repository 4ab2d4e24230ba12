/*
 * Builds the full request URLs for the app's server calls by appending fixed path strings to one
 * base URL, which a debug flag selects. Every field is implicitly public, static and final, so
 * callers read them as ApiUrls.parentLogin and so on, or by implementing the interface. The only
 * shared state is baseUrl. Each endpoint string is built from it once, when the interface is
 * initialized, so switching environment means editing debugEnabled and rebuilding.
 */
package com.iflytek.hi_panda_parent.framework.api;

/**
 * Holds constants only and has no methods. Paths are grouped by the server module prefix they
 * start with, such as user/, family/, device/, media/ and task/.
 */
public interface ApiUrls {
    /**
     * This is a boxed Boolean, so it is not a compile-time constant. The ternary below unboxes it,
     * which means none of the URL strings are constant expressions either. Other classes therefore
     * read them at run time instead of inlining copies when they are compiled.
     */
    Boolean debugEnabled =  false;
    /**
     * Both branches end with a slash and every path below starts without one, so plain
     * concatenation gives a single separator. A new path beginning with a slash would produce a
     * double slash. For example, with debugEnabled false, parentLogin is the plain base followed
     * by user/parent_login; with true, the same path comes after the extra debug/ segment.
     */
    String baseUrl = debugEnabled?"http://api.example/debug/":"http://api.example/";

    /**
     * Account endpoints under user/ cover login, auto-login, logout, registration and deletion,
     * plus profile, phone, password and icon changes.
     */
    String parentLogin = baseUrl + "user/parent_login";
    String parentAutoLogin = baseUrl + "user/parent_auto_login";
    String parentLogout = baseUrl + "user/parent_logout";
    String parentRegister = baseUrl + "user/parent_register";
    String parentDelete = baseUrl + "user/parent_delete";
    /**
     * Paths are copied verbatim, including the 2 suffix on the three SMS query endpoints. A
     * mistyped path is not caught at build time and only shows up as a failed request.
     */
    String parentRegisterQuerySms = baseUrl + "user/parent_register_query_sms2";
    String updateParentInfo = baseUrl + "user/update_parent_info";
    String updateParentPhoneQuerySms = baseUrl + "user/update_parent_phone_query_sms2";
    String updateParentPhone = baseUrl + "user/update_parent_phone";
    String modifyParentPassword = baseUrl + "user/modify_parent_password";
    String updateParentIcon = baseUrl + "user/update_parent_icon";
    String resetParentPassword = baseUrl + "user/reset_parent_password";
    String resetParentPasswordQuerySms = baseUrl + "user/reset_parent_password_query_sms2";
    String queryParent = baseUrl + "user/query_parent";

    /**
     * This is the only helper/ path in this block; the other helper/ endpoints appear further
     * down.
     */
    String getWeatherInfo = baseUrl + "helper/get_weather_info";

    /**
     * Family endpoints cover creating and deleting a family, looking one up by parent, phone,
     * family or device id, the join application and invitation flows, member details, admin rights
     * and child records.
     */
    String createFamily = baseUrl + "family/create_family";
    String createFamilyAndChild = baseUrl + "family/create_family_and_child";
    String queryFamilyWithParentId = baseUrl + "family/query_family_with_parent_id";
    String queryFamilyWithPhone = baseUrl + "family/query_family_with_phone"  ;
    String queryFamilyWithFamilyId = baseUrl + "family/query_family_with_family_id";
    String queryFamilyWithDeviceId = baseUrl + "family/query_family_with_device_id";
    String deleteFamily = baseUrl + "family/delete_family";
    String applyJoinFamily = baseUrl + "family/apply_join_family";
    String getApplyJoinFamilyList = baseUrl + "family/get_apply_join_family_list";
    String replyApplyJoinFamily = baseUrl + "family/reply_apply_join_family";
    String inviteJoinFamily = baseUrl + "family/invite_join_family";
    String getInviteJoinFamilyList = baseUrl + "family/get_invite_join_family_list";
    String replyInviteJoinFamily = baseUrl + "family/reply_invite_join_family";
    String getFamilyMemberDetail = baseUrl + "family/get_family_member_detail";
    String getAllFamilyMemberDetail = baseUrl + "family/get_all_family_member_detail";
    String updateFamilyInfo = baseUrl + "family/update_family_info";
    String updateFamilyIcon = baseUrl + "family/update_family_icon";
    String setFamilyAdmin = baseUrl + "family/set_family_admin";
    String updateParentNicknameInFamily = baseUrl + "family/update_parent_nickname_in_family";
    String deleteParent = baseUrl + "family/delete_parent";
    String queryParentList = baseUrl + "user/query_parent_list";
    String addChild = baseUrl + "family/add_child";
    String deleteChild = baseUrl + "family/delete_child";
    String updateChildInfo = baseUrl + "family/update_child_info";
    String updateChildIcon = baseUrl + "family/update_child_icon";

    /**
     * Device endpoints cover binding and unbinding, with force variants and an unbind code, bind
     * and child info updates, interest tags and programs.
     */
    String deviceBind = baseUrl + "device/bind";
    String getDeviceBindInfo = baseUrl + "device/get_device_bind_info";
    String updateDeviceBindInfo = baseUrl + "device/update_device_bind_info";
    String unbindDevice = baseUrl +"device/unbind";
    String forceUnbindDevice = baseUrl + "device/force_unbind";
    String getUnbindCode = baseUrl + "device/get_unbind_code";
    String getDeviceState = baseUrl + "device/get_device_state";
    String createChildAndBind = baseUrl + "device/create_child_and_bind";
    String unbindAndDeleteChild = baseUrl + "device/unbind_and_delete_child";
    String forceUnbindAndDeleteChild = baseUrl + "device/force_unbind_and_delete_child";
    String updateBindInfoAndChildInfo = baseUrl + "device/update_bind_info_and_child_info";
    String getAllTagList = baseUrl + "device/get_all_tag_list";
    String updateInterestTagListAndChildInfo = baseUrl + "device/update_interest_tag_list_and_child_info";
    String getProgramList = baseUrl + "device/get_program_list";
    String updateProgram = baseUrl + "device/update_program";
    String getDeviceInfo = baseUrl + "device/get_device_info";

    /**
     * These three paths read and write the suggest list; the last one also sets the play index in
     * the same request.
     */
    String setSuggestList = baseUrl + "media/set_suggest_list";
    String getSuggestList= baseUrl + "media/get_suggest_list";
    String setSuggestListAndPlayIndex = baseUrl + "media/set_suggest_list_and_play_index";

    String getChatList = baseUrl + "device_chat/get_chat_list";

    /**
     * Unlike its neighbours, this path uses mixed-case segments, and it is kept exactly as
     * written.
     */
    String getSoftVersion = baseUrl + "Soft/GetVersion";

    /**
     * data_transfer/ handles a single item through set_one_data and get_one_data. data_storage/
     * uses set_data and get_data, and message/ covers message groups and individual messages.
     */
    String setOneData = baseUrl + "data_transfer/set_one_data";
    String getOneData = baseUrl + "data_transfer/get_one_data";
    String setData = baseUrl + "data_storage/set_data";
    String getData = baseUrl + "data_storage/get_data";
    String getMsgGroupList = baseUrl + "message/get_msg_group_list";
    String addMsg = baseUrl +"message/add_msg";
    String deleteMsg = baseUrl + "message/delete_msg";
    String getMsgList = baseUrl + "message/get_msg_list";

    /**
     * Media catalogue lookups cover content types and subtypes, albums by type, name or tag,
     * recommendations, resource lists with extra info and subtitles, and keywords.
     */
    String getContentTypeList = baseUrl +"media/get_content_type_list";
    String getContentSubTypeList = baseUrl +"media/get_content_sub_type_list";
    String getTypeAlbumList = baseUrl +"media/get_type_album_list";
    String getRecommendListNew = baseUrl +"media/get_recommend_list_new";
    String getRecommendInfo = baseUrl + "media/get_recommend_info";
    String getResList = baseUrl + "media/get_res_list";
    String getResQuery = baseUrl + "media/get_res_query";
    String getAlbumByName = baseUrl + "media/get_album_by_name";
    String getAlbumByTag = baseUrl + "media/get_album_by_tag";
    String getKeywordList = baseUrl + "media/get_keyword_list";
    String getDeviceLikeRecommendList = baseUrl + "media/get_device_like_recommend_list";
    /**
     * This one uses the device/ prefix although it sits among the media lookups.
     */
    String getRadio = baseUrl + "device/get_radio";
    String getResExtraInfo = baseUrl + "media/get_res_extra_info";
    String getResSubtitle = baseUrl + "media/get_res_subtitle";

    /**
     * The operation token endpoint is listed alone under user/.
     */
    String getOperationToken = baseUrl + "user/get_operation_token";

    /**
     * Helper and logging endpoints cover test info and results, server time, and app log upload.
     */
    String getTestInfo = baseUrl + "helper/get_test_info";
    String testResult = baseUrl + "helper/test_result";
    String getCurrentTime = baseUrl + "helper/get_current_time";
    String appInsertLog = baseUrl + "log/app_insert_log";

    /**
     * Collection endpoints come in get, add and delete triples, one triple for single items and
     * one for albums.
     */
    String getUserCollectionList = baseUrl + "user/get_user_collection_list";
    String addUserCollectionList = baseUrl + "user/add_user_collection_list";
    String deleteUserCollectionList = baseUrl + "user/delete_user_collection_list";
    String getUserAlbumCollectionList = baseUrl + "user/get_user_album_collection_list";
    String addUserAlbumCollectionList = baseUrl + "user/add_user_album_collection_list";
    String deleteUserAlbumCollectionList = baseUrl + "user/delete_user_album_collection_list";

    /**
     * Task endpoints cover add, delete, update and complete, plus templates, study history and the
     * task list.
     */
    String addTask = baseUrl + "task/add_task";
    String deleteTask = baseUrl + "task/delete_task";
    String updateTask = baseUrl + "task/update_task";
    String completeTask = baseUrl + "task/complete_task";
    String getTaskTemplate = baseUrl + "task/get_task_template";
    String getStudyTaskHistory = baseUrl + "task/get_study_task_history";
    String getTaskList = baseUrl + "task/get_task_list";
    /**
     * These two paths fall outside the task/ prefix: one is under media/ and one under DfcSvc/.
     */
    String getFilterRegularExpression = baseUrl + "media/get_filter_regular_expression";
    String getWarningList = baseUrl + "DfcSvc/get_warning_list";
    String updateAddress = baseUrl + "device/update_address";

    String getDailyStartSubject = baseUrl + "media/get_daily_start_subject";
    String getHelpVideo = baseUrl + "media/get_help_video";

    /**
     * showcome/ endpoints read product types, vendors and ircodes, and set or get a device's
     * ircode. The following device/ paths set and get the service config.
     */
    String getProductType = baseUrl +"showcome/get_product_type";
    String getTypeVendor = baseUrl +"showcome/get_type_vendor";
    String getVendorIrcode = baseUrl +"showcome/get_vendor_ircode";
    String setDeviceIrcode = baseUrl +"showcome/set_device_ircode";
    String getDeviceIrcode = baseUrl +"showcome/get_device_ircode";
    String setDeviceServiceConfig = baseUrl +"device/set_device_service_config";
    String getDeviceServiceConfig = baseUrl +"device/get_device_service_config";
    /**
     * air_purifier/get_data is the only path under that prefix.
     */
    String getAirPurifierData = baseUrl + "air_purifier/get_data";

    /**
     * WeChat endpoints cover the SMS query for binding, login, and binding an account.
     */
    String bindWeChatQuerySms = baseUrl + "user/bind_we_chat_query_sms";
    String weChatLogin = baseUrl + "user/wechat_login";
    String bindWechat = baseUrl + "user/bind_wechat";

    String getImUser = baseUrl +"user/get_imuser";

    /**
     * tyrobot/ paths use camelCase names, unlike the snake_case used elsewhere.
     */
    String addCallRecords = baseUrl +"tyrobot/addCallRecords";
    String albumRequestUpload = baseUrl +"tyrobot/albumRequestUpload";
    String albumNotifyUploadResult = baseUrl +"tyrobot/albumNotifyUploadResult";
    String deleteAlbumFile = baseUrl +"tyrobot/deleteAlbumFile";
    String getAlbumOpListNew = baseUrl +"tyrobot/getAlbumOpListNew";

    /**
     * mediaV2/ endpoints cover column lists and sublists, and third album and content queries.
     */
    String getColumnList = baseUrl +"mediaV2/get_column_list";
    String getColumnListSub = baseUrl +"mediaV2/get_column_list_sub";
    String getThirdAlbumQuery = baseUrl + "mediaV2/get_third_album_query";
    String getThirdContentQuery = baseUrl + "mediaV2/get_third_content_query";
    String getThirdContentList = baseUrl + "mediaV2/get_third_content_list";

    /**
     * The user app config is stored and read through this set and get pair.
     */
    String setUserAppConfig = baseUrl + "user/set_user_app_config";
    String getUserAppConfig = baseUrl + "user/get_user_app_config";
}
