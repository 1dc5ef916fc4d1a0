/*
 * Shows the top-level document categories as a list, each with a thumbnail and a document count.
 * onCreate reads showBack and comin from the arguments. onCreateView inflates and styles the
 * layout, loads the categories under parent "0" into four parallel lists, works out a count for
 * each category, and hands the lists to ListAdapterCategory. Tapping a row pushes a
 * DocumentFragment for that category onto a tab stack chosen by comin. The back button pops the
 * current fragment.
 */
package com.zalvanor.berncity.fragment;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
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

import com.zalvanor.adapter.ListAdapterCategory;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;

public class DocumentCategoryFragment extends BaseFragment implements OnClickListener {
	
	ListView list;
	/**
	 * Parallel lists: entry i in each describes the same category, and the click handler reads
	 * title and category_id by row position.
	 */
	ArrayList<Object> title,category_id,thumb_path,document_count;
	ListAdapterCategory adapter;
	Cursor categoryCursor,documentCursor;
	boolean showback;
	String comin;
	Button ib_back;
	ImageView img;
	String file_name_title =" ";
	String download_file_name;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment expects arguments; comin is later compared with "tab" on each row click to
		// choose a stack.
		showback = getArguments().getBoolean("showBack"); 
		comin = getArguments().getString("comin");
		System.out.println("showback in contact category: "+showback);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.documentcategory, container,false);
		 try{
		img = (ImageView) v.findViewById(R.id.popup_h);
	    // INVISIBLE, so the popup keeps its layout space while hidden.
	    img.setVisibility(View.INVISIBLE);
          
		LinearLayout l_headermusic = (LinearLayout) v.findViewById(R.id.rel_music);
		l_headermusic.setBackgroundDrawable(Util.HeaderBackground());
		
		LinearLayout documentcat_layout = (LinearLayout) v.findViewById(R.id.document_cat_layout);
	    documentcat_layout.setBackgroundColor(Util.List_back_Colorcode());
	 	
	 	 ib_back = (Button) v.findViewById(R.id.ib_back_music);
      	  ib_back.setOnClickListener(this);
      	  // Hidden when opened as a tab's root screen; INVISIBLE keeps the header's spacing.
      	  if(!showback)
      	  {
      		  ib_back.setVisibility(View.INVISIBLE);
      	  }
	 	list = (ListView) v.findViewById(R.id.list_category);
		title = new ArrayList<Object>();
		 category_id   = new ArrayList<Object>();
		thumb_path = new ArrayList<Object>();
		document_count = new ArrayList<Object>();
		
		 DBAdapter dbAcess  = new DBAdapter(getActivity());
		 dbAcess.open();
		 
		 // Screen id "6" supplies the header text; without a row, the layout's own text stays.
		 Cursor cu = dbAcess.getScreenName("6", Constant.LANGUAGE_ID);
	      if(cu.getCount()>0){
	          ((TextView) v.findViewById(R.id.txt_music)).setText(cu.getString(0));
	          ((TextView) v.findViewById(R.id.txt_music)).setTextColor(Util.HeaderFontColorcode());
	          ((TextView) v.findViewById(R.id.txt_music)).setTypeface(Util.font(getActivity(),Constant.HEADER_FONT_TYPE)); 
				((TextView) v.findViewById(R.id.txt_music)).setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(Util.Header_font_size()));
	      }
		 
		 categoryCursor=dbAcess.getDocumentCategory("0", Constant.LANGUAGE_ID);
		 System.out.println("In Document Category count:::::::"+categoryCursor.getCount());
		 if(categoryCursor.getCount()>0)
		 {
			 // Reads columns 0 (id), 1 (title) and 2 (thumbnail path) from the current row, then
			 // advances once per row.
			 for(int i=0;i<categoryCursor.getCount();i++)
			 {
				System.out.println(categoryCursor.getString(2));
				title.add(categoryCursor.getString(1));
				category_id.add(categoryCursor.getString(0));
				thumb_path.add(categoryCursor.getString(2));
				categoryCursor.moveToNext();
			 }
		 }
		 else {
			 	// With no categories, a short toast is shown and cancelled after 500 ms; the list
			 	// still gets an empty adapter.
			 	final Toast toast = Toast.makeText(getActivity(), "No Data Found", Toast.LENGTH_SHORT);
					toast.show();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
					    @Override
					    public void run() {
					            toast.cancel(); 
					    }
					}, 500);
			 }

		 // Count documents per top-level category, summing over its sub-categories if it has any
		 for(int i=0;i<category_id.size();i++)
		 {
			// Example: a category with sub-categories A (3 documents) and B (2 documents) shows 5.
			// Documents filed directly under the parent are not added in that case.
			Cursor sub_cat_document = dbAcess.getDocumentCategory(category_id.get(i).toString(), Constant.LANGUAGE_ID);
			
			System.out.println(" sub Category count:::::::"+sub_cat_document.getCount());
			if(sub_cat_document.getCount()>0)
			{
				int con_count = 0;
				for(int j=0;j<sub_cat_document.getCount();j++)
				{
					Cursor documentCursor=dbAcess.getDocument(sub_cat_document.getString(0).toString(), Constant.LANGUAGE_ID);
					System.out.println("document count:::::::"+ documentCursor.getCount());
					con_count = con_count + documentCursor.getCount();
					System.out.println(" sub CategoryID::::::: "+sub_cat_document.getString(0));
					sub_cat_document.moveToNext();
				}
				System.out.println("final document count:::::::"+con_count);
				document_count.add(con_count);
				
			}else
			{
				// No sub-categories: the category's own documents are counted. An empty result
				// adds 0, so document_count stays aligned with category_id.
				Cursor doc_cursor = dbAcess.getDocument(category_id.get(i).toString(), Constant.LANGUAGE_ID);
				if(doc_cursor.getCount()>0)
				{
					document_count.add(doc_cursor.getCount());
					
				}else {
					document_count.add(0);
				}
				
			}
			
			
		 }
		 // Closed before the adapter is built, since the adapter gets plain lists and not cursors.
		 dbAcess.close();
		 
			adapter = new ListAdapterCategory(getActivity(), title, category_id, thumb_path, document_count);
			list.setAdapter(adapter);
			
			list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					DocumentFragment documentcatFragment = new DocumentFragment();
					Bundle args = new Bundle();
					args.putString("title", title.get(position).toString());
					args.putString("CategoryID", category_id.get(position).toString());
					args.putBoolean("showBack", true);
					// A caller other than the document tab keeps navigation on the "more" tab's
					// stack. Both paths pass comin on and enable the back button.
					if(!comin.equals("tab")){
						args.putString("comin", comin);
						documentcatFragment.setArguments(args);
		        	    mActivity.pushFragments("tab_more_identifier", documentcatFragment, true, true);
					}else {
						args.putString("comin", comin);
						documentcatFragment.setArguments(args);
						mActivity.pushFragments("tab_document_identifier", documentcatFragment, true, true);

					}
					
				}
			});
			
		 
		 list.setDivider(new ColorDrawable(Util.SepColorcode()));
			// One-pixel separators in the configured separator color.
			list.setDividerHeight(1);
		 }catch(Exception e)
			{
				e.printStackTrace();
			}
		
		return v;
	}


	@Override
	public void onClick(View v) {
		// Only the header back button is wired to this listener; it pops the top fragment.
		if(v==ib_back){
			mActivity.popFragments();
		}
		
	}
	
}
