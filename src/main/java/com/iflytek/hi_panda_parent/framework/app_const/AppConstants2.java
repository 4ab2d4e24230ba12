/*
 * Holds the shared keys and values that screens use to pass data through Intent extras, along with
 * request and result codes, timeouts, notification channel IDs, bundled help-page URLs and one
 * layout factor. Every field is implicitly public static final, so any class can read them
 * directly or by implementing the interface. String and int fields set from literals are constant
 * expressions that javac copies into each caller, so changing one means recompiling every class
 * that uses it. The four channel-ID fields built with BuildFlavorUtil.isAlphaEggBuild() are not
 * constant expressions: they are computed once, when the interface is first initialized, and stay
 * fixed for the life of the process.
 */
package com.iflytek.hi_panda_parent.framework.app_const;

import com.iflytek.hi_panda_parent.utility.BuildFlavorUtil;

/**
 * <pre>
 *     desc   : 包含常用常量
 * </pre>
 */
public interface AppConstants2 {
    // Intent常用key
    String PHONE_EXTRA_KEY = "phone";
    /**
     * Keys here use two spelling styles, bare lowercase words and an INTENT_KEY_ prefix. The
     * sender and the receiver must use the same constant, because a Bundle lookup matches the
     * exact string. If two constants ever shared a value, one extra would silently overwrite the
     * other in the same Intent.
     */
    String AUTO_START_KEY = "auto_start";
    String ALBUM_ID_KEY = "album_id";
    String ALBUM_TYPE_KEY = "album_type";
    String MODIFY_DEFAULT_BIRTHDAY_KEY = "modify_key_default_birthday";

    String ALBUM_TITLE_KEY = "album_title";
    String MODIFY_NEW_BIRTHDAY_KEY = "modify_key_new_birthday";
    String PROGRESS_KEY = "progress";
    String MODIFY_NEW_ICON_URL_KEY = "modify_key_new_icon_url";
    String START_TIME_KEY = "start_time";

    String MODIFY_DEFAULT_FAMILY_ROLE_KEY = "modify_key_default_family_role";
    String TASK_INFO_KEY = "task_info";
    String MODIFY_NEW_FAMILY_ROLE_KEY = "modify_key_new_family_role";
    String START_TIME_UPPER_LIMIT_KEY = "start_time_upper_limit";

