/*
 * Shows the detail screen for one hair salon passed in by the starting Intent. The salon's fields
 * are first copied into the "barinfo" preferences file, and only then are the three child screens
 * started inside this ActivityGroup, so each child can read those values. The children's window
 * views become the pages of a ViewPager. A row of tappable titles above the pager acts as tabs: a
 * tap on a title and a swipe of the pager both go through setSelector, which keeps the red title
 * and the visible page in step.
 */
package com.jalrivio.hairstyle.activity;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.entity.Barber;
import com.jalrivio.hairstyle.util.ImageLoader_img;
import com.jalrivio.hairstyle.util.PublicActivity;

import java.util.ArrayList;

/** 
 * 功能描述：理发店详情  
 */
public class BarberInfo extends ActivityGroup implements OnClickListener {

	private ImageView img,editButton,back;
	/**
	 * Name of the preferences file shared with the child screens; Barber_Comm reads "business_id"
	 * from this same file.
	 */
	private static final String BARBERINFO = "barinfo";
	private ImageLoader_img imageLoader_img;
	private LinearLayout linearLayout;
	private ViewPager viewPager;
	private Barber barber;
	private ArrayList<View> pageViews;
	private ArrayList<TextView> textViews;
	/**
	 * Tab titles; the position of each one is also its page index in pageViews and the id of its
	 * title view.
	 */
	private String []title={"发屋信息","用户评价","图片"};
	Context context=this;
	SharedPreferences sizePrefs;
	private static final String WIDTH="width";
	
