/*
 * Shows one news item in a web view. onCreate binds the views, then getNewsContent reads msgID
 * from the launching intent, shows the progress bar through mHandler and runs
 * GetNewsContentFromServerTask with a callback. The callback stores the content beans, renders
 * each one through getHtml, shows a toast when the result is null or empty, and hides the progress
 * bar. getHtml builds the page from the style sheet, the escaped title and time, optional photo
 * links and the content body. The share button uses the first content bean.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.ShareMenu;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec608978.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 新闻详情页面 </p>
 */
public class NewsDetailUI extends UI {
	//--Handler 
	private static final int SHOW_PROGROSS_BAR = 0x01;
	private static final int HIDE_PROGROSS_BAR = 0x02;
	TTWebView webView;
	private String imgPath = "";
	private String imageUrl = "";
	/**
	 * Stays null until the task callback sets it. showShareMenu checks it, so sharing before the
	 * load finishes does nothing.
	 */
	private List<NewsContentBean> contents = null;
	PreferencesManager preferences = null;
	/**
	 * News id from the intent's msgID extra, 0 when absent. It is passed on to the task.
	 */
	private int msgId;
	private View btnExit;
	private View mProgressBar;
	//设置font-size和line-height
	static String style = "body{font-family:arial,sans-serif;margin: 0; padding: 0;word-wrap: break-word;}"
			+"p{margin-top:0;margin-bottom:5pt}"
			+"#title_section{padding-top:6pt; repeat-x scroll center bottom;-webkit-background-size:480px 1px;}"
			+"#title{color:#5A5D60;font-weight:bold;text-align:center;font-size:14pt;"
			+"padding:0 10;}"
			+"#subtitle{color:#3F4144;font-size:8pt;text-align:center;padding-top:3pt;padding-bottom:3pt}"
			+"hr{display: block;position: relative;padding:0;margin: 0px auto;width: 90%;"
			+"clear: both;border: none;border-top: 1px solid #AAA;border-bottom: 1px solid #FFF;"
			+"font-size: 1px;line-height: 0;overflow: visible;}"
			+"#body_section{padding-left:8pt;padding-right:8pt;padding-top:3pt;padding-bottom:10px;"
			+"color:#333;font-size:12pt;line-height:16.5pt;}"
			+"body.night #body_section{color:#3F4144;}"
			+"#body_section.font_large{font-size:14pt;line-height:19pt;}"
			+"#body_section.font_small{font-size:10pt;line-height:13.5pt;}"
			+".photo{position:relative;float:right;width:95px;height:95px;margin:5 0 5 5;clear:right;"
			+"background-size: 100%;"
			+"background-image: url('file:///android_asset/module_news_detail_pic.png');"
			+"background-repeat: no-repeat;}"
			+".photo_box{width:90px;height:90px;margin-top:2px;margin-left:2px;"
			+"overflow:hidden;display:block;border:none;}"
			+"*{-webkit-touch-callout: none; "
			+"-webkit-tap-highlight-color: rgba(0,0,0,0.15); "
			+"/*-webkit-user-select: none; */"
			+"}"        
			+"@media screen and (-webkit-device-pixel-ratio: 2) {"
			+"#title_section {repeat-x scroll center bottom;}"
			+"body.night #title_section {repeat-x scroll center bottom;}"    
			+"    .image {"
			+"max-width: 110px;"
			+"max-height:110px"
			+"}"
			+"* html .image {"
			+"width: expression(this.width > 110 ? 110 : true);"
			+"height: expression(this.hetght> 110 ? 110 : true);}";
	
	/**
	 * Changes to the progress bar's visibility go through this handler. It is created with the
	 * activity on the UI thread, so it runs them there.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case SHOW_PROGROSS_BAR:
				mProgressBar.setVisibility(View.VISIBLE);
				break;
			case HIDE_PROGROSS_BAR:
				mProgressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/*
	 * (non-Javadoc)
	 * @see com.evdazo.f3.android.corea.ui.UI#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views are looked up before getNewsContent runs, because its callback and the handler
		// use webView and mProgressBar.
		setContentView(R.layout.module_infoa_detail);
		tbGetButtonRight().setText("分享");
		tbGetButtonRight().setOnClickListener(this);
		webView = (TTWebView)findViewById(R.id.webView);
		btnExit = findViewById(R.id.btn_exit);
		mProgressBar = findViewById(R.id.mProgressBar);
		//--获取展示类型
		preferences = new PreferencesManager(this);
		//--获取新闻详情内容
		getNewsContent();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 控件的点击事件响应处理
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_top_right://分享
			showShareMenu();
			break;

		default:
			break;
		}
	}

	/**
	 * 分享菜单
	 */
	private void showShareMenu() {
		// Only the first bean's title, content and share URL are shared.
		if (contents != null && !contents.isEmpty()) {
			new ShareMenu(NewsDetailUI.this,
			        contents.get(0).getTitle(),
			        contents.get(0).getContent(),
			        contents.get(0).getShareUrl(),
					"","新闻",1).showShareMenu();
		}
	}

