/*
 * Drives the account screens under Robolectric and checks both the local profile that Utils keeps
 * and the copy the server returns through the user share endpoint. Screens are built one at a
 * time. open clicks a button and builds the activity that button started, and each result is
 * handed back by hand with receiveResult. Profile uploads are queued as MyReceiverService starts
 * that Robolectric does not run on its own, so runService drains that queue before any server
 * state is read. Server state is read inside waitFor because the round trip can finish after the
 * click that started it.
 */
package com.jalrivio.hairstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.ServerTest;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.service.MyReceiverService;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.StreamTool;
import com.jalrivio.hairstyle.util.Utils;

/** Sign-up, log-in, skip, profile editing and the avatar upload, through MyReceiverService. */
public class AccountTest extends ServerTest {

	/** The profile as the server now holds it. */
	private JSONObject server(String uid) {
		// Reads the user share endpoint for uid as UTF-8 and returns its data object. Any I/O or
		// JSON failure becomes an AssertionError, so callers need not declare checked exceptions.
		try {
			return new JSONObject(new String(StreamTool.read(StreamTool.getInputStream(HttpUrl.usershare + uid, ctx)),
					"UTF-8")).getJSONObject("data");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The host's part: runs each MyReceiverService start that the receiver asked for. */
	private void runService() {
		// Idling the main looper first lets posted handlers run, so the services they start are
		// already queued when draining begins.
		shadowOf(Looper.getMainLooper()).idle();
		Intent i;
		// getNextStartedService takes each intent off the queue, so the loop stops only when the
		// queue is empty. Services started by an earlier run are also picked up.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// Only intents that carry extras and target MyReceiverService are run. Any other
			// started service is dropped from the queue unrun.
			if (i.getExtras() != null && MyReceiverService.class.getName().equals(i.getComponent().getClassName())) {
				// Each intent gets a fresh service instance, created and then given a single start
				// command with start id 1.
				Robolectric.buildService(MyReceiverService.class, i).create().startCommand(0, 1);
			}
		}
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Clicks view click on from, takes the activity it started for a result and builds it with
	 * that same intent, so the new screen sees the extras the app sent. It throws if the click
	 * started nothing for a result.
	 */
	private static <T extends Activity> T open(Activity from, int click, Class<T> type) {
		from.findViewById(click).performClick();
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
	}

	@Test
	public void registeringThenNamingLeavesALoggedInProfile() {
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		Register reg = open(first, R.id.tv_reg, Register.class);
		type(reg, R.id.register_email, "new@example.com");
		type(reg, R.id.register_password, "pw1");
		type(reg, R.id.register_confirm, "pw1");
		reg.findViewById(R.id.register_btn).performClick();
		// Registration waits on the server's answer, so the wait ends once Register has started
		// InfoSetting.
		waitFor(() -> shadowOf(reg).peekNextStartedActivityForResult() != null);
		IntentForResult toInfo = shadowOf(reg).getNextStartedActivityForResult();
		InfoSetting info = Robolectric.buildActivity(InfoSetting.class, toInfo.intent).setup().get();
		type(info, R.id.infosetting_name, "新人");
		info.findViewById(R.id.infosetting_nan).performClick();
		info.findViewById(R.id.infosetting_btn).performClick();
		assertTrue(info.isFinishing());
		// The InfoSetting result is delivered to Register by hand. Register then sets its own
		// result with extra b set to true.
		shadowOf(reg).receiveResult(toInfo.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertTrue(shadowOf(reg).getResultIntent().getBooleanExtra("b", false));
		// Naming only queues a MyReceiverService start, and the name and sex reach the server once
		// it runs here.
		runService();

		String uid = Utils.getUser_info(ctx).getUid();
		// The registration flag reads 1 after a completed sign-up, and 0 after a refused one or a
		// skip, as the later tests check.
		assertEquals(1, Utils.getReg(ctx));
		assertEquals("新人", Utils.getUser_info(ctx).getUsername());
		// The click on infosetting_nan left female as the string "1", both locally and, as checked
		// below, on the server.
		assertEquals("1", Utils.getUser_info(ctx).getFemale());
		waitFor(() -> server(uid).optString("username").equals("新人"));
		assertEquals("1", server(uid).optString("female"));
		// Result code 100 together with Register's intent, which holds b true, makes FirstActivity
		// finish.
		shadowOf(first).receiveResult(new Intent(first, Register.class), 100, shadowOf(reg).getResultIntent());
		assertTrue(first.isFinishing());
	}

	@Test
	public void registerRefusesMismatchedPasswordsAndATakenEmail() {
		Register reg = Robolectric.buildActivity(Register.class).setup().get();
		type(reg, R.id.register_email, "new@example.com");
		type(reg, R.id.register_password, "pw1");
		type(reg, R.id.register_confirm, "pw2");
		reg.findViewById(R.id.register_btn).performClick();
		// The password mismatch is refused before any request, so the toast can be read at once
		// without waiting.
		assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());

		// The second attempt has matching passwords but uses an email the server already holds, so
		// only the server's answer refuses it.
		type(reg, R.id.register_email, "mei@example.com");
		type(reg, R.id.register_confirm, "pw1");
		reg.findViewById(R.id.register_btn).performClick();
		waitFor(() -> "该邮箱已被注册！".equals(ShadowToast.getTextOfLatestToast()));
		// Neither refusal starts a screen, finishes Register or sets the registration flag.
		assertNull(shadowOf(reg).getNextStartedActivity());
		assertFalse(reg.isFinishing());
		assertEquals(0, Utils.getReg(ctx));
	}

	@Test
	public void loggingInStoresTheServerProfile() {
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		Login login = open(first, R.id.tv_login, Login.class);
		type(login, R.id.login_email, "mei@example.com");
		type(login, R.id.login_password, "mei123");
		login.findViewById(R.id.login_btn).performClick();
		// Login finishes itself only after the server accepts the credentials, so finishing is the
		// signal to stop waiting.
		waitFor(login::isFinishing);

		assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("b", false));
		assertEquals(1, Utils.getReg(ctx));
		// The stored uid, name and address come from the server's answer, since none of them were
		// typed here.
		assertEquals("1", Utils.getUser_info(ctx).getUid());
		assertEquals("小美", Utils.getUser_info(ctx).getUsername());
		assertEquals("广东 广州", Utils.getUser_info(ctx).getUseraddr());
		shadowOf(first).receiveResult(new Intent(first, Login.class), 100, shadowOf(login).getResultIntent());
		assertTrue(first.isFinishing());
	}

	@Test
	public void loginRefusesAWrongPasswordAndEmptyFields() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.login_email, "mei@example.com");
		// With the password field empty, the click is refused locally before any request.
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入邮箱和密码！", ShadowToast.getTextOfLatestToast());

