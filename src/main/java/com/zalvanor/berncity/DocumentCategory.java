/*
 * Shows the top-level document categories for the current language as a list, with a document
 * count for each row, and routes a tapped row to the matching next screen. onCreate first fills
 * the title, category_id and thumb_path lists from the category query. A second pass adds
 * document_count, which is the sum of documents over the category's subcategories, or the
 * category's own documents when it has none. On a tap, a category holding exactly one document
 * opens that document directly: a non-empty local file under the BERNcity folder goes to a viewer
 * app by its extension, otherwise DocumentDetails opens. Any other count opens the Document screen
 * for the category. Both screens start as children of the parent TabGroupActivity.
 */
package com.zalvanor.berncity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

import com.zalvanor.adapter.ListAdapterCategory;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.tabgroup.TabGroupActivity;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;
import java.util.ArrayList;

public class DocumentCategory extends Activity
{
	ListView list;
	/**
	 * c holds the top-level category rows; the field c2 holds the tapped category's document rows
	 * and is read again in the DocumentDetails branch.
	 */
	Cursor c,c2;
	ImageView img;
	String download_file_name;
	Button ib_back;
	/**
	 * Set from the last path segment that has a recognised extension, then used as the file name
	 * inside the BERNcity folder.
	 */
	String file_name_title=" ";

