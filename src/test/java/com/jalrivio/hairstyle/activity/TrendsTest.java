/*
 * Exercises the Trends screen's three sub-tabs (moments, same city and rank) against the
 * StubServer. open() builds the activity, picks a sub-tab and waits until its list has laid out
 * rows. The stored user, set by logIn or Utils.setUser_info, decides whose likes and follows are
 * sent and which city is queried. Like and follow taps are checked on the row's counters and again
 * by fetching the moments page through moments(). Pull gestures walk the pages: 10 rows per page
 * and 5 on the last, giving 10, 20 and then 25 rows.
 */
package com.jalrivio.hairstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.ServerTest;
import com.jalrivio.hairstyle.DB.DataHelper;
import com.jalrivio.hairstyle.entity.HairStyle;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.util.DataService;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.Utils;
import com.jalrivio.hairstyle.view.PullToRefreshView;

import stubserver.StubServer;

public class TrendsTest extends ServerTest {

	/** The trends tab as TabHostActivity starts it (no extras), with one sub-tab chosen. */
	private Trends open(int tab, int list) {
		// No extras are passed, so Trends starts from its plain defaults, the same as when the tab
		// host opens it.
		Trends a = Robolectric.buildActivity(Trends.class, new Intent(ctx, Trends.class)).setup().get();
		a.findViewById(tab).performClick();
		ListView l = a.findViewById(list);
		// Both conditions are needed because an adapter can be set before the ListView has laid
		// out any child, and the tests read getChildAt(0).
		waitFor(() -> l.getAdapter() != null && l.getChildCount() > 0);
		return a;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private List<HairStyle> moments() {
		// Fetches page 1 of the moments feed again, so assertions see the counts the server now
		// holds rather than the text on the row.
		return DataService.parseJsonFromTrendsString("", HttpUrl.moment + "1", ctx);
	}

	@Test
	public void momentsShowThePostsAndALikeAndAFollowChangeTheServersCounts() {
		logIn("5", "路人");
		Trends a = open(R.id.trendsmoment, R.id.trends_list);
		ListView list = a.findViewById(R.id.trends_list);
		assertEquals(10, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("春日花苞头", text(row, R.id.trends_user_title));
		assertEquals("小美", text(row, R.id.trends_user_name));
		assertEquals(" # 秀自己 ", text(row, R.id.trends_user_xiu));
		assertEquals("22", text(row, R.id.trends_user_likes));

		row.findViewById(R.id.trends_user_like_relative).performClick();
		// The counter on the row changes only after the server answers, so it is polled; post 125
		// goes from 22 to 23.
		waitFor(() -> text(row, R.id.trends_user_likes).equals("23"));
		assertEquals("125", moments().get(0).getEid());
		assertEquals("23", moments().get(0).getPraise());

		assertEquals("3", text(row, R.id.trends_user_guanzhus));
		row.findViewById(R.id.trends_user_guanzhu_relative).performClick();
		waitFor(() -> text(row, R.id.trends_user_guanzhus).equals("4"));
		assertEquals("4", moments().get(0).getAttention());

		row.findViewById(R.id.trends_user_icon).performClick();
		Intent author = shadowOf(a).getNextStartedActivity();
		assertEquals(UserAll.class.getName(), author.getComponent().getClassName());
		assertEquals("1", ((User_info) author.getSerializableExtra("user_info")).getUid());

		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(HairInfo.class.getName(), detail.getComponent().getClassName());
		assertEquals("125", ((User_info) detail.getSerializableExtra("user_info")).getEid());
		assertEquals(13, detail.getIntExtra("flag", 0));
	}

	@Test
	public void aFailedLikeOrFollowFreesItsButtonAndAFollowKeepsAOneSpaceAddresssCity() throws Exception {
		logIn("5", "路人");
		Trends a = open(R.id.trendsmoment, R.id.trends_list);
		View row = ((ListView) a.findViewById(R.id.trends_list)).getChildAt(0);
		// With the server stopped, each tap shows the rl_layout overlay at once, and the test
		// waits for it to hide again. A failed request must therefore release the button instead
		// of leaving it blocked.
		StubServer.stop();
		for (int button : new int[] { R.id.trends_user_like_relative, R.id.trends_user_guanzhu_relative }) {
			row.findViewById(button).performClick();
			assertEquals(View.VISIBLE, a.findViewById(R.id.rl_layout).getVisibility());
			waitFor(() -> a.findViewById(R.id.rl_layout).getVisibility() == View.GONE);
		}
		StubServer.startAsProxy();
		// The stored address has exactly one space. After the follow, the stored city becomes the
		// text after that space, and the stored follow count goes from 0 to 1.
		Utils.setUser_info(ctx, "5", "路人", "", "0", "1", "", "", "", "", "广东省 广州市天河区五山路", "", "0", "0");
		row.findViewById(R.id.trends_user_like_relative).performClick();
		waitFor(() -> text(row, R.id.trends_user_likes).equals("23"));
		row.findViewById(R.id.trends_user_guanzhu_relative).performClick();
		waitFor(() -> text(row, R.id.trends_user_guanzhus).equals("4"));
		assertEquals("广州市天河区五山路", Utils.getUser_info(ctx).getCity());
		assertEquals("1", Utils.getUser_info(ctx).getAttention_nums());
	}

	@Test
	public void aReusedRowShowsTheBarberBadgeOnlyForABarber() {
		logIn("5", "路人");
		ListView list = open(R.id.trendsmoment, R.id.trends_list).findViewById(R.id.trends_list);
		// The loop keeps the index of the last barber row and of the last other row, so the feed
		// must hold at least one of each; otherwise both stay 0.
		int barber = 0, other = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String flag = ((HairStyle) list.getAdapter().getItem(i)).getUser_info().getBarber();
			if (flag.equals("1")) {
				barber = i;
			} else {
				other = i;
			}
		}
		View row = list.getAdapter().getView(barber, null, list);
		assertNotNull(row.findViewById(R.id.trends_bar_img).getBackground());
		// Passing the barber's view back in as convertView checks that a reused row clears the
		// badge background instead of keeping the barber's.
		assertNull(list.getAdapter().getView(other, row, list).findViewById(R.id.trends_bar_img).getBackground());
	}

	@Test
	public void loadMoreShowsEachPostsOwnKind() {
		logIn("2", "阿杰");
		Trends a = open(R.id.trendsmoment, R.id.trends_list);
		ListView list = a.findViewById(R.id.trends_list);
		// Calling the footer callback directly skips the drag. The 2 s idle lets the delayed load
		// start before the test waits for 20 rows.
		a.onFooterRefresh((PullToRefreshView) a.findViewById(R.id.trends_pull_refresh_view));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> list.getAdapter().getCount() == 20);
		// page 2 starts with 115 (a show) and holds 111 (a request for help)
		View show = list.getAdapter().getView(10, null, list);
		assertEquals("男士油头", text(show, R.id.trends_user_title));
		assertEquals(" # 秀自己 ", text(show, R.id.trends_user_xiu));
		// Index 14 also lies on page 2 but has a different tag from row 10, so each row must take
		// its tag from its own post.
		assertEquals(" # 求助 ", text(list.getAdapter().getView(14, null, list), R.id.trends_user_xiu));
	}