		type(login, R.id.login_password, "wrong");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> "邮箱或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals(0, Utils.getReg(ctx));

		// Back finishes Login with b false in its result, after the refused attempt left the flag
		// at 0.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(login.isFinishing());
		assertFalse(shadowOf(login).getResultIntent().getBooleanExtra("b", true));
	}

	@Test
	public void skippingClosesTheLoginScreenLoggedOut() {
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		// Skip finishes FirstActivity at once with result code 100 and leaves the registration
		// flag at 0.
		first.findViewById(R.id.tv_ignore).performClick();
		assertTrue(first.isFinishing());
		assertEquals(100, shadowOf(first).getResultCode());
		assertEquals(0, Utils.getReg(ctx));
	}

	@Test
	public void personEditsReachTheLocalProfileAndTheServer() {
		// Person starts from the logged-in profile for uid 1, and its name shows in per_name.
		logIn("1", "小美");
		Person person = Robolectric.buildActivity(Person.class).setup().get();
		assertEquals("小美", ((TextView) person.findViewById(R.id.per_name)).getText().toString());
		edit(person, R.id.person_name, R.id.per_ed, "美美");
		edit(person, R.id.person_add1, R.id.per_ed_add, "上海 上海");
		edit(person, R.id.person_qq, R.id.per_edt_qq, "888");
		person.findViewById(R.id.person_sex).performClick();
		// Item 1 of the sex dialog stores female as "1", as the assertion below shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The dialog's choice is applied through the main looper, so the looper must idle before
		// submitting.
		shadowOf(Looper.getMainLooper()).idle();
		// Submit saves locally and finishes at once. The server copy is sent only by the queued
		// service that runs below.
		person.findViewById(R.id.person_tijiao).performClick();
		assertTrue(person.isFinishing());
		assertEquals("美美", Utils.getUser_info(ctx).getUsername());
		assertEquals("上海 上海", Utils.getUser_info(ctx).getUseraddr());
		assertEquals("1", Utils.getUser_info(ctx).getFemale());
		assertEquals("888", Utils.getQq(ctx));

		runService();
		waitFor(() -> server("1").optString("username").equals("美美"));
		JSONObject s = server("1");
		assertEquals("上海 上海", s.optString("useraddress"));
		assertEquals("1", s.optString("female"));
		assertEquals("888", s.optString("QQ"));
	}

	/**
	 * Clicks row, fills field in the dialog that opens and confirms it. It then idles the main
	 * looper so the dialog's callback has run before the next edit begins.
	 */
	private static void edit(Activity a, int row, int field, String text) {
		a.findViewById(row).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(field)).setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anAvatarEditAfterALoginStartKeepsItsPathUntilTheUploadIsConfirmed() {
		logIn("1", "小美");
		// One service instance gets two starts: a first start with an empty path, then an about
		// start that names a file.
		MyReceiverService service = Robolectric.buildService(MyReceiverService.class).create().get();
		service.onStartCommand(new Intent().putExtra("flag", "first").putExtra("path", ""), 0, 1);
		service.onStartCommand(new Intent().putExtra("flag", "about").putExtra("path", "/sdcard/none.png"), 0, 2);
		// The about start's path is kept by Utils while no upload has been confirmed. After a
		// successful upload it is reset to empty, as the next test shows.
		assertEquals("/sdcard/none.png", Utils.getPath(ctx));
	}

	@Test
	public void changingTheAvatarOnAboutUploadsItAndTheProfile() throws Exception {
		logIn("1", "小美");
		// A QQ value set only locally lets the wait below recognise when the profile upload that
		// follows the avatar has landed.
		Utils.setQq(ctx, "777");
		String before = server("1").getString("avatar");
		About about = Robolectric.buildActivity(About.class).setup().get();
		about.findViewById(R.id.about_icon).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		IntentForResult camera = shadowOf(about).getNextStartedActivityForResult();
		// The camera intent names its output file, and the test writes a short PNG header there in
		// the camera's place.
		File photo = new File(((Uri) camera.intent.getParcelableExtra("output")).getPath());
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		shadowOf(about).receiveResult(camera.intent, Activity.RESULT_OK, null);
		runService();

		waitFor(() -> server("1").optString("QQ").equals("777"));
		String after = server("1").getString("avatar");
		assertFalse(after.equals(before));
		assertEquals(after, Utils.getUser_info(ctx).getAvatar());
		// After the confirmed upload the pending path is empty and the local avatar equals the
		// server's new value.
		assertEquals("", Utils.getPath(ctx));
	}

	@Test
	public void cancelledQqLoginStopsTheSpinnerAndSaysSo() {
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		first.findViewById(R.id.iv_qq).performClick();
		// Once the looper idles, the cancelled authorization has hidden first_probar and shown the
		// cancel toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, first.findViewById(R.id.first_probar).getVisibility());
		assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
	}

	/** The avatar broadcasts sent so far. */
	private static List<Intent> avatarSends() {
		// Keeps only broadcasts with the app's receiver action, in the order they were sent, so
		// index 0 is the first avatar send.
		List<Intent> l = new ArrayList<Intent>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.jalrivio.hairstyleMyReceive".equals(i.getAction())) {
				l.add(i);
			}
		}
		return l;
	}

	/** Opens the avatar popup of a and presses one of its buttons; returns the camera or picker started. */
	private static IntentForResult avatarButton(Activity a, int icon, int button) {
		// The popup is the latest one the application showed, which is the one the icon click just
		// opened.
		a.findViewById(icon).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	@Test
	public void aboutSendsNoCancelledOrPathlessPhotoAndKeepsTheProfile() throws Exception {
		// The profile is written directly, including the shop address, phone, date and counters,
		// so the final assertion can show that About's save leaves the fields it does not edit as
		// they were.
		Utils.setUser_info(ctx, "1", "小美", "", "1", "0", "发廊路1号", "13800000000", "", "2014-01-05", "广东 广州", "广州", "2", "3");
		Utils.setReg(ctx, 1);
		About about = Robolectric.buildActivity(About.class).setup().get();
		IntentForResult camera = avatarButton(about, R.id.about_icon, R.id.btn_take_photo);
		// A cancelled camera result sends no avatar broadcast.
		shadowOf(about).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertTrue(avatarSends().isEmpty());
		Uri doc = Uri.parse("content://docs.example/document/1"); // no DATA column behind it
		// The picked URI serves bytes but has no file path behind it, and About sends nothing for
		// it either.
		shadowOf(about.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream(new byte[0]));
		IntentForResult pick = avatarButton(about, R.id.about_icon, R.id.btn_pick_photo);
		shadowOf(about).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(doc));
		assertTrue(avatarSends().isEmpty());

		camera = avatarButton(about, R.id.about_icon, R.id.btn_take_photo); // writes no file: a camera folder left behind breaks later shots
		shadowOf(about).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// An OK camera result sends the camera's output path as the path extra, even when no file
		// was written there.
		assertEquals(((Uri) camera.intent.getParcelableExtra("output")).getPath(), avatarSends().get(0).getStringExtra("path"));
		User_info u = Utils.getUser_info(ctx);
		// The six fields About does not edit come through its save unchanged.
		assertEquals(List.of("1", "发廊路1号", "13800000000", "2014-01-05", "2", "3"), List.of(u.getBarber(),
				u.getShopaddress(), u.getTellphone(), u.getReg_time(), u.getAttention_nums(), u.getFens_nums()));
	}

	@Test
	public void infoSettingNeedsANameToLeaveAndSendsNoCancelledPhoto() {
		InfoSetting info = Robolectric.buildActivity(InfoSetting.class).setup().get();
		// Back is dispatched as a full down and up pair. Without a name, InfoSetting stays open
		// and shows its toast.
		info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(info.isFinishing());
		assertEquals("先填写提交你的昵称哦！", ShadowToast.getTextOfLatestToast());

		IntentForResult camera = avatarButton(info, R.id.infosetting_icon, R.id.btn_take_photo);
		// After the cancelled shot there is no photo, so the broadcast sent on submit carries no
		// path extra at all.
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		type(info, R.id.infosetting_name, "新人");
		info.findViewById(R.id.infosetting_btn).performClick();
		assertTrue(info.isFinishing());
		assertNull(avatarSends().get(0).getStringExtra("path"));
	}
}
