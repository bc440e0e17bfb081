/*
 * Tests the UserAll profile screen and the two user lists it opens, MyAttention and Myfens,
 * against the StubServer. open() starts UserAll with the extras HairInfo sends, then waits for the
 * userallRl overlay to hide. A follow is checked in three places: the fans label, the stored
 * user's attention count with DataHelper's attention record, and the server's fans list read back
 * through fansOf(). pull() and pages() drive the pull-to-refresh views with raw touch events and
 * check each list's page counter, including while the server is stopped.
 */
package com.jalrivio.hairstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
import java.util.function.IntSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrivio.hairstyle.DB.DataHelper;
import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.ServerTest;
import com.jalrivio.hairstyle.entity.HairStyle;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.util.DataService;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.Utils;

import stubserver.StubServer;

public class UserAllTest extends ServerTest {

	/** The extras HairInfo's author icon passes: the author of the post on screen, liked and collected. */
	private UserAll open(String uid, String name, String fens) {
		Intent i = new Intent(ctx, UserAll.class);
		i.putExtra("flag", 11);
		// The user_info carries post 125, praise "22" and both flags set to 1. Later assertions
		// expect these values back unchanged from the grid and from back.
		i.putExtra("user_info", new User_info(uid, name, "2014-03-25 10:00:00", "", "", "0", "0", "", "0", "",
				"2014-01-05 09:00:00", "广东 广州", "1", fens, "125", "春日花苞头", "", "22", 1, 1));
		UserAll a = Robolectric.buildActivity(UserAll.class, i).setup().get();
		waitFor(() -> a.findViewById(R.id.userallRl).getVisibility() == View.GONE);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsProfileAndSharesByMonth() {
		// This stored DataHelper row for post 109 is what makes that post open with b_coll 1 and
		// b_like 0, instead of with the flags of the post on screen.
		new DataHelper(ctx).insert("1", "小美", "", "", "", "0", "0", "", "", "", "", "", "1", "3", "109", "少女丸子头", "", "26");
		UserAll a = open("1", "小美", "3");
		assertEquals("小美", text(a, R.id.user_name));
		assertEquals("广东 广州", text(a, R.id.user_add));
		assertEquals("3", text(a, R.id.user_fans));
		ListView months = a.findViewById(R.id.userlistview);
		assertEquals(1, months.getAdapter().getCount());
		View row = months.getChildAt(0);
		assertEquals("03", ((TextView) row.findViewById(R.id.user_timemonth)).getText().toString());
		GridView grid = row.findViewById(R.id.user_grid);
		assertEquals(7, grid.getAdapter().getCount());
		// A child count equal to the item count shows that the grid is sized to lay out every
		// cell, not only its first rows.
		assertEquals(7, grid.getChildCount()); // every row of the month's grid is laid out

		// a share of another post carries that post's collect flag
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((HairStyle) grid.getAdapter().getItem(i)).getEid().equals("109")) {
				grid.performItemClick(null, i, i);
			}
		}
		// Only the intent from the 109 click is taken here; the intent from the 125 click is read
		// after the next loop.
		User_info started = (User_info) shadowOf(a).getNextStartedActivity().getSerializableExtra("user_info");
		assertEquals("109", started.getEid());
		assertEquals(1, started.getB_coll());
		assertEquals(0, started.getB_like());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) { // the post on screen keeps the flags passed in
			if (((HairStyle) grid.getAdapter().getItem(i)).getEid().equals("125")) {
				grid.performItemClick(null, i, i);
			}
		}
		assertEquals(1, ((User_info) shadowOf(a).getNextStartedActivity().getSerializableExtra("user_info")).getB_like());

		// back hands HairInfo the praise and flags it passed in
		a.findViewById(R.id.userall_back).performClick();
		// Back sets a result instead of starting an activity, so the result intent is read from
		// the shadow.
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("22", result.getStringExtra("praise"));
		assertEquals(1, result.getIntExtra("b_coll", 0));
		assertEquals(1, result.getIntExtra("b_like", 0));
	}

	private List<User_info> fansOf(String uid) {
		return DataService.parseJsonAttentionInfoFromString(HttpUrl.feninfo + uid, ctx);
	}

	@Test
	public void followThenUnfollow() {
		// The stored user starts with 1 follow. Following raises this to 2 and unfollowing brings
		// it back to 1, while the profile's fans label goes 0, 1, 0.
		Utils.setUser_info(ctx, "1", "小美", "", "0", "0", "", "", "", "", "广东 广州", "广州", "1", "0");
		Utils.setReg(ctx, 1);
		DataHelper db = new DataHelper(ctx);
		UserAll a = open("4", "小雨", "0");
		a.findViewById(R.id.user_img_atten).performClick();
		assertEquals("1", text(a, R.id.user_fans));
		assertEquals("2", Utils.getUser_info(ctx).getAttention_nums());
		assertEquals("4", db.findAttention("4"));
		// The server's fans list changes asynchronously, so it is polled until uid 1 appears.
		// After the unfollow it is polled until fansOf yields null.
		waitFor(() -> fansOf("4") != null);
		assertEquals("1", fansOf("4").get(0).getUid());

		a.findViewById(R.id.user_img_atten).performClick();
		assertEquals("0", text(a, R.id.user_fans));
		assertEquals("1", Utils.getUser_info(ctx).getAttention_nums());
		assertNull(db.findAttention("4"));
		waitFor(() -> fansOf("4") == null);
	}

	@Test
	public void followsListShowsServerRowsAndOpensUserAll() {
		UserAll u = open("1", "小美", "3");
		u.findViewById(R.id.user_attent_img).performClick();
		Intent i = shadowOf(u).getNextStartedActivity();
		MyAttention a = Robolectric.buildActivity(MyAttention.class, i).setup().get();
		ListView list = a.findViewById(R.id.attention_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("小美关注的人", text(a, R.id.attention_title));
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Tony老师", ((TextView) row.findViewById(R.id.attention_name)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(UserAll.class.getName(), next.getComponent().getClassName());
		assertEquals("3", ((User_info) next.getSerializableExtra("user_info")).getUid());
	}

	@Test
	public void fansListShowsServerRowsAndOpensUserAll() {
		UserAll u = open("1", "小美", "3");
		u.findViewById(R.id.user_fens_img).performClick();
		Intent i = shadowOf(u).getNextStartedActivity();
		Myfens a = Robolectric.buildActivity(Myfens.class, i).setup().get();
		ListView list = a.findViewById(R.id.fens_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("小美的粉丝", text(a, R.id.fens_title));
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("阿杰", ((TextView) row.findViewById(R.id.fens_name)).getText().toString());
		// Position 2 is passed as both position and id. The started UserAll must carry flag 30 and
		// that fan's uid.
		list.performItemClick(row, 2, 2);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(UserAll.class.getName(), next.getComponent().getClassName());
		assertEquals(30, next.getIntExtra("flag", 0));
		assertEquals("2", ((User_info) next.getSerializableExtra("user_info")).getUid());
	}

	@Test
	public void openedByIdFollowsOnlyOnceTheProfileIsIn() throws Exception {
		logIn("1", "小美");
		Intent i = new Intent(ctx, UserAll.class).putExtra("flag", 100).putExtra("commuid", "5")
				.putExtra("avatar", "").putExtra("name", "路人");
		// With the server down the profile never loads, so tapping follow must store nothing. A
		// new activity built after the server restarts can then follow.
		StubServer.stop();
		UserAll failed = Robolectric.buildActivity(UserAll.class, i).setup().get();
		waitFor(() -> failed.findViewById(R.id.userallRl).getVisibility() == View.GONE);
		failed.findViewById(R.id.user_img_atten).performClick();
		assertNull(new DataHelper(ctx).findAttention("5"));

		StubServer.startAsProxy();
		UserAll a = Robolectric.buildActivity(UserAll.class, i).setup().get();
		waitFor(() -> a.findViewById(R.id.userallRl).getVisibility() == View.GONE);
		a.findViewById(R.id.user_img_atten).performClick();
		assertEquals("1", text(a, R.id.user_fans));
		assertEquals("qq-openid-5", a.oid); // the cookie of the follow request
		waitFor(() -> fansOf("5") != null);
	}

	/** Drags pull down (reload) or up (next page), lets its delay pass and waits for its spinner to close. */
	static void pull(View pull, boolean down, int delay) {
		// All events share one timestamp. y runs from 100 to 400 for a pull down and from 400 to
		// 100 for a pull up: a 20-pixel move first, then a 280-pixel one.
		long t = SystemClock.uptimeMillis();
		int[] ys = down ? new int[] { 100, 120, 400, 400 } : new int[] { 400, 380, 100, 100 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
		}
		View spinner = pull.findViewById(down ? R.id.pull_to_refresh_progress : R.id.pull_to_load_progress);
		// The spinner must be showing right after the touch-up, before any looper time passes.
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// The main looper's clock is advanced by the given delay so the delayed load can start,
		// and then the test waits for its answer to close the spinner.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
		waitFor(() -> spinner.getVisibility() == View.GONE);
	}

	/** A reload starts the paging again; a failed next page or reload keeps the rows and says nothing. */
	private void pages(Activity a, int listId, int pullId, int reloadDelay, IntSupplier page) throws Exception {
		ListView list = a.findViewById(listId);
		waitFor(() -> list.getAdapter() != null);
		int rows = list.getAdapter().getCount();
		View pull = a.findViewById(pullId);
		// A pull up from page 1 moves the counter to 2, and a reload sets it back to 1.
		pull(pull, false, 2000);
		assertEquals(2, page.getAsInt());
		pull(pull, true, reloadDelay);
		assertEquals(1, page.getAsInt());
		// With the server stopped, a failed next page must leave page at 1. Neither failure may
		// show a toast or change the row count, and tapping a row still opens a profile.
		StubServer.stop();
		int toasts = ShadowToast.shownToastCount();
		pull(pull, false, 2000);
		assertEquals(1, page.getAsInt());
		pull(pull, true, reloadDelay);
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(rows, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(UserAll.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fansListPagesAndSurvivesFailedLoads() throws Exception {
		Myfens a = Robolectric.buildActivity(Myfens.class,
				new Intent(ctx, Myfens.class).putExtra("uid", "1").putExtra("name", "小美")).setup().get();
		// Myfens is driven with a 2000 ms reload delay and MyAttention with 1000 ms, matching the
		// delay each view waits before reloading.
		pages(a, R.id.fens_list, R.id.fens_pull_refresh_view, 2000, () -> a.page);
	}

	@Test
	public void followsListPagesAndSurvivesFailedLoads() throws Exception {
		MyAttention a = Robolectric.buildActivity(MyAttention.class,
				new Intent(ctx, MyAttention.class).putExtra("uid", "1").putExtra("name", "小美")).setup().get();
		pages(a, R.id.attention_list, R.id.attention_pull_refresh_view, 1000, () -> a.page);
	}
}
