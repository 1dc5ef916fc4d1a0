/*
 * Lists the image gallery categories inside a tab group and opens the matching gallery when one is
 * tapped. onCreate styles the header, fills three parallel lists from a category cursor, and hands
 * them to ListAdapterImageGallery. It then wires up item clicks. The activity must run as a child
 * of a TabGroupActivity, because both the back button and item clicks cast getParent() to that
 * type.
 */
package com.zalvanor.berncity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.adapter.ListAdapterImageGallery;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.tabgroup.TabGroupActivity;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;

public class ImageGalleryCategory extends Activity {
	ListView list;
	ListAdapterImageGallery adapter;
	/**
	 * These are parallel lists: index i of each holds the name, id and icon path of the same
	 * cursor row, which lets the click handler map a position back to a category.
	 */
	ArrayList<Object> cat_name, cat_id, icon_path;
	ImageView img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagegallerycategory);
		/***********get extra text******************/
		Bundle b= getIntent().getExtras();
		
		img =(ImageView)findViewById(R.id.popup_h);
		img.setVisibility(View.GONE);
		// The launching intent must carry extras holding "showBack". INVISIBLE, unlike GONE, keeps
		// the header spacing the same either way.
		final boolean sb=b.getBoolean("showBack");
		if(sb){
			((Button)findViewById(R.id.ib_back_music)).setVisibility(View.VISIBLE);
		}else{
			((Button)findViewById(R.id.ib_back_music)).setVisibility(View.INVISIBLE);
		}
		setHeaderBackground();
		
		

		((LinearLayout)findViewById(R.id.image_cat_layout)).setBackgroundColor(Util.List_back_Colorcode());
		list=(ListView)findViewById(R.id.list_igc);
		
		cat_name=new ArrayList<Object>();
		cat_id=new ArrayList<Object>();
		icon_path=new ArrayList<Object>();
		

		((Button)findViewById(R.id.ib_back_music)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TabGroupActivity parentActivity = (TabGroupActivity)ImageGalleryCategory.this.getParent();
				// Back navigation goes to the tab group, so it pops its own child stack.
				parentActivity.onBackPressed();
			}
		});
		
		DBAdapter dba=new DBAdapter(ImageGalleryCategory.this);
		dba.open();
		
		/*****************Screen Name****************************/
		Cursor c1=dba.getScreenName("7", Constant.LANGUAGE_ID);
		// The header text and style are set only when the screen-name query returns a row;
		// otherwise the layout default stays.
		if(c1.getCount()>0){
			((TextView)findViewById(R.id.txt_music)).setText(c1.getString(0));
			((TextView)findViewById(R.id.txt_music)).setTextColor(Util.HeaderFontColorcode());
			((TextView)findViewById(R.id.txt_music)).setTypeface(Util.font(ImageGalleryCategory.this, Constant.HEADER_FONT_TYPE));
			((TextView)findViewById(R.id.txt_music)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));
			
		}
		
		try
		{
			
			Cursor cur=dba.getImageGalleryCategory(Constant.LANGUAGE_ID);
			
			if(cur.getCount()>0)
			{
				// Each pass reads the current row and then advances: column 0 is the id, 1 the
				// name and 2 the icon path, so a 3-row cursor adds 3 entries to each list.
				for(int j=0; j<cur.getCount();j++)
				
				{
					cat_name.add(cur.getString(1));
					cat_id.add(cur.getString(0));
					icon_path.add(cur.getString(2));
					cur.moveToNext();
					
				}
				
				
			}else{
				final Toast toast = Toast.makeText(this.getParent(), "No Data Found", Toast.LENGTH_SHORT);
				toast.show();
				
				// hide the toast again after half a second
				 Handler handler = new Handler();
				    handler.postDelayed(new Runnable()
				    {
				        @Override
				        public void run()
				        {
				            toast.cancel();  
				        }
				    }, 500);
				
			}
			
		}
		catch(Exception e)
		{
			// On failure, any rows read so far stay in the lists and the adapter is still built
			// from them.
			e.printStackTrace();
		}
		
		// This runs after the try, so the database is closed whether the category query succeeded
		// or threw.
		dba.close();
		adapter=new ListAdapterImageGallery(ImageGalleryCategory.this, cat_name, cat_id, icon_path);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Bundle b=new Bundle();
				b.putString("cat_id", cat_id.get(position).toString());
				b.putString("title", cat_name.get(position).toString());
				// The gallery is pushed above this screen, so it always shows its back button.
				b.putBoolean("showBack", true);
				Intent edit= new Intent(ImageGalleryCategory.this.getParent(),ImageGallery.class);				
				
				((TabGroupActivity)ImageGalleryCategory.this.getParent()).startChildActivity("ImageGallery",edit.putExtras(b));
				
			}
		
		});
		
		
		
		list.setDivider(new ColorDrawable(Util.SepColorcode()));
		list.setDividerHeight(1);
		
	}
	public void setHeaderBackground(){
		((LinearLayout)findViewById(R.id.rel_music)).setBackgroundDrawable(Util.HeaderBackground());
	}
}
