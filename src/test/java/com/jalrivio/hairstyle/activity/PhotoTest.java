/*
 * Tests the upload screen Photo end to end. Gallery answers media-store uris with real PNG files
 * from one folder. pick taps the add tile and the popup's gallery button, then hands back a media
 * uri. The tests then upload and check the new post on the server, or check that each failure
 * hides the spinner and shows its toast. Gallery.dir must be set and the provider registered under
 * MediaStore.AUTHORITY before picking, because both query and openFile resolve names against that
 * folder.
 */
package com.jalrivio.hairstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.ServerTest;
import com.jalrivio.hairstyle.entity.HairData;
import com.jalrivio.hairstyle.entity.HairStyle;
import com.jalrivio.hairstyle.util.DataService;
import com.jalrivio.hairstyle.util.HttpUrl;

import stubserver.StubServer;

public class PhotoTest extends ServerTest {

	/** Stands in for the media store: content://media/external/images/media/<name> is the file <name> in its folder. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by each test before picking; every uri maps to the file named by its last path
		 * segment inside this folder.
		 */
		static File dir;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Whatever projection is asked for, the cursor has one row with only the DATA column,
			// the file's path; the row is returned even when the file does not exist.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { new File(dir, uri.getLastPathSegment()).getPath() });
			return c;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// A missing file makes ParcelFileDescriptor.open throw FileNotFoundException, which is
			// how a pick of a vanished picture fails.
			return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			// Every uri reports a PNG type.
			return "image/png";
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

	/** Taps the add tile, then the gallery button, and hands back the picture the user chose. */
	private void pick(Photo a, String name) {
		GridView grid = a.findViewById(R.id.photo_grid);
		// The add tile is the last cell, so its index is the count minus one; with no pictures yet
		// it is cell 0.
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getChildAt(last), last, last);
		// The gallery button lives in the content view of the activity's menuWindow popup.
		a.menuWindow.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// RESULT_OK with the media uri plus the file name routes the result through Gallery.
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name)));
	}

	@Test
	public void postsATitledHairstyleWithTwoGalleryPictures() throws Exception {
		Gallery.dir = ctx.getCacheDir();
		for (String name : new String[] { "a.png", "b.png" }) {
			// Two 40x30 RGB images are written as PNG into the cache folder for Gallery to serve.
			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(Gallery.dir, name));
		}
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		logIn("1", "小美");
		Photo a = Robolectric.buildActivity(Photo.class, new Intent(ctx, Photo.class)).setup().get();

		a.findViewById(R.id.photo_load).performClick();
		assertEquals("亲，请输入标题哦！", ShadowToast.getTextOfLatestToast());
		// Uploading without a title only toasts; the photoRl spinner never shows.
		assertEquals(View.GONE, a.findViewById(R.id.photoRl).getVisibility());

		pick(a, "a.png");
		pick(a, "b.png");
		// Two pictures plus the add tile make three cells.
		assertEquals(3, ((GridView) a.findViewById(R.id.photo_grid)).getAdapter().getCount());
		((EditText) a.findViewById(R.id.photo_title)).setText("秋日卷发");
		a.findViewById(R.id.photo_load).performClick();
		// A successful upload finishes the activity.
		waitFor(a::isFinishing);
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());

		// The newest entry in uid 1's moments is the uploaded post, with the typed title and owner
		// uid 1.
		HairStyle post = DataService.parseJsonFromTrendsString("", HttpUrl.moment + "1", ctx).get(0);
		assertEquals("秋日卷发", post.getTitle());
		assertEquals("1", post.getUser_info().getUid());
		assertEquals(true, twoPictures());
	}

	private boolean twoPictures() {
		HairStyle post = DataService.parseJsonFromTrendsString("", HttpUrl.moment + "1", ctx).get(0);
		// The picture count is taken from the post's detail, fetched by its eid, since the moments
		// entry is read only for its title and eid.
		HairData detail = DataService.parseJsonHairDataFromString(HttpUrl.img_pinlun + post.getEid(), ctx);
		return "秋日卷发".equals(post.getTitle()) && detail.getPics() != null && detail.getPics().size() == 2;
	}

	@Test
	public void aPickThatGivesNoPictureAddsNothingAndAFailedUploadEndsTheSpinner() throws Exception {
		Gallery.dir = ctx.getCacheDir();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		logIn("1", "小美");
		Photo a = Robolectric.buildActivity(Photo.class, new Intent(ctx, Photo.class)).setup().get();
		pick(a, "gone.png"); // its file no longer exists
		// A pick whose file is gone adds no picture, so only the add tile remains.
		assertEquals(1, ((GridView) a.findViewById(R.id.photo_grid)).getAdapter().getCount());

		View spinner = a.findViewById(R.id.photoRl);
		((EditText) a.findViewById(R.id.photo_title)).setText("秋日卷发");
		a.findViewById(R.id.photo_load).performClick(); // no pictures
		// A titled upload with no pictures ends with the spinner hidden and the failure toast.
		waitFor(() -> spinner.getVisibility() == View.GONE);
		assertEquals("上传失败！", ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.photo_load).performClick();
		waitFor(() -> "亲，请检查您的网络！".equals(ShadowToast.getTextOfLatestToast()));
		// With no active network, the network toast shows and the spinner stays hidden.
		assertEquals(View.GONE, spinner.getVisibility());
		shadowOf(cm).setActiveNetworkInfo(net);

		StubServer.stop();
		a.findViewById(R.id.photo_load).performClick();
		waitFor(() -> "上传失败，请重新上传！".equals(ShadowToast.getTextOfLatestToast()));
		// With the server stopped, the upload fails with the retry toast and the spinner still
		// ends hidden.
		assertEquals(View.GONE, spinner.getVisibility());
	}
}
