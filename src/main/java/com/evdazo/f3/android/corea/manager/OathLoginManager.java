/*
 * Runs third-party sign-in through QQ, WeChat or Sina Weibo, then registers the resulting profile
 * with the app server. Each entry point records the login type and calls OnOathLoginStart. SDK or
 * HTTP callbacks then gather an open ID, nickname and avatar and hand them to oathLogin, which
 * posts them with device details and stores the user ID the server returns. Results reach the
 * OathLoginListern given at construction, tagged with the shared loginType field, so one flow
 * should finish before another starts. A static writeLogFile appends text to a per-day file under
 * a class-wide lock.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.InLogin;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.share.sinaweibo.AccessTokenKeeper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 *
 * <p>Title: OathLoginManager</p>
 * <p>Description: 管理qq登录 ，微信登录 ， 微博登录</p>
 */
public class OathLoginManager {
    /**
     * These tags are what callers pass as type, and the callbacks echo them back; only
     * QQ_OATH_LOGIN is compared inside this class.
     */
    public static String WECHAT_OATH_LOGIN = "wechat_oath_login";
    public static String SINA_OATH_LOGIN = "sina_oath_login";
    public static String QQ_OATH_LOGIN = "qq_oath_login";

    /**
     * Set by whichever entry point ran last and read by every callback, so starting a second login
     * overwrites the tag reported for the first.
     */
    private String loginType;
    private Activity activity;
    private Context mContext;
    private PreferencesManager manager;
    private SsoHandler mSsoHandler;
    private OathLoginListern oathLoginListern;

    private Tencent mTencent;
    private UserInfo mInfo;

    private Oauth2AccessToken mAccessToken;


    public OathLoginManager(Context context, OathLoginListern oathLoginListern) {
        mContext = context;
        // The context must be an Activity, because the QQ login is launched from it; any other
        // Context throws ClassCastException here.
        activity = (Activity) context;
        manager = new PreferencesManager(mContext);
        this.oathLoginListern = oathLoginListern;

    }

    public void qqLogin(String type, String qqKey) {
        loginType = type;
        mTencent = Tencent.createInstance(qqKey, mContext);
        if (mTencent != null) {
            oathLoginListern.OnOathLoginStart();
            // The result arrives at loginListener, which continues with updateUserInfo.
            mTencent.login(activity, "all", loginListener);
        }
    }