	/**
	 * Parallel lists: index i of each describes list row i, and onItemClick reads them by the
	 * clicked position.
	 */
	ArrayList<Object> title, category_id,thumb_path,document_count;
	ListAdapterCategory adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.documentcategory);
		img=(ImageView)findViewById(R.id.popup_h);
		img.setVisibility(View.INVISIBLE);

		setHeaderBackground();
		/***** Linear Layout Background Code *****/
		LinearLayout layout_bground=(LinearLayout)findViewById(R.id.document_cat_layout);
		layout_bground.setBackgroundColor(Util.List_back_Colorcode());

		/*********** Back button shown according to parameter **************/
		boolean getvalue = getIntent().getExtras().getBoolean("showBack");
		ib_back = (Button) findViewById(R.id.ib_back_music);

		list = (ListView)findViewById(R.id.list_category);
		
		if(getvalue==true)
		{
			ib_back.setVisibility(View.VISIBLE);	
		}
		else
		{
			ib_back.setVisibility(View.INVISIBLE);
		}
		// ArrayList Instantiate
		title = new ArrayList<Object>();
		category_id = new ArrayList<Object>();
		thumb_path=new ArrayList<Object>();
		document_count=new ArrayList<Object>();
		
		// The parent activity serves as context because this screen runs as a child inside a
		// TabGroupActivity.
		DBAdapter dba = new DBAdapter(getParent());
		dba.open();
		// Screen-name row "6" supplies the header title; the header keeps its layout text when no
		// row is returned.
		Cursor c0=dba.getScreenName("6",Constant.LANGUAGE_ID);

		if(c0.getCount()>0)
		{
			((TextView)findViewById(R.id.txt_music)).setText(c0.getString(0));
			((TextView)findViewById(R.id.txt_music)).setTextColor(Util.HeaderFontColorcode());
			((TextView)findViewById(R.id.txt_music)).setTypeface(Util.font(DocumentCategory.this,Constant.HEADER_FONT_TYPE));
			((TextView)findViewById(R.id.txt_music)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,Float.parseFloat(Util.Header_font_size()));		
		}		
		
		// Get All Category
		c = dba.getDocumentCategory("0",Constant.LANGUAGE_ID);
		System.out.println("In Document Category count:::::::"+c.getCount());
		if (c.getCount() > 0) 
		{
			// Reads id from column 0, title from column 1 and thumbnail path from column 2,
			// advancing the cursor once per row.
			for (int i = 0; i < c.getCount(); i++)
			{
				System.out.println(c.getString(2));
				title.add(c.getString(1));
				category_id.add(c.getString(0));
				thumb_path.add(c.getString(2));
				c.moveToNext();
			}
		} 
		else 
		{
			final Toast toast = Toast.makeText(getParent(), "No Data Found", Toast.LENGTH_SHORT);
			toast.show();

			Handler handler = new Handler();
			// Cancels the toast after 500 ms, so the "No Data Found" notice flashes only briefly.
			handler.postDelayed(new Runnable() { public void run() {  toast.cancel();  }}, 500);
		}

			try 
			{
				// Example: a category with two subcategories holding 2 and 3 documents gets a
				// count of 5; with no subcategories and 4 direct documents it gets 4, or 0 if it
				// has none.
				for (int i = 0; i < category_id.size(); i++)
				{
					int con_count = 0;

					// Get Sub Category
					Cursor c3 = dba.getDocumentCategory(category_id.get(i).toString(),Constant.LANGUAGE_ID);
					System.out.println(" sub Category count:::::::"+c3.getCount());
					if (c3.getCount() > 0)
					{
						for (int j = 0; j < c3.getCount(); j++)
						{
							// Get Document ID According To Category
							Cursor c2 = dba.getDocument(c3.getString(0),Constant.LANGUAGE_ID);
							System.out.println("document count:::::::"+c2.getCount());
							con_count=con_count+c2.getCount();
							System.out.println(" sub CategoryID::::::: "+c3.getString(0));
							c3.moveToNext();
						}
						System.out.println("final document count:::::::"+con_count);
						document_count.add(con_count);
					} 
					else 
					{
						// No sub category: count the documents of the category itself
						Cursor c20 = dba.getDocument(category_id.get(i).toString(),Constant.LANGUAGE_ID);
						if(c20.getCount()>0)
						{
							document_count.add(c20.getCount());
						}
						else
						{
							document_count.add(0);
						}
					}
					c3.close();
				} 
			}
			catch (Exception e) 
			{
				// An exception ends the pass, so categories after the failing one get no
				// document_count entry.
				e.printStackTrace();
			}

		// Close the database connection
		dba.close();

		/**** Load List Adapter Class ******/
		adapter = new ListAdapterCategory(this, title, category_id,thumb_path,document_count);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) 
			{
				// open connection
				dba.open();
				
				// Reopened because dba was closed after onCreate's queries; this lists documents
				// filed directly under the tapped category.
				c2 = dba.getDocument(category_id.get(position).toString(),Constant.LANGUAGE_ID);
				System.out.println("In Document Category Document count::::::: "+c2.getCount());
				
				// Exactly one document opens it straight away; zero or several documents open the
				// Document list screen instead.
				if(c2.getCount()==1)
				{
					// Looks up the stored path of that single document for the current language.
					Cursor c=dba.row_query("select DocumentPath from tbl_Document_Details where DocumentID='"+c2.getString(0)+"' and LanguageID='"+Constant.LANGUAGE_ID+"'");
					download_file_name = c.getString(0);
					dba.close();

					String str = download_file_name;
					// Example: "/docs/files/report.pdf" splits into "", "docs", "files" and
					// "report.pdf"; the loop starts at 1, so the empty first piece is skipped, and
					// file_name_title becomes "report.pdf".
					String[] splitStr = str.split("/");
					for(int i = 1; i < splitStr.length; i++)
					{
						if(splitStr[i].endsWith(".pdf")||splitStr[i].endsWith(".PDF"))
						{
							file_name_title=splitStr[i];
						}
						else if(splitStr[i].endsWith(".doc")||splitStr[i].endsWith(".DOC")||  splitStr[i].endsWith(".docx")||splitStr[i].endsWith(".DOCX"))
						{
							file_name_title=splitStr[i];
						}
						else if(splitStr[i].endsWith(".xls")||splitStr[i].endsWith(".xlsx"))
						{
							file_name_title=splitStr[i];
						}
						else if(splitStr[i].endsWith(".ppt")||splitStr[i].endsWith(".pptx"))
						{
							file_name_title=splitStr[i];
						}
						else if(splitStr[i].endsWith(".txt"))
						{
							file_name_title=splitStr[i];
						}
						else if(splitStr[i].endsWith(".jpg") || splitStr[i].endsWith(".JPG") ||
								 splitStr[i].endsWith(".bmp") || splitStr[i].endsWith(".BMP") ||
								 splitStr[i].endsWith(".png") || splitStr[i].endsWith(".PNG") ||
								 splitStr[i].endsWith(".gif") || splitStr[i].endsWith(".GIF")) 
						{
							file_name_title=splitStr[i];
						}


					}
					File file = new File(Environment.getExternalStorageDirectory().toString() + "/BERNcity/"+ file_name_title);
					// A zero-length file counts as absent, so the DocumentDetails screen opens
					// instead.
					if(file.exists()&& file.length()!=0)
					{
						if(file.getName().endsWith(".pdf")||file.getName().endsWith(".PDF"))
						{
							Intent intent = new Intent();
							// Targets the Adobe Reader component explicitly; if it cannot be
							// started, the catch offers its market page.
							intent.setClassName("com.adobe.reader", "com.adobe.reader.AdobeReader");

							intent.setAction(android.content.Intent.ACTION_VIEW);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							Uri path = Uri.fromFile(file);
							intent.setDataAndType(path, "application/pdf");

							try 
							{
								// If startActivity throws, for example because no matching app is
								// installed, the dialog below handles it.
								startActivity(intent);
							}
							catch (Exception e) 
							{
								AlertDialog.Builder alertbox = new AlertDialog.Builder(getParent());

								alertbox.setTitle("No Application Found");
								alertbox.setMessage("Download Application from Android Market?");

								// add a positive button to the alert box and assign a click listener
								alertbox.setPositiveButton("Yes, Please",
										new DialogInterface.OnClickListener() 
								{
									// click listener on the alert box
									public void onClick(DialogInterface arg0, int arg1) 
									{
										// the button was clicked
										Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.adobe.reader"));
										startActivity(viewIntent);
									}
								});

								// add a negative button to the alert box
								alertbox.setNegativeButton("No, Thanks", null);

								// show it
								alertbox.create().show();
							}
						}
						else if(file.getName().endsWith(".doc") ||file.getName().endsWith(".xls")||file.getName().endsWith(".xlsx")||
								file.getName().endsWith(".ppt")||file.getName().endsWith(".pptx")||
								file.getName().endsWith(".DOC") || file.getName().endsWith(".DOCX")||  file.getName().endsWith(".docx"))
						{
							Intent intent = new Intent();
							intent.setAction(android.content.Intent.ACTION_VIEW);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							Uri path = Uri.fromFile(file);
							intent.setDataAndType(path, "application/*");

							try 
							{
								startActivity(intent);
							}
							catch (Exception e) 
							{
								AlertDialog.Builder alertbox = new AlertDialog.Builder(getParent());

								alertbox.setTitle("No Application Found");
								alertbox.setMessage("Download application from Android Market?");

								// add a positive button to the alert box and assign a click listener
								alertbox.setPositiveButton("Yes, Please",
										new DialogInterface.OnClickListener() 
								{
									// click listener on the alert box
									public void onClick(DialogInterface arg0, int arg1) 
									{
										// the button was clicked
										Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.infraware.polarisoffice4"));
										startActivity(viewIntent);
									}
								});

								// add a negative button to the alert box
								alertbox.setNegativeButton("No, Thanks", null);

								// show it
								alertbox.create().show();
							}
						}
						else if(file.getName().endsWith(".jpg")  ||file.getName().endsWith(".bmp")  ||file.getName().endsWith(".BMP")  ||
								file.getName().endsWith(".png")  ||file.getName().endsWith(".PNG")  ||file.getName().endsWith(".gif")  ||
								file.getName().endsWith(".GIF")  || file.getName().endsWith(".JPG") )
						{
							Intent intent = new Intent();
							intent.setAction(android.content.Intent.ACTION_VIEW);

							intent.setDataAndType(Uri.fromFile(file), "image/*");
							startActivity(intent);
						}	
						else if(file.getName().endsWith(".txt"))
						{
							Intent intent = new Intent();
							intent.setAction(android.content.Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "text/*");
							startActivity(intent);
						}				
					}
					else
					{
						// Reached when the single document has no usable local file, so its
						// details screen is opened instead.
						System.out.println("In Document Category Document document ID::::::: "+c2.getString(0));
						/******* Passing Bundle values to DocumentDetails page **********/
						Bundle b2 = new Bundle();
						b2.putString("DocumentID", c2.getString(0));
						b2.putString("title", title.get(position).toString());
						b2.putBoolean("showBack", true);
				
						// Launched with startChildActivity, so the screen stays inside the parent
						// tab group's navigation stack.
						Intent edit2 = new Intent(getParent(), DocumentDetails.class);
						edit2.putExtras(b2);
						((TabGroupActivity) getParent()).startChildActivity("DocumentDetails", edit2);
	
						c2.close();
						dba.close();	
					}
				}
				else
				{
					// Closed before navigating because this path runs no further queries.
					dba.close();
					/******* Passing Bundle values to Document page **********/
					Bundle b2 = new Bundle();
					b2.putString("title", title.get(position).toString());
					b2.putString("category_id", category_id.get(position).toString());
					b2.putBoolean("showBack", true);
					
					// Document receives the category id and lists that category's documents or
					// subcategories.
					Intent edit2 = new Intent(getParent(), Document.class);
					edit2.putExtras(b2);
					((TabGroupActivity) getParent()).startChildActivity("Document", edit2);
				}
			}
		});
		// A one-pixel divider drawn in the configured separator colour.
		list.setDivider(new ColorDrawable(Util.SepColorcode()));
		list.setDividerHeight(1);
		// For back button action
		ib_back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// Back is delegated to the tab group, which pops its child stack.
				TabGroupActivity parentActivity = (TabGroupActivity)getParent();
				parentActivity.onBackPressed();
			}
		});
	}
	
	/**** Method for setting the header background ****/		
	public void setHeaderBackground()
	{
		// Header background comes from Util, just as the list background and header font come from
		// Util in onCreate.
		LinearLayout backgroundImage=(LinearLayout)findViewById(R.id.rel_music);
		backgroundImage.setBackgroundDrawable(Util.HeaderBackground());
	}
	
}
