/*
 * Launches the app's entry activity the way the home screen would, then checks the tab bar and the
 * ad banner. Each radio button switches the TabHost to a tag whose content intent names a screen.
 * The banner image starts MoreWeb only once the ad has come from the server. Its link is passed on
 * as the "url" extra and loaded into MoreWeb's WebView.
 */
package com.jalrivio.hairstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.ServerTest;

public class TabHostActivityTest extends ServerTest {

	/**
	 * Creates the manifest's launcher activity as the launcher does; the banner is checked right
	 * after onCreate, since its 4 s timer runs in real time.
	 */
	private ActivityController<TabHostActivity> launch() throws Exception {
		// Looking the intent up through the package manager also checks that the manifest's
		// launcher entry is TabHostActivity.
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		assertEquals(TabHostActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<TabHostActivity> c = Robolectric.buildActivity(TabHostActivity.class, launch).create();
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.adb_rl).getVisibility());
		return c;
	}

	@Test
	public void startsWithFiveTabsAndTheAdThatOpensMoreWeb() throws Exception {
		TabHostActivity a = launch().start().resume().visible().get();
		TabHost tabs = a.getTabHost();
		// The three arrays are parallel: radios[i] must select tags[i], whose tab content names
		// screens[i]. The look tab is both the starting tab and the last one clicked.
		int[] radios = { R.id.radio_trends, R.id.radio_photo, R.id.radio_barber, R.id.radio_about, R.id.radio_look };
		String[] tags = { "trends", "photo", "barber", "about", "look" };
		Class<?>[] screens = { Trends.class, Photo.class, ZhuanTi.class, About.class, MainActivity.class };
		assertEquals("look", tabs.getCurrentTabTag());
		for (int i = 0; i < radios.length; i++) {
			a.findViewById(radios[i]).performClick();
			assertEquals(tags[i], tabs.getCurrentTabTag());
			assertEquals(screens[i].getName(),
					shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
		}

		// A tap does nothing until the ad has come from the server.
		View ad = a.findViewById(R.id.adblink_iv);
		// The click is repeated inside the poll because a tap before the ad arrives starts
		// nothing. peek leaves the intent queued so the following getNextStartedActivity can take
		// it.
		waitFor(() -> {
			ad.performClick();
			return shadowOf(a).peekNextStartedActivity() != null;
		});
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(MoreWeb.class.getName(), web.getComponent().getClassName());
		assertEquals("http://ads.example/ad/1.html", web.getStringExtra("url"));
		MoreWeb more = Robolectric.buildActivity(MoreWeb.class, web).setup().get();
		assertEquals("http://ads.example/ad/1.html",
				shadowOf((WebView) more.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void closingTheAdHidesIt() throws Exception {
		// Only create has run here, which is enough for the close button to hide the banner.
		TabHostActivity a = launch().get();
		a.findViewById(R.id.closed_iv).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.adb_rl).getVisibility());
	}
}