    /**
     * Reads only openid from the login reply; the nickname and avatar come later from
     * updateUserInfo.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            LogUtil.d("UI--->qq message: " + values.toString());
            String openId = JSON.parseObject(values.toString()).getString("openid");
            updateUserInfo(openId);
        }
    };

    public void weChatLogin(String type, String wxKey) {
        loginType = type;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxKey, true);
        api.registerApp(wxKey);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "WeChatLogin";
        // Only sends the authorization request. The flow continues when WeChatLoginRequest is
        // called with the resulting code.
        api.sendReq(req);
        // Unlike qqLogin, the start callback fires after the request is sent and does not depend
        // on any check.
        oathLoginListern.OnOathLoginStart();
    }

    /**
     * 微博登录
     *
     * @param type
     * @param ssoHandler
     */
    public void sinaLogin(String type, SsoHandler ssoHandler) {
        loginType = type;
        ssoHandler.authorizeClientSso(new AuthListener());
        oathLoginListern.OnOathLoginStart();
    }

    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            String token = mAccessToken.getToken();
            String uid = mAccessToken.getUid();
            // The token is persisted only when its session is valid, but the profile request below
            // runs either way.
            if (mAccessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
            }
            requestSinaLoginInfo(token, uid);
        }

        @Override
        public void onCancel() {
            oathLoginListern.OnOathLoginFailure(SINA_OATH_LOGIN, "");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            oathLoginListern.OnOathLoginFailure(SINA_OATH_LOGIN, "");
        }

    }

    /**
     * 请求新浪登录信息
     *
     * @param token
     */
    private void requestSinaLoginInfo(final String token, final String uid) {
        HttpUtils http2 = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("source", "");
        params.addQueryStringParameter("access_token", token);
        params.addQueryStringParameter("uid", uid);
        String serverUrl = ClientConfig.server("https://api.weibo.com/") + "2/users/show.json";
        http2.send(HttpRequest.HttpMethod.GET, serverUrl, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(responseInfo.result.toString());
                // Sina profiles are registered with platform type "8", using the id and
                // profile_image_url fields.
                oathLogin("8", jsonObject.getString("profile_image_url"), jsonObject.getString("id"), jsonObject.getString("name"));
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.d("UI--->deleteShopData onFailure: " + error.getMessage());
                oathLoginListern.OnOathLoginFailure(loginType, "");
            }
        });
    }

    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

            // A null reply returns here without calling either the success or the failure path.
            if (null == response) {
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            // An empty JSON object is treated like null and also ends here silently.
            if (null != jsonResponse && jsonResponse.length() == 0) {
                return;
            }
            doComplete((JSONObject) response);
        }

        /**
         * Does nothing by default; loginListener overrides it to carry the flow forward.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            oathLoginListern.OnOathLoginFailure(loginType, "");
        }

        @Override
        public void onCancel() {
            oathLoginListern.OnOathLoginFailure(loginType, "");
        }
    }

    private void updateUserInfo(final String openid) {
        LogUtil.d("UI--->updateUserInfo: ");
        // Without a created Tencent instance holding a valid session, this method does nothing and
        // neither callback fires.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {
                    LogUtil.d("UI--->updateUserInfo onError: " + e.errorMessage);
                    oathLoginListern.OnOathLoginFailure(loginType, "");
                }

                @Override
                public void onComplete(final Object response) {
                    LogUtil.d("UI--->updateUserInfo onComplete: " + response.toString());
                    Message msg = new Message();

                    msg.obj = response;
                    msg.what = 0;
                    // The profile is parsed and posted on a new thread rather than on the SDK
                    // callback thread.
                    new Thread() {

                        @Override
                        public void run() {
                            JSONObject json = (JSONObject) response;
                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response.toString());
                            // QQ uses platform type "7". The openid passed in from the login reply
                            // is used, not one from the profile.
                            oathLogin("7",jsonObject.getString("figureurl_qq_2"),openid,jsonObject.getString("nickname"));
                        }

                        ;
                    }.start();
                }

                @Override
                public void onCancel() {
                    LogUtil.d("UI--->updateUserInfo onCancel: ");
                    oathLoginListern.OnOathLoginFailure(loginType, "");
                }
            };
            mInfo = new UserInfo(mContext, mTencent.getQQToken());
            mInfo.getUserInfo(listener);

        }
    }

    /**
     * 微信登录请求
     */
    public void WeChatLoginRequest(String code, String weixinid, String secrt) {
        HttpUtils http2 = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("appid", weixinid);
        params.addQueryStringParameter("secret", secrt);
        params.addQueryStringParameter("code", code);
        params.addQueryStringParameter("grant_type", "authorization_code");
        String serverUrl = ClientConfig.server("https://api.weixin.qq.com/") + "sns/oauth2/access_token";
        http2.send(HttpRequest.HttpMethod.GET, serverUrl, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(responseInfo.result.toString());
                // Continues only when the reply contains an access_token; otherwise the flow stops
                // here.
                if (!StringUtil.isNullOrEmpty(jsonObject.getString("access_token"))){
                    WeChatrequestLoginInfo(jsonObject.get("access_token").toString(),jsonObject.get("openid").toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.d("UI--->deleteShopData onFailure: " + error.getMessage());
            }
        });
    }

    /**
     * 请求微信登录信息
     *
     * @param token
     */
    private void WeChatrequestLoginInfo(String token, final String openid) {
        HttpUtils http2 = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("access_token", token);
        params.addQueryStringParameter("openid", openid);
        String serverUrl = ClientConfig.server("https://api.weixin.qq.com/") + "sns/userinfo";
        http2.send(HttpRequest.HttpMethod.GET, serverUrl, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(responseInfo.result.toString());
                // WeChat uses platform type "6", with headimgurl as the avatar.
                oathLogin("6", jsonObject.getString("headimgurl"), jsonObject.getString("openid"), jsonObject.getString("nickname"));
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    private void oathLogin(String platformType,String picUrl,String openId,String userName){
        InLogin login = new InLogin();
        login.setECID("608978");
        login.setIMEI(Engine.getIMEI(mContext));
        login.setPlatform(5);
        login.setClientType("a");
        login.setUA(Engine.getUa());
        login.setVersion(Engine.getVersionCode(mContext));
        login.setPlatformType(platformType);
        login.setAvatar(picUrl);
        login.setOpenId(openId);
        login.setNickName(userName);
        // Sends the stored user ID, which the success handler below overwrites with the one the
        // server returns.
        login.setUserId(manager.getUserNewId());
        APIClient.post("app/app_terminal_login!oathLogin.action", login, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // The reply's data field holds JSON as a string, so it is parsed a second time. A
                // missing data field leaves jsonObject null, and the stored ID stays as it was.
                com.alibaba.fastjson.JSONObject  jsonObject=JSON.parseObject(JSON.parseObject(content).getString("data"));
                if (jsonObject!=null){
                    String userId=jsonObject.getString("UserId");
                    LogUtil.d("UI--->oathLogin userId: "+userId+"userName: "+jsonObject.getString("UserName"));
                    manager.setUserNewId(userId);
                }

                if (loginType.equals(QQ_OATH_LOGIN)){
                    // Clearing mTencent makes a later updateUserInfo do nothing until qqLogin
                    // creates a new instance.
                    mTencent=null;
                }

                oathLoginListern.OnOathLoginSuccess(loginType, "");
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                oathLoginListern.OnOathLoginFailure(loginType, "");
            }
        });
    }

    /**
     * Static, so every caller of writeLogFile serializes on the same object.
     */
    private static Object filelock = "filelock";
    private static String logDir = Constants.TT_ROOT + "log" + File.separator;
    public static void writeLogFile(String text) {
        synchronized (filelock) {
            try {
                String logfile = logDir + getLogFileName(null);

                FileUtils.createDirs(logDir, true);

                File file = new File(logfile);
                if (!file.exists())
                    file.createNewFile();

                // 日志文件小于 2MB 时才追加
                if (file.exists() && file.length() < (1 << 21)) {
                    try (FileOutputStream fs = new FileOutputStream(logfile, true)) {
                        // Appends the text plus CRLF, encoded with the platform default charset.
                        fs.write((text + "\r\n").getBytes());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private static String getLogFileName(Date date) {
        if (date == null)
            date = new Date(System.currentTimeMillis());

        // The date is formatted as yyyy-MM-dd and placed between the sys_login prefix and the .log
        // extension, so each calendar day gets its own file.
        return "sys_login" + new SimpleDateFormat("yyyy-MM-dd").format(date) + ".log";
    }
}
