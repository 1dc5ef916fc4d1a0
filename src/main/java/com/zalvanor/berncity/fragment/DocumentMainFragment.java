/*
 * Chooses the first screen of the document tab from the database and pushes it onto
 * tab_document_identifier with no back button and comin "tab"; onCreateView returns null, so it
 * shows nothing itself. With exactly one top-level category (parent "0") holding exactly one
 * document, that document's details open directly. With one category and any other document count,
 * its contents are listed, and with more than one category the category list appears. With none,
 * nothing is pushed.
 */
package com.zalvanor.berncity.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;

public class DocumentMainFragment extends BaseFragment {
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();
			Cursor c = dba.getDocumentCategory("0", Constant.LANGUAGE_ID);

		    // The tab title is the screen name stored for screen id 6.
		    Cursor c3 = dba.getScreenName("6", Constant.LANGUAGE_ID);
			String Doc_title = c3.getString(0).toString();
			
			// All three fragments are built up front; only the one matching the counts below is
			// used.
			DocumentCategoryFragment f2 = new DocumentCategoryFragment();
			DocumentFragment f3 = new DocumentFragment();
			DocumentDetailsFragment f4 = new DocumentDetailsFragment();

			if (c.getCount() == 1) {
				Cursor c2 = dba.getDocument(c.getString(0),
						Constant.LANGUAGE_ID);
				// c2.getString(0) is the document ID, the same column DocumentFragment reads into
				// DocumentID.
				if (c2.getCount() == 1) {
					System.out.println("In tab Document count::::::: "
							+ c2.getCount());

					Bundle b = new Bundle();
					b.putString("DocumentID", c2.getString(0));
					b.putBoolean("showBack", false);
					b.putString("title", Doc_title);
					b.putString("comin", "tab");
					f4.setArguments(b);
					mActivity.pushFragments("tab_document_identifier", f4,
							false, true);

					c2.close();
				}

				else {

					Bundle b = new Bundle();
					b.putString("CategoryID", c.getString(0));
					b.putBoolean("showBack", false);
					b.putString("title", Doc_title);
					b.putString("comin", "tab");
					f3.setArguments(b);
					mActivity.pushFragments("tab_document_identifier", f3,
							false, true);
					c2.close();

				}

			}

			else if (c.getCount() > 1) {

				Bundle b = new Bundle();
				b.putBoolean("showBack", false);
				b.putString("comin", "tab");
				f2.setArguments(b);
				mActivity.pushFragments("tab_document_identifier", f2, false,
						true);
			}

			c.close();
			dba.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			
		return null;
	}
}
