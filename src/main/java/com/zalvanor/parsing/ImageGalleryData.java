/*
 * Fetches the customer's image gallery module and stores gallery categories and images through
 * DBAdapter. ImageGallery_sync_module downloads the "image_gallery" images, empties the three
 * gallery tables and then calls add_ImageGallery to refill them. Each image is stored once per
 * language with image and thumb names built by img_name under "image_gallery/".
 */
package com.zalvanor.parsing;

import android.content.Context;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Util;
import com.zalvanor.webservice.Webservice;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageGalleryData {
	boolean flag=false;
	Context context;
	String customerid;
	DBAdapter dba;
	public ImageGalleryData(Context context,String customerid){
	this.context=context;
	this.customerid=customerid;
	dba=new DBAdapter(context);
	}
	/************** Get Data of Module: Image Gallery *****************/
	public boolean add_ImageGallery(){
		flag=Util.isInternetConnected(context);
		try {
			// When offline, returns false before any fetch or database write.
			if(!flag){
				dba.close();
				return false;
			}
			// Fetched before the database is opened; any exception from the fetch or parsing
			// closes the adapter and returns false.
			String response = Webservice.ImageGallery(customerid,"android");
			
			dba=new DBAdapter(context);
			dba.open();
			
			JSONObject jo=new JSONObject(response);
			String status=jo.getString("status");
			
			// Other statuses insert nothing and still return true.
			if(status.equals("success")){
				
				JSONObject jo1=(JSONObject)jo.get("data");
				
				JSONArray ja = (JSONArray)jo1.get("data");
				
				// The first matching key chooses the branch and entries with neither key are
				// skipped. A missing field throws and ends the parse, keeping rows already
				// written.
				for(int i=0;i<ja.length();i++)
				{
					JSONObject jo2=(JSONObject)ja.get(i);
					
					//parse gallery category
					if(jo2.has("tbl_module_image_gallery_category"))
					{
						JSONObject jo3=(JSONObject)jo2.get("tbl_module_image_gallery_category");
						
						dba.insertImageGalleryCategory(jo3.getString("module_image_gallery_category_id"),jo3.getString("order"),img_name(jo3.getString("icon")));
						
						JSONArray jarr=(JSONArray)jo2.get("tbl_module_image_gallery_category_detail");
						for(int j=0;j<jarr.length();j++){
							JSONObject jo4=(JSONObject)jarr.get(j);
							dba.insertImageGalleryCategoryDetails(jo4.getString("module_image_gallery_category_id"),jo4.getString("language_id"),jo4.getString("name"));
						}
					}
					//parse gallery image: one row per language
					else if(jo2.has("tbl_module_image_gallery"))
					{
						JSONObject jo3=(JSONObject)jo2.get("tbl_module_image_gallery");
						
						JSONArray jarr=(JSONArray)jo2.get("tbl_module_image_gallery_detail");
						for(int j=0;j<jarr.length();j++){
							JSONObject jo4=(JSONObject)jarr.get(j);
							// Image, thumb and order come from the gallery object, so 3 languages
							// give 3 rows that differ only in language id and title.
							dba.insertImageGallery(jo3.getString("module_image_gallery_id"),jo3.getString("module_image_gallery_category_id"),jo4.getString("language_id"),
									img_name(jo3.getString("image")),jo4.getString("title"),img_name(jo3.getString("thumb")),jo3.getString("order"));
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
	/************** Clear Old Data of Module: Image Gallery *****************/
	public boolean ImageGallery_sync_module(){
		boolean cnt=false;
		try {
			if(!Util.isInternetConnected(context))
				return false;
			// Runs before clearing; an exception here returns false and keeps the old rows.
			Util.downloadImages("image_gallery", context);
			dba=new DBAdapter(context);
			dba.open();
			// Cleared before the fetch, so if add_ImageGallery fails the gallery stays empty until
			// a later sync succeeds.
			dba.clearrecord("tbl_Image_Gallery_Category");
			dba.clearrecord("tbl_Image_Gallery_Category_Details");
			dba.clearrecord("tbl_Image_Gallery");
			dba.close();
			cnt=add_ImageGallery();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cnt;
	}
	
	// The image keeps the last two segments of its path, e.g. ".../image_gallery/3/thumb.png"
	// gives "image_gallery/3/thumb.png". With two parts or fewer the name stays empty.
	String img_name(String img_url){
		String img_name="";
		// Split drops trailing empty parts, so a URL ending in "/" takes its two segments from
		// before that slash.
		String arr[]=img_url.split("/");
		if(arr.length>2)
			img_name="image_gallery/"+arr[arr.length-2]+"/"+arr[arr.length-1];
		return img_name;
	}
}
