/*
 * Covers binding a device from the add-device chooser, the typed-code screen, the quick bind after
 * Wi-Fi setup and the main screen's empty state. It also covers the application to join another
 * family when the code belongs to that family's device. Activities are built one by one from the
 * intents the previous screen started, so each step reads the started intent and passes it on. The
 * static next pops one started intent per call, and layout gives a RecyclerView a fixed viewport
 * so its rows exist before they are clicked. Several tests switch accounts mid-test; the bind
 * helper puts a device into the signed-in user's first family through the controller.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.device.bind.DeviceBindCodeActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.NegativeOpViewHolder;
import com.iflytek.hi_panda_parent.ui.device.bind.DeviceBindFamilyInfoActivity;
import com.iflytek.hi_panda_parent.ui.family.FamilyApplyAndInvitePostscriptActivity;
import com.iflytek.hi_panda_parent.ui.device.bind.DeviceBindInfoActivity;
import com.iflytek.hi_panda_parent.ui.device.bind.DeviceBindScanQrCodeActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectAddDeviceActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectWifiSelectActivity;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.InputNameActivity;
import com.obsalin.android.common.request.OurRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceBindTest extends DeviceGridTestBase {

    static final String PHONE = "13800000051";

    /**
     * Waits until a started intent is queued, then removes it and returns its target class name,
     * so successive calls see successive launches in order.
     */
    static String next(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * measure(0, 0) passes an unspecified spec, and the fixed 480 by 2000 layout gives the list a
     * viewport. Without these the RecyclerView creates no child rows and getChildCount stays 0.
     */
    static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
    }

    @Test
    public void addDeviceChooserRoutesToScanWifiAndCode() {
        signInWithFamily(PHONE);
        DeviceConnectAddDeviceActivity chooser = Robolectric.buildActivity(DeviceConnectAddDeviceActivity.class).setup().get();
        RecyclerView list = chooser.findViewById(R.id.rv_content);
        layout(list);
        // The chooser shows exactly three rows; they are expected in the order scan, Wi-Fi, typed
        // code.
        assertEquals(3, list.getChildCount());
        list.getChildAt(0).performClick();
        assertEquals(DeviceBindScanQrCodeActivity.class.getName(), next(chooser));
        // The list is laid out again before each click so the child taken by index is a bound row.
        layout(list);
        list.getChildAt(1).performClick();
        assertEquals(DeviceConnectWifiSelectActivity.class.getName(), next(chooser));
        layout(list);
        list.getChildAt(2).performClick();
        assertEquals(DeviceBindInfoActivity.class.getName(), next(chooser));
    }

    @Test
    public void bindByTypedCodeShowsDeviceInList() {
        signInWithFamily(PHONE);
        DeviceBindInfoActivity info = Robolectric.buildActivity(DeviceBindInfoActivity.class).setup().get();
        // Confirming without picking a family sends the device info on with the first family's id,
        // as the next assertions check.
        info.findViewById(R.id.tv_toolbar_end).performClick();
        Intent toCode = shadowOf(info).getNextStartedActivity();
        assertEquals(DeviceBindCodeActivity.class.getName(), toCode.getComponent().getClassName());
        DeviceInfo2 chosen = (DeviceInfo2) toCode.getSerializableExtra("INTENT_KEY_DEVICE_INFO");
        assertEquals(AppController.getInstance().getFamilyController().getFamilyList().get(0).getFamilyId(), chosen.getBindFamilyId());
        // The code screen is built from the same intent, so it receives the device info chosen on
        // the previous screen.
        DeviceBindCodeActivity code = Robolectric.buildActivity(DeviceBindCodeActivity.class, toCode).setup().get();
        ((EditText) code.findViewById(R.id.et_bind_code)).setText("1083000000000001");
        code.findViewById(R.id.tv_toolbar_end).performClick();
        // Waits until the device list holds the typed id, which shows the bind reached the server
        // and the list was refreshed.
        waitFor(() -> {
            for (DeviceInfo2 d : AppController.getInstance().getDeviceController().getDeviceList()) {
                if ("1083000000000001".equals(d.getDeviceId())) return true;
            }
            return false;
        });
        // Reads the first device in the list, which relies on this account having bound no other
        // device.
        assertEquals(chosen.getBindNickname(), AppController.getInstance().getDeviceController().getDeviceList().get(0).getBindNickname());
        // after the bind the catalogue's interest tags are offered for the child
        assertEquals(DeviceInterestActivity.class.getName(), next(code));
    }

    /** Binds a device through the controller, as the bind screens do, into the first family. */
    static void bind(String deviceId) {
        DeviceInfo2 device = new DeviceInfo2();
        device.setDeviceId(deviceId);
        device.setBindFamilyId(AppController.getInstance().getFamilyController().getFamilyList().get(0).getFamilyId());
        device.setBindNickname("Panda");
        OurRequest bind = new OurRequest();
        AppController.getInstance().getDeviceController().requestDeviceInfo(bind, device);
        waitFor(bind::isFinished);
        assertEquals(0, bind.errorCode);
    }

    @Test
    public void deviceOfAnotherFamilyOffersToApply() {
        // A second account binds the device first, so by the time PHONE enters the code it already
        // belongs to another family.
        signInWithFamily("13800000052");
        bind("1083000000000002");
        signInWithFamily(PHONE);
        DeviceInfo2 chosen = new DeviceInfo2();
        chosen.setBindFamilyId(AppController.getInstance().getFamilyController().getFamilyList().get(0).getFamilyId());
        chosen.setBindNickname("Mine");
        // The intent is built by hand instead of through the info screen; the chosen nickname
        // "Mine" is only what this user proposed.
        Intent intent = new Intent().putExtra("INTENT_KEY_DEVICE_INFO", chosen);
        DeviceBindCodeActivity code = Robolectric.buildActivity(DeviceBindCodeActivity.class, intent).setup().get();
        ((EditText) code.findViewById(R.id.et_bind_code)).setText("1083000000000002");
        code.findViewById(R.id.tv_toolbar_end).performClick();
        waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
        Intent toFamily = shadowOf(code).getNextStartedActivity();
        assertEquals(DeviceBindFamilyInfoActivity.class.getName(), toFamily.getComponent().getClassName());
        // The family screen receives "Panda", the nickname set by the bind helper for the other
        // family, not "Mine", showing the existing bind's data is passed on.
        assertEquals("Panda", toFamily.getStringExtra("INTENT_KEY_DEVICE_NICKNAME"));

        DeviceBindFamilyInfoActivity family = Robolectric.buildActivity(DeviceBindFamilyInfoActivity.class, toFamily).setup().get();
        RecyclerView list = family.findViewById(R.id.rv_family_base);
        layout(list);
        // Scans every row for the apply row by its view holder type; if more than one matches, the
        // last one is kept.
        View apply = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof NegativeOpViewHolder) {
                apply = list.getChildAt(i);
            }
        }
        apply.performClick();
        Intent toApply = shadowOf(family).getNextStartedActivity();
        assertEquals(FamilyApplyAndInvitePostscriptActivity.class.getName(), toApply.getComponent().getClassName());
        FamilyApplyAndInvitePostscriptActivity postscript = Robolectric.buildActivity(FamilyApplyAndInvitePostscriptActivity.class, toApply).setup().get();
        ((EditText) postscript.findViewById(R.id.et_postscript)).setText("It is my child's");
        postscript.findViewById(R.id.tv_toolbar_end).performClick();
        // A result code of RESULT_OK from the postscript screen marks the application as sent.
        waitFor(() -> shadowOf(postscript).getResultCode() == Activity.RESULT_OK);

        // the family's creator sees the application
        logIn("13800000052", "abc12345");
        OurRequest applies = new OurRequest();
        AppController.getInstance().getFamilyController().getApplyJoinRequests(applies);
        waitFor(applies::isFinished);
        // Exactly one application is expected, read from the request's extras under this key.
        assertEquals(1, ((java.util.List<?>) applies.extras.get("apply_join_family_list")).size());
    }

    @Test
    public void quickBindAfterWifiSetupThenChildInterests() throws Exception {
        signInWithFamily("13800000061");
        // the Wi-Fi result screen hands over the id the device told it
        Intent afterWifi = new Intent().putExtra("INTENT_KEY_DEVICE_ID", "1083000000000021");
        com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiFastBindActivity quick = Robolectric.buildActivity(
                com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiFastBindActivity.class, afterWifi).setup().get();
        quick.findViewById(R.id.tv_confirm).performClick();
        // The quick bind has finished once the controller's current device is the id handed over
        // by the Wi-Fi screen.
        waitFor(() -> "1083000000000021".equals(AppController.getInstance().getDeviceController().getCurrentDeviceId()));
        // the bind flow's own refreshes answer first, so none of them replaces the device after the tags are saved
        requestsAnswered();
        // the interest screen, as the bind flow opens it for the device it selected
        DeviceInterestActivity interests = Robolectric.buildActivity(DeviceInterestActivity.class).setup().get();
        clickText(interests, "故事");
        interests.findViewById(R.id.tv_toolbar_end).performClick();
        waitFor(interests::isFinishing);
        OurRequest tags = new OurRequest();
        // Reloads device info so the tags are read back as the server stored them, not from local
        // state.
        AppController.getInstance().getDeviceController().loadDeviceInfo2(tags);
        waitFor(tags::isFinished);
        // The tag picked on the interest screen is expected as the first interest tag.
        assertEquals("故事", AppController.getInstance().getDeviceController().getCurrentDevice().getInterestTags().get(0).getTagName());
    }

    @Test
    public void interestScreenWithoutADeviceClosesInsteadOfCrashing() {
        signInWithFamily("13800004657");
        DeviceInterestActivity interests = Robolectric.buildActivity(DeviceInterestActivity.class).setup().get();
        // With a signed-in family but no device, the screen is already finishing once setup
        // returns.
        assertTrue(interests.isFinishing());
    }

    @Test
    public void bindByCodeFromMainScreenChoosingFamilyAndNicknameThenBackOnMain() {
        signInWithFamily("13800000053");
        AppController app = AppController.getInstance();
        OurRequest second = new OurRequest();
        // A second family is created so that choosing it later differs from the default first
        // family.
        app.getFamilyController().createFamily(second, "Grandma", "Grandma");
        done(second);
        OurRequest refresh = new OurRequest();
        app.getFamilyController().refreshAllFamilyData(refresh);
        done(refresh);
        // The new family's id comes from the create request's extras, and the final bind must land
        // in it.
        String grandma = (String) second.extras.get("family_id");

        MainActivity main = openMain();
        View noDevice = main.findViewById(R.id.fl_no_device);
        // The no-device placeholder is checked after a layout on each poll, since isShown depends
        // on the view tree having been attached and laid out.
        waitFor(() -> { layout(root(main)); return noDevice.isShown(); });
        noDevice.performClick();
        DeviceConnectAddDeviceActivity chooser = next(main, DeviceConnectAddDeviceActivity.class);
        clickText(chooser, chooser.getString(R.string.device_code_add_device));
        DeviceBindInfoActivity info = next(chooser, DeviceBindInfoActivity.class);
        clickText(info, "Grandma");
        // the device row opens the nickname editor
        RecyclerView rows = info.findViewById(R.id.rv_bind_info);
        layout(root(info));
        rows.getChildAt(0).performClick();
        // The nickname editor is started for a result, so the started intent is taken from the
        // for-result queue.
        waitFor(() -> shadowOf(info).peekNextStartedActivityForResult() != null);
        Intent toName = shadowOf(info).getNextStartedActivityForResult().intent;
        org.robolectric.android.controller.ActivityController<InputNameActivity> nameScreen =
                Robolectric.buildActivity(InputNameActivity.class, toName).setup();
        ((EditText) nameScreen.get().findViewById(R.id.et_nickname)).setText("Bao");
        nameScreen.get().findViewById(R.id.tv_toolbar_end).performClick();
        // The name screen's result is handed back to the info screen by the test helper, because
        // activities built separately are not linked by Robolectric.
        returnResult(info, nameScreen.get());
        // Runs the name screen through the rest of its lifecycle before the flow continues on the
        // info screen.
        nameScreen.pause().stop().destroy();

        info.findViewById(R.id.tv_toolbar_end).performClick();
        DeviceBindCodeActivity code = next(info, DeviceBindCodeActivity.class);
        ((EditText) code.findViewById(R.id.et_bind_code)).setText("1083000000000003");
        code.findViewById(R.id.tv_toolbar_end).performClick();
        // Waits until the controller knows the new device; family and nickname are checked against
        // the choices made above.
        waitFor(() -> "1083000000000003".equals(app.getDeviceController().getDeviceById("1083000000000003").getDeviceId()));
        assertEquals(grandma, app.getDeviceController().getDeviceById("1083000000000003").getBindFamilyId());
        assertEquals("Bao", app.getDeviceController().getDeviceById("1083000000000003").getBindNickname());

        // the child's interests: the catalogue's tags are offered; confirming leaves the main screen in place
        DeviceInterestActivity interests = next(code, DeviceInterestActivity.class);
        clickText(interests, "故事");
        interests.findViewById(R.id.tv_toolbar_end).performClick();
        waitFor(interests::isFinishing);
        // Confirming the interests closes the code and info screens, while the main screen that
        // started the flow stays open.
        assertTrue(code.isFinishing() && info.isFinishing());
        assertTrue(!main.isFinishing());
    }
}