    String RECEIVER_KEY = "INTENT_KEY_RECEIVER";
    /**
     * Picks the channel ID from the build flavor, so each flavor registers its own notification
     * channel. Because the value is computed at interface initialization rather than inlined,
     * every class reads this one field at run time.
     */
    String XPUSH_NOTIFICATION_CHANNEL_ID = BuildFlavorUtil.isAlphaEggBuild() ? "AlphaEgg_Xpush_Notification" : "HiPandaParent_Xpush_Notification";
    String COMMAND_KEY = "INTENT_KEY_COMMAND";
    String FAMILY_INFO_KEY = "INTENT_KEY_FAMILY_INFO";
    String FAMILY_BASE_INFO_KEY = "INTENT_KEY_FAMILY_BASE_INFO";
    String PARENT_INFO_KEY = "INTENT_KEY_PARENT_INFO";
    String USER_HEAD_IMAGE_KEY = "INTENT_KEY_USER_HEAD_IMAGE";
    String USER_NAME_KEY = "INTENT_KEY_USER_NAME";
    String DEVICE_INFO_KEY = "INTENT_KEY_DEVICE_INFO";
    String CONTENT_RECOMMEND_ITEM_KEY = "INTENT_KEY_CONTENT_RECOMMEND_ITEM";
    String OPERATOR_COMMAND_KEY = "INTENT_KEY_OPERATOR_COMMAND";
    String IS_CALLING_FROM_DEVICE_KEY = "INTENT_KEY_IS_CALLING_FROM_DEVICE";
    String PUSH_MUSIC_LIST_KEY = "INTENT_KEY_PUSH_MUSIC_LIST";
    String PROGRAM_ID_KEY = "INTENT_KEY_PROGRAM_ID";
    String RES_ID_KEY = "INTENT_KEY_RES_ID";
    String IS_SUBSCRIBE_KEY = "INTENT_KEY_IS_SUBSCRIBE";
    String WISH_SCHEDULE_MUSIC_INFO_KEY = "INTENT_KEY_WISH_SCHEDULE_MUSIC_INFO";
    String IS_NEW_SCHEDULE_KEY = "INTENT_KEY_IS_NEW_SCHEDULE";
    String INDEX_KEY = "INTENT_KEY_INDEX";
    String WISH_SCHEDULE_THEME_KEY = "INTENT_KEY_WISH_SCHEDULE_THEME";
    String DEVICE_ID_KEY = "INTENT_KEY_DEVICE_ID";
    String CONTENT_SOURCE_KEY = "INTENT_KEY_CONTENT_SOURCE";
    String TYPE_ID_KEY = "INTENT_KEY_TYPE_ID";
    String TYPE_NAME_KEY = "INTENT_KEY_TYPE_NAME";
    String CATEGORY_INFO_KEY = "INTENT_KEY_CATEGORY_INFO";
    String PROGRAM_INFO_KEY = "INTENT_KEY_PROGRAM_INFO";
    String MEDIA_PLAYER_TAG_KEY = "INTENT_KEY_MEDIA_PLAYER_TAG";
    String MEDIA_PLAYER_STATE_KEY = "INTENT_KEY_MEDIA_PLAYER_STATE";
    String CALL_NOTIFICATION_KEY = "INTENT_KEY_CALL_NOTIFICATION";
    String CALL_FLOAT_WINDOW_KEY = "INTENT_KEY_CALL_FLOAT_WINDOW";
    String CALL_FLOAT_SESSION_ID_KEY = "INTENT_KEY_CALL_FLOAT_SESSION_ID";
    String CALL_FLOAT_IS_VIDEO_KEY = "INTENT_KEY_CALL_FLOAT_IS_VIDEO";
    String TERM_CALL_KEY = "INTENT_KEY_TERM_CALL";
    String SPEECH_PLAYER_TAG_KEY = "INTENT_KEY_SPEECH_PLAYER_TAG";
    String SPEECH_PLAYER_STATE_KEY = "INTENT_KEY_SPEECH_PLAYER_STATE";
    String DEVICE_ADDRESS_KEY = "device_address";
    String MEDIA_PLAYER_PATH_KEY = "INTENT_KEY_MEDIA_PLAYER_PATH";
    String WIFI_CONFIGURATION_AP_KEY = "INTENT_KEY_WIFI_CONFIGURATION_AP";
    String WIFI_SSID_LIST_KEY = "INTENT_KEY_WIFI_SSID_LIST";
    String TARGET_WIFI_KEY = "INTENT_KEY_TARGET_WIFI";
    String DEVICE_CONTACT_LIST_KEY = "device_contact_list";
    String DEVICE_CONTACT_KEY = "device_contact";
    String ONLY_SHOW_STUDY_TASK_KEY = "is_only_show_study_task";
    String UDID_KEY = "udid";
    String PUSHED_MSG_ID_KEY = "INTENT_KEY_PUSHED_MSG_ID";
    /**
     * This holds an action or status name rather than an extra key, and its value does not carry
     * the INTENT_KEY_ prefix, so it must be matched against this exact string.
     */
    String CALL_FLOAT_MUTE_BUTTON_ACTION = "CALL_FLOAT_WINDOW_BUTTON_MUTE";
    String MONITOR_FULLSCREEN_STATUS_KEY = "MONITOR_BUTTON_STATUS_FULLSCREEN";
    String GROUP_ID_KEY = "INTENT_KEY_GROUP_ID";
    String DEVICE_SMS_KEY = "INTENT_KEY_DEVICE_SMS";
    String FAMILY_ID_KEY = "INTENT_KEY_FAMILY_ID";
    /**
     * These three are values, not keys: code stores them in an extra or compares an extra against
     * them. Compare them with equals(), because a string read back from a parceled Intent is a
     * separate object from this literal, so == would fail.
     */
    String WIFI_TYPE_VALUE = "wifi";
    String BLE_TYPE_VALUE = "ble";
    String QR_CODE_TYPE_VALUE = "qr_code";
    String PARENT_ID_KEY = "INTENT_KEY_PARENT_ID";
    String DEVICE_SSID_KEY = "INTENT_KEY_DEVICE_SSID";
    String CALL_ID_KEY = "INTENT_KEY_CALL_ID";
    String TERM_REASON_KEY = "INTENT_KEY_TERM_REASON";
    String TERM_STATUS_CODE_KEY = "INTENT_KEY_TERM_STATUS_CODE";
    String CALL_FLOAT_STATE_KEY = "INTENT_KEY_CALL_FLOAT_STATE";
    String INVITE_INFO_KEY = "INTENT_KEY_INVITE_INFO";
    String APPLY_INFO_KEY = "INTENT_KEY_APPLY_INFO";
    String CALL_FLOAT_VIDEO_MODE_KEY = "INTENT_KEY_CALL_FLOAT_VIDEO_MODE";
    String IS_CALLING_DEVICE_KEY = "INTENT_KEY_IS_CALLING_DEVICE";
    String CALL_FLOAT_NUMBER_KEY = "INTENT_KEY_CALL_FLOAT_NUMBER";
    String CALL_FLOAT_NAME_KEY = "INTENT_KEY_CALL_FLOAT_NAME";
    String CALL_FLOAT_DISPLAY_NAME_KEY = "INTENT_KEY_CALL_FLOAT_DISPLAY_NAME";
    String CALL_FLOAT_BASE_TIME_KEY = "INTENT_KEY_CALL_FLOAT_BASE_TIME";
    String CALL_FLOAT_CHRONOMETER_BASE_TIME_KEY = "INTENT_KEY_CALL_FLOAT_CHRONOMETER_BASE_TIME";
    String CALL_FLOAT_IS_PEER_CAMERA_ON_KEY = "INTENT_KEY_CALL_FLOAT_IS_PEER_CAMERA_ON";
    String CALL_FLOAT_IS_CAMERA_OFF_KEY = "INTENT_KEY_CALL_FLOAT_IS_CAMERA_OFF";
    String CALL_FLOAT_IS_SPEAKER_ON_KEY = "INTENT_KEY_CALL_FLOAT_IS_SPEAKER_ON";

