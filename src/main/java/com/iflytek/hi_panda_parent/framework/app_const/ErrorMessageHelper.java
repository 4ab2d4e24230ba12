/*
 * Turns numeric result codes into user-facing text, and builds the styled hint shown after music
 * is sent to a device. The integer constants are the shared set of codes. getErrorMessage matches
 * a code against them and loads a string resource through formatMessage, filling placeholders with
 * the caller's arguments or with the group name read from the device controller. buildPlayHint and
 * buildPushHint read the current device's online flag and scene from the app-wide controller. They
 * pick an offline, busy or success text and color the device name in the success case. Every field
 * and method is static, so nothing is kept between calls beyond what the controllers return.
 */
package com.iflytek.hi_panda_parent.framework.app_const;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.StringRes;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.framework.AppController;

/**
 * 错误信息辅助
 */
public class ErrorMessageHelper {

    /**
     * Zero and one are the only codes below ten. getErrorMessage maps 0 to the success text and 1
     * to the generic unknown-error text, and both forward the caller's arguments.
     */
    public static final int SUCCESS_CODE = 0;
    public static final int UNKNOWN_ERROR_CODE = 1;
    /**
     * Codes 11 to 16 each have a case in getErrorMessage, but 12 shares the invalid-token text
     * with 2010 and 16 shares the permission-denied text with 3005.
     */
    public static final int INVALID_ARGUMENT_CODE = 11;// 无效的参数
    public static final int INVALID_TOKEN_ARG_CODE = 12;// 无效的token(参数)
    public static final int TOKEN_OVERTIME_CODE = 13;// token过期
    public static final int FILE_SIZE_CODE = 14;// 文件大小不满足要求
    public static final int FILE_FORMAT_CODE = 15;// 文件格式不满足要求
    public static final int PERMISSION_DENIED_ARG_CODE = 16;// 没有权限调用(参数)
    /**
     * Code 21 is the only value declared between 17 and 999. It maps to the closed-permission hint
     * and passes the caller's arguments through.
     */
    public static final int MODIFY_ICON_NAME_CLOSED_CODE = 21;// 修改成员头像、名称权限已关闭

    /**
     * Codes 1001 to 1004 each map one-to-one to their own resource and forward the caller's
     * arguments unchanged.
     */
    public static final int QR_CODE_STRING_LENGTH_CODE = 1001;// 二维码字符串长度不正确
    public static final int TIMEZONE_FORMAT_CODE = 1002;// 时区格式不满足要求
    public static final int PRODUCT_TYPE_CODE = 1003;// 产品类型错误
    public static final int APP_PACKAGE_NAME_CODE = 1004;// 应用包名错误

    /**
     * Case labels in a switch must differ, so adding a case to getErrorMessage for a new constant
     * whose value equals an existing case makes the method fail to compile.
     */
    public static final int INVALID_PHONE_OR_EMAIL_CODE = 2001;// 非法的手机号或邮箱
    public static final int FREQUENT_SMS_REQUEST_CODE = 2002;// 短信获取太频繁
    public static final int PHONE_REGISTERED_CODE = 2003;// 手机号已注册
    public static final int INVALID_SMS_CODE_CODE = 2004;// 非法的验证码
    public static final int ACCOUNT_OR_PASSWORD_CODE = 2005;// 账号或密码错误
    public static final int PASSWORD_FORMAT_CODE = 2006;// 密码格式不正确
    public static final int USER_ID_NOT_EXIST_CODE = 2007;// 用户ID不存在
    public static final int PHONE_UNREGISTERED_CODE = 2008;// 手机号未注册
    public static final int PHONE_FORMAT_CODE = 2009;// 手机号格式不正确
    /**
     * 2010 and 12 end on the same resource, so users cannot tell the two codes apart from the
     * text.
     */
    public static final int INVALID_TOKEN_CODE = 2010;// 无效的token
    public static final int USER_COLLECTION_FULL_CODE = 2011;// 用户收藏内容已达上限
    public static final int QUERY_SMS_TOO_OFTEN_CODE = 2012;// 短信获取频繁
    public static final int TIMESTAMP_ERROR_CODE = 2013;// 时间戳错误
    public static final int SERVER_DECODE_ERROR_CODE = 2014;// 服务器解码错误
    /**
     * Codes 2015 through 2020 have no case in getErrorMessage, so they fall to the default branch,
     * which passes the number itself as the only format argument. For example, 2017 produces the
     * default template formatted with 2017.
     */
    public static final int ERROR_CODE_2015 = 2015;
    public static final int ERROR_CODE_2016 = 2016;
    public static final int ERROR_CODE_2017 = 2017;
    public static final int ERROR_CODE_2018 = 2018;
    public static final int ERROR_CODE_2019 = 2019;
    public static final int ERROR_CODE_2020 = 2020;
    /**
     * 2021 is not declared. 2022 maps to a text built without the caller's arguments, so anything
     * passed with it is dropped.
     */
    public static final int METHOD_CALL_FREQUENCY_EXCEED_CODE = 2022;// 方法调用频率超限
    /**
     * 2034 and 2035 share one template. getErrorMessage first resolves the nickname or icon label
     * and supplies it as the first format argument.
     */
    public static final int NICKNAME_NOT_COMPLIANT_CODE = 2034;// 昵称不合规
    public static final int ICON_NOT_COMPLIANT_CODE = 2035;// 头像不合规
    /**
     * 2036 has no case and reaches the default numeric message.
     */
    public static final int ERROR_CODE_2036 = 2036;
    public static final int SEARCH_KEY_NOT_COMPLIANT_CODE = 2037;// 查询内容不合规，请重新输入
    /**
     * 2038 has a case and shows the phone-format text, the same resource used by 2009 and -91024.
     */
    public static final int ERROR_CODE_2038 = 2038;
    /**
     * 2039 shows the weak-password text with no format arguments, as do -91031 and -91032.
     */
    public static final int WEAK_PASSWORD_FORMAT_CODE = 2039;// 弱密码格式错误

