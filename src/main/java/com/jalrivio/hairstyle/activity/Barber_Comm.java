/*
 * Lists user reviews of the salon whose id the detail screen stored in the "barinfo" preferences.
 * Each request runs on a worker thread. Results go to a main-thread Handler as message codes, and
 * the Handler swaps or updates the list adapter. Pulling down reloads page one and replaces the
 * shared barComments list. Pulling up fetches the next page into a separate list, which the
 * Handler appends to barComments. page_index and genxin carry state between the worker threads and
 * the Handler.
 */
package com.jalrivio.hairstyle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.entity.BarComm;
import com.jalrivio.hairstyle.util.DataService;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.jalrivio.hairstyle.util.Utils;
import com.jalrivio.hairstyle.view.PullToRefreshView;
import com.jalrivio.hairstyle.view.PullToRefreshView.OnFooterRefreshListener;
import com.jalrivio.hairstyle.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

/** 
 * 功能描述：理发店用户评论列表  
 */
@SuppressLint("HandlerLeak")
public class Barber_Comm extends Activity implements OnHeaderRefreshListener,
		OnFooterRefreshListener {
	private ListView list;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Filled by initview and appended to every request URL.
	 */
	String selfuid,androidId,versonname;
	private BarCommAdapter adapter;
	private RelativeLayout wait;
	TextView noCommentsView;
	private static final String BARBERINFO = "barinfo";
	String business_id;
	/**
	 * One-based number of the last page loaded: raised before a load-more, put back on failure,
	 * and reset to 1 by a pull-down.
	 */
	private int page_index = 1;
	Context context = this;
	/**
	 * The same list object the adapter holds, so appending to it and then calling
	 * notifyDataSetChanged shows the new rows; a reload replaces it, which needs a new adapter.
	 */
	List<BarComm> barComments = null;
	/**
	 * Set to 1 only by a pull-down reload, so that code 100 also ends the header refresh
	 * animation; the first load leaves it at 0.
	 */
	int genxin=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barber_comm);
		PublicActivity.activityList.add(this);
		// Must run first, because the request thread and the wait view below use the fields it
		// assigns.
		initview();
		// Falls back to an empty string if the detail screen stored no id.
		business_id= super.getSharedPreferences(BARBERINFO, MODE_PRIVATE).getString("business_id", "");
		
		wait.setVisibility(View.VISIBLE);
		// The request runs off the main thread; results reach the handler, which runs on the main
		// thread, as message codes: 100 builds a new adapter, 200 refreshes the existing one, 300
		// reports a failed refresh or load-more, 400 no more data, 500 shows the no-comments notice.
		new Thread() {
			public void run() {
				// The first page is requested without a page parameter; only load-more adds
				// "&page=".
				String path = HttpUrl.barberinfocomm
						+ business_id
						+ HttpUrl.appcookie1 + versonname + HttpUrl.appcookie2
						+ androidId + HttpUrl.appcookie3 + androidId
						+ HttpUrl.appcookie4 + selfuid;
				barComments = DataService
						.parseJsonBarCommFromString(path, context);
				// On null no adapter is set, so the list stays empty and only the notice shows.
				if (barComments == null) {
					
					handler.sendMessage(handler.obtainMessage(500));
				}
				else{
					handler.sendMessage(handler.obtainMessage(100));

				}
				
			};
		}.start();
	}

	public void initview() {
		selfuid = Utils.getUser_info(context).getUid(); //得到用户信息
		androidId = Utils.getInfo(context).getOid(); //得到android唯一标识
		versonname = Utils.getInfo(context).getVersonname();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		list = (ListView) findViewById(R.id.bar_comm_list);
		noCommentsView = (TextView) findViewById(R.id.bar_non);
		wait = (RelativeLayout) this.findViewById(R.id.barcommRl);

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The request starts one second after the pull, from a runnable on the main thread that
		// then starts a worker thread.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread(){
					public void run() {
						// After the first load this goes from 1 to 2, so the URL asks for
						// "&page=2".
						page_index++;
						String path = HttpUrl.barberinfocomm
								+ business_id
								+ "&page=" + page_index +HttpUrl.appcookie1 + versonname + HttpUrl.appcookie2
								+ androidId + HttpUrl.appcookie3 + androidId
								+ HttpUrl.appcookie4 + selfuid;
						// The next page is parsed into a list of its own, which the handler appends to
						// the adapter's list on the main thread; null means the page cannot be read,
						// and then code 300 reports it and the same page is asked for next time.
						// Pages are taken as 10 comments each: after page 3, fewer than 30
						// comments in total means the last page came back short, so code 400
						// reports no more data.
						List<BarComm> more = barComments == null ? null : DataService
							.parseJsonBarCommListFromString(new ArrayList<BarComm>(),path,
									context);
						if (more == null) {
							page_index--;
							handler.sendMessage(handler.obtainMessage(300));
						} else if (barComments.size()+more.size()<page_index*10) {
							handler.sendMessage(handler.obtainMessage(400, more));
						} else {
							handler.sendMessage(handler.obtainMessage(200, more));
						}
					}
				}.start();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread(){
					public void run() {
						// A later load-more therefore asks for page 2 again.
						page_index = 1;
						String path = HttpUrl.barberinfocomm
								+ business_id
								+ HttpUrl.appcookie1 + versonname + HttpUrl.appcookie2
								+ androidId + HttpUrl.appcookie3 + androidId
								+ HttpUrl.appcookie4 + selfuid;
						barComments = DataService
								.parseJsonBarCommFromString(path, context);
						// Set before the message is sent, so the Handler sees it when it handles
						// code 100.
						genxin=1;
						// Failure sends 300, which ends both refresh animations, while the old
						// list stays on screen.
						handler.sendMessage(handler.obtainMessage(barComments == null ? 300 : 100));
					}
				}.start();
				
			}
		}, 1000);

	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and can
	 * touch the list and its adapter.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// A new adapter is needed because barComments may now be a different list object
				// from the one the old adapter holds.
				adapter = new BarCommAdapter(Barber_Comm.this, barComments);
				list.setAdapter(adapter);
				noCommentsView.setVisibility(View.GONE);
				if(genxin==1){
					mPullToRefreshView.onHeaderRefreshComplete();
					genxin=0;
				}
				break;
			case 200:
				// msg.obj is the page list built in onFooterRefresh.
				barComments.addAll((List<BarComm>) msg.obj);
				adapter.notifyDataSetChanged();
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			case 300:
				Toast.makeText(Barber_Comm.this, "亲，请检查你的网络哦！", Toast.LENGTH_SHORT).show();
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			case 400:
				barComments.addAll((List<BarComm>) msg.obj);
				adapter.notifyDataSetChanged();
				Toast.makeText(Barber_Comm.this, "亲，没有更多数据哦！", Toast.LENGTH_SHORT).show();
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			case 500:
				noCommentsView.setVisibility(View.VISIBLE);
				break;
			}
			// Runs after every code, so the loading view is hidden after the first result of any
			// kind.
			wait.setVisibility(View.GONE);

		};

	};

	/**
	 * Reads rows directly from the list reference given to its constructor, so it shows changes
	 * made to that list.
	 */
	public class BarCommAdapter extends BaseAdapter {
		Activity activity;
		List<BarComm> barComments;

		public BarCommAdapter(Activity act, List<BarComm> barcomms) {
			activity = act;
			barComments = barcomms;
		}

		@Override
		public int getCount() {
			return barComments.size();
		}

		@Override
		public Object getItem(int position) {
			return barComments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused; a new row is inflated only when no recycled view is offered.
			if (convertView == null) {
				convertView = View.inflate(activity,
						R.layout.bar_com_listitem, null);
			}
			final TextView name = (TextView) convertView
					.findViewById(R.id.barcom_name);
			final TextView comm = (TextView) convertView
					.findViewById(R.id.bar_comm_comm);
			final TextView time = (TextView) convertView
					.findViewById(R.id.bar_comm_time);
			final ImageView pingfen1 = (ImageView) convertView
					.findViewById(R.id.barcom1);
			final ImageView pingfen2 = (ImageView) convertView
					.findViewById(R.id.barcom2);
			ImageView pingfen3 = (ImageView) convertView
					.findViewById(R.id.barcom3);
			ImageView pingfen4 = (ImageView) convertView
					.findViewById(R.id.barcom4);
			ImageView pingfen5 = (ImageView) convertView
					.findViewById(R.id.barcom5);

			BarComm comment = barComments.get(position);
			String rating = comment.getReview_rating();

			name.setText(comment.getUser_nickname());
			comm.setText(comment.getText_excerpt());
			time.setText(comment.getCreated_time());
			//评分显示
			pingfen1.setBackgroundResource(R.drawable.nullstar2x);
			pingfen2.setBackgroundResource(R.drawable.nullstar2x);
			pingfen3.setBackgroundResource(R.drawable.nullstar2x);
			pingfen4.setBackgroundResource(R.drawable.nullstar2x);
			pingfen5.setBackgroundResource(R.drawable.nullstar2x);
			// The rating must match one of these strings exactly in half-star steps. For example,
			// "3.5" gives three full stars and a half fourth star. Any other text, such as "3.0",
			// leaves all five stars empty.
			if (rating.equals("0.5")) {
				pingfen1.setBackgroundResource(R.drawable.halfstar2x);
			} else if (rating.equals("1")){
				pingfen1.setBackgroundResource(R.drawable.star2x);
			} else if (rating.equals("1.5")){
				pingfen1.setBackgroundResource(R.drawable.star2x);
				pingfen2.setBackgroundResource(R.drawable.halfstar2x);
			} else if (rating.equals("2")){
				pingfen1.setBackgroundResource(R.drawable.star2x);
				pingfen2.setBackgroundResource(R.drawable.star2x);
			} else if (rating.equals("2.5")){
				pingfen1.setBackgroundResource(R.drawable.star2x);
				pingfen2.setBackgroundResource(R.drawable.star2x);
				pingfen3.setBackgroundResource(R.drawable.halfstar2x);
			} else if (rating.equals("3")){
				pingfen1.setBackgroundResource(R.drawable.star2x);
				pingfen2.setBackgroundResource(R.drawable.star2x);
				pingfen3.setBackgroundResource(R.drawable.star2x);
			} else if (rating.equals("3.5")){
				pingfen1.setBackgroundResource(R.drawable.star2x);
				pingfen2.setBackgroundResource(R.drawable.star2x);
				pingfen3.setBackgroundResource(R.drawable.star2x);
				pingfen4.setBackgroundResource(R.drawable.halfstar2x);
			} else if (rating.equals("4")){
				pingfen1.setBackgroundResource(R.drawable.star2x);
				pingfen2.setBackgroundResource(R.drawable.star2x);
				pingfen3.setBackgroundResource(R.drawable.star2x);
				pingfen4.setBackgroundResource(R.drawable.star2x);
			} else if (rating.equals("4.5")){
				pingfen1.setBackgroundResource(R.drawable.star2x);
				pingfen2.setBackgroundResource(R.drawable.star2x);
				pingfen3.setBackgroundResource(R.drawable.star2x);
				pingfen4.setBackgroundResource(R.drawable.star2x);
				pingfen5.setBackgroundResource(R.drawable.halfstar2x);
			} else if (rating.equals("5")){
				pingfen1.setBackgroundResource(R.drawable.star2x);
				pingfen2.setBackgroundResource(R.drawable.star2x);
				pingfen3.setBackgroundResource(R.drawable.star2x);
				pingfen4.setBackgroundResource(R.drawable.star2x);
				pingfen5.setBackgroundResource(R.drawable.star2x);
			}
			return convertView;
		}
	}

}
