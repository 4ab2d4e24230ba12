/*
 * Robolectric tests of the account screens, each run against the server that AppTestBase provides.
 * They cover WeChat login with phone binding, profile edits, avatar upload from camera and album,
 * phone and password changes, deregistering, the extend-function switch, the personal-information
 * pages and export, system permissions, visitor mode, logout and the ICP text. Most tests
 * register, log in, build UserInfoActivity and open a screen by clicking a row of its list at a
 * fixed position. They then assert the recorded intent and what the server kept, often by logging
 * in again. next consumes one recorded start per call, so calls must match the starts in order.
 */
package com.iflytek.hi_panda_parent.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.shared.Sex;
import com.iflytek.hi_panda_parent.controller.user.UserInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.iflytek.hi_panda_parent.ui.home.StartActivity;
import com.iflytek.hi_panda_parent.ui.view.WheelView.WheelView;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifyBirthdayActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifyIconActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifyNameActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifySexActivity;
import com.iflytek.hi_panda_parent.wxapi.WXEntryActivity;
import com.obsalin.android.common.request.OurRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs (WeChat login, profile, avatar, phone, password, deregistering, privacy pages), each from the screen the app starts. */
public class AccountJobsTest extends AppTestBase {

    /**
     * One phone number shared by every test here; each test starts from a fresh app, so it can be
     * registered again.
     */
    private static final String PHONE = "13800000041";

    /** Registers and logs in through the user controller, as the register and login screens do. */
    private void loggedIn(String password) {
        register(PHONE, password, "Dad");
        logIn(PHONE, password);
    }

    /**
     * Waits until the activity has started another one, then takes that intent off Robolectric's
     * queue, so the following call sees the next start rather than this one.
     */
    private static Intent next(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Same as next, but for starts made through the application context, which is where the WeChat
     * login's answer is recorded.
     */
    private static Intent nextFromApp() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void weChatLoginOfNewAccountBindsBySmsCodeThenSignsInAgain() {
        agreeProtocol();
        ActivityController<UserLoginOrRegisterActivity> chooserController = Robolectric.buildActivity(UserLoginOrRegisterActivity.class).setup();
        UserLoginOrRegisterActivity chooser = chooserController.get();
        chooser.findViewById(R.id.iv_selected).performClick();
        chooser.findViewById(R.id.iv_we_chat_login).performClick();
        // the WeChat stand-in answers to the app's WXEntryActivity with a code
        Intent answer = nextFromApp();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // The answer is fed to a real WXEntryActivity, which starts the chooser again with the
        // result.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        Intent back = next(entry);
        assertEquals(UserLoginOrRegisterActivity.class.getName(), back.getComponent().getClassName());
        // newIntent hands that result to the chooser that is already running, through onNewIntent,
        // instead of building a new chooser.
        chooserController.newIntent(back);
        // 2020: not bound yet, so register-or-bind opens with the udid
        Intent bind = next(chooser);
        assertEquals(UserWeChatRegisterOrBindActivity.class.getName(), bind.getComponent().getClassName());
        assertNotNull(bind.getStringExtra("udid"));
        UserWeChatRegisterOrBindActivity page = Robolectric.buildActivity(UserWeChatRegisterOrBindActivity.class, bind).setup().get();
        assertEquals("Bind phone number", ((TextView) page.findViewById(R.id.tv_toolbar_title)).getText().toString());
        ((EditText) page.findViewById(R.id.user_wei_chart_accout)).setText(PHONE);
        page.findViewById(R.id.user_wei_chart_submit).performClick();
        // Typing the phone and pressing submit asks the server for an SMS code. The code is filled
        // in only after the send button has turned disabled.
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        waitFor(() -> !page.findViewById(R.id.user_wei_chart_submit).isEnabled());
        ((EditText) page.findViewById(R.id.user_wei_chart_pwd)).setText(server.lastSmsCode(PHONE));
        // The toolbar's end action submits phone and code. Success is the main screen starting
        // with the user logged in.
        page.findViewById(R.id.tv_toolbar_end).performClick();
        assertEquals(MainActivity.class.getName(), next(page).getComponent().getClassName());
        assertTrue(AppController.getInstance().getUserController().isLoggedIn());

        // signed out, the same WeChat user signs in again: straight to the main screen
        OurRequest logout = new OurRequest();
        AppController.getInstance().getUserController().logout(logout);
        // Logout is asynchronous, and waiting for the request keeps the second login from
        // overlapping it.
        waitFor(logout::isFinished);
        ActivityController<UserLoginOrRegisterActivity> againController = Robolectric.buildActivity(UserLoginOrRegisterActivity.class).setup();
        againController.get().findViewById(R.id.iv_selected).performClick();
        againController.get().findViewById(R.id.iv_we_chat_login).performClick();
        WXEntryActivity again = Robolectric.buildActivity(WXEntryActivity.class, nextFromApp()).setup().get();
        // This time the account is already bound, so the chooser goes straight to MainActivity
        // with no bind page in between.
        againController.newIntent(next(again));
        assertEquals(MainActivity.class.getName(), next(againController.get()).getComponent().getClassName());
        assertTrue(AppController.getInstance().getUserController().isLoggedIn());
    }
    /** The view of a row of the account page's list, all rows laid out. */
    private static android.view.View row(Activity activity, int position) {
        // Measuring and laying the list out at 480 × 5000 px fits every row, so every position has
        // a bound holder. Otherwise findViewHolderForAdapterPosition returns null and itemView
        // throws a NullPointerException.
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowContent(Activity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.tv_item_content)).getText().toString();
    }