    /**
     * Uses the same flavor switch as the push channel above. For example, when isAlphaEggBuild()
     * returns true, all four channel IDs take their first branch together.
     */
    String CALL_NOTIFICATION_CHANNEL_ID = BuildFlavorUtil.isAlphaEggBuild() ? "AlphaEgg_Call_Notification" : "HiPandaParent_Call_Notification";
    String DEVICE_WIFI_NOTIFICATION_CHANNEL_ID = BuildFlavorUtil.isAlphaEggBuild() ? "AlphaEgg_Device_Wifi_Notification" : "HiPandaParent_Device_Wifi_Notification";
    String UPDATE_NOTIFICATION_CHANNEL_ID = BuildFlavorUtil.isAlphaEggBuild() ? "AlphaEgg_Update_Notification" : "HiPandaParent_Update_Notification";

    String STRING_KEY = "INTENT_KEY_STRING";
    String STUDY_PLAN_ITEM_KEY = "INTENT_KEY_STUDY_PLAN_ITEM";
    String DEVICE_NICKNAME_KEY = "INTENT_KEY_DEVICE_NICKNAME";
    String TIME_KEY = "INTENT_KEY_TIME";
    String DAILY_PROGRAM_LIST_INFO_LIST_KEY = "INTENT_KEY_DAILY_PROGRAM_LIST_INFO_LIST";
    String PHOTO_INFO_PREVIEW_KEY = "INTENT_KEY_PHOTO_INFO_PREVIEW";
    String SCHEDULE_INFO_KEY = "INTENT_KEY_SCHEDULE_INFO";
    String SCHEDULE_INFO_LIST_KEY = "INTENT_KEY_SCHEDULE_INFO_LIST";
    String IS_VIDEO_KEY = "INTENT_KEY_IS_VIDEO";
    String VIDEO_RECORD_INFO_KEY = "INTENT_KEY_VIDEO_RECORD_INFO";
    String SHOULD_REQUEST_TOKEN_KEY = "should_request_token";
    String CATEGORY_ID_KEY = "category_id";
    String CATEGORY_NAME_KEY = "category_name";
    String DEVICE_TYPE_KEY = "device_type";
    String SET_DEVICE_WIFI_METHOD_KEY = "set_device_wifi_method";
    String ADD_TASK_KEY = "add_task";
    String CUSTOM_TASK_HISTORY_INFO_KEY = "custom_task_history_info";
    String WE_CHAT_CODE_KEY = "we_chat_code";
    String IS_APPLY_KEY = "INTENT_KEY_IS_APPLY";
    String DEVICE_DEBUG_ALL_DEVICE_KEY = "INTENT_KEY_DEVICE_DEBUG_ALL_DEVICE";
    String WIFI_EDIT_KEY = "INTENT_KEY_WIFI_EDIT";

