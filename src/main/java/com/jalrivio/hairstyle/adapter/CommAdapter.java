/*
 * Binds comments to list rows. Each row shows an avatar, either downloaded through ImageDownLoader
 * or the default drawable, and a shortened nickname. It also shows a relative time label worked
 * out from the comment's timestamp, and the comment text. Tapping an avatar opens UserAll for a
 * result, passing the commenter's id, avatar URL and name, with a slide transition.
 */
package com.jalrivio.hairstyle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.activity.UserAll;
import com.jalrivio.hairstyle.asty.ImageDownLoader;
import com.jalrivio.hairstyle.entity.Comment;
import com.jalrivio.hairstyle.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 显示评论列表的配置适配器
 */
@SuppressLint("SimpleDateFormat")
public class CommAdapter extends BaseAdapter {

	private List<Comment> comms;
	private Activity activity;
	private ImageDownLoader mImageDownLoader = null;

	public CommAdapter(Activity activity, List<Comment> comms) {
		this.comms = comms;
		this.activity = activity;
		// One downloader per adapter; loadingimg sends every avatar request through it.
		mImageDownLoader = new ImageDownLoader(activity);
	}

	@Override
	public int getCount() {
		return this.comms.size();
	}

	@Override
	public Object getItem(int position) {
		return comms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.comment_list, null);
			holder = new ViewHolder();

			convertView.setTag(holder);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.comm_avatar);
			holder.user = (TextView) convertView.findViewById(R.id.comm_user);
			holder.time = (TextView) convertView.findViewById(R.id.comm_time);
			holder.text = (TextView) convertView.findViewById(R.id.comm_text);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Comment c = comms.get(position);
		final String avatar = c.getAvatar();
		// Only a non-empty avatar URL starts a download, whose bitmap arrives later through the
		// callback in loadingimg; null or empty shows the default head drawable.
		if (avatar != null && !avatar.equals("")) {
			loadingimg(holder.avatar, avatar);
		} else {
			holder.avatar.setImageResource(R.drawable.head);
		}

		final String nick = c.getNick();
		// Names of 8 characters or more keep the first 8 plus an ellipsis, so an exactly
		// 8-character name also gets one; a null nick throws NullPointerException.
		if (nick.length() >= 8) {
			holder.user.setText(nick.substring(0, 8) + "…");
		} else {
			holder.user.setText(nick);
		}

		final String commuid = c.getCommuid();
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, UserAll.class);
				intent.putExtra("flag", 100);
				intent.putExtra("commuid", commuid);
				intent.putExtra("avatar", avatar);
				intent.putExtra("name", nick);
				// Request code 1 lets the activity's onActivityResult tell this return apart.
				activity.startActivityForResult(intent, 1);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});

		// The current time is formatted and parsed back with the same pattern, so both times drop
		// milliseconds and compare at second precision; c.getTime() must match this pattern.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String now = formatter.format(curDate);

		long time_old;
		try {
			Date date=formatter.parse(c.getTime());
			
			time_old = formatter.parse(now).getTime()
					- date.getTime();
			// The gap splits into whole days, then leftover whole hours, then leftover whole
			// minutes; 1 day 3 h 20 min gives day 1, hour 3, minute 20.
			long days = time_old / (1000 * 60 * 60 * 24);// 如果是大于一天则输出相差多少天
			long hours = (time_old - days * (1000 * 60 * 60 * 24))
					/ (1000 * 60 * 60);
			long minutes = (time_old - days * (1000 * 60 * 60 * 24) - hours
					* (1000 * 60 * 60))
					/ (1000 * 60);
			int day = (int) days;
			int hour = (int) hours;
			int minute = (int) minutes;
			
			// The four checks are mutually exclusive and cover every case, so exactly one sets the
			// label. 45 seconds gives the one-minute text, 90 minutes gives hour 1 shown as 2, and
			// any whole day shows the day count.
			if (day == 0 && hour == 0 && minute != 0) {

				holder.time.setText(minute + "分钟前");
			}
			if (day == 0 && hour == 0 && minute == 0) {
				holder.time.setText("1分钟前");
			}
			if (day == 0 && hour != 0) {
				holder.time.setText((hour + 1) + "小时前");
			}
			if (day != 0) {
				holder.time.setText(day + "天前");
			}
			
		} catch (ParseException e) {
			// On a parse failure the stack trace is printed and the time view keeps whatever text
			// it already had.
			e.printStackTrace();
		}
		holder.text.setText(c.getContent());

		return convertView;
	}

	/**
	 * Starts an asynchronous download. The callback sets the bitmap with the animation from
	 * Utils.getanimation only when both view and bitmap are non-null, otherwise it leaves the view
	 * as it is.
	 */
	private void loadingimg(final ImageView mImageView, String mImageUrl) {
		mImageDownLoader.downloadImage(mImageUrl,
				new ImageDownLoader.onImageLoaderListener() {
					@Override
					public void onImageLoader(Bitmap bitmap, String url) {
						if (mImageView != null && bitmap != null) {
							mImageView.setAnimation(Utils.getanimation());
							mImageView.setImageBitmap(bitmap);
						}
					}
				});
	}

	static class ViewHolder {
		TextView user = null;
		TextView time = null;
		TextView text = null;
		ImageView avatar = null;
	}
}
