package com.iflytek.hi_panda_parent.ui.setting.repair;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.iflytek.hi_panda_parent.ui.setting.SettingTest.laidOut;
import static com.iflytek.hi_panda_parent.ui.setting.SettingTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RepairTest extends AppTestBase {

    private static String next(android.app.Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).peekNextStartedActivity().getComponent().getClassName();
    }

    private static EditText editIn(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void queryOtherPhoneBySmsCodeListsItsOrders() {
        login(server);
        String other = "13900000011";
        server.addRepairOrder(other, "XFTY42", 2, "维修中");
        RepairQueryActivity query = Robolectric.buildActivity(RepairQueryActivity.class).setup().get();
        ((EditText) query.findViewById(R.id.et_phone)).setText(other);
        query.findViewById(R.id.tv_query).performClick();
        assertEquals(RepairVerifyCodeActivity.class.getName(), next(query));
        String code = server.lastSmsCode(other);

        RepairVerifyCodeActivity verify = Robolectric.buildActivity(RepairVerifyCodeActivity.class,
                shadowOf(query).getNextStartedActivity()).setup().get();
        editIn(verify.findViewById(R.id.verify_code)).setText(code);
        assertEquals(RepairRecordListActivity.class.getName(), next(verify));

        RepairRecordListActivity records = Robolectric.buildActivity(RepairRecordListActivity.class,
                shadowOf(verify).getNextStartedActivity()).setup().get();
        RecyclerView list = records.findViewById(R.id.rv_order);
        waitFor(() -> laidOut(list).getChildCount() == 1);
        assertEquals("XFTY42", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_bill_no_value)).getText().toString());
        list.getChildAt(0).performClick();
        Intent page = shadowOf(records).getNextStartedActivity();
        assertEquals(SettingHelpActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("billNo=XFTY42"));
    }
}
