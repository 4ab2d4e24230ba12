package com.iflytek.hi_panda_parent.ui.device;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectWifiSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DeviceConnectTypesTest extends AppTestBase {

    @Test
    public void connectableTypesListOpensTheirWifiSetup() {
        DeviceBindTest.loginWithFamily(server, "13800000058");
        DeviceBindTest.bind("1099000000000011");
        // the bound type's config (which says it can be connected) arrives after the bind answers
        waitFor(() -> !AppController.getInstance().getDeviceController().isDeviceConfigMissing());
        DeviceConnectActivity connect = Robolectric.buildActivity(DeviceConnectActivity.class).setup().get();
        RecyclerView list = connect.findViewById(R.id.rv_content);
        DeviceBindTest.layout(list);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        Intent next = shadowOf(connect).getNextStartedActivity();
        assertEquals(DeviceConnectWifiSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1099", next.getStringExtra("device_type"));
    }
}