    /**
     * Codes 3001 to 3009 forward the caller's arguments. 3006, 3007 and 3009 differ: their first
     * argument is the group name read from the device controller.
     */
    public static final int NEED_CREATOR_AUTHORITY_CODE = 3001;// 需要建群者权限
    public static final int NEED_ADMIN_AUTHORITY_CODE = 3002;// 需要管理员权限
    public static final int NEED_NORMAL_AUTHORITY_CODE = 3003;// 需要普通权限
    public static final int PERMISSION_DENIED_FOR_CREATOR_CODE = 3004;// 创建者无权操作
    public static final int PERMISSION_DENIED_CODE = 3005;// 没有权限操作
    public static final int ALREADY_IN_FAMILY_CODE = 3006;// 已经在%s中
    public static final int NOT_IN_FAMILY_CODE = 3007;// 不在%s中
    public static final int CHILD_NOT_EXIST_CODE = 3008;// 孩子不存在
    public static final int FAMILY_NOT_EXIST_CODE = 3009;// %s不存在

    /**
     * Codes 4001 to 4011 map one-to-one, and only 4011 ignores the caller's arguments.
     */
    public static final int DEVICE_BOUND_CODE = 4001;// 设备已被绑定
    public static final int DEVICE_NOT_BOUND_CODE = 4002;// 设备未被绑定
    public static final int DEVICE_UNREGISTERED_CODE = 4003;// 设备未注册
    public static final int UNBIND_CODE_FORMAT_CODE = 4004;// 解绑码格式错误
    public static final int UNBIND_CODE_CODE = 4005;// 解绑码错误
    public static final int DEVICE_ID_NOT_EXIST_CODE = 4006;// 设备Id不存在
    public static final int DEVICE_FREQUENT_REGISTER_CODE = 4007;// 注册过于频繁
    public static final int INVALID_UNBIND_CODE_CODE = 4008;// 无效的解绑码
    public static final int UNBIND_CODE_OVERTIME_CODE = 4009;// 解绑码超时
    public static final int PROGRAM_FULL_CODE = 4010;// 内容管理已达上限
    public static final int DEVICE_NOT_SET_CODE = 4011;// 设备未设置

    /**
     * Codes 5001 to 5003 map one-to-one and forward the caller's arguments.
     */
    public static final int NOT_FRIEND_CODE = 5001;// 非好友关系
    public static final int BEEN_FRIEND_CODE = 5002;// 已经是好友
    public static final int INVALID_FRIEND_OPERATION_CODE = 5003;// 在该好友状态下无效操作

    /**
     * In the 11001 to 11010 block, every code whose comment shows %s gets the group name as its
     * first argument. 11001 reuses the same resource and argument as 3009.
     */
    public static final int FAMILY_NOT_EXIST_IN_GROUP_CODE = 11001;// %s不存在
    public static final int GROUP_EXIST_CODE = 11002;// %s已存在
    public static final int GROUP_USER_EXIT_CODE = 11003;// %s用户已存在
    public static final int NOT_IN_GROUP_CODE = 11004;// 不在%s中
    public static final int CANNOT_DELETE_MSG_CODE = 11005;// 不可以删除消息
    public static final int CANNOT_DELETE_GROUP_CODE = 11006;// 不可以删除%s
    public static final int MSG_FORMAT_CODE = 11007;// 消息格式错误
    public static final int MSG_NOT_EXIST_CODE = 11008;// 消息不存在
    public static final int MSG_NOT_COMPLIANT_CODE = 11009;// 消息不合规且已隐藏
    public static final int GROUP_NOT_COMPLIANT_CODE = 11010;// %s不合规且已关闭

    public static final int SINGLE_ID_NOT_EXIST_CODE = 12001;// singleId不存在
    public static final int STUDY_PLAN_FULL_CODE = 12003;// 学习计划数量已达上限
    public static final int STUDY_PLAN_ALREADY_EXIST_CODE = 12004;// 学习计划已经存在
    public static final int STUDY_PLAN_NOT_EXIST_CODE = 12005;// 学习计划不存在
    public static final int ALBUM_NOT_EXIST_CODE = 12006;// 专辑不存在
    /**
     * 12002 is declared after its neighbours and has no case, so it gets the default numeric
     * message while 12001 and 12003 to 12006 get dedicated texts.
     */
    public static final int ERROR_CODE_12002 = 12002;

    /**
     * Codes 14003 to 14008 each have a dedicated text and forward the caller's arguments.
     */
    public static final int TASK_ALBUM_FULL_CODE = 14003;// 任务专辑数量已达上限
    public static final int TASK_ALBUM_ALREADY_EXIST_CODE = 14004;// 任务专辑已经存在
    public static final int TASK_ALBUM_NOT_EXIST_CODE = 14005;// 任务专辑不存在
    public static final int TASK_NOT_EXIST_CODE = 14006;// 任务不存在
    public static final int TASK_TYPE_NOT_SUPPORT_CODE = 14007;// 任务类型不支持
    public static final int TASK_TIME_CONFLICT_CODE = 14008;// 任务开闭时间冲突

    /**
     * 20008 maps to the update hint and forwards the caller's arguments.
     */
    public static final int ALPHA_EGG_UPDATE_CODE = 20008;//版本升级提示

