/*
 * Serves a Gallery with one page per help drawable, plus one extra trailing position. Building
 * that extra page closes the hosting activity with a slide transition instead of showing an image.
 * Each image page sends a broadcast whose "is_end" extra is 1 only for the last image, so
 * receivers can tell when the end is reached. The position last built is kept for
 * getCurrentPosition.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.evdazo.f3.ec608978.android.R;

public class ImageAdapter extends BaseAdapter{

    private int[] mImageIds = {
            R.drawable.framework_help1
            ,R.drawable.framework_help2
            ,R.drawable.framework_help3
    };

    private int currentPostion = 0;
    private Context mContext;
    private android.app.Activity mActivty;

    public ImageAdapter(android.app.Activity context,Gallery gallery) {
        mContext = context;
        mActivty=context;
        // Pages are a screen wide; the default negative spacing would build the next page too.
        gallery.setSpacing(0);
    }

    public int getCurrentPosition(){
        return currentPostion;
    }

    public int getCount() {
        // The extra slot after the images is the closing page. With three images, positions 0 to 2
        // show pictures and position 3 finishes the activity.
        return mImageIds.length+1;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = new ImageView(mContext);

        try {
            // Holds the last position getView was asked to build, which need not be the page
            // currently on screen.
            currentPostion = position;
            if (position == mImageIds.length){
                mActivty.finish();
                mActivty.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
            }else{
                Intent intent = new Intent("broadcast_608978_HelpClose");
                Bundle bundle = new Bundle();
                // Example with three images: position 2 sends is_end 1, while positions 0 and 1
                // send 0.
                if(position == mImageIds.length - 1){
                    bundle.putInt("is_end", 1);
                }else{
                    bundle.putInt("is_end", 0);
                }
                intent.putExtras(bundle);
                mActivty.sendBroadcast(intent);
                if (mImageIds != null) {
                    image.setImageResource(mImageIds[position]);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }
}
