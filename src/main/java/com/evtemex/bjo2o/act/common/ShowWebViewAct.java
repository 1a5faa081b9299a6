/*
 * Opens a URL from the starting Intent in an in-app WebView under a title bar. initView sets the
 * title from EXT_TITLE and hands EXT_URL to setWebview. setWebview enables JavaScript, loads the
 * page, installs the clients and registers a bridge object that lets page script close the
 * activity. setListener attaches the back button and the scroll listener, whose callback works out
 * the visible bottom edge and the scaled content height and only prints both.
 */
package com.evtemex.bjo2o.act.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.evtemex.bjo2o.view.CustomerWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * [功能说明：显示网页的页面]
 *
 *
 */
@ContentView(R.layout.act_show_webview)
@SuppressLint("JavascriptInterface")
public class ShowWebViewAct extends BaseActivity implements View.OnClickListener,
		CustomerWebView.OnWebScrollListener {
	/**
	 * Intent extra keys; AboutAct uses them to open the user protocol page.
	 */
	public static final String EXT_TITLE = "title";
	public static final String EXT_URL = "url";
	@ViewInject(R.id.top_back_imgBtn)
	private ImageButton top_back_imgBtn;
	@ViewInject(R.id.top_center_tx)
	private TextView top_center_tx;
	@ViewInject(R.id.top_right_imgBtn)
	private ImageButton top_right_imgBtn;

	@ViewInject(R.id.ShowWeb_titlebar_rl)
	private RelativeLayout ShowWeb_titlebar_rl;

	@ViewInject(R.id.ShowWeb_webview)
	private CustomerWebView ShowWeb_webview;// 自定义有监听滑动事件的WebView

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		// 获取页面传来的值
		String title = getIntent().getStringExtra(EXT_TITLE);
		top_center_tx.setText(title);

		// 首次调用
		String url = getIntent().getStringExtra(EXT_URL);
		setWebview(url);
	}

	@Override
	public void setListener() {
		top_back_imgBtn.setOnClickListener(this);

		// The custom WebView calls onSChanged on this activity as the page scrolls.
		ShowWeb_webview.setOnWebScrollListener(this);
	}

	/**
	 * [说明：初始化webview url即为网址 ]
	 */
	private void setWebview(String url) {
		WebSettings wSet = ShowWeb_webview.getSettings();
		ShowWeb_webview.setFocusable(true);
		// JavaScript must be on for page script to reach the "demo" bridge registered at the end
		// of this method.
		wSet.setJavaScriptEnabled(true);

		ShowWeb_webview.loadUrl(url);

		// 设置文本编码
		wSet.setDefaultTextEncodingName("UTF-8");
		// 设置适应webveiwz自动缩放
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


		// LOAD_DEFAULT uses cached resources while they are valid and goes to the network
		// otherwise.
		wSet.setCacheMode(WebSettings.LOAD_DEFAULT);

		wSet.setBuiltInZoomControls(false);

		ShowWeb_webview.setWebChromeClient(new WebChromeClient());
		ShowWeb_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// A WebView holds one chrome client and one view client at a time, so this call and the
		// one below replace the two clients set just above; only this later pair is in effect.
		ShowWeb_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
			}
		});
		ShowWeb_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning the default result, false, lets this WebView load the clicked link
				// itself instead of handing it to another app.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		/* 设置供JS调用的类 */
		ShowWeb_webview.addJavascriptInterface(new WebAppInterface(this), "demo");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_imgBtn:// 顶部返回按钮
			finish();
			break;

		}
	}

	/*************************************************
	 * WebView滑动时的监听事件
	 * 
	 * 
	 *************************************************/

	@Override
	public void onSChanged(int l, int t, int oldl, int oldt) {
		// webview内容的高度
		float webViewContentHeight = ShowWeb_webview.getContentHeight()
				* ShowWeb_webview.getScale();

		// webview的高度+已经滚动过的距离
		float webViewCurrentHeight = (ShowWeb_webview.getHeight() + ShowWeb_webview
				.getScrollY());

		// Example: a content height of 1000 at scale 2.0 gives 2000, and a view 800 high scrolled
		// by 1200 also gives 2000, which means the bottom of the page is showing; both values are
		// only printed.
		System.out.println("webViewContentHeight=" + webViewContentHeight);
		System.out.println("webViewCurrentHeight=" + webViewCurrentHeight);
	}

	/** 供网页JS调用的接口 */
	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		/** 网页调用时关闭当前页面 */
		@JavascriptInterface
		public void clickOnAndroid(String toast) {
			// The string argument is ignored; any call of demo.clickOnAndroid from the page
			// finishes this activity.
			finish();
		}
	}
}
