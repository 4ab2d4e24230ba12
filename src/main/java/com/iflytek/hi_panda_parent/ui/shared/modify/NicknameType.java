/*
 * Distinguishes which kind of nickname an edit screen is changing.
 */
package com.iflytek.hi_panda_parent.ui.shared.modify;

public enum NicknameType {
    Nickname,// 父母用户的昵称
    NicknameInFamily// 亲友在家庭中的昵称
}
