/*
 * Lets a user review the business whose id is stored in the barinfo preferences, with three rows
 * of five stars, a comment and photos. The grid shows the chosen photos followed by one
 * placeholder bitmap. Tapping the placeholder opens a popup. A camera shot or a picked image then
 * goes through a crop activity, and the cropped file is decoded into the grid while its path is
 * added to photourl. Submitting posts the text and the averaged rating, uploads each path in
 * photourl from a worker thread, and reports back through the handler, which resets the grid on
 * success. photos is shared by reference with the adapter, so any change to it shows on the next
 * notify or setAdapter.
 */
package com.jalrivio.hairstyle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.util.HttpPostUtil;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Star taps, the popup, the handler and onActivityResult all run on the main thread; only the
 * submit thread reads px, ph, pf, business_id, text_excerpt and photourl off it.
 */
@SuppressLint("HandlerLeak") public class Barber_edit extends Activity
{
	/**
	 * Built anew each time the placeholder cell is tapped; itemsOnClick dismisses it before acting
	 * on the button.
	 */
	SelectPicPopupWindow menuWindow;// 自定义的弹出框类
	RelativeLayout progressLayout;
	private GridView grid;
	ImageView back;
	EditText comm;
	LinearLayout tijiao;
	/**
	 * The grid's data: picked bitmaps in the order added, with mBitmap kept as the last entry, so
	 * a size of 1 means no photo has been added yet.
	 */
	private List<Bitmap> photos;
	/**
	 * Holds the file paths to upload, in the order they were added; it is emptied after each
	 * submit that goes through.
	 */
	private static List<String> photourl;
	/**
	 * The add placeholder decoded from R.drawable.add; the same instance is put back as the last
	 * cell after every change to photos.
	 */
	Bitmap mBitmap;
	private Barber_Et_Adaptor adaptor;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private static final String BARBERINFO = "barinfo";
	ImageView x1,x2,x3,x4,x5;
	ImageView h1,h2,h3,h4,h5;
	ImageView f1,f2,f3,f4,f5;
	/**
	 * Static target of the current capture or crop, set before each startActivityForResult so
	 * onActivityResult knows which file to read or to drop from photourl.
	 */
	private static Uri photoUri;
	/**
	 * Request codes for startActivityForResult; onActivityResult dispatches on them.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	int flag = 0;
	/**
	 * Each flag is true until the first star of its row is tapped once, and is never set true
	 * again, so from the second tap on, that first star clears its row.
	 */
	Boolean bx=true,bh=true,bf=true;
	/**
	 * Ratings from 0 to 5 for the three star rows; the submit thread averages them into one value.
	 */
	int px=0,ph=0,pf=0;
	String business_id,user_nickname,text_excerpt;
	
