/*
 * Wraps a ParentAccount and exposes its values under extra getter names; each getter only forwards
 * to a ParentAccount getter and keeps nothing of its own. Several names share one source, so
 * getUserId, getId and getCloudId all give the parent id, and four avatar getters all give the
 * icon URL.
 */
package com.iflytek.hi_panda_parent.controller.user;

import com.iflytek.hi_panda_parent.controller.shared.Sex;

import java.util.Date;

/**
 * 当前登录用户(家长)的信息, 即{@link ParentAccount}的快照
 */
public class UserInfo extends ParentAccount {

    /**
     * All state comes from the account passed to the ParentAccount constructor; later reads go
     * through the inherited getters.
     */
    public UserInfo(ParentAccount account) {
        super(account);
    }

    public String getUserId() {
        return getParentId();
    }

    public String getId() {
        return getParentId();
    }

    public String getPhone() {
        return getParentPhone();
    }

    public String getAccount() {
        return getParentPhone();
    }

    public String getNickname() {
        return getParentNickname();
    }

    public String getName() {
        return getParentNickname();
    }

    public Sex getSex() {
        return getParentSex();
    }

    public Sex getGender() {
        return getParentSex();
    }

    public Date getBirthday() {
        return getParentBirthday();
    }

    public String getAvatarUrl() {
        return getParentIconUrl();
    }

    public String getAvatar() {
        return getParentIconUrl();
    }

    public String getIconUrl() {
        return getParentIconUrl();
    }

    public String getHeadImage() {
        return getParentIconUrl();
    }

    public String getAccessToken() {
        return getToken();
    }

    /**
     * 云端账号ID, 即家长ID(用于命名本地数据库文件)
     */
    public String getCloudId() {
        return getParentId();
    }
}
