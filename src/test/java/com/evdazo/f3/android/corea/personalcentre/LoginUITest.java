/*
 * Robolectric tests of the login and registration screens against the backend that
 * TestSupport.server() prepares before each test. A test builds a screen from an intent and types
 * into its fields with fill. It then presses a button through login, regist or click, and waits
 * with TestSupport.waitUntil for the screen to finish or for a toast to appear. Only after that
 * wait does it check the user stored in PreferencesManager, the result code and the next started
 * activity. Several screens are built from intents that an earlier screen started, so each step's
 * intent is consumed and handed to the next.
 */
package com.evdazo.f3.android.corea.personalcentre;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.android.corea.listener.NotifyCallBackManager;
import com.evdazo.f3.android.corea.personalcentre.accountcomplete.AccountCompleteUI;
import com.evdazo.f3.android.module.ecc.HomeUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec608978.android.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LoginUITest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Pairs ids[i] with texts[i] by index. Extra texts are ignored, fewer texts than ids throws
     * ArrayIndexOutOfBoundsException, and every id must name an EditText or the cast fails.
     */
    static void fill(Activity ui, int[] ids, String... texts) {
        for (int i = 0; i < ids.length; i++) ((EditText) ui.findViewById(ids[i])).setText(texts[i]);
    }

    static String started(Activity ui) {
        // getNextStartedActivity consumes the intent, so a second call sees the activity started
        // after it. If nothing was started, getComponent is reached on null and throws.
        return shadowOf(ui).getNextStartedActivity().getComponent().getClassName();
    }

    private static <T extends Activity> T click(T ui, String text) {
        // Looks for the view showing text anywhere in the window's decor view, so buttons outside
        // the content area are found too. The same activity is returned so a build can be chained
        // straight into a click.
        TestSupport.findText(ui.getWindow().getDecorView(), text).performClick();
        return ui;
    }

    private static LoginUI login(LoginUI ui, String phone, String password) {
        // Fills and submits without waiting; callers wait for the reply themselves, because the
        // refusal checks look at a toast rather than at finishing.
        fill(ui, new int[] {R.id.login_phone_et, R.id.login_password_et}, phone, password);
        ui.findViewById(R.id.login_submit_btn).performClick();
        return ui;
    }

    private static LoginUI login(String phone, String password) {
        // Builds a fresh screen with the "notloginfalg" extra set to "login", the same start the
        // register test uses.
        return login(Robolectric.buildActivity(LoginUI.class, new Intent().putExtra("notloginfalg", "login")).setup().get(), phone, password);
    }

    private static ResigerUI regist(ResigerUI ui, String phone, String password, String again) {
        // Fields are filled in the order phone, password, repeated password before submitting.
        fill(ui, new int[] {R.id.regist_phone_et, R.id.regist_password_et, R.id.regist_password_again_et}, phone, password, again);
        ui.findViewById(R.id.regist_submit_btn).performClick();
        return ui;
    }

    @Test
    public void loginStoresTheUserAndAnswersTheWaitingCaller() {
        // Counts every call made to the listener registered with NotifyCallBackManager; a single
        // successful login must make exactly one.
        AtomicInteger notified = new AtomicInteger();
        NotifyCallBackManager.addListener(notified::incrementAndGet);
        LoginUI ui = login("13900139000", "abc123");
        // The stored user and the result code are read only after the screen finishes, since they
        // are set when the login reply arrives.
        TestSupport.waitUntil("login", ui::isFinishing);
        PreferencesManager prefs = new PreferencesManager(ui);
        assertEquals("10002", prefs.getUserNewId());
        assertEquals("13900139000", prefs.getUserNewPhone());
        assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
        assertEquals(1, notified.get());
    }

    @Test
    public void fromStartUpLoginOrSkipGoesOnToTheEntryModule() {
        // Sets flag and isCancle to true, as WelcomeUITest's type-two start sends them; "跳过" is
        // the button text the second half clicks.
        Intent welcome = new Intent().putExtra("BName", "跳过").putExtra("flag", true).putExtra("isCancle", true);
        LoginUI ui = login(Robolectric.buildActivity(LoginUI.class, welcome).setup().get(), "13800138000", "123456");
        TestSupport.waitUntil("login", ui::isFinishing);
        assertEquals(HomeUI.class.getName(), started(ui));
        // A second fresh screen from the same intent is left without logging in; pressing that
        // button must also lead to HomeUI.
        LoginUI skip = click(Robolectric.buildActivity(LoginUI.class, welcome).setup().get(), "跳过");
        assertEquals(HomeUI.class.getName(), started(skip));
    }

    @Test
    public void registerThenLogIn() {
        // A fresh phone number keeps the registration from being refused as already taken.
        String phone = AccountManagerUITest.newPhone();
        LoginUI login = Robolectric.buildActivity(LoginUI.class, new Intent().putExtra("notloginfalg", "login")).setup().get();
        login.findViewById(R.id.login_regist_tv).performClick();
        // The register link starts ResigerUI for a result, and that same request intent is used to
        // build the register screen.
        ShadowActivity.IntentForResult req = shadowOf(login).getNextStartedActivityForResult();
        ResigerUI ui = regist(Robolectric.buildActivity(ResigerUI.class, req.intent).setup().get(), phone, "secret1", "secret1");
        TestSupport.waitUntil("registered", ui::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());

        // Hands the register result back to the waiting login screen. The phone is then read from
        // the login field rather than typed, so the test also checks that the result filled it.
        shadowOf(login).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(ui).getResultIntent());
        login(login, ((EditText) login.findViewById(R.id.login_phone_et)).getText().toString(), "secret1");
        TestSupport.waitUntil("login", login::isFinishing);
        assertEquals(phone, new PreferencesManager(login).getUserNewPhone());
    }

    @Test
    public void oldUserWithoutPasswordIsPromptedOnceLaterOrNow() {
        LoginUI ui = login("13700137000", "000000");
        TestSupport.waitUntil("login", ui::isFinishing);
        // The first login of this account must open the set-password tips screen before anything
        // else.
        Intent tips = shadowOf(ui).getNextStartedActivity();
        assertEquals(OldUserTipsToSetPassword.class, shadowOf(tips).getIntentClass());

        OldUserTipsToSetPassword later = click(Robolectric.buildActivity(OldUserTipsToSetPassword.class, tips).setup().get(), "以后再说");
        Intent centre = shadowOf(later).getNextStartedActivity();
        assertEquals(CentreUI.class, shadowOf(centre).getIntentClass());
        assertEquals("密码未设置", centre.getStringExtra("tips_extra"));
        // The same tips intent builds a second screen so both buttons are tried from the same
        // start.
        OldUserTipsToSetPassword now = click(Robolectric.buildActivity(OldUserTipsToSetPassword.class, tips).setup().get(), "立即设置");
        assertEquals(AccountCompleteUI.class.getName(), started(now));

        LoginUI again = login("13700137000", "000000");
        TestSupport.waitUntil("second login", again::isFinishing);
        // A second login of the same account starts no activity at all, so the prompt appears only
        // once.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordEmptyFieldAndTakenPhoneAreRefused() {
        LoginUI ui = login("13900139000", "wrong1");
        // A refused login gives no finish to wait on, so the wait is for the toast; afterwards no
        // user id is stored, which reads back as an empty string.
        TestSupport.waitUntil("refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", new PreferencesManager(ui).getUserNewId());
        // The empty password toast is checked without waiting, so this refusal must happen before
        // any request is sent.
        login(ui, "13900139000", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ui.findViewById(R.id.btn_exit).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ui).getResultCode());

        // Built without an intent; this phone is already registered on the server, so registration
        // is refused.
        ResigerUI reg = regist(Robolectric.buildActivity(ResigerUI.class).setup().get(), "13800138000", "secret1", "secret1");
        TestSupport.waitUntil("refusal", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        regist(reg, "13500135000", "secret1", "secret2");
        // Mismatched passwords are refused at once, without waiting.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
    }
}
