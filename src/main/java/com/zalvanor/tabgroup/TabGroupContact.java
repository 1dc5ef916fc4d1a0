/*
 * Picks the first screen of the contact tab from the database. It reads the tab title, then counts
 * the categories listed under "0". When there is exactly one, it drills down through that
 * category's subcategories and contacts, so a lone subcategory or contact opens directly instead
 * of as a one-item list. Every screen started gets showBack false, and those past the category
 * list also get the title. The DBAdapter is opened first and closed at the end, and cursors are
 * closed as each branch finishes.
 */
package com.zalvanor.tabgroup;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import com.zalvanor.berncity.Contact;
import com.zalvanor.berncity.ContactCategory;
import com.zalvanor.berncity.ContactCategory2;
import com.zalvanor.berncity.ContactDetails2;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;

public class TabGroupContact extends TabGroupActivity

{
	
	@Override

	public void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);

		try
		{
			// The adapter must be open before any query, and it stays open for all the lookups
			// below until routing is done.
			DBAdapter dba = new DBAdapter(this);
			dba.open();
			String ContactTitle="";
			// Column 0 of screen name "1" becomes the title passed to deeper screens; with no row
			// the title stays empty.
			Cursor screenNameCursor=dba.getScreenName("1", Constant.LANGUAGE_ID);
			if(screenNameCursor.getCount() > 0){
				ContactTitle=screenNameCursor.getString(0);	
			}
			Cursor cursor=dba.getContactCategory("0",Constant.LANGUAGE_ID);
				
			System.out.println("In tab Contact Category count:::::::"+cursor.getCount());

			// With a single top-level category, skip the category list and open its content directly
			if(cursor.getCount()==1)
			{
				// Looks up subcategories whose parent is the single category's id, read from
				// column 0.
				Cursor ccursor=dba.getContactCategory(cursor.getString(0), Constant.LANGUAGE_ID);
				
				if(ccursor.getCount()==1)
				{
					// With one subcategory, its contacts decide between a detail screen and the
					// contact list.
					Cursor ccursor2=dba.getContact(ccursor.getString(0),Constant.LANGUAGE_ID);
					if(ccursor2.getCount()==1)
					{
						System.out.println("In tab contact count::::::: "+ ccursor2.getCount());
						Bundle b=new Bundle();
						// For contact rows, column 1 supplies the id passed as ContactID; category
						// rows use column 0 instead.
						b.putString("ContactID", ccursor2.getString(1));
						b.putBoolean("showBack", false);
						b.putString("title", ContactTitle);
						ccursor2.close();
						startChildActivity("ContactDetails2",new Intent(TabGroupContact.this,ContactDetails2.class).putExtras(b));
					}
					else
					{
						Bundle b=new Bundle();
						// Contact receives the subcategory id under the ContactID key, along with
						// an empty keyword.
						b.putString("ContactID", ccursor.getString(0));
						b.putString("keyword", "");
						b.putString("title", ContactTitle);
						b.putBoolean("showBack", false);
						ccursor2.close();
						startChildActivity("Contact", new Intent(this,Contact.class).putExtras(b));
					}
				}
				else if(ccursor.getCount()==0)
				{
					// With no subcategories, contacts are looked up directly under the top
					// category. For example, one category with zero subcategories and one contact
					// lands on ContactDetails2.
					Cursor ccursor2=dba.getContact(cursor.getString(0),Constant.LANGUAGE_ID);
					if(ccursor2.getCount()==1)
					{
						System.out.println("In tab contact count::::::: "+ ccursor2.getCount());
						Bundle b=new Bundle();
						b.putString("ContactID", ccursor2.getString(1));
						b.putBoolean("showBack", false);
						b.putString("title", ContactTitle);
						ccursor2.close();
						startChildActivity("ContactDetails2",new Intent(TabGroupContact.this,ContactDetails2.class).putExtras(b));
					}
					else
					{								

						System.out.println("In tab contact CategoryID::::::: "+ cursor.getString(0));
						System.out.println("In tab contact count::::::: "+ ccursor2.getCount());
						Bundle b=new Bundle();
						b.putString("keyword", "");
						// Here ContactID carries the top category's id, read from the outer
						// cursor.
						b.putString("ContactID", cursor.getString(0));
						b.putBoolean("showBack", false);
						b.putString("title", ContactTitle);
						ccursor2.close();
						startChildActivity("Contact", new Intent(this,Contact.class).putExtras(b));
					}
				}
				else
				{
					// Two or more subcategories are shown as a list by ContactCategory2, which
					// gets the category id under category_id.
					Bundle b=new Bundle();
					b.putString("category_id", cursor.getString(0));
					b.putBoolean("showBack", false);
					b.putString("keyword", "");
					b.putString("title", ContactTitle);
					cursor.close();
					startChildActivity("Contact", new Intent(this,ContactCategory2.class).putExtras(b));	
				}
				
			}// end of count == 1 case
			else if(cursor.getCount() > 1)
			{
			// Several top categories and no top category both open the full ContactCategory list,
			// which gets no title.
			Bundle b = new Bundle();
			b.putBoolean("showBack", false);
			startChildActivity("ContactCategory", new Intent(this,ContactCategory.class).putExtras(b));
			}
			
			else if(cursor.getCount()==0)
			{
				Bundle b = new Bundle();
				b.putBoolean("showBack", false);
				startChildActivity("ContactCategory", new Intent(this,ContactCategory.class).putExtras(b));
			}
			else
			{
				Cursor ccursor2=dba.getContact(cursor.getString(0),Constant.LANGUAGE_ID);
				if(ccursor2.getCount()==1)
				{
					System.out.println("In tab contact count::::::: "+ ccursor2.getCount());
					Bundle b=new Bundle();
					b.putString("ContactID", ccursor2.getString(0));
					b.putBoolean("showBack", false);
					b.putString("title", ContactTitle);
					ccursor2.close();
					startChildActivity("ContactDetails2",new Intent(TabGroupContact.this,ContactDetails2.class).putExtras(b));
				}
				else if(ccursor2.getCount() > 1)
				{
					Bundle b=new Bundle();
					b.putString("ContactID", cursor.getString(0));
					b.putString("keyword", "");
					b.putBoolean("showBack", false);
					b.putString("title", ContactTitle);
					ccursor2.close();
					startChildActivity("Contact", new Intent(this,Contact.class).putExtras(b));
				}
				else
				{
					Toast.makeText(TabGroupContact.this.getParent(), "No Data Found", Toast.LENGTH_SHORT).show();
				}
			}
			
			// Releases the top-level cursor and the database after whichever screen was started.
			cursor.close();
			dba.close();
		}///end of try
		
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
