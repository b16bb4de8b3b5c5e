/*
 * Screen where a user rates an order and writes a text review, optionally attaching photos and
 * posting anonymously. Photos come from the camera or the gallery, and both go through the system
 * crop screen. The crop's output file uri is held in the uri field, survives recreation through
 * the saved instance state, and becomes a tagged view at the front of mImgLl. Submitting checks
 * that the text is non-empty, posts the rating, text, flag and image files as a multipart request,
 * and closes with RESULT_OK when the server reports success.
 */
package com.evdazo.f3.android.module.ecc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecc.bean.BaseResponseBean;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.ec608978.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddEvaluationUI extends UI {

    private static final String SHOP_ID = "shop_id";
    private static final String ORDER_ID = "order_id";

    /**
     * Request codes told apart in onActivityResult: camera and gallery results both lead into
     * cropping, and only the crop result adds an image.
     */
    private static final int REQUEST_TAKE_PHOTO = 101;
    private static final int REQUEST_PICK_PHOTO = 102;
    private static final int CROP_PHOTO = 103;

    private LinearLayout mImgLl;

    private PreferencesManager mPreferencesManager;

    private RatingBar mEvaluationRb;
    private EditText mEvalutationEt;
    private TextView mEvaluationCountTv;
    private CheckBox mAnonymousCb;
    private Dialog mChooseImgDialog;

    /**
     * Output location of the pending camera or crop step; takePhoto sets it, startPhotoZoom
     * replaces it with the crop target, and the CROP_PHOTO result reads it.
     */
    private Uri uri;
    private String strImgName;

    @Override
    public void initUIResource() {
        setContentView(R.layout.module_ecc_evaluate);
        super.initUIResource();

        findViewById(R.id.add_img_btn).setOnClickListener(this);

        Button btnRight = (Button) findViewById(R.id.btn_top_right);
        btnRight.setOnClickListener(this);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(R.string.ok);

        mEvalutationEt = (EditText) findViewById(R.id.evaluate_et);
        mEvaluationCountTv = (TextView) findViewById(R.id.evaluate_text_count_tv);
        mImgLl = (LinearLayout) findViewById(R.id.evaluate_img_ll);

        mEvaluationRb = (RatingBar) findViewById(R.id.evaluate_rb);

        findViewById(R.id.anonymous_rl).setOnClickListener(this);
        mAnonymousCb = (CheckBox) findViewById(R.id.anonymous_cb);

        mEvalutationEt.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                // Shows the current length against 80, so 12 typed characters give '12/80'; the
                // count is only displayed, not enforced here.
                mEvaluationCountTv.setText(s.length() + "/80");
            }

            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        mPreferencesManager = new PreferencesManager(this);
        setTitle();
    }

    private void setTitle() {
        findViewById(R.id.content_title_img).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.content_tv_title)).setText(getString(R.string.module_ecc_evaluation));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_top_right:
            submitEvaluation();
            break;
        case R.id.take_photo:// 拍摄照片
            takePhoto(REQUEST_TAKE_PHOTO);
            // These ids are wired up only inside buildDialog, so mChooseImgDialog already exists
            // when this runs; it is dismissed after the picker is launched.
            mChooseImgDialog.dismiss();
            break;
        case R.id.pick_photo:// 从相册选取
            pickPhoto(REQUEST_PICK_PHOTO);
            mChooseImgDialog.dismiss();
            break;
        case R.id.cancel:// 取消
            mChooseImgDialog.dismiss();
            break;
        case R.id.add_img_btn:
            buildDialog();
            break;
        case R.id.anonymous_rl:
            mAnonymousCb.setChecked(!mAnonymousCb.isChecked());
            break;
        // Each attached image view registers this activity as its listener in onActivityResult; a
        // click on it asks before removing it.
        case R.id.img_rl:
            confirmRemoveImg(v);
            break;
        default:
            break;
        }
    }

    private void confirmRemoveImg(final View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog);
        builder.setTitle(R.string.hint)
        .setMessage(getString(R.string.confirm_remove_img))
        .setNegativeButton(R.string.cancel, null)
        .setPositiveButton(R.string.ok, 
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Removes only the view, and with it the Uri tag that submit reads, so
                        // that image is no longer uploaded.
                        mImgLl.removeView(view);
                    }
        });
        builder.show();
    }

    private void submitEvaluation() {
        // Only an empty field is rejected; whitespace-only text passes this check.
        if (TextUtils.isEmpty(mEvalutationEt.getText().toString())) {
            showToast(R.string.module_ecc_pls_input_evaluation);

        } else {
            submit();
        }
    }

    private void submit() {
        RequestParams params = new MultiFileRequestParams();
        params.put("client", "android");
        params.put("ecid", "608978");
        params.put("userId", mPreferencesManager.getUserNewId());
        params.put("shopId", getIntent().getStringExtra(SHOP_ID));
        params.put("orderId", getIntent().getStringExtra(ORDER_ID));
        // The rating is truncated to a whole number, so 3.5 stars are sent as '3'.
        params.put("evaluateStar", String.valueOf((int)mEvaluationRb.getRating()));
        params.put("evaluateDesc", mEvalutationEt.getText().toString());
        // Sent as 'true' or 'false'.
        params.put("isAnonymous", String.valueOf(mAnonymousCb.isChecked()));

        File f = null;
        // Walks every child but the last, reading the Uri tag that onActivityResult set on each
        // image view and adding its file as file0, file1 and so on. A missing file is logged and
        // skipped, which leaves a gap in the numbering.
        for(int count = 0; count < mImgLl.getChildCount() - 1; count++) {
            Uri uri = (Uri) mImgLl.getChildAt(count).getTag();
            try {
                f = new File(uri.getPath());
                params.put("file" + count, new FileInputStream(f),"file" + count, "file");
            } catch (FileNotFoundException e1) {
                LogUtil.e(e1.toString());
            }
        }

        APIClient.post("/mealevaluateclient/meal_evaluateclient!evaluate", params, new AsyncHttpResponseHandler() {
            public void onSuccess(String response) {
                try {
                    LogUtil.d(HomeUI.class, "getBanners:" + response);
                    BaseResponseBean baseResponseBean = JSON.parseObject(response,
                            BaseResponseBean.class);

                    showToast(baseResponseBean.message);
                    // The screen closes with RESULT_OK only when result is true; otherwise the
                    // server message is shown and the user stays on the form.
                    if (baseResponseBean.result) {
                        setResult(RESULT_OK);
                        finish();
                    }

                } catch (Exception e) {
                    // Parse errors go through the same failure path as network errors, which only
                    // logs them.
                    onFailure(e, "Exception on dealing result data.");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtil.e(HomeUI.class, error.toString());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }


        });
    }

    /**
     * 弹出选择图片的dialog
     */
    private void buildDialog() {
        // The dialog is built once and reused; its three buttons route back to onClick.
        if (mChooseImgDialog == null) {
            View contentView = LayoutInflater.from(this).inflate(
                    R.layout.framework_usercentre_select_photo,
                    null);
            contentView.findViewById(R.id.pick_photo).setOnClickListener(this);
            contentView.findViewById(R.id.take_photo).setOnClickListener(this);
            contentView.findViewById(R.id.cancel).setOnClickListener(this);

            mChooseImgDialog = new Dialog(this, R.style.MyDialog);
            mChooseImgDialog.setContentView(contentView);
            mChooseImgDialog.setCancelable(true);
        }

        mChooseImgDialog.show();
    }

    /**
     * 选择图片
     */
    private void pickPhoto(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, requestCode);
    }

    /** 调用系统拍照功能 */
    private void takePhoto(int requestCode) {
        // Without an SD card nothing is started and the tap has no effect.
        if (Engine.hasSDCard()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String filePath = Constants.TT_DOWNLOAD_ROOT; // sd卡目录
            SimpleDateFormat format = new SimpleDateFormat(
            "'IMG'_yyyyMMdd_HHmmss"); // 时间年月日时分秒
            // Gives a name of IMG_ followed by the date and time digits and .jpg, so two photos
            // within the same second share a name.
            strImgName = format.format(new Date()) + ".jpg";

            File mediaFile = new File(filePath);
            // 目录不存在则创建
            if (!mediaFile.exists()) {
                mediaFile.mkdirs();
            }
            // 设置拍照所得图片的保存路径
            uri = Uri.fromFile(new File(filePath, strImgName));
            // The camera writes the photo to this uri rather than returning it in the result data,
            // which is why the REQUEST_TAKE_PHOTO case reads the field.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // 画质
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Sends the image to the system crop action for a 1:1 crop scaled to 640 by 640, written to a
     * new temp file rather than returned in the intent.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 支持裁剪
        intent.putExtra("crop", "true");
        // 裁剪的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪图片大小
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("scale", true);// 去黑边
        intent.putExtra("return-data", false);// 直接将裁剪图片保存到文件
        // Replaces the field with a crop target named by the current time in milliseconds, so the
        // CROP_PHOTO result reads the cropped file and not the source image.
        this.uri = Uri.parse("file://"+Constants.TT_DOWNLOAD_ROOT+System.currentTimeMillis()+"temp.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.uri);

        startActivityForResult(intent, CROP_PHOTO); // 裁剪完成的一个标志
    }

    // 将Uri解码为Bitmap
    private Bitmap decodeUriAsBitmap(Uri uri) {
        // Returns null when the uri cannot be opened; BitmapFactory also returns null for data it
        // cannot decode.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver()
                    .openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, which leaves the uri field unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_TAKE_PHOTO: // 拍照
                startPhotoZoom(uri);
                break;
            case REQUEST_PICK_PHOTO:
                // Gallery picks return their image uri in the result data, unlike the camera case.
                startPhotoZoom(data.getData());
                LogUtil.d("-----userInfo----相册Uri-----------" + data.getData());
                break;
            case CROP_PHOTO:
                if (null != uri) {
                    View view = LayoutInflater.from(this)
                        .inflate(R.layout.module_ecc_evaluation_img_view, null);
                    view.setTag(uri);
                    view.setOnClickListener(this);

                    ImageView img = (ImageView) view.findViewById(R.id.img_iv);
                    ImageLoader.getInstance().displayImage(uri.toString(), img);

                    view.findViewById(R.id.cancel_iv).setVisibility(View.VISIBLE);
                    // Inserted at index 0, so each new image goes before the existing children;
                    // submit skips the last child when it collects files.
                    mImgLl.addView(view, 0);

                } else {
                    showToast("获取图片失败");
                }
                break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera or crop screen may outlive this one; its output uri is needed on return.
        outState.putParcelable("uri", uri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the pending output uri so that a result arriving after recreation still finds
        // its file.
        uri = savedInstanceState.getParcelable("uri");
    }

    /**
     * Builds the launch intent with the shop and order ids that submit sends; a missing extra
     * reads as null there.
     */
    public static Intent createIntent(Context ctx, String shopId, String orderId) {
        Intent i = new Intent(ctx, AddEvaluationUI.class);
        i.putExtra(SHOP_ID, shopId);
        i.putExtra(ORDER_ID, orderId);
        return i;
    }
}
