/*
 * Fetches the customer's events module and stores categories, types, event dates, locations and
 * mappings in local tables through DBAdapter. Events_sync_module downloads the "events" images,
 * empties the seven events tables and then calls add_Events. For each event, add_Events crosses
 * its date records with its language details to build detail rows, and each row carries the place
 * of its record. It then stores every location and the category and type mappings. img_name turns
 * thumb, logo and icon URLs into names under "events/".
 */
package com.zalvanor.parsing;

import android.content.Context;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Util;
import com.zalvanor.webservice.Webservice;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventsData {
	boolean flag=false;
	Context context;
	String customerid;
	DBAdapter dba;
	public EventsData(Context context,String customerid){
	this.context=context;
	this.customerid=customerid;
	dba=new DBAdapter(context);
	}
	/************** Get Data of Module: Events *****************/
	public boolean add_Events(){
		flag=Util.isInternetConnected(context);
		try {
			// When offline, returns false before any fetch or database write.
			if(!flag){
				dba.close();
				return false;
			}
			// Fetched before the database is opened; any exception from here on closes the adapter
			// and returns false.
			String response = Webservice.Events(customerid,"android");
			
			dba=new DBAdapter(context);
			dba.open();
			
			JSONObject jo=new JSONObject(response);
			String status=jo.getString("status");
			
			// Other statuses insert nothing and still return true.
			if(status.equals("success")){
				
				JSONObject jo1=(JSONObject)jo.get("data");
				
				JSONArray ja = (JSONArray)jo1.get("data");
				
				// The first matching key decides the branch and entries without a known key are
				// skipped. A missing field throws and aborts the rest of the parse, keeping
				// earlier rows.
				for(int i=0;i<ja.length();i++)
				{
					JSONObject jo2=(JSONObject)ja.get(i);
					
					//parse events category
					if(jo2.has("tbl_module_events_category"))
					{
						JSONObject jo3=(JSONObject)jo2.get("tbl_module_events_category");
						
						dba.insertEventsCategory(jo3.getString("module_events_category_id"),jo3.getString("parent_id"),jo3.getString("order"),img_name(jo3.getString("icon")));
						
						JSONArray jarr=(JSONArray)jo2.get("tbl_module_events_category_detail");
						for(int j=0;j<jarr.length();j++){
							JSONObject jo4=(JSONObject)jarr.get(j);
							dba.insertEventsCategoryDetails(jo4.getString("module_events_category_id"),jo4.getString("language_id"),jo4.getString("title"));
						}
					}
					//parse event: one details row per date record and language
					else if(jo2.has("tbl_module_events"))
					{
						JSONObject jo3=(JSONObject)jo2.get("tbl_module_events");
						
						// All three arrays must exist, even if empty, because get throws on a
						// missing key and ends the whole parse.
						JSONArray jarr=(JSONArray)jo2.get("tbl_module_events_detail");
						JSONArray jarr_record=(JSONArray)jo2.get("tbl_module_events_record");
						JSONArray jarr_location=(JSONArray)jo2.get("tbl_module_events_location");
						
						// Rows are records times languages: an event with 2 dates and 3 detail
						// languages gets 6 insertEventsDetails calls, each tagged with its record
						// id and that record's dates.
						for(int k=0;k<jarr_record.length();k++){
							JSONObject jo5=(JSONObject)jarr_record.get(k);
							
							// The record's first location gives the place shown with its dates.
							String location="",address="",city="";
							// Each record scans the whole location list. If no location has its
							// record id, location, address and city stay empty strings for every
							// row of that record.
							for(int l=0;l<jarr_location.length();l++){
								JSONObject jo6=(JSONObject)jarr_location.get(l);
								if(jo6.getString("module_events_record_id").equals(jo5.getString("module_events_record_id"))){
									location=jo6.getString("location");
									address=jo6.getString("address");
									city=jo6.getString("city");
									break;
								}
							}
							
							// Thumb, logo and order come from the event object, so they are the
							// same on every row of the event; title, description and contact
							// fields vary by language.
							for(int j=0;j<jarr.length();j++){
								JSONObject jo4=(JSONObject)jarr.get(j);
								dba.insertEventsDetails(jo5.getString("module_events_record_id"),jo3.getString("module_events_id"),jo4.getString("language_id"),
										jo5.getString("start_date"),jo5.getString("end_date"),jo4.getString("title"),jo4.getString("description"),
										img_name(jo3.getString("thumb")),img_name(jo3.getString("logo")),jo4.getString("notes"),location,address,city,
										jo4.getString("phone"),jo4.getString("email"),jo4.getString("code"),jo4.getString("information"),
										jo4.getString("website"),jo3.getString("order"),jo5.getString("event_date"));
							}
						}
						
						// All locations are stored, not only the first one per record. Each is
						// keyed by its own id, its record id and the event id.
						for(int l=0;l<jarr_location.length();l++){
							JSONObject jo6=(JSONObject)jarr_location.get(l);
							dba.insertEventsLocation(jo6.getString("module_events_location_id"),jo6.getString("module_events_record_id"),jo3.getString("module_events_id"),
									jo6.getString("address"),jo6.getString("city"),jo6.getString("zip"),jo6.getString("location"),
									jo6.getString("latitude"),jo6.getString("longitude"));
						}
						
						// One row per event-category pair, then one per event-type pair below; an
						// event in two categories gives two rows.
						JSONArray jarr1=(JSONArray)jo2.get("tbl_module_events_category_mapping");
						for(int j=0;j<jarr1.length();j++){
							JSONObject jo7=(JSONObject)jarr1.get(j);
							dba.insertEventsCategoryMapping(jo7.getString("module_events_id"),jo7.getString("module_events_category_id"));
						}
						
						JSONArray jarr2=(JSONArray)jo2.get("tbl_module_events_type_mapping");
						for(int j=0;j<jarr2.length();j++){
							JSONObject jo7=(JSONObject)jarr2.get(j);
							dba.insertEventsTypeMapping(jo7.getString("module_events_id"),jo7.getString("module_events_type_id"));
						}
					}
					//parse events type
					else if(jo2.has("tbl_module_events_type"))
					{
						// Only the type's detail rows are read; the tbl_module_events_type object
						// just selects this branch.
						JSONArray jarr=(JSONArray)jo2.get("tbl_module_events_type_detail");
						for(int j=0;j<jarr.length();j++){
							JSONObject jo4=(JSONObject)jarr.get(j);
							dba.insertEventsTypesDetails(jo4.getString("module_events_type_id"),jo4.getString("language_id"),jo4.getString("title"),img_name(jo4.getString("icon")));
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
	/************** Clear Old Data of Module: Events *****************/
	public boolean Events_sync_module(){
		boolean cnt=false;
		try {
			if(!Util.isInternetConnected(context))
				return false;
			// Runs before clearing; if it throws, the old rows stay and the method returns false.
			Util.downloadImages("events", context);
			dba=new DBAdapter(context);
			dba.open();
			// Emptied before the fetch, so a failed add_Events leaves all seven tables empty until
			// a later sync succeeds.
			dba.clearrecord("tbl_Events_Category");
			dba.clearrecord("tbl_Events_Category_Details");
			dba.clearrecord("tbl_Events_Category_Mapping");
			dba.clearrecord("tbl_Events_Details");
			dba.clearrecord("tbl_Events_Location");
			dba.clearrecord("tbl_Events_Type_Mapping");
			dba.clearrecord("tbl_Events_Types_Details");
			dba.close();
			cnt=add_Events();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cnt;
	}
	
	// The image keeps the last two segments of its path, e.g. ".../events/1/logo.png" gives
	// "events/1/logo.png". With two parts or fewer the name stays empty.
	String img_name(String img_url){
		String img_name="";
		String arr[]=img_url.split("/");
		if(arr.length>2)
			img_name="events/"+arr[arr.length-2]+"/"+arr[arr.length-1];
		return img_name;
	}
}
