/*
 * Refreshes the social-media module. SocialMedia_sync_module downloads and unpacks the module's
 * image zip, empties the two social-media tables and then calls add_SocialMedia. add_SocialMedia
 * fetches the reply and inserts each entry with its order and icon, plus its per-language title
 * and url rows. img_name turns the server's icon url into the relative name under which
 * Util.downloadImages stored the file. Both methods share the dba field, and each opens a new
 * adapter.
 */
package com.zalvanor.parsing;

import android.content.Context;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Util;
import com.zalvanor.webservice.Webservice;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialMediaData {
	boolean flag=false;
	Context context;
	String customerid;
	DBAdapter dba;
	public SocialMediaData(Context context,String customerid){
	this.context=context;
	this.customerid=customerid;
	dba=new DBAdapter(context);
	}
	/************** Get Data of Module: Social Media *****************/
	public boolean add_SocialMedia(){
		flag=Util.isInternetConnected(context);
		try {
			// When offline, returns false before any fetch or database write.
			if(!flag){
				dba.close();
				return false;
			}
			String response = Webservice.SocialMedia(customerid,"android");
			
			// The opened adapter replaces the constructor's one, so every later close acts on it.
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
					
					// Elements without this key are skipped without error.
					if(jo2.has("tbl_module_social_media"))
					{
						JSONObject jo3=(JSONObject)jo2.get("tbl_module_social_media");
						
						dba.insertSocialMedia(jo3.getString("module_social_media_id"),jo3.getString("order"),img_name(jo3.getString("icon")));
						
						// A missing detail array throws, so the method returns false with the
						// parent row already inserted.
						JSONArray jarr=(JSONArray)jo2.get("tbl_module_social_media_detail");
						for(int j=0;j<jarr.length();j++){
							JSONObject jo4=(JSONObject)jarr.get(j);
							dba.insertSocialMediaDetails(jo4.getString("module_social_media_id"),jo4.getString("language_id"),jo4.getString("title"),jo4.getString("url"));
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
	/************** Clear Old Data of Module: Social Media *****************/
	public boolean SocialMedia_sync_module(){
		boolean cnt=false;
		try {
			if(!Util.isInternetConnected(context))
				return false;
			// Images come first; downloadImages catches its own errors, so a failed download still
			// lets the tables be cleared and refilled.
			Util.downloadImages("social_media", context);
			dba=new DBAdapter(context);
			dba.open();
			dba.clearrecord("tbl_Social_Media");
			dba.clearrecord("tbl_Social_Media_Details");
			dba.close();
			cnt=add_SocialMedia();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cnt;
	}
	
	// The image keeps the last two segments of its path, e.g. ".../social_media/1/icon.png" gives
	// "social_media/1/icon.png". With two parts or fewer the name stays empty.
	String img_name(String img_url){
		String img_name="";
		String arr[]=img_url.split("/");
		if(arr.length>2)
			img_name="social_media/"+arr[arr.length-2]+"/"+arr[arr.length-1];
		return img_name;
	}
}
