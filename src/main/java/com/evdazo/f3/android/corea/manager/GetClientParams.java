/*
 * Fetches client configuration from the central interface server and stores it on the device.
 * run() makes up to two attempts, and each one calls async(). async() sends device and version
 * fields and parses the XML reply through an anonymous Response, whose parseXML writes server
 * addresses, registration type and poll rule into this object's fields as a side effect. When the
 * reply reports success, run copies those fields into PreferencesManager, calls
 * Constants.InitValue and sends a settings-changed broadcast. Share-platform credentials in the
 * same reply are decrypted and written straight into ClientConfig static fields, and the startup
 * update-check flag goes to the preferences manager held since construction.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.SecurityUtil;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;

import org.w3c.dom.Document;

/**
 * 获取特征值管理类.
 */
public class GetClientParams {
    public Object lock = "lock";

    private Context context;
    private Response response;
    /**
     * Number of attempts run makes. Each failed reply is followed by a 5-second pause, so two
     * failed replies cost about 10 seconds plus request time.
     */
    private static final int tryCount = 2;
    private String Imsi;

    /**
     * Used by parseXML only for the update-check flag; run writes everything else through a
     * separate PreferencesManager it creates itself.
     */
    private PreferencesManager appPreferenceManager;
    /**
     * Written by parseXML during async() and read by run right after it returns; 1 is the fallback
     * passed to convertToInt for the MCRegistType node.
     */
    private int mcRegistType;
    private String centralServer;
    private String httpMainServer;
    private String udpMainServer;
    /**
     * Kept as text as split from UdpServer; run converts it with -1 as the fallback.
     */
    private String udpMainServerPort;
    private String regToicpCMCC;
    private String regToicpUNICOM;
    private String RegToicpTELECOM;
    private String httpPollTimeRule;

    /**
     * Instantiates a new gets the client params.
     *
     * @param context
     *            the context
     */
    public GetClientParams(Context context) {
        this.context = context;
        appPreferenceManager = new PreferencesManager(context);
    }

