/*
 * Gathers the field names, status codes, small integer flags and endpoint URLs of a web API as
 * constants of one interface, whose fields are implicitly public, static and final, so no member
 * holds mutable state. Most endpoint URLs are a relative path concatenated onto apiBaseUrl, which
 * useDebugServer selects. Six more URLs are built onto sffixBaseUrl, and a few absolute URLs stand
 * alone. Several names hold identical values, and many keys differ only in case, underscores or
 * hyphens, so a key must be matched by its exact string, not by the look of its Java name.
 */
package com.iflytek.hi_panda_parent.framework.app_const;

/**
 * Api接口Key常量.
 */
public interface ApiConstants {

    /**
     * The trailing digit is part of the field name. The related password keys further down
     * (password_0, password_1, password_2, old_password_1, old_password_2) follow the same
     * numbered pattern, so changing the digit names a different field entirely.
     */
    static final String newPasswordKey = "new_password_0";
    static final String fromKey = "from";
    static final String setterIdKey = "setter_id";
    static final String companyKey = "company";
    static final String logTextKey = "log_text";
    static final String titleKey = "title";
    static final String taskTypeListKey = "task_type_list";
    static final String entKey = "ent";
    /**
     * The three Justalk keys (video monitor here, audio call and video call further down) share
     * the _justalk suffix in their values but are not declared next to each other; searching by
     * that suffix finds all of them.
     */
    static final String videoMonitorJustalkKey = "video_monitor_justalk";
    static final String lastTimeKey = "last_time";
    static final String msgKey = "msg";
    /**
     * Status codes in this run are Strings, so they match only text values. Comparing one with
     * equals against an Integer returns false. The int-typed codes further down (code2001,
     * code3001Alt, code4001 and others) are compared numerically with == instead.
     */
    static final String code106 = "106";
    static final String code2401 = "2401";
    /**
     * FLAG_ONE, FLAG_ONE_ALT and FLAG_ONE_BIS all hold 1. As int constant expressions they are
     * inlined into every class that reads them, so editing a value here reaches callers only after
     * those callers are recompiled.
     */
    static final int FLAG_ONE = 1;
    static final String newMsgIdKey = "new_msg_id";
    static final String packageNameKey = "package_name";
    static final String parentNicknameKey = "parent_nickname";
    /**
     * setDataListKey, getDataListKey and dataListKey name three distinct fields that differ only
     * by a set_ or get_ prefix. Picking the wrong one reads or writes a different payload field.
     */
    static final String setDataListKey = "set_data_list";
    static final String playCtrlKey = "play_ctrl";
    static final String logTypeKey = "log_type";
    static final String userCollectionKey = "user_collection";
    static final String dailyListKey = "daily_list";
    static final String removeConflictedTaskKey = "remove_conflicted_task";
    static final String deviceAlbumKey = "device_album";
    static final String vendorIdKey = "vendor_id";
    /**
     * The flow and fee keys (usedflow, leftflow, totalflow, outusedflow, usedfee, leftfee) are
     * written without underscores, unlike the snake_case majority. A new sibling key has to be
     * copied in that exact style rather than derived from its Java name.
     */
    static final String usedFlowKey = "usedflow";
    static final String code107 = "107";
    static final String code2501 = "2501";
    static final String serviceKey = "service";
    /**
     * Six download URLs of this shape are declared here, differing only in host. Each ends in an
     * empty key= query parameter, so a caller completes it by plain concatenation, for example
     * meepoChDownloadUrl + k; nothing here escapes the appended value. Being absolute literals,
     * these URLs are not affected by useDebugServer.
     */
    static final String meepoChDownloadUrl = "https://download-ch.service.example/download?key=";
    static final String contactKey = "contact";
    static final String toKey = "to";
    static final String objectIdKey = "object_id";
    static final String productIconKey = "product_icon";
    static final String interestTagListKey = "interest_tag_list";
    static final String homeTabDeviceKey = "home_tab_device";
    static final String lowerLimitKey = "lower_limit";
    static final String conflictedTaskNamesKey = "conflicted_task_names";
    static final String deviceChatDecodeAlgorithmKey = "device_chat_decode_algorithm";
    static final String vendorNameKey = "vendor_name";
    static final String leftFlowKey = "leftflow";
    static final String code201 = "201";
    static final String code2601 = "2601";
    /**
     * rawTextKey holds rawtext, while rawTextAltKey further down holds raw_text. Both exist, so
     * the underscore alone decides which payload field is addressed; String.equals and hash
     * lookups treat the two as unrelated keys.
     */
    static final String rawTextKey = "rawtext";
    static final String meepoGzDownloadUrl = "https://download-gz.service.example/download?key=";
    static final String tokenKey = "token";
    static final String inviteTimeKey = "invite_time";
    static final String getterIdKey = "getter_id";
    static final String deviceFigureKey = "device_figure";
    static final String tagIdKey = "tag_id";
    static final String homeTabContentKey = "home_tab_content";
    static final String upperLimitKey = "upper_limit";
    static final String productTypeListKey = "product_type_list";
    static final String scanQrCodeActionKey = "scan_qr_code_action";
    static final String vendorListKey = "vendor_list";
    static final String totalFlowKey = "totalflow";
    static final String code202 = "202";
    static final String code2701 = "2701";
    static final String contentKey = "content";
    static final String meepoHfDownloadUrl = "https://download-hf.service.example/download?key=";
    static final String parentInfoKey = "parent_info";
    static final String inviteStateKey = "invite_state";
    static final String getDataListKey = "get_data_list";
    static final String deviceHelpKey = "device_help";
    static final String tagNameKey = "tag_name";
    static final String homeTabAssistantKey = "home_tab_assistant";
    static final String templateIdKey = "template_id";
    static final String continuePlayKey = "continue_play";
    static final String icoKey = "ico";
    static final String irCodeIdKey = "ircode_id";
    static final String outUsedFlowKey = "outusedflow";
    static final String code301 = "301";
    static final String code2901 = "2901";
    static final String sourceKey = "source";
    static final String meepoLiDownloadUrl = "https://download-li.service.example/download?key=";
    static final String parentIdKey = "parent_id";
    static final String applyJoinFamilyListKey = "apply_join_family_list";
    static final String handleKey = "handle";
    static final String alphaEggDeviceHelpKey = "alpha_egg_device_help";
    static final String tagIdListKey = "tag_id_list";
    static final String homeTabChatGroupKey = "home_tab_chat_group";
    static final String templateListKey = "template_list";
    static final String ttsSpeedKey = "tts_speed";
    static final String speexKey = "speex";
    static final String irCodeKey = "ircode";
    static final String usedFeeKey = "usedfee";
    static final String code401 = "401";
    static final String code2902 = "2902";
    static final String targetKey = "target";
    static final String meepoDxDownloadUrl = "https://download-dx.service.example/download?key=";
    static final String nicknameKey = "nickname";
    static final String applyKey = "apply";
    static final String dataListKey = "data_list";
    static final String flexibleNameKey = "flexible_name";
    static final String tagListKey = "tag_list";
    static final String homeTabSettingKey = "home_tab_setting";
    static final String notificationKey = "notification";
    static final String flagKey = "flag";
    static final String bindKey = "bind";
    static final String irCodeNameKey = "ircode_name";
    static final String leftFeeKey = "leftfee";
    static final String code402 = "402";
    static final String code2903 = "2903";
    static final String answerKey = "answer";
    static final String meepoXxDownloadUrl = "https://download-xx.service.example/download?key=";
    static final String descriptKey = "descript";
    static final String applyTimeKey = "apply_time";
    static final String setTimeKey = "set_time";
    static final String deviceChatKey = "device_chat";
    static final String dayKey = "day";
    static final String prevDayKey = "prev_day";
    static final String courseOngoingKey = "course_ongoing";
    static final String rowKey = "row";
    static final String wifiKey = "wifi";
    static final String irCodeListKey = "ircode_list";
    static final String lampAdjustKey = "lamp_adjust";
    static final String code501 = "501";
    static final String code3001 = "3001";
    static final String answerTxtKey = "answer_txt";
    /**
     * FLAG_ZERO is one of four names for 0, alongside FLAG_ZERO_ALT, FLAG_ZERO_BIS and
     * FLAG_ZERO_TER. Together with FLAG_ONE through FLAG_SIX, the FLAG constants cover the
     * consecutive integers 0 to 6, with 0 and 1 having several aliases.
     */
    static final int FLAG_ZERO = 0;
    static final String childInfoListKey = "child_info_list";
    static final String replyKey = "reply";
    static final String getTimeKey = "get_time";
    static final String familyChatKey = "family_chat";
    static final String interestTagKey = "interest_tag";
    static final String likeRecommendKey = "like_recommend";
    static final String albumIconKey = "album_icon";
    static final String temperatureKey = "temperature";
    static final String audioCallJustalkKey = "audio_call_justalk";
    static final String irCodesListKey = "ircodes_list";
    static final String showFunctionKey = "show_function";
    static final String code502 = "502";
    static final String code3002 = "3002";
    /**
     * The six sch_ keys (type, operation, reserved, repeat, day, content) are scattered through
     * the interface rather than declared together. Their shared sch_ prefix is the dependable way
     * to find the whole set.
     */
    static final String schTypeKey = "sch_type";
    static final int FLAG_ONE_ALT = 1;
    static final String keywordParentIdKey = "keyword_parent_id";
    static final String replyTimeKey = "reply_time";
    static final String listKey = "list";
    static final String optIdKey = "optid";
    static final String programIdKey = "program_id";
    static final String launchAdInfoKey = "launch_ad_info";
    static final String resCompletedKey = "res_completed";
    static final String co2Key = "co2";
    static final String directionControlKey = "direction_control";
    static final String deviceIrCodeListKey = "device_ircode_list";
    static final String deviceCodesKey = "device_codes";
    static final String code503 = "503";
    static final String code3011 = "3011";
    static final String schOperationKey = "sch_operation";
    static final int FLAG_TWO = 2;
    static final String keywordPhoneKey = "keyword_phone";
    static final String applyStateKey = "apply_state";
    static final String msgInfoKey = "msg_info";
    static final String explainMsgKey = "explainmsg";
    static final String programNameKey = "program_name";
    /**
     * versionIdKey begins a set of PascalCase values: VersionId, VersionCode, SoftId, SoftName,
     * PackageName, Size, UpdateDate, IconUrl, SoftUrl and Description. String keys compare
     * case-sensitively, so these cannot be swapped for lowercase or snake_case siblings such as
     * sizeAltKey or packageNameKey.
     */
    static final String versionIdKey = "VersionId";
    static final String timeoutsKey = "timeouts";
    static final String pm25Key = "pm25";
    static final String pidKey = "pid";
    static final String commandKey = "command";
    static final String themeKey = "theme";
    static final String code504 = "504";
    static final String code3012 = "3012";
    static final String schReservedKey = "sch_reserved";
    static final int FLAG_THREE = 3;
    static final String keywordFamilyIdKey = "keyword_family_id";
    static final String familyInfoKey = "family_info";
    static final String isOnlineKey = "is_online";
    static final String mediaTypeKey = "mediatype";
    static final String programTimeKey = "program_time";
    static final String versionCodeKey = "VersionCode";
    static final String helpPageKey = "help_page";
    static final String tvocKey = "tvoc";
    static final String needAlbumKey = "need_album";
    static final String picKey = "pic";
    static final String musicKey = "music";
    static final String code505 = "505";
    static final String code3013 = "3013";
    static final String schRepeatKey = "sch_repeat";
    static final int FLAG_FOUR = 4;
    static final String familyIdKey = "family_id";
    static final String familyInfoListKey = "family_info_list";
    static final String jsonStringKey = "json_string";
    static final String mediaContentKey = "mediacontent";
    static final String programContentKey = "program_content";
    static final String softIdKey = "SoftId";
    static final String timezoneKey = "timezone";
    static final String humidityKey = "humidity";
    static final String pushedMsgKey = "pushed_msg";
    static final String softwareVersionKey = "software_version";
    static final String wishScheduleKey = "wish_schedule";
    static final String code601 = "601";
    static final String code3101 = "3101";
    static final String schDayKey = "sch_day";
    static final int FLAG_FIVE = 5;
    static final String iconTypeKey = "icon_type";
    static final String deviceInfoListKey = "device_info_list";
    static final String downloadFilePathKey = "download_file_path";
    static final String mediaClickTypeKey = "mediaclicktype";
    static final String programListKey = "program_list";
    static final String softNameKey = "SoftName";
    static final String regExKey = "reg_ex";
    static final String createTimeKey = "create_time";
    static final String lastIdKey = "last_id";
    static final String hardwareVersionKey = "hardware_version";
    static final String cloudCollectionKey = "cloud_collection";
    static final String code602 = "602";
    static final String code3102 = "3102";
    static final String dateKey = "date";
    static final int FLAG_SIX = 6;
    static final String iconIndexKey = "icon_index";
    static final String parentListKey = "parent_list";
    static final String authorKey = "author";
    /**
     * The three clickpram keys write their ordinal as a word inside the value (one, two, three),
     * not as a digit. Any lookup that builds the key by appending a number will not match them.
     */
    static final String clickPramOneKey = "clickpramone";
    static final String isSubscribeKey = "is_subscribe";
    static final String packageNameAltKey = "PackageName";
    static final String warningKey = "warning";
    static final String udidKey = "udid";
    /**
     * resultContentKey and resultContentAltKey further down both hold resultContent. Either name
     * yields an equal string, so they address the same field wherever they are used.
     */
    static final String resultContentKey = "resultContent";
    static final String syncTimeKey = "sync_time";
    static final String enableTagKey = "enable_tag";
    static final String code603 = "603";
    static final String code3201 = "3201";
    static final String schContentKey = "sch_content";
    /**
     * code2001 is an int, while code2001Alt further down holds 2001 as a String;
     * Integer.valueOf(2001).equals("2001") is false. The type of the value being checked therefore
     * decides which constant applies. code3001Alt and code3002Alt are likewise int twins of the
     * String codes code3001 and code3002.
     */
    static final int code2001 = 2001;
    static final String iconDataKey = "icon_data";
    static final String parentSexKey = "parent_sex";
    static final String resKey = "res";
    static final String clickPramTwoKey = "clickpramtwo";
    static final String albumDescriptionKey = "album_description";
    static final String sizeKey = "Size";
    static final String warningTimeKey = "warning_time";
    static final String columnIdKey = "column_id";
    static final String sliencShutdownKey = "slience_shutdown";
    static final String deviceTimeKey = "device_time";
    static final String disableHintKey = "disable_hint";
    static final String code604 = "604";
    static final String code3301 = "3301";
    static final String queryFieldKey = "queryField";
    static final int code3001Alt = 3001;
    static final String newAdminParentIdKey = "new_admin_parent_id";
    static final String parentBirthdayKey = "parent_birthday";
    static final String msgGroupInfoListKey = "msg_group_info_list";
    static final String clickPramThreeKey = "clickpramthree";
    static final String radioListKey = "radio_list";
    static final String updateDateKey = "UpdateDate";
    static final String startKey = "start";
    static final String airCleanKey = "air_clean";
    static final String connectWifiMethodListKey = "connect_wifi_method_list";
    /**
     * durationMsKey holds camelCase durationMs, a field separate from durationKey's plain
     * duration. The two are not aliases, and any unit a value carries is not encoded by this
     * interface.
     */
    static final String durationMsKey = "durationMs";
    static final String codingKey = "coding";
    static final String code605 = "605";
    static final String code3302 = "3302";
    static final String keywordKey = "keyword";
    static final int code3002Alt = 3002;
    static final String isAdminKey = "is_admin";
    static final String parentRoleKey = "parent_role";
    static final String msgGroupIdKey = "msg_group_id";
    static final String eventIdentifierKey = "event_identifier";
    static final String wakeSensitivityKey = "wake_sensitivity";
    static final String iconUrlKey = "IconUrl";
    static final String endKey = "end";
    static final String wifiRemoteKey = "wifi_remote";
    static final String wifiSsidKey = "wifissid";
    static final String wifiManagerKey = "wifi_manager";
    static final String dictationTypeKey = "dictation_type";
    static final String code606 = "606";
    static final String code3303 = "3303";
    static final String resultKey = "result";
    /**
     * code3003 to code3006, code4001 to code4004, and the five-digit ints further down (code11001,
     * code14003, code16001, code16002, code17001) continue the int-typed series. None of them has
     * a String twin in this interface, unlike code3001Alt and code3002Alt.
     */
    static final int code3003 = 3003;
    static final String phoneKey = "phone";
    static final String parentNicknameInFamilyKey = "parent_nickname_in_family";
    static final String msgGroupNameKey = "msg_group_name";
    static final String typeIdKey = "type_id";
    static final String studyPlanListKey = "study_plan_list";
    static final String softUrlKey = "SoftUrl";
    static final String subdistrictKey = "subdistrict";
    static final String interceptUnfamiliarPhoneKey = "intercept_unfamiliar_phone";
    static final String wifiBssidKey = "wifibssid";
    static final String ssidKey = "ssid";
    static final String productSeriesKey = "product_series";
    static final String code607 = "607";
    static final String code3401 = "3401";
    static final String nameKey = "name";
    static final int code3004 = 3004;
    /**
     * checkTokenUrl is an absolute URL with the debug path segment written in, not built from
     * apiBaseUrl. It keeps that path whatever useDebugServer holds, and being a String literal it
     * is inlined into referring classes.
     */
    static final String checkTokenUrl = "https://api.service.example/odebug/helper/check_token";
    static final String postscriptKey = "postscript";
    static final String parentPhoneKey = "parent_phone";
    static final String msgGroupStateKey = "msg_group_state";
    static final String typeNameKey = "type_name";
    static final String isCompleteKey = "is_complete";
    static final String descriptionKey = "Description";
    static final String districtsKey = "districts";
    static final String volteSwitchKey = "volte_switch";
    static final String pwdKey = "pwd";
    static final String balanceQueryKey = "balance_query";
    static final String runningKey = "running";
    static final String code608 = "608";
    static final String code3501 = "3501";
    static final String resUrlKey = "resUrl";
    static final int code3005 = 3005;
    static final String joinRoleKey = "join_role";
    static final String parentIconUrlKey = "parent_icon_url";
    static final String myMsgStateKey = "my_msg_state";
    static final String orderNumKey = "order_num";
    static final String courseListKey = "course_list";
    static final String collectionListKey = "collection_list";
    static final String provinceKey = "province";
    static final String headImageKey = "headImage";
    static final String repairInfoKey = "repair_info";
    static final String playModeKey = "play_mode";
    static final String deviceConnectKey = "device_connect";
    static final String code609 = "609";
    static final String code3601 = "3601";
    static final String cityKey = "city";
    static final int code3006 = 3006;
    static final String isAcceptKey = "is_accept";
    static final String childListKey = "child_list";
    static final String lastMsgTimeKey = "last_msg_time";
    static final String icoUrlKey = "ico_url";
    static final String courseIdKey = "course_id";
    static final String phoneListKey = "phone_list";
    static final String countyKey = "county";
    static final String isCallingFromDeviceKey = "isCallingFromDevice";
    static final String modelKey = "model";
    static final String wifiListKey = "wifi_list";
    static final String obsalinUserProtocolVersionKey = "obsalin_user_protocol_and_privacy_policy_version";
    static final String code701 = "701";
    static final String code3701 = "3701";
    static final String inqTypeKey = "inq_type";
    static final int code4001 = 4001;
    static final String applyParentIdKey = "apply_parent_id";
    static final String childNicknameKey = "child_nickname";
    static final String msgGroupParentListKey = "msg_group_parent_list";
    static final String typeListKey = "type_list";
    static final String completeCountKey = "complete_count";
    static final String parentInfoListKey = "parent_info_list";
    static final String townKey = "town";
    static final String isCallingDeviceKey = "isCallingDevice";
    static final String brandNameKey = "brand_name";
    static final String reconnectModeKey = "reconnect_mode";
    static final String supportExchangeReplaceRepairKey = "support_exchange_replace_repair";
    static final String code801 = "801";
    static final String code3801 = "3801";
    static final String addrKey = "addr";
    static final int code4002 = 4002;
    /**
     * parentIdInFamilyKey holds parent_id_infamily, with no underscore between in and family.
     * nicknameInFamilyKey, parentNicknameInFamilyKey and childNicknameInFamilyKey use _in_family
     * instead, so copying the pattern from one key to another produces a different field name.
     */
    static final String parentIdInFamilyKey = "parent_id_infamily";
    static final String childSexKey = "child_sex";
    static final String msgGroupChildListKey = "msg_group_child_list";
    static final String albumListKey = "album_list";
    static final String totalCountKey = "total_count";
    static final String contactsNickNameKey = "contacts_nick_name";
    static final String keywordsKey = "keywords";
    static final String isMonitorDeviceKey = "isMonitorDevice";
    static final String snKey = "sn";
    static final String repairOnSiteKey = "repair_on_site";
    static final String purchaseChannelListKey = "purchase_channel_list";
    static final String code802 = "802";
    static final String code3802 = "3802";
    static final String topicKey = "topic";
    static final int code4003 = 4003;
    /**
     * sffixBaseUrl is a String literal, so it and each URL concatenated from it are compile-time
     * constants that the compiler copies into referring classes; changing this base reaches
     * callers only once they are recompiled. The trailing slash is required because the appended
     * paths start without one. Dropping it would fuse the host name and the first path segment
     * into one token.
     */
    static final String sffixBaseUrl = "https://www.sffix.cn/";
    static final String nicknameInFamilyKey = "nickname_in_family";
    static final String childBirthdayKey = "child_birthday";
    static final String msgGroupFamilyListKey = "msg_group_family_list";
    static final String albumIdKey = "album_id";
    static final String startTimeKey = "start_time";
    static final String contactsUserInfoKey = "contacts_user_info";
    static final String warningIdKey = "warning_id";
    static final String methodKey = "method";
    static final String customerServiceKey = "customer_service";
    static final String unreadNumberKey = "unread_number";
    static final String afterSalesHelpKey = "after_sales_help";
    static final String code803 = "803";
    static final String keyListKey = "key_list";
    static final String categoryKey = "category";
    static final int code4004 = 4004;
    /**
     * Suffixes vary per endpoint and must be copied exactly. fixOrderInfoUrl, both toSchedule
     * pages and the Xfty order page end in .html, while orderInfoVenderUrl and orderListVenderUrl
     * end in .do.
     */
    static final String fixOrderInfoUrl = sffixBaseUrl + "back/fixOrder/getFixOrderInfoNew.html";
    static final String sexKey = "sex";
    static final String childRoleKey = "child_role";
    static final String msgInfoListKey = "msg_info_list";
    static final String albumNameKey = "album_name";
    static final String endTimeKey = "end_time";
    static final String msgListKey = "msg_list";
    static final String warningListKey = "warning_list";
    /**
     * baseUrlKey is the name of a payload field whose value is baseUrl. It is a key, not an
     * address, and is unrelated to apiBaseUrl or sffixBaseUrl.
     */
    static final String baseUrlKey = "baseUrl";
    static final String resultContentAltKey = "resultContent";
    static final String deviceStateEntranceKey = "device_state_entrance";
    static final String havePriceListKey = "have_price_list";
    static final String code901 = "901";
    static final String curKey = "cur";
    static final String operationKey = "operation";
    static final int code11001 = 11001;
    static final String toScheduleUrl = sffixBaseUrl + "fixedForXfty/toSchedule.html";
    static final String birthdayKey = "birthday";
    static final String childNicknameInFamilyKey = "child_nickname_in_family";
    static final String lastReadMsgIdKey = "last_read_msg_id";
    static final String albumUrlKey = "album_url";
    static final String courseCountPerDayKey = "course_count_per_day";
    static final String contentTypeKey = "content_type";
    static final String dataKey = "data";
    /**
     * accessKeyIdKey and accessKeySecretKey are only field names in camelCase. The values they
     * label are not held in this interface, and the capital ID ending must be kept for the key to
     * match.
     */
    static final String accessKeyIdKey = "accessKeyID";
    static final String pageKey = "page";
    static final String deviceRealTimeStateKey = "device_real_time_state";
    static final String mailKey = "mail";
    static final String code1001 = "1001";
    static final String maxKey = "max";
    static final String parameterKey = "parameter";
    static final int code14003 = 14003;
    static final String orderInfoVenderUrl = sffixBaseUrl + "back/forvender/getOrderInfoForVender.do";
    static final String childIdKey = "child_id";
    static final String childIconUrlKey = "child_icon_url";
    static final String lastMsgIdKey = "last_msg_id";
    static final String resCountKey = "res_count";
    static final String repeatDaysPerResKey = "repeat_days_per_res";
    static final String userTypeKey = "user_type";
    static final String eventTypeKey = "event_type";
    static final String accessKeySecretKey = "accessKeySecret";
    static final String sizeAltKey = "size";
    static final String operationRecordKey = "operation_record";
    static final String expireKey = "expire";
    static final String code1002 = "1002";
    static final String minKey = "min";
    static final String semanticKey = "semantic";
    static final int code16001 = 16001;
    static final String toScheduleVenderUrl = sffixBaseUrl + "back/forvender/toSchedule.html";
    static final String parentOrChildIdKey = "parent_or_child_id";
    static final String deviceListKey = "device_list";
    static final String msgIdStartKey = "msg_id_start";
    static final String columnAlbumKey = "column_album";
    static final String daysKey = "days";
    static final String userIdKey = "user_id";
    static final String periodKey = "period";
    /**
     * encryptTypeKey and encryptKeyKey are camelCase, as are uploadTo, isUploadSuc, cloudType,
     * filePath and uniqueObjectName further down, whereas most keys are snake_case. The style of
     * each field name is fixed by the payload and cannot be derived from the Java name.
     */
    static final String encryptTypeKey = "encryptType";
    static final String contentAuthorKey = "content_author";
    static final String lifeSceneLockScreenKey = "life_scene_lock_screen";
    static final String reportReasonKey = "report_reason";
    static final String code1101 = "1101";
    static final String intervalKey = "interval";
    static final String codeKey = "code";
    static final int code16002 = 16002;
    static final String toXftyOrderPageUrl = sffixBaseUrl + "back/forvender/toXftyOrderPage.html";
    static final String objectParentOrChildIdKey = "object_parent_or_child_id";
    static final String deviceIconUrlKey = "device_icon_url";
    static final String msgCountKey = "msg_count";
    static final String columnAlbumListKey = "column_album_list";
    static final String studyDailyPlanListKey = "study_daily_plan_list";
    static final String userNameKey = "user_name";
    static final String contentKaolaKey = "content_kaola";
    static final String encryptKeyKey = "encryptKey";
    static final String contentUrlKey = "content_url";
    static final String childModeKey = "child_mode";
    static final String reportDescribeKey = "report_describe";
    static final String code1201 = "1201";
    static final String rawTextAltKey = "raw_text";
    static final String teleOperatorKey = "teleOperator";
    static final int code17001 = 17001;
    static final String orderListVenderUrl = sffixBaseUrl + "back/forvender/orderListVender.do";
    static final String deviceIdKey = "deviceid";
    static final String bindStateKey = "bind_state";
    static final String msgIdKey = "msg_id";
    static final String platformKey = "platform";
    static final String studyPlanItemListKey = "study_plan_item_list";
    static final String overflowCountKey = "overflow_count";
    static final String contentMoreKey = "content_more";
    static final String tipKey = "tip";
    static final String contentDurationKey = "content_duration";
    static final String sendHintKey = "send_hint";
    static final String reportEvidenceKey = "report_evidence";
    static final String code1301 = "1301";
    static final String answerTextKey = "answer_text";
    static final String songKey = "song";
    /**
     * code82109 is a String even though it is five digits long. It belongs with the text-compared
     * codes, not with the int series such as code17001, and it never equals an Integer under
     * equals.
     */
    static final String code82109 = "82109";
    static final String deviceIdAltKey = "device_id";
    static final String bindParentOrChildIdKey = "bind_parent_or_child_id";
    static final String msgTimeKey = "msg_time";
    static final String contentIdKey = "content_id";
    static final String studyPlanStateKey = "study_plan_state";
    static final String wechatAccountNameKey = "wechat_account_name";
    static final String contentDailyRecommendKey = "content_daily_recommend";
    static final String fileTypeKey = "fileType";
    static final String contentPlayCountKey = "content_play_count";
    static final String lockScreenSceneKey = "lock_screen_scene";
    static final String fileNameKey = "file_name";
    static final String code1401 = "1401";
    static final String timeoutKey = "timeout";
    static final String singerKey = "singer";
    static final String kaolaKey = "kaola";
    static final String deviceIdOrBindCodeKey = "device_id_or_bind_code";
    static final String bindToUserIdKey = "bind_to_user_id";
    static final String msgTypeKey = "msg_type";
    static final String contentNameKey = "content_name";
    static final String studyPlanKey = "study_plan";
    static final String servicePhoneKey = "service_phone";
    static final String contentRecommendToDeviceKey = "content_recommend_to_device";
    static final String supportKey = "support";
    static final String contentPicKey = "content_pic";
    static final String extraKey = "extra";
    static final String base64DataKey = "base64_data";
    static final String code1402 = "1402";
    static final String ctrlKey = "ctrl";
    static final String resTextKey = "resText";
    static final String alphaEggKey = "alpha_egg";
    /**
     * DATE_START is a zero-padded year-month-day string. For strings in that fixed-width form,
     * lexicographic compareTo orders them the same way as the calendar dates they spell, so it can
     * be compared with other such strings without parsing.
     */
    static final String DATE_START = "2016-01-01";
    static final String bindNicknameKey = "bind_nickname";
    static final String bindFamilyIdKey = "bind_family_id";
    static final String msgContentKey = "msg_content";
    static final String durationKey = "duration";
    static final String tipTextKey = "tip_text";
    static final String questionListKey = "question_list";
    static final String contentStudyPlanKey = "content_study_plan";
    static final String uploadIdKey = "upload_id";
    static final String trafficControlKey = "traffic_control";
    static final String lowBatteryHintKey = "low_battery_hint";
    static final String smallFilesKey = "small_files";
    static final String code1501 = "1501";
    static final String isPlayingKey = "is_playing";
    static final String propertyKey = "property";
    static final int FLAG_ZERO_ALT = 0;
    static final String defaultPasswordConstant = "123456";
    static final String unbindCodeKey = "unbind_code";
    static final String deviceInfoKey = "device_info";
    static final String msgSizeKey = "msg_size";
    static final String isAlbumKey = "is_album";
    static final String taskEncourageListKey = "task_encourage_list";
    static final String questionKey = "question";
    static final String hotWordsEnableKey = "hot_words_enable";
    static final String uploadToKey = "uploadTo";
    static final String touchSwitchKey = "touch_switch";
    static final String appNameKey = "app_name";
    static final String uploadResultKey = "upload_result";
    static final String code1502 = "1502";
    static final String sourceLanguagesKey = "source_languages";
    static final String resSourceKey = "resSource";
    static final String androidKey = "Android";
    static final String inviteIdKey = "invite_id";
    static final String bindParentOrChildInfoKey = "bind_parent_or_child_info";
    static final String keyKey = "key";
    static final String obsalinConfigKey = "obsalin_config";
    static final String idKey = "id";
    static final String answerUrlKey = "answer_url";
    static final String timestampKey = "timestamp";
    static final String objectNameKey = "object_name";
    static final String devicePasswordKey = "device_password";
    static final String isNeedDisturbHintKey = "is_need_disturb_hint";
    static final String isUploadSucKey = "isUploadSuc";
    static final String code1602 = "1602";
    static final String targetLanguagesKey = "target_languages";
    static final String resIdKey = "resId";
    /**
     * amapDistrictUrl is an absolute third-party URL, so flipping useDebugServer leaves it
     * unchanged. Query parameters are not part of the constant and have to be appended by the
     * caller.
     */
    static final String amapDistrictUrl = "https://restapi.amap.com/v3/config/district";
    static final String password1Key = "password_1";
    static final String applyIdKey = "apply_id";
    static final String bindFamilyInfoKey = "bind_family_info";
    static final String productContentKey = "productcontent";
    static final String kaolaConfigKey = "kaola_config";
    static final String srcKey = "src";
    static final String feedbackAutoAnswerKey = "feedback_auto_answer";
    static final String systemTaskKey = "system_task";
    static final String cloudTypeKey = "cloudType";
    static final String passwordKey = "password";
    static final String appInfoKey = "app_info";
    static final String permanentUrlKey = "permanent_url";
    static final String code1603 = "1603";
    static final String languageKey = "language";
    static final String showTypeKey = "show_type";
    static final String password2Key = "password_2";
    static final String deleteParentIdKey = "delete_parent_id";
    static final String parentOrChildNicknameKey = "parent_or_child_nickname";
    static final String deviceIconKey = "device_icon";
    static final String enableKey = "enable";
    static final String subtitleKey = "subtitle";
    static final String albumTypeKey = "album_type";
    static final String customTaskKey = "custom_task";
    static final String cssspHfKey = "cssp-hf";
    static final String shortAgentKey = "short_agent";
    static final String describeKey = "describe";
    static final String appTypeKey = "app_type";
    static final String code1604 = "1604";
    static final String resetDayKey = "reset_day";
    static final String showTimeKey = "show_time";
    /**
     * productTypeKey holds the hyphenated product-type, while productTypeAltKey holds
     * product_type. The same hyphen-or-underscore split exists between deviceTypeHyphenKey and
     * deviceTypeKey, and between appTypeHyphenKey and appTypeKey, so each pair names two different
     * fields.
     */
    static final String productTypeKey = "product-type";
    static final String childIdListKey = "child_id_list";
    static final String parentOrChildIconUrlKey = "parent_or_child_icon_url";
    static final String deviceNameKey = "device_name";
    static final String keywordListKey = "keyword_list";
    static final String isHaveSubtitleKey = "is_have_subtitle";
    static final String ttsKey = "tts";
    static final String playCountKey = "play_count";
    static final String opsKey = "ops";
    static final String deviceFavoriteKey = "device_favorite";
    static final String pkgNameKey = "pkg_name";
    static final String tempUploadUrlKey = "temp_upload_url";
    static final String code1605 = "1605";
    static final String isEnableKey = "is_enable";
    static final String intervalBetweenShowsKey = "interval_between_shows";
    static final String deviceTypeHyphenKey = "device-type";
    static final String familyListKey = "family_list";
    static final String chatIdKey = "chat_id";
    static final String deviceNickNameKey = "device_nick_name";
    static final String resListKey = "res_list";
    static final String subtitleInPlaylistKey = "subtitle_in_playlist";
    static final String pageNumberKey = "page_number";
    static final String filterListKey = "filter_list";
    static final String actionKey = "action";
    static final String keyPrefixKey = "key_prefix";
    static final String operatorTypeKey = "operator_type";
    static final String singlePlayKey = "single_play";
    static final String code1606 = "1606";
    static final String usedKey = "used";
    static final String isReadKey = "is_read";
    static final String versionKey = "version";
    static final String familyBaseInfoListKey = "family_base_info_list";
    static final String countKey = "count";
    static final String skinNameKey = "skin_name";
    /**
     * resIdAltKey holds res_id, while resIdKey holds resId. The same pairing applies to resUrl and
     * res_url, and to resSource and res_source. Each pair addresses two distinct fields, so the
     * spelling in use must match the payload being read.
     */
    static final String resIdAltKey = "res_id";
    static final String subtitleInAlbumKey = "subtitle_in_album";
    static final String deviceHomeFunctionInfoKey = "device_home_function_info";
    static final String weightKey = "weight";
    /**
     * groupIdKey ends in a capital ID, as do accessKeyID and operatorID. A lowercase Id spelling
     * would name a different field, because keys compare case-sensitively.
     */
    static final String groupIdKey = "groupID";
    static final String deleteAllKey = "delete_all";
    static final String trafficReceiverKey = "traffic_receiver";
    static final String singleLoopKey = "single_loop";
    static final String code1701 = "1701";
    static final String totalKey = "total";
    static final String adcodeKey = "adcode";
    static final String hashTokenKey = "hash-token";
    static final String creatorParentIdKey = "creator_parent_id";
    static final String chatListKey = "chat_list";
    static final String functionConfigKey = "function_config";
    static final String resSourceAltKey = "res_source";
    static final String isHaveSubTypeKey = "is_have_sub_type";
    static final String infoListKey = "info_list";
    static final String intelligentControlKey = "intelligent_control";
    /**
     * operatorTypeAltKey holds camelCase operatorType, while operatorTypeKey holds operator_type.
     * They are separate fields, not aliases of each other.
     */
    static final String operatorTypeAltKey = "operatorType";
    static final String filePathKey = "filePath";
    static final String trafficCommandKey = "traffic_command";
    static final String allPlayKey = "all_play";
    static final String code1801 = "1801";
    static final String pythonKey = "python";
    static final String currentLevelKey = "current_level";
    static final String appTypeHyphenKey = "app-type";
    static final String familyCreatorIdKey = "family_creator_id";
    static final String timeKey = "time";
    static final String skinConfigKey = "skin_config";
    static final String resNameKey = "res_name";
    static final String canStudyKey = "can_study";
    static final String testIdKey = "test_id";
    static final String recommendToDeviceKey = "recommend_to_device";
    static final String operatorIdKey = "operatorID";
    static final String keySuffixListKey = "key_suffix_list";
    static final String billReceiverKey = "bill_receiver";
    static final String allLoopKey = "all_loop";
    static final String code1901 = "1901";
    static final String deviceUserIdKey = "device_user_id";
    static final String adjustListKey = "adjust_list";
    static final String productTypeAltKey = "product_type";
    static final String familyCreatorNicknameKey = "family_creator_nickname";
    static final String urlKey = "url";
    static final String contentConfigKey = "content_config";
    static final String resUrlAltKey = "res_url";
    static final String statusKey = "status";
    static final String typeKey = "type";
    static final String optionKey = "option";
    static final String moveControlKey = "move_control";
    static final String autoGetDevicePhoneKey = "auto_get_device_phone";
    static final String billCommandKey = "bill_command";
    static final String shuffleKey = "shuffle";
    static final String code2001Alt = "2001";
    static final String code101 = "101";
    static final String icoUrlOnKey = "ico_url_on";
    static final String deviceTypeKey = "device_type";
    static final String creatorParentNicknameKey = "creator_parent_nickname";
    static final String rawUrlKey = "raw_url";
    static final String tipConfigKey = "tip_config";
    static final String categoryConfigKey = "category_config";
    static final String isRepeatKey = "is_repeat";
    static final String errorKey = "error";
    static final String filterInfoKey = "filter_info";
    static final String taskAlertKey = "task_alert";
    static final String activeTimeKey = "active_time";
    static final String freeHintKey = "free_hint";
    static final int FLAG_ZERO_BIS = 0;
    static final String code2100 = "2100";
    /**
     * code201Alt and code201Bis both equal code201. In the same way, code101Alt and code101Bis
     * equal code101, code301Alt equals code301, and code401Alt equals code401. String.equals
     * treats each group alike, so choosing one name over another has no effect on matching.
     */
    static final String code201Alt = "201";
    static final String icoUrlOffKey = "ico_url_off";
    static final String pushDidKey = "push_did";
    static final String familyNicknameKey = "family_nickname";
    static final String textKey = "text";
    static final String clockKey = "clock";
    static final String categoryIdKey = "category_id";
    static final String repeatWeekdayKey = "repeat_weekday";
    static final String resultListKey = "result_list";
    static final String filterGroupKey = "filter_group";
    static final String arithmeticServerKey = "arithmetic_server";
    static final String expireTimeKey = "expire_time";
    static final String phoneNumKey = "phone_num";
    static final int FLAG_ONE_BIS = 1;
    static final String code2102 = "2102";
    static final String code101Alt = "101";
    static final String pushDescKey = "push_desc";
    /**
     * phoneAltKey and phoneBisKey hold the same phone value as phoneKey, so all three read and
     * write one field.
     */
    static final String phoneAltKey = "phone";
    static final String familyDescriptKey = "family_descript";
    static final String deviceKey = "device";
    static final String poweroffKey = "poweroff";
    static final String isRecommendKey = "is_recommend";
    static final String repeatTypeKey = "repeat_type";
    static final String taskIdKey = "task_id";
    static final String filterKey = "filter";
    static final String localOpVersionKey = "local_op_version";
    static final String actorKey = "actor";
    static final String retTypeKey = "rettype";
    /**
     * code11 is only two digits long. String.equals compares whole strings, so it does not match
     * longer codes that begin with the same digits, such as 1101.
     */
    static final String code11 = "11";
    static final String code2103 = "2103";
    static final String code201Bis = "201";
    static final String pushTitleKey = "push_title";
    static final String password0Key = "password_0";
    static final String familyIconUrlKey = "family_icon_url";
    static final String mediaListKey = "media_list";
    static final String volumeKey = "volume";
    static final String searchKeyKey = "search_key";
    static final String autoPlayChatMsgKey = "auto_play_chat_msg";
    static final String taskListKey = "task_list";
    static final String subjectListKey = "subject_list";
    static final String cannotReplaceBindKey = "cannot_replace_bind";
    static final String phoneHotspotKey = "phone_hotspot";
    static final String retMsgKey = "retmsg";
    static final String code101Bis = "101";
    static final String code2104 = "2104";
    static final String code301Alt = "301";
    static final String pushTypeKey = "push_type";
    static final String smsCodeKey = "sms_code";
    static final String parentCountKey = "parent_count";
    static final String indexKey = "index";
    static final String lampIndicatorKey = "lamp_indicator";
    static final String addressKey = "address";
    static final String arithmeticKey = "arithmetic";
    static final String taskNameKey = "task_name";
    static final String sysDateKey = "sys_date";
    static final String creatorPhoneKey = "creator_phone";
    static final String productInfoKey = "product_info";
    static final String sendMsgKey = "send_msg";
    static final String code102 = "102";
    static final String code2105 = "2105";
    static final String code401Alt = "401";
    static final String pushContentKey = "push_content";
    static final String phoneBisKey = "phone";
    static final String childCountKey = "child_count";
    static final String valueKey = "value";
    static final String lampIndicatorListKey = "lamp_indicator_list";
    static final String logoKey = "logo";
    static final String taskAutoPlayKey = "task_auto_play";
    static final String taskTypeKey = "task_type";
    static final String videoListKey = "video_list";
    static final String uniqueObjectNameKey = "uniqueObjectName";
    static final String productCodeListKey = "product_code_list";
    static final String flowAndFeeKey = "flow_and_fee";
    static final String code103 = "103";
    static final String code2106 = "2106";
    /**
     * zeroString and oneString are the text forms of FLAG_ZERO and FLAG_ONE. "0".equals(0) is
     * false, so text and numeric flags are not interchangeable without a conversion such as
     * String.valueOf(FLAG_ZERO).
     */
    static final String zeroString = "0";
    static final String pushBadgeKey = "push_badge";
    static final String oldPassword1Key = "old_password_1";
    static final String deviceCountKey = "device_count";
    static final String pushReceiverListKey = "push_receiver_list";
    static final String childLockKey = "child_lock";
    static final String emailKey = "email";
    static final String childInfoKey = "child_info";
    static final String taskStateKey = "task_state";
    static final String sourceEntKey = "source_ent";
    /**
     * idUnderscoreKey holds _id and idKey holds id; they are separate fields. The leading
     * underscore is part of the name.
     */
    static final String idUnderscoreKey = "_id";
    static final String objKey = "obj";
    static final String feeKey = "fee";
    static final String code104 = "104";
    static final String code2201 = "2201";
    static final String oneString = "1";
    /**
     * The value here is short and does not spell out the Java name, unlike pushReceiverListKey
     * just above, which holds push_receiver_list in full. Payloads must be matched by the string
     * itself.
     */
    static final String pushReceiverKey = "prcv";
    static final String oldPassword2Key = "old_password_2";
    static final String inviteJoinFamilyListKey = "invite_join_family_list";
    static final String transferIdKey = "transfer_id";
    static final String musicPushKey = "music_push";
    static final String deviceUniqueKey = "device-unique";
    static final String selectModeKey = "select_mode";
    static final String desKey = "des";
    static final String targetEntKey = "target_ent";
    static final String videoCallJustalkKey = "video_call_justalk";
    static final String reciteReportKey = "recite_report";
    static final String flowKey = "flow";
    static final String code105 = "105";
    static final String code2301 = "2301";
    static final int FLAG_ZERO_TER = 0;
    static final String unreadCountKey = "unread_count";
    // 区分测试服务器地址
    static final Boolean useDebugServer = false;
    /**
     * apiBaseUrl chooses one of two base strings from useDebugServer, auto-unboxing the Boolean in
     * the conditional. With false it is the plain base; with true it is the same base plus an
     * extra debug path segment. Both end in the slash that the relative paths below rely on.
     * Because Boolean is neither primitive nor String, apiBaseUrl and every URL concatenated from
     * it are computed when the interface initialises rather than being inlined. It must stay
     * declared after useDebugServer, since a simple-name forward reference in an initialiser does
     * not compile.
     */
    static final String apiBaseUrl = useDebugServer ? "https://api.service.example/odebug/" : "https://api.service.example/";
    /**
     * 家长登录
     */
    static final String parentLoginUrl = apiBaseUrl + "user/parent_login";
    /**
     * 家长自动登录
     */
    static final String parentAutoLoginUrl = apiBaseUrl + "user/parent_auto_login";
    /**
     * 家长登出
     */
    static final String parentLogoutUrl = apiBaseUrl + "user/parent_logout";
    /**
     * 家长注册
     */
    static final String parentRegisterUrl = apiBaseUrl + "user/parent_register";
    /**
     * 家长删除
     */
    static final String parentDeleteUrl = apiBaseUrl + "user/parent_delete";

