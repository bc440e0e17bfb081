/*
 * Shows a list of categories passed in through the "listcate" intent extra and lets the user mark
 * one row as selected. `initview` reads the extras and builds the adapter, and `onCreate` then
 * attaches click handlers to the list and the back image. The selected row's `CategoryData` gets
 * flag 1, and the row it replaces is reset to 0. Tapping the last row, pressing the back image or
 * pressing the back key finishes with result code 1 and an intent of extras. The activity adds
 * itself to `PublicActivity.activityList` and reports analytics sessions in `onResume` and
 * `onPause`.
 */
package com.jalrivio.hairstyle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.adapter.CategoryAdapter;
import com.jalrivio.hairstyle.entity.Category;
import com.jalrivio.hairstyle.entity.CategoryData;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.jalrivio.hairstyle.view.Uitility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends Activity{
        private ListView list=null;
        private List<CategoryData> cate=null;
        private ImageView back=null;
        private Context mContext=this;
        List<String> texts=null;
        PopupWindow popupWindow=null;
        int flag;
        GridView gridView;
        List<Category> listcate=null;
        CategoryAdapter adaptor=null;
        /**
         * Index of the row last given flag 1. It starts at 0, so the first tap on any other row
         * clears row 0's flag.
         */
        int lastitem=0;
        View parent;
        float density;
        int f;
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category);
        PublicActivity.activityList.add(this);
        initview();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The final row is not a category: tapping it closes the screen with ff=1 and
				// flag=0 instead of changing the selection.
				if(position==cate.size()-1){
					Intent intent=new Intent();
					intent.putExtra("ff", 1);
					intent.putExtra("flag", 0);
					 setResult(1,intent);
					 finish();
					 
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					
				}else{
					// For example, with lastitem 0, tapping row 2 sets row 0's flag to 0 and row
					// 2's flag to 1, then moves lastitem to 2; tapping the same row again only
					// re-sets its flag to 1.
					if(position==lastitem){
						CategoryData cd=cate.get(position);
						cd.setFlag(1);
					}else{
						CategoryData cd1=cate.get(lastitem);
						cd1.setFlag(0);
						CategoryData cd=cate.get(position);
						cd.setFlag(1);
						lastitem=position;
					}
				    // A fresh adapter is built over the same list, so the rows redraw with the
				    // updated flags.
				    adaptor=new CategoryAdapter(CategoryActivity.this, cate, texts,density);
					list.setAdapter(adaptor);
				}
			}
		});
        
        back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "back");
				Intent intent=new Intent();
			 	intent.putExtra("ff", 0);
			 	// The back image returns ff=0 together with the flag received from the caller,
			 	// unchanged.
			 	intent.putExtra("flag", flag);
				setResult(1,intent);
				finish(); 
				overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			}
		});
        
        
    }
     
    
  
     public void initview(){
    	 DisplayMetrics dm = new DisplayMetrics();   
         getWindowManager().getDefaultDisplay().getMetrics(dm);
         density=dm.density;
         back=(ImageView)findViewById(R.id.category_back);
         
         list=(ListView)findViewById(R.id.category_list);
         Intent intent=getIntent();
         cate=(List<CategoryData>)intent.getSerializableExtra("listcate");
         // Defaults to 1 when the caller sent no "flag" extra.
         flag=intent.getIntExtra("flag", 1);
         texts=new ArrayList<String>();
		// texts holds one group name per entry, in the same order as cate; when no list was passed
		// it stays empty.
		if(cate!=null){
			for (int i = 0; i < cate.size(); i++) {
				CategoryData c = cate.get(i);
				texts.add(c.getGroupname());
			}
		}
		adaptor=new CategoryAdapter(this, cate, texts,density);
		list.setAdapter(adaptor);
		Uitility utility=new Uitility();
		utility.setListViewHeightBasedOnChildren(list);
     }
    @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
     	// this.flag below is the value from the intent. Returning true for the back key marks the
     	// event as handled.
     	boolean handled= true;  
     if (keyCode == KeyEvent.KEYCODE_BACK) {  
     		MobclickAgent.onEvent(mContext, "back");
     		Intent intent=new Intent();
         	intent.putExtra("f", 0);
         	intent.putExtra("flag", this.flag);
         	setResult(1,intent);
         	finish();
         overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
         }else{
         handled= super.onKeyDown(keyCode, event);
         }
         return handled;
     }
     
     @Override
     public void onResume(){
     	 super.onResume();
    	 // Paired with `onPause` so analytics can time each visit to this screen.
    	 MobclickAgent.onResume(mContext);
  	}
     @Override
     public void onPause(){
    	 super.onPause();
    	 MobclickAgent.onPause(mContext);
     }
}