    // Intent常用int常量
    int INVALID_VALUE = -1;
    /**
     * MODE_DEFAULT shares 0 with RESULT_NONE, and FLAG_ENABLED and TYPE_ONE share 1 with
     * RESULT_FIRST. A switch that used two of these as case labels would not compile, and an
     * equality test cannot tell them apart.
     */
    int MODE_DEFAULT = 0;
    int FLAG_ENABLED = 1;
    int TYPE_ONE = 1;

    String SERVICE_TYPE_KEY = "INTENT_KEY_SERVICE_TYPE";
    String NAME_KEY = "INTENT_KEY_NAME";
    String TYPE_KEY = "INTENT_KEY_TYPE";
    String NUMBER_KEY = "INTENT_KEY_NUMBER";
    String COMMAND_TYPE_KEY = "INTENT_KEY_COMMAND_TYPE";
    String WARRANTY_TYPE_KEY = "INTENT_KEY_WARRANTY_TYPE";
    String REGION_TYPE_KEY = "INTENT_KEY_REGION_TYPE";
    String MODIFY_STRING_TYPE_KEY = "modify_string_type";
    String IS_REPAIR_ON_SITE_KEY = "INTENT_KEY_IS_REPAIR_ON_SITE";
    String IS_ONLY_SHOW_CAN_STUDY_KEY = "INTENT_KEY_IS_ONLY_SHOW_CAN_STUDY";
    String NOTIFICATION_TYPE_KEY = "INTENT_KEY_NOTIFICATION_TYPE";
    String TITLE_KEY = "title";
    String MESSAGE_KEY = "INTENT_KEY_MESSAGE";
    String URL_KEY = "url";
    String SHOW_TOOLBAR_END_KEY = "INTENT_KEY_SHOW_TOOLBAR_END";
    String WEEKDAYS_KEY = "INTENT_KEY_WEEKDAYS";
    String DATE_KEY = "INTENT_KEY_DATE";
    String REPEAT_TYPE_KEY = "INTENT_KEY_REPEAT_TYPE";
    String START_TIME_LOWER_LIMIT_KEY = "start_time_lower_limit";
    String SHOW_TIME_KEY = "INTENT_KEY_SHOW_TIME";

    /**
     * These six notification-type values are all distinct, so a receiver can branch on the type
     * extra with equals(). The same parceling rule applies: do not use == on a value read back
     * from an Intent.
     */
    String NOTIFICATION_TYPE_DEFAULT_VALUE = "INTENT_VALUE_NOTIFICATION_TYPE_DEFAULT";
    String NOTIFICATION_TYPE_APPLY_INVITE_VALUE = "INTENT_VALUE_NOTIFICATION_TYPE_APPLY_INVITE";
    String NOTIFICATION_TYPE_MSG_GROUP_VALUE = "INTENT_VALUE_NOTIFICATION_TYPE_MSG_GROUP";
    String NOTIFICATION_TYPE_MEDIA_PLAYER_VALUE = "INTENT_VALUE_NOTIFICATION_TYPE_MEDIA_PLAYER";
    String NOTIFICATION_TYPE_UNBIND_VALUE = "INTENT_VALUE_NOTIFICATION_TYPE_UNBIND";
    String NOTIFICATION_TYPE_PUSH_MSG_VALUE = "INTENT_VALUE_NOTIFICATION_TYPE_PUSH_MSG";
    String FROM_DEVICE_CONNECT_VALUE = "INTENT_VALUE_FROM_DEVICE_CONNECT";
    String FROM_ADD_DEVICE_VALUE = "INTENT_FROM_ADD_DEVICE";
    String BOOLEAN_TYPE_VALUE = "boolean";