    /**
     * 注册获取验证码
     */
    static final String parentRegisterQuerySmsUrl = apiBaseUrl + "user/parent_register_query_sms2";

    /**
     * 家长信息修改
     */
    static final String updateParentInfoUrl = apiBaseUrl + "user/update_parent_info";

    /**
     * 家长手机号修改获取验证码
     */
    static final String updateParentPhoneQuerySmsUrl = apiBaseUrl + "user/update_parent_phone_query_sms2";
    /**
     * The SMS-request paths for register, phone update and password reset end in a trailing 2
     * (query_sms2), while their matching action paths do not. export_privacy_query_sms has no 2 at
     * all. Each path is written out in full and cannot be derived from its partner.
     */
    static final String updateParentPhoneUrl = apiBaseUrl + "user/update_parent_phone";
    /**
     * 修改家长密码
     */
    static final String modifyParentPasswordUrl = apiBaseUrl + "user/modify_parent_password";
    /**
     * 修改家长头像
     */
    static final String updateParentIconUrl = apiBaseUrl + "user/update_parent_icon";
    /**
     * 重置家长密码
     */
    static final String resetParentPasswordUrl = apiBaseUrl + "user/reset_parent_password";
    /**
     * 重置家长密码获取验证码
     */
    static final String resetParentPasswordQuerySmsUrl = apiBaseUrl + "user/reset_parent_password_query_sms2";
    /**
     * 获取家长信息
     */
    static final String queryParentUrl = apiBaseUrl + "user/query_parent";

