package com.iflytek.hi_panda_parent.ui.home;

import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;

/**
 * Wraps one FamilyDetail as a group list row; family stays null until set.
 */
public class FamilyItem {
    private FamilyDetail family;

    public FamilyDetail getFamily() {
        return family;
    }

    public void setFamily(FamilyDetail familyItem) {
        this.family = familyItem;
    }
}
