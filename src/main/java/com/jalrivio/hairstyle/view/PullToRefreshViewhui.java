package com.jalrivio.hairstyle.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalrivio.hairstyle.R;

/**
 * 灰色的上下拉刷新控件，监听器带的是本类
 */
public class PullToRefreshViewhui extends PullToRefreshView {

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshViewhui(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.refresh_headerhui, R.layout.refresh_footerhui);
	}

	@Override
	protected void fireHeaderRefresh() {
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	@Override
	protected void fireFooterRefresh() {
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshViewhui view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshViewhui view);
	}
}