    /**
     * weatherInfoUrl shares the helper/ prefix with the test, current-time, consume and feedback
     * URLs further down. Like every URL built on apiBaseUrl, its value switches with
     * useDebugServer.
     */
    static final String weatherInfoUrl = apiBaseUrl + "helper/get_weather_info";
    /**
     * 创建家庭
     */
    static final String createFamilyUrl = apiBaseUrl + "family/create_family";
    /**
     * 创建家庭添加孩子
     */
    static final String createFamilyAndChildUrl = apiBaseUrl + "family/create_family_and_child";
    /**
     * 获取家长所在家庭信息
     */
    static final String queryFamilyWithParentIdUrl = apiBaseUrl + "family/query_family_with_parent_id";
    /**
     * 根据手机号获取家庭信息
     */
    static final String queryFamilyWithPhoneUrl = apiBaseUrl + "family/query_family_with_phone";
    /**
     * 根据家庭Id获取家庭信息
     */
    static final String queryFamilyWithFamilyIdUrl = apiBaseUrl + "family/query_family_with_family_id";
    /**
     * 根据设备Id获取家庭信息
     */
    static final String queryFamilyWithDeviceIdUrl = apiBaseUrl + "family/query_family_with_device_id";
    /**
     * 删除家庭
     */
    static final String deleteFamilyUrl = apiBaseUrl + "family/delete_family";
    /**
     * 申请家庭
     */
    static final String applyJoinFamilyUrl = apiBaseUrl + "family/apply_join_family";
    /**
     * 获取申请家庭列表
     */
    static final String getApplyJoinFamilyListUrl = apiBaseUrl + "family/get_apply_join_family_list";
    /**
     * 回复申请家庭
     */
    static final String replyApplyJoinFamilyUrl = apiBaseUrl + "family/reply_apply_join_family";
    /**
     * 邀请入家庭
     */
    static final String inviteJoinFamilyUrl = apiBaseUrl + "family/invite_join_family";
    /**
     * 获取邀请入家庭列表
     */
    static final String getInviteJoinFamilyListUrl = apiBaseUrl + "family/get_invite_join_family_list";
    /**
     * 回复邀请入家庭
     */
    static final String replyInviteJoinFamilyUrl = apiBaseUrl + "family/reply_invite_join_family";
    /**
     * 获取指定成员详细信息
     */
    static final String getFamilyMemberDetailUrl = apiBaseUrl + "family/get_family_member_detail";
    /**
     * 获取所有成员详细信息
     */
    static final String getAllFamilyMemberDetailUrl = apiBaseUrl + "family/get_all_family_member_detail";
    /**
     * 更新家庭信息
     */
    static final String updateFamilyInfoUrl = apiBaseUrl + "family/update_family_info";
    /**
     * 跟新家庭Icon
     */
    static final String updateFamilyIconUrl = apiBaseUrl + "family/update_family_icon";
    /**
     * 设置家庭管理员
     */
    static final String setFamilyAdminUrl = apiBaseUrl + "family/set_family_admin";
    /**
     * 修改家长在家庭中昵称
     */
    static final String updateParentNicknameInFamilyUrl = apiBaseUrl + "family/update_parent_nickname_in_family";
    /**
     * 删除家长
     */
    static final String deleteParentUrl = apiBaseUrl + "family/delete_parent";
    /**
     * 查询成员列表
     */
    static final String queryParentListUrl = apiBaseUrl + "user/query_parent_list";

