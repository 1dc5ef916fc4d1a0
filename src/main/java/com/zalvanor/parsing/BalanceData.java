/*
 * Fetches the balance for a power number and code from the web service and stores it through
 * DBAdapter. add_Balance inserts a new balance row and Update_Balance updates the current one.
 * Each method works only when Util.isInternetConnected reports a connection, and returns false on
 * any exception. When offline, both skip all work and return true.
 */
package com.zalvanor.parsing;

import android.content.Context;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Util;
import com.zalvanor.webservice.Webservice;

import org.json.JSONObject;

public class BalanceData {
	DBAdapter dba;
	boolean flag=false;
	Context context;
	public BalanceData(Context context){
	this.context=context;
	}
	/************** Get AddBalance Data of Module: Add Balance *****************/
	public boolean  add_Balance(String Power_no,String code){
		try {
			
			flag=Util.isInternetConnected(context);
			if(flag){
			String response = Webservice.Balance(code,Power_no);
			DBAdapter dba=new DBAdapter(context);
			JSONObject jo1=new JSONObject(response);
			String status=jo1.getString("status");
			if(status.equals("success"))
			{
				JSONObject json2 = new JSONObject(response);
				JSONObject json_data=json2.getJSONObject("data");
				
				// Returns false only when value and updated_at are both empty strings; an empty
				// value with a non-empty date is still inserted.
				if(json_data.getString("value").equalsIgnoreCase("") && json_data.getString("updated_at").equalsIgnoreCase("") && json_data.getString("value").length()==0)
					{
						return false;
					}
				dba.open();
				dba.insertBalance(Power_no,code, json_data.getString("value"),"",json_data.getString("updated_at"),"");
				dba.close();
			}
			else
				{
					// A non-success status is only logged, and the method still returns true.
					System.out.println("balance response status is fail::::");
				}
			}
			
		}  catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Reached when offline, when the status is not success, or after a successful insert.
		return true;
	}
	/************** Get updated AddBalance Data of Module: Add Balance *****************/
	public boolean  Update_Balance(String Power_no,String code){
		
		try {
			flag=Util.isInternetConnected(context);
			if(flag){
			String response = Webservice.Balance(code,Power_no);
			DBAdapter dba=new DBAdapter(context);
			JSONObject jo1=new JSONObject(response);
			String status=jo1.getString("status");
			if(status.equals("success"))
			{
			dba.open();
			
			JSONObject json2 = new JSONObject(response);
			JSONObject json_data=json2.getJSONObject("data");
			
				// The update runs only when the server sent a non-empty value; otherwise nothing
				// is written, yet the method still returns true.
				if(!json_data.getString("value").equalsIgnoreCase("") &&  json_data.getString("value").length()!=0)
				{
					dba.updateCurrentBalance(Power_no,json_data.getString("value"),json_data.getString("updated_at"));
					dba.close();
				}
				dba.close();
			}
			else{
				// Unlike add_Balance, a non-success status here returns false.
				return false;
			}
			}
		} catch (Exception e) {
			// Any exception, including a failed fetch or a missing key, is logged and the method
			// returns false.
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
