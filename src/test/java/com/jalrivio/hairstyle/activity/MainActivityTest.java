/*
 * Tests the look tab MainActivity and the search result screen MainActivity2 against the stub
 * server. The grids are driven through their adapters, and the pull-to-refresh views through
 * synthetic touch events. Helpers build the look tab and wait for its grid adapter, collect
 * titles, run CategoryActivity as a result round trip, and make a pull at either end of a list.
 * Covered are paging the hot list to its end, searching with an empty and a real keyword, picking
 * and resetting a category, and how load-more, refresh and a stopped server interact.
 */
package com.jalrivio.hairstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.ServerTest;
import com.jalrivio.hairstyle.entity.User_info;

import stubserver.StubServer;

public class MainActivityTest extends ServerTest {

	/** The look tab as TabHostActivity starts it (no extras). */
	private MainActivity look() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(ctx, MainActivity.class)).setup().get();
		GridView grid = a.findViewById(R.id.gridview);
		// Callers read the grid straight after this returns, so the adapter must already be set.
		waitFor(() -> grid.getAdapter() != null);
		return a;
	}

	/** The titles the grid shows, in order. */
	private static List<String> titles(GridView grid) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell is inflated fresh with a null convertView, so every title reflects its own
			// item.
			View cell = grid.getAdapter().getView(i, null, grid);
			l.add(((TextView) cell.findViewById(R.id.first_title)).getText().toString());
		}
		return l;
	}

	@Test
	public void hotGridShowsThePostsLoadsMoreAndOpensHairInfo() {
		MainActivity a = look();
		GridView grid = a.findViewById(R.id.gridview);
		// The first page holds 20 posts, and main_layout is hidden once they show.
		assertEquals(20, grid.getAdapter().getCount());
		assertEquals("新娘优雅盘发", titles(grid).get(0));
		assertEquals(View.GONE, a.findViewById(R.id.main_layout).getVisibility());

		// Scroll to the end and pull up.
		grid.setSelection(19);
		// setSelection is applied asynchronously, so the pull waits until cell 19 is actually on
		// screen.
		waitFor(() -> grid.getLastVisiblePosition() == 19);
		View pull = a.findViewById(R.id.main_pull_refresh_view);
		long t = SystemClock.uptimeMillis();
		// Down at y 400, a small move to 380, a long move to 100 and release there: a 300 px drag
		// upward at the end of the grid. All four events share one timestamp t.
		int[] ys = { 400, 380, 100, 100 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
		}
		waitFor(() -> "亲，没有更多数据哦！".equals(ShadowToast.getTextOfLatestToast()));
		// The next page adds five posts (20 to 25), and the toast reports that there is no more
		// data.
		assertEquals(25, grid.getAdapter().getCount());

		grid.performItemClick(null, 1, 1);
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(HairInfo.class.getName(), info.getComponent().getClassName());
		User_info u = (User_info) info.getSerializableExtra("user_info");
		// Cell 1 passes its post, eid 110, as user_info with flag 1 to HairInfo.
		assertEquals("110", u.getEid());
		assertEquals(1, info.getIntExtra("flag", 0));
	}

	@Test
	public void searchShowsTheResultsAndAnEmptyKeywordStartsNothing() {
		MainActivity a = look();
		View box = a.findViewById(R.id.search_layout);
		a.findViewById(R.id.search).performClick();
		assertEquals(View.VISIBLE, box.getVisibility());
		a.findViewById(R.id.search_search).performClick();
		// An empty keyword starts nothing and toasts instead.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("亲，请输入关键词哦！", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.search_edit)).setText("油头");
		a.findViewById(R.id.search_search).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity2.class.getName(), search.getComponent().getClassName());
		// The started intent is fed to a real MainActivity2; its title shows the keyword and its
		// grid holds the single matching post.
		MainActivity2 results = Robolectric.buildActivity(MainActivity2.class, search).setup().get();
		GridView grid = results.findViewById(R.id.main2_gridview);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals("油头", ((TextView) results.findViewById(R.id.main_title)).getText().toString());
		assertEquals(List.of("男士油头"), titles(grid));
	}

	/** Opens CategoryActivity from the title, lets pick act on it and hands its result back. */
	private static void categories(MainActivity a, Consumer<CategoryActivity> pick) {
		a.findViewById(R.id.main_title).performClick();
		// The result request is polled for before it is taken, in case the title click records it
		// later.
		waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
		CategoryActivity cat = Robolectric.buildActivity(CategoryActivity.class, open).setup().get();
		pick.accept(cat);
		// Handing back whatever code and intent CategoryActivity was left with lets MainActivity
		// apply the pick or ignore a plain back press.
		shadowOf(a).receiveResult(open, shadowOf(cat).getResultCode(), shadowOf(cat).getResultIntent());
	}

	@Test
	public void pickingACategoryShowsItsPostsAndEditorsPicksGoBack() {
		MainActivity a = look();
		GridView grid = a.findViewById(R.id.gridview);
		TextView title = a.findViewById(R.id.main_title);
		categories(a, cat -> {
			ListView groups = cat.findViewById(R.id.category_list);
			groups.performItemClick(null, 1, 1); // an opened group leaves the ones below it on screen
			shadowOf(Looper.getMainLooper()).idle();
			// With group 1 open, the last row is still visible, so an opened group does not push
			// the rows below it off screen.
			assertEquals(groups.getCount() - 1, groups.getLastVisiblePosition());
			groups.performItemClick(null, 2, 2); // 风格
			waitFor(() -> groups.getChildCount() > 2);
			// Child 2 is the opened 风格 row; its embedded grid holds the subcategories, and cell 0
			// is the one picked.
			GridView cells = groups.getChildAt(2).findViewById(R.id.category_gridview);
			cells.performItemClick(null, 0, 0); // 染发
			// Passing the opened row as convertView checks that a recycled view hides cate_hscroll
			// again for the last row.
			View label = groups.getAdapter().getView(groups.getCount() - 1, groups.getChildAt(2), groups); // reuses the opened row
			assertEquals(View.GONE, label.findViewById(R.id.cate_hscroll).getVisibility());
		});
		// The picked category has two posts, and the title changes to its name.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals("染发", title.getText().toString());
		assertEquals(List.of("栗色染发", "蜜糖棕挑染"), titles(grid));

		// The back arrow keeps the category; the last row (editors' picks) goes back to the hot list.
		categories(a, cat -> cat.findViewById(R.id.category_back).performClick());
		assertEquals("染发", title.getText().toString());
		categories(a, cat -> {
			ListView groups = cat.findViewById(R.id.category_list);
			// The last row takes the grid back to the 20 hot posts under the default title.
			groups.performItemClick(null, groups.getCount() - 1, 0);
		});
		waitFor(() -> grid.getAdapter().getCount() == 20);
		assertEquals("热门发型", title.getText().toString());
	}

	/** Brings the list to its end (up) or its top, pulls the view around it and lets the delayed load start. */
	static void drag(AbsListView list, View pull, boolean up) {
		// An upward pull starts from the last item and a downward one from the first.
		int to = up ? list.getCount() - 1 : 0;
		list.setSelection(to);
		waitFor(() -> (up ? list.getLastVisiblePosition() : list.getFirstVisiblePosition()) == to);
		long t = SystemClock.uptimeMillis();
		// Up moves the finger from 400 to 100, for the next page; down moves it from 100 to 400,
		// for a refresh.
		int[] ys = up ? new int[] { 400, 380, 100, 100 } : new int[] { 100, 120, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
		}
		// Advancing the main looper clock by two seconds runs what was posted after release;
		// waitFor then covers the server reply.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void searchResultsLoadMoreRefreshToPageOneAndEndEachPullWhenTheServerIsDown() throws Exception {
		MainActivity2 a = Robolectric.buildActivity(MainActivity2.class, new Intent(ctx, MainActivity2.class).putExtra("like", "发")).setup().get();
		GridView grid = a.findViewById(R.id.main2_gridview);
		View pull = a.findViewById(R.id.main2_pull_refresh_view);
		waitFor(() -> grid.getAdapter() != null);
		List<String> first = titles(grid);
		assertEquals(10, first.size());
		drag(grid, pull, true);
		waitFor(() -> grid.getAdapter().getCount() == 20);
		List<String> two = titles(grid);
		drag(grid, pull, false);
		waitFor(() -> grid.getAdapter().getCount() == 10);
		// A pull down after page two reloads only page one, with the same titles as the first
		// load.
		assertEquals(first, titles(grid));
		drag(grid, pull, true);
		waitFor(() -> grid.getAdapter().getCount() == 20);
		// Pulling up again yields the same second page, so the refresh reset paging to page one.
		assertEquals(two, titles(grid));

		StubServer.stop();
		drag(grid, pull, true);
		// With the server stopped, the pull still ends: the view scrolls back to 0 and the 20
		// items stay.
		waitFor(() -> pull.getScrollY() == 0);
		assertEquals(20, grid.getAdapter().getCount());
		StubServer.startAsProxy();
		drag(grid, pull, true); // the failed page is asked for again
		waitFor(() -> grid.getAdapter().getCount() > 20);
		StubServer.stop();
		drag(grid, pull, false);
		// A failed refresh also returns the pull view to scroll 0.
		waitFor(() -> pull.getScrollY() == 0);
	}
}
