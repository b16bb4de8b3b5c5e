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

/**
 * 含 Fragment 的界面基类, 与 {@link UI} 相同的标题栏, 提示和加载中处理.
 * <p>
 * onCreate 调用 {@link #initUIResource()}; 标题栏(返回键 btn_exit, 标题 content_tv_title)在设置布局后查找,
 * 返回键点击时结束当前界面.
 */
public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    /** 图片加载器 */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private LoadingDialog loadingDialog;
    /** showLoading 未配对 hideLoading 的次数 */
    private int loadingCount = 0;
    /** 已设置点击监听的返回键 */
    private View boundExitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

    /**
     * 初始化界面控件(标题栏返回键). 可重复调用.
     */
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
        if (getWindow() == null || getWindow().peekDecorView() == null) {
            return;
        }
        View exit = findViewById(R.id.btn_exit);
        if (exit != null && exit != boundExitButton) {
            exit.setOnClickListener(this);
            boundExitButton = exit;
        }
    }

    /** 设置标题文字 */
    public void tbSetBarTitleText(String title) {
        TextView titleView = (TextView) findViewById(R.id.content_tv_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** 短提示(可在任意线程调用) */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 短提示, 文字为字符串资源 */
    public void showToast(int resId) {
        showToast(getString(resId));
    }

    /** 消息对话框, 点"确定"关闭 */
    public void showMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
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

    /** 显示加载中(与 hideLoading 配对, 可嵌套) */
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingCount++;
                showLoadingDialog();
            }
        });
    }

    /** 结束一次加载中, 全部结束时关闭对话框 */
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingCount > 0) {
                    loadingCount--;
                }
                if (loadingCount == 0) {
                    dismissLoadingDialog();
                }
            }
        });
    }

    /** 显示加载中对话框 */
    public void showLoadingDialog() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.LoadingDialog);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /** 关闭加载中对话框 */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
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
