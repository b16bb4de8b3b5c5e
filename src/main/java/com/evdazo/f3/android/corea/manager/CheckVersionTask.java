/*
 * Asks the server whether a newer build exists. The answer goes to a NotifyCheckUpdate callback
 * or, when none is set, straight to the user through toasts and an update dialog. execute posts
 * the installed version name and code through APIClient. The handler shows and dismisses the
 * optional progress dialog around the request and parses the reply with fastjson into
 * OutCheckVersion. An update is offered only when the server's version code is strictly greater
 * than the installed one, and accepting it opens the download URL with an ACTION_VIEW intent.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.BaseResponse;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.LogUtil;

public class CheckVersionTask {
    private static final String ACTION = "app/app_terminal_version!checkVersion.action";

    /**
     * Silent mode: when set, every outcome, including parse and network failures, arrives here as
     * a boolean, and no toast or dialog is shown.
     */
    public interface NotifyCheckUpdate {
        void onCheckUpdate(boolean update);
    }

    private final Context mContext;
    /**
     * May be null; the handler then skips both showing and dismissing it.
     */
    private final ProgressDialog mProgressDialog;
    private NotifyCheckUpdate mNotifyCheckUpdate;

    public CheckVersionTask(Context context, ProgressDialog progressDialog) {
        this.mContext = context;
        this.mProgressDialog = progressDialog;
    }

    public void setNotifyCheckUpdate(NotifyCheckUpdate notifyCheckUpdate) {
        this.mNotifyCheckUpdate = notifyCheckUpdate;
    }

    /**
     * The request carries the installed version name and code; if the package lookup fails, the
     * code is sent as 0 and the name as empty.
     */
    public void execute(String... params) {
        InCheckVersion in = new InCheckVersion();
        in.setECID("608978");
        in.setPlatform(5);
        in.setVersion(Engine.getVersionName(mContext));
        in.setVersionCode(Engine.getVersionCode(mContext));
        APIClient.post(ACTION, in, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Skips showing when the dialog is already visible or the Activity is finishing,
                // because showing a dialog on a finishing Activity can throw a bad-token error.
                if (mProgressDialog != null && !mProgressDialog.isShowing() && isAlive()) {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    // Dismiss can throw IllegalArgumentException once the dialog's window has been
                    // detached, for example after the Activity is destroyed; the error is logged
                    // and ignored.
                    try {
                        mProgressDialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        LogUtil.d("CheckVersionTask", "progress dialog already gone");
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                LogUtil.d("CheckVersionTask", "checkVersion onSuccess: " + content);
                OutCheckVersion out = null;
                // Malformed JSON leaves out null, which takes the failure branch below instead of
                // crashing the callback.
                try {
                    out = JSON.parseObject(content, OutCheckVersion.class);
                } catch (Exception e) {
                    LogUtil.e("CheckVersionTask", "checkVersion parse: " + e);
                }
                // Failure covers an unparsable body, a reply that isSuccess rejects, and a
                // successful reply without data; the server's notice is shown when present,
                // otherwise a generic message.
                if (out == null || !out.isSuccess() || out.getBean() == null) {
                    if (mNotifyCheckUpdate != null) {
                        mNotifyCheckUpdate.onCheckUpdate(false);
                    } else {
                        showToast(out != null && !TextUtils.isEmpty(out.getNotice()) ? out.getNotice()
                                : "检查更新失败，请稍后再试");
                    }
                    return;
                }
                OutCheckVersion.VersionBean bean = out.getBean();
                // Strict comparison: server 13 against installed 12 means update, 12 against 12
                // means none, and a failed package lookup gives 0, so any positive server code
                // counts as newer.
                boolean update = bean.getVersionCode() > Engine.getVersionCode(mContext);
                if (mNotifyCheckUpdate != null) {
                    mNotifyCheckUpdate.onCheckUpdate(update);
                } else if (update) {
                    showUpdateDialog(bean);
                } else {
                    showToast("当前已是最新版本");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (mNotifyCheckUpdate != null) {
                    mNotifyCheckUpdate.onCheckUpdate(false);
                } else {
                    showToast("检查更新失败，请稍后再试");
                }
            }
        });
    }

    private boolean isAlive() {
        // True for any non-Activity context, and for an Activity only while it is not finishing.
        return !(mContext instanceof Activity) || !((Activity) mContext).isFinishing();
    }

    private void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    private void showUpdateDialog(final OutCheckVersion.VersionBean bean) {
        // A dialog needs an Activity window, so other contexts and finishing Activities get a
        // toast naming the new version instead.
        if (!(mContext instanceof Activity) || !isAlive()) {
            showToast("发现新版本 " + bean.getVersion());
            return;
        }
        StringBuilder message = new StringBuilder();
        // A null server version is written as empty text, and the description paragraph is added
        // only when it is non-empty.
        message.append("最新版本：").append(bean.getVersion() == null ? "" : bean.getVersion());
        if (!TextUtils.isEmpty(bean.getDescription())) {
            message.append("\n\n").append(bean.getDescription());
        }
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage(message.toString())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(bean.getUrl());
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void download(String url) {
        // A null or empty URL is rejected before any intent is built; if no app can view the URI,
        // ActivityNotFoundException is caught and a toast is shown.
        if (TextUtils.isEmpty(url)) {
            showToast("下载地址无效");
            return;
        }
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            showToast("无法打开下载地址");
        }
    }

    /**
     * Request body serialised by fastjson; the JSONField names fix the capitalised keys ECID,
     * Platform, Version and VersionCode.
     */
    public static class InCheckVersion {
        private String ECID;
        private Integer Platform;
        private String Version;
        private Integer VersionCode;

        @JSONField(name = "ECID")
        public String getECID() {
            return ECID;
        }

        public void setECID(String eCID) {
            ECID = eCID;
        }

        @JSONField(name = "Platform")
        public Integer getPlatform() {
            return Platform;
        }

        public void setPlatform(int platform) {
            Platform = platform;
        }

        @JSONField(name = "Version")
        public String getVersion() {
            return Version;
        }

        public void setVersion(String version) {
            Version = version;
        }

        @JSONField(name = "VersionCode")
        public Integer getVersionCode() {
            return VersionCode;
        }

        public void setVersionCode(int versionCode) {
            VersionCode = versionCode;
        }
    }

    /**
     * Reply body; the status fields come from BaseResponse and the "data" object is bound to bean.
     */
    public static class OutCheckVersion extends BaseResponse {
        @JSONField(name = "data")
        private VersionBean bean;

        public VersionBean getBean() {
            return bean;
        }

        public void setBean(VersionBean bean) {
            this.bean = bean;
        }

        /**
         * Version details. Annotations on both getters and setters bind the capitalised keys in
         * each direction, and a missing VersionCode stays 0.
         */
        public static class VersionBean {
            private String Version;
            private int VersionCode;
            private String Url;
            private String Description;

            @JSONField(name = "Version")
            public String getVersion() {
                return Version;
            }

            @JSONField(name = "Version")
            public void setVersion(String version) {
                Version = version;
            }

            @JSONField(name = "VersionCode")
            public int getVersionCode() {
                return VersionCode;
            }

            @JSONField(name = "VersionCode")
            public void setVersionCode(int versionCode) {
                VersionCode = versionCode;
            }

            @JSONField(name = "Url")
            public String getUrl() {
                return Url;
            }

            @JSONField(name = "Url")
            public void setUrl(String url) {
                Url = url;
            }

            @JSONField(name = "Description")
            public String getDescription() {
                return Description;
            }

            @JSONField(name = "Description")
            public void setDescription(String description) {
                Description = description;
            }
        }
    }
}
