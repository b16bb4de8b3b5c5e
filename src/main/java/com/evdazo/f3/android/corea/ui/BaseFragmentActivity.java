/*
 * A FragmentActivity base that carries the same title bar, toast and loading helpers as UI. Each
 * setContentView variant and initUIResource rebind the exit button to onClick, which finishes the
 * screen. Loading is counted on the UI thread: each showLoading adds one, and the dialog closes
 * only when matching hideLoading calls bring the count back to zero. onDestroy resets the count
 * and closes the dialog so it does not outlive the activity.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.ec608978.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private LoadingDialog loadingDialog;

    /**
     * The number of showLoading calls not yet matched by hideLoading. It is changed only inside
     * runOnUiThread blocks and onDestroy, so all updates happen on the UI thread.
     */
    private int loadingCount = 0;

    /**
     * The exit view that already has this activity as its listener. It is compared by identity, so
     * a new layout's button gets bound while the same view is skipped.
     */
    private View boundExitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the shared image loader before any subclass code after super.onCreate runs.
        App.initImageLoader(this);
        initUIResource();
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

    public void initUIResource() {
        bindTitleBar();
    }

    @Override
    public void onClick(View v) {
        if (v != null && v.getId() == R.id.btn_exit) {
            finish();
        }
    }

    private void bindTitleBar() {
        // peekDecorView, unlike findViewById, does not create the decor view, so when no content
        // exists yet there is nothing to bind and nothing is forced into being.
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

    public void showToast(final String msg) {
        // Posted to the UI thread, so network callbacks on other threads can call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null message is replaced by an empty string.
                Toast.makeText(getApplicationContext(), msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No dialog is built for an activity that is finishing.
                if (isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(BaseFragmentActivity.this)
                        .setTitle("提示")
                        .setMessage(msg)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }

    /**
     * Each call must be paired with a hideLoading call, or the dialog stays up until onDestroy.
     */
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
                // The count is clamped at zero, so an extra hideLoading cannot make it negative.
                // For example, two shows and three hides end at 0 with the dialog closed.
                if (loadingCount > 0) {
                    loadingCount--;
                }
                if (loadingCount == 0) {
                    dismissLoadingDialog();
                }
            }
        });
    }

    public void showLoadingDialog() {
        if (isFinishing()) {
            return;
        }
        // Created on first use and reused on later calls; a dialog that is already showing is not
        // shown twice.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.LoadingDialog);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Any exception from dismiss is logged and swallowed, so teardown carries on.
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                LogUtil.w("BaseFragmentActivity", "dismiss loading: " + e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        loadingCount = 0;
        dismissLoadingDialog();
        super.onDestroy();
    }
}
