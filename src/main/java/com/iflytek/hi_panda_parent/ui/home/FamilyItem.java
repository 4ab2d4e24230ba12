package com.iflytek.hi_panda_parent.ui.home;

import com.iflytek.hi_panda_parent.controller.family.FamilyInfo;

/**
 * Wraps one FamilyInfo as a group list row; family stays null until set.
 */
public class FamilyItem {
    private FamilyInfo family;

    public FamilyInfo getFamily() {
        return family;
    }

    public void setFamily(FamilyInfo familyItem) {
        this.family = familyItem;
    }
}
