/*
 * Runs the launch screen: it shows the welcome layout, reports the visit, fetches a sign-in key
 * and starts a chain of network calls whose end decides whether the user goes to the login page or
 * to a home module. The chain is autoLogin, then getNewECParams whatever the login reply, then
 * LoadingTask. After its background setup, LoadingTask sends MESSAGE_GOHOME or MESSAGE_GOREG to
 * the main-thread handler. Both messages end in DelayRunnable after a 500 ms delay; it reads the
 * isManualReg and isTypeAdvice values set earlier, starts the next activity and finishes this one.
 * The SMS registration path and the return from the settings screen reach the same end points.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evdazo.f3.android.corea.manager.AsyncUserThread;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.GetClientParams;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.InAutoLogin;
import com.evdazo.f3.android.corea.personalcentre.InLoginAuthorize;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.personalcentre.OutAutoLogin;
import com.evdazo.f3.android.module.ecc.HomeUI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.SmsUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec608978.android.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash activity built on UI that overrides the base class's initUIResource and initUIData hooks.
 * The preferences field created in initUIResource is read by the request callbacks, the loading
 * task and DelayRunnable.
 */
public class WelcomeUI extends UI {
    private PreferencesManager prefManager;
    /**
     * IMSI read in initUIData; LoadingTask compares it with the stored SIM id and resets user info
     * on a mismatch. It keeps its earlier value if that read throws.
     */
    String currentImsi = "";
    /**
     * Request code for the wireless settings screen opened from the MESSAGE_EXIT dialog;
     * onActivityResult does not check it.
     */
    public static final int REQUESTCODE_SETTING = 1;

    public WelcomeUI() {
        super();
    }

    // 注册
    private boolean isManualReg = false;// 是否手动注册
    /**
     * Values sent to handler: 0 and 1 end in DelayRunnable through gotoHome or gotoReg, 2 shows
     * the network-settings dialog, and 3 shows the registration choice dialog.
     */
    private final int MESSAGE_GOHOME = 0;// 直接进入主页面
    private final int MESSAGE_GOREG = 1;// 跳转到手机注册页面
    private final int MESSAGE_EXIT = 2;// 退出程序

    private final int MESSAGE_ALERTREG = 3;// 弹出注册提示框

    /**
     * Passed to LoginUI as both the flag and the isCancle extras; it is set false for forced
     * registration (login type 1) and true for the optional prompt or a manual choice.
     */
    private boolean isTypeAdvice = true;


    @Override
    public void initUIResource() {
        setContentView(R.layout.framework_welcome);
        prefManager = new PreferencesManager(this);
        // Sends the phone number stored by an earlier launch, because the autoLogin reply that may
        // update it has not arrived yet.
        updateVisitInfo();
        autoLogin();
        getShareKey();
        // 窗口使用 32 位像素格式
        getWindow().setFormat(PixelFormat.RGBA_8888);
        super.initUIResource();
    }

    @Override
    public void initUIData() {
        super.initUIData();
        // Sets up constants, the engine, the module map and the shell items, then reads the IMSI;
        // a throw at any step skips the steps after it and is only logged.
        try {
            // 初始化常量
            Constants.InitValue(this);
            // 初始化Engine
            Engine.init(this);
            // 初始化Module
            ModuleController.getModule(getApplicationContext());
            // 初始化ShellItem
            ShellController.getShellItemList(getApplicationContext());
            currentImsi = Engine.getMe(getApplicationContext()).getImsi();
        } catch (Exception e) {
            LogManager.logEx(e);
            e.printStackTrace();
        }
    }

    private void updateVisitInfo() {
        // Posted with a plain response handler, so the reply and any failure are ignored.
        ContentValues values = new ContentValues();
        values.put("ecid", "608978");
        values.put("msisdn", prefManager.getUserNewPhone());
        values.put("clienttype", "a");
        values.put("imei", Engine.getIMEI(WelcomeUI.this));
        values.put("ua", Engine.getUa());
        values.put("version", Engine.getVersionCode(WelcomeUI.this));
        ResponseJsonClient.post(Constants.UPDATEECCLIENTVISITINFO, values,
                false, new AsyncHttpResponseHandler());

    }

