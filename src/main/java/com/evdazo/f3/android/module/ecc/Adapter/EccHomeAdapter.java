/*
 * Lists shops from HomeShopDataBean items; each row shows name, address, a formatted distance and
 * a logo loaded through ImageLoader. getView inflates or reuses a row, binds it with setData and
 * tags the clickable parts with the position. One shared listener reads that tag and either opens
 * the shop center screen or asks the server for a map URL. getMapUrl posts the shop's address and
 * coordinates, then opens WebViewUI with the returned URL on a usable reply and otherwise shows a
 * toast. The backing list can be replaced, appended to or cleared, and each change calls
 * notifyDataSetChanged.
 */
package com.evdazo.f3.android.module.ecc.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.module.ecc.APIClient;
import com.evdazo.f3.android.module.ecc.ShopCenterUI;
import com.evdazo.f3.android.module.ecc.bean.HomeShopDataBean;
import com.evdazo.f3.android.module.ecc.bean.MapUrlBean;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.ec608978.android.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class EccHomeAdapter extends BaseAdapter {

    private Context mContext;
    private List<HomeShopDataBean> beanList = new ArrayList<HomeShopDataBean>();

    public EccHomeAdapter(Context context) {
        mContext = context;
        this.beanList = new ArrayList<HomeShopDataBean>();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later addAll and clear calls modify
     * that same list.
     */
    public void setBeanList(List<HomeShopDataBean> beanList) {
        this.beanList = beanList;
        notifyDataSetChanged();
    }

    public List<HomeShopDataBean> getAllData() {
        return beanList;
    }

    public void addAll(List<HomeShopDataBean> list) {
        beanList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        beanList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public HomeShopDataBean getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        public TextView mTitleTv;
        public TextView mAddressTv;
        public TextView mDistance;
        public TextView mDistanceKmTv;
        public ImageView mImageView;

        public LinearLayout mAddressLl;

        public View mGotoDetail;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.module_ecc_home_list_item, parent, false);
            mViewHolder.mTitleTv = (TextView) convertView.findViewById(R.id.ecc_list_item_title_tv);
            mViewHolder.mAddressTv = (TextView) convertView.findViewById(R.id.ecc_list_item_address_tv);
            mViewHolder.mDistance = (TextView) convertView.findViewById(R.id.ecc_distance_tv);
            mViewHolder.mDistanceKmTv = (TextView) convertView.findViewById(R.id.ecc_distance_km_tv);
            mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.ecc_home_list_item_iv);
            mViewHolder.mAddressLl = (LinearLayout) convertView.findViewById(R.id.address_ll);
            mViewHolder.mGotoDetail = convertView.findViewById(R.id.got_to_detail_btn);

            // All three clickable parts get whatever listener mOnItemClick holds when the row is
            // inflated. Rows created before a setOnItemClick call keep the earlier listener.
            mViewHolder.mImageView.setOnClickListener(mOnItemClick);
            mViewHolder.mAddressLl.setOnClickListener(mOnItemClick);
            mViewHolder.mGotoDetail.setOnClickListener(mOnItemClick);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        setData(mViewHolder, beanList.get(position));

        // Tags are refreshed on every bind so a recycled row reports its current position to the
        // click listener.
        mViewHolder.mGotoDetail.setTag(position);
        mViewHolder.mImageView.setTag(position);
        mViewHolder.mAddressLl.setTag(position);

        return convertView;
    }

    /**
     * 设置数据
     *
     * @param item
     */
    private void setData(ViewHolder holder, HomeShopDataBean item) {
        // A negative distance hides both distance views. Above 1000 the text is ">1000"; otherwise
        // it has one decimal place, e.g. 3.46 becomes "3.5" and 0 becomes "0.0", inserted into the
        // shop_distance format string.
        if (item.distance < 0) {
            holder.mDistance.setVisibility(View.GONE);
            holder.mDistanceKmTv.setVisibility(View.GONE);
        } else {
            holder.mDistance.setVisibility(View.VISIBLE);
            holder.mDistanceKmTv.setVisibility(View.VISIBLE);
            if (item.distance > 1000) {
                holder.mDistance.setText(String.format(mContext.getString(R.string.shop_distance), ">1000"));
            } else {
                holder.mDistance.setText(String.format(mContext.getString(R.string.shop_distance), DoubleFormat(item.distance)));
            }
        }

        holder.mTitleTv.setText(item.shopName);
        holder.mAddressTv.setText(item.shopAddress);
        // A null logo sets the placeholder drawable directly instead of starting a load.
        if (item.shopLogo != null) {
            ImageLoader.getInstance().displayImage(item.shopLogo, holder.mImageView, options);
        } else {
            holder.mImageView.setImageResource(R.drawable.framework_img_loading_640_320);
        }
    }

    /**
     * The stub, empty-URI and failure states all use the 640x320 loading drawable; images are
     * cached in memory and on disk and decoded as RGB_565.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.framework_img_loading_640_320)
            .showImageForEmptyUri(R.drawable.framework_img_loading_640_320).showImageOnFail(R.drawable.framework_img_loading_640_320)
            .cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
            .build();

    /**
     * Uses pattern #0.0, which gives at least one integer digit and exactly one decimal, e.g. 7.06
     * gives "7.1".
     */
    private String DoubleFormat(Double value) {
        return new DecimalFormat("#0.0").format(value).toString();
    }

    private View.OnClickListener mOnItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the tag set in getView. The address block requests a map
            // page, while the logo, the detail button and any other view open the shop center for
            // that shop.
            int position = (Integer) v.getTag();
            switch (v.getId()) {
                case R.id.address_ll:
                    getMapUrl(getItem(position));
                    break;
                case R.id.ecc_home_list_item_iv:
                case R.id.got_to_detail_btn:
                default:
                    HomeShopDataBean bean = getItem(position);
                    ShopCenterUI.showShopCenterUI(mContext, bean.shopName, bean.id, bean.shopAddress);
                    break;
            }
        }
    };

    /**
     * Replaces the default listener; only rows inflated after this call use the new one. The
     * replacement then decides what clicks do, including whether map URLs are fetched.
     */
    public void setOnItemClick(View.OnClickListener click) {
        mOnItemClick = click;
    }

    private void getMapUrl(HomeShopDataBean bean) {
        // Sends the client type, a fixed ecid, and the shop's address and coordinates as JSON
        // parameters.
        JsonRequestParams params = new JsonRequestParams();
        params.put("client", "android");
        params.put("ecid", "608978");
        params.put("address", bean.address);
        params.put("lat", bean.lat);
        params.put("lng", bean.lng);

        APIClient.post("/mealmapclient/meal_map_client!getMapUrl", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                LogUtil.d("getMapUrl onSuccess: " + content);
                try {
                    // A reply with result false, an empty url, or content that fails to parse all
                    // end in the same failure toast. Only a non-empty url with result true opens
                    // WebViewUI, passing the url in the "url" extra.
                    MapUrlBean bean = JSON.parseObject(content, MapUrlBean.class);
                    if (!bean.result || TextUtils.isEmpty(bean.url)) {
                        showToast(R.string.module_ecc_get_map_url_fail);
                    } else {
                        Intent i = new Intent(mContext, WebViewUI.class);
                        i.putExtra("url", bean.url);
                        mContext.startActivity(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.module_ecc_get_map_url_fail);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Network or server failures log the error message and show the same failure toast
                // as a bad reply.
                LogUtil.d("UI--->getMapUrl onFailure: " + error.getMessage());
                showToast(R.string.module_ecc_get_map_url_fail);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void showToast(int info) {
        Toast.makeText(mContext, mContext.getString(info), Toast.LENGTH_SHORT).show();
    }
}
