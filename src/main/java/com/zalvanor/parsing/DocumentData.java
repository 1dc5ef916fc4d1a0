/*
 * Fetches the customer's document module and stores document categories, documents and their
 * per-language details through DBAdapter. Document_sync_module runs the refresh: after a
 * connectivity check it downloads the "document" images, empties the four document tables and
 * calls add_Document to refill them. img_name maps each icon URL to a relative name under
 * "document/". Both methods print any exception and return false when it happens.
 */
package com.zalvanor.parsing;

import android.content.Context;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Util;
import com.zalvanor.webservice.Webservice;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocumentData {
	boolean flag=false;
	Context context;
	String customerid;
	DBAdapter dba;
	public DocumentData(Context context,String customerid){
	this.context=context;
	this.customerid=customerid;
	dba=new DBAdapter(context);
	}
	/************** Get Data of Module: Document *****************/
	public boolean add_Document(){
		flag=Util.isInternetConnected(context);
		try {
			// When offline, returns false before any fetch or database write.
			if(!flag){
				dba.close();
				return false;
			}
			// Fetched before the database is opened; an exception from the fetch or from parsing
			// ends in the catch, which closes the adapter and returns false.
			String response = Webservice.Document(customerid,"android");
			
			dba=new DBAdapter(context);
			dba.open();
			
			JSONObject jo=new JSONObject(response);
			String status=jo.getString("status");
			
			// A reply with any other status inserts nothing and still returns true.
			if(status.equals("success")){
				
				JSONObject jo1=(JSONObject)jo.get("data");
				
				JSONArray ja = (JSONArray)jo1.get("data");
				
				// Entries matching neither key are skipped. An entry carrying both keys is stored
				// only as a category.
				for(int i=0;i<ja.length();i++)
				{
					JSONObject jo2=(JSONObject)ja.get(i);
					
					//parse document category
					if(jo2.has("tbl_module_document_category"))
					{
						JSONObject jo3=(JSONObject)jo2.get("tbl_module_document_category");
						
						dba.insertDocumentCategory(jo3.getString("module_document_category_id"),jo3.getString("parent_id"),jo3.getString("order"),img_name(jo3.getString("icon")));
						
						JSONArray jarr=(JSONArray)jo2.get("tbl_module_document_category_detail");
						for(int j=0;j<jarr.length();j++){
							JSONObject jo4=(JSONObject)jarr.get(j);
							dba.insertDocumentCategoryDetails(jo4.getString("module_document_category_id"),jo4.getString("language_id"),jo4.getString("title"));
						}
					}
					//parse document
					else if(jo2.has("tbl_module_document"))
					{
						JSONObject jo3=(JSONObject)jo2.get("tbl_module_document");
						
						// The document row is written before its details, so a detail row that
						// throws leaves this row in place while the method returns false.
						dba.insertDocument(jo3.getString("module_document_id"),jo3.getString("module_document_category_id"),jo3.getString("order"));
						
						// The document path stays the server's URL: the file is fetched when opened.
						JSONArray jarr=(JSONArray)jo2.get("tbl_module_document_detail");
						for(int j=0;j<jarr.length();j++){
							JSONObject jo4=(JSONObject)jarr.get(j);
							// The icon comes from the document object, so a document with 2
							// languages gives 2 detail rows with the same icon name and different
							// titles.
							dba.insertDocumentDetails(jo4.getString("module_document_id"),jo4.getString("title"),jo4.getString("language_id"),jo4.getString("description"),
									jo4.getString("document_path"),jo4.getString("file_type"),jo4.getString("file_size"),img_name(jo3.getString("icon")));
						}
					}
				}
			}
			dba.close();
		} catch (Exception e) {
			dba.close();
			e.printStackTrace();
			return false;
		}
		dba.close();
		return true;
	}
	/************** Clear Old Data of Module: Document *****************/
	public boolean Document_sync_module(){
		boolean cnt=false;
		try {
			if(!Util.isInternetConnected(context))
				return false;
			// Runs before clearing; an exception here returns false with the old rows intact.
			Util.downloadImages("document", context);
			dba=new DBAdapter(context);
			dba.open();
			// Cleared before the fetch, so a failed add_Document leaves these tables empty.
			dba.clearrecord("tbl_Document_Category");
			dba.clearrecord("tbl_Document_Category_Details");
			dba.clearrecord("tbl_Document");
			dba.clearrecord("tbl_Document_Details");
			dba.close();
			cnt=add_Document();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cnt;
	}
	
	// The image keeps the last two segments of its path, e.g. ".../document/2/icon.png" gives
	// "document/2/icon.png". With two parts or fewer the name stays empty.
	String img_name(String img_url){
		String img_name="";
		// Trailing empty parts are dropped by split, so a URL ending in "/" uses the two segments
		// before that slash.
		String arr[]=img_url.split("/");
		if(arr.length>2)
			img_name="document/"+arr[arr.length-2]+"/"+arr[arr.length-1];
		return img_name;
	}
}
