/*
 * Tests the splash screen WelcomeUI. They check which screen it opens for each "registtype" in the
 * server's client data, and what it leaves in PreferencesManager, ClientConfig and Constants.
 * setUp saves the server's registtype, and resetKeys puts it back and clears the static keys both
 * before and after each test, because static values would otherwise carry over into the next test.
 * start writes the type into the server data, launches the splash and waits for the first activity
 * it starts. startWithParamsReply runs the same launch against a throwaway local server.
 */
package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.module.ecc.HomeUI;
import com.evdazo.f3.android.server.Data;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec608978.android.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeUITest {

    private Application app;
    private PreferencesManager prefs;
    private int savedType;

    private static JSONObject client() {
        // The live client object in the server data: writing to it changes what later launches
        // receive.
        return Data.get().getJSONObject("client");
    }

    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        prefs = new PreferencesManager(app);
        // Must be read before resetKeys, which writes savedType back into the server data.
        savedType = client().getIntValue("registtype");
        resetKeys();
    }

    /** The chain leaves the server's keys in ClientConfig (static): clear them before and after. */
    @After
    public void resetKeys() {
        client().put("registtype", savedType);
        ClientConfig.SINA_WEIBO_KEY = ClientConfig.SINA_WEIBO_SECRET = ClientConfig.SINA_WEIBO_CALLBACK_URL = "";
        ClientConfig.TENCENT_WEIBO_CONSUME_KEY = ClientConfig.TENCENT_WEIBO_CONSUME_SECRET = ClientConfig.TENCENT_WEIBO_AUTH_CALLBACK = "";
        ClientConfig.QQZONE_CONSUME_KEY = ClientConfig.QQZONE_CONSUME_SECRET = ClientConfig.QQ_API_KEY = "";
        ClientConfig.WEIXIN_APP_ID = ClientConfig.BAIDU_PUSH_API_KEY = "";
        // Constants.loginType and Constants.msisdnType are static too and are set back to 0.
        Constants.loginType = Constants.msisdnType = 0;
    }

    /** Launches WelcomeUI with the server's login type set to type; returns the screen it opens. */
    private Intent start(int type) {
        client().put("registtype", type);
        WelcomeUI ui = Robolectric.buildActivity(WelcomeUI.class).setup().get();
        // A one-element array lets the lambda keep the intent it took, since
        // getNextStartedActivity consumes it.
        Intent[] next = new Intent[1];
        TestSupport.waitUntil("the screen WelcomeUI opens", () -> (next[0] = shadowOf(ui).getNextStartedActivity()) != null);
        assertTrue("the splash is left", ui.isFinishing());
        return next[0];
    }

    @Test
    public void launcherEntryOpensWelcomeWithItsSplash() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package's launcher intent must resolve to WelcomeUI.
        assertEquals(WelcomeUI.class.getName(), launch.getComponent().getClassName());

        WelcomeUI ui = Robolectric.buildActivity(WelcomeUI.class, launch).setup().get();
        assertNotNull(TestSupport.findText(ui.findViewById(android.R.id.content), ui.getString(R.string.Global_AppName)));
    }

    @Test
    public void knownDeviceGetsItsUserBackAndReachesTheEntryModule() {
        // The device id set here is the value the visit check below looks for under "imei".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "860608978000001");
        // With type 1 this known device skips login; contrast the type-1 start in the next test,
        // which opens LoginUI.
        assertEquals(HomeUI.class.getName(), start(1).getComponent().getClassName());
        assertEquals("10001", prefs.getUserNewId());
        assertEquals("13800138000", prefs.getUserNewPhone());
        assertEquals("14", prefs.getString("ModuleId_PREFERENCE"));
        assertTrue("visit reported", Data.get().getJSONArray("visits").stream()
                .anyMatch(v -> "860608978000001".equals(((JSONObject) v).getString("imei"))));
    }

    @Test
    public void loginTypeOneRequiresLoginAndTypeTwoOffersItOnce() {
        Intent login = start(1);
        assertEquals(LoginUI.class.getName(), login.getComponent().getClassName());
        // The cancel label has a leading space. The boolean reads default to true, so a missing
        // extra fails the check instead of passing.
        assertEquals(" 取消", login.getStringExtra("BName"));
        assertFalse(login.getBooleanExtra("flag", true));
        assertFalse(login.getBooleanExtra("isCancle", true));
        assertFalse(login.getBooleanExtra("showbackextra", true));

        login = start(2);
        assertEquals(LoginUI.class.getName(), login.getComponent().getClassName());
        // Type 2 marks the login as skippable; a second start with type 2 goes straight to HomeUI,
        // so login is offered once.
        assertTrue(login.getBooleanExtra("flag", false));
        assertTrue(login.getBooleanExtra("isCancle", false));
        assertEquals(HomeUI.class.getName(), start(2).getComponent().getClassName());
    }

    @Test
    public void clientParamsAreStoredAndDecodedAccountsReachClientConfig() {
        // Type 0 opens no login; what is checked is what the launch stored.
        start(0);
        JSONObject p = client().getJSONObject("params");
        assertEquals(p.getString("RegToicpCMCC"), prefs.getRegToicpCMCC());
        assertEquals(p.getString("RegToicpTELECOM"), Constants.REGIST_SEND_MESSAGE_PHONENUM_NOTCMCC);
        assertEquals(p.getString("HTTPPollTimeRule"), prefs.getString("HttpPullTimeRule_PREFERENCE"));
        assertEquals(System.getProperty("f3.server"), prefs.getString("CentralServer_PREFERENCE"));
        assertEquals(2, prefs.getUserRegistType());
        assertEquals(10, prefs.getUserRegistStatus());
        assertEquals(Engine.getVersionCode(app), prefs.getVersionCode());

        // Each account string from the params equals its ClientConfig parts joined with "|", such
        // as key|secret|callback for Sina and key|secret for the other two.
        assertEquals(p.getString("SinaWeiBoDeveloperAccount"), ClientConfig.SINA_WEIBO_KEY + "|"
                + ClientConfig.SINA_WEIBO_SECRET + "|" + ClientConfig.SINA_WEIBO_CALLBACK_URL);
        assertEquals(p.getString("TWeiBoDeveloperAccount"), ClientConfig.TENCENT_WEIBO_CONSUME_KEY + "|" + ClientConfig.TENCENT_WEIBO_CONSUME_SECRET);
        assertEquals(p.getString("QQDeveloperAccount"), ClientConfig.QQZONE_CONSUME_KEY + "|" + ClientConfig.QQZONE_CONSUME_SECRET);
        assertEquals("wx608978f3a1b2c3d4", ClientConfig.WEIXIN_APP_ID);
        assertEquals("f3UsHdpu585796Zok", ClientConfig.BAIDU_PUSH_API_KEY);
        // Starting push records its key in these shared preferences, so the key read back shows
        // push was started with it.
        assertEquals("push started with the key", "f3UsHdpu585796Zok",
                app.getSharedPreferences("baidu_push_standin", 0).getString("api_key", null));
        // The QQ key is set later than the others, so it is waited for rather than asserted at
        // once.
        TestSupport.waitUntil("the OAuth app keys", () -> "1104608978".equals(ClientConfig.QQ_API_KEY));
    }

    /**
     * Starts a device set up before (no client params fetched) against a server whose parameter
     * reply is body and whose other calls fail; returns the screen opened.
     */
    private Intent startWithParamsReply(String body) throws IOException {
        // Stores the current IMSI, registration status 10 and the current version code, the same
        // values the params test finds after a first launch.
        prefs.setSIMId(Engine.getMe(app).getImsi());
        prefs.setUserRegistStatus(10);
        prefs.setVersionCode(Engine.getVersionCode(app));
        // Port 0 lets the system pick a free port, read back below with getAddress.
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            boolean params = ex.getRequestURI().getPath().endsWith(Constants.USER_CENTRE_NEW_INTERFACE_FOR_ECPARAMS);
            // Only the params path answers 200 with body; every other path gets 404, and a length
            // of -1 sends no body.
            ex.sendResponseHeaders(params ? 200 : 404, params ? b.length : -1);
            if (params) ex.getResponseBody().write(b);
            ex.close();
        });
        bad.start();
        String real = System.getProperty("f3.server");
        // The app reads the server address from this property, so the launch goes to the local
        // server.
        System.setProperty("f3.server", "http://127.0.0.1:" + bad.getAddress().getPort() + "/");
        try {
            return start(0);
        } finally {
            System.setProperty("f3.server", real);
            // Runs again once the real address is restored, then the local server is stopped.
            Constants.InitValue(app);
            bad.stop(0);
        }
    }

    @Test
    public void unreadableOrInfolessParamsReplyStillLeadsOn() throws IOException {
        // Neither a reply that is not JSON nor one with status -1 keeps the splash from going on
        // to HomeUI.
        assertEquals(HomeUI.class.getName(), startWithParamsReply("<html>busy</html>").getComponent().getClassName());
        assertEquals(HomeUI.class.getName(), startWithParamsReply("{\"status\":-1}").getComponent().getClassName());
    }

    @Test
    public void changedSimIdResetsTheStoredUser() {
        prefs.setUserNewId("10002");
        prefs.setUserNewPhone("13900139000");
        // This stored SIM id differs from the device's IMSI, so the launch treats the stored user
        // as belonging to another SIM.
        prefs.setSIMId("460019876543210");
        prefs.setUserRegistStatus(10);
        prefs.setVersionCode(Engine.getVersionCode(app));
        // The user is cleared, so type 1 now asks for login; the SIM id is replaced with the
        // device's IMSI, and "none" is only the default for a missing value.
        assertEquals(LoginUI.class.getName(), start(1).getComponent().getClassName());
        assertEquals("", prefs.getUserNewId());
        assertEquals("", prefs.getUserNewPhone());
        assertEquals(Engine.getMe(app).getImsi(), prefs.getSIMId("none"));
    }
}
