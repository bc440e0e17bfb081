/*
 * Binds topic entries to list rows showing time, title, detail, a coloured category tag and an
 * image, and drives a back-to-top button from the list's scrolling. getView shows only cached
 * images; downloads start in showImage, which runs on the first onScroll with visible rows and
 * whenever scrolling goes idle, while any other scroll state cancels pending downloads. Each image
 * view is tagged with its URL so showImage can find it with findViewWithTag. The constructor
 * registers the adapter as the list's scroll listener, so these callbacks depend on that list.
 */
package com.jalrivio.hairstyle.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.asty.ImageDownLoader;
import com.jalrivio.hairstyle.entity.ZhuanTiData;
import com.jalrivio.hairstyle.util.Utils;

import java.util.List;

public class ZhuanTiAdaptor extends BaseAdapter implements AbsListView.OnScrollListener{



	private ImageDownLoader mImageDownLoader = null;
	private ListView listView =null;
	Button top =null;
	/**
	 * Window last reported by onScroll, reused by onScrollStateChanged when scrolling stops.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
   private Activity activity;
   private List<ZhuanTiData> data ; 
	/**
	 * Lets the first onScroll with visible rows start downloads before any scroll state has
	 * changed.
	 */
	private boolean isFirstEnter = true;

   
	public ZhuanTiAdaptor(Activity activity, List<ZhuanTiData> data,ListView listView,Button top) {
		this.data = data;
		this.activity = activity;
		this.listView = listView;
		this.top = top;
		mImageDownLoader = new ImageDownLoader(this.activity);
		listView.setOnScrollListener(this);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		ImageView img = null;
		TextView title = null;
		TextView detail = null;
		TextView name = null;
		TextView time = null;
		String  imgurl = null;

	}
	/**
	 * First visible position recorded when scrolling last went idle; onScroll compares against it
	 * to decide the button's visibility.
	 */
	int lastNum = 0;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.zhuanti_listitem, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.img = (ImageView) convertView.findViewById(R.id.zhuanti_list_image);
			holder.name = (TextView) convertView.findViewById(R.id.zhuanti_list_name);
			holder.title = (TextView) convertView.findViewById(R.id.zhuanti_list_title);
			holder.detail = (TextView) convertView.findViewById(R.id.zhuanti_list_detail);
			holder.time = (TextView) convertView.findViewById(R.id.zhuanti_list_time);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ZhuanTiData zt = data.get(position);
		String title = zt.getTitle();
		String image = zt.getImage();
		String time = zt.getAddtime();
		String categroy = zt.getCategroy();
		String detail = zt.getDetail_des();
		holder.time.setText(time);
		holder.title.setText(title);
		holder.detail.setText(detail);
		// Codes "1" to "5" each pick a background and label; any other code leaves the tag as a
		// recycled row last showed it.
		if(categroy.equals("1")){
			holder.name.setBackgroundResource(R.drawable.topic_btn_tag_blue2x);
			holder.name.setText("  今日话题");
		}else if(categroy.equals("2")){
			holder.name.setBackgroundResource(R.drawable.topic_btn_tag_mint2x);
			holder.name.setText("  美丽特卖");
		}else if(categroy.equals("3")){
			holder.name.setBackgroundResource(R.drawable.topic_btn_tag_peach2x);
			holder.name.setText("  美发神技");
		}else if(categroy.equals("4")){
			holder.name.setBackgroundResource(R.drawable.topic_btn_tag_green2x);
			holder.name.setText("  靓发咨询");
		}else if(categroy.equals("5")){
			holder.name.setBackgroundResource(R.drawable.topic_btn_tag_red2x);
			holder.name.setText("    星沙龙");
		}
			
		if(!image.equals("")){
			// The tag is what showImage searches for to update this view once a download finishes.
			holder.img.setTag(image);
			bitmapset(holder.img,image);
		}else{
			holder.img.setImageResource(R.color.touming);//无图片
		}
		
		
		// The same back-to-top action is set again on each bind.
		top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.setSelection(0);
			}
		});
		
		
		return convertView;
	}
	private void bitmapset(ImageView imageView, String url){
			// The cache is keyed by the URL with non-word characters stripped, so "a/b-c.jpg" is
			// looked up as "abcjpg"; a miss shows the transparent colour until showImage loads it.
			Bitmap bitmap = mImageDownLoader.showCacheBitmap(url.replaceAll("[^\\w]", ""));
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setImageResource(R.color.touming);
			}
	}

	
	private void showImage(int firstVisibleItem, int visibleItemCount) {
		if (data != null) {
			int len = data.size();
			for ( int i=firstVisibleItem;i<firstVisibleItem+visibleItemCount;i++) {
				// Skips indexes past the end when the reported window reaches beyond the data.
				if (len > i) {
					final String mImageUrl = data.get(i).getImage();
					if (!mImageUrl.equals("")) {
						// Looked up before downloading; it is null if no visible row carries this
						// URL, and the callback then sets nothing.
						final ImageView mImageView = (ImageView) listView.findViewWithTag(mImageUrl);
						mImageDownLoader.downloadImage(mImageUrl,new ImageDownLoader.onImageLoaderListener() {
									@Override
									public void onImageLoader(Bitmap bitmap, String url) {
										if (mImageView != null && bitmap != null ) {
											mImageView.setAnimation(Utils.getanimation());
										    mImageView.setImageBitmap(bitmap);
										}
									}
								});
					}
				}
			}
		}
	}

	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		if (isFirstEnter && visibleItemCount > 0) {
			showImage(mFirstVisibleItem, mVisibleItemCount);
			isFirstEnter = false;
		}
		// Positive difference means the list moved down since the last idle, hiding the button;
		// negative shows it, so with lastNum 15 and first visible 12 it appears.
		if(listView.getFirstVisiblePosition()-lastNum>0){
			top.setVisibility(View.GONE);
		}else if(listView.getFirstVisiblePosition()-lastNum<0){
			top.setVisibility(View.VISIBLE);
		}
	    // Until the list has rested beyond position 10 the button stays hidden whatever the
	    // direction.
	    if(lastNum <= 10){
	    	top.setVisibility(View.GONE);
	    }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading only on idle and cancelling otherwise keeps downloads to rows left on screen.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			showImage(mFirstVisibleItem, mVisibleItemCount);
			lastNum = listView.getFirstVisiblePosition();
		} else {
			cancelTask();
		}
	
	}
	
	
	public void cancelTask() {
		mImageDownLoader.cancelTask();
	}


}