    String ALBUM_INFO_KEY = "INTENT_KEY_ALBUM_INFO";
    String ALBUM_LIST_KEY = "INTENT_KEY_ALBUM_LIST";
    String SINGLE_LIST_KEY = "INTENT_KEY_SINGLE_LIST";
    String LOAD_PAGE_KEY = "INTENT_KEY_LOAD_PAGE";
    String LOAD_SIZE_KEY = "INTENT_KEY_LOAD_SIZE";
    /**
     * The stored value ends in CONTENT_SEARCH_KEY, not CONTENT_SEARCH_TEXT, so always refer to
     * this constant rather than retyping its name as a string.
     */
    String CONTENT_SEARCH_TEXT_KEY = "INTENT_KEY_CONTENT_SEARCH_KEY";

    /**
     * All durations are int milliseconds. The largest value, 7200000, is 2 × 60 × 60 × 1000.
     * Multiplying that by 299 or more exceeds Integer.MAX_VALUE (2147483647 / 7200000 ≈ 298.3) and
     * wraps negative, so widen to long before scaling. Adding an int to System.currentTimeMillis()
     * is safe because the int is promoted to long.
     */
    int TIMEOUT_SHORT_MS = 5000;
    int TIMEOUT_HALF_MINUTE_MS = 30000;
    int TIMEOUT_ONE_MINUTE_MS = 60000;
    int TIMEOUT_TWO_HOURS_MS = 7200000;
    int DELAY_TEN_SECONDS_MS = 10000;

    String START_ACTIVITY_ACTION = "start_activity";

    /**
     * These modify_key_ extras share one prefix. Each pair, such as the DEFAULT_ and NEW_
     * variants, must be read with the same constant that the opening screen used to write it.
     */
    String MODIFY_CONTENT_LINES_KEY = "modify_key_content_lines";
    String MODIFY_HINT_KEY = "modify_key_hint";

    String MODIFY_BELOW_HINT_KEY = "modify_key_below_hint";
    String MODIFY_RULE_LIST_KEY = "modify_key_rule_list";
    String MODIFY_NEW_NAME_KEY = "modify_key_new_name";
    String MODIFY_NAME_TYPE_KEY = "modify_key_name_type";
    String MODIFY_DEFAULT_SEX_KEY = "modify_key_default_sex";
    String MODIFY_NEW_SEX_KEY = "modify_key_new_sex";
    String MODIFY_STRING_LIST_KEY = "modify_key_string_list";
    String MODIFY_SELECTED_STRING_KEY = "modify_key_selected_string";
    String MODIFY_ADDRESS_PROVINCE_KEY = "modify_key_address_province";
    String MODIFY_ADDRESS_CITY_KEY = "modify_key_address_city";
    String MODIFY_ADDRESS_COUNTY_KEY = "modify_key_address_county";
    String MODIFY_ADDRESS_STREET_KEY = "modify_key_address_street";
    String MODIFY_ADDRESS_DETAIL_KEY = "modify_key_address_address";
    String MODIFY_SCHEDULE_MUSIC_KEY = "modify_key_schedule_music";

