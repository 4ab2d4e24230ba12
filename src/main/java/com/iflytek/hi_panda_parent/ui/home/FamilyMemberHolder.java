/*
 * Holds one FamilyDetail reference; the setter stores whatever it is given, with no checks or
 * copying.
 */
package com.iflytek.hi_panda_parent.ui.home;

import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;

public class FamilyMemberHolder {


    private FamilyDetail member;
    public FamilyDetail getMember() {
        return member;
    }

    public void setMember(FamilyDetail member) {
        this.member = member;
    }
} // FamilyMemberHolder
