/*
 * Fetches the customer's module list, display configuration and languages in one call and rewrites
 * five local tables with them. add_global_sync checks connectivity and asks a new RefreshData for
 * the resolution id sent with the request. It then parses the reply and, only on a "success"
 * status, clears and refills the module, module detail, configuration, customer language and
 * language tables. img_name turns module icon, popup and background URLs into names under
 * "module/".
 */
package com.zalvanor.parsing;

import android.content.Context;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Util;
import com.zalvanor.webservice.Webservice;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalSyncData {
	boolean flag=false;
	Context context;
	String customerid;
	DBAdapter dba;
	public GlobalSyncData(Context context,String customerid){
	this.context=context;
	this.customerid=customerid;
	dba=new DBAdapter(context);
	}
	/************** Get customer modules, configuration and languages *****************/
	public boolean add_global_sync(){
		flag=Util.isInternetConnected(context);
		try {
			// When offline, returns false before any fetch or database write.
			if(!flag){
				dba.close();
				return false;
			}
			// The request is made before the database is opened. A network or parse exception goes
			// to the catch and returns false, leaving the stored rows unchanged.
			String response = Webservice.GlobalSynch(customerid,new RefreshData(context,customerid).CalResolutionID());
			
			dba=new DBAdapter(context);
			dba.open();
			
			JSONObject jo=new JSONObject(response);
			String status=jo.getString("status");
			
			// Clearing sits inside this branch, so a reply with another status keeps the old rows
			// and still returns true.
			if(status.equals("success")){
				
				JSONObject jo1=(JSONObject)jo.get("data");
				
				// The stored rows are replaced by the server's, so that module order, sync dates and
				// configuration date are those RefreshData compares with next time.
				dba.clearrecord("tbl_Customer_Module");
				dba.clearrecord("tbl_Customer_Module_Details");
				dba.clearrecord("tbl_Customer_Configuration");
				dba.clearrecord("tbl_Customer_Language");
				dba.clearrecord("tbl_Language");
				
				//parse customer modules
				JSONArray ja = (JSONArray)jo1.get("customer_module");
				// Each module entry yields one module row plus one detail row per language listed
				// under it.
				for(int i=0;i<ja.length();i++)
				{
					JSONObject jo2=(JSONObject)ja.get(i);
					
					JSONObject jo3=(JSONObject)jo2.get("tbl_customer_module");
					
					// Icon and popup image both pass through img_name, so each stored name is
					// either under "module/" or empty.
					dba.insertCustomerModule(jo3.getString("customer_module_id"),jo3.getString("module_id"),jo3.getString("sync_date_time"),jo3.getString("order_number"),
							jo3.getString("is_publish"),img_name(jo3.getString("icon")),img_name(jo3.getString("listview_popup_image")),jo3.getString("customer_id"));
					
					JSONArray jarr=(JSONArray)jo2.get("tbl_customer_module_detail");
					for(int j=0;j<jarr.length();j++){
						JSONObject jo4=(JSONObject)jarr.get(j);
						dba.insertCustomerModuleDetails(jo4.getString("module_id"),jo4.getString("language_id"),jo4.getString("screen_name"),
								img_name(jo4.getString("background_image")),jo4.getString("background_color"),jo4.getString("url"));
					}
				}
				
				//parse configuration
				JSONArray ja1 = (JSONArray)jo1.get("tbl_customer_configuration");
				// Each configuration entry becomes one row, and its last_updated_at value is
				// stored as received.
				for(int i=0;i<ja1.length();i++)
				{
					JSONObject jo5=(JSONObject)ja1.get(i);
					dba.insertCustomerConfiguration(jo5.getString("customer_configuration_id"),jo5.getString("font_type"),jo5.getString("font_color"),
							jo5.getString("font_size"),jo5.getString("spacing"),jo5.getString("theme_color"),jo5.getString("separator_color"),
							jo5.getString("list_top_color"),jo5.getString("list_center_color"),jo5.getString("list_bottom_color"),
							jo5.getString("list_font_type"),jo5.getString("list_font_color"),jo5.getString("list_background_color"),
							jo5.getString("list_font_size"),jo5.getString("header_font_type"),jo5.getString("header_font_color"),
							jo5.getString("header_font_size"),jo5.getString("invert_more"),jo5.getString("tab_background_color"),
							jo5.getString("tab_select_color"),jo5.getString("last_updated_at"));
				}
				
				//parse languages of the customer
				JSONArray ja2 = (JSONArray)jo1.get("tbl_customer_language");
				// The customer's languages and the language list are separate arrays; both must be
				// present in data, even if empty, or get throws and the sync fails.
				for(int i=0;i<ja2.length();i++)
				{
					JSONObject jo6=(JSONObject)ja2.get(i);
					dba.insertCustomerLanguage(jo6.getString("customer_language_id"),jo6.getString("language_id"),jo6.getString("is_default"));
				}
				
				JSONArray ja3 = (JSONArray)jo1.get("tbl_language");
				for(int i=0;i<ja3.length();i++)
				{
					JSONObject jo7=(JSONObject)ja3.get(i);
					dba.insertLanguage(jo7.getString("language_id"),jo7.getString("lang"),jo7.getString("title"));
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
	
	// The image keeps the last two segments of its path, e.g. ".../module/15/icon.png" gives
	// "module/15/icon.png". With two parts or fewer, or no image, the name stays empty.
	String img_name(String img_url){
		String img_name="";
		// Split drops trailing empty parts, so a URL ending in "/" takes its two segments from
		// before that slash.
		String arr[]=img_url.split("/");
		if(arr.length>2)
			img_name="module/"+arr[arr.length-2]+"/"+arr[arr.length-1];
		return img_name;
	}
}
