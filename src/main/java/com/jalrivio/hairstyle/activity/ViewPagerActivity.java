/*
 * Full-screen image pager: it reads a list of image URLs, a PicData list and a starting position
 * from the launching intent, then shows one zoomable PhotoView per page. The pages are filled
 * through ImageDownLoader. A page-change listener keeps currentUrl on the visible picture, and the
 * single menu item saves that picture as a JPEG under DCIM/Camera. The page count comes from the
 * PicData list while page contents come from the URL list, so the URL list needs at least as many
 * entries.
 */
package com.jalrivio.hairstyle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.asty.ImageDownLoader;
import com.jalrivio.hairstyle.entity.PicData;
import com.jalrivio.hairstyle.util.MemoryCache;
import com.jalrivio.hairstyle.view.HackyViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ViewPagerActivity extends Activity {
	private ViewPager mViewPager;
	/**
	 * Static, so the adapter's getCount reads whatever list the most recently created instance
	 * stored.
	 */
	private static List<PicData> pics = null;
	/**
	 * Resolved once when the class loads; savePicture writes every file into this directory.
	 */
	private static final File PICTURE = new File(Environment.getExternalStorageDirectory()
			+ "/DCIM/Camera");
	String idurl ,currentUrl;
	MemoryCache memory;
	List<String> listimg = null;
	int i = 0;
	public int i_position;
	private int currentItem = 0;
	private ImageDownLoader mImageDownLoader = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageDownLoader = new ImageDownLoader(this);
		mViewPager = new HackyViewPager(this);
		memory = new MemoryCache();
		setContentView(mViewPager);
		Intent intent = getIntent();
		// listimg must be non-null and hold i_position, since it is indexed immediately below.
		listimg = intent.getStringArrayListExtra("listimg");
		pics = (List<PicData>) intent.getSerializableExtra("pic");
		i_position = intent.getIntExtra("position", 0);
		 // currentUrl tracks the URL of the page on screen. The pager starts at the tapped picture.
		 currentUrl = listimg.get(i_position);
		mViewPager.setBackgroundColor(this.getResources().getColor(
				R.color.heise));
		mViewPager.setAdapter(new SamplePagerAdapter(listimg));
		// Set after the adapter is attached, so the pager opens on the tapped picture.
		mViewPager.setCurrentItem(i_position);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			private int oldPosition = 0;

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				currentItem = position;
				i_position = position;
				// currentUrl is the only value here that the save action reads.
				currentUrl = listimg.get(position);
				oldPosition = position;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Group 1, id 1, order 1. onOptionsItemSelected does not check the id, so any selected
		// item triggers a save.
		menu.add(1, 1, 1, "保存图片");
		return true;
	}

	@SuppressLint("ShowToast")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (currentUrl != null && !currentUrl.equals("")){
			// A bitmap returned immediately is saved at once, and the listener saves again if it
			// later delivers one. Both writes use the same file name, so the second overwrites the
			// first.
			Bitmap bitmap = mImageDownLoader.downloadImage(currentUrl,
					new ImageDownLoader.onImageLoaderListener() {

						@Override
						public void onImageLoader(Bitmap bitmap, String url) {
							if (bitmap != null){
							savePicture(bitmap,currentUrl);
							}
						}
					});
			if (bitmap != null){
			savePicture(bitmap,currentUrl);
			}
			Toast.makeText(this, "保存成功，亲，可以到您的sd卡中查看哦！", Toast.LENGTH_SHORT).show();
		}
		return super.onOptionsItemSelected(item);
	}

	private void savePicture(Bitmap bitmap, String url) {
		// The name is the URL's String.hashCode, which can be negative. For example, the URL "a"
		// hashes to 97 and becomes "97.jpg", and the same URL always maps to the same file.
		String pictureName = url.hashCode() + ".jpg";
		File file = new File(PICTURE, pictureName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting. Write errors are printed and swallowed, so
			// the caller cannot tell whether the save succeeded.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity, and every key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	private class SamplePagerAdapter extends PagerAdapter {
		private List<String> listimg;

		public SamplePagerAdapter(List<String> listimg) {
			this.listimg = listimg;
		}

		@Override
		public int getCount() {
			// Counts the static pics list, not the URL list this adapter holds.
			return pics.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// final so that the listener can set the bitmap on this page once the download
			// completes.
			final PhotoView photoView = new PhotoView(container.getContext());
			// The pager also builds neighbouring pages, so idurl holds the last page built, not
			// necessarily the visible one. That is why saving uses currentUrl.
			idurl = listimg.get(position);
		Bitmap bitmap = mImageDownLoader.downloadImage(idurl,  
				new ImageDownLoader.onImageLoaderListener() {
			@Override  
			public void onImageLoader(Bitmap bitmap, String url) {  
				if (photoView != null && bitmap != null) {  
					photoView.setImageBitmap(bitmap);
				}  
			}  
		});
			// Set even when the return value is null; the listener fills the page later.
			photoView.setImageBitmap(bitmap);
			// Adds the page with a 300 by 300 pixel layout size.
			container.addView(photoView, 300, 300);
			return photoView;
		}

		/**
		 * Removes exactly the view returned by instantiateItem, which is the object the pager
		 * hands back here.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are identified by reference, because instantiateItem returns the view itself.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returns no state, and restoreState ignores its input, so no page state survives
			// recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}
}