	/**
	 * Row height for the tab strip, set in InItTitle1; title views use height-30 and dividers use
	 * height-40.
	 */
	int height;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barberinfo);
		PublicActivity.activityList.add(this);
		imageLoader_img = new ImageLoader_img(context);
		Intent intent = this.getIntent();
		// The salon arrives as a Serializable extra under the key "Barber", and every getter below
		// is called on it straight away.
		barber = (Barber) intent.getSerializableExtra("Barber");
		
		
		final String business_id = barber.getBusiness_id();
		final String icon = barber.getPhotos_url();
		final String name = barber.getName();
		final String tel=barber.getTelephone();
		final String addr=barber.getAddress();
		final String url=barber.getBusiness_url();
		final String product=barber.getProduct_grade();
		final String decoration=barber.getDecoration_grade();
		final String service=barber.getService_grade();
		final String lon=barber.getLongitude();
		final String lat=barber.getLatitude();
		final String bus=barber.getBus_info();
		final String bar_info=barber.getBarber_info();
		final String time=barber.getBh_info();
		
		// commit() writes synchronously, so the values are stored before InItView starts the child
		// activities that read them.
		SharedPreferences.Editor editor = getSharedPreferences(BARBERINFO, MODE_PRIVATE).edit();
		editor.putString("business_id", business_id);
		editor.putString("icon", icon);
		editor.putString("name", name);
		editor.putString("product", product);
		editor.putString("decoration", decoration);
		editor.putString("service", service);
		editor.putString("tel", tel);
		editor.putString("addr", addr);
		editor.putString("url", url);
		editor.putString("bar_lon", lon);
		editor.putString("bar_lat", lat);
		editor.putString("bus", bus);
		editor.putString("bar_info", bar_info);
		editor.putString("time", time);
		editor.commit();
		
		editButton = (ImageView) this.findViewById(R.id.bar_info_eidt);
		img = (ImageView) findViewById(R.id.bar_info_icon);
		back = (ImageView) findViewById(R.id.bar_info_back);
		imageLoader_img.DisplayImage(icon, BarberInfo.this, img, 100);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		editButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intenta = new Intent(BarberInfo.this, Barber_edit.class);
				startActivity(intenta);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		linearLayout=(LinearLayout) findViewById(R.id.ll_main);
		viewPager=(ViewPager) findViewById(R.id.pager);
		pageViews = new ArrayList<View>();
		textViews=new ArrayList<TextView>();
		// Order matters: InItTitle1 fills textViews, which setSelector(0) indexes, and the pages
		// must exist before the adapter reports its count.
		InItView();
		InItTitle1();
		setSelector(0);
		viewPager.setAdapter(new myPagerView());
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setSelector(position);
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
	}
	void InItView()
	{
		pageViews.clear();
		// Each child runs under its own id in the local activity manager, and its decor view
		// becomes the page.
		View view01 = getLocalActivityManager().startActivity("activity01",
				new Intent(this, Barber_Info.class)).getDecorView();//发屋信息
		View view02 = getLocalActivityManager().startActivity("activity02",
				new Intent(this, Barber_Comm.class)).getDecorView();//用户评价
		View view03 = getLocalActivityManager().startActivity("activity03",
				new Intent(this, Barber_Pict.class)).getDecorView();//图片
		pageViews.add(view01);
		pageViews.add(view02);
		pageViews.add(view03);
		
	}

	@SuppressLint("ResourceAsColor")
	void InItTitle1()
	{
		textViews.clear();
		// Each tab takes one third of the display width; a 1080-pixel-wide display gives tabs 360
		// pixels wide.
		int width = getWindowManager().getDefaultDisplay().getWidth() / 3;

		sizePrefs = getSharedPreferences(WIDTH, Context.MODE_PRIVATE);
		// Screen width, height and the "m" string come from the "width" preferences. For example,
		// "MI" with a 720×1280 display gives a height of 100, so titles are 70 high and dividers
		// 60 high; any other value, or a smaller screen, gives 70.
		if(sizePrefs.getString("m","").equals("MI")){
			if(sizePrefs.getInt("width", 0)>480&&sizePrefs.getInt("height", 0)>800){
				height=100;
			}else{
				height=70;
			}
		}else{
			if(sizePrefs.getInt("width", 0)>480&&sizePrefs.getInt("height", 0)>800&&!(sizePrefs.getString("m", "").substring(0, 1).equals("M"))){
				height=100;
			}else{
				height=70;
			}
		}
		
		for(int i=0;i<title.length;i++)
		{
			
			TextView textView = new TextView(this);
			textView.setText(title[i]);
			textView.setTextSize(16);
			textView.setTextColor(getResources().getColor(R.color.typeface_color_black));
			textView.setWidth(width);
			textView.setHeight(height-30);
			textView.setGravity(Gravity.CENTER);
			// The id equals the tab index, so onClick can pass v.getId() straight to setSelector.
			textView.setId(i);
			textView.setOnClickListener(this);
			textViews.add(textView);
			
			
			//设置一个分割线
			
			View view=new View(this);
			LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.width=1;
			param.height=height-40;
			param.gravity=Gravity.CENTER;
			view.setLayoutParams(param);
			view.setBackgroundColor(getResources().getColor(R.color.typeface_color_black));
			linearLayout.addView(textView);
			
			// Dividers go only between titles, so three titles get two dividers.
			if(i!=title.length-1)
				linearLayout.addView(view);
				
		}
		
	}
	@SuppressLint("ResourceAsColor")
	public void setSelector(int index)
	{
		// Only the title at index turns red and moves the pager there; every other title gets an
		// empty background and the black colour.
		for(int i=0;i<title.length;i++)
		{
			if(index==i)
			{
				textViews.get(index).setTextColor(Color.RED);
				viewPager.setCurrentItem(i);
			}
			else
			{
				textViews.get(i).setBackgroundDrawable(new BitmapDrawable());
				textViews.get(i).setTextColor(getResources().getColor(R.color.typeface_color_black));
			}
		}
		
	}
	 /**
	  * Serves the fixed list of three prebuilt child views; pages are added to and removed from
	  * the pager but never rebuilt.
	  */
	 class myPagerView extends PagerAdapter
	{

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		@Override
		public void destroyItem(View container, int position, Object arg2) {
			((ViewPager)container).removeView(pageViews.get(position));
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(pageViews.get(position));
			// The view itself is the key object, which is why isViewFromObject can compare by
			// identity.
			return pageViews.get(position);
		
		}
	}

	/**
	 * Handles taps on the tab titles, whose ids are their indexes.
	 */
	@Override
	public void onClick(View v) {
		setSelector(v.getId());
	}
	

}
