/*
 * Exercises the pages of BarberInfo, namely Barber_Info, Barber_Pict, Barber_Comm and Barber_edit,
 * for shop 301 on the stub server. handShop writes the preferences those pages read, and each test
 * then builds one page and drives it by clicks, pull gestures or results delivered by hand. Server
 * state is read back through DataService and HttpPostUtil. StubServer is stopped and restarted to
 * show how the pages behave offline. The camera tests register MediaScanner under the media
 * authority so the framework's scan request yields a file URI.
 */
package com.jalrivio.hairstyle.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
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
import com.jalrivio.hairstyle.util.StreamTool;
import com.jalrivio.hairstyle.view.PullToRefreshView;

import stubserver.StubServer;

/**
 * BarberInfo hands its pages the shop through the "barinfo" preferences and starts them as child
 * activities; Robolectric's LocalActivityManager starts none, so each page is started here on its own.
 */
public class BarberShopTest extends ServerTest {

	/**
	 * Lists the picture URLs the server holds for shop 301. The first URL also serves as the icon
	 * in handShop, and the photo tests compare this list before and after a send.
	 */
	private List<String> serverPictures() {
		return DataService.parseJsonBarPicFromString(HttpUrl.barberinfopic + "301", ctx);
	}

	/** What BarberInfo writes for its pages from the "Barber" extra: seed shop 301. */
	private void handShop() {
		// commit, not apply, writes the values synchronously, so they are stored before the page
		// is built and reads them.
		ctx.getSharedPreferences("barinfo", Context.MODE_PRIVATE).edit().putString("business_id", "301")
				.putString("icon", serverPictures().get(0)).putString("name", "Tony造型").putString("product", "4.5")
				.putString("decoration", "4").putString("service", "3.5").putString("tel", "020-12345678")
				.putString("addr", "广州市天河路1号").putString("bus", "地铁体育西路站").putString("bar_info", "Tony老师")
				.putString("time", "10:00-22:00").commit();
	}

	/**
	 * Returns the drawable resource a view's background was created from, which is how star views
	 * are told apart as full, half or empty.
	 */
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
		// These four views show full, half and empty stars drawn from the stored ratings of 4.5, 4
		// and 3.5.
		assertEquals(R.drawable.star2x, star(page.findViewById(R.id.bar44)));
		assertEquals(R.drawable.halfstar2x, star(page.findViewById(R.id.bar55)));
		assertEquals(R.drawable.nullstar2x, star(page.findViewById(R.id.bar555)));
		assertEquals(R.drawable.halfstar2x, star(page.findViewById(R.id.bar4444)));

