/*
 * Binds music tracks from six parallel lists indexed by position: album, title and artist texts,
 * album art loaded through Util, and a store button styled by which store the preview URL names.
 * Pressing the button opens a WebviewFragment on the track URL. Depending on the comin string
 * given at construction, the fragment is pushed onto the music tab's stack or the more tab's
 * stack. The title list alone sets the count, so every other list needs at least as many entries.
 */
package com.zalvanor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvanor.berncity.R;
import com.zalvanor.berncity.fragment.AppMainTabActivity;
import com.zalvanor.berncity.fragment.WebviewFragment;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;

public class ListAdapterMusic2 extends BaseAdapter {
	private Activity activity;
	private ArrayList Album, Title, AlbumArt, TrackUrl, PreviUrl, Artist;
	private static LayoutInflater inflater = null;
	/**
	 * Holds the label put into the web view's title argument; only the click handler sets it.
	 */
	String store_name = null;
	String comin;
	boolean showback;

	public ListAdapterMusic2(Activity act, ArrayList arrTitle,
			ArrayList arralbum, ArrayList arartist, ArrayList arralbumArt,
			ArrayList arctracturl, ArrayList arrpreviurl, boolean shob,
			String com) {
		activity = act;
		Title = arrTitle;
		showback = shob;
		Artist = arartist;
		Album = arralbum;
		AlbumArt = arralbumArt;
		TrackUrl = arctracturl;
		PreviUrl = arrpreviurl;
		comin = com;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return Title.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.row_music_new, null);
		Drawable d1 = activity.getResources().getDrawable(
				R.drawable.gradient_bg_hover);
		Drawable d2 = Util.ListItemBackground();
		StateListDrawable states = new StateListDrawable();
		states.addState(
				new int[] { android.R.attr.state_pressed,
						-android.R.attr.state_selected }, d1);
		states.addState(new int[] { -android.R.attr.state_focused }, d2);
		vi.setBackgroundDrawable(states);

		// txt_ttl_album shows the Album entry and txt_album the Title entry. Only this view also
		// gets the list font and size.
		TextView title = (TextView) vi.findViewById(R.id.txt_ttl_album);
		title.setTextColor(Util.ListFontColorcode());
		title.setTypeface(Util.font(activity, Constant.LIST_FONT_TYPE));
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Float.parseFloat(Util.List_font_size()));
		title.setText(Album.get(position).toString());
		// The Album, Title, Artist and art entries are each printed to standard output on every
		// bind.
		System.out.println("Album:::::" + Album.get(position).toString());
		// An empty entry hides this view, and any other shows it again on a recycled row.
		if (Album.get(position).equals("")) {
			title.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.VISIBLE);
			title.setText(Album.get(position).toString());
		}

		TextView album = (TextView) vi.findViewById(R.id.txt_album);
		album.setText(Title.get(position).toString());
		album.setTextColor(Util.ListFontColorcode());
		System.out.println("Title:::::" + Title.get(position).toString());
		if (Title.get(position).equals("")) {
			album.setVisibility(View.GONE);
		} else {
			album.setVisibility(View.VISIBLE);
			album.setText(Title.get(position).toString());
		}

		TextView artist = (TextView) vi.findViewById(R.id.txt_artist);
		artist.setText(Artist.get(position).toString());
		artist.setTextColor(Util.ListFontColorcode());
		System.out.println("Artist:::::" + Artist.get(position).toString());
		if (Artist.get(position).equals("")) {
			artist.setVisibility(View.GONE);
		} else {
			artist.setVisibility(View.VISIBLE);
			artist.setText(Artist.get(position).toString());
		}
		System.out.println("final image:::::"
				+ AlbumArt.get(position).toString());
		((ImageView) vi.findViewById(R.id.iv_albumart))
				.setImageBitmap(Util.ImgBitFromFile(AlbumArt.get(position)
						.toString()));

		// The checks are substring tests run in order, so a URL naming both beatport and
		// soundcloud gets the Beatport image. A URL naming none keeps the button's previous
		// background, which on a reused row belongs to an earlier track.
		if (PreviUrl.get(position).toString().contains("beatport")) {
			((ImageButton) vi.findViewById(R.id.btn_music_play1))
					.setBackgroundResource(R.drawable.beatport_inner);
		} else if (PreviUrl.get(position).toString().contains("7digital")) {
			((ImageButton) vi.findViewById(R.id.btn_music_play1))
					.setBackgroundResource(R.drawable.digital_inner);
		} else if (PreviUrl.get(position).toString().contains("soundcloud")) {
			((ImageButton) vi.findViewById(R.id.btn_music_play1))
					.setBackgroundResource(R.drawable.list_soundcloud);
		}
		
		((ImageButton) vi.findViewById(R.id.btn_music_play1))
				.setOnClickListener(new View.OnClickListener() {

					// A new listener is set on each bind and captures this row's position, so a
					// click reads PreviUrl and TrackUrl at that index when pressed.
					@Override
					public void onClick(View arg0) {

						// store_name is one field shared by every row. A URL matching no store leaves
						// it at the value from an earlier click, or null before any.
						if (PreviUrl.get(position).toString()
								.contains("beatport")) {
							store_name = "Beatport";
						} else if (PreviUrl.get(position).toString()
								.contains("7digital")) {
							store_name = "7digital";
						} else if (PreviUrl.get(position).toString()
								.contains("soundcloud")) {
							store_name = "SoundCloud";
						}
						WebviewFragment f2 = new WebviewFragment();
						Bundle b = new Bundle();
						// showBack is always true here, and classname is fixed to "Music".
						b.putBoolean("showBack", true);
						b.putString("title", store_name);
						b.putString("classname", "Music");
						b.putString("website_url", TrackUrl.get(
								position).toString());
						
						// A comin of "tab" pushes onto "tab_music_identifier" and any other value
						// onto "tab_more_identifier". Both branches pass the same arguments, and a
						// null comin throws NullPointerException on click.
						if(!comin.equals("tab")) {
						b.putString("comin", comin);
						f2.setArguments(b);

						((AppMainTabActivity) activity)
								.pushFragments(
										"tab_more_identifier",
										f2, true, true);
						} else {
							
							b.putString("comin", comin);
							f2.setArguments(b);
							((AppMainTabActivity) activity)
							.pushFragments(
									"tab_music_identifier",
									f2, true, true);

						}
					}
				});

		return vi;
	}
}
