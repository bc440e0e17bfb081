/*
 * Runs TuanGouWeb and CannotConnectInternetActivity under plain Robolectric without the server.
 * The group-buy page loads its url under a shortened title and closes from its exit button. A
 * download that nothing can open starts no activity. The retry button on the offline screen goes
 * to FirstActivity.
 */
package com.jalrivio.hairstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;

@RunWith(RobolectricTestRunner.class)
public class OfflineAndTuanGouTest {

	@Test
	public void groupBuyPageOpensItsUrlUnderItsTitle() {
		String url = "http://api-a.example/tuan/12.html";
		Intent intent = new Intent().putExtra("url", url).putExtra("title", "双人洗剪吹套餐限时特价九折");
		TuanGouWeb screen = Robolectric.buildActivity(TuanGouWeb.class, intent).setup().get();

		assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
		// The 13-character title shows as its first 12 characters followed by an ellipsis.
		assertEquals("双人洗剪吹套餐限时特价九…", ((TextView) screen.findViewById(R.id.textView)).getText().toString());
		screen.findViewById(R.id.exit).performClick();
		assertEquals(true, screen.isFinishing());
	}

	@Test
	public void downloadThatNoAppOpensLeavesThePage() {
		Intent intent = new Intent().putExtra("url", "http://api-a.example/tuan/12.html").putExtra("title", "团购");
		TuanGouWeb screen = Robolectric.buildActivity(TuanGouWeb.class, intent).setup().get();
		// checkActivities(true) makes starting an intent that no activity resolves throw, as on a
		// device, so the download path has to cope with that failure.
		shadowOf(screen.getApplication()).checkActivities(true);
		shadowOf((WebView) screen.findViewById(R.id.webView)).getDownloadListener().onDownloadStart(
				"http://api-a.example/tuan/12.apk", "", "", "application/vnd.android.package-archive", 100);
		// Nothing is recorded as started, and the page stays open.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void offlineRetryOpensFirstActivity() {
		CannotConnectInternetActivity screen = Robolectric.buildActivity(CannotConnectInternetActivity.class).setup().get();
		screen.findViewById(R.id.cuo_try).performClick();

		assertEquals(FirstActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Retry starts FirstActivity and also finishes the offline screen.
		assertEquals(true, screen.isFinishing());
	}
}
