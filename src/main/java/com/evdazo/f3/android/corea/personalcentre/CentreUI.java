/*
 * Personal-centre screen that switches between a logged-out layout and a logged-in layout showing
 * the user's name, sex icon, avatar, daily sign-in state and point balance. When logged in, it
 * first paints values cached in PreferencesManager through initDate, then refreshes them with
 * getUserInfo and getPoint, whose replies overwrite both the views and that cache. View clicks
 * route through onClick, which opens login, account, notification, feedback, about and update
 * screens, posts the sign-in request, or starts the avatar flow: camera or gallery, then the
 * system crop activity, then an upload whose returned icon URL is written back through
 * updateUserInfo. Sharing goes through ShareDialog to Weibo, QQ or WeChat, and a finished share
 * (QQ or Weibo callback, SinaShareCallBackUI result, or WeChat broadcast) posts an updatePoint
 * request and re-reads the balance. The request code given to startActivityForResult decides, in
 * onActivityResult, which refresh or next step follows.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evdazo.f3.android.corea.listener.NotifyCallBack;
import com.evdazo.f3.android.corea.listener.NotifyCallBackManager;
import com.evdazo.f3.android.corea.manager.CheckVersionTask;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ExtraKey;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.SettingAboutUI;
import com.evdazo.f3.android.corea.ui.SettingAdviceUI;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.Task_finder;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.share.sinaweibo.AccessTokenKeeper;
import com.evdazo.f3.android.util.share.sinaweibo.SinaShareCallBackUI;
import com.evdazo.f3.android.util.share.weixin.WeiXinManager;
import com.evdazo.f3.android.util.udview.ActionSheet;
import com.evdazo.f3.android.util.udview.ShareDialog;
import com.evdazo.f3.ec608978.android.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class CentreUI extends BaseFragmentActivity implements ShareDialog.UpdatePointListen, IWeiboHandler.Response, WeiXinManager.WeiXinShareCallBack, ActionSheet.ActionSheetListener{
    /**
     * Avatar display options shared by initDate, bindDate and the upload reply: default_user_logo
     * stands in while loading, for an empty URI and on failure, and images are cached in memory
     * and on disc and decoded as RGB_565 at exact scale.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_user_logo)
            .showImageForEmptyUri(R.drawable.default_user_logo)
            .showImageOnFail(R.drawable.default_user_logo)
            .cacheInMemory().cacheOnDisc().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

    /**
     * Per-user preference store; most cached values here are keyed by manager.getUserNewId(), and
     * an empty id is what this screen treats as logged out.
     */
    private PreferencesManager manager;

    /**
     * Read once from TIPS_EXTRA in initViews; a non-empty value is shown in not_set_psd_tv,
     * otherwise that view is hidden.
     */
    private String tips_Not_Set_Psd;
    private final static String TIPS_EXTRA = "tips_extra";

    private View mBackBtn;

    private TextView userAcount, not_set_psd_tv, signInTv, point;

    /**用户昵称、性别*/
    private TextView userName ;    private ImageView userNameIv;

    private TextView mNoLoginDescriptionTv;

    private Button loginBtn;

    // 有新版本标示
    private TextView mNewUrlTip;

    private ImageButton signInBtn;

    private ImageView headPhoto, signInIv;

    private ProgressDialog progressDialog;
    /**
     * Captured in onCreate and re-read after a REQUEST_TO_LOGIN result; getUserInfo,
     * singInGetPonit and the points page URL use this field, while the other requests read
     * manager.getUserNewId() directly, and mLoginStatusCallBack updates isLogin but not this
     * field.
     */
    private String userid;

    private RelativeLayout accountManager, userInfoLayout, shareLayout,
            checkUpdateLayout, feedbackLayout, notificationLayout,aboutUsLayout,regis_login_layout;//新增意见反馈
    private LinearLayout loginedLayout,singnInBtnLayout,jifenLayout;
    private TextView notLoginTxt,registTv,shareToGetPointTips,signInBtnNotLoginTxt;
    private TextView mVersionTv;    // 版本号

    private TextView mPointAnimTv;
    /**
     * True when the stored user id is non-empty; onClick uses it to send logged-out users to
     * goToLogin instead of the requested action.
     */
    private boolean isLogin = false;
    /**
     * Each code is matched in onActivityResult; the QQ result code 10103 is checked there
     * separately and before the RESULT_OK switch.
     */
    private static final int REQUEST_TO_LOGIN = 100, USERINOFREQUEST = 101,
            SHARE_REQUEST = 102, SELECT_PIC_BY_TACK_PHOTO = 103, SELECT_PIC_BY_PICK_PHOTO = 104, CROP_PHOTO = 105,
            SHARE_SINA_POINT = 106;
    /**
     * Last getUserInfo reply; it is cleared before each parse, so it stays null after a failed
     * parse and the accountManager and notificationLayout branches of onClick fall back to
     * defaults.
     */
    private OutGetUserInfo out;
    // 拍照获得的图片URI
    private Uri mUri;
    // 拍照图片名称
    private String mImgName;

    private Dialog mSelectPhotoDialog;

    /**
     * Last getPoint reply; showShare reads each channel's share points and today's share flags
     * from it.
     */
    private OutGetPoint getPointResponse;

    /**
     * Created on the first showShare and reused afterwards, with only its point numbers updated.
     */
    private ShareDialog mShareDialog;

    /**
     * Comma-separated Weibo permission list passed to AuthInfo in sendMessage.
     */
    private final String SCOPE="email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

    /** 登录状态变化时刷新界面 */
    private NotifyCallBack mLoginStatusCallBack = new NotifyCallBack() {
        @Override
        public void doNotify() {
            // Only the login state and layout are recomputed here; the profile and points are not
            // re-fetched, and the sign-in button and text are hidden in both states.
            isLogin = !TextUtils.isEmpty(manager.getUserNewId());
            setViewsStateByFlag(isLogin);
            signInBtn.setVisibility(View.GONE);
            signInTv.setVisibility(View.GONE);
        }
    };

    /**
     * Opens the personal centre with no tip text.
     */
    public static void goCentreUI(Context context) {
        context.startActivity(new Intent(context, CentreUI.class));
    }

    /**
     * The tip travels as TIPS_EXTRA and becomes the text of not_set_psd_tv in initViews.
     */
    public static void goCentreUI(Context context, String tips) {
        Intent intent = new Intent(context, CentreUI.class);
        intent.putExtra(TIPS_EXTRA, tips);
        context.startActivity(intent);
    }

    /** 以CLEAR_TOP方式打开个人中心 */
    public static void goCentreUIClearTop(Context context) {
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing CentreUI in the task
        // instead of stacking a second copy on top of them.
        Intent intent = new Intent(context, CentreUI.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the view tree already exists while the
        // base class initialises and before tbSetBarTitleText runs.
        setContentView(R.layout.framework_usercentre_main);
        super.onCreate(savedInstanceState);
        tbSetBarTitleText(getResources().getString(R.string.usercenre_accountmanager_my));
        // The Weibo share API is created and registered here because sendMessage uses
        // mWeiboShareAPI later.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, ClientConfig.SINA_WEIBO_KEY);
        mWeiboShareAPI.registerApp();
        manager = new PreferencesManager(this);
        userid = manager.getUserNewId();
        initViews();
        // Registered here and removed in onDestroy; the two calls must stay paired so the manager
        // does not keep calling a destroyed screen.
        NotifyCallBackManager.addListener(mLoginStatusCallBack);
        isLogin = !TextUtils.isEmpty(userid);
        setViewsStateByFlag(isLogin);
        // Cached values are painted first so the logged-in layout is filled while the two requests
        // are still running; their replies then replace the cached values.
        if (isLogin) {
            initDate();
            getUserInfo();
            getPoint();
        }

        setShareTipsBySetting();

        // Registers the WeChat share receiver that onDestroy unregisters.
        registerBoradcastReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent){
    	super.onNewIntent(intent);
    }
    /**
     * Broadcast action that marks a finished WeChat share; WeiXinShareReceiver only reacts to this
     * action.
     */
    private String ACTION_NAME = "weixin_share";
    public void registerBoradcastReceiver(){
    	IntentFilter filter = new IntentFilter();
    	filter.addAction(ACTION_NAME);
    	registerReceiver(WeiXinShareReceiver, filter);
    }
    
    /**
     * The tip shows when any one condition holds: a Weibo key is configured, WeChat is configured
     * and its share flag is false, the message-share flag is false, or WeChat is configured and
     * its circle-share flag is false; for example a non-empty Weibo key shows it whatever the
     * flags are, while empty Weibo and WeChat keys with a true message-share flag hide it.
     */
    private void setShareTipsBySetting() {
        boolean tipsState =
                (!TextUtils.isEmpty(ClientConfig.SINA_WEIBO_KEY) ||
                        ((!TextUtils.isEmpty(ClientConfig.WEIXIN_APP_ID) && !manager.getWeiXinShareStatue())
                                || !manager.getMsgShareStatue()) ||
                        (!TextUtils.isEmpty(ClientConfig.WEIXIN_APP_ID) && !manager.getWeiXinCircleShareStatue()));
        shareToGetPointTips.setVisibility(tipsState ? View.VISIBLE : View.GONE);
    }

    /**
     * Fetches third-party app keys from the login-authorize endpoint; of the three keys only a
     * non-empty qqappkey is stored, into ClientConfig.QQ_API_KEY, which qqShare reads when
     * creating the Tencent instance.
     */
    private void getShareKey(){
    	HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("ecid", "608978");
        LogUtil.d("UI--->LoginAuthorize url: "+ Constants.USER_LOGIN_AUTHORIZE+" "+params.getQueryStringParams());
        httpUtils.send(HttpRequest.HttpMethod.GET, Constants.USER_LOGIN_AUTHORIZE, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if(responseInfo != null){
                    LogUtil.d("UI--->LoginText onSuccess: "+responseInfo.result);
                    JSONObject jsonObject = JSON.parseObject(responseInfo.result);
                    // A status of "-1" ends processing; any other status goes on only when a
                    // non-empty data object is present.
                    if(!jsonObject.get("status").toString().equals("-1")){
                        if(jsonObject.get("data") != null && !StringUtil.isNullOrEmpty(jsonObject.get("data").toString())){
                            InLoginAuthorize inLoginAuthorize = JSON.parseObject(jsonObject.get("data").toString(), InLoginAuthorize.class);
                            if(inLoginAuthorize != null){
                                LogUtil.d("UI--->LoginText jsonObject qqappkey: "+inLoginAuthorize.qqappkey+" webchatappkey: "+inLoginAuthorize.wechatappkey+" weiboappkey: "+inLoginAuthorize.weiboappkey);
                                if(!StringUtil.isNullOrEmpty(inLoginAuthorize.qqappkey)){
                                	ClientConfig.QQ_API_KEY = inLoginAuthorize.qqappkey;
                                }
                                if(!StringUtil.isNullOrEmpty(inLoginAuthorize.wechatappkey)){
                                }
                                if(!StringUtil.isNullOrEmpty(inLoginAuthorize.weiboappkey)){
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.d("UI--->LoginText onFailure: "+e.getMessage()+"   msg:"+s);
            }
        });
    }
    
    /**
     * Loads the profile: a successful reply goes to bindDate and decides the sign-in row, a reply
     * marked unsuccessful shows its notice, and a parse error or missing bean shows the generic
     * server-failure toast.
     */
    private void getUserInfo() {
        InGetUserInfo inGetUserInfo = new InGetUserInfo();
        inGetUserInfo.setECID("608978");
        inGetUserInfo.setMsisdn(manager.getUserNewPhone());
        inGetUserInfo.setPlatform(5);
        inGetUserInfo.setUserId(userid);
        APIClient.post("app/app_terminal_user!getUserInfo.action", inGetUserInfo, new AsyncHttpResponseHandler() {
            @Override public void onStart() {
                super.onStart(); showLoading();
            }

            @Override public void onFinish() {
                super.onFinish(); hideLoading();
            }

            @Override public void onSuccess(String s) {
                super.onSuccess(s); LogUtil.d("UI--->CentreUI getUserInfo onSuccess: " + s);
                // Cleared first so a reply that fails to parse leaves out null instead of keeping
                // the previous user's data.
                out = null;
                try {
                    out = JSON.parseObject(s, OutGetUserInfo.class);
                    if (out.isSuccess()) {
                        bindDate(out.getBean());
                        // The sign-in row appears only when the server offers more than zero
                        // points for signing in.
                        showSignLinLayout(out.getBean().getSignPointNum() > 0 ? true : false);
                    } else {
                        showToast(out.getNotice());
                    }
                } catch (Exception e) {
                    showToast(R.string.loading_server_failure);
                }
            }

            @Override public void onFailure(Throwable throwable, String s) {
               super.onFailure(throwable, s);
                showToast(R.string.loading_server_failure);
            }

            ;
        });
    }

    /**
     * Writes the profile into the views and then caches the same values under the current user id,
     * so the next initDate paints them before any request returns.
     */
    protected void bindDate(final OutGetUserInfo.OutGetUserInfoBean bean) {
        if (bean != null) {
            // An empty name falls back to the phone number; for example name "" with msisdn M
            // shows M, and the same rule is used for the cached name below.
            userName.setText(bean.getName().equals("") ? bean.getMsisdn() : bean.getName());
            // A missing or empty phone shows the not-bound text; otherwise the account line is
            // left blank.
            if (StringUtil.isNullOrEmpty(bean.getMsisdn())) {
                userAcount.setText(getString(R.string.not_bind_phone));
            } else {
                userAcount.setText("");
            }
            //设置性别图片
            switch (bean.getSex()) {
                case 1:
                    userNameIv.setImageResource(R.drawable.sign_name_male);
                    break;
                case 2:
                    userNameIv.setImageResource(R.drawable.sign_name_female);
                    break;
            }
            // The server's status text is set first, but setSign(true) replaces it with the
            // signed-in string, and setSign(false) hides the view.
            signInTv.setText(bean.getSinginStatue());
            if (1==bean.getSignIn()) {
                setSign(true);
            } else {
                setSign(false);
            }
            imageLoader.displayImage(bean.getIcon(), headPhoto, options);

            //以下是缓存用户信息
            manager.setUserHeadPhotourl(manager.getUserNewId(), bean.getIcon());
            manager.saveUserCentreSignIn(manager.getUserNewId(), bean.getSignIn());
            manager.saveUserCentreName(manager.getUserNewId(), bean.getName().equals("") ? bean.getMsisdn() : bean.getName());
            manager.saveUserCentreSex(manager.getUserNewId(), bean.getSex());
            manager.saveUserCentreSignTip(manager.getUserNewId(), bean.getSignature());
        }
    }

    /**
     * Fills the logged-in layout from cached values only, including the new-version tip flag and
     * the stored point count; called from onCreate before the network refresh.
     */
    protected void initDate() {
         userName.setText(manager.getUserCentreName(manager.getUserNewId()));
        //设置性别图片
        switch (manager.getUserCentreSex(manager.getUserNewId())) {
            case 1:
                userNameIv.setImageResource(R.drawable.sign_name_male);
                break;
            case 2:
                userNameIv.setImageResource(R.drawable.sign_name_female);
                break;
        }
        signInTv.setText(manager.getUserCentreSignTip(manager.getUserNewId()));
        if (1==manager.getUserCentreSignIn(manager.getUserNewId())) {
            setSign(true);
        } else {
            setSign(false);
        }
        imageLoader.displayImage(manager.getUserHeadPhotourl(manager.getUserNewId()), headPhoto, options);
        mNewUrlTip.setVisibility(manager.getUserCentreUpdateTip(manager.getUserNewId()) ? View.VISIBLE : View.GONE);
        // The cached point string also serves as the baseline getPoint subtracts from to work out
        // the gain it animates.
        setPoint(point, manager.getUserCentrePoint(manager.getUserNewId()));
    }
    /**
     * Switches between the sign-in button and the signed indicator; because initViews registered
     * jifenLayout's click listener earlier, this later setClickable call decides whether the
     * points page can be opened.
     */
    private void setSign(boolean isSign) {
        if (isSign) {
            signInBtn.setVisibility(View.GONE);
            signInTv.setVisibility(View.VISIBLE);
            signInIv.setVisibility(View.VISIBLE);
            jifenLayout.setClickable(true);
            signInTv.setText(getString(R.string.usercenre_login_signed));
        } else  {
            signInBtn.setVisibility(View.VISIBLE);
            signInTv.setVisibility(View.GONE);
            signInIv.setVisibility(View.GONE);
            jifenLayout.setClickable(false);
        }
    }
    /**
     * Shows either the logged-in block with the point count or the login prompt; in the logged-out
     * case the register link is hidden only when Constants.msisdnType equals 10.
     */
    private void setViewsStateByFlag(boolean isLoginFlag) {
        if (isLoginFlag) {
            regis_login_layout.setVisibility(View.GONE);
            loginedLayout.setVisibility(View.VISIBLE);
            registTv.setVisibility(View.GONE);
            mNoLoginDescriptionTv.setVisibility(View.GONE);
            point.setVisibility(View.VISIBLE);
        } else {
            regis_login_layout.setVisibility(View.VISIBLE);
            loginedLayout.setVisibility(View.GONE);
            signInBtn.setVisibility(View.GONE);
            mNoLoginDescriptionTv.setVisibility(View.VISIBLE);
            point.setVisibility(View.GONE);
            if (Constants.msisdnType == 10) {
                registTv.setVisibility(View.GONE);
            } else {
                registTv.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showSignLinLayout(boolean isShow) {
        if (isShow) {
            singnInBtnLayout.setVisibility(View.VISIBLE);
        } else {
            singnInBtnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the balance and compares it with the cached one; for example cached "120" and new
     * "125" gives pointAdd 5, shows "+5" with the animation, and then caches "125".
     */
    private void getPoint() {
        InGetPoint inGetPoint = new InGetPoint();
        inGetPoint.setECID("608978");
        inGetPoint.setMsisdn(manager.getUserNewPhone());
        inGetPoint.setPlatform(5);
        inGetPoint.setUserId(manager.getUserNewId());
        APIClient.post("app/point!getPoint.action", inGetPoint, new AsyncHttpResponseHandler() {
            @Override public void onStart() {
                super.onStart(); showLoading();
            }

            @Override public void onFinish() {
                super.onFinish(); hideLoading();
            }

            @Override public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                showToast(R.string.loading_server_failure);
            }

            @Override public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                getPointResponse = null;
                try {
                    getPointResponse = JSON.parseObject(s, OutGetPoint.class);
                    if (getPointResponse.isSuccess()) {
                        String newPonit = getPointResponse.getBean().getPointNum();
                        // Both strings go through Integer.valueOf, so an empty or non-numeric
                        // value throws, the empty catch swallows it, and neither the view nor the
                        // cache changes.
                        int pointAdd = Integer.valueOf(newPonit) - Integer.valueOf(manager.getUserCentrePoint(manager
                                .getUserNewId()));
                        setPoint(point, newPonit);
                        if (pointAdd != 0) {
                            mPointAnimTv.setText("+" + pointAdd);
                            pointAnim(mPointAnimTv);//积分动画
                        }

                        manager.saveUserCentrePoint(manager.getUserNewId(), newPonit);
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * Renders the number followed by a grey 分 suffix as HTML, so the TextView's text afterwards
     * contains the suffix as well.
     */
    private void setPoint(TextView textView, String point) {
        textView.setText(Html.fromHtml(point + "<font color=\"#9f9f9f\">"
                + "分" + "</font>"));
    }


    /**
     * Plays the get_point_anim animator on the "+N" label; the end and cancel callbacks clear the
     * text so the gain does not stay on screen.
     */
    private void pointAnim(View target) {
        Animator animator = AnimatorInflater.loadAnimator(this, R.animator.get_point_anim);
        animator.setTarget(target);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animator) {
                mPointAnimTv.setVisibility(View.VISIBLE);
            }

            @Override public void onAnimationEnd(Animator animator) {
                mPointAnimTv.setText("");
            }

            @Override public void onAnimationCancel(Animator animator) {
                mPointAnimTv.setText("");
            }

            @Override public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Binds the views and makes this activity the click listener for each tappable one, so every
     * tap lands in onClick keyed by view id; login_iv is looked up only to attach the listener.
     */
    private void initViews() {

        // 登录按钮
        findViewById(R.id.login_iv).setOnClickListener(this);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        signInBtn = (ImageButton) findViewById(R.id.signInBtn);
        headPhoto = (ImageView) findViewById(R.id.headPhoto);
        mNewUrlTip = (TextView) findViewById(R.id.newUrlTips);
        signInIv = (ImageView) findViewById(R.id.already_sign_iv);
        signInTv = (TextView) findViewById(R.id.already_sign_tv);
        mNoLoginDescriptionTv = (TextView) findViewById(R.id.centre_notLoginTxt);

        mBackBtn = findViewById(R.id.centre_btn_exit);
        accountManager = (RelativeLayout) findViewById(R.id.accountManager);
        userInfoLayout = (RelativeLayout) findViewById(R.id.userInfoLayout);
        shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
        checkUpdateLayout = (RelativeLayout) findViewById(R.id.checkUpdateLayout);
        feedbackLayout = (RelativeLayout) findViewById(R.id.feedbackLayout);
        singnInBtnLayout = (LinearLayout) findViewById(R.id.singnInBtnLayout);
        notificationLayout = (RelativeLayout) findViewById(R.id.notificationLayout);
        regis_login_layout = (RelativeLayout) findViewById(R.id.regis_login_layout);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.aboutUsLayout);
        jifenLayout = (LinearLayout) findViewById(R.id.jidenLayout);
        loginedLayout = (LinearLayout) findViewById(R.id.loginedLayout);
        notLoginTxt = (TextView) findViewById(R.id.notLoginTxt);
        registTv = (TextView) findViewById(R.id.registTv);
        shareToGetPointTips = (TextView) findViewById(R.id.shareToGetPointTips);
        not_set_psd_tv = (TextView) findViewById(R.id.not_set_psd_tv);
        userAcount = (TextView) findViewById(R.id.userAcount);
        userName = (TextView) findViewById(R.id.userName);
        userNameIv = (ImageView)  findViewById(R.id.user_name_iv);
        mVersionTv = (TextView) findViewById(R.id.version_count_tv);
        signInBtnNotLoginTxt = (TextView) findViewById(R.id.signInBtnNotLoginTxt);
        // The register link text is underlined through HTML.
        registTv.setText(Html.fromHtml("<u>" + "注册" + "</u>"));
        point = (TextView) findViewById(R.id.point);
        mPointAnimTv = (TextView) findViewById(R.id.point_anim_tv);

        jifenLayout.setOnClickListener(this);
        signInBtnNotLoginTxt.setOnClickListener(this);
        notLoginTxt.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        signInBtn.setOnClickListener(this);
        registTv.setOnClickListener(this);
        accountManager.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        headPhoto.setOnClickListener(this);

        mVersionTv.setText("v" + Engine.getVersionName(getApplicationContext()));
        // Any exception while reading the extra is swallowed, which leaves the tip empty and the
        // view hidden.
        try {
            tips_Not_Set_Psd = getIntent().getStringExtra(TIPS_EXTRA);
        } catch (Exception e) {

        }
        if (!TextUtils.isEmpty(tips_Not_Set_Psd)) {
            not_set_psd_tv.setVisibility(View.VISIBLE);
            not_set_psd_tv.setText(tips_Not_Set_Psd);
        } else {
            not_set_psd_tv.setVisibility(View.GONE);
        }
        setShareTipsState();
    }

    private void setShareTipsState() {
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch below then acts on this screen's own
        // ids.
        super.onClick(v);
        switch (v.getId()) {
          case R.id.headPhoto:
              if (!isLogin) {
                  goToLogin(CentreUI.this);
              } else {
                  // A logged-in tap on the avatar opens the take/pick action sheet answered by
                  // onOtherButtonClick.
                  showActionSheet();
              }
              break;
            case R.id.loginBtn:
                goToLogin(CentreUI.this);
                break;
            case R.id.login_iv:{
                if (!isLogin) {
                    goToLogin(CentreUI.this);
                } else {
                    // The user-info screen is opened for USERINOFREQUEST, so returning with
                    // RESULT_OK re-fetches the profile and points.
                    Intent intent = new Intent(CentreUI.this, UserInfoUI.class);
                    startActivityForResult(intent, USERINOFREQUEST);
                }
            }
                break;
            case R.id.registTv:
                ResigerUI.goRegist(CentreUI.this, "注册", ResigerUI.TYPE_REGIST);
                break;
            case R.id.notLoginTxt:
                goToLogin(CentreUI.this);
                break;
            case R.id.signInBtnNotLoginTxt:
                goToLogin(CentreUI.this);
                break;

            case R.id.jidenLayout:// 我的积分
                if (!isLogin) {
                    goToLogin(CentreUI.this);
                } else {
                    // The points page URL carries ecid, userId, clientType=5 and msisdn as query
                    // parameters, and Engine.viewUrl is called from this worker thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            com.evdazo.f3.android.util.async_http.RequestParams requestParams = new com.evdazo.f3.android.util.async_http.RequestParams();
                            requestParams.put("ecid", "608978");
                            requestParams.put("userId", userid);
                            requestParams.put("clientType", "5");
                            requestParams.put("msisdn", manager.getUserNewPhone());
                            String url = ClientConfig.server("https://api.example/") + "user_center!pointListLayOut.action?ecid=608978&userId="
                                    + userid + "&clientType=5&msisdn=" + manager.getUserNewPhone();
                            LogUtil.d("url--->" + url);
                            Engine.viewUrl(CentreUI.this, url, "我的积分");
                        }
                    }).start();
                }
                break;
            case R.id.signInBtn:
                singInGetPonit();
                break;
            case R.id.accountManager:
            {            if (!isLogin) {
                goToLogin(CentreUI.this);
            } else {
                Intent intent = new Intent(CentreUI.this, AccountManagerUI.class);
                // The bound open ids go along only when the last profile reply exists and the id
                // is non-empty; the has-phone flag goes along whenever that reply exists.
                if (out != null && out.getBean() != null) {
                    if (!StringUtil.isNullOrEmpty(out.getBean().getSina_openid())) intent.putExtra(ExtraKey.SINA_OPEN_ID, out.getBean().getSina_openid());
                    if (!StringUtil.isNullOrEmpty(out.getBean().getWeixinopen_openid())) intent.putExtra(ExtraKey.WECHAT_OPEN_ID, out.getBean().getWeixinopen_openid());
                    if (!StringUtil.isNullOrEmpty(out.getBean().getQq_openid())) intent.putExtra(ExtraKey.QQ_OPEN_ID, out.getBean().getQq_openid());
                    intent.putExtra(ExtraKey.HAVE_BIND_PHONE, out.getBean().getHasPhone());
                }
                startActivityForResult(intent, USERINOFREQUEST);
               }
            }
                break;
            case R.id.shareLayout:// 分享赚积分
                if (!isLogin) {
                    goToLogin(CentreUI.this);
                } else {
                    showShare();
                }
                break;
            case R.id.notificationLayout:
                // Without a profile reply the notification screen receives 0 for phonePublic.
                int phonePublic = out == null || out.getBean() == null ? 0 : out.getBean().getPhonePublic();
                Intent intent = new Intent(CentreUI.this, NotifySettingUI.class);
                intent.putExtra("phonePublic", phonePublic);
                startActivityForResult(intent, USERINOFREQUEST);
                break;
            case R.id.feedbackLayout:
                startActivity(new Intent(CentreUI.this, SettingAdviceUI.class));

                break;
            case R.id.checkUpdateLayout:
                checkUpdate();
                break;
            case R.id.aboutUsLayout: {
                String aboutUrl = getResources().getString(R.string.setting_about);
                if (getIsLinkWap(aboutUrl)) {
                    Engine.viewUrl(getApplicationContext(), aboutUrl, getString(R.string.about));
                } else {
                    Intent intent_about = new Intent();// 创建Intent对象
                    intent_about.setClass(CentreUI.this, SettingAboutUI.class);
                    intent_about.putExtra("aboutUrl", aboutUrl);
                    IntentFilter intentFilter = new IntentFilter();
                    startActivity(intent_about);// 将Intent传递给Activity
                }
            }
            break;
            case R.id.centre_btn_exit:
                finish();
                break;
            // These three ids belong to the buttons of showSelectPhotoDialog; the dialog is
            // dismissed after the camera or gallery intent has been launched.
            case R.id.take_photo:
                takePhoto(SELECT_PIC_BY_TACK_PHOTO);
                mSelectPhotoDialog.dismiss();
                break;
            case R.id.pick_photo:
                pickPhoto(SELECT_PIC_BY_PICK_PHOTO);
                mSelectPhotoDialog.dismiss();
                break;
            case R.id.cancel:
                mSelectPhotoDialog.dismiss();
                break;
        }
    }

    /**
     * Each channel's badge is its share point number while that channel's today flag is 0, and "0"
     * otherwise; for example getIsTodayShareQq() == 1 shows "0" on the QQ badge.
     */
    private void showShare() {
        // Without a points reply (not back yet, failed or unreadable) the sheet shows no point badges.
        OutGetPoint.OutGetPointBean shareInfo = getPointResponse != null && getPointResponse.getBean() != null
                ? getPointResponse.getBean() : new OutGetPoint().new OutGetPointBean();
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this, R.style.MaterialDialogStyle, shareInfo.getIsTodayShareWeiBo() == 0 ? shareInfo.getShareWeiBoPointNum() : "0", shareInfo
                    .getIsTodayShareWeiXin() == 0 ? shareInfo.getShareWeiXinPointNum() : "0", shareInfo
                    .getIsTodayShareWeiXinFriends() == 0 ? shareInfo.getShareWeiXinFriendsPointNum() : "0", shareInfo
                    .getIsTodayShareQq() == 0 ? shareInfo.getShareQqPointNum() : "0");
            mShareDialog.setUpdateListen(this);
            mShareDialog.show();
        } else {
            mShareDialog.setPointNumber(shareInfo.getIsTodayShareWeiBo() == 0 ? shareInfo.getShareWeiBoPointNum() : "0", shareInfo
                    .getIsTodayShareWeiXin() == 0 ? shareInfo.getShareWeiXinPointNum() : "0", shareInfo
                    .getIsTodayShareWeiXinFriends() == 0 ? shareInfo.getShareWeiXinFriendsPointNum() : "0", shareInfo
                    .getIsTodayShareQq() == 0 ? shareInfo.getShareQqPointNum() : "0");
            mShareDialog.show();
        }
    }

    /**
     * Opens LoginUI for REQUEST_TO_LOGIN; the argument only serves as the intent's context, and
     * the "notloginfalg" extra is set to "login".
     */
    private void goToLogin(CentreUI centreUI) {
        Intent intent = new Intent(centreUI, LoginUI.class);
        intent.putExtra("notloginfalg", "login");
        startActivityForResult(intent, REQUEST_TO_LOGIN);
    }

    private boolean getIsLinkWap(String f3ApkUrl) {
        return !StringUtil.isNullOrEmpty(f3ApkUrl) && f3ApkUrl.startsWith("http://") && !f3ApkUrl.contains(",");
    }

    /** 检查新版本 */
    private void checkUpdate() {
        progressDialog = DialogUtils.getProgressDialog(CentreUI.this, getString(R.string.loadingdata), true);
        new CheckVersionTask(CentreUI.this, progressDialog).execute("");
        manager.savePreference("", 0);
    }

    /**
     * Runs the version check and shows or hides the new-version tip from its callback result.
     */
    private void IsHaveNewUpdate(){
        progressDialog = DialogUtils.getProgressDialog(this, "", true);
        final CheckVersionTask checkVersionTask=new CheckVersionTask(this, progressDialog);
        checkVersionTask.setNotifyCheckUpdate(new CheckVersionTask.NotifyCheckUpdate() {
            @Override
            public void onCheckUpdate(boolean update) {
                if (update) {
                    mNewUrlTip.setVisibility(View.VISIBLE);
                } else {
                    mNewUrlTip.setVisibility(View.GONE);
                }
            }
        });
        checkVersionTask.execute("");
    }

    /**
     * Posts a sign-in with pointType 0; pointNum is the point view's visible text, so it carries
     * setPoint's suffix, e.g. "120分".
     */
    private void singInGetPonit() {
        InUpdatePoint inUpdatePoint = new InUpdatePoint();
        inUpdatePoint.setECID("608978");
        inUpdatePoint.setMsisdn(manager.getUserNewPhone());
        inUpdatePoint.setPlatform(5);
        inUpdatePoint.setPointNum(point.getText().toString());
        inUpdatePoint.setPointType(0);
        inUpdatePoint.setUserId(userid);
        LogUtil.d("InUpdatePoint--->" + inUpdatePoint.toString());
        APIClient.post("app/point!updatePoint.action", inUpdatePoint, new AsyncHttpResponseHandler() {
            @Override public void onStart() {
                super.onStart(); showLoading();
            }

            @Override public void onFinish() {
                super.onFinish(); hideLoading();
            }

            @Override public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                try {
                    OutUpdatePoint out = JSON.parseObject(s, OutUpdatePoint.class);
                    // The notice toast is shown whether or not the sign-in succeeded.
                    showToast(out.getNotice());
                    if (out.isSuccess()) {
                        setSign(true);
                        showMsg("恭喜你获得" + out.getBean().getPointNum() + "积分，明天继续哦！");
                        // Re-reading the balance lets getPoint animate the difference against the
                        // cached count.
                        getPoint();
                    }
                } catch (Exception e) {
                    LogUtil.d(e.getMessage());
                }
            }

            @Override public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                showToast(R.string.loading_server_failure);
            }
        });
    }


    /**
     * Sends the push channel id together with the stored phone, push user id and ECID through
     * Response.execute with a 10000 ms timeout; on an exception the error is logged and an empty
     * Response is returned.
     */
    protected Response bindBdServer(String channelId) {
        Response response = new Response();
        // 向服务器提交百度推送ID，用于推送消息通知
        ContentValues values = new ContentValues();
        values.put("LoginMsisdn", manager.getUserNewPhone());
        values.put("ECECCID", "608978");
        values.put("Platform", "a");
        values.put("baidu_channelid", channelId);
        Log.d("motherfuck","channelId==>" + manager.getBaiduPushChannelId());
        values.put("baidu_userid", manager.getBaiduPushUserId());
        values.put("MD5Verify", "608978");
        try {
            response = (response.execute(Constants.getCentralInterfaceServer(CentreUI.this) + Constants.PUSH_BAIDU_BINGING,
                    values, 10000));
        } catch (Exception e) {
            LogManager.logEx(e);
            LogUtil.e(getClass(), e.toString());
        }
        return response;
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors onCreate: the login listener is removed, the Tencent instance created
        // by qqShare is released when present, and the receiver registered in onCreate is
        // unregistered.
        NotifyCallBackManager.removeListener(mLoginStatusCallBack);
        if (tencent != null) {
            tencent.releaseResource();
        }
       if (WeiXinShareReceiver != null) {
    	   unregisterReceiver(WeiXinShareReceiver);
       }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera or crop screen may outlive this one; its output uri is needed on return.
        outState.putParcelable("uri", mUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera or crop output uri saved in onSaveInstanceState, so a recreated
        // activity can still finish the photo flow.
        mUri = savedInstanceState.getParcelable("uri");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The QQ result is forwarded to the Tencent SDK before the RESULT_OK check, so it reaches
        // qqShareListerner whatever the result code is.
        if (requestCode == 10103) {
            Tencent.handleResultData(data, qqShareListerner);
        }
        // Any other result that is not RESULT_OK, such as a cancelled camera or crop, is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            	case REQUEST_TO_LOGIN:
                    // The id is re-read because login stored it in preferences while this screen
                    // was in the background.
                    userid = manager.getUserNewId();
                    isLogin = !TextUtils.isEmpty(userid);
                    setViewsStateByFlag(isLogin);
                    if (isLogin) {
                        getUserInfo();
                        getPoint();
                    }
                    break;
                case USERINOFREQUEST:
                    getUserInfo();
                    getPoint();
                    break;
                case SHARE_REQUEST:
                    getPoint();
                    break;
                case SELECT_PIC_BY_TACK_PHOTO:
                    // The camera wrote to the mUri chosen in takePhoto; startPhotoZoom then points
                    // mUri at the crop output.
                    startPhotoZoom(mUri);
                    break;
                case SELECT_PIC_BY_PICK_PHOTO:
                    // The gallery returns the chosen image's uri in the result intent's data.
                    startPhotoZoom(data.getData());
                    LogUtil.d("-----userInfo----相册Uri-----------" + data.getData());
                    break;
                case CROP_PHOTO:
                    // mUri is the crop output set in startPhotoZoom; the decoded image is passed
                    // on for upload, and a null mUri or an upload exception shows the failure
                    // toast.
                    if (mUri != null) {
                        Bitmap bitmap = decodeUriAsBitmap(mUri);
                        try {
                            upLoadeImg(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("上传图片失败");
                        }
                    } else {
                        showToast("上传图片失败");
                    }
                    break;
                case SHARE_SINA_POINT:
                    // SinaShareCallBackUI returned RESULT_OK, so the Weibo share is credited.
                    shareGetPonit(ShareDialog.SHARE_SINA_TYPE);
                    break;
            }
        }
    }

    /**
     * try-with-resources closes the stream; an IOException returns null, and BitmapFactory also
     * returns null for data it cannot decode.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap =
                    BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Saves profile fields on the server; on success the profile is re-fetched so the views and
     * the cache follow the stored values.
     */
    protected void updateUserInfo(InUpdateUserInfo inUpdateUserInfo) {
        APIClient.post("app/app_terminal_user!updateUserInfo.action", inUpdateUserInfo, new AsyncHttpResponseHandler() {
            @Override public void onStart() {
                super.onStart(); showLoading();
            }

            @Override public void onFinish() {
                super.onFinish(); hideLoading();
            }

            @Override public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                try {
                    BaseResponse baseResponse = JSON.parseObject(s, BaseResponse.class);
                    if (baseResponse.isSuccess()) {
                        getUserInfo();
                    }
                } catch (Exception e) {
                    showToast(R.string.loading_server_failure);
                }
            }

            @Override public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                showToast(R.string.loading_server_failure);
            }
        });
    }

    /**
     * Uploads the temp.jpg file under TT_DOWNLOAD_ROOT with ECID, phone, user id and platform 5 as
     * form parameters; a non-empty returned icon URL is shown, cached and then saved through
     * updateUserInfo, which re-fetches the profile in turn.
     */
    private void upLoadeImg(Bitmap bitmap) {
        String params = "ECID=608978&Msisdn=" + manager.getUserNewPhone() + "&UserId=" + manager.getUserNewId() + "&Platform=5";
        new Task_finder(ClientConfig.server("https://api.example/") + "app/upload!index.action?", params, new File(Constants.TT_DOWNLOAD_ROOT, "temp.jpg"), new AsyncHttpResponseHandler() {
            @Override public void onStart() {
                super.onStart(); showLoading();
            }

            @Override public void onFinish() {
                super.onFinish(); hideLoading();
            }

            @Override public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                LogUtil.d("UI--->Centre upLoadeImg onSuccess: "+s);
                try {
                    OutUploadPic out = JSON.parseObject(s, OutUploadPic.class);
                    if (out.isSuccess()) {
                        if(!TextUtils.isEmpty(out.getBean().getIcon())) {
                            imageLoader.displayImage(out.getBean().getIcon(), headPhoto, options);
                            manager.setUserHeadPhotourl(manager.getUserNewId(), out.getBean().getIcon());
                            showToast(getString(R.string.image_update_success));
                            InUpdateUserInfo inUpdateUserInfo = new InUpdateUserInfo();
                            inUpdateUserInfo.setECID("608978");
                            inUpdateUserInfo.setMsisdn(manager.getUserNewPhone());
                            inUpdateUserInfo.setUserId(manager.getUserNewId());
                            inUpdateUserInfo.setPlatform(5);
                            inUpdateUserInfo.setIcon(out.getBean().getIcon());
                            updateUserInfo(inUpdateUserInfo);
                        }
                    } else {
                        showToast(out.getNotice());
                    }
                } catch (Exception e) {
                    showToast(R.string.loading_server_failure);
                }
            }

            @Override public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                showToast(R.string.loading_server_failure);
            }
        }).execute();
    }


    /**
     * Bottom dialog whose buttons reuse this activity's click listener, so take_photo, pick_photo
     * and cancel are handled in onClick.
     */
    private void showSelectPhotoDialog() {
        // 获取Dialog布局
        View dialogView = LayoutInflater.from(CentreUI.this).inflate(R.layout.framework_usercentre_select_photo, null);
        dialogView.findViewById(R.id.pick_photo).setOnClickListener(this);
        dialogView.findViewById(R.id.take_photo).setOnClickListener(this);
        dialogView.findViewById(R.id.cancel).setOnClickListener(this);
        mSelectPhotoDialog = new Dialog(CentreUI.this, R.style.MyDialog);
        mSelectPhotoDialog.setContentView(dialogView);
        mSelectPhotoDialog.show();
        mSelectPhotoDialog.setCancelable(true);
    }

    /**
     * The action sheet theme is applied first, then a two-button sheet is shown; index 0 (take
     * photo) and index 1 (pick photo) arrive in onOtherButtonClick.
     */
    private void showActionSheet() {
       this.setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getString(R.string.cancel))
                .setOtherButtonTitles(getString(R.string.personal_center_take_photo), getString(R.string.personal_center_pick_photo))
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    /**
     * Requests a 1:1 crop at 640x640 pixels; with return-data false the crop is written to
     * EXTRA_OUTPUT, and mUri is moved to that temp.jpg path so the CROP_PHOTO branch reads it.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        mUri = Uri.parse("file://" + Constants.TT_DOWNLOAD_ROOT + "temp.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        startActivityForResult(intent, CROP_PHOTO);
    }

    /**
     * The gallery result comes back with the image's uri in its data, which the
     * SELECT_PIC_BY_PICK_PHOTO branch hands to startPhotoZoom.
     */
    private void pickPhoto(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Only acts when Engine.hasSDCard() is true; otherwise nothing is launched and the user gets
     * no feedback.
     */
    private void takePhoto(int requestCode) {
        if (Engine.hasSDCard()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 获得下载根目录
            String downloadRoot = Constants.TT_DOWNLOAD_ROOT;
            // 以当前时间为图片名称
            SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
            // The quoted 'IMG' is literal text, so the file name is IMG_ followed by the date and
            // time digits and .jpg.
            mImgName = dateFormat.format(new Date()) + ".jpg";
            // 判断目录是否存在没有就创建该目录
            File path = new File(downloadRoot);
            // The output directory is created when missing so the camera has somewhere to write.
            if (!path.exists()) {
                path.mkdirs();
            }
            // 实例化URI
            mUri = Uri.fromFile(new File(downloadRoot, mImgName));
            // 添加信息至intent中
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Credits a share with pointType set to the ShareDialog type and shows no loading indicator;
     * any reply that parses as JSON triggers getPoint, which animates the change, while a JSON
     * error is only printed.
     */
    private void shareGetPonit(int type) {
        InUpdatePoint inUpdatePoint = new InUpdatePoint();
        inUpdatePoint.setECID("608978");
        inUpdatePoint.setMsisdn(manager.getUserNewPhone());
        inUpdatePoint.setPlatform(5);
        inUpdatePoint.setPointType(type);//分享积点
        inUpdatePoint.setUserId(manager.getUserNewId());
        APIClient.post("app/point!updatePoint.action", inUpdatePoint, new AsyncHttpResponseHandler() {
            @Override public void onStart() {
                super.onStart();
            }

            @Override public void onFinish() {
                super.onFinish();
            }

            @Override public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                try {
                    org.json.JSONObject jobj = new org.json.JSONObject(s);
                    getPoint();
                    if (jobj.getInt("code") != 1) {
                        jobj.getInt("code");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }
        });
    }

    /**新浪微博*/
    private IWeiboShareAPI  mWeiboShareAPI = null;

  /**腾讯qq*/

    private Tencent tencent;

    /**
     * Set only by qqShare; sendMessage and shareWeiXin read it, so before a QQ share it is still
     * "".
     */
    private String shareText="";
    /**
     * ShareDialog reports the chosen channel here: Weibo goes through SinaShareCallBackUI for
     * SHARE_SINA_POINT, QQ through qqShare, and every other type is credited at once through
     * shareGetPonit.
     */
    @Override
    public void OnUpdatePointListen(int type, String text) {
        switch (type) {
            case ShareDialog.SHARE_SINA_TYPE:// 分享新浪
                    Intent intent = new Intent(this,SinaShareCallBackUI.class);
                    intent.putExtra("shareParame",text);
                    startActivityForResult(intent,SHARE_SINA_POINT);
                break;
            case ShareDialog.SHARE_QQ_TYPE:
                /** 分享到qq*/
                qqShare();
                break;
            default:
                shareGetPonit(type);
                break;
        }
    }

    /**
     * Shares a link with the app name as title, shareText as description, the share_url string
     * with the ECID as target and the app icon as thumbnail; flag selects the WeChat target.
     */
    private void shareWeiXin(int flag){
    	new WeiXinManager(this).share2Weixin(this, getString(R.string.Global_AppName), shareText,getString(R.string.share_url,"608978"),
                 BitmapFactory.decodeResource(getResources(), R.drawable.icon),WeiXinManager.ShareType.LINK,flag);
    }

    private void share2SinaWb() {
        sendMessage();
    }
      /** 微信分享的回调广播接收者  */

    private BroadcastReceiver WeiXinShareReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_NAME)) {
				// The sticky copy is removed so the same broadcast is not delivered again to a
				// later registration.
				CentreUI.this.removeStickyBroadcast(intent);
				if(manager != null){ 
					if(manager.getWeiXinShareStatue()){
						shareGetPonit(ShareDialog.SHARE_WEIXIN_TYPE);
						manager.setWeiXinShareStatue(false);
					}
					if(manager.getWeiXinCircleShareStatue()){
						shareGetPonit(ShareDialog.SHARE_WEIXIN_FRIEND_TYPE);
						manager.setWeiXinCircleShareStatue(false);
					}
				}
				
			}
		}
	};
    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    private void sendMessage() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息

            TextObject textObject = new TextObject();
            textObject.text = shareText;
            weiboMessage.textObject = textObject;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        weiboMessage.imageObject =getImageObj();
        request.multiMessage = weiboMessage;
        AuthInfo authInfo = new AuthInfo(this, CONSUMER_KEY, REDIRECT_URL, SCOPE);
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
            mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException arg0) {
                    //暂时不用处理
                }

                @Override
                public void onComplete(Bundle bundle) {
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
                }

                @Override
                public void onCancel() {
                    //暂时不用处理
                }
            });

    }
    /**
     * Field initialisers read ClientConfig when the activity object is constructed, so later
     * changes to ClientConfig do not reach these two fields.
     */
    private final String CONSUMER_KEY = ClientConfig.SINA_WEIBO_KEY;
    private final String REDIRECT_URL = ClientConfig.SINA_WEIBO_CALLBACK_URL;

    /**
     * The app icon is decoded from resources on each call.
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        Bitmap imgBmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        imageObject.setImageObject(imgBmp);
        return imageObject;
    }
    //分享到qq
    private void qqShare(){
        // shareText is set here, so later Weibo or WeChat shares reuse the QQ summary text.
        shareText=getString(R.string.share_url_new,getString(R.string.Global_AppName),"608978");
        Log.d("shareQQ","qqShare=>");
        // A new Tencent instance is created on each share from ClientConfig.QQ_API_KEY and kept in
        // the field so onDestroy can release it.
        tencent=Tencent.createInstance(ClientConfig.QQ_API_KEY,this);
        Bundle params = new Bundle();
        params.putInt("req_type" ,  1);
        params.putString("title",  getString(R.string.Global_AppName));
        params.putString("summary" ,  shareText);
        params.putString("targetUrl",  getString(R.string.share_url,"608978"));
        params.putString("appName",  getString(R.string.Global_AppName));
        tencent.shareToQQ(this, params, qqShareListerner);
    }
    /**
     * Both a completed and a cancelled QQ share credit points; an error is only logged.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            Log.d("shareQQ","onComplete=>"+response.toString());
            shareGetPonit(ShareDialog.SHARE_QQ_TYPE);
        }

        @Override
        public void onError(UiError e) {
            Log.d("shareQQ","onError=>"+e.errorDetail);
        }

        @Override
        public void onCancel() {
            Log.d("shareQQ","onCancel=>");
            shareGetPonit(ShareDialog.SHARE_QQ_TYPE);
        }
    }
    private BaseUiListener qqShareListerner = new BaseUiListener();

    @Override
    public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse response) {
        // Every Weibo share response credits the Weibo share; the response itself is not
        // inspected.
        shareGetPonit(ShareDialog.SHARE_SINA_TYPE);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Indexes follow the order given to setOtherButtonTitles in showActionSheet: 0 takes a
        // photo, 1 picks one from the gallery.
        switch (index) {
            case 0:
                takePhoto(SELECT_PIC_BY_TACK_PHOTO);
                break;
            case 1:
                pickPhoto(SELECT_PIC_BY_PICK_PHOTO);
                break;
        }
    }

}
