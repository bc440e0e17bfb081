/*
 * Exercises the hairstyle detail screen HairInfo against the ServerTest setup. Each test opens it
 * with the extras a grid cell passes, then waits until the picture pager has an adapter. The tests
 * cover several paths: showing pictures, praise and comments; posting a comment and a reply;
 * returning from a commenter's profile; toggling like and collect on screen, on the server and in
 * the local DataHelper tables; and opening the full-screen viewer. They also cover a like or
 * comment that fails for lack of network, an unknown user or a stopped server.
 */
package com.jalrivio.hairstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrivio.hairstyle.DB.DataHelper;
import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.ServerTest;
import com.jalrivio.hairstyle.entity.Comment;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.util.DataService;
import com.jalrivio.hairstyle.util.HttpUrl;

import stubserver.StubServer;

public class HairInfoTest extends ServerTest {

	/** The extras a grid cell passes (MainActivity2): the author's profile and the post. */
	static Intent detail(String eid, String title, String praise) {
		Intent i = new Intent();
		i.putExtra("flag", 1);
		// Only the eid, title and praise vary between tests; the praise string is what
		// detail_likes shows before any like.
		i.putExtra("user_info", new User_info("1", "小美", "2014-03-25 10:00:00", "", "", "0", "0", "", "0",
				"mei@example.com", "2014-01-05 09:00:00", "广东 广州", "1", "3", eid, title, "", praise, 0, 0));
		return i;
	}