    /**
     * 举报资源
     */
    static final String reportResourceViolationsUrl = apiBaseUrl + "user/report_resource_violations";
    /**
     * 资源文件上传
     */
    static final String uploadResourceByBusinessUrl = apiBaseUrl + "fileCloud/upload_resource_by_business";
    /**
     * 获取导出隐私数据验证码
     */
    static final String exportPrivacyQuerySmsUrl = apiBaseUrl + "user/export_privacy_query_sms";
    /**
     * 获取导出隐私状态
     */
    static final String exportPrivacyCheckUrl = apiBaseUrl + "user/export_privacy_check";
    /**
     * 导出隐私数据
     */
    static final String exportPrivacyRegisterUrl = apiBaseUrl + "user/export_privacy_register";

    /**
     * 添加孩子
     */
    public static final String addChildUrl = apiBaseUrl + "family/add_child";
    /**
     * 删除孩子
     */
    public static final String deleteChildUrl = apiBaseUrl + "family/delete_child";
    /**
     * 更新孩子信息
     */
    public static final String updateChildInfoUrl = apiBaseUrl + "family/update_child_info";
    /**
     * 更新孩子Icon
     */
    public static final String updateChildIconUrl = apiBaseUrl + "family/update_child_icon";

    /**
     * 设备绑定
     */
    public static final String deviceBindUrl = apiBaseUrl + "device/bind";
    /**
     * 获取设备绑定信息
     */
    public static final String getDeviceBindInfoUrl = apiBaseUrl + "device/get_device_bind_info";
    /**
     * 更新设备绑定信息
     */
    public static final String updateDeviceBindInfoUrl = apiBaseUrl + "device/update_device_bind_info";
    /**
     * 设备解绑
     */
    public static final String deviceUnbindUrl = apiBaseUrl + "device/unbind";
    /**
     * 强制设备解绑
     */
    public static final String deviceForceUnbindUrl = apiBaseUrl + "device/force_unbind";
    /**
     * 获取设备解绑码
     */
    public static final String getUnbindCodeUrl = apiBaseUrl + "device/get_unbind_code";
    /**
     * 获取设备状态
     */
    public static final String getDeviceStateUrl = apiBaseUrl + "device/get_device_state";
    /**
     * The explicit public on this block has the same effect as its absence on the fields above,
     * because interface fields are implicitly public static final. Mixing the two styles changes
     * no visibility.
     */
    public static final String getDeviceInfoUrl = apiBaseUrl + "device/get_device_info";
    /**
     * 创建孩子并绑定设备
     */
    public static final String createChildAndBindUrl = apiBaseUrl + "device/create_child_and_bind";
    /**
     * 解绑并删除孩子
     */
    public static final String unbindAndDeleteChildUrl = apiBaseUrl + "device/unbind_and_delete_child";
    /**
     * 强制解绑并删除孩子
     */
    public static final String forceUnbindAndDeleteChildUrl = apiBaseUrl + "device/force_unbind_and_delete_child";
    /**
     * 更新绑定信息和孩子信息
     */
    public static final String updateBindInfoAndChildInfoUrl = apiBaseUrl + "device/update_bind_info_and_child_info";
    /**
     * 获取全部标签列表
     */
    public static final String getAllTagListUrl = apiBaseUrl + "device/get_all_tag_list";
    /**
     * 更新兴趣标签列表和孩子信息
     */
    public static final String updateInterestTagListAndChildInfoUrl = apiBaseUrl + "device/update_interest_tag_list_and_child_info";
    /**
     * 获取节目列表
     */
    public static final String getProgramListUrl = apiBaseUrl + "device/get_program_list";
    /**
     * 更新节目
     */
    public static final String updateProgramUrl = apiBaseUrl + "device/update_program";
    /**
     * 设置建议列表
     */
    static final String setSuggestListUrl = apiBaseUrl + "media/set_suggest_list";
    /**
     * 获取建议列表
     */
    static final String getSuggestListUrl = apiBaseUrl + "media/get_suggest_list";
    /**
     * 设置建议列表和播放索引
     */
    static final String setSuggestListAndPlayIndexUrl = apiBaseUrl + "media/set_suggest_list_and_play_index";
    /**
     * 获取devicechat
     */
    static final String getChatListUrl = apiBaseUrl + "device_chat/get_chat_list";
    /**
     * 获取软件版本信息
     */
    static final String getSoftVersionUrl = apiBaseUrl + "Soft/GetVersion";
    /**
     * 设置单条数据
     */
    static final String setOneDataUrl = apiBaseUrl + "data_transfer/set_one_data";
    /**
     * 获取单条数据
     */
    static final String getOneDataUrl = apiBaseUrl + "data_transfer/get_one_data";
    /**
     * 存储数据
     */
    static final String setDataUrl = apiBaseUrl + "data_storage/set_data";
    /**
     * 获取数据
     */
    static final String getDataUrl = apiBaseUrl + "data_storage/get_data";
    /**
     * 批量删除数据App
     */
    static final String deleteBatchDataAppUrl = apiBaseUrl + "data_storage/delete_batch_data_app";
    /**
     * 批量获取数据App
     */
    static final String getDatasAppUrl = apiBaseUrl + "data_storage/get_datas_app";
    /**
     * 批量新增或者更新数据App
     */
    static final String addOrUpdateBatchDataAppUrl = apiBaseUrl + "data_storage/add_or_update_batch_data_app";
    /**
     * 获取消息组列表
     */
    static final String getMsgGroupListUrl = apiBaseUrl + "message/get_msg_group_list";
    /**
     * 新增消息
     */
    static final String addMsgUrl = apiBaseUrl + "message/add_msg";
    /**
     * 删除消息
     */
    static final String deleteMsgUrl = apiBaseUrl + "message/delete_msg";
    /**
     * 获取消息列表
     */
    static final String getMsgListUrl = apiBaseUrl + "message/get_msg_list";