    String MODIFY_DEFAULT_CONTENT_KEY = "modify_key_default_content";
    String MODIFY_CONTENT_KEY = "modify_key_content";
    String MODIFY_CONTENT_LENGTH_KEY = "modify_key_content_length";
    String MODIFY_CONTENT_INPUT_TYPE_KEY = "modify_key_content_input_type";
    String MODIFY_TITLE_KEY = "modify_key_title";
    String MODIFY_USER_TYPE_KEY = "modify_key_user_type";
    String MODIFY_FAMILY_ID_KEY = "modify_key_family_id";
    String PROBLEM_TYPE_BIG_RANGE_KEY = "problem_type_big_range";
    String PROBLEM_TYPE_SMALL_RANGE_KEY = "problem_type_small_range";
    String MODIFY_PARENT_ID_KEY = "modify_key_parent_id";
    String MODIFY_DEVICE_ID_KEY = "modify_key_device_id";

    int CHOICE_TWO = 2;

    // RequestCode
    int REQUEST_CODE_2000 = 2000;
    int REQUEST_CODE_2001 = 2001;
    int REQUEST_CODE_2002 = 2002;
    int REQUEST_CODE_2003 = 2003;
    int REQUEST_CODE_2004 = 2004;
    int REQUEST_CODE_2006 = 2006;
    int REQUEST_CODE_2007 = 2007;
    int REQUEST_CODE_10000 = 10000;
    int REQUEST_CODE_10001 = 10001;
    int REQUEST_CODE_10002 = 10002;
    int REQUEST_CODE_10003 = 10003;
    int REQUEST_CODE_10004 = 10004;
    int REQUEST_CODE_10005 = 10005;
    int REQUEST_CODE_10006 = 10006;
    int REQUEST_CODE_10007 = 10007;
    int REQUEST_CODE_10008 = 10008;
    int REQUEST_CODE_10009 = 10009;
    int REQUEST_CODE_10010 = 10010;
    int REQUEST_CODE_10011 = 10011;
    int REQUEST_CODE_10012 = 10012;
    int REQUEST_CODE_10013 = 10013;
    int REQUEST_CODE_10014 = 10014;
    int REQUEST_CODE_10015 = 10015;
    int REQUEST_CODE_10016 = 10016;
    int REQUEST_CODE_10017 = 10017;
    // Shares its value with REQUEST_CODE_10017
    int REQUEST_CODE_10017_ALT = 10017;
    int REQUEST_CODE_10018 = 10018;
    int REQUEST_CODE_10019 = 10019;
    int REQUEST_CODE_10020 = 10020;
    int REQUEST_CODE_10021 = 10021;
    int REQUEST_CODE_10022 = 10022;
    int REQUEST_CODE_10023 = 10023;
    int REQUEST_CODE_10024 = 10024;
    int REQUEST_CODE_10029 = 10029;
    int REQUEST_CODE_10038 = 10038;

    /**
     * The result codes run without a break from 0 to 14. RESULT_NONE equals
     * Activity.RESULT_CANCELED (0), so a result of 0 looks the same to the caller as the user
     * pressing back. RESULT_FIRST equals Activity.RESULT_FIRST_USER (1).
     */
    int RESULT_NONE = 0;
    int RESULT_FIRST = 1;
    int RESULT_SECOND = 2;
    int RESULT_THIRD = 3;
    int RESULT_FOURTH = 4;
    int RESULT_FIFTH = 5;
    int RESULT_SIXTH = 6;
    int RESULT_SEVENTH = 7;
    int RESULT_EIGHTH = 8;
    int RESULT_NINTH = 9;
    int RESULT_TENTH = 10;
    int RESULT_ELEVENTH = 11;
    int RESULT_TWELFTH = 12;
    int RESULT_THIRTEENTH = 13;
    int RESULT_FOURTEENTH = 14;

    // 客户端内置网页
    String DEVICE_WIFI_HELP_HTML_URL = "file:///android_asset/device_wifi_help/device_wifi_help_android.html";
    String DEVICE_BLE_HELP_HTML_URL = "file:///android_asset/device_wifi_help/device_ble_help_android.html";
    String DEVICE_QRCODE_HELP_HTML_URL = "file:///android_asset/device_wifi_help/device_qrcode_help_android.html";

    /**
     * This is a float literal, so multiplying an int by it gives a float that the caller must
     * round or cast. For example, 100 * 1.4f gives 140.0f, and casting that with (int) truncates
     * any fractional part.
     */
    float LAYOUT_SCALE_FACTOR = 1.4f;
}
