/*
 * Touch handling drives a four-state machine. ACTION_MOVE at the top of the list moves the header
 * down by half the finger's travel and switches between pull and release; ACTION_UP in the release
 * state starts an UpdateTask. The header's top padding does the showing and hiding: minus its
 * height when hidden, 0 while refreshing. During a refresh, touches skip the state machine but
 * still scroll the list through super. setOnUpdateTask must be called before a release, or the
 * header just springs back.
 */
package com.zalvanor.berncity;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with pull to refresh. Its header row sits at position 0, so the rows of the adapter
 * start at position 1. Pulling the top of the list down past the header's height and releasing it
 * runs the OnUpdateTask: onUpdateStart and updateUI on the UI thread, updateBackground between
 * them on a worker thread. The header shows a spinner until updateUI has run.
 */
public class RefreshableListView extends ListView {

	/**
	 * The work of one refresh, in the order it runs.
	 */
	public static interface OnUpdateTask {
		public void onUpdateStart();

		public void updateBackground();

		public void updateUI();
	}

	/**
	 * STATE_REFRESHING blocks new pulls until onPostExecute resets the header to idle.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private OnUpdateTask mOnUpdateTask;
	private View mHeader;
	private TextView mText;
	private ProgressBar mLoading;
	private int mHeaderHeight;
	private float mDownY;
	private int mState = STATE_IDLE;

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, this, false);
		mText = (TextView) mHeader.findViewById(R.id.refresh_text);
		mLoading = (ProgressBar) mHeader.findViewById(R.id.refresh_loading);
		// This height is both the hidden offset and the pull distance needed for release.
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.tap_to_refresh_height);
		// The header is hidden above the list until it is pulled down. It cannot be clicked, so
		// item clicks only report the adapter's rows.
		setHeaderPadding(-mHeaderHeight);
		addHeaderView(mHeader, null, false);
	}

	public void setOnUpdateTask(OnUpdateTask task) {
		mOnUpdateTask = task;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mState != STATE_REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (getFirstVisiblePosition() != 0) {
					// The pull is measured from where the list reached its top.
					mDownY = ev.getY();
					break;
				}
				// For example, with a header 60 pixels high, a 100-pixel drag gives pull 50 and
				// padding -10 in the pull state; a 120-pixel drag gives pull 60, padding 0 and the
				// release state.
				int pull = (int) ((ev.getY() - mDownY) / 2);
				if (pull > 0) {
					setHeaderPadding(pull - mHeaderHeight);
					if (pull >= mHeaderHeight) {
						mState = STATE_RELEASE;
						mText.setText(R.string.refresh_release);
					} else {
						mState = STATE_PULL;
						mText.setText(R.string.refresh_pull_down);
					}
				} else if (mState != STATE_IDLE) {
					resetHeader();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Without a task set, a release only hides the header.
				if (mState == STATE_RELEASE && mOnUpdateTask != null) {
					startUpdate();
				} else if (mState != STATE_IDLE) {
					resetHeader();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void startUpdate() {
		mState = STATE_REFRESHING;
		// Padding 0 shows the whole header, with its spinner, for as long as the refresh runs.
		setHeaderPadding(0);
		mText.setText(R.string.loading);
		mLoading.setVisibility(View.VISIBLE);
		new UpdateTask().execute();
	}

	private void resetHeader() {
		mState = STATE_IDLE;
		mText.setText(R.string.refresh_pull_down);
		mLoading.setVisibility(View.GONE);
		setHeaderPadding(-mHeaderHeight);
	}

	private void setHeaderPadding(int top) {
		mHeader.setPadding(mHeader.getPaddingLeft(), top, mHeader.getPaddingRight(),
				mHeader.getPaddingBottom());
	}

	private class UpdateTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			mOnUpdateTask.onUpdateStart();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mOnUpdateTask.updateBackground();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mOnUpdateTask.updateUI();
			resetHeader();
		}
	}
}