    /**
     * 获取内容类型列表
     */
    static final String getContentTypeListUrl = apiBaseUrl + "media/get_content_type_list";
    /**
     * 获取内容次类型列表
     */
    static final String getContentSubTypeListUrl = apiBaseUrl + "media/get_content_sub_type_list";
    /**
     * 获取类型专辑列表
     */
    static final String getTypeAlbumListUrl = apiBaseUrl + "media/get_type_album_list";
    /**
     * 获取推荐列表新
     */
    static final String getRecommendListNewUrl = apiBaseUrl + "media/get_recommend_list_new";
    /**
     * 获取推荐信息
     */
    static final String getRecommendInfoUrl = apiBaseUrl + "media/get_recommend_info";
    /**
     * 获取资源列表
     */
    static final String getResListUrl = apiBaseUrl + "media/get_res_list";
    /**
     * 查询资源列表
     */
    static final String getResQueryUrl = apiBaseUrl + "media/get_res_query";
    /**
     * 根据专辑名获取专辑
     */
    static final String getAlbumByNameUrl = apiBaseUrl + "media/get_album_by_name";
    /**
     * 根据标签Id获取专辑列表
     */
    static final String getAlbumByTagUrl = apiBaseUrl + "media/get_album_by_tag";
    /**
     * 获取关键词列表
     */
    static final String getKeywordListUrl = apiBaseUrl + "media/get_keyword_list";
    /**
     * 获取设备喜欢的推荐列表
     */
    static final String getDeviceLikeRecommendListUrl = apiBaseUrl + "media/get_device_like_recommend_list";
    /**
     * 获取电台列表
     */
    static final String getRadioUrl = apiBaseUrl + "device/get_radio";
    /**
     * 获取资源extra信息
     */
    static final String getResExtraInfoUrl = apiBaseUrl + "media/get_res_extra_info";
    /**
     * 获取资源字幕
     */
    static final String getResSubtitleUrl = apiBaseUrl + "media/get_res_subtitle";