	@Test
	public void sameCityShowsThePostsOfTheStoredCity() {
		// The same-city list is queried from the stored city and the reg flag, so no logIn is
		// used. All six rows the server returns have the same author and address.
		Utils.setUser_info(ctx, "2", "阿杰", "", "0", "1", "", "", "", "", "上海 上海", "上海", "0", "0");
		Utils.setReg(ctx, 1);
		Trends a = open(R.id.trendstong, R.id.trends_tong_list);
		assertEquals(View.VISIBLE, a.findViewById(R.id.trends_tong_pull_refresh_view).getVisibility());
		ListView list = a.findViewById(R.id.trends_tong_list);
		assertEquals(6, list.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals("小雨", text(row, R.id.trends_user_name));
			assertEquals("上海 上海", text(row, R.id.trends_user_address));
		}
	}

	@Test
	public void rankListsThePostsByPraiseAndOpensOne() {
		logIn("2", "阿杰");
		Trends a = open(R.id.trendsrank, R.id.trends_rank_list);
		assertEquals(View.VISIBLE, a.findViewById(R.id.trends_rank_pull_refresh_view).getVisibility());
		ListView list = a.findViewById(R.id.trends_rank_list);
		View row = list.getChildAt(0);
		assertEquals("新娘优雅盘发", text(row, R.id.trends_rank_title));
		assertEquals("Tony老师", text(row, R.id.trends_rank_name));
		// The praise count is shown with a suffix. The row with the most praise comes first, ahead
		// of the title checked at index 1.
		assertEquals("45赞", text(row, R.id.trends_rank_atten));
		assertEquals("明星同款波波头", text(list.getChildAt(1), R.id.trends_rank_title));

		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(HairInfo.class.getName(), detail.getComponent().getClassName());
		assertEquals("106", ((User_info) detail.getSerializableExtra("user_info")).getEid());
	}