    // 获取服务器参数
    private void getNewECParams(Context context) {
        // Reads the registration type and msisdn type from the reply's info object and stores
        // them; optInt gives 0 for a missing key. A reply always starts LoadingTask, but a network
        // failure shows the error instead, so loading never begins on that path.
        final PreferencesManager prefManager = new PreferencesManager(context);

        ContentValues values = new ContentValues();
        values.put("ECID", "608978");
        ResponseJsonClient.post(ClientConfig.Global_ServerDomain
                        + Constants.USER_CENTRE_NEW_INTERFACE_FOR_ECPARAMS, values, false,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        try {
                            JSONObject reply = new JSONObject(content);
                            JSONObject info = reply
                                    .getJSONObject("info");
                            int registType = info.optInt("registtype");
                            int msisdnType = info.optInt("msisdntype");
                            prefManager.setUserLoginType(registType);
                            prefManager.setMsisdnType(msisdnType);
                            LogUtil.d("registType-->" + registType + "---msisdnType->" + msisdnType);
                            new LoadingTask().execute("");
                        } catch (JSONException e) {
                            // A reply without readable parameters keeps the stored ones.
                            e.printStackTrace();
                            new LoadingTask().execute("");
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // No retry here; the launch chain stops with the network error shown.
                        showNetError(R.string.global_failed_network);
                    }
                });
    }


    /**
     * Fetches sign-in app keys; of the three keys read, only a non-empty QQ key is copied into
     * ClientConfig.
     */
    private void getShareKey() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("ecid", "608978");
        LogUtil.d("UI--->LoginAuthorize url: " + Constants.USER_LOGIN_AUTHORIZE + " " + params.getQueryStringParams());
        httpUtils.send(HttpRequest.HttpMethod.GET, Constants.USER_LOGIN_AUTHORIZE, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo != null) {
                    LogUtil.d("UI--->LoginText onSuccess: " + responseInfo.result);
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(responseInfo.result);
                    // Uses the data only when status is not the string -1 and data is present and
                    // non-empty; otherwise the stored keys stay as they are.
                    if (!jsonObject.get("status").toString().equals("-1") && jsonObject.get("data") != null && !StringUtil.isNullOrEmpty(jsonObject.get("data").toString())) {
                        InLoginAuthorize authorize = JSON.parseObject(jsonObject.get("data").toString(), InLoginAuthorize.class);
                        if (authorize != null) {
                            LogUtil.d("UI--->LoginText jsonObject qqappkey: " + authorize.qqappkey + " webchatappkey: " + authorize.wechatappkey + " weiboappkey: " + authorize.weiboappkey);
                            if (!StringUtil.isNullOrEmpty(authorize.qqappkey)) {
                                ClientConfig.QQ_API_KEY = authorize.qqappkey;
                            }
                            if (!StringUtil.isNullOrEmpty(authorize.wechatappkey)) {
                            }
                            if (!StringUtil.isNullOrEmpty(authorize.weiboappkey)) {
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // Failure is only logged; nothing in the launch chain waits for this request.
                LogUtil.d("UI--->LoginText onFailure: " + e.getMessage() + "   msg:" + msg);
            }
        });
    }

    /**
     * Logs in by device IMEI. getNewECParams is called once whatever the outcome: from finally on
     * success, so even a reply that fails to parse continues the chain, or from onFailure.
     */
    protected void autoLogin() {
        InAutoLogin inAutoLogin = new InAutoLogin();
        inAutoLogin.setECID("608978");
        inAutoLogin.setIMEI(Engine.getIMEI(this));
        APIClient.post("app/app_terminal_login!autoLogin.action", inAutoLogin,
                new AsyncHttpResponseHandler() {

                    public void onStart() {
                        super.onStart();
                        // The loading view covers only this request; hideLoading runs in onFinish
                        // for success and failure alike.
                        showLoading();
                    }

                    ;

                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }

                    ;

                    public void onSuccess(int arg0, String arg1) {
                        super.onSuccess(arg0, arg1);
                        try {
                            OutAutoLogin out = JSON.parseObject(arg1, OutAutoLogin.class);
                            // Only status 0 stores the user id and phone; any other status keeps
                            // the stored identity, which LoadingTask later tests for emptiness.
                            if (out.getBean().getStatus() == 0) {
                                prefManager.setUserNewId(out.getBean().getUserId());
                                prefManager.setUserNewPhone(out.getBean().getMsisdn());
                            }
                        } catch (Exception e) {

                        } finally {
                            getNewECParams(WelcomeUI.this);
                        }
                    }

                    ;

                    public void onFailure(Throwable arg0, String arg1) {
                        super.onFailure(arg0, arg1);
                        getNewECParams(WelcomeUI.this);
                    }

                    ;
                });
    }

    @Override
    protected void onPostCreate(Bundle paramBundle) {
        // The broadcast is sent after the base onPostCreate, once for each creation of this
        // activity.
        super.onPostCreate(paramBundle);
        // 发送客户端已打开的广播
        sendBroadcast(new Intent(
                "com.evdazo.tt.ec608978.android.braodcast_action_open_client"));
    }

    /**
     * Runs only after getNewECParams has stored the server parameters, or kept the stored ones
     * when its reply could not be read, because the branch below reads the login type and msisdn
     * type. Its only output is a message to the main-thread handler, which always ends in either
     * the home page or the registration page.
     */
    public class LoadingTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... arg0) {
            try {
                // Checked before the registration status is read, so a reset here takes effect in
                // the checks that follow.
                if (currentImsi != null
                        && !prefManager.getSIMId("").equalsIgnoreCase(
                        currentImsi)) {
                    // 手机sim card 卡id 变化是，清除用户信息以便重新注册
                    prefManager.resetUserInfo();
                }

                // With status 0, the client parameter fetch and the user sync run on this
                // background thread. Status 10 is stored only when GetClientParams succeeds, so an
                // offline or failed launch enters this branch again next time.
                if (prefManager.getUserRegistStatus() == 0) {
                    // 初始化用户信息
                    if (Engine.hasInternet(WelcomeUI.this)) {
                        if (new GetClientParams(WelcomeUI.this).run()) {
                            // 设置 获取服务器数据通知
                            prefManager.setUserRegistStatus(10);
                            new AsyncUserThread(getApplicationContext(), true)
                                    .run();
                        }
                    }
                } else if (prefManager.getVersionCode() != Engine
                        .getVersionCode(WelcomeUI.this)) {
                    // 版本发生变化
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // On a version change the same work runs on a separate thread and the
                            // stored status is not changed, so the routing below does not wait for
                            // it.
                            if (new GetClientParams(WelcomeUI.this).run()) {
                                new AsyncUserThread(getApplicationContext(),
                                        true).run();
                            }
                        }
                    }).start();
                }
                // Read here, after the setup above, so the routing below and other screens see the
                // values stored by getNewECParams.
                Constants.loginType = prefManager.getUserLoginType();
                Constants.msisdnType = prefManager.getMsisdnType();
                // The push service starts only when an API key is configured.
                if (!TextUtils.isEmpty(ClientConfig.getBaiduPushApiKey())) {
                    PushManager.startWork(getApplicationContext(),
                            PushConstants.LOGIN_TYPE_API_KEY,
                            ClientConfig.getBaiduPushApiKey());
                }

                LogUtil.d("registType-->判断");
                // Example: login type 2 with no user id and the tip not yet shown sends
                // MESSAGE_GOREG and marks the tip as shown, so the same state goes home on the
                // next launch. Login type 1 with no user id sends registration every time.
                if (Constants.loginType == 1
                        && TextUtils.isEmpty(prefManager.getUserNewId())) {
                    // Written before the message is sent, so DelayRunnable, which runs later on
                    // the main thread, reads the new value.
                    isTypeAdvice = false;
                    handler.sendEmptyMessage(MESSAGE_GOREG);
                } else if (Constants.loginType == 2
                        && TextUtils.isEmpty(prefManager
                        .getUserNewId())
                        && !prefManager.getshowloadTipsStatue()) {//提示注册
                    isTypeAdvice = true;
                    handler.sendEmptyMessage(MESSAGE_GOREG);
                    prefManager.setShowLoadTipsStatue(true);
                }else{
                    handler.sendEmptyMessage(MESSAGE_GOHOME);
                }

                LogManager.deleteSysLog(null);
            } catch (Exception exception) {
                LogManager.logEx(exception);
                exception.printStackTrace();
                // Setup errors are logged and the user is sent home rather than left on this
                // screen.
                handler.sendEmptyMessage(MESSAGE_GOHOME);
            }
            return null;
        }

    }

    /**
     * Marks the route as home and posts DelayRunnable after 500 ms. The new Handler binds to the
     * calling thread's looper, and the calling thread is the main thread when this is reached from
     * the handler below.
     */
    protected void gotoHome() {
        isManualReg = false;
        Handler handler = new Handler();
        handler.postDelayed(new DelayRunnable(), 500);
    }


    /**
     * Created with the activity on the main thread, so messages sent from LoadingTask's worker
     * thread are handled there, where dialogs and activity starts must run.
     */
    Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MESSAGE_GOHOME:
                    gotoHome();
                    break;
                case MESSAGE_GOREG:
                    gotoReg();
                    break;
                case MESSAGE_ALERTREG: {
                    // The dialog text comes from preferences. Confirming tries SMS registration;
                    // the other button opens manual registration with isTypeAdvice true.
                    final String content = prefManager
                            .getString("MCRegistDescription_PREFERENCE");
                    new AlertDialog.Builder(WelcomeUI.this)
                            .setTitle("")
                            .setMessage(content)
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            smsRegister();
                                        }
                                    })
                            .setNegativeButton("手动注册",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            isTypeAdvice = true;
                                            gotoReg();
                                        }
                                    }).show();
                }
                break;
                case MESSAGE_EXIT:
                    // Offers the wireless settings screen, whose return reaches onActivityResult
                    // and opens the home module; Cancel closes the activity.
                    new AlertDialog.Builder(WelcomeUI.this)
                            .setTitle("")
                            .setMessage(
                                    getResources().getText(
                                            R.string.msg_asyn_server))
                            .setPositiveButton("设置",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            startActivityForResult(
                                                    new Intent(
                                                            Settings.ACTION_WIRELESS_SETTINGS),
                                                    REQUESTCODE_SETTING);
                                        }
                                    })
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            try {
                                                finish();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).show();
                    break;
            }
        }

        ;
    };


    // /短信注册
    public void smsRegister() {
        // This flag decides the final route. It stays false when nothing is sent, or, for
        // registration type 1, when the synchronous user sync reports failure.
        boolean registered = false;
        TelephonyManager telManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // 设置短信注册
        String registSendMessage = Constants.REGIST_SEND_MESSAGE_PHONENUM_CMCC;
        // The operator code picks the target number: two codes keep the default, while 46001 and
        // 46003 switch to their own constants. A null code or any other code also keeps the
        // default.
        String simOperator = telManager.getSimOperator();
        if (simOperator != null && !simOperator.equals("46000")
                && !simOperator.equals("46002")) {
            if (simOperator.equals("46001")) {// 联通
                registSendMessage = Constants.REGIST_SEND_MESSAGE_PHONENUM_UNICOM;
            } else if (simOperator.equals("46003")) {// 电信
                registSendMessage = Constants.REGIST_SEND_MESSAGE_PHONENUM_NOTCMCC;
            }
        }

        String versionCode = "" + Engine.getVersionCode(getApplicationContext());
        // Example: subscriber id S and version 12 give F3ZC-S-a-12-608978.
        String sendMessage = "F3ZC-" + telManager.getSubscriberId()
                + "-a-" + versionCode + "-608978";
        // The counter rises on every call, before the send is attempted, so failed sends are
        // counted too.
        prefManager
                .setRegistSMSTimes(prefManager.getRegistSMSTimes() + 1);
        int userRegistType = prefManager.getUserRegistType();
        // Nothing is sent when the target number is empty. In that case registered stays false and the
        // fallback below decides where to go.
        if (!registSendMessage.equalsIgnoreCase("")
                && SmsUtil.sendSMS(registSendMessage, sendMessage)) {
            prefManager
                    .setUserRegistStatus(20);
            // 触发用户注册信息下载线程
            if (userRegistType == 1) {
                // Registration type 1 waits for the user sync on the calling thread and uses its
                // result. Other types run the sync on a new thread and count the send alone as
                // success.
                registered = new AsyncUserThread(getApplicationContext()).run();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new AsyncUserThread(getApplicationContext()).run();
                    }
                }).start();
                registered = true;
            }
        }

        if (registered) {
            handler.sendEmptyMessage(MESSAGE_GOHOME);
        } else {// 短信发送失败或未尝试发送
            // Fallback: registration type 1 forces the login page with isTypeAdvice false, and
            // other types go home.
            if (prefManager.getUserRegistType() == 1) {
                isTypeAdvice = false;
                handler.sendEmptyMessage(MESSAGE_GOREG);
            } else
                handler.sendEmptyMessage(MESSAGE_GOHOME);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores the request and result codes: any return opens the module entry for the
        // configured shell id, or HomeUI when the module map has no matching key, and then
        // finishes.
        String moduleID = ShellController.getShellIDByShellConfig(WelcomeUI.this);
        String moduleEntryPath = HomeUI.class.getName();
        if (ModuleController.getModule(getApplicationContext()).containsKey(
                StringUtil.convertToInt(moduleID, ModuleController.MODULE_ECC))) {
            moduleEntryPath = ModuleController.getModule(getApplicationContext()).get(
                    StringUtil.convertToInt(moduleID, ModuleController.MODULE_ECC)).getModuleEnter();
        }
        Intent intent = new Intent();
        intent.setClassName(getApplicationContext(),
                moduleEntryPath);
        startActivity(intent);
        this.finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Final step of each delayed route: isManualReg chooses between LoginUI and the module entry,
     * and this activity then finishes.
     */
    private class DelayRunnable implements Runnable {
        @Override
        public void run() {
            Intent intent = new Intent();
            if (isManualReg) {// 手动注册
                intent.setClass(getApplicationContext(), LoginUI.class);
                intent.putExtra("BName", " 取消");
                // flag and isCancle both take isTypeAdvice, so the optional prompt differs from
                // forced registration only through these two extras.
                intent.putExtra("flag", isTypeAdvice);
                intent.putExtra("isCancle", isTypeAdvice);
                intent.putExtra("showbackextra", false);
            } else {// 直接进入主页
                String moduleEntryPath = HomeUI.class.getName();
                String shellId = ShellController.getShellIDByShellConfig(WelcomeUI.this);
                // Stores the shell id as the module id before resolving the entry. MODULE_ECC is
                // the fallback when the id is turned into an int key.
                prefManager.setModuleId(shellId);
                if (ModuleController.getModule(getApplicationContext())
                        .containsKey(StringUtil.convertToInt(shellId, ModuleController.MODULE_ECC))) {
                    moduleEntryPath = ModuleController.getModule(getApplicationContext())
                            .get(StringUtil.convertToInt(shellId, ModuleController.MODULE_ECC))
                            .getModuleEnter();
                }
                intent.setClassName(getApplicationContext(), moduleEntryPath);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * Same delayed route as gotoHome, but it sets isManualReg so that DelayRunnable opens LoginUI.
     */
    protected void gotoReg() {
        isManualReg = true;
        Handler handler = new Handler();
        handler.postDelayed(new DelayRunnable(), 500);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the user cannot leave while the launch chain runs; other keys go to
        // the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