    /**
     * 获取操作token
     */
    static final String getOperationTokenUrl = apiBaseUrl + "user/get_operation_token";
    /**
     * 获取测试信息
     */
    static final String getTestInfoUrl = apiBaseUrl + "helper/get_test_info";
    /**
     * 测试结果
     */
    static final String testResultUrl = apiBaseUrl + "helper/test_result";
    /**
     * 获取当前时间
     */
    static final String getCurrentTimeUrl = apiBaseUrl + "helper/get_current_time";
    /**
     * 获取消费信息
     */
    static final String getConsumeByPhonenumUrl = apiBaseUrl + "helper/get_consume_by_phonenum";
    /**
     * 创建反馈
     */
    static final String createFeedbackUrl = apiBaseUrl + "helper/create_feedback";

    /**
     * app插入日志
     */
    static final String appInsertLogUrl = apiBaseUrl + "log/app_insert_log";
    /**
     * 获取用户资源收藏List
     */
    static final String getUserCollectionListUrl = apiBaseUrl + "user/get_user_collection_list";
    /**
     * 添加用户资源收藏List
     */
    static final String addUserCollectionListUrl = apiBaseUrl + "user/add_user_collection_list";
    /**
     * 删除用户资源收藏List
     */
    static final String deleteUserCollectionListUrl = apiBaseUrl + "user/delete_user_collection_list";
    /**
     * 获取用户AlbumList
     */
    static final String getUserAlbumCollectionListUrl = apiBaseUrl + "user/get_user_album_collection_list";
    /**
     * 添加用户AlbumList
     */
    static final String addUserAlbumCollectionListUrl = apiBaseUrl + "user/add_user_album_collection_list";
    /**
     * 删除用户AlbumList
     */
    static final String deleteUserAlbumCollectionListUrl = apiBaseUrl + "user/delete_user_album_collection_list";
    /**
     * 添加任务
     */
    static final String addTaskUrl = apiBaseUrl + "task/add_task";
    /**
     * 删除任务
     */
    static final String deleteTaskUrl = apiBaseUrl + "task/delete_task";
    /**
     * 更新任务
     */
    static final String updateTaskUrl = apiBaseUrl + "task/update_task";
    /**
     * 完成任务
     */
    static final String completeTaskUrl = apiBaseUrl + "task/complete_task";
    /**
     * 获取任务模板
     */
    static final String getTaskTemplateUrl = apiBaseUrl + "task/get_task_template";
    /**
     * 获取学习任务历史记录
     */
    static final String getStudyTaskHistoryUrl = apiBaseUrl + "task/get_study_task_history";
    /**
     * 获取任务列表
     */
    static final String getTaskListUrl = apiBaseUrl + "task/get_task_list";

