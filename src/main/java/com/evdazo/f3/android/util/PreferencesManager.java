package com.evdazo.f3.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置(SharedPreferences)管理. 所有配置存放在同一个文件中, 键名以 "_PREFERENCE" 结尾;
 * 个人中心的缓存按用户 id 区分.
 */
public class PreferencesManager {

    /** 配置文件名 */
    public static final String PREFERENCES_NAME = "com.evdazo.f3.ec608978.android_preferences";

    private static final String USER_NEW_ID = "UserNewId_PREFERENCE";
    private static final String USER_NEW_PHONE = "UserNewPhone_PREFERENCE";
    private static final String USER_NEW_PASSWORD = "UserNewPassword_PREFERENCE";
    private static final String CENTRAL_SERVER = "CentralServer_PREFERENCE";
    private static final String HTTP_MAIN_SERVER = "HttpMainServer_PREFERENCE";
    private static final String UDP_MAIN_SERVER = "UDPMainServer_PREFERENCE";
    private static final String UDP_MAIN_SERVER_PORT = "UDPMainServerPort_PREFERENCE";
    private static final String REG_TOICP_CMCC = "RegToicpCMCC_PREFERENCE";
    private static final String REG_TOICP_UNICOM = "RegToicpUNICOM_PREFERENCE";
    private static final String REG_TOICP_TELECOM = "RegToicpTELECOM_PREFERENCE";
    private static final String HTTP_PULL_TIME_RULE = "HttpPullTimeRule_PREFERENCE";
    private static final String USER_REGIST_TYPE = "MCRegistType_PREFERENCE";
    private static final String CHECK_UPDATE_WHETHER = "CheckUpdateWhether_PREFERENCE";
    private static final String SHOW_PROTOCOL = "ShowProtocol_PREFERENCE";
    private static final String USER_LOGIN_TYPE = "UserLoginType_PREFERENCE";
    private static final String MSISDN_TYPE = "MsisdnType_PREFERENCE";
    private static final String SIM_ID = "SIMId_PREFERENCE";
    private static final String USER_REGIST_STATUS = "UserRegistStatus_PREFERENCE";
    private static final String VERSION_CODE = "VersionCode_PREFERENCE";
    private static final String SHOW_LOAD_TIPS = "ShowLoadTipsStatue_PREFERENCE";
    private static final String REGIST_SMS_TIMES = "RegistSMSTimes_PREFERENCE";
    private static final String MODULE_ID = "ModuleId_PREFERENCE";
    private static final String BAIDU_PUSH_USER_ID = "BaiduPushUserId_PREFERENCE";
    private static final String BAIDU_PUSH_CHANNEL_ID = "BaiduPushChannelId_PREFERENCE";
    private static final String WEIXIN_SHARE = "WeiXinShareStatue_PREFERENCE";
    private static final String WEIXIN_CIRCLE_SHARE = "WeiXinCircleShareStatue_PREFERENCE";
    private static final String MSG_SHARE = "MsgShareStatue_PREFERENCE";
    private static final String OLD_USER_TIPS = "OldUserTips_PREFERENCE";
    private static final String CUR_WECHAT_TYPE = "CurWeChatType_PREFERENCE";

    // 个人中心缓存, 键名后接用户 id
    private static final String USER_HEAD_PHOTO_URL = "UserHeadPhotourl_PREFERENCE_";
    private static final String USER_CENTRE_SIGN_IN = "UserCentreSignIn_PREFERENCE_";
    private static final String USER_CENTRE_NAME = "UserCentreName_PREFERENCE_";
    private static final String USER_CENTRE_SEX = "UserCentreSex_PREFERENCE_";
    private static final String USER_CENTRE_SIGN_TIP = "UserCentreSignTip_PREFERENCE_";
    private static final String USER_CENTRE_UPDATE_TIP = "UserCentreUpdateTip_PREFERENCE_";
    private static final String USER_CENTRE_POINT = "UserCentrePoint_PREFERENCE_";

    private final SharedPreferences preferences;

