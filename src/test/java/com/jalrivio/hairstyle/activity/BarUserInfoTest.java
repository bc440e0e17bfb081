/*
 * Drives BarUserInfo, opened with barber extra "1", against the stub server while uid 3 is logged
 * in. The first test takes a camera photo through menuWindow and submits the form with fields
 * missing and then complete. It checks that a second quick submit is refused, then reads the shop
 * address and the picture bytes back from the server, and finally checks the result given on back.
 * The second test shows that a gallery pick with no file path leaves the preview drawable
 * untouched.
 */
package com.jalrivio.hairstyle.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.ServerTest;
import com.jalrivio.hairstyle.util.DataService;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.StreamTool;

public class BarUserInfoTest extends ServerTest {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void registeringTheShopSendsTheFormAndItsPhoto() throws Exception {
		logIn("3", "Tony老师");
		BarUserInfo screen = Robolectric.buildActivity(BarUserInfo.class, new Intent().putExtra("barber", "1")).setup().get();
		screen.findViewById(R.id.baruser_fawu).performClick();
		screen.findViewById(R.id.baruser_img).performClick();
		// menuWindow is read straight from the screen as the popup that holds the camera and
		// gallery buttons.
		screen.menuWindow.getContentView().findViewById(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The camera is simulated by writing add.png's bytes to the output file the intent names.
		// Those same bytes must come back from the server at the end.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		byte[] photo = Files.readAllBytes(Paths.get("src/main/res/drawable/add.png"));
		Files.write(shot.toPath(), photo);
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		// With no province typed, the submit is refused locally with the province toast.
		screen.findViewById(R.id.baruser_tijiao).performClick();
		assertEquals("省份不能为空哦！", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.spinner_tx1, "广东");
		type(screen, R.id.spinner_tx2, "广州");
		type(screen, R.id.spinner_tx3, "越秀");
		type(screen, R.id.salong_et, "Tony造型二店");
		type(screen, R.id.addr_et, "广州市北京路8号");
		type(screen, R.id.tel_et, "020-87654321");
		type(screen, R.id.bus_et, "地铁公园前站");
		type(screen, R.id.time_et, "09:00-21:00");
		screen.findViewById(R.id.baruser_tijiao).performClick();
		// The second click comes while the first upload is still under way and is refused with the
		// duplicate toast. The first upload's success toast is then awaited.
		screen.findViewById(R.id.baruser_tijiao).performClick();
		assertEquals("亲，不要重复上传哦！", ShadowToast.getTextOfLatestToast());
		waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));

		// The profile URL joins the share endpoint and the cookie parts for uid 3, then escapes
		// spaces as %20 before the request.
		String profile = (HttpUrl.usershare + "3" + HttpUrl.appcookie1 + HttpUrl.appcookie2 + HttpUrl.appcookie3
				+ HttpUrl.appcookie4 + "3").replaceAll(" ", "%20");
		assertEquals("广州市北京路8号", DataService.parseJsonUserFromString(profile, ctx).getU().getShopaddress());
		// The first picture listed for shop 301 is fetched and must match the written photo byte
		// for byte.
		List<String> pictures = DataService.parseJsonBarPicFromString(HttpUrl.barberinfopic + "301", ctx);
		assertArrayEquals(photo, StreamTool.read(new java.net.URL(pictures.get(0)).openStream()));

		// Back finishes the screen with result code 4 and bar set to "0".
		screen.findViewById(R.id.baruser_back).performClick();
		assertEquals(4, shadowOf(screen).getResultCode());
		assertEquals("0", shadowOf(screen).getResultIntent().getStringExtra("bar"));
	}

	@Test
	public void galleryPictureWithoutAFilePathLeavesThePreview() throws Exception {
		logIn("3", "Tony老师");
		BarUserInfo screen = Robolectric.buildActivity(BarUserInfo.class, new Intent().putExtra("barber", "1")).setup().get();
		screen.findViewById(R.id.baruser_fawu).performClick();
		ImageView preview = (ImageView) screen.findViewById(R.id.baruser_img);
		Drawable shown = preview.getDrawable();
		preview.performClick();
		screen.menuWindow.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;

		// The picked URI exposes only a display name column and a byte stream, with no file path
		// column.
		Uri picked = Uri.parse("content://com.example.documents/document/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(OpenableColumns.DISPLAY_NAME));
		cursor.setResults(new Object[][] { { "7.png" } });
		shadowOf(screen.getContentResolver()).setCursor(picked, cursor);
		byte[] photo = Files.readAllBytes(Paths.get("src/main/res/drawable/add.png"));
		shadowOf(screen.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(photo));
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		// assertSame shows the ImageView still holds the very drawable it had before the pick.
		assertSame(shown, preview.getDrawable());
	}
}