	@Test
	public void moreMomentsUpToTheShortLastPageThenARefreshStartsThePagesAgain() throws Exception {
		logIn("2", "阿杰");
		Trends a = open(R.id.trendsmoment, R.id.trends_list);
		ListView list = a.findViewById(R.id.trends_list);
		View pull = a.findViewById(R.id.trends_pull_refresh_view);
		// Two pulls up load pages 2 and 3: 10 + 10 + 5 = 25 rows, and the short third page ends
		// the feed.
		MainActivityTest.drag(list, pull, true);
		waitFor(() -> list.getAdapter().getCount() == 20);
		MainActivityTest.drag(list, pull, true);
		waitFor(() -> list.getAdapter().getCount() == 25);

		// A pull down reloads page 1 alone and drops back to 10 rows. The next pull up must fetch
		// page 2 again, which is confirmed by the title at row 10.
		MainActivityTest.drag(list, pull, false);
		waitFor(() -> list.getAdapter().getCount() == 10);
		MainActivityTest.drag(list, pull, true);
		waitFor(() -> list.getAdapter().getCount() == 20);
		assertEquals("男士油头", text(list.getAdapter().getView(10, null, list), R.id.trends_user_title));

		// With the server stopped, the failed next page must still close the footer (scrollY back
		// to 0) and leave the 20 rows in place.
		StubServer.stop();
		MainActivityTest.drag(list, pull, true);
		waitFor(() -> pull.getScrollY() == 0);
		assertEquals(20, list.getAdapter().getCount());
	}

	@Test
	public void eachOpenedPostCarriesItsOwnLikeFlag() {
		logIn("2", "阿杰");
		Trends a = open(R.id.trendsmoment, R.id.trends_list);
		ListView list = a.findViewById(R.id.trends_list);
		// A local DataHelper record for post 125 makes the first opened post carry b_like 1 while
		// the second carries 0, so the flag is looked up per post.
		new DataHelper(ctx).insert("125", "0", "0", "0");
		list.performItemClick(null, 0, 0);
		assertEquals(1, ((User_info) shadowOf(a).getNextStartedActivity().getSerializableExtra("user_info")).getB_like());
		list.performItemClick(null, 1, 1);
		assertEquals(0, ((User_info) shadowOf(a).getNextStartedActivity().getSerializableExtra("user_info")).getB_like());
	}

	@Test
	public void aLongStoredAddressWithOneSpaceGivesTheCityAfterIt() {
		// The address is long but has one space. The same-city query must use the part after the
		// space, so the first row comes back with that city's address.
		Utils.setUser_info(ctx, "2", "阿杰", "", "0", "1", "", "", "", "", "广东省广州市天河区 广州", "广州", "0", "0");
		Utils.setReg(ctx, 1);
		Trends a = open(R.id.trendstong, R.id.trends_tong_list);
		ListView list = a.findViewById(R.id.trends_tong_list);
		assertEquals("广东 广州", text(list.getAdapter().getView(0, null, list), R.id.trends_user_address));
	}
}