    /**
     * 运行获取特征值接口.
     *
     * @return 返回true,获取特征值成功,否则失败
     */
    public boolean run() {

        boolean result = false;
        Imsi = Engine.getMe(context).getImsi();


        // An IMSI that is null or empty both lead to the IMEI being used instead.
        if(Imsi==null||Imsi.equalsIgnoreCase("")){

            Imsi=Engine.getMe(context).getImei();
        }
        PreferencesManager pm = new PreferencesManager(context);
        // Stops at the first successful reply. An exception is logged and the loop moves straight
        // to the next attempt, skipping the pause.
        for (int tryindex = 0; tryindex < tryCount; tryindex++) {
            try {

                // async() fills the server fields before it returns, so they may only be read
                // after this call.
                response = async();

                // Fields are copied only on success; after a failed reply they still hold whatever
                // an earlier parse left in them.
                if (response != null && response.isResult() ) {

                    pm.setCentralServer(centralServer);
                    pm.setHttpMainServer(httpMainServer);
                    pm.setUDPMainServer(udpMainServer);
                    pm.setUDPMainServerPort(StringUtil.convertToInt(udpMainServerPort, -1));
                    pm.setRegToicpCMCC(regToicpCMCC);
                    pm.setRegToicpUNICOM(regToicpUNICOM);
                    pm.setRegToicpTELECOM(RegToicpTELECOM);
                    pm.setHttpPullTimeRule(httpPollTimeRule);
                    pm.setUserRegistType(mcRegistType);

                    // Called only after every preference above is written, so anything InitValue
                    // reads from them sees the new values.
                    Constants.InitValue(context);

                    // Sent last, after preferences and Constants are updated, so receivers observe
                    // the complete new settings.
                    context.sendBroadcast(new Intent("com.evdazo.tt.ec608978.BROADCAST_SETTING_CHANGED"));
                    result = true;
                    break;
                } else {
                    LogManager.d("同步服务信息失败:" + response.getNotice());

                    // The pause follows only a non-success reply, not an exception.
                    Thread.sleep(5000);
                }

            } catch (Exception e) {
                LogManager.logEx(e);
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 异步调用接口.
     *
     * @return response
     */
    private Response async() {
        // parseXML assigns its values to the outer instance's fields instead of returning them in
        // the Response; run relies on that shared state.
        Response res = new Response() {
            @Override
            public Response parseXML(Document doc) {
                Response response = new Response();
                try {
                    // 获取基本的属性子节点(状态码/通知信息/Logo文件名/是否需要清理增值业务缓存数据).
                    this.getDefaultNode(doc, response);

                    // Without a success status only the default nodes are read, and every outer
                    // field keeps its previous value.
                    if (response.isResult()) {
                        Log.d("getclientParams", "ecid==" + "YOUR_KEY");
                        mcRegistType = StringUtil.convertToInt(this.getNodeByTagName(doc, "MCRegistType"), 1);
                        System.out.println("mcRegistType---" + mcRegistType);

                        centralServer = this.getNodeByTagName(doc, "CentralServer");


                        httpMainServer = this.getNodeByTagName(doc, "ModuleServer");

                        String udpMainServerStr = this.getNodeByTagName(doc, "UdpServer");

                        // UdpServer 格式为 host:port
                        if (!"".equalsIgnoreCase(udpMainServerStr) && udpMainServerStr.contains(":")) {
                            // Splits at the first colon: "host:9000" gives host "host" and port
                            // "9000", while "a:b:c" gives port "b:c". Without a colon, both fields
                            // keep their previous values.
                            udpMainServer = udpMainServerStr.substring(0, udpMainServerStr.indexOf(":"));
                            udpMainServerPort = udpMainServerStr.substring(udpMainServerStr.indexOf(":") + 1);
                        }

                        regToicpCMCC = this.getNodeByTagName(doc, "RegToicpCMCC");

                        regToicpUNICOM = this.getNodeByTagName(doc, "RegToicpUNICOM");

                        RegToicpTELECOM = this.getNodeByTagName(doc, "RegToicpTELECOM");

                        httpPollTimeRule = this.getNodeByTagName(doc, "HTTPPollTimeRule");
                        // 获取新浪分享的密钥和回调地址
                        String sinaWeiBoDeveloperAccount = this.getNodeByTagName(doc, "SinaWeiBoDeveloperAccount");
                        // Each account node is decrypted only when it is non-empty. Empty ones
                        // pass through unchanged and initShareKeyAndCallBackUrl skips them.
                        if (!TextUtils.isEmpty(sinaWeiBoDeveloperAccount)) {
                            sinaWeiBoDeveloperAccount = SecurityUtil.desDecrypt(sinaWeiBoDeveloperAccount, "YOUR_KEY");
                            Log.d("ii", "sinaWeiBoDeveloperAccount decrypted");
                        }
                        String tWeiBoDeveloperAccount = this.getNodeByTagName(doc, "TWeiBoDeveloperAccount");
                        if (!TextUtils.isEmpty(tWeiBoDeveloperAccount)) {
                            tWeiBoDeveloperAccount = SecurityUtil.desDecrypt(tWeiBoDeveloperAccount, "YOUR_KEY");
                            Log.d("ii", "tWeiBoDeveloperAccount decrypted");
                        }
                        String qqDeveloperAccount = this.getNodeByTagName(doc, "QQDeveloperAccount");
                        if (!TextUtils.isEmpty(qqDeveloperAccount)) {
                            qqDeveloperAccount = SecurityUtil.desDecrypt(qqDeveloperAccount, "YOUR_KEY");
                            Log.d("ii", "qQDeveloperAccount decrypted");
                        }
                        String wxDeveloperAccount = this.getNodeByTagName(doc, "WeiXinDeveloperAccount");
                        if (!TextUtils.isEmpty(wxDeveloperAccount)) {
                            wxDeveloperAccount = SecurityUtil.desDecrypt(wxDeveloperAccount, "YOUR_KEY");
                            Log.d("ii", "wxDeveloperAccount decrypted");
                        }
                        String baiduDeveloperAccount = this.getNodeByTagName(doc, "BaiduDeveloperAccount");
                        if (!TextUtils.isEmpty(baiduDeveloperAccount)) {
                            baiduDeveloperAccount = SecurityUtil.desDecrypt(baiduDeveloperAccount, "YOUR_KEY");
                            Log.d("baiduDeveloperAccount", "baiduDeveloperAccount decrypted");
                        }
                        initShareKeyAndCallBackUrl(sinaWeiBoDeveloperAccount, tWeiBoDeveloperAccount, qqDeveloperAccount, wxDeveloperAccount, baiduDeveloperAccount);
                        // 是否在启动应用程序的时候自动检测新版本的更新
                        String who_update = getNodeByTagName(doc, "StartUpCheckUpdate");
                        if (who_update != null) {
                            LogUtil.d("UI--->check StartUpCheckUpdate: "+who_update);
                            if (!("").equals(who_update)) {
                                // Integer.valueOf throws on non-numeric text; the catch below then
                                // ends parsing and the response is still returned.
                                appPreferenceManager.setCheckUpdateWhether(Integer.valueOf(who_update));
                            }
                        }

                    }
                } catch (Exception e) {
                    // Any exception here, such as from a short account split or a bad update flag,
                    // stops the remaining parsing. The response keeps the status set by
                    // getDefaultNode, so run can still treat the reply as a success.
                    LogManager.logEx(e);
                }

                return response;
            }

        };

        ContentValues parameterMap = new ContentValues();
        parameterMap.put("IMEI", Constants.imei);
        parameterMap.put("ECID", "608978");
        parameterMap.put("Platform", "a");
        parameterMap.put("Msisdn", Constants.userId);
        parameterMap.put("Version", Engine.getVersionCode(context));
        parameterMap.put("UA", Engine.getUa());

        try {
            // If execute throws, res is still the unexecuted anonymous instance and is returned
            // unchanged.
            res = res.execute(Constants.getCentralInterfaceServer(context) + Constants.INTERFACE_GET_CLIENTPARAM, parameterMap, 15000);
        } catch (Exception e) {
            LogManager.logEx(e);
        }

        return res;

    }

    /**
     * <p>Title: initShareKeyAndCallBackUrl</p>
     * <p>Description: 设置分享平台的key 和 密钥</p>
     *
     * @param sinaWeiBoDeveloperAccount
     */
    private void initShareKeyAndCallBackUrl(String sinaWeiBoDeveloperAccount, String tWeiBoDeveloperAccount,
                                            String qqDeveloperAccount, String wxDeveloperAccount, String baiduDeveloperAccount) {
        // 设置新浪回调地址 sinaWeiBoDeveloperAccount : xxxxx|yyyyyy|callbackurl
        if (!TextUtils.isEmpty(sinaWeiBoDeveloperAccount)) {
            // Expects key|secret|callback in that order. Fewer than three fields makes the
            // indexing throw, and parseXML's catch absorbs it.
            String[] sinaarray = sinaWeiBoDeveloperAccount.split("\\|");
            ClientConfig.SINA_WEIBO_CALLBACK_URL = sinaarray[2];
            ClientConfig.SINA_WEIBO_KEY = sinaarray[0];
            ClientConfig.SINA_WEIBO_SECRET = sinaarray[1];
        }
        // 设置腾讯微博的回调地址和密钥
        if (!TextUtils.isEmpty(tWeiBoDeveloperAccount)) {
            String[] tweibo = tWeiBoDeveloperAccount.split("\\|");
            // Set to the four-character string "null", not to a null reference.
            ClientConfig.TENCENT_WEIBO_AUTH_CALLBACK = "null";
            ClientConfig.TENCENT_WEIBO_CONSUME_KEY = tweibo[0];
            ClientConfig.TENCENT_WEIBO_CONSUME_SECRET = tweibo[1];

        }

        if (!TextUtils.isEmpty(qqDeveloperAccount)) {
            String[] qqkey = qqDeveloperAccount.split("\\|");
            ClientConfig.QQZONE_CONSUME_KEY = qqkey[0];
            ClientConfig.QQZONE_CONSUME_SECRET = qqkey[1];
        }
        if (!TextUtils.isEmpty(wxDeveloperAccount)) {
            // Only the first field of the value is used.
            ClientConfig.WEIXIN_APP_ID = wxDeveloperAccount.split("\\|")[0];
            LogManager.d("ClientConfig.WEIXIN_APP_ID  =" + ClientConfig.WEIXIN_APP_ID);
        }

        if (!TextUtils.isEmpty(baiduDeveloperAccount)) {
            String[] baiduarray = baiduDeveloperAccount.split("\\|");
            // A value made only of separators, such as "|", splits to an empty array, so this
            // guard keeps index 0 from throwing.
            if (baiduarray.length > 0) {
                ClientConfig.BAIDU_PUSH_API_KEY = baiduarray[0];
            }
            LogManager.d("ClientConfig.BAIDU_PUSH_API_KEY = " + ClientConfig.BAIDU_PUSH_API_KEY);
        }
    }

}
