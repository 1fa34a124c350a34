package com.melritra.name.springindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.melritra.name.springindicator.simple.R;
import com.melritra.name.springindicator.webview.MyHtmlBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** MyHtmlBox shows the "name" extra as its title and loads the "url" extra. */
@RunWith(RobolectricTestRunner.class)
public class MyHtmlBoxTest {

	@Test
	public void agreementPageOpensInMyHtmlBox() throws Exception {
		App.click(App.launch(), R.id.registertols);
		App.click(App.next(), R.id.xyi);
		Activity box = App.next();
		assertTrue(box instanceof MyHtmlBox);
		assertEquals("示例服务协议", App.text(box.getWindow().getDecorView(), com.melritra.name.springindicator.R.id.title));
		WebView webView = (WebView) box.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(webView);
		assertEquals("http://localhost:18080/register/xieyi", shadow.getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		// the thin bar follows the loading and goes when the page is in
		ProgressBar bar = (ProgressBar) webView.getChildAt(0);
		shadow.getWebChromeClient().onProgressChanged(webView, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		shadow.getWebChromeClient().onProgressChanged(webView, 100);
		assertEquals(View.GONE, bar.getVisibility());
		// a link followed in the page stays in the same WebView
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://localhost:18080/h5/next.html"));
		assertEquals("http://localhost:18080/h5/next.html", shadow.getLastLoadedUrl());
	}
}