	/**
	 * 获取新闻详情内容
	 */	
	private void getNewsContent(){
		try {
			Intent intent = getIntent();
			msgId = intent.getIntExtra("msgID",0);
			imageUrl = intent.getStringExtra("imageUrl");
			// Picture mode from preferences, defaulting to 2. Only mode 2 makes getHtml add
			// photos.
			final int isAllowPic = preferences.getInt("PACKAGETYPE_PREFERENCE", 2);
			//--发送显示正在加载数据进度框
			mHandler.sendEmptyMessage(SHOW_PROGROSS_BAR);
			new GetNewsContentFromServerTask().execute(new CallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void doCallBack(Object obj) {
					// A null result shows the network-error toast, while an empty list shows the
					// no-data message.
					contents = (List<NewsContentBean>) obj;
					if(obj != null){
						if(contents != null && contents.size()>0){
							for (NewsContentBean htmlContent : contents) {
								// Each bean reloads the web view, so with several beans only the
								// last page remains visible.
								getHtml(htmlContent,isAllowPic);
							}
						}else{
						    showMessage(getString(R.string.global_request_nodata));
						}
					}else{
					    showMessage("网络异常，请检查网络");
					}
					//--发送取消显示正在加载数据进度框
					mHandler.sendEmptyMessage(HIDE_PROGROSS_BAR);
				}
			},this,msgId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /** 弹出显示层
     * @param msg 消息内容
     */
    private void showMessage(final String msg) {
    	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 获取新闻详情的网页结构化HTML
	 * @param content
	 * @param isAllowPic
	 */
	public void getHtml(NewsContentBean content,int isAllowPic){
		String photos = "";
		try {
			List<String> urlContents = new ArrayList<String>();
			List<NewsContentBean.ImageFile> imgFileIDs = content.getImagefile();
			// In any mode other than 2, the page body has no images.
			if (isAllowPic == 2) {
				if (imgFileIDs != null && imgFileIDs.size() > 0) {
					for (int i = 0; i < imgFileIDs.size(); i++) {
						String url = imgFileIDs.get(i).getFileUrl();
						// Each photo becomes a thumbnail linking to its original URL. Both URLs
						// are escaped so that quotes cannot break the attribute, and the photo CSS
						// floats them right.
						photos += "<span class='photo'><a href ='"
								+ htmlText(imgFileIDs.get(i).getOriginalUrl())
								+ "'><img class='photo_box' src='"
								+ htmlText(url)
								+ "'/></a></span>";
					}
				}
			}
			// The title and time are escaped, but the body is added as returned by
			// StringUtil.getHtmlString, without htmlText.
			String html = "<html><head><style type='text/css'>"+style+"</style></head>"
					+ "<body>"
					+ "<div id='title_section'><div id='title'>"
					+ htmlText(content.getTitle())
					+ "</div><div id='subtitle'>"					
					+ htmlText(content.getAddTime())
					+ "</div></div>" 
					+ "<hr/><div id='body_section'>"
					+ photos 
					+ StringUtil.getHtmlString(content.getContent())
					+ "</div>"
					+ "\t</body></html>";
			// Loads the page from the string with an empty base URL and history URL, replacing
			// whatever the view showed before.
			webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
			webView.setWebViewClient(new CustomWebViewClient(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the same page as getHtml, but without photos and without setting a WebViewClient.
	 */
	private void NoImage(NewsContentBean contents){
		try {
			String html = 
					 "<html><head><style type='text/css'>"+style+"</style></head>"
					 +"<body>"
					 +"<div id='title_section'><div id='title'>"
					 +htmlText(contents.getTitle())
					 +"</div><div id='subtitle'>"
					 +htmlText(contents.getAddTime())
					 +"</div></div>" 
					 +"<hr/><div id='body_section'>"
					 +StringUtil.getHtmlString(contents.getContent())
					 +"</p>"
					 +"</div>"
					 +"\t</body></html>";
			webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * String.valueOf turns null into the text "null", so a missing title or time shows as that
	 * word. The result is then HTML-escaped.
	 */
	private static String htmlText(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}
}
