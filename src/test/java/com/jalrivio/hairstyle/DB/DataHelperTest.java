package com.jalrivio.hairstyle.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {

	private final DataHelper db = new DataHelper(RuntimeEnvironment.getApplication());

	@Test
	public void collectRowsAddAndGo() {
		db.insert("5", "阿美", "", "", "", "0", "女", "", "", "", "", "北京", "1", "2",
				"100", "短发", "http://x/1.jpg", "9");
		assertEquals("100", db.find("100").getEid());
		assertEquals("短发", db.findAll().get(0).getTitle());
		db.delete("100");
		assertNull(db.find("100").getEid());
		assertEquals(0, db.findAll().size());
	}

	@Test
	public void likeRowsKeepTheirListids() {
		db.insert("100", "a1", "b1", "c1");
		assertEquals("c1", db.findlike("100").getPl_listid());
		db.deleteLike("100");
		assertNull(db.findlike("100").getEid());
	}

	@Test
	public void attentionRowsAddAndGo() {
		db.insertAttention("42");
		assertEquals("42", db.findAttention("42"));
		db.deleteAttention("42");
		assertNull(db.findAttention("42"));
	}
}
