/*
 * Fills one list row per Barber in the given list: a photo requested through ImageLoader_img, the
 * name, an average-spend label, the region text, and a five-image star rating built from the
 * rating string. Each row view is inflated from R.layout.barber once and then recycled. A
 * ViewHolder stored as the view's tag keeps the child views found at inflation, so recycled rows
 * skip findViewById. Every getView call writes each of these fields again, so a recycled row shows
 * only the current barber's values.
 */
package com.jalrivio.hairstyle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.entity.Barber;
import com.jalrivio.hairstyle.util.ImageLoader_img;

import java.util.List;

public class BarBerDiAdatper extends BaseAdapter

{
	 private Activity activity;
	 /**
	  * Holds the same list object the caller passed, not a copy; getCount and getView read it
	  * live, so changes appear once the owning list view is told the data changed.
	  */
	 private List<Barber> data;
	 public ImageLoader_img imageLoader_img; 

	public BarBerDiAdatper(Activity a, List<Barber> d) {
		data = d;
		activity = a;
		  // Each adapter builds its own loader, from the application context rather than from the
		  // activity.
		  imageLoader_img=new ImageLoader_img(activity.getApplicationContext());  
	}

	public int getCount()
	{
		return data.size();
	}

	public Object getItem(int position)
	{
		return data.get(position);
	}

	public long getItemId(int position)
	{
		// The position serves as the id, so ids follow positions and change when items are
		// inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			
			// Inflated with no parent, so layout params declared on the layout's root element are
			// not applied.
			convertView = View.inflate( activity, R.layout.barber, null );
			holder = new ViewHolder( );
			// The holder is tagged before its fields are set, which works because getTag later
			// returns this same object with the fields filled in.
			convertView.setTag(holder);

			// 缩略图
			holder.img = (ImageView) convertView.findViewById( R.id.barber_img );
			//美发师姓名
			holder.name = (TextView) convertView.findViewById( R.id.barber_name );
			//消费
			holder.xiaofei = (TextView) convertView.findViewById( R.id.barber_xiaofei );
			//地址
			holder.addr = (TextView) convertView.findViewById( R.id.barber_add );

			holder.pingfen1=(ImageView)convertView.findViewById(R.id.bar1);
			holder.pingfen2=(ImageView)convertView.findViewById(R.id.bar2);
			holder.pingfen3=(ImageView)convertView.findViewById(R.id.bar3);
			holder.pingfen4=(ImageView)convertView.findViewById(R.id.bar4);
			holder.pingfen5=(ImageView)convertView.findViewById(R.id.bar5);

	
			

		} else {
			// A recycled view already carries the holder that was attached when it was first
			// inflated.
			holder = (ViewHolder)convertView.getTag( );
		}
		
		Barber bb=data.get(position);

		String imgurl=bb.getPhotos_url();
		String name=bb.getName();
		String xiaofei=bb.getAverage();
		String addr=bb.getAndroid_regions();
		
		
		 
		 
		   // This row's photo is requested on every bind, recycled rows included; the URL,
		   // activity, target view and 80 are passed straight through.
		   imageLoader_img.DisplayImageDianShang(  imgurl,activity ,  holder.img,80);
		  	   holder.name.setText(name);
		  	   // The prefix reads "average spend per person:" and is followed by the raw average
		  	   // string, with no formatting.
		  	   holder.xiaofei.setText("人均消费："+xiaofei);
		  	   holder.addr.setText(addr);
		  	 
		  	 // Matched below as exact text: "0", "3.0", "4.2" or any string outside the ten listed
		  	 // values leaves all five stars empty.
		  	 String avg=bb.getAvg_rating();

		  	 // All five start empty, so a reused row keeps no star of its earlier rating.
		  	 holder.pingfen1.setBackgroundResource( R.drawable.nullstar2x);
		  	 holder.pingfen2.setBackgroundResource( R.drawable.nullstar2x);
		  	 holder.pingfen3.setBackgroundResource( R.drawable.nullstar2x);
		  	 holder.pingfen4.setBackgroundResource( R.drawable.nullstar2x);
		  	 holder.pingfen5.setBackgroundResource( R.drawable.nullstar2x);
		  	 // Each whole point sets star2x on the next image, and a trailing .5 sets halfstar2x
		  	 // on the one after. For example, "3.5" gives three full stars and a half on the
		  	 // fourth.
		  	 if(avg.equals("0.5")){
		  		holder.pingfen1.setBackgroundResource( R.drawable.halfstar2x);	
		  	 }else if(avg.equals("1")){
			  		holder.pingfen1.setBackgroundResource( R.drawable.star2x);	
		  	 }else if(avg.equals("1.5")){
			  		holder.pingfen1.setBackgroundResource( R.drawable.star2x);
			  		holder.pingfen2.setBackgroundResource( R.drawable.halfstar2x);
		  	 }else if(avg.equals("2")){
			  		holder.pingfen1.setBackgroundResource( R.drawable.star2x);
			  		holder.pingfen2.setBackgroundResource( R.drawable.star2x);
		  	 }else if(avg.equals("2.5")){
			  		holder.pingfen1.setBackgroundResource( R.drawable.star2x);
			  		holder.pingfen2.setBackgroundResource( R.drawable.star2x);
			  		holder.pingfen3.setBackgroundResource( R.drawable.halfstar2x);
		  	 }else if(avg.equals("3")){
			  		holder.pingfen1.setBackgroundResource( R.drawable.star2x);
			  		holder.pingfen2.setBackgroundResource( R.drawable.star2x);
			  		holder.pingfen3.setBackgroundResource( R.drawable.star2x);
		  	 }else if(avg.equals("3.5")){
			  		holder.pingfen1.setBackgroundResource( R.drawable.star2x);
			  		holder.pingfen2.setBackgroundResource( R.drawable.star2x);
			  		holder.pingfen3.setBackgroundResource( R.drawable.star2x);
			  		holder.pingfen4.setBackgroundResource( R.drawable.halfstar2x);
		  	 }else if(avg.equals("4")){
			  		holder.pingfen1.setBackgroundResource( R.drawable.star2x);
			  		holder.pingfen2.setBackgroundResource( R.drawable.star2x);
			  		holder.pingfen3.setBackgroundResource( R.drawable.star2x);
			  		holder.pingfen4.setBackgroundResource( R.drawable.star2x);
		  	 }else if(avg.equals("4.5")){
			  		holder.pingfen1.setBackgroundResource( R.drawable.star2x);
			  		holder.pingfen2.setBackgroundResource( R.drawable.star2x);
			  		holder.pingfen3.setBackgroundResource( R.drawable.star2x);
			  		holder.pingfen4.setBackgroundResource( R.drawable.star2x);
			  		holder.pingfen5.setBackgroundResource( R.drawable.halfstar2x);
		  	 }else if(avg.equals("5")){
			  		holder.pingfen1.setBackgroundResource( R.drawable.star2x);
			  		holder.pingfen2.setBackgroundResource( R.drawable.star2x);
			  		holder.pingfen3.setBackgroundResource( R.drawable.star2x);
			  		holder.pingfen4.setBackgroundResource( R.drawable.star2x);
			  		holder.pingfen5.setBackgroundResource( R.drawable.star2x);
		  	 }

			return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter; one is created per inflated row view
	 * and reused with it.
	 */
	static class ViewHolder
	{
		ImageView img = null;
		TextView name = null;
		TextView xiaofei = null;
		TextView addr = null;
		ImageView pingfen1 = null;
		ImageView pingfen2 = null;
		ImageView pingfen3 = null;
		ImageView pingfen4 = null;
		ImageView pingfen5 = null;
	}

}
