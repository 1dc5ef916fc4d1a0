/*
 * Fills the local push-message tables from the web service for the customer.
 * PushMessage_sync_module is the entry point: it checks the connection, empties the five
 * push-message tables and then calls add_Push_Message. add_Push_Message fetches the reply, walks
 * its nested data array and inserts each message with its details and category links, and each
 * category with its details. Both methods share the dba field, and each opens a new adapter of its
 * own before writing and closes it before returning.
 */
package com.zalvanor.parsing;

import android.content.Context;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Util;
import com.zalvanor.webservice.Webservice;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushMessageData {
	boolean flag=false;
	Context context;
	String customerid;
	DBAdapter dba;
	public PushMessageData(Context context,String customerid){
	this.context=context;
	this.customerid=customerid;
	dba=new DBAdapter(context);
	}
	/************** Get Data of Module: Push Message *****************/
	public boolean add_Push_Message(){
		flag=Util.isInternetConnected(context);
		try {
			// When offline, returns false before any fetch or database write.
			if(!flag){
				dba.close();
				return false;
			}
			String response = Webservice.PushMessage(customerid,"android");
			
			// Replaces the adapter made in the constructor, so the close calls below act on this
			// new, opened one.
			dba=new DBAdapter(context);
			dba.open();
			
			JSONObject jo=new JSONObject(response);
			String status=jo.getString("status");
			
			// Any other status inserts nothing and still ends in return true.
			if(status.equals("success")){
				
				JSONObject jo1=(JSONObject)jo.get("data");
				
				JSONArray ja = (JSONArray)jo1.get("data");
				
				// Each element carries either a message or a category; an element with neither key
				// is passed over.
				for(int i=0;i<ja.length();i++)
				{
					JSONObject jo2=(JSONObject)ja.get(i);
					
					//parse push message
					if(jo2.has("tbl_module_push_message"))
					{
						JSONObject jo3=(JSONObject)jo2.get("tbl_module_push_message");
						
						dba.insertPushMessage(jo3.getString("module_push_message_id"),jo3.getString("status"),jo3.getString("created_at"));
						
						// A missing detail or mapping array throws here, and the catch returns
						// false while the rows already inserted stay in the tables.
						JSONArray jarr=(JSONArray)jo2.get("tbl_module_push_message_detail");
						for(int j=0;j<jarr.length();j++){
							JSONObject jo4=(JSONObject)jarr.get(j);
							dba.insertPushMessageDetails(jo4.getString("module_push_message_detail_id"),jo4.getString("module_push_message_id"),jo4.getString("language_id"),
									jo4.getString("header"),jo4.getString("description"),jo4.getString("date"),jo4.getString("phone"),jo4.getString("email"),
									jo4.getString("code"),jo4.getString("goto_module"),jo4.getString("notes"),jo4.getString("website"));
						}
						
						JSONArray jarr1=(JSONArray)jo2.get("tbl_module_push_message_category_mapping");
						for(int j=0;j<jarr1.length();j++){
							JSONObject jo5=(JSONObject)jarr1.get(j);
							dba.insertPushMessageCategoryMapping(jo5.getString("module_push_message_id"),jo5.getString("module_push_message_category_id"));
						}
					}
					//parse push message category
					else if(jo2.has("tbl_module_push_message_category"))
					{
						JSONObject jo3=(JSONObject)jo2.get("tbl_module_push_message_category");
						
						dba.insertPushMessageCategory(jo3.getString("module_push_message_category_id"),jo3.getString("parent_id"));
						
						JSONArray jarr=(JSONArray)jo2.get("tbl_module_push_message_category_detail");
						for(int j=0;j<jarr.length();j++){
							JSONObject jo4=(JSONObject)jarr.get(j);
							dba.insertPushMessageCategoryDetails(jo4.getString("module_push_message_category_id"),jo4.getString("language_id"),jo4.getString("name"),jo4.getString("color"));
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
	/************** Clear Old Data of Module: Push Message *****************/
	public boolean PushMessage_sync_module(){
		// Stays false when opening or clearing the tables throws.
		boolean cnt=false;
		try {
			if(!Util.isInternetConnected(context))
				return false;
			dba=new DBAdapter(context);
			dba.open();
			// The tables are emptied before the download, so if add_Push_Message then fails they
			// stay empty until a later sync succeeds.
			dba.clearrecord("tbl_Push_Message");
			dba.clearrecord("tbl_Push_Message_Details");
			dba.clearrecord("tbl_Push_Message_Category_Mapping");
			dba.clearrecord("tbl_Push_Message_Category");
			dba.clearrecord("tbl_Push_Message_Category_Details");
			dba.close();
			cnt=add_Push_Message();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cnt;
	}
}
