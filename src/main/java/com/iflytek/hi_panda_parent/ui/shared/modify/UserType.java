package com.iflytek.hi_panda_parent.ui.shared.modify;

/**
 * Who is edited; ModifySexActivity returns a result only for Child.
 */
public enum UserType {
    User,// 用户 自己 不需要回传值
    Family,// 亲友
    Child,// 儿童用户 需要回传值
    Parent,// 父母用户 不需要回传值
    Device// 设备 不需要回传值
}
