/*
 * Tests the message list MyMessage for a logged-in user. Rows match what the server returns, and a
 * long press followed by confirmation deletes one message both on screen and on the server. A user
 * with no messages sees the placeholder, and a failed next-page load keeps the rows and leaves
 * them tappable. serverMessages fetches the same list directly, so the screen can be compared with
 * server state before and after a delete.
 */
package com.jalrivio.hairstyle.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.ServerTest;
import com.jalrivio.hairstyle.entity.MMessage;
import com.jalrivio.hairstyle.util.DataService;
import com.jalrivio.hairstyle.util.HttpUrl;

import stubserver.StubServer;

public class MyMessageTest extends ServerTest {

	private List<MMessage> serverMessages() {
		// The path joins HttpUrl.message, uid 1 and the cookie pieces with fixed values, then
		// replaces spaces with %20, since spaces cannot appear raw in a URL.
		String path = (HttpUrl.message + 1 + HttpUrl.appcookie1 + "1.0" + HttpUrl.appcookie2 + "x"
				+ HttpUrl.appcookie3 + "x" + HttpUrl.appcookie4 + "1").replaceAll(" ", "%20");
		return DataService.parseJsonMyMessageDataFromString(path, ctx);
	}

	@Test
	public void listsMessagesAndDeletesOneByLongPress() {
		logIn("1", "小美");
		MyMessage screen = Robolectric.buildActivity(MyMessage.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.message_list);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);

		List<MMessage> before = serverMessages();
		// The list shows every message the server holds for uid 1.
		assertEquals(before.size(), list.getAdapter().getCount());
		MMessage first = before.get(0);
		TextView info = (TextView) list.getChildAt(0).findViewById(R.id.message_info);
		// Each row reads as the sender nick, a full-width colon, then the reply content.
		assertEquals(first.getNick_set() + "：" + first.getRe_content(), info.getText().toString());

		// performLongClick returns true when the long press is consumed, so no item click fires
		// behind the dialog.
		assertTrue(list.getChildAt(0).performLongClick()); // consumed: no item click behind the dialog
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the delete's outcome run before the toast and count are
		// read.
		shadowOf(getMainLooper()).idle();

		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(before.size() - 1, list.getAdapter().getCount());
		for (MMessage m : serverMessages()) {
			// The deleted listid no longer appears in the server's list.
			assertNotEquals(first.getListid(), m.getListid());
		}
	}

	@Test
	public void noMessagesShowsThePlaceholder() {
		logIn("99", "无人");
		MyMessage screen = Robolectric.buildActivity(MyMessage.class).setup().get();
		// uid 99 has no messages, so messagenon becomes visible.
		waitFor(() -> screen.findViewById(R.id.messagenon).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aFailedNextPageKeepsTheMessages() throws Exception {
		logIn("1", "小美");
		MyMessage screen = Robolectric.buildActivity(MyMessage.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.message_list);
		waitFor(() -> list.getAdapter() != null);
		int rows = list.getAdapter().getCount();
		list.setSelection(rows - 1);
		// The pull is made from the last row, the position a load of the next page starts from.
		waitFor(() -> list.getLastVisiblePosition() == rows - 1);
		StubServer.stop();
		UserAllTest.pull(screen.findViewById(R.id.message_pull_refresh_view), false, 2000);
		// The failed page neither clears nor duplicates rows, and tapping row 0 still opens
		// HairInfo.
		assertEquals(rows, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(HairInfo.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
