package com.jalrivio.hairstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.ServerTest;
import com.jalrivio.hairstyle.entity.BarComm;
import com.jalrivio.hairstyle.util.DataService;
import com.jalrivio.hairstyle.util.HttpPostUtil;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.view.PullToRefreshView;

/**
 * BarberInfo hands its pages the shop through the "barinfo" preferences and starts them as child
 * activities; Robolectric's LocalActivityManager starts none, so each page is started here on its own.
 */
public class BarberShopTest extends ServerTest {

	private List<String> serverPictures() {
		return DataService.parseJsonBarPicFromString(HttpUrl.barberinfopic + "301", ctx);
	}

	/** What BarberInfo writes for its pages from the "Barber" extra: seed shop 301. */
	private void handShop() {
		ctx.getSharedPreferences("barinfo", Context.MODE_PRIVATE).edit().putString("business_id", "301")
				.putString("icon", serverPictures().get(0)).putString("name", "Tony造型").putString("product", "4.5")
				.putString("decoration", "4").putString("service", "3.5").putString("tel", "020-12345678")
				.putString("addr", "广州市天河路1号").putString("bus", "地铁体育西路站").putString("bar_info", "Tony老师")
				.putString("time", "10:00-22:00").commit();
	}

	private static int star(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void infoPageShowsTheShop() {
		handShop();
		Barber_Info page = Robolectric.buildActivity(Barber_Info.class).setup().get();

		assertEquals("Tony造型", ((TextView) page.findViewById(R.id.bar_info_name)).getText().toString());
		assertEquals("广州市天河路1号", ((TextView) page.findViewById(R.id.textView_add)).getText().toString());
		assertEquals("020-12345678", ((TextView) page.findViewById(R.id.textView_tel)).getText().toString());
		assertEquals("地铁体育西路站", ((TextView) page.findViewById(R.id.textView_bus)).getText().toString());
		assertEquals("10:00-22:00", ((TextView) page.findViewById(R.id.textView_time)).getText().toString());
		assertEquals(R.drawable.star2x, star(page.findViewById(R.id.bar44)));
		assertEquals(R.drawable.halfstar2x, star(page.findViewById(R.id.bar55)));
		assertEquals(R.drawable.nullstar2x, star(page.findViewById(R.id.bar555)));
		assertEquals(R.drawable.halfstar2x, star(page.findViewById(R.id.bar4444)));

		page.findViewById(R.id.textView_tel).performClick();
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals("tel:020-12345678", call.getDataString());
	}

	@Test
	public void picturesPageShowsTheServersPictures() {
		handShop();
		Barber_Pict page = Robolectric.buildActivity(Barber_Pict.class).setup().get();
		GridView grid = (GridView) page.findViewById(R.id.barber_pic_grid);
		waitFor(() -> grid.getAdapter() != null);

		List<String> urls = serverPictures();
		assertTrue(urls.size() > 0);
		assertEquals(urls.size(), grid.getAdapter().getCount());
		for (int i = 0; i < urls.size(); i++) {
			assertEquals(urls.get(i), grid.getAdapter().getItem(i));
		}
		assertEquals(View.GONE, page.findViewById(R.id.barpicRl).getVisibility());
	}

	@Test
	public void reviewsPageListsReviewsAndLoadsMore() {
		for (int i = 1; i <= 17; i++) {
			HttpPostUtil.posttitle_bar(HttpUrl.uploadbarbercomm, "301", "阿杰", "4", "第" + i + "次来");
		}
		handShop();
		Barber_Comm page = Robolectric.buildActivity(Barber_Comm.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.bar_comm_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("第17次来", ((BarComm) list.getAdapter().getItem(0)).getText_excerpt());

		page.onFooterRefresh((PullToRefreshView) page.findViewById(R.id.main_pull_refresh_view));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> list.getAdapter().getCount() == 20);
		BarComm oldest = (BarComm) list.getAdapter().getItem(19);
		assertEquals("剪得很满意", oldest.getText_excerpt());
		assertEquals("小美", oldest.getUser_nickname());
	}

	@Test
	public void reviewWithRatingIsSentAndListed() {
		handShop();
		Barber_edit page = Robolectric.buildActivity(Barber_edit.class).setup().get();
		page.findViewById(R.id.bar_et_5).performClick();
		page.findViewById(R.id.bar_et_44).performClick();
		page.findViewById(R.id.bar_et_333).performClick();
		assertEquals(R.drawable.star2x, star(page.findViewById(R.id.bar_et_5)));
		((EditText) page.findViewById(R.id.bar_et_comm)).setText("发型师很耐心");
		page.findViewById(R.id.bar_et_tijiao).performClick();
		waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));

		List<BarComm> reviews = DataService.parseJsonBarCommFromString(HttpUrl.barberinfocomm + "301", ctx);
		assertEquals("发型师很耐心", reviews.get(0).getText_excerpt());
		assertEquals("4", reviews.get(0).getReview_rating());
		assertEquals(View.GONE, page.findViewById(R.id.bar_et_r).getVisibility());
	}
}