    /**
     * Like every URL built on apiBaseUrl, this one is initialised at run time instead of being
     * inlined. Reading it from another class initialises the interface first, which evaluates
     * useDebugServer and apiBaseUrl before this concatenation.
     */
    static final String getFilterRegularExpressionUrl = apiBaseUrl + "media/get_filter_regular_expression";

    /**
     * The URI standard treats the path part as case-sensitive, so the capitals in DfcSvc must be
     * kept. The same holds for Soft/, Log/, user/UpdateDid and the tyrobot camelCase names.
     */
    static final String getWarningListUrl = apiBaseUrl + "DfcSvc/get_warning_list";
    /**
     * 设置地址
     */
    static final String updateAddressUrl = apiBaseUrl + "device/update_address";
    /**
     * 获取每日开始主题
     */
    static final String getDailyStartSubjectUrl = apiBaseUrl + "media/get_daily_start_subject";
    /**
     * 获取帮助视频
     */
    static final String getHelpVideoUrl = apiBaseUrl + "media/get_help_video";
    /**
     * 获取产品类型
     */
    static final String getProductTypeUrl = apiBaseUrl + "showcome/get_product_type";
    /**
     * 获取类型厂商
     */
    static final String getTypeVendorUrl = apiBaseUrl + "showcome/get_type_vendor";
    /**
     * 获取厂商IR码
     */
    static final String getVendorIrCodeUrl = apiBaseUrl + "showcome/get_vendor_ircode";
    /**
     * 设置设备IR码
     */
    static final String setDeviceIrCodeUrl = apiBaseUrl + "showcome/set_device_ircode";
    /**
     * 获取设备IR码
     */
    static final String getDeviceIrCodeUrl = apiBaseUrl + "showcome/get_device_ircode";
    /**
     * 删除设备IR码
     */
    static final String deleteDeviceIrCodeUrl = apiBaseUrl + "showcome/delete_device_ircode";
    /**
     * 设置设备服务配置
     */
    static final String setDeviceServiceConfigUrl = apiBaseUrl + "device/set_device_service_config";
    /**
     * 获取设备服务配置
     */
    static final String getDeviceServiceConfigUrl = apiBaseUrl + "device/get_device_service_config";

