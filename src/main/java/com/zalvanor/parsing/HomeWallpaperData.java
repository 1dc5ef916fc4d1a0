/*
 * Fetches the customer's home wallpaper module and stores each wallpaper with its per-language
 * image through DBAdapter. HomeWallpaper_sync_module downloads the "home_wallpaper" images,
 * empties the two wallpaper tables and calls add_homewallpaper to refill them. img_name converts
 * each Android image URL into a name under "home_wallpaper/".
 */
package com.zalvanor.parsing;

import android.content.Context;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Util;
import com.zalvanor.webservice.Webservice;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeWallpaperData {
	boolean flag=false;
	Context context;
	String customerid;
	DBAdapter dba;
	public HomeWallpaperData(Context context,String customerid){
	this.context=context;
	this.customerid=customerid;
	dba=new DBAdapter(context);
	}
	/************** Get Data of Module: Home Wallpaper *****************/
	public boolean add_homewallpaper(){
		flag=Util.isInternetConnected(context);
		try {
			// When offline, returns false before any fetch or database write.
			if(!flag){
				dba.close();
				return false;
			}
			// Fetched before the database is opened; a network or parse exception ends in the
			// catch and returns false.
			String response = Webservice.HomeWallpaper(customerid,"android");
			
			dba=new DBAdapter(context);
			dba.open();
			
			JSONObject jo=new JSONObject(response);
			String status=jo.getString("status");
			
			// Any other status inserts nothing and still returns true.
			if(status.equals("success")){
				
				JSONObject jo1=(JSONObject)jo.get("data");
				
				JSONArray ja = (JSONArray)jo1.get("data");
				
				for(int i=0;i<ja.length();i++)
				{
					JSONObject jo2=(JSONObject)ja.get(i);
					
					// Entries without this key are skipped. The wallpaper row is written before
					// its details, so a failing detail leaves it stored.
					if(jo2.has("tbl_module_home_wallpaper"))
					{
						JSONObject jo3=(JSONObject)jo2.get("tbl_module_home_wallpaper");
						
						dba.insertHomeWallpaper(jo3.getString("module_home_wallpaper_id"),jo3.getString("link_to_module"),jo3.getString("is_home_wallpaper"),jo3.getString("status"),jo3.getString("order"));
						
						JSONArray jarr=(JSONArray)jo2.get("tbl_module_home_wallpaper_detail");
						for(int j=0;j<jarr.length();j++){
							JSONObject jo4=(JSONObject)jarr.get(j);
							// Only image_path_android is read. A wallpaper with 2 languages gets 2
							// detail rows, each with its own image name.
							dba.insertHomeWallpaperDetails(jo4.getString("module_home_wallpaper_id"),jo4.getString("language_id"),img_name(jo4.getString("image_path_android")));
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
	/************** Clear Old Data of Module: Home Wallpaper *****************/
	public boolean HomeWallpaper_sync_module(){
		boolean cnt=false;
		try {
			if(!Util.isInternetConnected(context))
				return false;
			// Runs before clearing; if it throws, the old rows remain and the method returns
			// false.
			Util.downloadImages("home_wallpaper", context);
			dba=new DBAdapter(context);
			dba.open();
			// Emptied before the fetch, so a failed add_homewallpaper leaves both tables empty.
			dba.clearrecord("tbl_Home_Wallpaper");
			dba.clearrecord("tbl_Module_Home_Wallpaper_Details");
			dba.close();
			cnt=add_homewallpaper();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cnt;
	}
	
	// The image keeps the last two segments of its path, e.g. ".../home_wallpaper/1/wallpaper.png"
	// gives "home_wallpaper/1/wallpaper.png". With two parts or fewer the name stays empty.
	String img_name(String img_url){
		String img_name="";
		String arr[]=img_url.split("/");
		if(arr.length>2)
			img_name="home_wallpaper/"+arr[arr.length-2]+"/"+arr[arr.length-1];
		return img_name;
	}
}