    public PreferencesManager(Context context) {
        Context appContext = context.getApplicationContext();
        preferences = (appContext != null ? appContext : context)
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String userKey(String prefix, String userId) {
        return prefix + (userId == null ? "" : userId);
    }

    private void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    private void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    private void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    // ---------------------------------------------------------------- 通用

    /** 读取字符串配置, 不存在时返回 "" */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void savePreference(String key, int value) {
        putInt(key, value);
    }

    // ---------------------------------------------------------------- 用户

    /** 当前登录用户 id, 未登录时为 "" */
    public String getUserNewId() {
        return preferences.getString(USER_NEW_ID, "");
    }

    public void setUserNewId(String userId) {
        putString(USER_NEW_ID, userId == null ? "" : userId);
    }

    /** 当前用户手机号, 未知时为 "" */
    public String getUserNewPhone() {
        return preferences.getString(USER_NEW_PHONE, "");
    }

    public void setUserNewPhone(String phone) {
        putString(USER_NEW_PHONE, phone == null ? "" : phone);
    }

    public void setUserNewPassword(String password) {
        putString(USER_NEW_PASSWORD, password == null ? "" : password);
    }

    /**
     * 清除用户信息(手机卡变化时调用): 登录信息清空, 注册状态回到 0 以便重新同步用户信息, 登录提示可再次显示.
     */
    public void resetUserInfo() {
        preferences.edit()
                .putString(USER_NEW_ID, "")
                .putString(USER_NEW_PHONE, "")
                .putString(USER_NEW_PASSWORD, "")
                .putInt(USER_REGIST_STATUS, 0)
                .putBoolean(SHOW_LOAD_TIPS, false)
                .commit();
    }

    /** 手机卡标识(IMSI), 由用户信息同步保存 */
    public String getSIMId(String defValue) {
        return preferences.getString(SIM_ID, defValue);
    }

    public void setSIMId(String simId) {
        putString(SIM_ID, simId == null ? "" : simId);
    }

    /** 用户注册状态: 0 未同步, 10 已获取客户端参数, 20 已短信注册 */
    public int getUserRegistStatus() {
        return preferences.getInt(USER_REGIST_STATUS, 0);
    }

    public void setUserRegistStatus(int status) {
        putInt(USER_REGIST_STATUS, status);
    }

    /** 上次同步用户信息时的客户端版本号 */
    public int getVersionCode() {
        return preferences.getInt(VERSION_CODE, 0);
    }

    public void setVersionCode(int versionCode) {
        putInt(VERSION_CODE, versionCode);
    }

    /** 是否已显示过登录提示 */
    public boolean getshowloadTipsStatue() {
        return preferences.getBoolean(SHOW_LOAD_TIPS, false);
    }

    public void setShowLoadTipsStatue(boolean shown) {
        putBoolean(SHOW_LOAD_TIPS, shown);
    }

    public int getRegistSMSTimes() {
        return preferences.getInt(REGIST_SMS_TIMES, 0);
    }

    public void setRegistSMSTimes(int times) {
        putInt(REGIST_SMS_TIMES, times);
    }

    /** 登录方式: 1 必须登录, 2 提示一次 */
    public int getUserLoginType() {
        return preferences.getInt(USER_LOGIN_TYPE, 0);
    }

    public void setUserLoginType(int type) {
        putInt(USER_LOGIN_TYPE, type);
    }

    public int getMsisdnType() {
        return preferences.getInt(MSISDN_TYPE, 0);
    }

    public void setMsisdnType(int type) {
        putInt(MSISDN_TYPE, type);
    }

    public void setModuleId(String moduleId) {
        putString(MODULE_ID, moduleId == null ? "" : moduleId);
    }

    // ---------------------------------------------------------------- 客户端参数

    public void setCentralServer(String server) {
        putString(CENTRAL_SERVER, server);
    }

    public void setHttpMainServer(String server) {
        putString(HTTP_MAIN_SERVER, server);
    }

    public void setUDPMainServer(String server) {
        putString(UDP_MAIN_SERVER, server);
    }

    public void setUDPMainServerPort(int port) {
        putInt(UDP_MAIN_SERVER_PORT, port);
    }

    /** 移动短信注册号码 */
    public String getRegToicpCMCC() {
        return preferences.getString(REG_TOICP_CMCC, "");
    }

    public void setRegToicpCMCC(String number) {
        putString(REG_TOICP_CMCC, number);
    }

    /** 联通短信注册号码 */
    public String getRegToicpUNICOM() {
        return preferences.getString(REG_TOICP_UNICOM, "");
    }

    public void setRegToicpUNICOM(String number) {
        putString(REG_TOICP_UNICOM, number);
    }

    /** 电信短信注册号码 */
    public String getRegToicpTELECOM() {
        return preferences.getString(REG_TOICP_TELECOM, "");
    }

    public void setRegToicpTELECOM(String number) {
        putString(REG_TOICP_TELECOM, number);
    }

    public void setHttpPullTimeRule(String rule) {
        putString(HTTP_PULL_TIME_RULE, rule);
    }

    /** 注册方式(客户端参数 MCRegistType), 默认 1 */
    public int getUserRegistType() {
        return preferences.getInt(USER_REGIST_TYPE, 1);
    }

    public void setUserRegistType(int type) {
        putInt(USER_REGIST_TYPE, type);
    }

    public void setCheckUpdateWhether(int check) {
        putInt(CHECK_UPDATE_WHETHER, check);
    }

    // ---------------------------------------------------------------- 协议, 推送, 分享

    /** 服务条款已勾选"不再显示" */
    public boolean isShowProtocol() {
        return preferences.getBoolean(SHOW_PROTOCOL, false);
    }

    public void setShowProtocol(boolean accepted) {
        putBoolean(SHOW_PROTOCOL, accepted);
    }

    public String getBaiduPushUserId() {
        return preferences.getString(BAIDU_PUSH_USER_ID, "");
    }

    public String getBaiduPushChannelId() {
        return preferences.getString(BAIDU_PUSH_CHANNEL_ID, "");
    }

    /** 微信好友分享进行中(等待奖励积分) */
    public boolean getWeiXinShareStatue() {
        return preferences.getBoolean(WEIXIN_SHARE, false);
    }

    public void setWeiXinShareStatue(boolean sharing) {
        putBoolean(WEIXIN_SHARE, sharing);
    }

    /** 微信朋友圈分享进行中(等待奖励积分) */
    public boolean getWeiXinCircleShareStatue() {
        return preferences.getBoolean(WEIXIN_CIRCLE_SHARE, false);
    }

    public void setWeiXinCircleShareStatue(boolean sharing) {
        putBoolean(WEIXIN_CIRCLE_SHARE, sharing);
    }

    public boolean getMsgShareStatue() {
        return preferences.getBoolean(MSG_SHARE, false);
    }

    /** 当前微信分享目标: -1 好友会话, 0 朋友圈; 未设置时为 -2 */
    public void setCurWeChatType(int type) {
        putInt(CUR_WECHAT_TYPE, type);
    }

    public int getCurWeChatType() {
        return preferences.getInt(CUR_WECHAT_TYPE, -2);
    }

    /** 是否已提示过老用户设置密码 */
    public boolean getOldUserTips() {
        return preferences.getBoolean(OLD_USER_TIPS, false);
    }

    public void setOldUserTips(boolean shown) {
        putBoolean(OLD_USER_TIPS, shown);
    }

    // ---------------------------------------------------------------- 个人中心缓存(按用户)

    public String getUserHeadPhotourl(String userId) {
        return preferences.getString(userKey(USER_HEAD_PHOTO_URL, userId), "");
    }

    public void setUserHeadPhotourl(String userId, String url) {
        putString(userKey(USER_HEAD_PHOTO_URL, userId), url == null ? "" : url);
    }

    /** 今日是否已签到: 1 已签到 */
    public int getUserCentreSignIn(String userId) {
        return preferences.getInt(userKey(USER_CENTRE_SIGN_IN, userId), 0);
    }

    public void saveUserCentreSignIn(String userId, int signIn) {
        putInt(userKey(USER_CENTRE_SIGN_IN, userId), signIn);
    }

    public String getUserCentreName(String userId) {
        return preferences.getString(userKey(USER_CENTRE_NAME, userId), "");
    }

    public void saveUserCentreName(String userId, String name) {
        putString(userKey(USER_CENTRE_NAME, userId), name == null ? "" : name);
    }

    /** 性别: 1 男, 2 女, 0 未知 */
    public int getUserCentreSex(String userId) {
        return preferences.getInt(userKey(USER_CENTRE_SEX, userId), 0);
    }

    public void saveUserCentreSex(String userId, int sex) {
        putInt(userKey(USER_CENTRE_SEX, userId), sex);
    }

    /** 个性签名 */
    public String getUserCentreSignTip(String userId) {
        return preferences.getString(userKey(USER_CENTRE_SIGN_TIP, userId), "");
    }

    public void saveUserCentreSignTip(String userId, String tip) {
        putString(userKey(USER_CENTRE_SIGN_TIP, userId), tip == null ? "" : tip);
    }

    /** 是否有新版本提示 */
    public boolean getUserCentreUpdateTip(String userId) {
        return preferences.getBoolean(userKey(USER_CENTRE_UPDATE_TIP, userId), false);
    }

    /** 积分(整数文本), 默认 "0" */
    public String getUserCentrePoint(String userId) {
        String point = preferences.getString(userKey(USER_CENTRE_POINT, userId), "0");
        return point == null || point.length() == 0 ? "0" : point;
    }

    public void saveUserCentrePoint(String userId, String point) {
        putString(userKey(USER_CENTRE_POINT, userId), point == null ? "0" : point);
    }
}
