/*
 * Opens three dialogs from shared/dialog over the about screen and checks that each shows what its
 * builder was given and reports the user's choice to its listener. The answer array holds one slot
 * per dialog and is written from inside the lambdas, since a captured local must stay effectively
 * final while its elements may change. The dialogs run one after another in a single test, each
 * closed before the next opens so that dialogWith and clickInDialog meet the right one.
 */
package com.iflytek.hi_panda_parent.ui.shared;

import android.app.Dialog;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.setting.SettingAboutActivity;
import com.iflytek.hi_panda_parent.ui.shared.dialog.DateTimeDialog;
import com.iflytek.hi_panda_parent.ui.shared.dialog.WheelDialog;
import com.iflytek.hi_panda_parent.ui.shared.dialog.WheelDialog2;
import com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters.NumericWheelAdapter;
import com.iflytek.hi_panda_parent.ui.view.WheelView.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The dialogs no screen opens today (shared/dialog), each opened in turn over a screen, as a caller would. */
public class UnusedDialogsTest extends AppTestBase {

    @Test
    public void dialogsOpenShowTheirContentAndAnswer() {
        agreeProtocol();
        SettingAboutActivity host = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
        int[] answer = {0, 0, 0};

        // Date(130, 2, 5, 14, 7) is 2030-03-05 14:07, so the date view's text must end with 14:07.
        DateTimeDialog when = new DateTimeDialog.Builder(host).setTitle("Reminder").setMessage("Bath time")
                .setDate(new Date(130, 2, 5, 14, 7))
                .setPositiveButton(R.string.confirm, (d, which) -> answer[0] = 1)
                .setNegativeButton(R.string.cancel, (d, which) -> d.dismiss()).show();
        assertNotNull(dialogWith("Bath time"));
        assertTrue(((TextView) when.findViewById(R.id.dateView)).getText().toString().endsWith("14:07"));
        // The positive listener only sets the first slot and does not dismiss, which is why the
        // dialog is dismissed by hand afterwards.
        clickInDialog(host.getString(R.string.confirm));
        assertEquals(1, answer[0]);
        when.dismiss();

        // The first wheel runs from 0 to 23 and starts at index 8, the second from 0 to 59 at
        // index 30.
        WheelDialog pair = new WheelDialog.Builder(host).setTitleRes(R.string.day)
                .setFirstAdapter(new NumericWheelAdapter(host, 0, 23)).setSecondAdapter(new NumericWheelAdapter(host, 0, 59))
                .setFirstIndex(8).setSecondIndex(30)
                .setConfirmButton(R.string.confirm, (d, first, second) -> {
                    // Both indices are packed as first * 100 + second, so 9 and 30 give 930.
                    answer[1] = first * 100 + second;
                    d.dismiss();
                }).show();
        // One item forward moves the first wheel from 8 to 9 while the second stays at 30.
        PickerTest.drag(pair.findViewById(R.id.first), -1);
        pair.findViewById(R.id.positiveButton).performClick();
        assertEquals(930, answer[1]);
        assertFalse(pair.isShowing());

        WheelDialog2 one = new WheelDialog2.WheelDialogBuilder(host).setTitle(R.string.day)
                .setAdapter(new NumericWheelAdapter(host, 1, 31)).setCurrentItem(4).setCyclic(false)
                .setConfirmButton(R.string.confirm, (d, value) -> {
                    // This builder hands back the picked item as text, so it is parsed; index 4 of
                    // the 1 to 31 range is 5, and two items forward gives 7.
                    answer[2] = Integer.parseInt(value);
                    d.dismiss();
                }).show();
        PickerTest.drag(one.findViewById(R.id.wv_wheel), -2);
        one.findViewById(R.id.btn_confirm).performClick();
        assertEquals(7, answer[2]);
        assertFalse(one.isShowing());
    }
}