		// Tapping the number starts a dial intent whose tel URI is built from the stored number.
		page.findViewById(R.id.textView_tel).performClick();
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals("tel:020-12345678", call.getDataString());
	}

	@Test
	public void picturesPageShowsTheServersPictures() {
		handShop();
		Barber_Pict page = Robolectric.buildActivity(Barber_Pict.class).setup().get();
		GridView grid = (GridView) page.findViewById(R.id.barber_pic_grid);
		// The grid gets its adapter only after the picture list arrives, so a non-null adapter
		// marks the end of loading.
		waitFor(() -> grid.getAdapter() != null);

		List<String> urls = serverPictures();
		assertTrue(urls.size() > 0);
		assertEquals(urls.size(), grid.getAdapter().getCount());
		for (int i = 0; i < urls.size(); i++) {
			assertEquals(urls.get(i), grid.getAdapter().getItem(i));
		}
		// The loading layout barpicRl is hidden once the pictures are shown.
		assertEquals(View.GONE, page.findViewById(R.id.barpicRl).getVisibility());
	}

	@Test
	public void reviewsPageListsReviewsAndLoadsMore() {
		// Seventeen new reviews are added on top of the 3 seeded ones. The list is newest first,
		// so the first page of 10 opens with review 17.
		for (int i = 1; i <= 17; i++) {
			HttpPostUtil.posttitle_bar(HttpUrl.uploadbarbercomm, "301", "阿杰", "4", "第" + i + "次来");
		}
		handShop();
		Barber_Comm page = Robolectric.buildActivity(Barber_Comm.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.bar_comm_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("第17次来", ((BarComm) list.getAdapter().getItem(0)).getText_excerpt());

		// Load-more is invoked directly, and idling one second runs its delayed step before
		// waiting for page 2.
		page.onFooterRefresh((PullToRefreshView) page.findViewById(R.id.main_pull_refresh_view));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> list.getAdapter().getCount() == 20);
		// There are 20 reviews in all, 17 new plus 3 seeded, so item 19 is a seeded review from
		// page 2.
		BarComm oldest = (BarComm) list.getAdapter().getItem(19);
		assertEquals("剪得很满意", oldest.getText_excerpt());
		assertEquals("小美", oldest.getUser_nickname());

		// Pull down: the list starts again from the newest page, and load-more goes on with page 2.
		HttpPostUtil.posttitle_bar(HttpUrl.uploadbarbercomm, "301", "阿杰", "4", "第18次来");
		PullToRefreshView pull = (PullToRefreshView) page.findViewById(R.id.main_pull_refresh_view);
		// The pull goes through onTouchEvent, so the view's own header handling and its progress
		// hiding run, not just onHeaderRefresh.
		drag(pull, 1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After the refresh only the newest page of 10 remains, although the server now holds 18
		// new plus 3 seeded reviews.
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("第18次来", ((BarComm) list.getAdapter().getItem(0)).getText_excerpt());
		assertEquals(View.GONE, pull.findViewById(R.id.pull_to_refresh_progress).getVisibility());
		// Load-more after the refresh must fetch page 2 again rather than page 3, which brings the
		// count back to 20.
		page.onFooterRefresh(pull);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> list.getAdapter().getCount() == 20);
	}

	/** A pull on the refresh view as a finger makes it: positive dy pulls the header, negative the footer. */
	private static void drag(PullToRefreshView pull, int dy) {
		// Only a MOVE and an UP are sent, both at y equal to dy, with no DOWN before them.
		pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, dy, 0));
		pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, dy, 0));
	}

	@Test
	public void reviewsPageEndsItsLastPageAndRedrawsRecycledStars() {
		handShop();
		Barber_Comm page = Robolectric.buildActivity(Barber_Comm.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.bar_comm_list);
		waitFor(() -> list.getAdapter() != null);
		// Binding row 2 and then reusing its view for row 0 shows whether a recycled row redraws
		// every star.
		View row = list.getAdapter().getView(2, null, list); // 小美, 5 stars
		assertEquals(R.drawable.star2x, star(row.findViewById(R.id.barcom5)));
		list.getAdapter().getView(0, row, list); // 小雨, 3 stars
		assertEquals(R.drawable.star2x, star(row.findViewById(R.id.barcom3)));
		assertEquals(R.drawable.nullstar2x, star(row.findViewById(R.id.barcom4)));
		// barcom4 and barcom5 were full for the 5-star row and must be emptied when the view is
		// reused for the 3-star row.
		assertEquals(R.drawable.nullstar2x, star(row.findViewById(R.id.barcom5)));

		PullToRefreshView pull = (PullToRefreshView) page.findViewById(R.id.main_pull_refresh_view);
		// Pulling up past the 3 seeded reviews asks for a page with nothing in it. The page shows
		// the no-more toast, hides its load progress and keeps 3 rows.
		drag(pull, -1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> "亲，没有更多数据哦！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, pull.findViewById(R.id.pull_to_load_progress).getVisibility());
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void reviewsPageWithoutNetworkSaysSoAndPullDownLoadsLater() throws Exception {
		handShop();
		// The server is stopped before the page is built, so loading fails: barcommRl is hidden
		// and bar_non is shown.
		StubServer.stop();
		Barber_Comm page = Robolectric.buildActivity(Barber_Comm.class).setup().get();
		waitFor(() -> page.findViewById(R.id.barcommRl).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, page.findViewById(R.id.bar_non).getVisibility());

		// startAsProxy brings the server back. A header refresh then loads the 3 seeded reviews
		// and hides bar_non.
		StubServer.startAsProxy();
		ListView list = (ListView) page.findViewById(R.id.bar_comm_list);
		page.onHeaderRefresh((PullToRefreshView) page.findViewById(R.id.main_pull_refresh_view));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals(View.GONE, page.findViewById(R.id.bar_non).getVisibility());
	}

	@Test
	public void reviewWithRatingIsSentAndListed() {
		handShop();
		Barber_edit page = Robolectric.buildActivity(Barber_edit.class).setup().get();
		page.findViewById(R.id.bar_et_5).performClick();
		page.findViewById(R.id.bar_et_44).performClick();
		page.findViewById(R.id.bar_et_333).performClick();
		// bar_et_5 is still full after the taps on bar_et_44 and bar_et_333, so those taps do not
		// clear it.
		assertEquals(R.drawable.star2x, star(page.findViewById(R.id.bar_et_5)));
		((EditText) page.findViewById(R.id.bar_et_comm)).setText("发型师很耐心");
		page.findViewById(R.id.bar_et_tijiao).performClick();
		waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));

		// The newest review on the server for shop 301 is the one just sent, stored with rating
		// "4".
		List<BarComm> reviews = DataService.parseJsonBarCommFromString(HttpUrl.barberinfocomm + "301", ctx);
		assertEquals("发型师很耐心", reviews.get(0).getText_excerpt());
		assertEquals("4", reviews.get(0).getReview_rating());
		// bar_et_r is hidden after a successful send.
		assertEquals(View.GONE, page.findViewById(R.id.bar_et_r).getVisibility());
	}

	private static Intent nextForResult(Activity page) {
		return shadowOf(page).getNextStartedActivityForResult().intent;
	}

	/**
	 * The media provider that the framework asks to index a camera's output file (the app targets an
	 * old SDK); it answers with the file's own URI, so the camera writes to that file.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Answers every method the same way, treating arg as a file path.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The remaining operations return null or 0 and change nothing.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Taps the grid's add cell and one of the picker's two buttons; returns the request it starts. */
	private static Intent addPhoto(Barber_edit page, int button) {
		((GridView) page.findViewById(R.id.bar_et_grid)).performItemClick(null, 0, 0);
		// The click on grid position 0 has opened menuWindow. The chosen button starts the camera
		// or picker, and nextForResult returns that request.
		page.menuWindow.getContentView().findViewById(button).performClick();
		return nextForResult(page);
	}

	/**
	 * Copies a drawable from the source tree to the file a URI points at, creating parent folders
	 * first. REPLACE_EXISTING lets a later write to the same path overwrite the earlier one.
	 */
	private static void write(Uri file, String drawable) throws Exception {
		new File(file.getPath()).getParentFile().mkdirs();
		Files.copy(Paths.get("src/main/res/drawable/" + drawable), Paths.get(file.getPath()), StandardCopyOption.REPLACE_EXISTING);
	}

	@Test
	public void reviewPhotoFromTheCameraStaysUntilItIsSent() throws Exception {
		handShop();
		// MediaScanner answers the scan request for the camera's output under the media authority.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Barber_edit page = Robolectric.buildActivity(Barber_edit.class).setup().get();
		GridView grid = (GridView) page.findViewById(R.id.bar_et_grid);
		Intent camera = addPhoto(page, R.id.btn_take_photo);
		write((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "add.png");
		shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
		// The camera result leads to a second request, which is answered OK at once. The grid then
		// holds the photo plus the add cell, 2 items.
		shadowOf(page).receiveResult(nextForResult(page), Activity.RESULT_OK, null);
		assertEquals(2, grid.getAdapter().getCount());

		// Back with a pending photo opens a dialog instead of finishing, and dismissing it keeps
		// the page and its photo.
		page.findViewById(R.id.bar_et_back).performClick();
		assertFalse(page.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// A send with the server stopped fails with the network toast and keeps the photo in the
		// grid.
		StubServer.stop();
		((EditText) page.findViewById(R.id.bar_et_comm)).setText("剪完的样子");
		page.findViewById(R.id.bar_et_tijiao).performClick();
		waitFor(() -> "亲，请检查你的网络哦！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, grid.getAdapter().getCount());

		StubServer.startAsProxy();
		// With the server back, the same send succeeds, adds exactly one picture to shop 301 and
		// leaves only the add cell in the grid.
		int before = serverPictures().size();
		page.findViewById(R.id.bar_et_tijiao).performClick();
		waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, serverPictures().size());
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void cancelledShotAddsNothingAndGalleryCropKeepsTheOriginal() throws Exception {
		handShop();
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Barber_edit page = Robolectric.buildActivity(Barber_edit.class).setup().get();
		// A cancelled shot starts no follow-up request.
		shadowOf(page).receiveResult(addPhoto(page, R.id.btn_take_photo), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(page).getNextStartedActivityForResult());

		Intent pick = addPhoto(page, R.id.btn_pick_photo);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The gallery item's DATA column points at a real file, so the page can resolve the picked
		// original to a path.
		File original = new File(ctx.getExternalFilesDir(null), "DCIM/7.png");
		write(Uri.fromFile(original), "add.png");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { original.getPath() } });
		shadowOf(page.getContentResolver()).setCursor(picked, cursor);
		byte[] bytes = Files.readAllBytes(original.toPath());
		shadowOf(page.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(bytes));
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		// A gallery pick is followed by a crop whose output URI differs from the picked one, so
		// the original is not overwritten.
		Intent crop = nextForResult(page);
		Uri cropped = (Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotEquals(picked, cropped);
		// star2x.png is written as the crop output so that the uploaded bytes can be told apart
		// from the add.png original.
		write(cropped, "star2x.png");
		shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);
		assertEquals(2, ((GridView) page.findViewById(R.id.bar_et_grid)).getAdapter().getCount());

		List<String> before = serverPictures();
		((EditText) page.findViewById(R.id.bar_et_comm)).setText("修了刘海");
		page.findViewById(R.id.bar_et_tijiao).performClick();
		waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		List<String> added = serverPictures();
		// The new picture is found as the set difference of the two lists, and its bytes must be
		// the cropped image rather than the original.
		added.removeAll(before);
		assertEquals(1, added.size());
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/drawable/star2x.png")),
				StreamTool.read(new URL(added.get(0)).openStream()));
	}
}
