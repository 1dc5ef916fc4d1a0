/*
 * Loads the tracks of the category cat_id into six parallel lists, shows them through
 * ListAdapterMusic2 and plays previews on the single player that MediaAdapter keeps in static
 * state. onCreate makes sure that player exists. The row click compares the tapped title with
 * MediaAdapter.getText to choose between pausing and loading a new preview, and onPause stops
 * playback when the screen is left. Because all rows share one player, only one preview plays at a
 * time.
 */
package com.zalvanor.berncity.fragment;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.adapter.ListAdapterMusic2;
import com.zalvanor.adapter.MediaAdapter;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;

/**
 * The tracks of one music category. A row's store button opens the track page (ListAdapterMusic2);
 * a tap on the row plays the track's preview through the shared MediaAdapter player, and a second
 * tap on the same track pauses or resumes it.
 */
public class MusicFragment extends BaseFragment implements OnClickListener {

	Button ib_back;
	ListView list;
	ImageView img;
	boolean showback;
	/**
	 * comin and showback are passed unchanged to the adapter for its store button.
	 */
	String comin, cat_id, Title;
	/**
	 * Parallel lists, one entry per track, in the order ListAdapterMusic2 takes them.
	 */
	ArrayList<Object> title, album, artist, album_art, track_url, preview_url;
	ListAdapterMusic2 adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must carry "comin"; the adapter's store button compares it to "tab".
		showback = getArguments().getBoolean("showBack");
		cat_id = getArguments().getString("cat_id");
		Title = getArguments().getString("title");
		comin = getArguments().getString("comin");
		// The shared player must exist before any other MediaAdapter call.
		if (MediaAdapter.getMediaPlayer() == null) {
			// Runs only when no player exists yet, so returning to this screen keeps the current
			// player and its track.
			MediaAdapter.initView();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the image gallery category layout, as MusicCategoryFragment does.
		View view = inflater.inflate(R.layout.imagegallerycategory, container,
				false);

		try {
			img = (ImageView) view.findViewById(R.id.popup_h);
			// Unlike the detail screens, this icon is GONE, so it takes no space in the header.
			img.setVisibility(View.GONE);
			ib_back = (Button) view.findViewById(R.id.ib_back_music);
			ib_back.setOnClickListener(MusicFragment.this);
			((LinearLayout) view.findViewById(R.id.rel_music))
					.setBackgroundDrawable(Util.HeaderBackground());
			if (!showback) {
				ib_back.setVisibility(View.INVISIBLE);
			}
			((LinearLayout) view.findViewById(R.id.image_cat_layout))
					.setBackgroundColor(Util.List_back_Colorcode());
			list = (ListView) view.findViewById(R.id.list_igc);

			TextView txt_title = (TextView) view.findViewById(R.id.txt_music);
			txt_title.setText(Title);
			txt_title.setTextColor(Util.HeaderFontColorcode());
			txt_title.setTypeface(Util.font(getActivity(),
					Constant.HEADER_FONT_TYPE));
			txt_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Float.parseFloat(Util.Header_font_size()));

			title = new ArrayList<Object>();
			album = new ArrayList<Object>();
			artist = new ArrayList<Object>();
			album_art = new ArrayList<Object>();
			track_url = new ArrayList<Object>();
			preview_url = new ArrayList<Object>();

			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();

			// Columns of the track rows: 3 title, 4 album, 5 artist, 6 album art, 7 track page, 8
			// preview.
			Cursor c = dba.getMusic(cat_id, Constant.LANGUAGE_ID);
			if (c.getCount() > 0) {
				// The loop reads and then advances, so the cursor must start on its first row.
				// Each pass adds one entry to all six lists at the same index.
				for (int j = 0; j < c.getCount(); j++) {
					title.add(c.getString(3));
					album.add(c.getString(4));
					artist.add(c.getString(5));
					album_art.add(c.getString(6));
					track_url.add(c.getString(7));
					preview_url.add(c.getString(8));
					c.moveToNext();
				}
			} else {
				// The toast is cancelled after 500 ms, so it shows only briefly.
				final Toast toast = Toast.makeText(getActivity(),
						"No Data Found", Toast.LENGTH_SHORT);
				toast.show();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						toast.cancel();
					}
				}, 500);
			}
			c.close();
			dba.close();

			// Built even with no rows, so an empty result shows an empty list.
			adapter = new ListAdapterMusic2(getActivity(), title, album, artist,
					album_art, track_url, preview_url, showback, comin);
			list.setAdapter(adapter);

			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// The player remembers the title it was set up with. The same track toggles
					// pause and play; any other track replaces it and starts once prepared.
					if (title.get(position).toString()
							.equals(MediaAdapter.getText())) {
						MediaAdapter.pauseMediaPlayer();
					} else {
						// The listener is set before SetupMediaPlayer, so it is in place whenever
						// the player reports that it is prepared.
						MediaAdapter.getMediaPlayer().setOnPreparedListener(
								new MediaPlayer.OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										mp.start();
									}
								});
						// Passing the title lets the next tap on this same row take the pause
						// branch above.
						MediaAdapter.SetupMediaPlayer(preview_url.get(position)
								.toString(), title.get(position).toString());
					}
				}
			});

			list.setDivider(new ColorDrawable(Util.SepColorcode()));
			list.setDividerHeight(1);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	/**
	 * A playing preview is paused when the track list is left; a tap on the same track resumes it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// getMediaPlayer is not null here, because onCreate created the player if it was missing.
		if (MediaAdapter.getMediaPlayer().isPlaying()) {
			MediaAdapter.pauseMediaPlayer();
		}
	}

	@Override
	public void onClick(View v) {

		// Only the back button uses this listener. Rows use the item click listener.
		if (v == ib_back) {
			mActivity.popFragments();
		}

	}
}
