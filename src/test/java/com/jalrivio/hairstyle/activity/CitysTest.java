/*
 * Drives the city picker by building a Citys screen from a CityObject that holds all cities and
 * hot cities, then reading each row's catalog header and city name through the list adapter. It
 * checks four things. Hot cities come first under one shared header. All cities follow, sorted by
 * pinyin initial, with a header only where the initial changes. Touching a letter selects that
 * letter's first city. A tap finishes the screen with the city and the flag that was passed in.
 */
package com.jalrivio.hairstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.entity.CityData;
import com.jalrivio.hairstyle.entity.CityObject;
import com.jalrivio.hairstyle.util.PinyinUtils;

@RunWith(RobolectricTestRunner.class)
public class CitysTest {

	/** The lists as DataService.parseJsonCityDataFromString builds them: name and its pinyin initials. */
	private static List<CityData> cities(String... names) {
		List<CityData> l = new ArrayList<CityData>();
		for (String n : names) {
			// The initials come from PinyinUtils.getAlpha, so the sort order and the headers the
			// screen shows depend on it, not on the order the names are given here.
			l.add(new CityData(n, PinyinUtils.getAlpha(n)));
		}
		return l;
	}

	private static String[] row(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row, so no state from a recycled
		// row can leak into the values read.
		View v = list.getAdapter().getView(position, null, list);
		TextView catalog = (TextView) v.findViewById(R.id.tv_catalog);
		String nick = ((TextView) v.findViewById(R.id.tv_nick)).getText().toString();
		// A hidden catalog counts as "", so a row that continues the group above it matches an
		// empty expected header.
		return new String[] { catalog.getVisibility() == View.VISIBLE ? catalog.getText().toString() : "", nick };
	}

	@Test
	public void listsHotCitiesThenAllCitiesAndReturnsThePick() {
		Intent intent = new Intent().putExtra("flag", 2).putExtra("listcity",
				new CityObject(cities("深圳", "上海", "广州", "北京", "成都"), cities("广州", "北京")));
		Citys screen = Robolectric.buildActivity(Citys.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lvShow);
		ListAdapter adapter = list.getAdapter();

		// Seven rows: the two hot cities plus all five cities, so a city in both lists appears
		// twice.
		assertEquals(7, adapter.getCount());
		String[][] expected = { { "热门", "广州" }, { "", "北京" }, { "B", "北京" }, { "C", "成都" }, { "G", "广州" },
				{ "S", "上海" }, { "", "深圳" } };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], row(list, i)[0]);
			assertEquals(expected[i][1], row(list, i)[1]);
		}

		// Trace: the hot rows take positions 0 and 1, then B, C and G fill 2 to 4, so the first S
		// city, 上海, lands at 5.
		screen.onTouchingLetterChanged("S");
		// Idling the main looper lets a posted selection take effect before
		// getSelectedItemPosition is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, list.getSelectedItemPosition()); // S: 上海, below the two hot cities
		// Position 6 is 深圳, the second S city, whose header is hidden.
		list.performItemClick(null, 6, 6);
		ShadowActivity shadow = shadowOf(screen);
		assertEquals(true, screen.isFinishing());
		// The result carries code 1, the picked name under "city", and the incoming flag 2 handed
		// back unchanged.
		assertEquals(1, shadow.getResultCode());
		assertEquals("深圳", shadow.getResultIntent().getStringExtra("city"));
		assertEquals(2, shadow.getResultIntent().getIntExtra("flag", 0));
	}
}
