/*
 * Downloads one customer's parking data and writes it into local tables through DBAdapter.
 * Parking_sync_module is the full refresh: when online it downloads the parking images, runs the
 * clear calls on the parking tables, and then calls add_ParkingData. add_ParkingData fetches the
 * parking and parking-type list, then the live free-space list. Parking_live_data refreshes only
 * the live table. The shared dba field is replaced with a new adapter in each method, so every
 * open and close acts on whichever adapter was made last.
 */
package com.zalvanor.parsing;

import android.content.Context;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Util;
import com.zalvanor.webservice.Webservice;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParkingData {
	boolean flag=false;
	Context context;
	String customerid;
	DBAdapter dba;
	public ParkingData(Context context,String customerid){
	this.context=context;
	this.customerid=customerid;
	// This adapter is never opened; add_ParkingData closes it when offline and replaces it before
	// its first open.
	dba=new DBAdapter(context);
	}
	/************** Get Data of Module: Parking *****************/
	public boolean add_ParkingData(){
		flag=Util.isInternetConnected(context);
		try {
			
			
			if(!flag){
				dba.close();
				return false;
			}
			String response = Webservice.Parking(customerid,"android");
		
			dba=new DBAdapter(context);
			
			dba.open();
			
			JSONObject jo=new JSONObject(response);
			String status=jo.getString("status");
			
			if(status.equals("success")){
				
				// The expected shape is data.data, an array whose entries each hold either a
				// tbl_module_parking object or a tbl_module_parking_type object.
				JSONObject jo1=(JSONObject)jo.get("data");
				
					JSONArray ja = (JSONArray)jo1.get("data");
					
					for(int i=0;i<ja.length();i++)
					{	
						JSONObject jo2=(JSONObject)ja.get(i);
						
						//parse parking module
						if(jo2.has("tbl_module_parking"))
						{
							// A value under this key that is not a JSON object is skipped
							// silently.
							if((jo2.get("tbl_module_parking") instanceof JSONObject) && (jo2.length()!=0))
							{
							
							JSONObject jo3=(JSONObject)jo2.get("tbl_module_parking");
							
							dba.insertParking(jo3.getString("module_parking_id"),jo3.getString("customer_id"),jo3.getString("module_parking_source_id"),jo3.getString("source_reference_id"),
									jo3.getString("total_capacity"),jo3.getString("latitude"),jo3.getString("longitude"),jo3.getString("status"),jo3.getString("order"),
									jo3.getString("last_updated_by"),jo3.getString("last_updated_at"),jo3.getString("created_by"),
									jo3.getString("created_at"));
							
							// A missing detail or mapping array throws, which skips the remaining
							// entries and the live-data fetch, and the method returns false.
							JSONArray jarr=(JSONArray) jo2.get("tbl_module_parking_detail");
							
							for(int j=0;j<jarr.length();j++){
								JSONObject jo4=(JSONObject)jarr.get(j);
								
								//parse image name
								String img_url=jo4.getString("icon");
								String img_name="";
								// Only the last two path segments of the icon URL are kept, under
								// "parking/". For example, "a/b/c.png" splits into three parts, 3
								// > 2, so it becomes "parking/b/c.png". A URL with two or fewer
								// segments gives an empty image name.
								String arr[]=img_url.split("/");
								if(arr.length>2)
									img_name="parking/"+arr[arr.length-2]+"/"+arr[arr.length-1];
								
								dba.insertParkingDetails(jo4.getString("module_parking_detail_id"),jo4.getString("module_parking_id"),jo4.getString("language_id"),jo4.getString("name"),jo4.getString("address"),img_name,jo4.getString("last_updated_by"),jo4.getString("last_updated_at"),jo4.getString("created_by"),jo4.getString("created_at"));
								
							}
							
							// Mapping rows link this parking id to parking type ids.
							JSONArray jarr1=(JSONArray) jo2.get("tbl_module_parking_type_mapping");
							
							for(int j=0;j<jarr1.length();j++){
								JSONObject jo5=(JSONObject)jarr1.get(j);
								dba.insertParkingMappingType(jo5.getString("module_parking_type_mapping_id"),jo5.getString("module_parking_id"),jo5.getString("module_parking_type_id"));
								}
							}
							}else if(jo2.has("tbl_module_parking_type")){
								if((jo2.get("tbl_module_parking_type") instanceof JSONObject) && (jo2.length()!=0))
								{
								
								JSONObject jo3=(JSONObject)jo2.get("tbl_module_parking_type");
								
								dba.insertParkingTypes(jo3.getString("module_parking_type_id"),jo3.getString("customer_id"),jo3.getString("order"),jo3.getString("status"),jo3.getString("last_updated_by"),jo3.getString("last_updated_at"),jo3.getString("created_by"),
										jo3.getString("created_at"));
								
								JSONArray jarr=(JSONArray) jo2.get("tbl_module_parking_type_detail");
								
								for(int j=0;j<jarr.length();j++){
									
									JSONObject jo4=(JSONObject)jarr.get(j);
									//parse image name
									String img_url=jo4.getString("icon");
									String img_name="";
									String arr[]=img_url.split("/");
									// Here the threshold is 3, not 2. "a/b/c.png" gives an empty
									// name, while "a/b/c/d.png" becomes "parking/c/d.png".
									if(arr.length>3)
										img_name="parking/"+arr[arr.length-2]+"/"+arr[arr.length-1];
									
									dba.insertParkingTypesDetails(jo4.getString("module_parking_type_detail_id"),jo4.getString("module_parking_type_id"),jo4.getString("language_id"),jo4.getString("title"),img_name,jo4.getString("last_updated_by"),jo4.getString("last_updated_at"),jo4.getString("created_by"),
											jo4.getString("created_at"));
								}
								}
							}
						}
				}
			
			// The live-data request below runs even when the first response's status was not
			// success.
			dba.close();
			//get parking live details
			String response2 = Webservice.Parking_live_data(customerid,"android");
			
			JSONObject jo2=new JSONObject(response2);
			String status2=jo2.getString("status");
		
			if(status2.equals("success")){
				// The adapter is reopened only for a successful live response.
				dba.open();
				
				JSONObject jo3=(JSONObject)jo2.get("data");
				
				JSONArray ja2 = (JSONArray)jo3.get("data");
					
					
					for(int i=0;i<ja2.length();i++)
					{	
						JSONObject jo4=(JSONObject)ja2.get(i);
						
						JSONArray jarr=(JSONArray) jo4.get("tbl_module_parking_live_data");
						
						for(int j=0;j<jarr.length();j++){
							JSONObject jo5=(JSONObject)jarr.get(j);
							// Each live row stores its id, parking id, free space and timestamp,
							// with an empty string as the last argument.
							dba.insertParkingLiveDetails(jo5.getString("module_parking_live_data_id"),jo5.getString("module_parking_id"),jo5.getString("free_space"),jo5.getString("last_updated_at"),"");
							
						}
					}
				}
			
			dba.close();
		} catch (Exception e) {
			// On any failure in either request or in parsing, the adapter is closed and false is
			// returned.
			dba.close();
			e.printStackTrace();
			return false;
		}
		dba.close();
		return true;
	}
	/************** Clear Old Data of Module: Parking *****************/
	public boolean Parking_sync_module(){
		// Stays false when offline or when an exception occurs before add_ParkingData returns.
		boolean cnt=false;
		try {
			// When offline, nothing is downloaded or cleared, so the stored rows stay.
			if(!Util.isInternetConnected(context))
				return false;
			// The clear calls run before anything is fetched. If add_ParkingData then fails,
			// whatever they removed is not restored until a later sync succeeds.
			Util.downloadImages("parking", context);
			dba=new DBAdapter(context);
			dba.open();
			dba.clearrecord("tbl_Module_Parking_Type_Mapping");
			dba.clearrecord("tbl_Module_Parking_Live_Data");
			dba.ClearCustomerRecord("tbl_Module_Parking","ParkingID","tbl_Module_Parking_Details",customerid);
			dba.ClearCustomerRecord("tbl_Module_Parking_Types","TypeID","tbl_Module_Parking_Types_Details",customerid);
			dba.close();
			cnt=add_ParkingData();
			
			 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cnt;
	}
	
	/************** Get Data of Module: Parking live data only *****************/
	public void Parking_live_data(){
		try {
			
			// Clearing happens before the request, so a failed fetch leaves the live table as the
			// clear call left it.
			dba=new DBAdapter(context);
			dba.open();
			
			dba.clearrecord("tbl_Module_Parking_Live_Data");
			
			String response2 = Webservice.Parking_live_data(customerid,"android");
			
		
			
			JSONObject jo2=new JSONObject(response2);
			String status=jo2.getString("status");
			
			if(status.equals("success")){
				
				JSONObject jo3=(JSONObject)jo2.get("data");
				
				JSONArray ja2 = (JSONArray)jo3.get("data");
					
					
					for(int i=0;i<ja2.length();i++)
					{	
						JSONObject jo4=(JSONObject)ja2.get(i);
						
						JSONArray jarr=(JSONArray) jo4.get("tbl_module_parking_live_data");
						
						for(int j=0;j<jarr.length();j++){
							JSONObject jo5=(JSONObject)jarr.get(j);
							System.out.println("count value" + jo5.getString("free_space"));
							dba.insertParkingLiveDetails(jo5.getString("module_parking_live_data_id"),jo5.getString("module_parking_id"),jo5.getString("free_space"),jo5.getString("last_updated_at"),"");
							
						}
					}
				dba.close();
				}
			}
		
		 catch (Exception e) {
			e.printStackTrace();
		}
	}
}
