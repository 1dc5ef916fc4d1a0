/*
 * Shows a second set of image gallery categories, read with getImageGalleryCategory1 into its own
 * layout. Tapping a category opens ImageGallery1 as a child of the enclosing TabGroupActivity.
 * onCreate styles the header, copies the cursor rows into three parallel lists, builds the adapter
 * from them and wires up the click handler.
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

public class ImageGalleryCategory1 extends Activity {
	ListView list;
	ListAdapterImageGallery adapter;
	/**
	 * These lists are kept in step row by row, so one list position selects the matching id, name
	 * and icon.
	 */
	ArrayList<Object> cat_name, cat_id, icon_path;
	ImageView img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagegallerycategory1);
		/***********get extra text******************/
		Bundle b= getIntent().getExtras();
		
		img =(ImageView)findViewById(R.id.popup_h);
		img.setVisibility(View.GONE);
		// The intent extras must exist and hold "showBack"; a hidden button keeps its space
		// because INVISIBLE is used.
		final boolean sb=b.getBoolean("showBack");
		if(sb){
			((Button)findViewById(R.id.ib_back_music)).setVisibility(View.VISIBLE);
		}else{
			((Button)findViewById(R.id.ib_back_music)).setVisibility(View.INVISIBLE);
		}
		setHeaderBackground();


		((LinearLayout)findViewById(R.id.image_cat1_layout)).setBackgroundColor(Util.List_back_Colorcode());
		list=(ListView)findViewById(R.id.list_igc1);
		
		cat_name=new ArrayList<Object>();
		cat_id=new ArrayList<Object>();
		icon_path=new ArrayList<Object>();
		

		((Button)findViewById(R.id.ib_back_music)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TabGroupActivity parentActivity = (TabGroupActivity)ImageGalleryCategory1.this.getParent();
				// The cast requires this activity to be hosted by a TabGroupActivity.
				parentActivity.onBackPressed();
			}
		});
		
		DBAdapter dba=new DBAdapter(ImageGalleryCategory1.this);
		dba.open();

		Cursor c1=dba.getScreenName("12", Constant.LANGUAGE_ID);
		// When no screen-name row is found, the header keeps the layout's default text and style.
		if(c1.getCount()>0){
			((TextView)findViewById(R.id.txt_music)).setText(c1.getString(0));
			((TextView)findViewById(R.id.txt_music)).setTextColor(Util.HeaderFontColorcode());
			((TextView)findViewById(R.id.txt_music)).setTypeface(Util.font(ImageGalleryCategory1.this, Constant.HEADER_FONT_TYPE));
			((TextView)findViewById(R.id.txt_music)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));
			
		}
		
		try
		{
			
			Cursor cur=dba.getImageGalleryCategory1(Constant.LANGUAGE_ID);
			
			if(cur.getCount()>0)
			{
				// Each row is read before moveToNext, taking the id from column 0, the name from 1
				// and the icon path from 2.
				for(int j=0; j<cur.getCount();j++)
				
				{
					cat_name.add(cur.getString(1));
					cat_id.add(cur.getString(0));
					icon_path.add(cur.getString(2));
					cur.moveToNext();
					
				}
				
				
			}else{
	
				// The toast uses the parent's context because this activity lives inside the tab
				// group.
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
			// An exception partway through leaves the earlier rows in place, and the list still
			// shows them.
			e.printStackTrace();
		}
		
		// The database is closed only after all cursor reads are done, on both the success and
		// exception paths.
		dba.close();
		adapter=new ListAdapterImageGallery(ImageGalleryCategory1.this, cat_name, cat_id, icon_path);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Bundle b=new Bundle();
				b.putString("cat_id", cat_id.get(position).toString());
				b.putString("title", cat_name.get(position).toString());
				// The gallery opens with its back button visible because it sits above this screen
				// in the tab stack.
				b.putBoolean("showBack", true);
				Intent edit= new Intent(getParent(),ImageGallery1.class);
				
				((TabGroupActivity)ImageGalleryCategory1.this.getParent()).startChildActivity("ImageGallery1",edit.putExtras(b));
				
			}
		
		});

	list.setDivider(new ColorDrawable(Util.SepColorcode()));
	list.setDividerHeight(1);
}
public void setHeaderBackground(){
	((LinearLayout)findViewById(R.id.rel_music)).setBackgroundDrawable(Util.HeaderBackground());
}
}
