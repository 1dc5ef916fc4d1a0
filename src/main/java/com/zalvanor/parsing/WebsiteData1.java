/*
 * Refreshes the second website module, which keeps its own tables and its own image folder
 * "website1". Website1_sync_module fetches the module's images, empties tbl_Website1 and
 * tbl_Website_Details1 and then calls add_Website. add_Website reads the reply's nested data array
 * and writes one parent row per tbl_module_website1 entry plus a detail row per language. img_name
 * turns the icon url into the relative name the image download stored. Each method opens a new
 * adapter in the shared dba field.
 */
package com.zalvanor.parsing;

import android.content.Context;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Util;
import com.zalvanor.webservice.Webservice;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebsiteData1 {
	boolean flag=false;
	Context context;
	String customerid;
	DBAdapter dba;
	public WebsiteData1(Context context,String customerid){
	this.context=context;
	this.customerid=customerid;
	dba=new DBAdapter(context);
	}
	/************** Get Data of Module: Website1 *****************/
	public boolean add_Website(){
		flag=Util.isInternetConnected(context);
		try {
			// When offline, returns false before any fetch or database write.
			if(!flag){
				dba.close();
				return false;
			}
			String response = Webservice.Website1(customerid,"android");
			
			dba=new DBAdapter(context);
			dba.open();
			
			JSONObject jo=new JSONObject(response);
			String status=jo.getString("status");
			
			if(status.equals("success")){
				
				JSONObject jo1=(JSONObject)jo.get("data");
				
				JSONArray ja = (JSONArray)jo1.get("data");
				
				for(int i=0;i<ja.length();i++)
				{
					JSONObject jo2=(JSONObject)ja.get(i);
					
					// Elements without this key are passed over without error.
					if(jo2.has("tbl_module_website1"))
					{
						JSONObject jo3=(JSONObject)jo2.get("tbl_module_website1");
						
						dba.insertWebsite1(jo3.getString("module_website1_id"),jo3.getString("order"));
						
						JSONArray jarr=(JSONArray)jo2.get("tbl_module_website1_detail");
						for(int j=0;j<jarr.length();j++){
							JSONObject jo4=(JSONObject)jarr.get(j);
							// Every detail row of one entry stores the same image name, taken from
							// the parent jo3.
							dba.insertWebsiteDetails1(jo4.getString("module_website1_id"),jo4.getString("language_id"),jo4.getString("title"),jo4.getString("url"),img_name(jo3.getString("icon")));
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
	/************** Clear Old Data of Module: Website1 *****************/
	public boolean Website1_sync_module(){
		boolean cnt=false;
		try {
			if(!Util.isInternetConnected(context))
				return false;
			// downloadImages catches its own errors, so a failed image download does not stop the
			// refresh.
			Util.downloadImages("website1", context);
			dba=new DBAdapter(context);
			dba.open();
			dba.clearrecord("tbl_Website1");
			dba.clearrecord("tbl_Website_Details1");
			dba.close();
			// The result is the fetch's: false when offline at that moment or when parsing throws.
			cnt=add_Website();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cnt;
	}
	
	// The image keeps the last two segments of its path, e.g. ".../website1/2/icon.png" gives
	// "website1/2/icon.png". With two parts or fewer the name stays empty.
	String img_name(String img_url){
		String img_name="";
		String arr[]=img_url.split("/");
		if(arr.length>2)
			img_name="website1/"+arr[arr.length-2]+"/"+arr[arr.length-1];
		return img_name;
	}
}
