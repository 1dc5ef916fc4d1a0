/*
 * Asks the web service for the customer's resolution list and walks its nested data array,
 * printing each tbl_resolution entry's id and size; no database is involved.
 */
package com.zalvanor.parsing;

import android.content.Context;

import com.zalvanor.utility.Util;
import com.zalvanor.webservice.Webservice;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResolutonData {
	boolean flag=false;
	Context context;
	String customerid;
	public ResolutonData(Context context,String customerid){
	this.context=context;
	this.customerid=customerid;
	}
	/************** Get the resolutions the server has images for *****************/
	// Nothing reads them back: the resolution id the app asks for is worked out from the screen
	// density (RefreshData.CalResolutionID). The list is only fetched and logged.
	public boolean add_resolution(){
		flag=Util.isInternetConnected(context);
		try {
			// When offline, returns false before any fetch.
			if(!flag){
				return false;
			}
			String response = Webservice.Resolution(customerid);
			
			JSONObject jo=new JSONObject(response);
			String status=jo.getString("status");
			
			// A status other than "success" prints nothing.
			if(status.equals("success")){
				
				JSONObject jo1=(JSONObject)jo.get("data");
				
				JSONArray ja = (JSONArray)jo1.get("data");
				
				for(int i=0;i<ja.length();i++)
				{
					JSONObject jo2=(JSONObject)ja.get(i);
					// Each element must hold tbl_resolution; a missing key throws and stops the
					// remaining elements from being printed.
					JSONObject jo3=(JSONObject)jo2.get("tbl_resolution");
					System.out.println("resolution: "+jo3.getString("resolution_id")+" "+jo3.getString("width")+"x"+jo3.getString("height"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after a caught exception too, so false comes only from the offline check.
		return true;
	}
}