	private Context mContext = this;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.barber_edit);
		PublicActivity.activityList.add(this);
		// initview does the same lookups and setup; the lines below repeat them, so the lists and
		// adapter made here replace the ones initview created.
		initview();

		back = (ImageView) findViewById(R.id.bar_et_back);
		comm=(EditText)findViewById(R.id.bar_et_comm);
		tijiao=(LinearLayout)findViewById(R.id.bar_et_tijiao);
		progressLayout=(RelativeLayout)findViewById(R.id.bar_et_r);
		x1=(ImageView)findViewById(R.id.bar_et_1);
		x2=(ImageView)findViewById(R.id.bar_et_2);
		x3=(ImageView)findViewById(R.id.bar_et_3);
		x4=(ImageView)findViewById(R.id.bar_et_4);
		x5=(ImageView)findViewById(R.id.bar_et_5);
		
		h1=(ImageView)findViewById(R.id.bar_et_11);
		h2=(ImageView)findViewById(R.id.bar_et_22);
		h3=(ImageView)findViewById(R.id.bar_et_33);
		h4=(ImageView)findViewById(R.id.bar_et_44);
		h5=(ImageView)findViewById(R.id.bar_et_55);
		
		f1=(ImageView)findViewById(R.id.bar_et_111);
		f2=(ImageView)findViewById(R.id.bar_et_222);
		f3=(ImageView)findViewById(R.id.bar_et_333);
		f4=(ImageView)findViewById(R.id.bar_et_444);
		f5=(ImageView)findViewById(R.id.bar_et_555);
		
		
		// business_id falls back to an empty string when none has been stored, and is sent with
		// the post as it is.
		SharedPreferences sp=super.getSharedPreferences(BARBERINFO, MODE_PRIVATE);  
		business_id=sp.getString("business_id", "");  
		
		SharedPreferences sp1=super.getSharedPreferences("name", MODE_PRIVATE);  
		// Nickname sent with the review; users who never stored one are sent as the default name.
		user_nickname=sp1.getString("name", "手机用户"); 
		//读取图片资源  
        InputStream is = getResources().openRawResource(R.drawable.add);  
        //转成我们需要的bitmap对象  
        mBitmap = BitmapFactory.decodeStream(is); 
		
        // photourl is static, so a fresh list here drops any paths left over from an earlier
        // instance of this screen.
        photourl=new ArrayList<String>();
		photos = new ArrayList<Bitmap>();
		// Starts with only the placeholder, so the grid opens with a single add cell.
		photos.add(mBitmap);
		
		grid = (GridView) findViewById(R.id.bar_et_grid);
		// A transparent selector keeps the grid from drawing a highlight over tapped cells.
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adaptor = new Barber_Et_Adaptor(this, photos);
		grid.setAdapter(adaptor);
		adaptor.notifyDataSetChanged();
		grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				
				// Only the last cell, the placeholder, opens the picker: with two photos the list
				// has three entries, and only position 2 gives 3 - 2 = 1; taps on photos do
				// nothing.
				if (photos.size() - position == 1)
				{
					menuWindow = new SelectPicPopupWindow(Barber_edit.this, itemsOnClick);
					// 显示窗口
					menuWindow.showAtLocation((View) Barber_edit.this.findViewById(R.id.bar_et),
					Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				}
				
				

			}
		});  
		
        
    //发布按钮，发送相关信息   
        tijiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				text_excerpt=comm.getText().toString();
				
				// Only an empty comment stops the submit; text made of spaces still goes through.
				if (text_excerpt.equals("")) 
				{
					 Toast.makeText(Barber_edit.this,"亲，请输入评论信息哦！",Toast.LENGTH_SHORT).show();   
				}
				else {
					 progressLayout.setVisibility(View.VISIBLE); 
					 // The network posts run off the main thread, and progressLayout stays visible until the
					 // handler's case 100 or 200 hides it.
					 new Thread() {
 						@Override
 						public void run() {
 							String pathurl = HttpUrl.uploadbarbercomm;
 							String pathurl1 = HttpUrl.uploadbarberpic;
 							
 							// Integer division truncates the average: stars 5, 4 and 3 give 12 / 3
 							// = 4, and 5, 5 and 4 give 14 / 3 = 4 as well; an untouched row counts
 							// as 0.
 							int rating=(px+ph+pf)/3;
 							String review_rating=String.valueOf(rating);
 							// An empty answer means the request failed: no network, or a file that
 							// cannot be read.
 							boolean sent = !"".equals(HttpPostUtil.posttitle_bar(pathurl,business_id,user_nickname,review_rating,text_excerpt));
 							   
 								//发送图片信息部分
 								Map<String, String> params = new HashMap<String, String>();
 								// The same params map goes with every photo, tying each upload to
 								// this business and this comment text.
 								params.put("business_id", business_id);
 								params.put("title", text_excerpt);
 								params.put("detail", "");
 								// Photos are uploaded whether or not the text post succeeded, one
 								// request per path in photourl order; with no paths the loop does
 								// nothing.
 								for(int i=0;i<photourl.size();i++)
 								{
 									try {
 										String path=photourl.get(i);
 									
 										File file =new File(path);
 									 
 										if ("".equals(HttpPostUtil.uploadSubmit_bar(pathurl1, params, file))) {
 											sent = false;
 										}
 									} catch (Exception e) {
 										// An exception only prints its trace and leaves sent as it
 										// was.
 										e.printStackTrace();
 									}
 								}
 							// After a failure the photos stay for another try, and case 200 says so.
 							if (!sent) {
 								handler.sendMessage(handler.obtainMessage(200));
 								return;
 							}
 							
 							// Empties the upload list; the grid's list goes back to a single
 							// placeholder on the UI thread, where the grid reads it.
 							photourl.clear();
 							// Views and the grid's list may only be touched on the main thread, so
 							// the reset, the grid refresh and hiding progressLayout go through the handler with
 							// what = 100.
 							handler.sendMessage(handler.obtainMessage(100, photos));
 							
 						}
 					}.start();
					 
					
				
				}
			}
		}); 
        
		
     //星级选择；   
        x1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first tap on x1 lights one star and sets px to 1; each later tap clears the
				// whole row and sets px to 0.
				if(bx)
				{
					x1.setBackgroundResource(R.drawable.star2x);
					x2.setBackgroundResource(R.drawable.nullstar2x);
					x3.setBackgroundResource(R.drawable.nullstar2x);
					x4.setBackgroundResource(R.drawable.nullstar2x);
					x5.setBackgroundResource(R.drawable.nullstar2x);
					px=1;
					bx=false;
				}
				else
				{
					x1.setBackgroundResource(R.drawable.nullstar2x);
					x2.setBackgroundResource(R.drawable.nullstar2x);
					x3.setBackgroundResource(R.drawable.nullstar2x);
					x4.setBackgroundResource(R.drawable.nullstar2x);
					x5.setBackgroundResource(R.drawable.nullstar2x);
					px=0;
				}
			}
		});
        
        // Taps on x2 to x5 light stars 1 to n and set px to n, whatever the row showed before.
        x2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
					x1.setBackgroundResource(R.drawable.star2x);
					x2.setBackgroundResource(R.drawable.star2x);
					x3.setBackgroundResource(R.drawable.nullstar2x);
					x4.setBackgroundResource(R.drawable.nullstar2x);
					x5.setBackgroundResource(R.drawable.nullstar2x);
					px=2;
				
				
			}
		});
        
        x3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					x1.setBackgroundResource(R.drawable.star2x);
					x2.setBackgroundResource(R.drawable.star2x);
					x3.setBackgroundResource(R.drawable.star2x);
					x4.setBackgroundResource(R.drawable.nullstar2x);
					x5.setBackgroundResource(R.drawable.nullstar2x);
					px=3;
			}
		});
        
        x4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					x1.setBackgroundResource(R.drawable.star2x);
					x2.setBackgroundResource(R.drawable.star2x);
					x3.setBackgroundResource(R.drawable.star2x);
					x4.setBackgroundResource(R.drawable.star2x);
					x5.setBackgroundResource(R.drawable.nullstar2x);
					px=4;
				
			}
		});
        
        x5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					x1.setBackgroundResource(R.drawable.star2x);
					x2.setBackgroundResource(R.drawable.star2x);
					x3.setBackgroundResource(R.drawable.star2x);
					x4.setBackgroundResource(R.drawable.star2x);
					x5.setBackgroundResource(R.drawable.star2x);
					px=5;
				
			}
		});
        
        // Same one-way toggle as x1, using bh and ph for the second row.
        h1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bh)
				{
					h1.setBackgroundResource(R.drawable.star2x);
					h2.setBackgroundResource(R.drawable.nullstar2x);
					h3.setBackgroundResource(R.drawable.nullstar2x);
					h4.setBackgroundResource(R.drawable.nullstar2x);
					h5.setBackgroundResource(R.drawable.nullstar2x);
					ph=1;
					bh=false;
					
				}
				else
				{
					h1.setBackgroundResource(R.drawable.nullstar2x);
					h2.setBackgroundResource(R.drawable.nullstar2x);
					h3.setBackgroundResource(R.drawable.nullstar2x);
					h4.setBackgroundResource(R.drawable.nullstar2x);
					h5.setBackgroundResource(R.drawable.nullstar2x);
					ph=0;
				}
					
		
			}
		});
        
        // As with x2 to x5, these light stars 1 to n and set ph to n.
        h2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					h1.setBackgroundResource(R.drawable.star2x);
					h2.setBackgroundResource(R.drawable.star2x);
					h3.setBackgroundResource(R.drawable.nullstar2x);
					h4.setBackgroundResource(R.drawable.nullstar2x);
					h5.setBackgroundResource(R.drawable.nullstar2x);
					ph=2;
				
				
			}
		});
        
        h3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					h1.setBackgroundResource(R.drawable.star2x);
					h2.setBackgroundResource(R.drawable.star2x);
					h3.setBackgroundResource(R.drawable.star2x);
					h4.setBackgroundResource(R.drawable.nullstar2x);
					h5.setBackgroundResource(R.drawable.nullstar2x);
					ph=3;
				
				
			}
		});
        
        h4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					h1.setBackgroundResource(R.drawable.star2x);
					h2.setBackgroundResource(R.drawable.star2x);
					h3.setBackgroundResource(R.drawable.star2x);
					h4.setBackgroundResource(R.drawable.star2x);
					h5.setBackgroundResource(R.drawable.nullstar2x);
					ph=4;
				
				
			}
		});
        
        h5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					h1.setBackgroundResource(R.drawable.star2x);
					h2.setBackgroundResource(R.drawable.star2x);
					h3.setBackgroundResource(R.drawable.star2x);
					h4.setBackgroundResource(R.drawable.star2x);
					h5.setBackgroundResource(R.drawable.star2x);
					ph=5;
				
			}
		});    
        
        // Same one-way toggle as x1, using bf and pf for the third row.
        f1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bf)
				{
					f1.setBackgroundResource(R.drawable.star2x);
					f2.setBackgroundResource(R.drawable.nullstar2x);
					f3.setBackgroundResource(R.drawable.nullstar2x);
					f4.setBackgroundResource(R.drawable.nullstar2x);
					f5.setBackgroundResource(R.drawable.nullstar2x);
					pf=1;
					bf=false;
					
				}
				else
				{
					f1.setBackgroundResource(R.drawable.nullstar2x);
					f2.setBackgroundResource(R.drawable.nullstar2x);
					f3.setBackgroundResource(R.drawable.nullstar2x);
					f4.setBackgroundResource(R.drawable.nullstar2x);
					f5.setBackgroundResource(R.drawable.nullstar2x);
					pf=0;
				}
					
		
			}
		});
        
        // As with x2 to x5, these light stars 1 to n and set pf to n.
        f2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					f1.setBackgroundResource(R.drawable.star2x);
					f2.setBackgroundResource(R.drawable.star2x);
					f3.setBackgroundResource(R.drawable.nullstar2x);
					f4.setBackgroundResource(R.drawable.nullstar2x);
					f5.setBackgroundResource(R.drawable.nullstar2x);
					pf=2;
				
				
			}
		});
        
        f3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					f1.setBackgroundResource(R.drawable.star2x);
					f2.setBackgroundResource(R.drawable.star2x);
					f3.setBackgroundResource(R.drawable.star2x);
					f4.setBackgroundResource(R.drawable.nullstar2x);
					f5.setBackgroundResource(R.drawable.nullstar2x);
					pf=3;
				
				
			}
		});
        
        f4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					f1.setBackgroundResource(R.drawable.star2x);
					f2.setBackgroundResource(R.drawable.star2x);
					f3.setBackgroundResource(R.drawable.star2x);
					f4.setBackgroundResource(R.drawable.star2x);
					f5.setBackgroundResource(R.drawable.nullstar2x);
					pf=4;
				
				
			}
		});
        
        f5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					f1.setBackgroundResource(R.drawable.star2x);
					f2.setBackgroundResource(R.drawable.star2x);
					f3.setBackgroundResource(R.drawable.star2x);
					f4.setBackgroundResource(R.drawable.star2x);
					f5.setBackgroundResource(R.drawable.star2x);
					pf=5;
				
			}
		});   
		
        back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				
				// Anything beyond the placeholder means photos not yet sent, so leaving asks
				// first; a confirm finishes, and the return skips the finish below.
				if(photos.size()!= 1)
				  {
					AlertDialog dialog = new AlertDialog.Builder(Barber_edit.this).setIcon(
						R.drawable.icon114).setTitle("您确定要舍弃上传吗？").setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							// Cancel only closes the dialog and keeps the screen and its photos.
							public void onClick(DialogInterface dialog, int which) {

							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
							overridePendingTransition(R.anim.slide_up_in,R.anim.slide_down_out);

						}
					}).create();
					dialog.show();
					return;
				 }
				else if(flag==1)
				  {
					  // With flag equal to 1, MyShare is started and this screen still finishes
					  // below.
					  Intent intent=new Intent(Barber_edit.this,MyShare.class);
					  startActivity(intent);
					  overridePendingTransition(R.anim.slide_up_in,R.anim.slide_down_out);
				  }
				else {
					finish();
					overridePendingTransition(R.anim.slide_up_in,R.anim.slide_down_out);
					}
				// Both branches that skip the dialog reach this point, so finish and a transition
				// are requested again after their own.
				finish();
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
	}
	
	/**
	 * Finds the views, reads the business id and nickname, and resets photos, photourl and the
	 * adapter to a single placeholder.
	 */
	public void initview()
	{
		back = (ImageView) findViewById(R.id.bar_et_back);
		comm=(EditText)findViewById(R.id.bar_et_comm);
		tijiao=(LinearLayout)findViewById(R.id.bar_et_tijiao);
		progressLayout=(RelativeLayout)findViewById(R.id.bar_et_r);
		x1=(ImageView)findViewById(R.id.bar_et_1);
		x2=(ImageView)findViewById(R.id.bar_et_2);
		x3=(ImageView)findViewById(R.id.bar_et_3);
		x4=(ImageView)findViewById(R.id.bar_et_4);
		x5=(ImageView)findViewById(R.id.bar_et_5);
		
		h1=(ImageView)findViewById(R.id.bar_et_11);
		h2=(ImageView)findViewById(R.id.bar_et_22);
		h3=(ImageView)findViewById(R.id.bar_et_33);
		h4=(ImageView)findViewById(R.id.bar_et_44);
		h5=(ImageView)findViewById(R.id.bar_et_55);
		
		f1=(ImageView)findViewById(R.id.bar_et_111);
		f2=(ImageView)findViewById(R.id.bar_et_222);
		f3=(ImageView)findViewById(R.id.bar_et_333);
		f4=(ImageView)findViewById(R.id.bar_et_444);
		f5=(ImageView)findViewById(R.id.bar_et_555);
		
		SharedPreferences sp=super.getSharedPreferences(BARBERINFO, MODE_PRIVATE);  
		business_id=sp.getString("business_id", "");  
		
		SharedPreferences sp1=super.getSharedPreferences("name", MODE_PRIVATE);  
		user_nickname=sp1.getString("name", "手机用户"); 
		//读取图片资源  
        InputStream is = getResources().openRawResource(R.drawable.add);  
        //转成我们需要的bitmap对象  
        mBitmap = BitmapFactory.decodeStream(is); 
		
        photourl=new ArrayList<String>();
		photos = new ArrayList<Bitmap>();
		photos.add(mBitmap);
		
		grid = (GridView) findViewById(R.id.bar_et_grid);
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adaptor = new Barber_Et_Adaptor(this, photos);
		grid.setAdapter(adaptor);
		adaptor.notifyDataSetChanged();
	}

	//为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener()
	{
	
		@Override
		public void onClick(View v)
		{
			// Dismissed first, so the popup is gone whichever button was tapped.
			menuWindow.dismiss();
			switch (v.getId())
			{
				case R.id.btn_take_photo:
					// 调用相机拍照
					GetPhotoFromCamera();
					break;
				case R.id.btn_pick_photo:
					// Opens a picker for any image type; its result comes back under PHOTOZOOM.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);

					intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
					startActivityForResult(intent, PHOTOZOOM);
					
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Creates a file under /hair/ on external storage, named by the current time in milliseconds,
	 * and asks the camera to write the shot there.
	 */
	private void GetPhotoFromCamera()
	{

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File outputFile;
		File dir = new File(Environment.getExternalStorageDirectory() + "/hair/");
		// Creates /hair/ and any missing parents on first use.
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		outputFile= new File(Environment.getExternalStorageDirectory() + "/hair/",System.currentTimeMillis()+ ".jpg");
		photoUri = Uri.fromFile(outputFile);
		// The path is recorded before the shot so the upload list matches the file; a cancelled
		// shot removes it again in onActivityResult.
		photourl.add(photoUri.getPath());
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTOHRAPH);

	}

	/**
	 * Crops the camera file in place: photoUri is both the input and the output, and the result
	 * returns as PHOTORESOULT.
	 */
	public void startCropImage()
	{
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		// This second put replaces the earlier return-data value, so the crop writes to the file
		// rather than handing back a bitmap in the intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Each request code has its own if; any given result matches at most one of them.
		if (requestCode == PHOTOHRAPH)
		{
			//拍照的时候设置完uri之后，执行这里。
			// A cancelled camera wrote no file: its path, recorded beforehand, is dropped.
			if (resultCode == RESULT_OK)
				startCropImage();
			else
				photourl.remove(photoUri.getPath());
		
		}
		// A cancelled picker returns no data, so nothing is cropped or recorded.
		if (requestCode == PHOTOZOOM && data != null)
		{
			photoUri = data.getData();
			startPhotoZoom(photoUri);
		}
		// Runs whatever the resultCode is, so a cancelled crop ends up in the catch below.
		if (requestCode == PHOTORESOULT)
		{
			
			ContentResolver resolver = getContentResolver();
			BitmapFactory.Options options=new BitmapFactory.Options();
			// inSampleSize 2 halves each side: a 3000 x 4000 image decodes as 1500 x 2000, a
			// quarter of the pixels.
			options.inSampleSize = 2;   
			try
			{ 
				// photoUri here is the crop's output file, set by startCropImage's caller or by
				// startPhotoZoom.
				Bitmap bm = BitmapFactory.decodeStream(resolver.openInputStream(photoUri), null, options);
				String[] proj = { MediaStore.Images.Media.DATA };
		       
		        // Looks up the filesystem path behind a content URI, since the upload code takes
		        // a File, not a URI. A file URI (a camera shot or a crop) gives no cursor; its
		        // path is already in photourl.
		        Cursor cursor =managedQuery(photoUri, proj, null, null, null);
		        if (cursor != null) {
		        int column_index = cursor

		                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		        // Only the first row is read; the query asks about a single URI.
		        cursor.moveToFirst();

		        String path = cursor.getString(column_index);
		        photourl.add(path);
		        }
				ByteArrayOutputStream bStream = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 100, bStream);

				// Swaps the placeholder for the new bitmap and puts it back last: [p1, add]
				// becomes [p1, p2, add].
				photos.remove(photos.size() - 1);
				photos.add(bm);
				photos.add(mBitmap);
				// Setting the same adapter again makes the grid reload every cell from photos.
				grid .setAdapter(adaptor);
				
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				// A cancelled crop wrote no file.
				photourl.remove(photoUri.getPath());
			}

		}
		// Code 4 decodes photoUri at full size, with no sampling, and inserts it before the
		// placeholder like a crop result.
		if (requestCode == 4)
		{
			Bitmap bitmap = decodeUriAsBitmap(photoUri);
			photos.remove(photos.size() - 1);
			photos.add(bitmap);
			photos.add(mBitmap);
			grid .setAdapter(adaptor);
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Returns null when the URI cannot be opened; BitmapFactory also gives null for data it cannot
	 * decode.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri)
	{
		Bitmap bitmap = null;
		try
		{
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Takes the picked content URI, but the static photoUri is switched to the crop's output file
	 * before the crop starts, so PHOTORESOULT reads the cropped copy.
	 */
	public void startPhotoZoom(Uri photoUri)
	{
		/** * 直接调用系统剪切功能 */
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		// The crop goes to a new file under /hair/, as a camera shot does, so the picked image
		// stays as it was; the new file's path is recorded for the upload.
		File dir = new File(Environment.getExternalStorageDirectory() + "/hair/");
		dir.mkdirs();
		Barber_edit.photoUri = Uri.fromFile(new File(dir, System.currentTimeMillis() + ".jpg"));
		photourl.add(Barber_edit.photoUri.getPath());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Barber_edit.photoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		

		// Reads the source bitmap and its DATA path, then discards both; any failure, including a
		// null cursor, is caught and the crop still starts.
		ContentResolver resolver = getContentResolver();
		try
		{
			MediaStore.Images.Media.getBitmap(resolver, photoUri);
	        String[] proj = { MediaStore.Images.Media.DATA };
	       
	        Cursor cursor =managedQuery(photoUri, proj, null, null, null);
	        int column_index = cursor

	                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();

	        cursor.getString(column_index);

		}
		catch (Exception e)
		{
			// 读取失败时仍然进入裁剪
		}
		startActivityForResult(intent, PHOTORESOULT);
	}
	
	/**
	 * Shows each bitmap of the activity's photos list in one grid cell; it holds the same list
	 * object, so edits made by the activity show on refresh.
	 */
	public class Barber_Et_Adaptor extends BaseAdapter
	{

		List<Bitmap> photos;
		Activity activity;

		public Barber_Et_Adaptor(Activity activity, List<Bitmap> photos)
		{
			super();
			this.activity = activity;
			this.photos = photos;
		}

		@Override
		public int getCount()
		{

			return this.photos.size();
		}

		@Override
		public Object getItem(int position)
		{

			// Returns the position, not the bitmap at it.
			return position;
		}

		@Override
		public long getItemId(int position)
		{

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Reuses a recycled cell when the grid passes one, and inflates a new one only when
			// there is none.
			if (convertView == null)
			{
				convertView = View.inflate(activity, R.layout.barber_et_grid_item, null);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.bar_et_grid_img);
			Bitmap b = this.photos.get(position);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// 按75%的质量压缩，把压缩后的数据存放到stream中
			b.compress(Bitmap.CompressFormat.JPEG, 75, stream);
			img.setImageBitmap(b);
			return convertView;
		}
	}
	
	/**
	 * Runs on the main thread, where views and photos may be changed; the submit thread only sends
	 * it what codes 100 and 200.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
				//提交完成后刷新图片列表
				case 100:
					// Back to the placeholder alone, matching the emptied photourl, so the back
					// button then leaves without asking.
					photos.clear();
					photos.add(mBitmap);
					adaptor.notifyDataSetChanged();
					progressLayout.setVisibility(View.GONE);
					Toast.makeText(Barber_edit.this, "提交成功！", Toast.LENGTH_SHORT).show();   
					break;
				case 200:
					// Photos and paths are kept, so tapping submit again resends them together
					// with the text.
					progressLayout.setVisibility(View.GONE);
					Toast.makeText(Barber_edit.this, "亲，请检查你的网络哦！", Toast.LENGTH_SHORT).show();
					break;

			}
		}

	};
	@Override
	public void onResume() 
	{
		super.onResume();
		// Umeng session tracking; each onResume here is paired with the MobclickAgent.onPause call
		// in onPause.
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
}
