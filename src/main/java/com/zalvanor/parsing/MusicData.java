/*
 * Fetches the customer's music module and stores music categories and tracks through DBAdapter.
 * Music_sync_module downloads the "music" images, empties the three music tables and calls
 * add_Music to refill them. Each track is stored once per language. Album art is converted by
 * img_name into a name under "music/", while the track and preview URLs are stored as received.
 */
package com.zalvanor.parsing;

import android.content.Context;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Util;
import com.zalvanor.webservice.Webservice;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicData {
	boolean flag=false;
	Context context;
	String customerid;
	DBAdapter dba;
	public MusicData(Context context,String customerid){
	this.context=context;
	this.customerid=customerid;
	dba=new DBAdapter(context);
	}
	/************** Get Data of Module: Music *****************/
	public boolean add_Music(){
		flag=Util.isInternetConnected(context);
		try {
			// When offline, returns false before any fetch or database write.
			if(!flag){
				dba.close();
				return false;
			}
			// Fetched before the database is opened; any exception from the fetch or parsing
			// closes the adapter and returns false.
			String response = Webservice.Music(customerid,"android");
			
			dba=new DBAdapter(context);
			dba.open();
			
			JSONObject jo=new JSONObject(response);
			String status=jo.getString("status");
			
			// Other statuses insert nothing and still return true.
			if(status.equals("success")){
				
				JSONObject jo1=(JSONObject)jo.get("data");
				
				JSONArray ja = (JSONArray)jo1.get("data");
				
				// The first matching key chooses the branch and entries with neither key are
				// skipped. A missing field ends the whole parse with false.
				for(int i=0;i<ja.length();i++)
				{
					JSONObject jo2=(JSONObject)ja.get(i);
					
					//parse music category
					if(jo2.has("tbl_module_music_category"))
					{
						JSONObject jo3=(JSONObject)jo2.get("tbl_module_music_category");
						
						dba.insertMusicCategory(jo3.getString("module_music_category_id"),jo3.getString("order"),img_name(jo3.getString("icon")));
						
						JSONArray jarr=(JSONArray)jo2.get("tbl_module_music_category_detail");
						for(int j=0;j<jarr.length();j++){
							JSONObject jo4=(JSONObject)jarr.get(j);
							dba.insertMusicCategoryDetails(jo4.getString("module_music_category_id"),jo4.getString("language_id"),jo4.getString("name"));
						}
					}
					//parse track: one row per language
					else if(jo2.has("tbl_module_music"))
					{
						JSONObject jo3=(JSONObject)jo2.get("tbl_module_music");
						
						JSONArray jarr=(JSONArray)jo2.get("tbl_module_music_detail");
						for(int j=0;j<jarr.length();j++){
							JSONObject jo4=(JSONObject)jarr.get(j);
							// Title, album and artist vary by language, while album art, URLs and
							// order come from the track object. A track with 2 languages therefore
							// gives 2 rows with the same URLs.
							dba.insertMusic(jo3.getString("module_music_id"),jo3.getString("module_music_category_id"),jo4.getString("language_id"),jo4.getString("title"),
									jo4.getString("album"),jo4.getString("artist"),img_name(jo3.getString("album_art")),jo3.getString("track_url"),
									jo3.getString("preview_url"),jo3.getString("order"));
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
	/************** Clear Old Data of Module: Music *****************/
	public boolean Music_sync_module(){
		boolean cnt=false;
		try {
			if(!Util.isInternetConnected(context))
				return false;
			// Runs before clearing; an exception here returns false and leaves the old rows.
			Util.downloadImages("music", context);
			dba=new DBAdapter(context);
			dba.open();
			// Cleared before the fetch, so a failed add_Music leaves the music tables empty.
			dba.clearrecord("tbl_Music_Category");
			dba.clearrecord("tbl_Music_Category_Details");
			dba.clearrecord("tbl_Music");
			dba.close();
			cnt=add_Music();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cnt;
	}
	
	// The image keeps the last two segments of its path, e.g. ".../music/2/album_art.png" gives
	// "music/2/album_art.png". With two parts or fewer the name stays empty.
	String img_name(String img_url){
		String img_name="";
		String arr[]=img_url.split("/");
		if(arr.length>2)
			img_name="music/"+arr[arr.length-2]+"/"+arr[arr.length-1];
		return img_name;
	}
}