    /** Opens the screen a click on the account page's row starts. */
    private static <T extends Activity> T open(Activity from, int position, Class<T> screen) {
        // Fails unless the row starts the expected screen, then builds that screen from the very
        // intent so its extras reach it.
        row(from, position).performClick();
        Intent intent = next(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void accountPageShowsUserAndEditsProfile() {
        agreeProtocol();
        loggedIn("abc12345");
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Row positions used in this test: 1 avatar, 2 nickname, 3 sex, 4 birthday, 5 phone.
        assertEquals("Dad", rowContent(page, 2));
        assertEquals(PHONE, rowContent(page, 5));

        ModifyNameActivity name = open(page, 2, ModifyNameActivity.class);
        ((EditText) name.findViewById(R.id.et_nickname)).setText("Papa");
        name.findViewById(R.id.tv_toolbar_end).performClick();
        waitFor(name::isFinishing);
        // Drains the main looper so the page has refreshed after the name screen finished, before
        // the row is read again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Papa", rowContent(page, 2));

        ModifySexActivity sex = open(page, 3, ModifySexActivity.class);
        sex.findViewById(R.id.ll_woman).performClick();
        waitFor(sex::isFinishing);

        // Year item 100, month item 5 and day item 0 read back below as 2000-06-01. So the year
        // wheel starts at 1900, and month and day items count from 0 as January and the 1st.
        ModifyBirthdayActivity birthday = open(page, 4, ModifyBirthdayActivity.class);
        ((WheelView) birthday.findViewById(R.id.wv_year)).setCurrentItem(100);
        ((WheelView) birthday.findViewById(R.id.wv_month)).setCurrentItem(5);
        ((WheelView) birthday.findViewById(R.id.wv_day)).setCurrentItem(0);
        birthday.findViewById(R.id.tv_toolbar_end).performClick();
        waitFor(birthday::isFinishing);

        ModifyIconActivity icon = open(page, 1, ModifyIconActivity.class);
        androidx.recyclerview.widget.RecyclerView icons = icon.findViewById(R.id.rv_icon_list);
        icons.measure(0, 0);
        icons.layout(0, 0, 480, 2000);
        // Picks the icon at list position 2. Its saved address must lie under the server's base
        // URL, as the last assert checks.
        icons.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(icon::isFinishing);

        // Logging in again makes the assertions read the user info that login returns, rather than
        // the values the screens just set locally.
        logIn(PHONE, "abc12345");
        UserInfo info = AppController.getInstance().getUserController().getUserInfo();
        assertEquals("Papa", info.getNickname());
        assertEquals(Sex.Woman, info.getSex());
        assertEquals("2000-06-01",
                new java.text.SimpleDateFormat("yyyy-MM-dd").format(info.getBirthday()));
        assertTrue(info.getIconUrl(), info.getIconUrl().startsWith(server.baseUrl()));
    }
    /**
     * A new account has no birthday: the account page, opened from the main screen's "mine" tab, says so, and a
     * nickname save keeps it unset (what the server keeps reads back as unset, not as a date or a text).
     */
    @Test
    public void unsetBirthdayShowsAsNotSetAndANicknameSaveKeepsItUnset() {
        signIn(PHONE);
        MainActivity main = settingsTab().get();
        waitFor(() -> true);
        assertTrue(main.findViewById(R.id.rl_icon).performClick());
        UserInfoActivity page = next(main, UserInfoActivity.class);
        String notSet = page.getString(R.string.not_set);
        // Row 4 is the birthday; a new account shows the not-set text there.
        assertEquals(notSet, rowContent(page, 4));

        ModifyNameActivity name = open(page, 2, ModifyNameActivity.class);
        ((EditText) name.findViewById(R.id.et_nickname)).setText("Papa");
        name.findViewById(R.id.tv_toolbar_end).performClick();
        waitFor(name::isFinishing);
        logIn(PHONE, "abc12345");
        assertEquals("Papa", AppController.getInstance().getUserController().getUserInfo().getNickname());
        // A fresh account page, built after the re-login, must still show the not-set text, so the
        // nickname save wrote no birthday.
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals(notSet, rowContent(again, 4));
    }

    /** A square of one colour as PNG, the picture the camera or album hands the cropper. */
    private static byte[] png(int color) {
        // A 100 × 100 ARGB_8888 bitmap filled with one colour. PNG is lossless and ignores the
        // quality argument, so the centre pixel decodes back to exactly that colour, which
        // avatarUploadedAndShown relies on.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The device's media store as Android 11 and later keep it for an app that may write the path: the cropper's
     * output row is inserted with its file path (Robolectric's fake store refuses any _data).
     */
    public static class MediaStoreStandIn extends android.content.ContentProvider {
        /**
         * Counts inserts so each inserted row gets its own id (1, 2, and so on) appended to the
         * insert URI.
         */
        private int rows;
        @Override public boolean onCreate() { return true; }
        /**
         * Only insert gives a usable answer. Queries return null, and deletes and updates report 0
         * rows.
         */
        @Override public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(android.net.Uri uri) { return "image/png"; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return android.content.ContentUris.withAppendedId(uri, ++rows); }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** Answers the picker the icon screen started, then the cropper it starts next with the cropped picture. */
    private static void pickAndCrop(ModifyIconActivity icon, String action, Intent pickerResult, int color) {
        // The icon screen's first start-for-result is the picker, either camera or album. Its
        // action is checked before a result is sent back.
        Intent picker = shadowOf(icon).getNextStartedActivityForResult().intent;
        assertEquals(action, picker.getAction());
        shadowOf(icon).receiveResult(picker, Activity.RESULT_OK, pickerResult);
        // Receiving the picker's result makes the screen start the cropper. The cropper's output
        // URI is read from EXTRA_OUTPUT.
        Intent crop = shadowOf(icon).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        android.net.Uri output = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Registers the PNG at that URI in Robolectric's content resolver so the screen finds the
        // cropped picture there. The crop result itself carries no data, only RESULT_OK.
        shadowOf(icon.getContentResolver()).registerInputStream(output, new java.io.ByteArrayInputStream(png(color)));
        shadowOf(icon).receiveResult(crop, Activity.RESULT_OK, null);
        // The screen finishes once the upload has completed.
        waitFor(icon::isFinishing);
    }

    /**
     * The server keeps the uploaded picture (of the given colour) at the user's icon address, and the account page's
     * avatar row loads that address. (Glide decodes nothing here: the exifinterface library it needs is not on the
     * class path, so the row's request is checked, not its pixels.)
     */
    private static String avatarUploadedAndShown(UserInfoActivity page, int color) throws Exception {
        String url = AppController.getInstance().getUserController().getUserInfo().getIconUrl();
        // Downloads, with OkHttp, what the server keeps at the icon address and checks the centre
        // pixel, so the uploaded bytes carry the chosen colour.
        byte[] kept = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().bytes();
        assertEquals(color, android.graphics.BitmapFactory.decodeByteArray(kept, 0, kept.length).getPixel(50, 50));
        // Glide keeps the view's request in a tag. The request's private model field holds the
        // address it loads and is read by reflection.
        java.lang.reflect.Field model = com.bumptech.glide.request.SingleRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        // Polls until the avatar row's request targets the new address. A request still holding an
        // older address keeps the wait going.
        waitFor(() -> {
            Object request = row(page, 1).findViewById(R.id.iv_item_icon).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            try {
                return request != null && url.equals(model.get(request));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
        return url;
    }

    @Test
    public void avatarFromCameraAndFromAlbumIsUploadedAndShown() throws Exception {
        agreeProtocol();
        loggedIn("abc12345");
        // Permissions are granted up front, so the camera and album paths run without any
        // permission dialog in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers MediaStoreStandIn under the MediaStore authority, so media-store inserts made
        // on the way to the cropper get a row URI back.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, android.provider.MediaStore.AUTHORITY);
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        ModifyIconActivity camera = open(page, 1, ModifyIconActivity.class);
        camera.findViewById(R.id.ll_take_picture).performClick();
        // The camera returns no data, because the photo goes to the output URI the screen chose.
        pickAndCrop(camera, android.provider.MediaStore.ACTION_IMAGE_CAPTURE, null, android.graphics.Color.RED);
        String fromCamera = avatarUploadedAndShown(page, android.graphics.Color.RED);

        ModifyIconActivity album = open(page, 1, ModifyIconActivity.class);
        album.findViewById(R.id.ll_choose_from_album).performClick();
        // The album answers with a content URI of an image as its result data.
        pickAndCrop(album, Intent.ACTION_PICK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")), android.graphics.Color.BLUE);
        // Each upload must get an address of its own, so the album picture does not land at the
        // camera picture's URL.
        assertTrue(!fromCamera.equals(avatarUploadedAndShown(page, android.graphics.Color.BLUE)));
    }

    /** A photo the camera stores on its side (EXIF "rotate 90") reaches the cropper upright, though the system recreated the screen meanwhile. */
    @Test
    public void rotatedCameraPhotoReachesTheCropperUprightAfterRecreation() throws Exception {
        agreeProtocol();
        loggedIn("abc12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, android.provider.MediaStore.AUTHORITY);
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        row(page, 1).performClick();
        // The controller is kept so the screen can be recreated later, as the system may do while
        // the camera is in front.
        ActivityController<ModifyIconActivity> screen = Robolectric.buildActivity(ModifyIconActivity.class, next(page)).setup();
        screen.get().findViewById(R.id.ll_take_picture).performClick();
        Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The photo is written where the camera would put it: the external cache dir, under the
        // last path segment of EXTRA_OUTPUT.
        java.io.File photo = new java.io.File(screen.get().getExternalCacheDir(), output.getLastPathSegment());
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            // A landscape 100 × 50 JPEG.
            android.graphics.Bitmap.createBitmap(100, 50, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        android.media.ExifInterface exif = new android.media.ExifInterface(photo.getPath());
        // EXIF orientation 6 is the standard value for a photo to be rotated 90° clockwise.
        exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();

        // The camera result reaches the recreated instance, so the output location has to survive
        // recreation for the crop to start.
        ModifyIconActivity icon = screen.recreate().get();
        shadowOf(icon).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> "com.android.camera.action.CROP".equals(shadowOf(icon).peekNextStartedActivityForResult().intent.getAction()));
        // The photo file is decoded again. Width and height swapped to 50 × 100 show that the
        // screen rewrote it upright before starting the cropper.
        android.graphics.Bitmap handed = android.graphics.BitmapFactory.decodeFile(photo.getPath());
        assertEquals(50, handed.getWidth());
        assertEquals(100, handed.getHeight());
    }

    @Test
    public void changeBoundPhoneWithSmsCode() {
        agreeProtocol();
        loggedIn("abc12345");
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        UserModifyPhoneActivity phone = open(page, 5, UserModifyPhoneActivity.class);
        // A second number, distinct from the account's own.
        String newPhone = "13800000042";
        ((EditText) phone.findViewById(R.id.et_phone_number)).setText(newPhone);
        phone.findViewById(R.id.btn_sms).performClick();
        // Waits for the server to issue a code for the new number, then types that code in.
        waitFor(() -> server.lastSmsCode(newPhone) != null);
        ((EditText) phone.findViewById(R.id.et_sms)).setText(server.lastSmsCode(newPhone));
        phone.findViewById(R.id.tv_toolbar_end).performClick();
        waitFor(phone::isFinishing);
        assertEquals(newPhone, AppController.getInstance().getUserController().getUserInfo().getPhone());
        // Logging in with the new number and the old password checks that the server moved the
        // account.
        logIn(newPhone, "abc12345");
    }

    @Test
    public void changePasswordWithOldOneAndWrongOldOneShowsError() {
        agreeProtocol();
        loggedIn("abc12345");
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        UserModifyPwdByPwdActivity pwd = open(page, 6, UserModifyPwdByPwdActivity.class);
        ((EditText) pwd.findViewById(R.id.et_old_password)).setText("wrong1234");
        ((EditText) pwd.findViewById(R.id.et_new_password)).setText("xyz98765");
        pwd.findViewById(R.id.tv_toolbar_end).performClick();
        // With a wrong old password the screen shows dialog 2005 and stays open.
        waitFor(() -> pwd.isDialogShowing(2005));
        assertTrue(!pwd.isFinishing());

        ((EditText) pwd.findViewById(R.id.et_old_password)).setText("abc12345");
        pwd.findViewById(R.id.tv_toolbar_end).performClick();
        waitFor(pwd::isFinishing);
        // The new password must now work for login.
        logIn(PHONE, "xyz98765");
    }
    @Test
    public void deregisterPageBridgeLogsOutToStart() throws Exception {
        agreeProtocol();
        loggedIn("abc12345");
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        UserDeregisterActivity deregister = open(page, 7, UserDeregisterActivity.class);
        android.webkit.WebView web = deregister.findViewById(R.id.web_view);
        // The close-account page loads an https address. The bridge method is then called by
        // reflection in place of the page's script.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
        // the close-account page calls the bridge when the account is gone
        Object bridge = shadowOf(web).getJavascriptInterface("appBridge");
        bridge.getClass().getMethod("deregisterSuccess").invoke(bridge);
        // The bridge's success path starts StartActivity, finishes the page and logs the user out.
        Intent start = next(deregister);
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(deregister.isFinishing());
        assertTrue(!AppController.getInstance().getUserController().isLoggedIn());
    }
    @Test
    public void extendFunctionSwitchIsKeptByServer() {
        agreeProtocol();
        loggedIn("abc12345");
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        UserExtendFunctionManagementActivity extend = open(page, 10, UserExtendFunctionManagementActivity.class);
        android.view.View toggle = extend.findViewById(R.id.iv_switch);
        // The switch starts selected, which means enabled; the wait covers its loading.
        waitFor(toggle::isSelected);
        toggle.performClick();
        waitFor(() -> !toggle.isSelected());
        // after a new login the screen reads the switch from the server
        OurRequest logout = new OurRequest();
        AppController.getInstance().getUserController().logout(logout);
        waitFor(logout::isFinished);
        // Right after logout the controller reports the feature as enabled again. So the off state
        // seen after the next login can only come from the server.
        assertTrue(AppController.getInstance().getUserController().isExtendFunctionEnabled());
        logIn(PHONE, "abc12345");
        UserExtendFunctionManagementActivity again = Robolectric.buildActivity(UserExtendFunctionManagementActivity.class).setup().get();
        waitFor(() -> !AppController.getInstance().getUserController().isExtendFunctionEnabled());
        assertTrue(!again.findViewById(R.id.iv_switch).isSelected());
    }

    /**
     * Finds the newest dialog still showing, walking from the end of the shown list. LoadingDialog
     * instances are skipped so a spinner is never taken for the confirmation dialog. Returns null
     * when none qualifies.
     */
    private static android.app.Dialog dialog() {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof com.iflytek.hi_panda_parent.ui.shared.loading_dialog.LoadingDialog)) {
                return shown.get(i);
            }
        }
        return null;
    }
    @Test
    public void personalInformationPagesAndExportByEmailWithSmsCode() throws Exception {
        agreeProtocol();
        loggedIn("abc12345");
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Rows 12 and 11 open the information list and the information page; both load https
        // pages.
        UserPersonalInformationListActivity list = open(page, 12, UserPersonalInformationListActivity.class);
        assertTrue(shadowOf((android.webkit.WebView) list.findViewById(R.id.web_view)).getLastLoadedUrl().startsWith("https://"));
        UserPersonalInformationActivity info = open(page, 11, UserPersonalInformationActivity.class);
        android.webkit.WebView web = info.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
        // the preview page (the outside host's page the web view shows) hands its export link to the bridge
        android.net.Uri preview = android.net.Uri.parse(shadowOf(web).getLastLoadedUrl());
        // The server serves the outside host's page under outside/ plus host and path. So the test
        // fetches the same HTML the web view shows and takes the export link from its data-link
        // attribute.
        String html = new String(new java.net.URL(server.baseUrl() + "outside/" + preview.getHost() + preview.getPath()).openStream().readAllBytes(), "UTF-8");
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("data-link='([^']*)'").matcher(html);
        assertTrue(html, link.find());
        Object bridge = shadowOf(web).getJavascriptInterface("appBridge");
        // gotoAnywhere is looked up by name and invoked with that link, as the page's script would
        // do.
        java.lang.reflect.Method gotoAnywhere = bridge.getClass().getMethod("gotoAnywhere", String.class);
        gotoAnywhere.setAccessible(true);
        gotoAnywhere.invoke(bridge, link.group(1));
        // it goes out as the app's own START action, which the export screen takes
        Intent toExport = next(info);
        assertEquals("com.iflytek.hi_panda_parent.action.activity.START", toExport.getAction());
        assertEquals(UserPersonalInformationExportActivity.class.getName(),
                info.getPackageManager().resolveActivity(toExport, 0).activityInfo.name);
        assertTrue(info.isFinishing());

        UserPersonalInformationExportActivity export = Robolectric.buildActivity(UserPersonalInformationExportActivity.class, toExport).setup().get();
        ((EditText) export.findViewById(R.id.et_email)).setText("dad@example.com");
        export.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> dialog() != null);
        // Confirming makes the server send an SMS code and the screen reveal its code layout.
        dialog().findViewById(R.id.btn_positive).performClick();
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        waitFor(() -> export.findViewById(R.id.layout_sms).getVisibility() == android.view.View.VISIBLE);
        android.view.ViewGroup code = export.findViewById(R.id.verify_code);
        EditText codeInput = null;
        // The code view holds an EditText among its children; the loop keeps the last one found.
        for (int i = 0; i < code.getChildCount(); i++) {
            if (code.getChildAt(i) instanceof EditText) codeInput = (EditText) code.getChildAt(i);
        }
        // Entering the code is enough to submit the export, with no further click before the
        // e-mail step shows.
        codeInput.setText(server.lastSmsCode(PHONE));
        // the export's answer shows the e-mail step with the address the export went to
        waitFor(() -> export.findViewById(R.id.layout_email).getVisibility() == android.view.View.VISIBLE
                && "dad@example.com".equals(((TextView) export.findViewById(R.id.tv_email_address_content)).getText().toString()));
    }

    @Test
    public void exportCodeResendLinkIsLockedDuringTheCountdown() throws Exception {
        agreeProtocol();
        loggedIn("abc12345");
        UserPersonalInformationExportActivity export = Robolectric.buildActivity(UserPersonalInformationExportActivity.class).setup().get();
        ((EditText) export.findViewById(R.id.et_email)).setText("dad@example.com");
        export.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> dialog() != null);
        dialog().findViewById(R.id.btn_positive).performClick();
        waitFor(() -> export.findViewById(R.id.layout_sms).getVisibility() == android.view.View.VISIBLE);
        String code = server.lastSmsCode(PHONE);
        // a finger taps the resend link while it counts down: no new code is sent
        layout(root(export));
        // The layout pass above gives the link a size, so its centre lies inside it. The down and
        // up events go through the view's touch handling as a finger's would, unlike performClick.
        android.view.View resend = export.findViewById(R.id.tv_get_verify_code_again);
        float x = resend.getWidth() / 2f, y = resend.getHeight() / 2f;
        resend.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        resend.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Once every request is answered, the latest code must still be the first one, so no
        // second code was issued.
        requestsAnswered();
        assertEquals(code, server.lastSmsCode(PHONE));
    }

    @Test
    public void systemPermissionListAndDetail() {
        agreeProtocol();
        loggedIn("abc12345");
        // Only the camera is granted, so its row reads as allowed and the microphone row offers
        // the settings.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        UserSystemPermissionManagementActivity list = open(page, 9, UserSystemPermissionManagementActivity.class);
        String allow = list.getString(R.string.allow_visit), go = list.getString(R.string.go_setting);
        assertEquals(allow, ((TextView) list.findViewById(R.id.tv_camera_state)).getText().toString());
        assertEquals(go, ((TextView) list.findViewById(R.id.tv_microphone_state)).getText().toString());

        list.findViewById(R.id.layout_camera).performClick();
        Intent intent = next(list);
        UserSystemPermissionDetailActivity detail = Robolectric.buildActivity(UserSystemPermissionDetailActivity.class, intent).setup().get();
        assertEquals(list.getString(R.string.camera), ((TextView) detail.findViewById(R.id.tv_permission_name)).getText().toString());
        assertEquals(allow, ((TextView) detail.findViewById(R.id.tv_permission_state)).getText().toString());
        detail.findViewById(R.id.layout_permission).performClick();
        // The detail row opens the system's app-details settings page.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(detail).getAction());
    }
    /** The menu row, once the list has laid out its pending changes. */
    private static android.view.View menuRow(Activity activity, androidx.recyclerview.widget.RecyclerView menu, int position) {
        // Lays the screen out on each poll until the row's holder is bound, because the menu may
        // fill after the first layout.
        waitFor(() -> {
            layout(root(activity));
            return menu.findViewHolderForAdapterPosition(position) != null;
        });
        return menu.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void visitorModeShowsMineWithAccountAboutAndLogin() {
        agreeProtocol();
        com.iflytek.hi_panda_parent.ui.visitor.VisitorActivity visitor =
                Robolectric.buildActivity(com.iflytek.hi_panda_parent.ui.visitor.VisitorActivity.class).setup().get();
        assertEquals(visitor.getString(R.string.not_login), ((TextView) visitor.findViewById(R.id.tv_user_name)).getText().toString());
        androidx.recyclerview.widget.RecyclerView menu = visitor.findViewById(R.id.rv_setting);
        menuRow(visitor, menu, 0).performClick();
        Intent account = next(visitor);
        assertEquals(UserInfoActivity.class.getName(), account.getComponent().getClassName());
        menuRow(visitor, menu, 1).performClick();
        assertEquals(com.iflytek.hi_panda_parent.ui.setting.SettingAboutActivity.class.getName(), next(visitor).getComponent().getClassName());
        // the logged-out account page offers the login
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class, account).setup().get();
        // Logged out, row 0 of the account page leads to StartActivity.
        row(page, 0).performClick();
        assertEquals(StartActivity.class.getName(), next(page).getComponent().getClassName());

        visitor.findViewById(R.id.tv_enter).performClick();
        assertEquals(StartActivity.class.getName(), next(visitor).getComponent().getClassName());
        // Leaving visitor mode for StartActivity also finishes the visitor screen.
        assertTrue(visitor.isFinishing());
    }

    @Test
    public void logoutFromAccountPageReturnsToChooser() {
        agreeProtocol();
        loggedIn("abc12345");
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Row 16 is logout, and its confirmation dialog must be accepted before the app logs out.
        row(page, 16).performClick();
        waitFor(() -> dialog() != null);
        dialog().findViewById(R.id.btn_positive).performClick();
        Intent start = next(page);
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(!AppController.getInstance().getUserController().isLoggedIn());
        StartActivity restart = Robolectric.buildActivity(StartActivity.class, start).setup().get();
        // A StartActivity with no logged-in user goes on to the login-or-register chooser.
        assertEquals(UserLoginOrRegisterActivity.class.getName(), next(restart).getComponent().getClassName());
    }

    @Test
    public void longPressOnIcpTextCopiesItWithoutOpeningTheRecordPage() {
        agreeProtocol();
        loggedIn("abc12345");
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = page.findViewById(R.id.recycler_view);
        // Scrolling to the last row brings the ICP text into view, and idling a second lets the
        // scroll settle.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TextView icp = page.findViewById(R.id.tv_item_icp);
        long t = android.os.SystemClock.uptimeMillis();
        icp.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Staying down for a full second outlasts the platform's long-press timeout, so the up
        // event ends a long press, not a tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        icp.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) page.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the ICP text, and no activity may have started, so the long
        // press did not also count as a click.
        assertEquals(icp.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(null, shadowOf(page).peekNextStartedActivity());
    }
}
