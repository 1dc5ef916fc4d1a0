/*
 * Picks and opens the first screen of the contact tab, so the fragment only routes and shows
 * nothing itself. onCreate opens the database, reads the tab title and walks the contact category
 * tree from the root id "0". It drops down past any level that has exactly one entry. It pushes
 * one of four screens onto the "tab_contact_identifier" stack: the contact detail, the contact
 * list, the second-level category list or the full category list. Any exception is printed and
 * swallowed, so no screen is pushed.
 */
package com.zalvanor.berncity.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;

public class ContactMainFragment extends BaseFragment {

	/**
	 * Returns null, so this fragment has no layout of its own; all its work happens in onCreate.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			
	    // All four candidate screens are built up front; only the one the branches below choose
	    // gets arguments and is pushed.
	    ContactCategoryFragment contactcatFrag = new ContactCategoryFragment();
		ContactCategory2Fragment contactcat2Frag = new ContactCategory2Fragment();
		ContactFragment contactFrag = new ContactFragment();
		ContactDetailsFragment contactdetailFrag = new ContactDetailsFragment();
		// The adapter stays open for every query below and is closed only after routing, at the
		// end of the try block.
		DBAdapter dbAcess  = new DBAdapter(getActivity());
	 	dbAcess.open();
	 	
		// Starts empty so the "title" argument is still set when screen "1" has no name row.
		String ContactTitle = "";
		Cursor cu = dbAcess.getScreenName("1", Constant.LANGUAGE_ID);
		if(cu.getCount()>0){
	          ContactTitle=cu.getString(0).toString();
	      }
	 	
		// Skip straight to the deepest screen when the category tree has a single path
		Cursor con_cat = dbAcess.getContactCategory("0", Constant.LANGUAGE_ID);
		System.out.println("In tab Contact Category count:::::::"+con_cat.getCount());
		// Example: a root with one category "5", whose single sub-category "7" holds one contact,
		// skips both list levels and opens that contact's detail screen directly.
		if(con_cat.getCount()==1){
			Cursor con_sub_cat = dbAcess.getContactCategory(con_cat.getString(0), Constant.LANGUAGE_ID);
			if(con_sub_cat.getCount()==1){
				Cursor  contact = dbAcess.getContact(con_sub_cat.getString(0), Constant.LANGUAGE_ID);
				if(contact.getCount()==1){
					System.out.println("In tab contact count::::::: "+contact.getCount());
					Bundle args = new Bundle();
					// The detail screen gets the contact id from column 1 of the single contact
					// row.
					args.putString("ContactID",contact.getString(1));
					args.putBoolean("showBack", false);
					args.putString("title", ContactTitle);
					args.putString("comin", "tab");
					contact.close();
					contactdetailFrag.setArguments(args);
					mActivity.pushFragments("tab_contact_identifier", contactdetailFrag, false, true);
			      	 
				}else{
					Bundle args = new Bundle();
					// Zero or several contacts under the lone sub-category: the list screen
					// receives the sub-category id under the key "ContactID", plus an empty
					// keyword.
					args.putString("ContactID", con_sub_cat.getString(0));
					args.putString("keyword", "");
					args.putString("comin", "tab");
					args.putBoolean("showBack", false);
					args.putString("title", ContactTitle);
					contact.close();
					contactFrag.setArguments(args);
					mActivity.pushFragments("tab_contact_identifier", contactFrag, false, true);
			      	 
				}
			
			}
			else if(con_sub_cat.getCount()==0){
				Cursor  contact = dbAcess.getContact(con_cat.getString(0), Constant.LANGUAGE_ID);
				if(contact.getCount()==1){
					System.out.println("In tab contact count::::::: "+contact.getCount());
					Bundle args = new Bundle();
					args.putString("ContactID",contact.getString(1));
					args.putBoolean("showBack", false);
					args.putString("comin", "tab");
					args.putString("title", ContactTitle);
	      	    	contact.close();
					contactdetailFrag.setArguments(args);
					mActivity.pushFragments("tab_contact_identifier", contactdetailFrag, false, true);
					
				}else{
					// Zero or several contacts: the list is opened for the top-level category id
					// itself.
					System.out.println("In tab contact CategoryID::::::: "+con_cat.getString(0));
					System.out.println("In tab contact count::::::: "+contact.getCount());
					Bundle args = new Bundle();
		    		args.putString("keyword", "");
		    		args.putString("comin", "tab");
		    		args.putString("ContactID", con_cat.getString(0));
					args.putBoolean("showBack", false);
					args.putString("title", ContactTitle);
					contact.close();
					contactFrag.setArguments(args);
	      	        mActivity.pushFragments("tab_contact_identifier", contactFrag, false, true);
				}
			}else{
				// Several sub-categories: the second-level category screen is shown for the lone
				// top-level category, with that id under "category_id".
				Bundle args = new Bundle();
				args.putString("category_id", con_cat.getString(0));
				args.putBoolean("showBack", false);
				args.putString("comin", "tab");
				args.putString("keyword", "");
				args.putString("title", ContactTitle);
				con_cat.close();
				contactcat2Frag.setArguments(args);
				mActivity.pushFragments("tab_contact_identifier", contactcat2Frag, false, true);
				
			}
			
		}else if(con_cat.getCount()>1){
		 
			// Several top-level categories: the full category list is shown, with no title
			// argument.
			Bundle args = new Bundle();
			args.putBoolean("showBack", false);
			args.putString("comin", "tab");
			contactcatFrag.setArguments(args);
      	    mActivity.pushFragments("tab_contact_identifier", contactcatFrag, false, true);
			
		}else if(con_cat.getCount()==0){
			 
			// An empty root falls back to the same category list.
			Bundle args = new Bundle();
			args.putBoolean("showBack", false);
			args.putString("comin", "tab");
			contactcatFrag.setArguments(args);
      	    mActivity.pushFragments("tab_contact_identifier", contactcatFrag, false, true);
			
		}else {
			Cursor  contact = dbAcess.getContact(con_cat.getString(0), Constant.LANGUAGE_ID);
			if(contact.getCount()==1){
				System.out.println("In tab contact count::::::: "+contact.getCount());
				Bundle args = new Bundle();
				args.putString("ContactID",contact.getString(0));
				args.putBoolean("showBack", false);
				args.putString("comin", "tab");
				args.putString("title", ContactTitle);
    	    	contact.close();
    	    	contactdetailFrag.setArguments(args);
    	    	mActivity.pushFragments("tab_contact_identifier", contactdetailFrag, false, true);
				
			}else if(contact.getCount()>1){
				Bundle args = new Bundle();
				args.putString("ContactID", con_cat.getString(0));
	    		args.putString("keyword", "");
				args.putBoolean("showBack", false);
				args.putString("comin", "tab");
				args.putString("title", ContactTitle);
				contact.close();
				contactFrag.setArguments(args);
      	        mActivity.pushFragments("tab_contact_identifier", contactFrag, false, true);
			}
			
		}
		// Closes the root cursor and the database once routing is done.
		con_cat.close();
		dbAcess.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
