/*
 * Shows the club web page inside a ProgressWebView with in-page back navigation. initView inflates
 * the layout, hides the back button and ties both the hardware back key and that button to the
 * WebView's history. initData then builds the URL from h5index_url and the stored uuid, sets the
 * title and calls into(). into() installs the client, JavaScript support and the download handler,
 * and loads the page. initData depends on the views that initView creates, so initView has to run
 * first.
 */
package com.melritra.name.springindicator.userclient.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melritra.name.springindicator.base.BaseFragment;
import com.melritra.name.springindicator.simple.R;
import com.melritra.name.springindicator.view.ProgressWebView;

public class KylinClubFragment extends BaseFragment {

	/**
	 * Built in initData as h5index_url + "/circle/index.html?uuid=" + the stored uuid.
	 */
	private String url;
	private String uuid;
	private TextView title;
	private ImageButton back;
	private ProgressWebView webView;
	@Override
	public void initData() {
		// Read from the shared preferences; when none is stored the URL ends in "uuid=" with no
		// value.
		uuid = sp.getString("uuid", "");
		url = h5index_url + "/circle/index.html?uuid=" + uuid;
		title.setText("麒麟会");
		into();
	}

	@Override
	public View initView(LayoutInflater inflater) {
		 View view = inflater.inflate(R.layout.activity_html5, null);
		 webView = (ProgressWebView) view.findViewById(R.id.webview);
		 title = (TextView) view.findViewById(com.melritra.name.springindicator.R.id.title);
		 back = (ImageButton) view.findViewById(R.id.back);
		 
		 // Hidden at first; onPageFinished shows it once the WebView has history to go back to.
		 back.setVisibility(View.GONE);
		 back.setEnabled(false);
         // 网页监听返回键方法一，点击返回键设置网页监听返回键事件：
         webView.setOnKeyListener(new View.OnKeyListener() {

             @Override
             public boolean onKey(View v, int keyCode, KeyEvent event) {
                 // Only ACTION_DOWN is acted on, so one press goes back one page instead of once
                 // for the down event and once for the up event.
                 if (event.getAction() == KeyEvent.ACTION_DOWN) {
                     if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                         webView.goBack();// 返回上一页面
                         return true;
                     }
                 }
                 // Returning false passes the key on, so back with no web history reaches the host
                 // activity.
                 return false;
             }
         });

         // 网页监听返回键方法二，左上角返回按钮
         back.setOnClickListener(new View.OnClickListener() {

             @Override
             public void onClick(View v) {
                 if (webView.canGoBack()) {
                     webView.goBack();// 返回前一个页面
                 }

             }
         });
		return view;
	}
	/**
	 * Setup order matters: the client and the listeners are installed before loadUrl, so the first
	 * page already goes through them.
	 */
	private void into() {

        webView.setWebViewClient(new WebViewClient() {
            // Every link is loaded in this same WebView; returning true marks the navigation as
            // handled here.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 跳转监听
                view.loadUrl(url);
                return true;
            }

            // 左上角的返回键显示和隐藏
            public void onPageFinished(WebView view, String url) {
                // 是否可以点击返回按钮
                if (webView.canGoBack()) {
                    // The back button's visibility and enabled state are recomputed after each
                    // page load from canGoBack.
                    back.setVisibility(View.VISIBLE);
                    back.setEnabled(true);

                } else {
                    back.setVisibility(View.GONE);
                    back.setEnabled(false);
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // After the default handling, a toast tells the user that loading failed.
                Toast.makeText(context, "加载失败，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Only http and https downloads are handed to the system as an ACTION_VIEW intent;
                // other schemes and null URLs are ignored.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }

            }
        });

        webView.loadUrl(url);
	}
}
