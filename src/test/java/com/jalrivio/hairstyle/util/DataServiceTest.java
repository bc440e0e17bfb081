/*
 * Checks, over real HTTP, that the app's list, detail and user-page parsers turn backend answers
 * into entities, and that its form and multipart posts change backend state. Each write is checked
 * by reading the post back through the detail parser. The helpers cookie and detail build the
 * appCookie that names the acting user and fetch one post as user 2. The counts asserted come from
 * the backend's seed, so a seed change means new numbers here.
 */
package com.jalrivio.hairstyle.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.ServerTest;
import com.jalrivio.hairstyle.entity.HairData;
import com.jalrivio.hairstyle.entity.HairStyle;
import com.jalrivio.hairstyle.entity.User;

/** DataService's parsers and HttpPostUtil's writes, through the stub backend. */
public class DataServiceTest extends ServerTest {

	/**
	 * The uid is appended last, and the backend takes its acting user from the digits of that
	 * value. Requests carrying cookie("2") therefore act as user 2, and cookie("1") as user 1.
	 */
	private static String cookie(String uid) {
		return HttpUrl.appcookie1 + "1.0" + HttpUrl.appcookie2 + "oid1" + HttpUrl.appcookie3 + "oid1"
				+ HttpUrl.appcookie4 + uid;
	}

	/**
	 * Reads one post's detail as user 2; on the backend every such read also counts as a click on
	 * the post.
	 */
	private HairData detail(String eid) {
		return DataService.parseJsonHairDataFromString(HttpUrl.img_pinlun + eid + cookie("2"), ctx);
	}

	@Test
	public void hotListLoadsPageByPage() {
		List<HairStyle> list = DataService.parseJsonFromString(HttpUrl.shouye + "&page=1", ctx);
		// With 20 items on page 1 and 5 more on page 2, 25 posts are listed in all.
		assertEquals(20, list.size());
		assertEquals("106", list.get(0).getEid());
		assertEquals("Tony老师", list.get(0).getUser_info().getUsername());
		// The list passed in is filled and handed back as the same object, not copied.
		assertSame(list, DataService.parseJsonFromString(list, HttpUrl.shouye + "&page=2", ctx));
		assertEquals(25, list.size());
		// Past the last page the answer is empty, and the list keeps its 25 items.
		DataService.parseJsonFromString(list, HttpUrl.shouye + "&page=3", ctx);
		assertEquals(25, list.size());
	}

	@Test
	public void detailHoldsPraiseCommentsAndPictures() {
		HairData d = detail("125");
		// Praise comes back as the string the backend sends.
		assertEquals("22", d.getPraise());
		assertEquals(4, d.getComments().size());
		assertEquals(2, d.getPics().size());
	}

	@Test
	public void userPageGroupsSharesByMonth() {
		// Reads user 1's page as user 2; the answer groups posts by year and month, so the shares
		// are summed over every month entry.
		User u = DataService.parseJsonUserFromString(HttpUrl.usershare + "1" + cookie("2"), ctx);
		assertEquals("小美", u.getU().getUsername());
		int shares = 0;
		for (User month : u.getList()) {
			shares += month.getListhair().size();
		}
		assertEquals(7, shares);
	}

	@Test
	public void failedAnswersGiveNullOrKeepTheList() {
		// The backend answers an unknown URL with 404 and {"msg":"0"}, which the parser turns into
		// null.
		assertNull(DataService.parseJsonFromString("http://api-a.example/missing", ctx));
		// An unknown eid is answered with msg "0", which gives no HairData.
		assertNull(detail("no-such-post"));
		List<HairStyle> list = DataService.parseJsonFromString(HttpUrl.shouye + "&page=2", ctx);
		// A detail answer holds no style list, so appending it must leave the 5 items of page 2
		// untouched.
		DataService.parseJsonFromString(list, HttpUrl.img_pinlun + "125" + cookie("2"), ctx);
		assertEquals(5, list.size());
	}

	@Test
	public void aStaleAdCacheIsFetchedAgainOnWifi() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is connected so that a stale cache may be fetched again.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		File cached = new FileDataCache(ctx).getFile(HttpUrl.adBPath);
		// An empty cached list, backdated one minute, so the asserted link can only come from a
		// fresh download.
		Files.write(cached.toPath(), "{\"list\":[]}".getBytes());
		cached.setLastModified(System.currentTimeMillis() - 60000);
		// The backend builds ad URLs from the ad's index, so this link is the ad at index 1 of the
		// fetched list.
		assertEquals("http://ads.example/ad/1.html", new DataService().getAdBlinkData(ctx, ctx.getString(R.string.app_id)).getAdLink());
	}

	@Test
	public void formPostArrivesWhole() {
		// Form parsing would split or change spaces, Chinese, '&' and '=' if they were not
		// encoded. Getting the text back unchanged shows the post sends it whole.
		String text = "好看 的 发型 & a=b";
		HttpPostUtil.post(HttpUrl.submit + "125&faxingUserId=1&content=androidpost" + cookie("2"), text);
		List<com.jalrivio.hairstyle.entity.Comment> comments = detail("125").getComments();
		// One more than the four comments the detail test reads.
		assertEquals(5, comments.size());
		boolean found = false;
		for (com.jalrivio.hairstyle.entity.Comment c : comments) {
			found |= text.equals(c.getContent());
		}
		assertEquals(true, found);
	}

	@Test
	public void multipartUploadArrivesWhole() throws Exception {
		// posttitle creates a post owned by user 1 and returns its eid under data.
		String eid = new JSONObject(HttpPostUtil.posttitle(HttpUrl.uploadtitle + cookie("1"), "新发型", "1"))
				.getString("data");
		File f = File.createTempFile("pic", ".jpg");
		byte[] bytes = new byte[3000];
		for (int i = 0; i < bytes.length; i++) {
			// 31 is odd, so every run of 256 indices yields all 256 byte values, CR, LF and '-'
			// included, which a multipart body must carry unchanged.
			bytes[i] = (byte) (i * 31);
		}
		Files.write(f.toPath(), bytes);
		Map<String, String> map = new HashMap<String, String>();
		map.put("title_eid", eid);
		map.put("method", "1");
		// Only a post's author may add pictures to it, so the upload uses user 1's cookie, the
		// same as the title.
		assertEquals("1", new JSONObject(HttpPostUtil.uploadSubmit(HttpUrl.uploadingimg + cookie("1"), map, f))
				.getString("msg"));
		// The yuantu of an uploaded picture is the stored file's URL, so reading it back must give
		// the same 3000 bytes.
		String yuantu = detail(eid).getPics().get(0).getYuantu();
		assertArrayEquals(bytes, StreamTool.read(StreamTool.getInputStream(yuantu, ctx)));
	}
}