	private HairInfo open(String eid, String title, String praise) {
		HairInfo a = Robolectric.buildActivity(HairInfo.class, detail(eid, title, praise).setClass(ctx, HairInfo.class)).setup().get();
		ViewPager pager = a.findViewById(R.id.viewpage);
		// Every test reads pictures, praise or comments only after the pager adapter is set.
		waitFor(() -> pager.getAdapter() != null);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String comment(HairInfo a, int position) {
		// Comments are read from the adapter items, where position 0 holds the newest comment.
		return ((Comment) ((ListView) a.findViewById(R.id.detail_comm)).getAdapter().getItem(position)).getContent();
	}

	@Test
	public void showsPicturesPraiseAndComments() {
		HairInfo a = open("125", "春日花苞头", "22");
		assertEquals("22", text(a, R.id.detail_likes));
		assertEquals("小美", text(a, R.id.detail_user_name));
		assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpage)).getAdapter().getCount());
		// Post 125 comes with two pictures and four comments from the server.
		assertEquals(4, ((ListView) a.findViewById(R.id.detail_comm)).getAdapter().getCount());
		assertEquals("很适合春天", comment(a, 0));
	}

	@Test
	public void commentAndReplyAppearAfterPosting() {
		HairInfo a = open("125", "春日花苞头", "22");
		EditText et = a.findViewById(R.id.hairinfo_et);
		ListView comm = a.findViewById(R.id.detail_comm);
		et.setText("真好看");
		a.findViewById(R.id.detail_tijiao).performClick();
		// With no user logged in, submitting starts FirstActivity instead of posting.
		assertEquals(FirstActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		logIn("2", "阿杰");
		a.findViewById(R.id.detail_tijiao).performClick();
		// The posted comment is inserted at the top, so the count goes from 4 to 5 and position 0
		// holds it.
		waitFor(() -> comm.getAdapter().getCount() == 5);
		assertEquals("真好看", comment(a, 0));

		// 小雨's 求教程, fourth now
		comm.performItemClick(null, 3, 3);
		// Tapping a comment fills the box with a reply prefix naming its author. Typed text is
		// appended after it, the whole string is posted as one comment, and the box is emptied
		// afterwards.
		assertEquals("回复小雨：", et.getText().toString());
		et.append("周末见");
		a.findViewById(R.id.detail_tijiao).performClick();
		waitFor(() -> comm.getAdapter().getCount() == 6);
		assertEquals("回复小雨：周末见", comment(a, 0));
		assertEquals("", et.getText().toString());
	}

	@Test
	public void aCommentersPageLeavesThePraiseAsItWas() {
		HairInfo a = open("125", "春日花苞头", "22");
		ListView comm = a.findViewById(R.id.detail_comm);
		// The newest comment's avatar starts UserAll for a result; the test builds UserAll from
		// that same intent and later hands its result back.
		comm.getAdapter().getView(0, null, comm).findViewById(R.id.comm_avatar).performClick();
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		UserAll u = Robolectric.buildActivity(UserAll.class, i).setup().get();
		// userallRl hides once the profile has been shown, after which the name can be read.
		waitFor(() -> u.findViewById(R.id.userallRl).getVisibility() == View.GONE);
		assertEquals("Tony老师", text(u, R.id.user_name));
		u.findViewById(R.id.userall_back).performClick();
		shadowOf(a).receiveResult(i, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
		// Coming back from the profile leaves the praise count as it was.
		assertEquals("22", text(a, R.id.detail_likes));
	}

	@Test
	public void likeThenUnlikeChangesPraiseOnServerAndLocally() {
		logIn("1", "小美");
		// post 102 has no comments
		HairInfo a = open("102", "男生纹理短发", "8");
		DataHelper db = new DataHelper(ctx);
		a.findViewById(R.id.detail_like).performClick();
		// Praise goes from 8 to 9 on screen and on the server, read back through
		// parseJsonHairDataFromString, and a local like row for eid 102 is stored.
		waitFor(() -> text(a, R.id.detail_likes).equals("9"));
		assertEquals("9", DataService.parseJsonHairDataFromString(HttpUrl.img_pinlun + "102", ctx).getPraise());
		assertEquals("102", db.findlike("102").getEid());

		a.findViewById(R.id.detail_like).performClick();
		waitFor(() -> text(a, R.id.detail_likes).equals("8"));
		assertEquals("8", DataService.parseJsonHairDataFromString(HttpUrl.img_pinlun + "102", ctx).getPraise());
		// findlike returns an object even when no row exists, so the removed like is seen as a
		// null eid.
		assertNull(db.findlike("102").getEid());
	}

	@Test
	public void collectThenUncollect() {
		logIn("2", "阿杰");
		HairInfo a = open("125", "春日花苞头", "22");
		DataHelper db = new DataHelper(ctx);
		a.findViewById(R.id.detail_collect).performClick();
		// Collecting stores the post, with its title, in the local table; the second click removes
		// it, again seen as a null eid.
		assertEquals("春日花苞头", db.find("125").getTitle());
		a.findViewById(R.id.detail_collect).performClick();
		assertNull(db.find("125").getEid());
	}

	@Test
	public void tappingAPictureOpensTheViewerOnIt() {
		HairInfo a = open("125", "春日花苞头", "22");
		ViewPager pager = a.findViewById(R.id.viewpage);
		pager.setCurrentItem(1);
		// Waiting for both pages to be attached makes sure a child at index 1 exists to be tapped.
		waitFor(() -> pager.getChildCount() == 2);
		pager.getChildAt(1).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		// The viewer gets the tapped page index as "position" and opens the pager at that page.
		assertEquals(1, i.getIntExtra("position", -1));

		ViewPagerActivity v = Robolectric.buildActivity(ViewPagerActivity.class, i).setup().get();
		// The pager is the first child of ViewPagerActivity's content root.
		ViewPager full = (ViewPager) ((ViewGroup) v.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, full.getCurrentItem());
	}

	@Test
	public void aLikeThatFailsLeavesThePraiseAndTheButtonWorking() {
		logIn("9", "无名"); // a user the server does not know: it answers the like with msg 0
		HairInfo a = open("102", "男生纹理短发", "8");
		ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network, the click ends in the network toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.detail_like).performClick();
		waitFor(() -> "亲，请检查你的网络哦！".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(cm).setActiveNetworkInfo(net);

		a.findViewById(R.id.detail_like).performClick();
		// With the network back, the server refuses this user's like; praise stays 8 and no local
		// like row is written.
		waitFor(() -> "提交失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("8", text(a, R.id.detail_likes));
		assertNull(new DataHelper(ctx).findlike("102").getEid());

		logIn("1", "小美");
		// Logging in as uid 1 and clicking again raises praise to 9, so neither failure left the
		// button stuck.
		a.findViewById(R.id.detail_like).performClick();
		waitFor(() -> text(a, R.id.detail_likes).equals("9"));
	}

	@Test
	public void withTheServerDownACommentAndAnUnlikeEndTheirSpinners() throws Exception {
		logIn("2", "阿杰");
		HairInfo a = open("125", "春日花苞头", "22");
		DataHelper db = new DataHelper(ctx);
		db.insert("125", "0", "0", "0"); // liked before
		// Once the server is stopped, both requests fail; the test waits only for each spinner to
		// hide.
		StubServer.stop();
		((EditText) a.findViewById(R.id.hairinfo_et)).setText("真好看");
		a.findViewById(R.id.detail_tijiao).performClick();
		waitFor(() -> a.findViewById(R.id.hairRl_tj).getVisibility() == View.GONE);

		a.findViewById(R.id.detail_like).performClick();
		waitFor(() -> a.findViewById(R.id.hairRl_tj_progressBar).getVisibility() == View.GONE);
		// The failed unlike leaves both the shown praise and the local like row as they were.
		assertEquals("22", text(a, R.id.detail_likes));
		assertEquals("125", db.findlike("125").getEid());
	}
}
