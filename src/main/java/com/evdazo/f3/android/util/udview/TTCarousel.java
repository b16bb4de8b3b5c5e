/*
 * A LinearLayout that inflates the carousel layout: a ViewFlow inside a FrameLayout, plus a circle
 * indicator and a caption TextView. init connects the indicator and caption to the ViewFlow before
 * adding the inflated content to itself. The getters look the views up again by id,
 * setViewFlowSize changes the frame's height, and setScollCallBack tells a TTListView when the
 * flow scrolls.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.util.udview.viewflow.CircleFlowIndicator;
import com.evdazo.f3.android.util.udview.viewflow.ScrollCallBack;
import com.evdazo.f3.android.util.udview.viewflow.ViewFlow;
import com.evdazo.f3.ec608978.android.R;

public class TTCarousel extends LinearLayout{
	
	private View mContentView;
	private ViewFlow mViewFlow;
    private FrameLayout fViewFlow;
    
	public TTCarousel(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {		
		// Inflated without attaching, so the single addView at the end adds it with layout params
		// taken from this parent.
		mContentView = LayoutInflater.from(context).inflate(R.layout.framework_carousel, this, false);
		fViewFlow = (FrameLayout) mContentView.findViewById(R.id.newsviewflow);
		mViewFlow = (ViewFlow) mContentView.findViewById(R.id.viewflow);
		CircleFlowIndicator flowIndicator = (CircleFlowIndicator) mContentView.findViewById(R.id.viewflowindic);
		mViewFlow.setFlowIndicator(flowIndicator);
		TextView textView = (TextView) mContentView.findViewById(R.id.viewflowtext);
        mViewFlow.setText(textView);
		addView(mContentView);
	}

	/**
	 * Finds the view again by id; this is the same view held in fViewFlow.
	 */
	public FrameLayout getFViewFlow(){
		return (FrameLayout) mContentView.findViewById(R.id.newsviewflow);
	}
	
	public ViewFlow getMViewFlow(){
		return (ViewFlow) mContentView.findViewById(R.id.viewflow);
	} 
    
    
    /**
     * 将banner高度设定
     */
    public void setViewFlowSize(int width, int height) {
    	// The cast requires the frame's parent in the carousel layout to be a LinearLayout.
    	LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fViewFlow.getLayoutParams();  
    	layoutParams.height = width / height;  
    	fViewFlow.setLayoutParams(layoutParams);
    }
	
	/**
	 * Each scroll callback from the flow marks the given list's header as scrolling.
	 */
	public void setScollCallBack(final TTListView mListView){
		mViewFlow.setScollCallBack(new ScrollCallBack() {
			
			@Override
			public void doScollCallBack() {
				mListView.setHeaderScolling(true);
			}
		});
	}

}
