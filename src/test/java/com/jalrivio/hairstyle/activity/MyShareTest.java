/*
 * Tests the own-shares grid MyShare for uid 1 against the server. The grid matches serverShares,
 * and a tap opens HairInfo. After the header delete button is pressed, the same tap asks for
 * confirmation and removes the share on screen and on the server instead of opening it.
 */
package com.jalrivio.hairstyle.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.ServerTest;
import com.jalrivio.hairstyle.entity.HairStyle;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.util.DataService;
import com.jalrivio.hairstyle.util.HttpUrl;

public class MyShareTest extends ServerTest {

	private List<HairStyle> serverShares() {
		return DataService.parseJsonUserShareFromString(HttpUrl.share + "1", ctx).getListhair();
	}

	@Test
	public void listsOwnSharesOpensOneAndDeletesOne() {
		logIn("1", "小美");
		MyShare screen = Robolectric.buildActivity(MyShare.class).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.myshare_grid);
		waitFor(() -> grid.getChildCount() > 0);
		List<HairStyle> before = serverShares();
		HairStyle first = before.get(0);
		assertEquals(before.size(), grid.getAdapter().getCount());
		assertEquals(first.getTitle(), ((TextView) grid.getChildAt(0).findViewById(R.id.myshare_title)).getText().toString());
		// Before delete mode, the per-cell delete mark is hidden.
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.myshare_grid_delete).getVisibility());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent i = shadowOf(screen).getNextStartedActivity();
		assertEquals(HairInfo.class.getName(), i.getComponent().getClassName());
		// The detail is opened with flag 14 and the tapped share's eid.
		assertEquals(14, i.getIntExtra("flag", 0));
		assertEquals(first.getEid(), ((User_info) i.getSerializableExtra("user_info")).getEid());

		screen.findViewById(R.id.myshare_delete).performClick();
		// The header button turns on delete mode, seen as the mark appearing on the first cell.
		waitFor(() -> grid.getChildCount() > 0
				&& grid.getChildAt(0).findViewById(R.id.myshare_grid_delete).getVisibility() == View.VISIBLE);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// In delete mode, tapping the cell brings up a confirmation dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the delete finish before the toast, count and server list
		// are checked.
		shadowOf(getMainLooper()).idle();

		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(before.size() - 1, grid.getAdapter().getCount());
		for (HairStyle h : serverShares()) {
			assertNotEquals(first.getEid(), h.getEid());
		}
		// The earlier HairInfo intent was already taken, so null here shows that the delete-mode
		// tap started nothing.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
