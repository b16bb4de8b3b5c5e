/*
 * Pages through a list of image URLs in a ViewPager, starting at the position passed in the
 * intent. Each page is a zoomable PhotoView filled by the shared ImageLoader, and tapping it
 * closes the activity. Dots mark the current page for two to six photos; from seven on, an
 * "n/total" text replaces them, and with one photo both are hidden. MyPageChangeListener tracks
 * the selected page and repaints the indicator on scroll-state changes. Share and save both read
 * the ImageLoader disk-cache copy of the selected URL, so they succeed only after that image has
 * been downloaded.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.HackyViewPager;
import com.evdazo.f3.android.util.udview.photoview.PhotoView;
import com.evdazo.f3.android.util.udview.photoview.PhotoViewAttacher;
import com.evdazo.f3.ec608978.android.R;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class PhotoViewActivity extends UI {

    private ArrayList<String> photoList;
    private Intent mIntent;
    private static final String KEY_PHOTO_POSITION = "photo_position";
    private static final String KEY_PHOTO_URLS = "photo_urls";
    private PhotoAdapter mAdapter;
    private HackyViewPager mViewPager;
    private LinearLayout indicatorLl;
    private ImageView[] indicators;
    private TextView indicatorTv;

    /**
     * At this many photos or more, the text counter is used instead of dots.
     */
    private static final int MAX_NUM_SHOW_DOT_INDICATOR = 7;

    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.framework_img_loading_110_110)
            .cacheInMemory()
            .cacheOnDisc()
            .delayBeforeLoading(0)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .displayer(new FadeInBitmapDisplayer(0))
            .build();


    /**
     * Wraps a single URL as a one-item list opened at position 0. Any failure while starting the
     * activity is printed and swallowed.
     */
    public static void show(Context context, String url) {
        try {
            ArrayList<String> list = new ArrayList<String>();
            list.add(url);
            show(context, list, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(Context context, ArrayList<String> photos, int curPos) {
        context.startActivity(createIntent(context, photos, curPos));
    }

    public static Intent createIntent(Context context, ArrayList<String> photos, int curPos) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra(KEY_PHOTO_URLS, photos);
        intent.putExtra(KEY_PHOTO_POSITION, curPos);
        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framework_photo_view);
        init();
    }

    public void init() {
        // Must run first, because the adapter and indicator both read photoList and the start
        // position from mIntent.
        initIntent();
        mViewPager = (HackyViewPager) findViewById(R.id.photo_vp);
        indicatorLl = (LinearLayout) findViewById(R.id.photo_indicator);
        indicatorTv = (TextView) findViewById(R.id.text_indicator_tv);
        findViewById(R.id.imageview_btnshare).setOnClickListener(this);
        findViewById(R.id.imageview_btnsave).setOnClickListener(this);
        findViewById(R.id.imageview_toolbar).setOnClickListener(this);

        initAdapter();
        initIndicator();
    }

    private void initAdapter(){
        mAdapter = new PhotoAdapter();
        mViewPager.setAdapter(mAdapter);
        // The start page is set before the listener is attached, so the listener relies on its own
        // copy of the start position rather than on a callback.
        mViewPager.setCurrentItem(getCurPosition());
        mAdapter.notifyDataSetChanged();
        mViewPager.setOnPageChangeListener(new MyPageChangeListener());
    }


    private void initIntent(){
        mIntent = getIntent();
        if (mIntent != null) {
            photoList = mIntent.getStringArrayListExtra(KEY_PHOTO_URLS);
        }
    }

    /**
     * Read from the intent on every call, defaulting to 0 when the extra is absent.
     */
    private int getCurPosition(){
        return mIntent.getIntExtra(KEY_PHOTO_POSITION, 0);
    }

    private String getSelectedUrl(){
        return photoList.get(mViewPager.getCurrentItem());
    }


    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // A fresh view is built for each page and removed in destroyItem. isViewFromObject
            // works because the view itself is returned as the page key.
            PhotoView view = new PhotoView(container.getContext());
            view.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Loading is asynchronous, and the options cache to memory and disk. That disk copy is
            // what share and save later look up by URL.
            ImageLoader.getInstance().displayImage(photoList.get(position), view, options);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    private void initIndicator() {
        // One dot per photo, with the dot at the start position drawn focused. The margins are raw
        // pixels: 7 left and right, 10 top and bottom.
        indicators = new ImageView[photoList.size()];
        for (int i = 0; i < mAdapter.getCount(); i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(7, 10, 7, 10);
            imageView.setLayoutParams(layoutParams);

            indicators[i] = imageView;
            if (i == getCurPosition()) {
                indicators[i].setBackgroundResource(R.drawable.framework_indicator_focuse);
            } else {
                indicators[i].setBackgroundResource(R.drawable.framework_indicator);
            }
            indicatorLl.addView(indicators[i]);
        }
        // Examples: one photo hides both indicators, five photos show dots, and seven photos
        // opened at position 0 show the text "1/7".
        if (mAdapter.getCount() <= 1) {
            indicatorLl.setVisibility(View.GONE);
            indicatorTv.setVisibility(View.GONE);
        } else if (mAdapter.getCount() < MAX_NUM_SHOW_DOT_INDICATOR) {
            indicatorLl.setVisibility(View.VISIBLE);
            indicatorTv.setVisibility(View.GONE);
        } else {
            indicatorLl.setVisibility(View.GONE);
            indicatorTv.setVisibility(View.VISIBLE);
            indicatorTv.setText((getCurPosition() + 1) + "/" + photoList.size());
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener{

        /**
         * Starts from the intent's position, so a scroll-state change before any selection still
         * highlights the start page.
         */
        private int curPosition = getCurPosition();

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            curPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // Runs on every scroll-state change, resetting every dot and then focusing
            // curPosition. With five photos, selecting index 3 focuses indicators[3]. With nine,
            // index 6 shows "7/9".
            if (photoList.size() < MAX_NUM_SHOW_DOT_INDICATOR) {
                indicatorLl.setVisibility(photoList.size() > 1 ? View.VISIBLE : View.GONE);
                indicatorTv.setVisibility(View.GONE);
                for (ImageView img : indicators) {
                    img.setBackgroundResource(R.drawable.framework_indicator);
                }
                indicators[curPosition].setBackgroundResource(R.drawable.framework_indicator_focuse);
            } else {
                indicatorLl.setVisibility(View.GONE);
                indicatorTv.setVisibility(View.VISIBLE);
                indicatorTv.setText((curPosition + 1) + "/" + photoList.size());
            }
        }
    }



    public void shareImg(String url) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The disk-cache file itself is shared. If the image is not cached yet, a toast asks the
        // user to try later and nothing is sent.
        File imageFile = ImageLoader.getInstance().getDiskCache().get(url);
        if(imageFile!=null && imageFile.exists()) {
            Uri imageUri = Uri.fromFile(imageFile);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }else{
            showToast(R.string.file_not_cache_pls_try_later);
            return;
        }
        startActivity(Intent.createChooser(shareIntent, getTitle()));
    }

    private void savePic(String savePath, String imgUrl){
        // URL first, destination second, matching SavePicTask's params[0] and params[1].
        new SavePicTask().execute(imgUrl, savePath);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_btnshare:
                shareImg(getSelectedUrl());
                break;
            case R.id.imageview_btnsave:
                String url = getSelectedUrl();
                String savePath = getImgPath(url);
                savePic(savePath, url);
                break;
        }

        // Every click, including the toolbar, which has no case above, also goes to the
        // superclass.
        super.onClick(v);

    }

    /**
     * The MIME type is guessed from the URL name and mapped to an extension, falling back to
     * ".jpg". The file is named by the URL's MD5 under the download root. For example, "x/p.png"
     * gives "image/png" and then ".png", while a name with no known type gives ".jpg".
     */
    private String getImgPath(String url) {
        String ext;
        try {
            ext = URLConnection.guessContentTypeFromName(url);
            if (!TextUtils.isEmpty(ext)) {
                ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(ext);
            }
            if (!TextUtils.isEmpty(ext)) {
                ext = "."+ext;
            }else{
                ext = "."+"jpg";
            }
        } catch (Exception e) {
            e.printStackTrace();
            ext = "."+"jpg";
        }

        return Constants.TT_DOWNLOAD_ROOT + StringUtil.toMD5(url) + ext;
    }

    private class SavePicTask extends AsyncTask<String, String, String>{
        @Override
        protected String doInBackground(String[] params) {
            if (params != null && params.length > 0) {
                // Copies the disk-cache file to params[1] and returns that path on success. It
                // returns null when nothing is cached or the copy throws; onPostExecute turns each
                // outcome into a toast.
                File srcFile = ImageLoader.getInstance().getDiskCache().get(params[0]);
                if (srcFile != null && srcFile.exists()) {
                    try {
                        FileUtils.copyFile(srcFile.getAbsolutePath(), params[1], true);
                        return params[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String savePath) {
            if (savePath != null) {
                Toast.makeText(PhotoViewActivity.this, "图片已保存至:" + savePath, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(PhotoViewActivity.this, "图片保存失败", Toast.LENGTH_LONG).show();
            }
        }
    }
}
