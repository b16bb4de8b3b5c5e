/*
 * Shows a cancelable dialog pinned to the bottom of the window with a grid of share targets, and
 * sends a tap on a target to the matching share action. The target list depends on which
 * ClientConfig keys are set, and each entry carries its point number. The inner adapter draws each
 * entry and tags each icon with the entry's local type code. A tap dismisses the dialog, then
 * onClick reads that tag and shareToOther either shares through WeiXinManager, passes Weibo and QQ
 * to the UpdatePointListen callback, opens the SMS editor, or starts a system chooser. The share
 * text is rebuilt by initShareTxt whenever setShareData changes the share kind, so setShareData
 * should run before a target is tapped.
 */
package com.evdazo.f3.android.util.udview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.SmsUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.share.sinaweibo.AccessTokenKeeper;
import com.evdazo.f3.android.util.share.weixin.WeiXinManager;
import com.evdazo.f3.ec608978.android.R;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog implements View.OnClickListener,
        WeiXinManager.WeiXinShareCallBack, IWeiboHandler.Response {

    private IWeiboShareAPI mWeiboShareAPI;

    /**
     * These public codes are what shareToOther stores in mPointType and passes to
     * UpdatePointListen. They are a different set from the private LOCAL_* codes that identify
     * grid entries.
     */
    public static final int SHARE_WEIXIN_TYPE = 6;
    public static final int SHARE_WEIXIN_FRIEND_TYPE = 7;
    public static final int SHARE_SINA_TYPE = 5;
    public static final int SHARE_QQ_TYPE = 8;
    public static final int SHARE_MSG_TYPE = 4;

    /**
     * Values for shareType. SHARE_PRODUCT_TYPE makes text building, WeiXin sharing and the chooser
     * use the product fields. Any other value, including the default SHARE_GET_POINT_NUMBER, uses
     * the app-wide text.
     */
    public static final String SHARE_GET_POINT_NUMBER = "share_point_number";
    public static final String SHARE_PRODUCT_TYPE = "share_product";

    private UpdatePointListen updateListen;
    private PreferencesManager manager;

    /**
     * Local codes stored in ShareBean.shareType and set as each icon's tag; shareToOther switches
     * on them.
     */
    private static final int LOCAL_WECHAT = 1;
    private static final int LOCAL_WECHAT_FRIEND = 2;
    private static final int LOCAL_SINA = 3;
    private static final int LOCAL_QQ = 4;
    private static final int LOCAL_MESSAGE = 5;
    private static final int LOCAL_MORE = 6;

    /**
     * Called on a Weibo tap with SHARE_SINA_TYPE and shareText, and on a QQ tap with SHARE_QQ_TYPE
     * and an empty string. It must be set before either target is tapped, because it is called
     * without a null check.
     */
    public interface UpdatePointListen {
        public void OnUpdatePointListen(int shareType, String shareText);
    }

    public void setUpdateListen(UpdatePointListen updateListen) {
        this.updateListen = updateListen;
    }

    private ShareAdapter adapter;
    private GridView gv;
    private Context mContext;

    private int mPointType;

    private String mTitle, mText, mUrl, mImageUrl;

    /**
     * Only setShareData changes this after construction.
     */
    private String shareType = SHARE_GET_POINT_NUMBER;

    /**
     * Point numbers shown under the icons. They stay null until a constructor or setPointNumber
     * sets them, and a null value ends up hiding the label through the exception caught in
     * showSharePointInfo.
     */
    private String sinaWeiBoPointNumber;
    private String wechatPointNumber;
    private String wechatFriendPointNumber;
    private String qqPointNumber;
    /**
     * Overwritten in init and again on every initShareTxt call.
     */
    private String shareText = "";
    
    private String mFilePath;

    /**
     * Stores the product fields and rebuilds shareText from them and from the new shareType.
     */
    public void setShareData(String mTitle, String mText, String mUrl,
            String mImageUrl, String shareType, int pointType) {
        this.mTitle = mTitle;
        this.mText = mText;
        this.mUrl = mUrl;
        this.mImageUrl = mImageUrl;
        this.shareType = shareType;
        initShareTxt();
    }

    /**
     * Rebuilds the whole target list so every icon's point label shows the new numbers.
     */
    public void setPointNumber(String sinaWeiBoPointNumber, String wechatPointNumber,
            String wechatFriendPointNumber, String qqPointNumber) {
        this.sinaWeiBoPointNumber = sinaWeiBoPointNumber;
        this.wechatPointNumber = wechatPointNumber;
        this.wechatFriendPointNumber = wechatFriendPointNumber;
        this.qqPointNumber = qqPointNumber;
        if (null != adapter) {
            adapter.setList(getShareKey());
        }
    }

    public ShareDialog(Context context) {
        super(context);
        init(context);
    }

    public ShareDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * The point numbers are assigned before init so the first grid built already shows them.
     * initShareTxt then produces the app-wide text, because shareType still holds its default.
     */
    public ShareDialog(Context context, int theme,
            String sinaWeiBoPointNumber,
            String wechatPointNumber,
            String wechatFriendPointNumber,
            String qqPointNumber) {
        super(context, theme);
        initResource(sinaWeiBoPointNumber, wechatPointNumber,
                wechatFriendPointNumber, qqPointNumber);
        init(context);
        initShareTxt();
    }

    protected ShareDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void initResource(String sinaWeiBoPointNumber,
            String wechatPointNumber, String wechatFriendPointNumber,
            String qqPointNumber) {
        this.sinaWeiBoPointNumber = sinaWeiBoPointNumber;
        this.wechatPointNumber = wechatPointNumber;
        this.wechatFriendPointNumber = wechatFriendPointNumber;
        this.qqPointNumber = qqPointNumber;
    }

    /**
     * Sets the window to full width, content height and bottom gravity. shareText starts as the
     * app-wide text.
     */
    private void init(Context context) {
        mContext = context;
        manager = new PreferencesManager(mContext);
        View view = getLayoutInflater().inflate(R.layout.share_view_include,
                null);
        gv = (GridView) view.findViewById(R.id.share_gv);
        adapter = new ShareAdapter(mContext, getShareKey());
        adapter.setListener(this);
        gv.setAdapter(adapter);
        setContentView(view);
        setCancelable(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        shareText = mContext.getString(R.string.share_url_new,
                mContext.getString(R.string.Global_AppName), "608978");
    }

    /**
     * For the product type with mUrl set, the text comes from share_sms_text with the app name,
     * mTitle, mUrl and the getUrl link. With mUrl empty, the share_sms_text_nourl form drops mUrl.
     * A null mTitle is formatted as the text "null".
     */
    private void initShareTxt() {
        if (shareType.equals(SHARE_PRODUCT_TYPE)) {
            if (!StringUtil.isNullOrEmpty(mUrl)) {
                shareText = mContext.getResources().getString(R.string.share_sms_text,
                        mContext.getString(R.string.Global_AppName), mTitle, mUrl,
                        getUrl());
            } else {
                shareText = mContext.getResources().getString(
                        R.string.share_sms_text_nourl,
                        mContext.getString(R.string.Global_AppName), mTitle, getUrl());
            }

        } else {
            shareText = mContext.getString(R.string.share_url_new,
                mContext.getString(R.string.Global_AppName), "608978");
        }
    }

    /**
     * Entries are added in this order: WeiXin chat and moments, then Weibo, then QQ, then message
     * and more, which are always present. WeiXin is skipped only when its id equals "", so a null
     * id still adds both entries; Weibo and QQ are skipped on null or empty. Example: with only
     * the Weibo key set, the list is Weibo, message, more.
     */
    private List<ShareBean> getShareKey() {
        List<ShareBean> list = new ArrayList<ShareBean>();
        if (!"".equals(ClientConfig.WEIXIN_APP_ID)) {
            ShareBean wechatShareBean = new ShareBean(
                    R.drawable.share_wechat,
                    ClientConfig.WEIXIN_APP_ID,
                    R.string.share_wechat_name,
                    wechatPointNumber, LOCAL_WECHAT);
            ShareBean wechatFriendShareBean = new ShareBean(
                    R.drawable.share_moment,
                    ClientConfig.WEIXIN_APP_ID,
                    R.string.share_wechat_moment_name, wechatFriendPointNumber,
                    LOCAL_WECHAT_FRIEND);
            list.add(wechatShareBean);
            list.add(wechatFriendShareBean);
        }
        if (!TextUtils.isEmpty(ClientConfig.SINA_WEIBO_KEY)) {
            ShareBean shareBean = new ShareBean(R.drawable.share_sina,
                    ClientConfig.SINA_WEIBO_KEY, R.string.share_sina_name, sinaWeiBoPointNumber, LOCAL_SINA);
            list.add(shareBean);
        }
        if (!TextUtils.isEmpty(ClientConfig.QQ_API_KEY)) {
            ShareBean shareBean = new ShareBean(R.drawable.share_qq,
                    ClientConfig.QQ_API_KEY, R.string.share_qq_name,
                    qqPointNumber, LOCAL_QQ);
            list.add(shareBean);
        }
        // Both entries get an empty point number, so their point labels stay hidden.
        ShareBean messageShareBean = new ShareBean(R.drawable.share_message, "",
                R.string.share_message_name, "", LOCAL_MESSAGE);
        ShareBean moreShareBean = new ShareBean(R.drawable.share_more, "",
                R.string.share_more_name, "", LOCAL_MORE);
        list.add(messageShareBean);
        list.add(moreShareBean);
        return list;
    }

    /**
     * One grid entry: image is a drawable id, shareName is a string resource id, and shareType
     * holds a LOCAL_* code.
     */
    class ShareBean {
        public int image;
        public int shareName;
        public String shareKey = "";
        public int poisition;
        public String pointNum;// 分享给与积分的数量
        public int shareType;

        public int wechatFriend = 0;
        public int wechatMoment = 1;
        public int sinaWeibo = 2;
        public int qqFriend = 3;
        public int message = 4;
        public int more = 5;

        public ShareBean(int image, String shareKey, int shareName,
                String pointNum, int shareType) {
            this.image = image;
            this.shareKey = shareKey;
            this.shareName = shareName;
            this.pointNum = pointNum;
            this.shareType = shareType;
        }
    }

    class ShareAdapter extends BaseAdapter {

        private Context mContext;
        private List<ShareBean> mList;
        private View.OnClickListener listener;

        public ShareAdapter(Context context, List<ShareBean> list) {
            mContext = context;
            mList = list;
        }

        /**
         * Notifying makes the grid rebind every visible cell against the new list.
         */
        public void setList(List<ShareBean> list) {
            mList = list;
            notifyDataSetChanged();
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {

            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses recycled cells through the ViewHolder kept in the cell tag. The click listener is
         * attached only when a cell is inflated, but the icon tag is reset on every bind, so a
         * recycled icon reports the entry at its current position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.share_view_include_item, parent, false);
                holder.mLogoIv = (ImageView) convertView
                        .findViewById(R.id.share_iv);
                holder.mNameTv = (TextView) convertView
                        .findViewById(R.id.share_name_tv);
                holder.mPointTv = (TextView) convertView
                        .findViewById(R.id.share_point_tv);
                holder.mShareLl = (LinearLayout) convertView
                        .findViewById(R.id.share_ll);
                holder.mLogoIv.setOnClickListener(listener);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ShareBean item = mList.get(position);
            holder.mLogoIv.setTag(item.shareType);
            holder.mLogoIv.setImageResource(item.image);
            holder.mNameTv.setText(item.shareName);
            showSharePointInfo(holder.mPointTv, item.pointNum);
            return convertView;
        }

        /**
         * An empty string or "0" hides the label. Otherwise it shows "+", then the number, then
         * the suffix resource, so "5" becomes "+5" followed by the suffix. A null pointNum throws
         * on equals, and the catch hides the label.
         */
        private void showSharePointInfo(TextView tv, String pointNum) {
            try {
                if (pointNum.equals("") || pointNum.equals("0")) {
                    tv.setVisibility(View.GONE);
                } else {
                    String end = mContext
                            .getString(R.string.usercenre_main_account_share_tips_end);
                    String text = "+" + pointNum + end;
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(text);
                }
            } catch (Exception e) {
                e.printStackTrace();
                tv.setVisibility(View.GONE);
            }
        }

        class ViewHolder {
            public ImageView mLogoIv;
            public TextView mNameTv;
            public TextView mPointTv;
            public LinearLayout mShareLl;
            public boolean isShow;
        }
    }

    /**
     * The dialog closes on any click. Only views with the share_iv id carry the Integer tag that
     * the adapter sets.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
        case R.id.share_iv:
            int type = (Integer) v.getTag();
            shareToOther(type);
            break;
        default:
            break;
        }
    }

    /**
     * Example: tapping moments (LOCAL_WECHAT_FRIEND, 2) sets the WeChat type to 0 and mPointType
     * to 7, then calls shareWeiXin(1). The message and more cases leave mPointType unchanged.
     */
    private void shareToOther(int type) {
      switch (type) {
          case LOCAL_WECHAT:
              mPointType = SHARE_WEIXIN_TYPE;
              manager.setCurWeChatType(-1);
              // 0: 微信会话
              shareWeiXin(0);
              break;
          case LOCAL_WECHAT_FRIEND:
              manager.setCurWeChatType(0);
              mPointType = SHARE_WEIXIN_FRIEND_TYPE;
              // 1: 朋友圈
              shareWeiXin(1);
              break;
          case LOCAL_SINA:
              mPointType = SHARE_SINA_TYPE;
              updateListen.OnUpdatePointListen(SHARE_SINA_TYPE, shareText);
              break;
          case LOCAL_QQ:
              mPointType = SHARE_QQ_TYPE;
              updateListen.OnUpdatePointListen(SHARE_QQ_TYPE, "");
              break;
          case LOCAL_MESSAGE:
              // Requires mContext to be an Activity; the cast throws otherwise, and the same holds
              // for shareCompat and sendMessage.
              SmsUtil.openSmsEdit((Activity) mContext, shareText);
              break;
          case LOCAL_MORE:
              shareCompat();
              break;
          default:
              break;
          }
    }

    /**
     * The app link, used as the fallback URL and inside the product share text.
     */
    private String getUrl() {
        return mContext.getResources().getString(
                R.string.share_url, "608978");
    }

    
    /**
     * The product branch fills an empty text or title with a default phrase and an empty URL with
     * getUrl. These values are written back to the fields, so later shares keep them. Text longer
     * than 50 characters is cut to its first 50, so an 80-character text sends 50. Only the
     * app-wide branch passes this dialog as the WeiXinManager callback.
     */
    private void shareWeiXin(int type) {
        if (shareType.equals(SHARE_PRODUCT_TYPE)) {
            if (StringUtil.isNullOrEmpty(mText)) {
                mText = "点击查看详情";
            }
            if (StringUtil.isNullOrEmpty(mTitle)) {
                mTitle = "点击查看详情";
            }
            if (StringUtil.isNullOrEmpty(mUrl)) {
                mUrl = getUrl();
            }
            String text = mText.length() > 50 ? mText.substring(0, 50) : mText;
            WeiXinManager weiXinManage = new WeiXinManager();
            weiXinManage.share2Weixin(
                    mContext,
                    mTitle,
                    mContext.getString(R.string.more_share_app, text),
                    mUrl,
                    BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.icon), WeiXinManager.ShareType.LINK, type);
        } else {
            WeiXinManager weiXinManage = new WeiXinManager(this);
            weiXinManage.share2Weixin(
                    mContext,
                    mContext.getString(R.string.Global_AppName),
                    shareText,
                    mContext.getString(R.string.share_url,
                            "608978"),
                    BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.icon), WeiXinManager.ShareType.LINK, type);
        }
    }

    private void share() {
         share2SinaWb();
    }

    /**
     * 发送微博消息
     */
    private void share2SinaWb() {
        sendMessage();
        Log.d("onWeiboException", "share2SinaWb==>");
    }
    
    /**
     * Builds a Weibo message from shareText and the app icon, with the current time in
     * milliseconds as the transaction id. It sends the stored access token, or an empty string
     * when none is stored. On completion the token parsed from the result bundle is saved for
     * later sends.
     */
    private void sendMessage() {
        
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        
        TextObject textObject = new TextObject();
        textObject.text = shareText;
        
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        weiboMessage.textObject = textObject;
        
        weiboMessage.imageObject = getImageObj();
        
        request.multiMessage = weiboMessage;

        AuthInfo mAuthInfo = new AuthInfo(mContext, CONSUMER_KEY, REDIRECT_URL, SCOPE);
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext.getApplicationContext());
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        mWeiboShareAPI.sendRequest((Activity)mContext, request, mAuthInfo,
                token, new WeiboAuthListener() {
                    
                    @Override
                    public void onWeiboException(WeiboException e) {
                        Log.d("onWeiboException", "onWeiboException==>" + e);
                    }
                    
                    @Override
                    public void onComplete(Bundle bundle) {
                        Log.d("onWeiboException", "onComplete==>");
                        Oauth2AccessToken newToken = Oauth2AccessToken
                                .parseAccessToken(bundle);
                        AccessTokenKeeper.writeAccessToken(
                                mContext.getApplicationContext(), newToken);
                    }
                    
                    @Override
                    public void onCancel() {
                        
                    }
                });
    }
    
    
    /**
     * Read from ClientConfig when the dialog is created and passed to AuthInfo in sendMessage.
     */
    private final String CONSUMER_KEY = ClientConfig.SINA_WEIBO_KEY;
    private final String REDIRECT_URL = ClientConfig.SINA_WEIBO_CALLBACK_URL;
    private final String SCOPE = 
            "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    /**
     * Decodes the app icon bitmap again on each call.
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
        imageObject.setImageObject(logo);
        return imageObject;
    }

    /**
     * Both branches open a plain-text system chooser. Outside the product type, the text is a
     * fixed recommendation built from the app name and a download link.
     */
    private void shareCompat() {
        if (shareType.equals(SHARE_PRODUCT_TYPE)) {
            // The text that initShareTxt built, as the SMS share uses: without a link when mUrl is
            // empty.
            ShareCompat.IntentBuilder.from((Activity) mContext)
                    .setChooserTitle("分享到：")
                    .setText(shareText)
                    .setType("text/plain").startChooser();
        } else {
            String text = new StringBuilder()
                    .append("这个App不错哦：").append(this.getContext().getString(R.string.Global_AppName)).append("|").append("下载App:")
                    .append("http://apps.example/d/").append("608978").toString();
            ShareCompat.IntentBuilder.from((Activity) mContext)
                    .setChooserTitle("分享到：")
                    .setText(text)
                    .setType("text/plain").startChooser();
        }
    }

    /**
     * A WeiXin share reported as successful triggers no action.
     */
    @Override
    public void onSuccess() {
    }

    /**
     * The switch has only a default branch, so every Weibo response is ignored.
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
        switch (baseResponse.errCode) {
        default:
            break;
        }
    }
}
