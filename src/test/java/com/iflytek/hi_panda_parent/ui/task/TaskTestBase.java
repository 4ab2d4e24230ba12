package com.iflytek.hi_panda_parent.ui.task;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;

import static org.junit.Assert.assertEquals;

/**
 * A signed-in parent with a family and a bound study device (type 1088 of the stand-in's catalogue:
 * study plan, system and custom tasks, task auto-play), as the bind flow leaves it.
 */
public abstract class TaskTestBase extends AppTestBase {

    protected static final String PHONE = "13800000009";
    protected static final String DEVICE = "1088000000000001";

    protected static void done(OurRequest request) {
        waitFor(request::isFinished);
        assertEquals(0, request.attempts);
    }

    protected void signInWithDevice() {
        agreeProtocol();
        AppController app = AppController.getInstance();
        OurRequest sms = new OurRequest();
        app.getUserManager().requestRegisterSmsCode(sms, PHONE);
        done(sms);
        OurRequest register = new OurRequest();
        app.getUserManager().register(register, PHONE, "abc12345", server.lastSmsCode(PHONE), "Mum");
        done(register);
        OurRequest login = new OurRequest();
        app.getUserController().requestLogin(login, PHONE, "abc12345");
        done(login);
        OurRequest family = new OurRequest();
        app.getFamilyController().createFamily(family, "Home", "");
        done(family);
        DeviceInfo2 device = new DeviceInfo2();
        device.setDeviceId(DEVICE);
        device.setBindFamilyId((String) family.extras.get("family_id"));
        device.setBindNickname("Kid");
        OurRequest bind = new OurRequest();
        app.getDeviceController().requestDeviceInfo(bind, device);
        done(bind);
        OurRequest refresh = new OurRequest();
        app.getFamilyController().refreshAllFamilyData(refresh);
        done(refresh);
        app.getDeviceController().selectDevice(DEVICE);
        waitFor(() -> DEVICE.equals(app.getDeviceController().getCurrentDeviceId())
                && app.getDeviceController().isAutoPlaySupported());
    }
}
