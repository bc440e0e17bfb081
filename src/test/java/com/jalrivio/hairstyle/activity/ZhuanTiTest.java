/*
 * Checks the topic list: the first page of 10 topics, the text of one row, and the ZhuanTiWeb page
 * a tap opens with that topic's title and link. It also checks that a reload after paging goes
 * back to page 1.
 */
package com.jalrivio.hairstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.ServerTest;

public class ZhuanTiTest extends ServerTest {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void topicsListAndATapOpensThatTopicsPage() {
		ZhuanTi a = Robolectric.buildActivity(ZhuanTi.class, new Intent(ctx, ZhuanTi.class)).setup().get();
		ListView list = a.findViewById(R.id.zhuanti_list);
		// The child count must be above 1 because row 1 is read from the laid-out views.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
		assertEquals(10, list.getAdapter().getCount());
		View row = list.getChildAt(1);
		assertEquals("护发精油限时特卖", text(row, R.id.zhuanti_list_title));
		assertEquals("  美丽特卖", text(row, R.id.zhuanti_list_name));
		assertEquals("三款人气精油对比", text(row, R.id.zhuanti_list_detail));

		list.performItemClick(row, 1, 1);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(ZhuanTiWeb.class.getName(), page.getComponent().getClassName());
		// The url extra comes from the tapped topic. ZhuanTiWeb shows the same title in its header
		// and loads that url into its WebView.
		assertEquals("http://api-b.example/zhuanti/11.html", page.getStringExtra("url"));

		ZhuanTiWeb web = Robolectric.buildActivity(ZhuanTiWeb.class, page).setup().get();
		assertEquals("护发精油限时特卖", text(web.getWindow().getDecorView(), R.id.zhuanti_textView));
		assertEquals("http://api-b.example/zhuanti/11.html",
				shadowOf((WebView) web.findViewById(R.id.zhuanti_webView)).getLastLoadedUrl());
	}

	@Test
	public void aRefreshStartsThePagesAgain() {
		ZhuanTi a = Robolectric.buildActivity(ZhuanTi.class, new Intent(ctx, ZhuanTi.class)).setup().get();
		ListView list = a.findViewById(R.id.zhuanti_list);
		View pull = a.findViewById(R.id.zhuanti_pull_refresh_view);
		waitFor(() -> list.getAdapter() != null);
		MainActivityTest.drag(list, pull, true);
		// A pull up adds a second page of 2 topics, making 10 + 2 = 12. A pull down reloads page 1
		// only, so the next pull up must fetch page 2 again rather than page 3.
		waitFor(() -> list.getAdapter().getCount() == 12);
		MainActivityTest.drag(list, pull, false);
		waitFor(() -> list.getAdapter().getCount() == 10);
		MainActivityTest.drag(list, pull, true);
		waitFor(() -> list.getAdapter().getCount() == 12);
	}
}
