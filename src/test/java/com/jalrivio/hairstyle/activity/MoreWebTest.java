/*
 * Checks that MoreWeb, opened without a "url" extra, loads MoreWeb.DEFAULT_URL into its WebView,
 * read back as the shadow's last loaded URL.
 */
package com.jalrivio.hairstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.webkit.WebView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.ServerTest;

public class MoreWebTest extends ServerTest {

	@Test
	public void withoutUrlOpensTheDefaultPage() {
		// Setting starts it with no "url".
		MoreWeb more = Robolectric.buildActivity(MoreWeb.class, new Intent(ctx, MoreWeb.class)).setup().get();
		assertEquals(MoreWeb.DEFAULT_URL, shadowOf((WebView) more.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
