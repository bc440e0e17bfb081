/*
 * Shows a grid of a barber shop's pictures, fetched over the network for the business_id stored in
 * the "barinfo" preferences. onCreate picks one of two layouts and calls initview to look up views
 * and the user and device IDs. It then starts a worker thread that builds the request URL and
 * parses the picture list. A null result shows the no-picture text on the UI thread; otherwise the
 * handler's message 100 attaches a BarPicAdaptor over the list to the grid.
 */
package com.jalrivio.hairstyle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.util.DataService;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.ImageLoader_img;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.jalrivio.hairstyle.util.Utils;

import java.util.List;
import java.util.Set;

@SuppressLint("HandlerLeak")
public class Barber_Pict extends Activity {
	public ImageLoader_img imageLoader;
	GridView gridView;
	BarPicAdaptor adaptor;
	Set<String> picUrls;
	String[] urls;
	String business_id, androidId, versonname, selfuid;
	SharedPreferences prefs;
	private RelativeLayout loadingLayout;
	private List<String> picurl = null;
	private final static String BARBERINFO = "barinfo";
	Context context = this;
	TextView noPicText;
	int index;
	int viewType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// viewType 0 selects barber_pict and any other value selects barber_pict2; the same value
		// goes to the adapter so grid items use the matching item layout.
		viewType = Utils.getView(context);
		if (viewType == 0) {
			setContentView(R.layout.barber_pict);
		} else {
			setContentView(R.layout.barber_pict2);
		}
		// Must run after setContentView so findViewById finds the views, and before the thread
		// starts because the URL uses selfuid, androidId and versonname set there.
		initview();
		SharedPreferences share = super.getSharedPreferences(BARBERINFO, Context.MODE_PRIVATE);
		business_id = share.getString("business_id", "");
		loadingLayout.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				// Runs off the main thread so the fetch and parsing do not block the UI; the URL
				// interleaves business_id with the appcookie pieces, and androidId appears twice.
				String path = HttpUrl.barberinfopic + business_id
						+ HttpUrl.appcookie1 + versonname + HttpUrl.appcookie2
						+ androidId + HttpUrl.appcookie3 + androidId
						+ HttpUrl.appcookie4 + selfuid;
				// picurl is written here on the worker thread and read by the handler only after
				// the message below is sent.
				picurl = DataService.parseJsonBarPicFromString(path, context);
				if (picurl == null) {
					// 显示没有任何图片文本
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							noPicText.setVisibility(View.VISIBLE);
							loadingLayout.setVisibility(View.GONE);
						}
					});
				} else {
					handler.sendMessage(handler.obtainMessage(100));
				}
			}
		}.start();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages run there and
	 * can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				adaptor = new BarPicAdaptor(picurl, viewType);
				gridView.setAdapter(adaptor);
				break;
			case 200:
				Toast.makeText(Barber_Pict.this, "亲，请检查你的网络哦！",
						Toast.LENGTH_SHORT).show();

				break;
			default:
				break;
			}
			// Reached for every message code, so the loading layout is hidden for 100, 200 and
			// unknown codes alike.
			loadingLayout.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onDestroy() {
		// Undoes the registration made in initview.
		PublicActivity.activityList.remove(this);
		super.onDestroy();
	}

	public void initview() {
		PublicActivity.activityList.add(this);
		selfuid = Utils.getUser_info(context).getUid();
		androidId = Utils.getInfo(context).getOid();
		versonname = Utils.getInfo(context).getVersonname();
		imageLoader = new ImageLoader_img(this);
		gridView = (GridView) findViewById(R.id.barber_pic_grid);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		loadingLayout = (RelativeLayout) findViewById(R.id.barpicRl);
		noPicText = (TextView) findViewById(R.id.pictnon);
	}

	class BarPicAdaptor extends BaseAdapter {
		List<String> data;
		int viewType;
		public ImageLoader_img imageLoader;

		public BarPicAdaptor(List<String> data, int viewType) {
			this.data = data;
			this.viewType = viewType;
			imageLoader = new ImageLoader_img(Barber_Pict.this);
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled item view when given one and inflates a new one only otherwise,
			// choosing the item layout from viewType; the ImageView lookup still runs on every
			// call.
			if (convertView == null) {
				if (viewType == 0) {
					convertView = View
							.inflate(Barber_Pict.this,
									R.layout.barber_pic_griditem, null);
				} else {
					convertView = View.inflate(Barber_Pict.this,
							R.layout.barber_pic_griditem2, null);
				}
			}
			ImageView img = (ImageView) convertView
					.findViewById(R.id.barber_picitem_iv);
			String url = data.get(position);
			imageLoader.DisplayImage(url, Barber_Pict.this, img, 100);
			return convertView;
		}
	}
}
