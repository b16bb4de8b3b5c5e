/*
 * Shows a share dialog for one piece of content and completes the share the user picks. The
 * constructor stores the content, and showShareMenu hands it to ShareDialog with this object as
 * the dialog's callback. The callback sends SHARE_SINA_TYPE to SinaShareCallBackUI with the
 * dialog's text and SHARE_QQ_TYPE to the Tencent SDK. The title falls back to the content type
 * when empty.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.share.sinaweibo.SinaShareCallBackUI;
import com.evdazo.f3.android.util.udview.ShareDialog;
import com.evdazo.f3.ec608978.android.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareMenu implements ShareDialog.UpdatePointListen {
    /**
     * Maximum summary length in chars for the QQ share; longer text is cut, with no ellipsis
     * added.
     */
    private static final int QQ_SUMMARY_LENGTH = 40;

    private Activity mActivity;
    private String mTitle;
    private String mText;
    private String mUrl;
    private String mImageUrl;

    private String mContentType;
    private int mPointType;

    public ShareMenu(Activity activity, String title, String text, String url, String imageUrl,
            String contentType, int pointType) {
        this.mActivity = activity;
        this.mTitle = title;
        this.mText = text;
        this.mUrl = url;
        this.mImageUrl = imageUrl;
        this.mContentType = contentType;
        this.mPointType = pointType;
    }

    public void showShareMenu() {
        ShareDialog dialog = new ShareDialog(mActivity, R.style.MaterialDialogStyle);
        // A null text is passed as empty; the url and image url are passed through as given and
        // may be null.
        dialog.setShareData(getTitle(), mText == null ? "" : mText, mUrl, mImageUrl,
                ShareDialog.SHARE_PRODUCT_TYPE, mPointType);
        dialog.setUpdateListen(this);
        dialog.show();
    }

    private String getTitle() {
        if (!TextUtils.isEmpty(mTitle)) {
            return mTitle;
        }
        // Title, else content type, else empty, so the result is never null: a null title with
        // type "news" yields "news".
        return TextUtils.isEmpty(mContentType) ? "" : mContentType;
    }

    @Override
    public void OnUpdatePointListen(int shareType, String shareText) {
        switch (shareType) {
            case ShareDialog.SHARE_SINA_TYPE:
                Intent intent = new Intent(mActivity, SinaShareCallBackUI.class);
                // Passes the dialog-supplied text, not mText, under the shareParame extra.
                intent.putExtra("shareParame", shareText);
                mActivity.startActivity(intent);
                break;
            case ShareDialog.SHARE_QQ_TYPE:
                shareToQQ();
                break;
            // Any other share type is ignored here.
            default:
                break;
        }
    }

    private void shareToQQ() {
        String appName = mActivity.getString(R.string.Global_AppName);
        String summary = mText == null ? "" : mText;
        // A 100-character text becomes its first 40 characters; 40 or fewer pass through
        // unchanged.
        if (summary.length() > QQ_SUMMARY_LENGTH) {
            summary = summary.substring(0, QQ_SUMMARY_LENGTH);
        }
        // With no content URL, the share_url string resource formatted with a fixed argument is
        // used as the target.
        String targetUrl = TextUtils.isEmpty(mUrl) ? mActivity.getString(R.string.share_url, "608978") : mUrl;
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getTitle());
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        // The imageUrl key is left out entirely when there is no image, rather than sent empty.
        if (!TextUtils.isEmpty(mImageUrl)) {
            params.putString("imageUrl", mImageUrl);
        }
        params.putString("appName", appName);
        Tencent tencent = Tencent.createInstance(ClientConfig.QQ_API_KEY, mActivity);
        tencent.shareToQQ(mActivity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                LogUtil.d("ShareMenu", "shareToQQ onComplete: " + response);
                Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError e) {
                LogUtil.d("ShareMenu", "shareToQQ onError: " + (e == null ? "" : e.errorDetail));
                Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                LogUtil.d("ShareMenu", "shareToQQ onCancel");
            }
        });
    }
}