    /**
     * This path is relative and has no leading slash, because apiBaseUrl already ends with one.
     * Adding a slash here would put a double slash into the final URL.
     */
    static final String airPurifierGetDataUrl = apiBaseUrl + "air_purifier/get_data";

    /**
     * The three WeChat URLs spell the same word differently in their paths: we_chat in the SMS
     * query, and wechat in login and bind. A search for one spelling misses the other.
     */
    static final String bindWeChatQuerySmsUrl = apiBaseUrl + "user/bind_we_chat_query_sms";
    static final String wechatLoginUrl = apiBaseUrl + "user/wechat_login";
    static final String bindWechatUrl = apiBaseUrl + "user/bind_wechat";

    /**
     * The tyrobot/ endpoints use camelCase path names, unlike the snake_case paths under user/ or
     * family/. reportRemaindUrl further down nests v1/superScholar/ below the same prefix.
     */
    static final String addCallRecordsUrl = apiBaseUrl + "tyrobot/addCallRecords";
    /**
     * 相册请求上传
     */
    static final String albumRequestUploadUrl = apiBaseUrl + "tyrobot/albumRequestUpload";
    /**
     * 相册通知上传结果
     */
    static final String albumNotifyUploadResultUrl = apiBaseUrl + "tyrobot/albumNotifyUploadResult";
    /**
     * 删除相册文件
     */
    static final String deleteAlbumFileUrl = apiBaseUrl + "tyrobot/deleteAlbumFile";
    /**
     * 获取相册操作列表新
     */
    static final String getAlbumOpListNewUrl = apiBaseUrl + "tyrobot/getAlbumOpListNew";
    /**
     * 下载文件
     */
    static final String downloadFileUrl = apiBaseUrl + "tyrobot/downloadFile";

    /**
     * 获取专栏列表
     */
    static final String getColumnListUrl = apiBaseUrl + "mediaV2/get_column_list";
    /**
     * The mediaV2/ group sits beside the media/ group. Both are relative to apiBaseUrl, so V2 is
     * only a path segment and selects no other host.
     */
    static final String getColumnListSubUrl = apiBaseUrl + "mediaV2/get_column_list_sub";
    static final String getThirdAlbumQueryUrl = apiBaseUrl + "mediaV2/get_third_album_query";
    static final String getThirdContentQueryUrl = apiBaseUrl + "mediaV2/get_third_content_query";

    static final String getThirdContentListUrl = apiBaseUrl + "mediaV2/get_third_content_list";

    /**
     * The path spells userid without an underscore. Only this string value reaches the server,
     * whatever casing the Java name uses.
     */
    static final String getMsgsByUserIdUrl = apiBaseUrl + "push_message/get_msgs_by_userid";

    /**
     * 设置用户中心配置
     */
    static final String setUserAppConfigUrl = apiBaseUrl + "user/set_user_app_config";
    /**
     * 获取用户中心配置
     */
    static final String getUserAppConfigUrl = apiBaseUrl + "user/get_user_app_config";

    /**
     * reportRemaindUrl lies three segments below tyrobot/ but is still concatenated onto
     * apiBaseUrl, so the debug switch moves it along with the rest.
     */
    static final String reportRemaindUrl = apiBaseUrl + "tyrobot/v1/superScholar/reportRemaind";
    /***
     * 获取绘本阅读详情
     */
    static final String getUnreadReportDetailUrl = apiBaseUrl + "picturebook/get_unread_report_detail";
    /***
     * 获取当前功能
     */
    static final String getCurrentFunctionUrl = apiBaseUrl + "Log/GetCurrentFunction";
    /***
     * 获取内容主题
     */
    static final String getMediaThemeUrl = apiBaseUrl + "content/get_media_theme";
    /***
     * 根据主题获取内容
     */
    static final String getMediaByThemeUrl = apiBaseUrl + "content/get_media_by_theme";

    /**
     * 更新设备唯一标识
     */
    static final String updateDidUrl = apiBaseUrl + "user/UpdateDid";
    /**
     * 获取玩具配置
     */
    static final String getToyConfigUrl = apiBaseUrl + "Soft/GetToyConfig";

    /**
     * 获取玩具全部配置
     */
    static final String getToyAllConfigUrl = apiBaseUrl + "Soft/GetToyAllConfig";
    /**
     * 获取运营配置
     */
    static final String getOperationConfigUrl = apiBaseUrl + "Soft/GetOperationConfig";
    /**
     * The two foms paths differ only by a check_ prefix and a _code suffix. Nothing in this
     * interface links the two or fixes an order for their use.
     */
    static final String fomsOrderQuerySmsUrl = apiBaseUrl + "user/foms_order_query_sms";
    static final String checkFomsOrderQuerySmsCodeUrl = apiBaseUrl + "user/check_foms_order_query_sms_code";
}
