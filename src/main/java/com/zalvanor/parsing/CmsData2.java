/*
 * Refreshes the stored Cms2 module from a web service. The sync method checks connectivity,
 * downloads "cms2" images and empties both Cms2 tables, then calls the add method. The add method
 * fetches the customer's JSON reply and inserts one parent row per entry plus its detail rows.
 * Both methods reuse the one DBAdapter field, which is replaced on each run.
 */
package com.zalvanor.parsing;

import android.content.Context;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Util;
import com.zalvanor.webservice.Webservice;

import org.json.JSONArray;
import org.json.JSONObject;

public class CmsData2 {
	/**
	 * Holds the result of the last connectivity check made by the add method.
	 */
	boolean flag=false;
	Context context;
	String customerid;
	DBAdapter dba;
	public CmsData2(Context context,String customerid){
	this.context=context;
	this.customerid=customerid;
	dba=new DBAdapter(context);
	}
	/************** Get Data of Module: Cms2 *****************/
	public boolean add_Cms2(){
		flag=Util.isInternetConnected(context);
		try {
			// When offline, returns false before any fetch or database write.
			if(!flag){
				dba.close();
				return false;
			}
			String response = Webservice.Cms2(customerid,"android");
			
			dba=new DBAdapter(context);
			dba.open();
			
			JSONObject jo=new JSONObject(response);
			String status=jo.getString("status");
			
			// Any other status inserts nothing, yet the method still returns true.
			if(status.equals("success")){
				
				JSONObject jo1=(JSONObject)jo.get("data");
				
				JSONArray ja = (JSONArray)jo1.get("data");
				
				for(int i=0;i<ja.length();i++)
				{
					JSONObject jo2=(JSONObject)ja.get(i);
					
					// Entries without this key are skipped. An entry that has it must also carry
					// the detail array, or the get throws and the method returns false.
					if(jo2.has("tbl_module_cms2"))
					{
						JSONObject jo3=(JSONObject)jo2.get("tbl_module_cms2");
						
						dba.insertCms2(jo3.getString("module_cms2_id"),jo3.getString("parent_id"),jo3.getString("order"));
						
						JSONArray jarr=(JSONArray)jo2.get("tbl_module_cms2_detail");
						for(int j=0;j<jarr.length();j++){
							JSONObject jo4=(JSONObject)jarr.get(j);
							dba.insertCmsDetails2(jo4.getString("module_cms2_detail_id"),jo4.getString("module_cms2_id"),jo4.getString("language_id"),jo4.getString("title"),
									img_name(jo4.getString("thumb")),jo4.getString("description"));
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
	/************** Clear Old Data of Module: Cms2 *****************/
	public boolean Cms2_sync_module(){
		boolean cnt=false;
		try {
			if(!Util.isInternetConnected(context))
				return false;
			Util.downloadImages("cms2", context);
			dba=new DBAdapter(context);
			dba.open();
			// Both tables are emptied before the fetch, so if the add fails they stay empty until
			// the next successful sync.
			dba.clearrecord("tbl_Cms2");
			dba.clearrecord("tbl_Cms_Details2");
			dba.close();
			cnt=add_Cms2();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cnt;
	}
	
	// The image keeps the last two segments of its path, e.g. ".../cms2/3/thumb.png" gives
	// "cms2/3/thumb.png". With two parts or fewer the name stays empty.
	String img_name(String img_url){
		String img_name="";
		String arr[]=img_url.split("/");
		if(arr.length>2)
			img_name="cms2/"+arr[arr.length-2]+"/"+arr[arr.length-1];
		return img_name;
	}
}
