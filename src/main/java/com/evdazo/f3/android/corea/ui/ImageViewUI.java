/*
 * Shows one remote picture full size. show() derives a local file path from the URL's MD5 and
 * extension, and onCreate starts GetPictureTask, which downloads into that path only when the file
 * is missing or under two bytes. The task's start and end steps post messages to mHandler, which
 * shows the progress dialog, then dismisses it and decodes the file into the ImageView. Share
 * sends that same file through a chooser. Save only reports the path, since the download already
 * placed the picture there.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetworkUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec608978.android.R;

import java.io.File;
import java.util.ArrayList;

public class ImageViewUI extends UI implements View.OnTouchListener {

    ImageView img;
    Intent shareIntent;
    String imgPath = "";
    String imgUrl = "";
    // 记录图片的宽
    int imageWidth = 0;
    // 记录图片的高
    int imageHeight = 0;

    private ProgressDialog loadingDialog = null;

    private static final int MSG_LOADING_START = 101;
    private static final int MSG_LOADING_FINISH = 102;

    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.framework_img_loading_110_110) // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.framework_img_loading_110_110) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.framework_img_loading_110_110) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory() // 设置下载的图片是否缓存在内存中
            .cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

    /** Shows the first picture of urls, downloaded into Constants.TT_DOWNLOAD_ROOT. */
    public static void show(Context activity, ArrayList<String> urls) {
        Intent intent = new Intent(activity, ImageViewUI.class);
        String url = urls.get(0);
        // Keeps the URL's own extension when it ends in png, gif, jpg or jpeg, in any case;
        // otherwise ".jpg" is used. For example "a/b.PNG" keeps ".PNG", and "a/b.webp?x=1" gets
        // ".jpg". Only the first URL is used, so the list must hold at least one entry.
        String ext = url.matches("(?i).*\\.(png|gif|jpe?g)$") ? url.substring(url.lastIndexOf('.')) : ".jpg";
        intent.putExtra("imgUrl", url);
        // Naming the file by the URL's MD5 maps the same URL to the same file, so a repeat visit
        // finds it already downloaded.
        intent.putExtra("imgPath", Constants.TT_DOWNLOAD_ROOT + StringUtil.toMD5(url) + ext);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.framework_image_view);
        try {
            img = (ImageView) findViewById(R.id.imageview_img);

            loadingDialog = onCreateDialogByResId(R.string.loadingdata, true);
            findViewById(R.id.imageview_btnshare).setOnClickListener(this);
            findViewById(R.id.imageview_btnsave).setOnClickListener(this);

            Bundle bundle = getIntent().getExtras();
            // Without an "imgUrl" extra nothing is fetched, and the view is left without a
            // picture.
            if (bundle != null && bundle.containsKey("imgUrl")) {
                imgPath = bundle.getString("imgPath");
                imgUrl = bundle.getString("imgUrl");
                new GetPictureTask().execute("");

            }
        } catch (Exception e) {
            LogManager.logEx(e);
        }

    }

    public void loadImg() {
        try {
            // decodeFile returns null when the file is missing or cannot be decoded, which is
            // treated here as a failed download and reported with a toast.
            Bitmap mImage = BitmapFactory.decodeFile(imgPath);

            if (mImage != null) {
                imageWidth = mImage.getWidth();
                imageHeight = mImage.getHeight();
                img.setImageBitmap(mImage);
            } else {
                Toast.makeText(this, "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Refreshes the inherited screen size fields from the current display before the
        // superclass handles the change.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        super.onConfigurationChanged(newConfig);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back always finishes this screen directly and is not passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public void shareImg() {

        // The intent is built once and reused on later shares, so it keeps pointing at the file
        // path captured at the first share.
        if (shareIntent == null) {

            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri imageUri = Uri.fromFile(new File(imgPath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }

        startActivity(Intent.createChooser(shareIntent, getTitle()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_btnshare:
                shareImg();

                break;
            case R.id.imageview_btnsave:
                Toast.makeText(this, "图片已保存至:" + imgPath, Toast.LENGTH_LONG).show();
                break;
        }

        // Every click, matched or not, also goes to the superclass handler.
        super.onClick(v);

    }

    private class GetPictureTask extends AsyncTask<String, Object, Object> {
        @Override
        protected Object doInBackground(String... params) {

            try {
                File file = new File(imgPath);

                // A file shorter than two bytes is treated as an incomplete earlier download and
                // fetched again. Exceptions are only printed, so the finish step still runs, and
                // loadImg then reports the failure.
                if (!file.exists() || file.length() < 2) {
                    NetworkUtils.getRemoteFile(imgUrl, imgPath);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Object result) {
            // Both task steps go through mHandler, so dialog and image work happen in
            // handleMessage on the thread that created the handler.
            mHandler.sendEmptyMessage(MSG_LOADING_FINISH);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            mHandler.sendEmptyMessage(MSG_LOADING_START);
            super.onPreExecute();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOADING_START: {
                    loadingDialog.show();
                }
                    break;
                case MSG_LOADING_FINISH: {

                    // The dialog is dismissed first, so it closes even when decoding then fails.
                    loadingDialog.dismiss();
                    loadImg();

                }
                    break;
            }
        }
    };
}