    /**
     * Codes 20012 to 20022 all map to fixed texts. getErrorMessage passes no arguments for any of
     * them, so caller data never appears in these messages.
     */
    public static final int ALBUM_FILE_NOT_FOUND_CODE = 20012;//专辑文件未找到
    public static final int UPLOAD_IMAGE_FAILED_CODE = 20013;//上传图片失败
    public static final int UPLOAD_REQUEST_FAILED_CODE = 20016;//上传请求失败
    public static final int UPLOAD_REQUEST_NOT_FOUND_CODE = 20017;//找不到该编号的上传请求
    public static final int NOTIFY_RESULT_FAILED_CODE = 20018;//通知结果失败
    public static final int ALBUM_OP_LIST_FAILED_CODE = 20019;//云盘专辑操作清单请求错误
    public static final int ALBUM_CLOUD_UPLOAD_FAILED_CODE = 20020;//上传云盘专辑内容失败
    public static final int ALBUM_CLOUD_TYPE_UNSUPPORTED_CODE = 20021;//不支持的云盘专辑类型
    public static final int ALBUM_CLOUD_DELETE_FAILED_CODE = 20022;//删除云盘内容失败

    /**
     * 22000 and 22001 also map to fixed texts with no arguments.
     */
    public static final int BALANCE_OPERATOR_NOT_FOUND_CODE = 22000;//查询运营商不存在
    public static final int BALANCE_COMMAND_NOT_FOUND_CODE = 22001;//查询流量指令不存在

    /**
     * Codes 24001 to 24003 have no case and show the default numeric message.
     */
    public static final int ERROR_CODE_24001 = 24001;
    public static final int ERROR_CODE_24002 = 24002;
    public static final int ERROR_CODE_24003 = 24003;

    /**
     * Of these negative codes, the ones with a case map to their own texts, while -90005, -90012,
     * -90013, -90014 and -90017 fall to the default message. -90006 is not declared.
     */
    public static final int NETWORK_ERROR_CODE = -90000;
    public static final int NETWORK_TIMEOUT_CODE = -90001;
    public static final int RESPONSE_DATA_ERROR_CODE = -90002;
    public static final int MSC_ERROR_CODE = -90003;
    public static final int CONNECT_DEVICE_WIFI_ERROR_CODE = -90004;
    public static final int ERROR_CODE_90005 = -90005;
    public static final int PLAY_STUDY_TASK_ERROR_CODE = -90007;
    public static final int DEVICE_CONTACT_SAME_NAME_CODE = -90008;
    public static final int DEVICE_CONTACT_LENGTH_LIMIT_CODE = -90009;
    public static final int DEVICE_CONTACT_NOT_EXIST_CODE = -90010;
    public static final int BLUETOOTH_CONTROL_ERROR_CODE = -90011;
    public static final int ERROR_CODE_90012 = -90012;
    public static final int ERROR_CODE_90013 = -90013;
    public static final int ERROR_CODE_90014 = -90014;
    /**
     * -90015 returns its text straight from the activity, so any caller arguments are ignored.
     */
    public static final int NO_GID_CODE = -90015;
    public static final int HUAN_XIN_ERROR_CODE = -90016;
    public static final int ERROR_CODE_90017 = -90017;
    public static final int SLEEP_CONTROL_ERROR_CODE = -90018;
    /**
     * -90019 and -90020 also skip formatMessage and ignore the caller's arguments.
     */
    public static final int DEVICE_NOT_CONNECTED_CODE = -90019;//设备未连接
    public static final int DEVICE_DISCONNECTED_CODE = -90020;//设备连接已断开
    /**
     * -10, -11 and -1 sit outside the -90000 range but are handled the same way, each forwarding
     * the caller's arguments.
     */
    public static final int NAT_SERVER_ERROR_CODE = -10;//Nat服务器错误
    public static final int DATABASE_ERROR_CODE = -11;//数据库错误
    public static final int UNKNOWN_EXCEPTION_CODE = -1;//未知异常

    /**
     * Each code in the -91000 block maps to a prompt or format text. Most forward the caller's
     * arguments, while -91025 to -91032 use fixed texts.
     */
    public static final int EMPTY_NICKNAME_CODE = -91000;// 请输入昵称
    public static final int NICKNAME_FORMAT_CODE = -91001;// 昵称格式错误
    public static final int EMPTY_PHONE_EMAIL_CODE = -91002;// 请输入手机号或邮箱
    public static final int PHONE_EMAIL_FORMAT_CODE = -91003;// 手机号或邮箱格式错误
    public static final int EMPTY_SMS_CODE_CODE = -91004;// 请输入验证码
    public static final int SMS_CODE_FORMAT_CODE = -91005;// 验证码格式错误

    public static final int EMPTY_PASSWORD_CODE = -91006;// 请输入密码
    public static final int PASSWORD_FORMAT_ALT_CODE = -91007;// 密码格式错误
    public static final int EMPTY_DESCRIPTION_CODE = -91008;// 请输入简介
    public static final int DESCRIPTION_FORMAT_CODE = -91009;// 简介格式错误
    public static final int EMPTY_FEEDBACK_CODE = -91010;// 请输入反馈内容
    public static final int FEEDBACK_FORMAT_CODE = -91011;// 反馈内容格式错误
    public static final int EMPTY_POSTSCRIPT_CODE = -91012;// 请输入附言
    public static final int POSTSCRIPT_FORMAT_CODE = -91013;// 附言格式错误
    public static final int EMPTY_DEVICE_ID_CODE = -91014;// 请输入设备Id
    public static final int DEVICE_ID_FORMAT_CODE = -91015;// 设备Id格式错误
    public static final int EMPTY_SEARCH_KEY_CODE = -91016;// 请输入搜索内容
    public static final int SEARCH_KEY_FORMAT_CODE = -91017;// 搜索内容不正确
    public static final int EMPTY_SEND_TEXT_CODE = -91018;// 请输入发送内容
    public static final int SEND_TEXT_FORMAT_CODE = -91019;// 发送内容不正确
    public static final int SAME_PASSWORD_CODE = -91020;// 新密码不能与旧密码相同
    public static final int EMPTY_NAME_CODE = -91021;// 请输入姓名
    public static final int NAME_FORMAT_CODE = -91022;// 姓名格式不正确
    public static final int EMPTY_PHONE_CODE = -91023;// 请输入手机号
    public static final int PHONE_FORMAT_EXTRA_CODE = -91024;// 手机号格式错误
    /**
     * -91025 and -91026 resolve to the same hint resource, as do -91027 and -91028, so each pair
     * shows identical text.
     */
    public static final int DEVICE_PASSWORD_FORMAT_CODE = -91025;// 设备密码格式错误
    public static final int DEVICE_PASSWORD_FORMAT_HINT_CODE = -91026;// 设备密码格式错误
    public static final int SEND_HINT_FORMAT_CODE = -91027;// 发送文字提醒不正确
    public static final int SEND_HINT_FORMAT_HINT_CODE = -91028;// 发送文字提醒不正确
    /**
     * -91029 and -91030 call activity.getString directly, so their templates are never formatted.
     */
    public static final int EMPTY_EMAIL_CODE = -91029;// 请输入邮箱
    public static final int EMAIL_FORMAT_CODE = -91030;// 邮箱格式错误
    public static final int WEAK_PASSWORD_FORMAT_BIS_CODE = -91031;// 弱密码格式错误
    public static final int WEAK_PASSWORD_FORMAT_ALT_CODE = -91032;// 弱密码格式错误

