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

/**
 * 界面基类.
 * <p>
 * onCreate 依次调用 {@link #setTopBarAndAction()}, {@link #initUIResource()}, {@link #initUIData()}.
 * 标题栏(layout/framework_title_bar: 返回键 btn_exit, 标题 content_tv_title, 图标 content_title_img,
 * 右侧按钮 btn_title_right)在设置布局后查找, 因此子类在 super.onCreate 之前或之后 setContentView 都可以;
 * 没有标题栏的布局也可以. 返回键点击时结束当前界面.
 */
public class UI extends Activity implements View.OnClickListener {

    /** 屏幕宽度(px) */
    protected int screenWidth;
    /** 屏幕高度(px) */
    protected int screenHeight;
    /** 图片加载器 */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private LoadingDialog loadingDialog;
    /** showLoading 未配对 hideLoading 的次数, 多个请求同时进行时最后一个结束才关闭 */
    private int loadingCount = 0;
    private AlertDialog netErrorDialog;
    /** 已设置点击监听的返回键, 避免重复设置而覆盖子类自己的监听 */
    private View boundExitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.initImageLoader(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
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

    /**
     * 查找标题栏并设置返回键. 子类可覆盖以设置自己的布局和标题栏.
     */
    public void setTopBarAndAction() {
        bindTitleBar();
    }

    /**
     * 初始化界面控件. 可重复调用.
     */
    public void initUIResource() {
        bindTitleBar();
    }

    /**
     * 初始化界面数据, 在 {@link #initUIResource()} 之后调用.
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
        if (getWindow() == null || getWindow().peekDecorView() == null) {
            return;
        }
        View exit = findViewById(R.id.btn_exit);
        if (exit != null && exit != boundExitButton) {
            exit.setOnClickListener(this);
            boundExitButton = exit;
        }
    }

    // ------------------------------------------------------------ 标题栏

    /** 设置标题文字 */
    public void tbSetBarTitleText(String title) {
        TextView titleView = (TextView) findViewById(R.id.content_tv_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** 设置标题文字(字符串资源) */
    public void tbSetBarTitleText(int resId) {
        tbSetBarTitleText(getString(resId));
    }

    /** 显示或隐藏左侧返回键 */
    public void tbShowButtonLeft(boolean show) {
        View left = findViewById(R.id.btn_exit);
        if (left != null) {
            left.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** 左侧返回键 */
    public View tbGetButtonLeft() {
        return findViewById(R.id.btn_exit);
    }

    /**
     * 右侧按钮(布局中的 btn_top_right, 没有时为标题栏的 btn_title_right); 取用时显示出来.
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

    // ------------------------------------------------------------ 提示

    /** 短提示(可在任意线程调用) */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 短提示, 文字为字符串资源(可在任意线程调用) */
    public void showToast(int resId) {
        showToast(getString(resId));
    }

    /**
     * 网络错误提示: 可去设置网络, 或退出当前界面.
     */
    public void showNetError(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (netErrorDialog != null && netErrorDialog.isShowing()) {
                    return;
                }
                netErrorDialog = new AlertDialog.Builder(UI.this)
                        .setTitle("提示")
                        .setMessage(getString(resId))
                        .setCancelable(false)
                        .setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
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
     * 创建(不显示)一个进度对话框.
     *
     * @param msgResId   提示文字资源
     * @param cancelable 是否可取消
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

    // ------------------------------------------------------------ 加载中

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
    protected void showLoadingDialog() {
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
    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                LogUtil.w("UI", "dismiss loading: " + e);
            }
        }
    }

    @Override
    protected void onDestroy() {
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
