/*
 * Lets the user pick a city from a list that shows the caller's hot cities first, followed by all
 * cities sorted by `PinyinComparator`. A `CityObject` arrives in the "listcity" extra, and
 * `getCitys` must build the sorted list before the adapter is created. Touching a letter on the
 * side bar shows that letter in an overlay for one second and scrolls to the first city whose
 * `getPy()` string starts with it. Choosing a city finishes with result code 1, the city name and
 * the flag received from the caller. The back image and back key finish with result code 1
 * instead.
 */
package com.jalrivio.hairstyle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.adapter.CityAdapter;
import com.jalrivio.hairstyle.entity.CityData;
import com.jalrivio.hairstyle.entity.CityObject;
import com.jalrivio.hairstyle.util.PinyinComparator;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.jalrivio.hairstyle.view.MySideBar;

import java.util.Arrays;
import java.util.List;

public class Citys extends Activity implements MySideBar.OnTouchingLetterChangedListener{
    private ListView lvShow;
    private MySideBar sideBar;
    private TextView overlay;
    private OverlayThread overlayThread = new OverlayThread(); 
	/**
	 * listcity is the unsorted list received; citys is its sorted copy; the list rows are
	 * listremen followed by citys.
	 */
	private List<CityData> citys,listremen,listcity;
	private CityObject co;
	private ImageView back;
	int flag=0;
	private CityAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city);
        PublicActivity.activityList.add(this);
        Intent intent=getIntent();
        co=(CityObject)intent.getSerializableExtra("listcity");
        flag=intent.getIntExtra("flag", 0);
        listcity=co.getList();
        listremen=co.getListremen();
        lvShow = (ListView) findViewById(R.id.lvShow);  
        sideBar = (MySideBar) findViewById(R.id.myView);  
        overlay = (TextView) findViewById(R.id.tvLetter);  
        back=(ImageView)findViewById(R.id.city_back);
        lvShow.setTextFilterEnabled(true);  
        overlay.setVisibility(View.INVISIBLE);
        // Must run before the adapter is built, because the adapter receives citys.
        getCitys();
        adapter = new CityAdapter(this,citys,listremen);  
        lvShow.setAdapter(adapter);
        sideBar.setOnTouchingLetterChangedListener(this);
        lvShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        //点击城市列表中的某个城市，将此信息返回
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				String cityname=null;
				int len=listremen.size();
				if(position==0){
					CityData cd=listremen.get(position);
					cityname=cd.getCityname();
				}else if(position<len){
					CityData cd=listremen.get(position);
					cityname=cd.getCityname();
				}else{
					CityData cd=citys.get(position-len);
				    cityname=cd.getCityname();
				}
				Intent intent=new Intent();
				
				intent.putExtra("flag", flag);
				intent.putExtra("city", cityname);
				setResult(1,intent);
				finish();
				 overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			}
		});
        back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent=new Intent();
				setResult(1,intent);
				// The back image puts flag 4 in its intent, not the flag received from the caller.
				intent.putExtra("flag", 4);
				finish();
				 overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
				
			}
		});
        
        
		
	}
    
    private void getCitys(){
    	// The array is sized to the list, so `toArray` fills it and the list itself is not
    	// reordered.
    	CityData[] ss=new CityData[listcity.size()];
    	CityData[] sorted=listcity.toArray(ss);
    	Arrays.sort(sorted, new PinyinComparator());
    	// `Arrays.asList` gives a fixed-size view backed by the sorted array.
    	citys=Arrays.asList(sorted);
    }
    
	public void onTouchingLetterChanged(String s) {
		overlay.setText(s);  
        overlay.setVisibility(View.VISIBLE);  
        // Cancelling the pending hide first means the overlay disappears one second after the last
        // letter change, not the first.
        handler.removeCallbacks(overlayThread);  
        handler.postDelayed(overlayThread, 1000);  
        // alphaIndexer returns 0 both for no match and for a match at index 0. The list only
        // scrolls for matches beyond the first city; its rows start with the hot cities.
        if(alphaIndexer(s)>0){
            int position = alphaIndexer(s) + listremen.size();  
            lvShow.setSelection(position); 
        }
        
        
	}
    /**
     * Created while the activity is constructed on the UI thread, so posted runnables such as
     * `OverlayThread` run on that thread and may touch views.
     */
    private Handler handler = new Handler() {  
    };  
       
      
   
    //线程，一秒后关闭浮动的字母，就是把其显示设置为不可见 
    private class OverlayThread implements Runnable {  
  
        public void run() {  
           overlay.setVisibility(View.GONE);  
        }  
  
    }  
      
    /** 
     * 在城市列表中找到拼音首字母相同的城市，返回其位置 
     */  
	public int alphaIndexer(String s){  
        int position = 0;  
        // Linear scan that stops at the first match, so the result is the earliest city in sorted
        // order with that prefix.
        for(int i=0;i< citys.size();i++){  
             if(citys.get(i).getPy().startsWith(s)){  
                  position = i; 
                    break;
             }  
        }  
        return position;  
   }  
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	 	// This local flag shadows the field and only holds whether the key was handled; the back
	 	// key returns flag 4, the same value as the back image.
	 	boolean flag= true;  
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
	     Intent intent=new Intent();
	
	     intent.putExtra("flag", 4);
	 	   setResult(1,intent);
	 			finish();
	 		 overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
	    }else{
	     flag= super.onKeyDown(keyCode, event);
	     }
	    return flag;
	}
  
}
