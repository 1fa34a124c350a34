/*
 * Displays a web page with JavaScript on, titled by the "name" extra and loading the "url" extra.
 * BaseActivity's hooks set the layout, find the views and fill them; initData uses the views
 * initView found.
 */
package com.melritra.name.springindicator.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melritra.name.springindicator.base.BaseActivity;
import com.melritra.name.springindicator.simple.R;
import com.melritra.name.springindicator.view.ProgressWebView;

/**
 * Shows an H5 page: the "name" extra is the title and the "url" extra is loaded. Links open in
 * the same WebView.
 */
public class MyHtmlBox extends BaseActivity {

	private TextView title;
	private ProgressWebView webView;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_html5);
	}

	@Override
	protected void initView() {
		// The title id comes from the library's R, not the app's R used for the layout and
		// WebView.
		title = (TextView) findViewById(com.melritra.name.springindicator.R.id.title);
		webView = (ProgressWebView) findViewById(R.id.webview);
	}

	@Override
	protected void initData() {
		title.setText(getIntent().getStringExtra("name"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true marks the link as handled here after loading it.
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void setOnClickListener() {

	}
}
