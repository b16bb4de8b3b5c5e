/*
 * Drives the personal centre screen, and the screens it opens, against the replacement server's
 * data. Each test snapshots the users array as JSON beforehand and restores it afterwards, so
 * points and profile edits do not leak between tests. open() logs in a fixture user through
 * preferences and hooks a watcher on the animated point text to collect each "+N". It then brings
 * CentreUI up step by step and waits until the shown points match the server. Tests click rows,
 * build the started screens, feed results back, and assert both on the server record and on the
 * screen.
 */
package com.evdazo.f3.android.corea.personalcentre;

import static com.evdazo.f3.android.TestSupport.findText;
import static com.evdazo.f3.android.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.PushbPreferences;
import com.evdazo.f3.android.corea.ui.SettingAboutUI;
import com.evdazo.f3.android.corea.ui.SettingAdviceUI;
import com.evdazo.f3.android.server.Data;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.share.sinaweibo.SinaShareCallBackUI;
import com.evdazo.f3.ec608978.android.R;
import com.evdazo.f3.ec608978.android.wxapi.WXEntryActivity;

import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CentreUITest {

    private String users;
    /**
     * Each non-empty text set on point_anim_tv, in order; a load followed by a sign-in gives [+45,
     * +10].
     */
    private final List<String> plus = new ArrayList<>();

    @Before
    public void saveUsers() {
        TestSupport.server();
        // Serialized to a string so that later in-place changes to the user objects cannot alter
        // the snapshot.
        users = Data.get().getJSONArray("users").toJSONString();
    }

    @After
    public void restoreUsers() {
        synchronized (Data.get()) {
            // A fresh parse replaces the array, so the next test gets new user objects.
            Data.get().put("users", JSON.parseArray(users));
        }
    }

    /**
     * Linear search over the live users array; it returns the live object, so changes the server
     * makes show on later calls, and it returns null for an unknown id.
     */
    private static JSONObject user(String id) {
        for (Object o : Data.get().getJSONArray("users")) {
            if (id.equals(((JSONObject) o).getString("UserId"))) return (JSONObject) o;
        }
        return null;
    }

    /**
     * Kept so that the camera test can recreate this same activity as the system does when it
     * drops the screen.
     */
    private ActivityController<CentreUI> controller;

    /** Logged in; "+N" texts go to plus. */
    private CentreUI open(String id) {
        PreferencesManager m = new PreferencesManager(RuntimeEnvironment.getApplication());
        m.setUserNewId(id);
        m.setUserNewPhone(user(id).getString("Msisdn"));
        // Only create() at first, so the watcher is in place before the later lifecycle steps and
        // the first +N is not missed.
        ActivityController<CentreUI> c = Robolectric.buildActivity(CentreUI.class).create();
        ((TextView) c.get().findViewById(R.id.point_anim_tv)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int n) {}
            public void onTextChanged(CharSequence s, int a, int b, int n) { if (s.length() > 0) plus.add(s.toString()); }
            public void afterTextChanged(Editable e) {}
        });
        controller = c;
        CentreUI ui = c.start().postCreate(null).resume().visible().get();
        // The points show as the server value followed by 分, so PointNum 45 gives 45分.
        waitUntil("points", () -> text(ui, R.id.point).equals(user(id).getString("PointNum") + "分"));
        return ui;
    }

    private static String text(Activity ui, int id) {
        return ((TextView) ui.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(Activity ui) {
        return shadowOf(ui).getNextStartedActivityForResult().intent;
    }

    /**
     * Returns the label's parent, the share entry that also holds the icon and the point badge.
     */
    private static View in(Dialog d, String label) {
        return (View) findText(d.getWindow().getDecorView(), label).getParent();
    }

    @Test
    public void showsServerProfileAndPointsWithPlusN() {
        CentreUI ui = open("10001");
        waitUntil("name", () -> text(ui, R.id.userName).equals("张伟"));
        // Only one +N: the first load shows the whole balance, 120 for this user.
        assertEquals("[+120]", plus.toString());
    }

    @Test
    public void signInAddsPointsOnceADay() {
        CentreUI ui = open("10002");
        ui.findViewById(R.id.signInBtn).performClick();
        // User 10002 starts at 45, and signing in adds 10, giving 55分.
        waitUntil("+10", () -> text(ui, R.id.point).equals("55分"));
        assertEquals("[+45, +10]", plus.toString());
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> findText(d.getWindow().getDecorView(), "恭喜你获得10积分") != null));
        ui.findViewById(R.id.signInBtn).performClick();
        // A second sign-in on the same day is refused with a toast, and the server keeps 55.
        waitUntil("refusal", () -> "今天已经签到过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("55", user("10002").getString("PointNum"));
    }

    @Test
    public void avatarFromCameraAndCropReachesServer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CentreUI ui = open("10002");
        ui.findViewById(R.id.headPhoto).performClick();
        idle();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        // The file the camera was asked to write to; the crop request made after recreation must
        // read this same Uri.
        Uri shot = started(ui).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        CentreUI again = controller.recreate().get(); // the phone drops the screen while the camera is open
        again.onActivityResult(103, Activity.RESULT_OK, null); // the photo taken
        Intent crop = started(again);
        // The new instance still knows the shot's Uri, so it survived the recreation.
        assertEquals(shot, crop.getData());
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream f = new FileOutputStream(out)) {
            // Writes a small 8x8 JPEG where the crop was told to write its output.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        shadowOf(again).receiveResult(crop, Activity.RESULT_OK, null);
        // The uploaded avatar is stored under upload/avatar_<UserId>; waiting on the Icon field
        // means the upload has finished.
        waitUntil("icon", () -> user("10002").getString("Icon").contains("upload/avatar_10002"));
        assertEquals("头像更新成功", ShadowToast.getTextOfLatestToast());
        // Downloads the icon URL and compares it byte for byte with the written file, so the
        // server received the file unchanged.
        assertTrue(Arrays.equals(Files.readAllBytes(out.toPath()), new URL(user("10002").getString("Icon")).openStream().readAllBytes()));
    }

    @Test
    public void pointsHistoryOpensTheUsersPage() throws Exception {
        CentreUI ui = open("10001");
        ui.findViewById(R.id.jidenLayout).performClick();
        Intent[] web = new Intent[1];
        waitUntil("page", () -> (web[0] = shadowOf(ui).getNextStartedActivity()) != null);
        assertEquals("我的积分", web[0].getStringExtra("title"));
        String url = web[0].getStringExtra("url");
        // The URL carries the server base, ecid 608978 and the userId, with further parameters
        // after the final &.
        assertTrue(url.startsWith(TestSupport.server() + "user_center!pointListLayOut.action?ecid=608978&userId=10001&"));
        String page = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
        // The page is the server's rendering of this user's points: a balance of 120 and a sign-in
        // entry; page serves as the failure message.
        assertTrue(page, page.contains("当前积分：120") && page.contains("2015-03-10 09:00:00 签到 +10"));
    }

    @Test
    public void shareChannelsAwardOnceADay() {
        String wx = ClientConfig.WEIXIN_APP_ID, wb = ClientConfig.SINA_WEIBO_KEY, qq = ClientConfig.QQ_API_KEY;
        // One value for all three SDK keys for the duration of the test; the old keys come back in
        // finally even if a wait fails.
        ClientConfig.WEIXIN_APP_ID = ClientConfig.SINA_WEIBO_KEY = ClientConfig.QQ_API_KEY = "k608978";
        try {
            CentreUI ui = open("10002");
            // Each step gives the label to click and the points expected afterwards: 45+5 for
            // friends is 50, +10 for moments is 60, friends again adds nothing (60), +5 for Weibo
            // is 65, +5 for QQ is 70.
            String[][] steps = {{"微信好友", "50分"}, {"朋友圈", "60分"}, {"微信好友", "60分"}, {"新浪微博", "65分"}, {"QQ", "70分"}};
            for (String[] step : steps) {
                ui.findViewById(R.id.shareLayout).performClick();
                Dialog sheet = ShadowDialog.getLatestDialog();
                idle();
                // The reward badge is hidden only on the third step, because sharing with friends
                // was already rewarded today.
                assertEquals(step == steps[2] ? View.GONE : View.VISIBLE, in(sheet, step[0]).findViewById(R.id.share_point_tv).getVisibility());
                in(sheet, step[0]).findViewById(R.id.share_iv).performClick();
                Intent next = shadowOf(ui).getNextStartedActivity();
                if (step[0].equals("新浪微博")) {
                    // Weibo answers through its own callback screen, whose result code is handed
                    // back to the centre as the result for the sharing intent.
                    SinaShareCallBackUI sina = Robolectric.buildActivity(SinaShareCallBackUI.class, next).setup().get();
                    idle();
                    shadowOf(ui).receiveResult(next, shadowOf(sina).getResultCode(), null);
                } else if (next != null) {
                    Robolectric.buildActivity(WXEntryActivity.class, next).setup();
                }
                waitUntil(step[0], () -> text(ui, R.id.point).equals(step[1]));
            }
            assertEquals("[+45, +5, +10, +5, +5]", plus.toString());
        } finally {
            ClientConfig.WEIXIN_APP_ID = wx;
            ClientConfig.SINA_WEIBO_KEY = wb;
            ClientConfig.QQ_API_KEY = qq;
        }
    }

    @Test
    public void editedProfileIsSavedAndShown() {
        CentreUI centre = open("10001");
        centre.findViewById(R.id.login_iv).performClick();
        Intent edit = started(centre);
        UserInfoUI ui = Robolectric.buildActivity(UserInfoUI.class, edit).setup().get();
        TextView name = ui.findViewById(R.id.userinfo_name_et);
        // The name field fills from the server profile after a reply, so the edits wait for it.
        waitUntil("profile", () -> name.getText().toString().equals("张伟"));
        name.setText("张小伟");
        ui.findViewById(R.id.userinfo_sex_female_rb).performClick();
        ((TextView) ui.findViewById(R.id.userinfo_signature_et)).setText("周末去吃烤鱼");
        ui.findViewById(R.id.userinfo_save_btn).performClick();
        waitUntil("saved", ui::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
        JSONObject u = user("10001");
        // The server record must hold the new name, Sex 2 for the female button, and the new
        // signature.
        assertEquals("张小伟 2 周末去吃烤鱼", u.getString("Name") + " " + u.get("Sex") + " " + u.getString("Signature"));
        // Returning RESULT_OK to the centre must make it show the new name.
        shadowOf(centre).receiveResult(edit, Activity.RESULT_OK, null);
        waitUntil("shown", () -> text(centre, R.id.userName).equals("张小伟"));
    }

    @Test
    public void notifySwitchesKeptAndPhonePublicSent() {
        CentreUI centre = open("10001");
        centre.findViewById(R.id.notificationLayout).performClick();
        Intent intent = started(centre);
        NotifySettingUI ui = Robolectric.buildActivity(NotifySettingUI.class, intent).setup().get();
        for (int id : new int[] {R.id.voice_cb, R.id.vibrate_cb, R.id.msgClear_cb, R.id.phone_cb}) {
            // Clicks each switch once: sound and vibrate turn off, message clearing turns on, and
            // phone publicity is sent to the server.
            ui.findViewById(id).performClick();
        }
        PushbPreferences p = new PushbPreferences(ui);
        // Message clearing is stored as the number 1, not as a boolean.
        assertEquals("false false 1", p.getSettingSoundAlert() + " " + p.getSettingVibrateAlert() + " " + p.getSettingMessageClear());
        // RESULT_OK comes with the server's answer to the phone setting, so it is awaited rather
        // than checked at once.
        waitUntil("result", () -> shadowOf(ui).getResultCode() == Activity.RESULT_OK);
        assertEquals(1, user("10001").getIntValue("PhonePublic"));
        // A second instance reads the saved switches back, so the checked box shows the setting
        // persisted.
        NotifySettingUI again = Robolectric.buildActivity(NotifySettingUI.class, intent).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.msgClear_cb)).isChecked());
    }

    /** A user the server does not know: both replies report failure and carry no data. */
    @Test
    public void shareAndNotifySettingsOpenWithoutPointOrUserData() {
        new PreferencesManager(RuntimeEnvironment.getApplication()).setUserNewId("99999");
        CentreUI ui = Robolectric.buildActivity(CentreUI.class).setup().get();
        ui.findViewById(R.id.shareLayout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Both private fields are set once the failing replies arrive; the clicks that follow must
        // still open the sheet and the settings without point or user data.
        waitUntil("replies", () -> ReflectionHelpers.getField(ui, "out") != null
                && ReflectionHelpers.getField(ui, "getPointResponse") != null);
        ui.findViewById(R.id.shareLayout).performClick();
        ui.findViewById(R.id.notificationLayout).performClick();
        // With no user data, the phone-public flag passed on is 0 rather than the -1 default of
        // the lookup.
        assertEquals(0, started(ui).getIntExtra("phonePublic", -1));
    }

    @Test
    public void refusedPhonePublicGivesNoResultOk() {
        new PreferencesManager(RuntimeEnvironment.getApplication()).setUserNewId("99999");
        NotifySettingUI ui = Robolectric.buildActivity(NotifySettingUI.class).setup().get();
        CheckBox phone = ui.findViewById(R.id.phone_cb);
        phone.performClick();
        waitUntil("refusal", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the box is unchecked again, and no RESULT_OK has been set.
        assertTrue(!phone.isChecked());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ui).getResultCode());
    }

    @Test
    public void feedbackIsSentAboutShownAndVersionCheckAnswers() {
        CentreUI ui = open("10001");
        ui.findViewById(R.id.feedbackLayout).performClick();
        SettingAdviceUI advice = Robolectric.buildActivity(SettingAdviceUI.class, shadowOf(ui).getNextStartedActivity()).setup().get();
        ((TextView) advice.findViewById(R.id.advice_content_et)).setText("希望增加夜宵餐厅");
        advice.findViewById(R.id.advice_submit_btn).performClick();
        waitUntil("sent", advice::isFinishing);
        // The stored feedback holds the user id, then the user's phone as the contact, then the
        // text.
        assertTrue(Data.get().getJSONArray("feedback").toString().contains("\"10001\",\"Contact\":\"13800138000\",\"Content\":\"希望增加夜宵餐厅"));

        ui.findViewById(R.id.aboutUsLayout).performClick();
        SettingAboutUI about = Robolectric.buildActivity(SettingAboutUI.class, shadowOf(ui).getNextStartedActivity()).setup().get();
        // The about screen shows the setting_about string resource.
        assertEquals(ui.getString(R.string.setting_about), text(about, R.id.about_text_tv));

        ui.findViewById(R.id.checkUpdateLayout).performClick();
        waitUntil("new version", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "发现新版本".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        JSONObject version = Data.get().getJSONObject("version");
        int newest = version.getIntValue("VersionCode");
        version.put("VersionCode", 1);
        ui.findViewById(R.id.checkUpdateLayout).performClick();
        waitUntil("newest", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Restored before the last assertion so that later tests see the original version.
        version.put("VersionCode", newest);
        // No progress dialog may be left showing after either check.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void loggedOutGetsLoginLayoutAndLogin() {
        // With no stored user id, the centre shows the login block instead of the logged-in one,
        // and its button opens LoginUI with notloginfalg set to "login".
        CentreUI ui = Robolectric.buildActivity(CentreUI.class).setup().get();
        assertEquals(View.VISIBLE, ui.findViewById(R.id.regis_login_layout).getVisibility());
        assertEquals(View.GONE, ui.findViewById(R.id.loginedLayout).getVisibility());
        ui.findViewById(R.id.loginBtn).performClick();
        Intent login = started(ui);
        assertEquals(LoginUI.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("notloginfalg"));
    }
}
