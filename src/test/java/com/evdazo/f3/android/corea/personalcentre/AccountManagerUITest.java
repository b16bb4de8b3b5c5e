/*
 * Exercises the account management screen against the replacement server's in-memory data. open()
 * adds a fresh user to the users array, stores its id and phone in preferences and builds
 * AccountManagerUI. Each test opens a sub-screen through start(), fills fields with
 * LoginUITest.fill, and submits. It then waits for either a given toast or the screen finishing.
 * Finally it checks both the user record u, which the server changes in place, and what the
 * account screen shows.
 */
package com.evdazo.f3.android.corea.personalcentre;

import static com.evdazo.f3.android.corea.personalcentre.LoginUITest.fill;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.android.corea.listener.NotifyCallBackManager;
import com.evdazo.f3.android.corea.manager.ExtraKey;
import com.evdazo.f3.android.corea.personalcentre.accountcomplete.AccountCompleteUI;
import com.evdazo.f3.android.server.Data;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec608978.android.R;
import com.evdazo.f3.ec608978.android.wxapi.WXEntryActivity;

import java.io.IOException;
import java.net.*;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerUITest {

    /**
     * The user added by open(); tests read server-side changes straight from this object.
     */
    private JSONObject u;
    private AccountManagerUI ui;

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * "134" followed by eight zero-padded digits: 0 gives 13400000000, 12345 gives 13400012345.
     */
    static String newPhone() {
        return "134" + String.format("%08d", new Random().nextInt(100000000));
    }

    private void open(String phone) {
        // Holds the lock on Data.get() across reading the highest UserId and adding the user, so
        // the new id is one past the maximum seen.
        synchronized (Data.get()) {
            JSONArray users = Data.get().getJSONArray("users");
            // UserId strings are read as ints, so users 10001 and 10002 give 10003; max() on an
            // empty array has no value, so the data must hold at least one user.
            int id = users.stream().mapToInt(o -> ((JSONObject) o).getIntValue("UserId")).max().getAsInt() + 1;
            // An empty phone makes a platform user with no password, and HAVE_BIND_PHONE is then
            // 1, the case the account-completion test needs.
            u = new JSONObject().fluentPut("UserId", "" + id).fluentPut("Msisdn", phone).fluentPut("Password", phone.isEmpty() ? "" : "123456");
            users.add(u);
        }
        PreferencesManager prefs = new PreferencesManager(RuntimeEnvironment.getApplication());
        prefs.setUserNewId(u.getString("UserId"));
        prefs.setUserNewPhone(phone);
        ui = Robolectric.buildActivity(AccountManagerUI.class, new Intent().putExtra(ExtraKey.HAVE_BIND_PHONE, phone.isEmpty() ? 1 : 0)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T start(int row, Class<T> screen) {
        ui.findViewById(row).performClick();
        // peek leaves the intent queued, so a test can later take it with
        // getNextStartedActivityForResult to hand a result back to the account screen.
        return Robolectric.buildActivity(screen, shadowOf(ui).peekNextStartedActivity()).setup().get();
    }

    private void submit(Activity a, int button, String toast) {
        a.findViewById(button).performClick();
        // A null toast means success is the screen finishing; otherwise the wait ends when the
        // latest toast equals the given text. Both waits fail after 10 s.
        TestSupport.waitUntil(toast, toast == null ? a::isFinishing : () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changePassword() {
        open(newPhone());
        ResigerUI reg = start(R.id.changePSdLayout, ResigerUI.class);
        int[] ids = {R.id.regist_old_password_et, R.id.regist_password_et, R.id.regist_password_again_et};
        // The wrong old password comes first: the server still holds 123456, answers 原密码错误, and
        // the screen stays open for the retry.
        fill(reg, ids, "999999", "654321", "654321");
        submit(reg, R.id.regist_submit_btn, "原密码错误");
        fill(reg, ids, "123456", "654321", "654321");
        submit(reg, R.id.regist_submit_btn, null);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        // The stored password changed, so the request reached the server and the screen did not
        // merely close.
        assertEquals("654321", u.getString("Password"));
    }

    @Test
    public void completeTheAccountOfAPlatformUser() {
        // An empty phone gives a user whose account is incomplete, so the completion block must be
        // visible.
        open("");
        assertEquals(View.VISIBLE, ui.findViewById(R.id.complete_user_info_ll).getVisibility());
        AccountCompleteUI complete = start(R.id.complete_user_info_two_Rl, AccountCompleteUI.class);
        String phone = newPhone();
        fill(complete, new int[] {R.id.complete_phone_et, R.id.complete_password_et, R.id.complete_password_again_et}, phone, "secret1", "secret1");
        submit(complete, R.id.complete_submit_btn, null);
        assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());
        assertEquals("secret1", u.getString("Password"));

        // Hands the completion result back to the account screen, which must then switch to the
        // completed block showing the new phone.
        ShadowActivity.IntentForResult req = shadowOf(ui).getNextStartedActivityForResult();
        shadowOf(ui).receiveResult(req.intent, Activity.RESULT_OK, null);
        TestSupport.waitUntil("phone shown", () -> ui.findViewById(R.id.already_complete_user_info_ll).isShown());
        assertEquals(phone, text(ui, R.id.phone));
    }

    @Test
    public void changeThePhoneNumber() {
        open(newPhone());
        ChangePhoneUI change = start(R.id.changePhoneLayout, ChangePhoneUI.class);
        String phone = newPhone();
        fill(change, new int[] {R.id.change_phone_new_et, R.id.change_phone_password_et}, phone, "654321");
        // 654321 is not this user's password (open sets 123456), so the first submit is refused;
        // only the password field is refilled for the retry.
        submit(change, R.id.change_phone_submit_btn, "密码错误");
        fill(change, new int[] {R.id.change_phone_password_et}, "123456");
        submit(change, R.id.change_phone_submit_btn, null);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals(phone, u.getString("Msisdn"));
        // The phone is checked right after receiveResult without a wait, so the account screen
        // must show it by the time that call returns.
        shadowOf(ui).receiveResult(shadowOf(ui).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(phone, text(ui, R.id.phone));
    }

    @Test
    public void bindSinaQqAndWeChat() {
        open(newPhone());
        // Clicks only after the private field oathBean has been filled from the server.
        TestSupport.waitUntil("OAuth keys", () -> ReflectionHelpers.getField(ui, "oathBean") != null);
        int[][] rows = {{R.id.sina_ll, R.id.user_centre_sina_bind_tv}, {R.id.qq_ll, R.id.user_centre_qq_bind_tv},
                {R.id.wechat_ll, R.id.user_centre_wechat_bind_tv}};
        for (int[] row : rows) {
            assertEquals("未绑定", text(ui, row[1]));
            ui.findViewById(row[0]).performClick();
            // The WeChat row leaves the answer to WXEntryActivity; building it with the started
            // intent sends the weixin_oathLogin broadcast that the account screen receives.
            if (row[0] == R.id.wechat_ll) {
                Robolectric.buildActivity(WXEntryActivity.class, shadowOf(ui).getNextStartedActivity()).setup();
            }
            TestSupport.waitUntil("bound", () -> "已绑定".equals(text(ui, row[1])));
        }
        // Each binding must leave an openid on the server record; f serves as the assertion
        // message naming the empty field.
        for (String f : new String[] {"sina_openid", "qq_openid", "weixinopen_openid"}) assertFalse(f, u.getString(f).isEmpty());
        // Binding must not change the logged-in user id kept in preferences.
        assertEquals(u.getString("UserId"), new PreferencesManager(ui).getUserNewId());
    }

    /** The push unbinding is sent, and not from the main thread, where Android refuses network calls. */
    @Test
    public void logoutForgetsTheUserAndTellsTheListeners() {
        open(newPhone());
        AtomicInteger notified = new AtomicInteger();
        NotifyCallBackManager.addListener(notified::incrementAndGet);
        List<Boolean> unbindOnMain = new CopyOnWriteArrayList<>();
        // URL connections consult the default ProxySelector. Wrapping it records which thread
        // opens the bindBaiduPush request while still sending it where the real selector would.
        ProxySelector real = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                // Adds true when the request is opened on the main looper's thread.
                if (uri.toString().contains("bindBaiduPush")) unbindOnMain.add(Looper.getMainLooper().isCurrentThread());
                return real.select(uri);
            }
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {}
        });
        try {
            ui.findViewById(R.id.account_logout_btn).performClick();
            TestSupport.waitUntil("logout", () -> notified.get() > 0);
            // Waits for BaiduChannelId to become 00000000 on the server record, which shows that
            // the unbinding request arrived.
            TestSupport.waitUntil("push unbound", () -> "00000000".equals(u.getString("BaiduChannelId")));
        } finally {
            // Restored in finally so that later tests in the same JVM get the real selector even
            // if a wait fails.
            ProxySelector.setDefault(real);
        }
        // "[false]" means exactly one unbinding request was seen, opened off the main thread.
        assertEquals("[false]", unbindOnMain.toString());
        assertTrue(ui.isFinishing());
        assertEquals("", new PreferencesManager(ui).getUserNewId());
        // The listeners must have been told of the logout exactly once.
        assertEquals(1, notified.get());
    }
}
