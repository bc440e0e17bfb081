/*
 * Checks the favourites screen MyCollect. A favourite stored through DataHelper shows up as a grid
 * cell and opens HairInfo, while an empty table shows the placeholder instead of the grid.
 */
package com.jalrivio.hairstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalrivio.hairstyle.DB.DataHelper;
import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.ServerTest;
import com.jalrivio.hairstyle.entity.User_info;

public class MyCollectTest extends ServerTest {

	@Test
	public void listsFavouritesAndOpensTheDetail() {
		logIn("1", "小美");
		// This 18-argument insert stores a full favourite row for post 125; its title is what the
		// first cell must show.
		new DataHelper(ctx).insert("3", "Tony老师", "", "", "", "1", "1", "", "", "", "", "北京", "0", "0",
				"125", "春日编发", "http://api-a.example/img/g/240x320/p125_0.png", "8");
		MyCollect screen = Robolectric.buildActivity(MyCollect.class).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.mycollect_grid);
		// The cell text is read only after the grid has a first child.
		waitFor(() -> grid.getChildCount() > 0);
		assertEquals("春日编发", ((TextView) grid.getChildAt(0).findViewById(R.id.mycollect_title)).getText().toString());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent i = shadowOf(screen).getNextStartedActivity();
		assertEquals(HairInfo.class.getName(), i.getComponent().getClassName());
		// The detail is opened with flag 10 and a User_info for eid 125 whose b_coll is 1.
		assertEquals(10, i.getIntExtra("flag", 0));
		User_info u = (User_info) i.getSerializableExtra("user_info");
		assertEquals("125", u.getEid());
		assertEquals(1, u.getB_coll());
	}

	@Test
	public void noFavouritesShowsThePlaceholder() {
		MyCollect screen = Robolectric.buildActivity(MyCollect.class).setup().get();
		// With no favourites, collnon is shown and collect_line is hidden.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.collnon).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.collect_line).getVisibility());
	}
}