    /**
     * Integer.MAX_VALUE has no case and reaches the default branch, which formats the number
     * 2147483647 into the default message.
     */
    public static final int INT_MAX_CODE = Integer.MAX_VALUE;//java int 最大值
    /***
     * 用于构建错误格式化消息
     */
    public static CharSequence getErrorMessage(Activity activity, int errorCode, Object... errorMessage) {
        // Each case returns at once, so the order of cases carries no meaning, and a code with no
        // case reaches the default branch. Every branch reads resources through the activity, so a
        // null activity throws NullPointerException on any code. The declared type is
        // CharSequence, yet every branch yields a String.
        switch (errorCode) {
            case INVALID_TOKEN_CODE://无效的token
                return formatMessage(activity, R.string.error_invalid_token, errorMessage);
            case EMPTY_PASSWORD_CODE://空的密码 -91006
                return formatMessage(activity, R.string.error_empty_password, errorMessage);
            case USER_COLLECTION_FULL_CODE://2011
                return formatMessage(activity, R.string.user_collection_full, errorMessage);
            case STUDY_PLAN_FULL_CODE://学习计划数量已达上限
                return formatMessage(activity, R.string.error_study_plan_full, errorMessage);
            case PASSWORD_FORMAT_ALT_CODE:
                return formatMessage(activity, R.string.error_password_format, errorMessage);
            case QUERY_SMS_TOO_OFTEN_CODE://2012
                return formatMessage(activity, R.string.query_sms_too_often, errorMessage);
            case STUDY_PLAN_ALREADY_EXIST_CODE://学习计划已经存在
                return formatMessage(activity, R.string.error_study_plan_already_exist, errorMessage);
            case EMPTY_DESCRIPTION_CODE:
                return formatMessage(activity, R.string.error_empty_description, errorMessage);
            case TIMESTAMP_ERROR_CODE://时间戳错误
                return formatMessage(activity, R.string.timestamp_error, errorMessage);
            case STUDY_PLAN_NOT_EXIST_CODE://学习计划不存在
                return formatMessage(activity, R.string.error_study_plan_not_exist, errorMessage);
            case DESCRIPTION_FORMAT_CODE:
                return formatMessage(activity, R.string.error_description_format, errorMessage);
            case SERVER_DECODE_ERROR_CODE://服务器解码错误
                return formatMessage(activity, R.string.server_decode_error, errorMessage);
            case ALBUM_NOT_EXIST_CODE://专辑不存在
                return formatMessage(activity, R.string.error_album_not_exist, errorMessage);
            case EMPTY_FEEDBACK_CODE:
                return formatMessage(activity, R.string.error_empty_feedback, errorMessage);
            case TASK_ALBUM_FULL_CODE://任务专辑数量已达上限
                return formatMessage(activity, R.string.error_task_album_full, errorMessage);
            case FEEDBACK_FORMAT_CODE:
                return formatMessage(activity, R.string.error_feedback_format, errorMessage);
            case TASK_ALBUM_ALREADY_EXIST_CODE://任务专辑已经存在
                return formatMessage(activity, R.string.error_task_album_already_exist, errorMessage);
            case EMPTY_POSTSCRIPT_CODE:
                return formatMessage(activity, R.string.error_empty_postscript, errorMessage);
            case TASK_ALBUM_NOT_EXIST_CODE://任务专辑不存在
                return formatMessage(activity, R.string.error_task_album_not_exist, errorMessage);
            case POSTSCRIPT_FORMAT_CODE:
                return formatMessage(activity, R.string.error_postscript_format, errorMessage);
            case TASK_NOT_EXIST_CODE://任务不存在
                return formatMessage(activity, R.string.error_task_not_exist, errorMessage);
            case EMPTY_DEVICE_ID_CODE:
                return formatMessage(activity, R.string.error_empty_device_id, errorMessage);
            case TASK_TYPE_NOT_SUPPORT_CODE://任务类型不支持
                return formatMessage(activity, R.string.error_task_type_not_support, errorMessage);
            case DEVICE_ID_FORMAT_CODE:
                return formatMessage(activity, R.string.error_device_id_format, errorMessage);
            case TASK_TIME_CONFLICT_CODE://任务开闭时间冲突
                return formatMessage(activity, R.string.error_task_time_conflict, errorMessage);
            case EMPTY_SEARCH_KEY_CODE:
                return formatMessage(activity, R.string.error_empty_search_key, errorMessage);
            case METHOD_CALL_FREQUENCY_EXCEED_CODE://2022
                // The caller's arguments are not passed here. formatMessage therefore sees an
                // empty array and returns the raw resource text.
                return formatMessage(activity, R.string.method_call_frequency_exceed);
            case ALPHA_EGG_UPDATE_CODE://20008//版本升级
                return formatMessage(activity, R.string.alpha_egg_update_hint, errorMessage);
            case SEARCH_KEY_FORMAT_CODE:
                return formatMessage(activity, R.string.error_search_key_format, errorMessage);
            case NICKNAME_NOT_COMPLIANT_CODE://昵称不合规
                // formatMessage receives two varargs entries: the resolved nickname label, and the
                // caller's array as one object. The label therefore fills the first placeholder.
                return formatMessage(activity, R.string.x_is_not_compliant_and_please_retry, formatMessage(activity, R.string.nickname), errorMessage);
            case ALBUM_FILE_NOT_FOUND_CODE://未找到专辑文件
                return formatMessage(activity, R.string.error_album_file_not_found);
            case EMPTY_SEND_TEXT_CODE:
                return formatMessage(activity, R.string.error_empty_send_text, errorMessage);
            case ICON_NOT_COMPLIANT_CODE://头像不合规
                // Same shape as the nickname case, with the icon label as the first argument.
                return formatMessage(activity, R.string.x_is_not_compliant_and_please_retry, formatMessage(activity, R.string.icon), errorMessage);
            case UPLOAD_IMAGE_FAILED_CODE://上传图片错误
                return formatMessage(activity, R.string.error_upload_image_failed);
            case SEND_TEXT_FORMAT_CODE:
                return formatMessage(activity, R.string.error_send_text_format, errorMessage);
            case UPLOAD_REQUEST_FAILED_CODE://上传请求失败
                return formatMessage(activity, R.string.error_upload_request_failed);
            case SAME_PASSWORD_CODE:
                return formatMessage(activity, R.string.error_same_password, errorMessage);
            case SEARCH_KEY_NOT_COMPLIANT_CODE://搜索内容不合规
                return formatMessage(activity, R.string.error_search_key_is_not_complaint, errorMessage);
            case UPLOAD_REQUEST_NOT_FOUND_CODE://未找到对应的上传请求
                return formatMessage(activity, R.string.error_upload_request_not_found);
            case EMPTY_NAME_CODE:
                return formatMessage(activity, R.string.error_empty_name, errorMessage);
            case ERROR_CODE_2038:
                return formatMessage(activity, R.string.error_phone_format, errorMessage);
            case NOTIFY_RESULT_FAILED_CODE://通知结果失败
                return formatMessage(activity, R.string.error_notify_result_failed);
            case NAME_FORMAT_CODE:
                return formatMessage(activity, R.string.error_name_format, errorMessage);
            case WEAK_PASSWORD_FORMAT_CODE://2039
                return formatMessage(activity, R.string.error_weak_password_format);
            case ALBUM_OP_LIST_FAILED_CODE://请求云盘专辑操作清单失败
                return formatMessage(activity, R.string.error_album_get_op_list_failed);
            case EMPTY_PHONE_CODE:
                return formatMessage(activity, R.string.error_empty_phone, errorMessage);
            case NEED_CREATOR_AUTHORITY_CODE://错误3001
                return formatMessage(activity, R.string.error_need_creator_authority, errorMessage);
            case ALBUM_CLOUD_UPLOAD_FAILED_CODE://上传云盘专辑失败
                return formatMessage(activity, R.string.error_album_cloud_object_upload_failed);
            case PHONE_FORMAT_EXTRA_CODE:
                return formatMessage(activity, R.string.error_phone_format, errorMessage);
            case NEED_ADMIN_AUTHORITY_CODE://错误3002 需要管理员权限
                return formatMessage(activity, R.string.error_need_admin_authority, errorMessage);
            case ALBUM_CLOUD_TYPE_UNSUPPORTED_CODE://不支持的云盘专辑类型
                return formatMessage(activity, R.string.error_album_cloud_type_unsupported);
            case DEVICE_PASSWORD_FORMAT_CODE:
                return formatMessage(activity, R.string.error_device_password_format_hint);
            case NEED_NORMAL_AUTHORITY_CODE://错误3003
                return formatMessage(activity, R.string.error_need_normal_authority, errorMessage);
            case ALBUM_CLOUD_DELETE_FAILED_CODE://云盘专辑删除失败
                return formatMessage(activity, R.string.error_album_cloud_object_delete_failed);
            case DEVICE_PASSWORD_FORMAT_HINT_CODE:
                return formatMessage(activity, R.string.error_device_password_format_hint);
            case PERMISSION_DENIED_FOR_CREATOR_CODE://错误3004
                return formatMessage(activity, R.string.error_permission_denied_for_creator, errorMessage);
            case BALANCE_OPERATOR_NOT_FOUND_CODE://查询运营商不存在
                return formatMessage(activity, R.string.error_balance_query_operator_not_found);
            case SEND_HINT_FORMAT_CODE:
                return formatMessage(activity, R.string.error_send_hint_format_hint);
            case PERMISSION_DENIED_CODE://错误3005
                return formatMessage(activity, R.string.error_permission_denied, errorMessage);
            case BALANCE_COMMAND_NOT_FOUND_CODE://查询流量指令不存在
                return formatMessage(activity, R.string.error_balance_query_command_not_found);
            case SEND_HINT_FORMAT_HINT_CODE:
                return formatMessage(activity, R.string.error_send_hint_format_hint);
            case ALREADY_IN_FAMILY_CODE://已经在%s中
                // The group name is read from the device controller at call time, so the text
                // follows whatever name that controller returns at that moment. The caller's array
                // is passed after it as one extra argument.
                return formatMessage(activity, R.string.error_already_in_family, AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup), errorMessage);
            case EMPTY_EMAIL_CODE:
                // getString without format arguments returns the template unchanged, including any
                // placeholder characters.
                return activity.getString(R.string.error_empty_email);
            case NOT_IN_FAMILY_CODE://错误3007//不在%s中
                // 3007 and 11004 use different resources, even though their comments read alike.
                return formatMessage(activity, R.string.error_not_in_family, AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup), errorMessage);
            case EMAIL_FORMAT_CODE:
                return activity.getString(R.string.plz_input_correct_email);
            case CHILD_NOT_EXIST_CODE://错误3008//孩子不存在
                return formatMessage(activity, R.string.error_child_not_exist, errorMessage);
            case WEAK_PASSWORD_FORMAT_BIS_CODE:
            case WEAK_PASSWORD_FORMAT_ALT_CODE:
                return formatMessage(activity, R.string.error_weak_password_format);
            // 3009 and 11001 build the same text with the same group-name argument.
            case FAMILY_NOT_EXIST_CODE://错误3009//%s不存在
                return formatMessage(activity, R.string.error_family_not_exist, AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup), errorMessage);
            case DEVICE_BOUND_CODE://4001 设备已被绑定
                return formatMessage(activity, R.string.error_device_been_bind, errorMessage);
            case SUCCESS_CODE://0
                // Code 0 is handled like the errors and yields the success text with the caller's
                // arguments applied.
                return formatMessage(activity, R.string.success, errorMessage);
            case DEVICE_NOT_BOUND_CODE://4002 设备未被绑定
                return formatMessage(activity, R.string.error_device_not_bind, errorMessage);
            case UNKNOWN_ERROR_CODE://1
                return formatMessage(activity, R.string.error_unknown, errorMessage);
            case DEVICE_UNREGISTERED_CODE://4003 设备未注册
                return formatMessage(activity, R.string.error_device_unregistered, errorMessage);
            case INVALID_ARGUMENT_CODE://11//无效的参数
                return formatMessage(activity, R.string.error_invalid_argument, errorMessage);
            case UNBIND_CODE_FORMAT_CODE://4004 解绑码格式错误
                return formatMessage(activity, R.string.error_unbind_code_format, errorMessage);
            case INVALID_TOKEN_ARG_CODE://无效的token
                // 12 and 2010 share one resource.
                return formatMessage(activity, R.string.error_invalid_token, errorMessage);
            case UNBIND_CODE_CODE://4005 解绑码错误
                return formatMessage(activity, R.string.error_unbind_code, errorMessage);
            case TOKEN_OVERTIME_CODE://13//token超时
                return formatMessage(activity, R.string.error_token_overtime, errorMessage);
            case DEVICE_ID_NOT_EXIST_CODE://4006 设备Id不存在
                return formatMessage(activity, R.string.error_device_id_not_exist, errorMessage);
            case FILE_SIZE_CODE://14//文件大小不合规
                return formatMessage(activity, R.string.error_file_size, errorMessage);
            case DEVICE_FREQUENT_REGISTER_CODE://4007 设备注册过于频繁
                return formatMessage(activity, R.string.error_device_frequent_register, errorMessage);
            case FILE_FORMAT_CODE://15//文件格式不合规
                return formatMessage(activity, R.string.error_file_format, errorMessage);
            case INVALID_UNBIND_CODE_CODE://4008 无效的解绑码
                return formatMessage(activity, R.string.error_invalid_unbind_code, errorMessage);
            case PERMISSION_DENIED_ARG_CODE://16//没有权限调用
                // 16 reuses the 3005 resource, so both show identical text for the same arguments.
                return formatMessage(activity, R.string.error_permission_denied, errorMessage);
            case UNBIND_CODE_OVERTIME_CODE://4009 解绑码超时
                return formatMessage(activity, R.string.error_unbind_code_overtime, errorMessage);
            case PROGRAM_FULL_CODE://4010 内容管理已达上限
                return formatMessage(activity, R.string.error_program_full, errorMessage);
            case DEVICE_NOT_SET_CODE://4011 设备未设置
                return formatMessage(activity, R.string.error_device_not_set);
            case MODIFY_ICON_NAME_CLOSED_CODE://21//修改成员头像、名称权限已关闭
                return formatMessage(activity, R.string.modify_icon_and_name_closed_hint, errorMessage);
            case NOT_FRIEND_CODE://5001 非好友关系
                return formatMessage(activity, R.string.error_not_friend, errorMessage);
            case QR_CODE_STRING_LENGTH_CODE://二维码字符串长度不正确
                return formatMessage(activity, R.string.error_qr_code_string_length, errorMessage);
            case BEEN_FRIEND_CODE://5002 已经是好友
                return formatMessage(activity, R.string.error_been_friend, errorMessage);
            case TIMEZONE_FORMAT_CODE://时区格式不满足要求
                return formatMessage(activity, R.string.error_timezone_format, errorMessage);
            case INVALID_FRIEND_OPERATION_CODE://5003 在该好友状态下无效操作
                return formatMessage(activity, R.string.error_invalid_operation_in_this_friend_state, errorMessage);
            case PRODUCT_TYPE_CODE://产品类型错误
                return formatMessage(activity, R.string.error_product_type, errorMessage);
            case FAMILY_NOT_EXIST_IN_GROUP_CODE://11001 %s不存在
                return formatMessage(activity, R.string.error_family_not_exist, AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup), errorMessage);
            case APP_PACKAGE_NAME_CODE://应用包名错误
                return formatMessage(activity, R.string.error_app_package_name, errorMessage);
            case GROUP_EXIST_CODE://11002 %s已存在
                return formatMessage(activity, R.string.error_group_exist, AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup), errorMessage);
            case INVALID_PHONE_OR_EMAIL_CODE://2001 非法的手机号或邮箱
                return formatMessage(activity, R.string.error_invalid_phone_or_email, errorMessage);
            case GROUP_USER_EXIT_CODE://11003 %s用户已存在
                return formatMessage(activity, R.string.error_group_user_exit, AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup), errorMessage);
            case FREQUENT_SMS_REQUEST_CODE://短信获取太频繁
                return formatMessage(activity, R.string.error_frequent_request_sms_code, errorMessage);
            case NOT_IN_GROUP_CODE://11004//不在%s中
                return formatMessage(activity, R.string.error_not_in_group, AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup), errorMessage);
            case PHONE_REGISTERED_CODE://手机号已注册
                return formatMessage(activity, R.string.error_phone_registered, errorMessage);
            case CANNOT_DELETE_MSG_CODE://错误11005//不可以删除消息
                return formatMessage(activity, R.string.error_can_not_delete_msg, errorMessage);
            case INVALID_SMS_CODE_CODE://非法的验证码
                return formatMessage(activity, R.string.error_invalid_sms_code, errorMessage);
            case CANNOT_DELETE_GROUP_CODE://错误11006//不可以删除%s
                return formatMessage(activity, R.string.error_can_not_delete_group, AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup), errorMessage);
            case ACCOUNT_OR_PASSWORD_CODE://账号或密码错误
                return formatMessage(activity, R.string.error_account_or_password, errorMessage);
            case MSG_FORMAT_CODE://11007//消息格式错误
                return formatMessage(activity, R.string.error_msg_format, errorMessage);
            case PASSWORD_FORMAT_CODE://密码格式不正确
                // 2006 and -91007 share the password-format resource.
                return formatMessage(activity, R.string.error_password_format, errorMessage);
            case MSG_NOT_EXIST_CODE://11008//消息不存在
                return formatMessage(activity, R.string.error_msg_not_exist, errorMessage);
            case USER_ID_NOT_EXIST_CODE://用户ID不存在
                return formatMessage(activity, R.string.error_user_id_not_exist, errorMessage);
            case MSG_NOT_COMPLIANT_CODE://消息不合规
                // 11009 forwards the caller's arguments but not the group name, unlike 11010
                // below.
                return formatMessage(activity, R.string.msg_is_not_compliant_and_hide, errorMessage);
            case PHONE_UNREGISTERED_CODE://手机号未注册
                return formatMessage(activity, R.string.error_phone_unregistered, errorMessage);
            case GROUP_NOT_COMPLIANT_CODE://11010//群不合规
                return formatMessage(activity, R.string.group_is_not_compliant_and_closed, AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup), errorMessage);
            case PHONE_FORMAT_CODE://手机号格式不正确
                return formatMessage(activity, R.string.error_phone_format, errorMessage);
            case EMPTY_NICKNAME_CODE:
                return formatMessage(activity, R.string.error_empty_nickname, errorMessage);
            case NICKNAME_FORMAT_CODE:
                return formatMessage(activity, R.string.error_nickname_format, errorMessage);
            case EMPTY_PHONE_EMAIL_CODE:
                return formatMessage(activity, R.string.error_empty_phone_email, errorMessage);
            case PHONE_EMAIL_FORMAT_CODE:
                return formatMessage(activity, R.string.error_phone_email_format, errorMessage);
            case EMPTY_SMS_CODE_CODE:
                return formatMessage(activity, R.string.error_empty_sms_code, errorMessage);
            case SMS_CODE_FORMAT_CODE:
                return formatMessage(activity, R.string.error_sms_code_format, errorMessage);
            case SINGLE_ID_NOT_EXIST_CODE://singleId不存在
                return formatMessage(activity, R.string.error_single_id_not_exist, errorMessage);
            case NETWORK_ERROR_CODE:
                return formatMessage(activity, R.string.error_network, errorMessage);
            case NETWORK_TIMEOUT_CODE:
                return formatMessage(activity, R.string.error_network_timeout, errorMessage);
            case RESPONSE_DATA_ERROR_CODE:
                return formatMessage(activity, R.string.error_response_data, errorMessage);
            case MSC_ERROR_CODE:
                return formatMessage(activity, R.string.error_msc, errorMessage);
            case CONNECT_DEVICE_WIFI_ERROR_CODE:
                return formatMessage(activity, R.string.error_connect_device_wifi, errorMessage);
            case PLAY_STUDY_TASK_ERROR_CODE:
                return formatMessage(activity, R.string.error_play_study_task, errorMessage);
            case DEVICE_DISCONNECTED_CODE:
                return activity.getString(R.string.device_disconnected_and_connect_first);
            case DEVICE_CONTACT_SAME_NAME_CODE:
                return formatMessage(activity, R.string.device_contact_same_name, errorMessage);
            case DEVICE_CONTACT_LENGTH_LIMIT_CODE:
                return formatMessage(activity, R.string.device_contact_length_limit, errorMessage);
            case DEVICE_CONTACT_NOT_EXIST_CODE:
                return formatMessage(activity, R.string.device_contact_not_exist, errorMessage);
            case BLUETOOTH_CONTROL_ERROR_CODE:
                return formatMessage(activity, R.string.error_bluetooth_control, errorMessage);
            case NO_GID_CODE:
                return activity.getString(R.string.error_no_gid);
            case HUAN_XIN_ERROR_CODE:
                return formatMessage(activity, R.string.error_huan_xin, errorMessage);
            case SLEEP_CONTROL_ERROR_CODE:
                return formatMessage(activity, R.string.error_sleep_control, errorMessage);
            case NAT_SERVER_ERROR_CODE://Nat服务器错误
                return formatMessage(activity, R.string.error_nat_server, errorMessage);
            case DATABASE_ERROR_CODE://数据库错误
                return formatMessage(activity, R.string.error_database, errorMessage);
            case UNKNOWN_EXCEPTION_CODE://未知错误
                return formatMessage(activity, R.string.error_unknown_exception, errorMessage);
            case DEVICE_NOT_CONNECTED_CODE://-90019 设备未连接
                return activity.getString(R.string.device_not_connected_connect_device_first);
            default:
                // The code itself is the only format argument, and the caller's arguments are
                // dropped. For example, -90012 gives the default template filled with -90012.
                return activity.getString(R.string.default_error_message, errorCode);
        }
    }

    /**
     * Builds the text shown after adding music to the device's play list. The device offline gives
     * the offline text, one of the listed scenes gives the busy text, and otherwise the result is
     * a template filled with the device name, with the name colored. The controllers are read on
     * every call, so the result reflects device state at that moment.
     */
    public static SpannableString buildPlayHint() {
        // Every branch below assigns this, so the method does not return null when it completes
        // normally.
        SpannableString spannableString = null;
        // The online check comes first, so an offline device always gets the offline text whatever
        // its scene.
        if (!AppController.getInstance().getDeviceController().isCurrentDeviceOnline()) {
            // The text comes from the application context held by AppController rather than from
            // an Activity, so callers supply no context.
            spannableString = new SpannableString(AppController.getInstance().getContext().getString(R.string.device_off_line_push_music_not_work_hint));
        } else {
            // Scenes listed here get the busy text. Any enum value not listed falls to default and
            // gets the success text with the device name.
            switch (AppController.getInstance().getDeviceController().getScene()) {
                case Net:
                case QR_Code:
                case Welcome:
                case Prevent_Addiction:
                case Prevent_Addiction_Warn:
                case Video_Call_Monitor:
                case Study_Trainer:
                case Scholar_Exam:
                case Voice_Dictionary:
                case Knowledge_Classroom:
                case Bobi_Phone_S:
                case Bobi_Phone_M:
                case Bobi_Phone_L:
                case Ella_Book:
                case Tyr_Recite:
                case Chinese_Phonetic:
                case Ipa:
                case Science_China:
                case Dictate_Words:
                case Scene_English:
                case Query_Words:
                case Word_Dictation:
                case UnKnow:
                case Turn_Off:
                case Anti_Myopia:
                    // The busy text takes no arguments and carries no span.
                    spannableString = new SpannableString(AppController.getInstance().getContext().getString(R.string.device_busy_push_music_not_work_hint));
                    break;
                default:
                    // findCurrentDevice is reached only when the device is online and not in a
                    // listed scene.
                    String deviceName = AppController.getInstance().getDeviceController().findCurrentDevice().getDeviceName();
                    // String.format uses the default locale here, whereas getErrorMessage formats
                    // through Context.getString.
                    String hint = String.format(AppController.getInstance().getContext().getString(R.string.already_add_to_device_play_list), deviceName);
                    spannableString = new SpannableString(hint);
                    // indexOf finds the first occurrence of the name, so if the template text
                    // before the placeholder holds the same characters, the color lands on that
                    // earlier match. Example: a 4-character name found at index 6 gets a span from
                    // 6 to 10, end exclusive, covering characters 6 to 9.
                    int index = hint.indexOf(deviceName);
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the name
                    // uncolored. The color is looked up by key from the skin controller on each
                    // call.
                    spannableString.setSpan(new ForegroundColorSpan(AppController.getInstance().getSkinController().getColor("text_color_label_1")), index, index + deviceName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
            }
        }
        return spannableString;
    }

    /**
     * Same shape as buildPlayHint, but it uses already_push_to_device_and_play. Its busy list
     * holds the same modes as buildPlayHint, Anti_Myopia included, so both give the busy text
     * there. A new mode has to be added to both lists separately.
     */
    public static SpannableString buildPushHint() {
        SpannableString spannableString = null;
        if (!AppController.getInstance().getDeviceController().isCurrentDeviceOnline()) {
            spannableString = new SpannableString(AppController.getInstance().getContext().getString(R.string.device_off_line_push_music_not_work_hint));
        } else {
            switch (AppController.getInstance().getDeviceController().getScene()) {
                case Net:
                case QR_Code:
                case Welcome:
                case Prevent_Addiction:
                case Prevent_Addiction_Warn:
                case Video_Call_Monitor:
                case Study_Trainer:
                case Scholar_Exam:
                case Voice_Dictionary:
                case Knowledge_Classroom:
                case Bobi_Phone_S:
                case Bobi_Phone_M:
                case Bobi_Phone_L:
                case Ella_Book:
                case Tyr_Recite:
                case Chinese_Phonetic:
                case Ipa:
                case Science_China:
                case Dictate_Words:
                case Scene_English:
                case Query_Words:
                case Word_Dictation:
                case UnKnow:
                case Turn_Off:
                case Anti_Myopia:
                    spannableString = new SpannableString(AppController.getInstance().getContext().getString(R.string.device_busy_push_music_not_work_hint));
                    break;
                default:
                    String deviceName = AppController.getInstance().getDeviceController().findCurrentDevice().getDeviceName();
                    // Only this resource differs from buildPlayHint. The device name is still
                    // substituted with String.format in the default locale.
                    String hint = String.format(AppController.getInstance().getContext().getString(R.string.already_push_to_device_and_play), deviceName);
                    spannableString = new SpannableString(hint);
                    int index = hint.indexOf(deviceName);
                    // default is the last label, so the switch ends here without a break.
                    spannableString.setSpan(new ForegroundColorSpan(AppController.getInstance().getSkinController().getColor("text_color_label_1")), index, index + deviceName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /***
     * 用于简单格式化消息
     */
    public static String formatMessage(Activity activity, @StringRes int resId, Object... args) {
        // An empty array returns the template unformatted, so a literal percent sign in a text
        // that takes no arguments is never parsed. With any arguments, the template is formatted
        // with them: extra arguments beyond the placeholders are ignored, while a conversion that
        // does not match its argument's type throws an IllegalFormatException. Calling with no
        // extra arguments gives args of length 0 and takes the plain getString path. An explicit
        // null array throws NullPointerException at args.length.
        return args.length == 0 ? activity.getString(resId) : activity.getString(resId, args);
    }
}
