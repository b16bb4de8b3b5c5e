/*
 * The base Activity for most screens, holding title bar helpers, toasts, a network-error dialog
 * and a counted loading dialog. onCreate records the screen size, then calls setTopBarAndAction,
 * initUIResource and initUIData in that order. Screens that call setContentView before
 * super.onCreate therefore have their views ready for those hooks. Each setContentView variant
 * rebinds the exit button to onClick, which finishes the screen. Loading calls are counted on the
 * UI thread, so overlapping requests keep one dialog open until the last one ends, and onDestroy
 * closes any dialog still showing.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.ec608978.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UI extends Activity implements View.OnClickListener {
    /**
     * Display size in pixels, read once in onCreate; it is 0 before that point.
     */
    protected int screenWidth;

    protected int screenHeight;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private LoadingDialog loadingDialog;

    /**
     * Outstanding showLoading calls. For example, two requests started and one finished leave 1,
     * so the dialog stays up.
     */
    private int loadingCount = 0;
    /**
     * Kept so that only one network-error dialog shows at a time and onDestroy can close it.
     */
    private AlertDialog netErrorDialog;

    /**
     * The exit view already bound, compared by identity, so a replaced layout's new button gets
     * bound and the same view is skipped.
     */
    private View boundExitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.initImageLoader(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // These hooks run in this fixed order after the screen size is set; the first two each
        // call bindTitleBar.
        setTopBarAndAction();
        initUIResource();
        initUIData();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindTitleBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindTitleBar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindTitleBar();
    }

    public void setTopBarAndAction() {
        bindTitleBar();
    }

    public void initUIResource() {
        bindTitleBar();
    }

    /**
     * An empty hook that runs last in onCreate.
     */
    public void initUIData() {
    }

    @Override
    public void onClick(View v) {
        if (v != null && v.getId() == R.id.btn_exit) {
            finish();
        }
    }

    private void bindTitleBar() {
        // peekDecorView does not create the decor view, unlike findViewById, so before any content
        // exists this returns without binding anything.
        if (getWindow() == null || getWindow().peekDecorView() == null) {
            return;
        }
        View exit = findViewById(R.id.btn_exit);
        if (exit != null && exit != boundExitButton) {
            exit.setOnClickListener(this);
            boundExitButton = exit;
        }
    }

    public void tbSetBarTitleText(String title) {
        TextView titleView = (TextView) findViewById(R.id.content_tv_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Resolves the string resource and sets it through the String overload, which does nothing if
     * the layout has no title view.
     */
    public void tbSetBarTitleText(int resId) {
        tbSetBarTitleText(getString(resId));
    }

    public void tbShowButtonLeft(boolean show) {
        View left = findViewById(R.id.btn_exit);
        if (left != null) {
            left.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public View tbGetButtonLeft() {
        return findViewById(R.id.btn_exit);
    }

    /**
     * Looks up btn_top_right first, then btn_title_right, and returns the first one that is a
     * Button, made visible; returns null when neither is a Button.
     */
    public Button tbGetButtonRight() {
        View right = findViewById(R.id.btn_top_right);
        if (!(right instanceof Button)) {
            right = findViewById(R.id.btn_title_right);
        }
        if (right instanceof Button) {
            right.setVisibility(View.VISIBLE);
            return (Button) right;
        }
        return null;
    }

    public void showToast(final String msg) {
        // Posted to the UI thread, so callbacks on other threads can call it; a null message is
        // shown as an empty string.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showNetError(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped for an activity that is finishing, or while an earlier network dialog is
                // still showing, so repeated errors produce one dialog.
                if (isFinishing()) {
                    return;
                }
                if (netErrorDialog != null && netErrorDialog.isShowing()) {
                    return;
                }
                // Not cancelable, so the user has to choose between opening network settings and
                // exiting the screen.
                netErrorDialog = new AlertDialog.Builder(UI.this)
                        .setTitle("提示")
                        .setMessage(getString(resId))
                        .setCancelable(false)
                        .setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // If the settings screen cannot be started, the error is only
                                // logged.
                                try {
                                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                } catch (Exception e) {
                                    LogUtil.e(UI.class, "open settings failed: " + e);
                                }
                            }
                        })
                        .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .create();
                netErrorDialog.show();
            }
        });
    }

    /**
     * Returns a configured spinner dialog without showing it; the caller shows and dismisses it.
     */
    public ProgressDialog onCreateDialogByResId(int msgResId, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(msgResId));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingCount++;
                showLoadingDialog();
            }
        });
    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The count is clamped at zero: two shows followed by three hides end at 0 with
                // the dialog closed.
                if (loadingCount > 0) {
                    loadingCount--;
                }
                if (loadingCount == 0) {
                    dismissLoadingDialog();
                }
            }
        });
    }

    protected void showLoadingDialog() {
        if (isFinishing()) {
            return;
        }
        // Created on first use and reused; an already visible dialog is not shown again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.LoadingDialog);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Any exception from dismiss is logged and swallowed, so callers carry on.
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                LogUtil.w("UI", "dismiss loading: " + e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Resetting the count and closing both dialogs here keeps neither dialog attached after
        // the activity is destroyed.
        loadingCount = 0;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (netErrorDialog != null && netErrorDialog.isShowing()) {
            netErrorDialog.dismiss();
        }
        super.onDestroy();
    }
}
