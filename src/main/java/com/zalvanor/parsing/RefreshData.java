/*
 * Checks whether the server has newer data than the local database. add_data sends the customer id
 * and a resolution id to GlobalSynch. It returns true at the first sign of change: a module with
 * no local row, a different order number, a published module whose sync date compares as changed,
 * or a configuration entry whose date differs from the stored configuration date. It returns false
 * when offline, on any exception, or when nothing differs. CalResolutionID chooses the resolution
 * id sent with the request.
 */
package com.zalvanor.parsing;

import android.content.Context;
import android.database.Cursor;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;
import com.zalvanor.webservice.Webservice;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefreshData {

	DBAdapter dba;
	String Config_date="";
	boolean flag=false;
	int count=1;
	Context context;
	String customerid;
	public RefreshData(Context context,String customerid){
		this.context=context;
		this.customerid=customerid;
		}
	/************** Check data in local DB *****************/
	public boolean add_data(){
		flag=Util.isInternetConnected(context);
		try {
			
			
			if(flag){
				// get all module id for which update data is available
				
			String response = Webservice.GlobalSynch(Constant.CUSTOMER_ID,CalResolutionID());
			
			// This local adapter shadows the dba field, which stays unused.
			DBAdapter dba=new DBAdapter(context);
			dba.open();
			
			JSONObject jo=new JSONObject(response);
			String status=jo.getString("status");
			
			if(status.equals("success")){
				
				JSONObject jo1=(JSONObject)jo.get("data");
				
				JSONArray ja = (JSONArray)jo1.get("customer_module");
				
				JSONArray ja3 = (JSONArray)jo1.get("tbl_customer_configuration");
				
				for(int i=0;i<ja.length();i++)
				{	
					JSONObject jo2=(JSONObject)ja.get(i);
						
					JSONObject jobj=(JSONObject)jo2.get("tbl_customer_module");
					
					String is_publish=jobj.getString("is_publish");
						
					Cursor c2=dba.getCustomerModuleOrder(jobj.getString("customer_module_id"));
					// A module with no local row yet is new on the server, which counts as an update.
					if(c2.getCount()==0)
					{
						dba.close();
						return true;
					}
					// The stored configuration date is read only inside this loop. With an empty
					// module array, Config_date stays "" and the configuration check below is
					// skipped.
					Cursor c23=dba.getCustomerConfigurationDate();
					Config_date=c23.getString(0);	
					
					System.out.println("OrderNumber: "+c2.getString(0));
					
					// Order numbers are compared as strings, so "1" and "01" count as different.
					if(!(c2.getString(0).equals(jobj.getString("order_number"))))
					{
						
						dba.close();
						return true; 
					}
					
					if(is_publish.equalsIgnoreCase("YES"))
					{
						
						Cursor c1=dba.getCustomerModuleDate(jobj.getString("customer_module_id"));
						
						System.out.println("ModuleID: "+jobj.getString("customer_module_id"));
						
						if(c1.getCount()>0){
							
							// A true result from comparing stored column 2 with the server's
							// sync_date_time counts as an update.
							if(Util.compareDateTime(c1.getString(2),jobj.getString("sync_date_time")))
							{
								dba.close();
								
								return true;
							}else
							{
								System.out.println("same date found");
							}
							
						}
					}
					}
				// The adapter is closed here because the configuration loop compares only
				// in-memory values.
				dba.close();
				for(int j=0;j<ja3.length();j++)
				{
					JSONObject jobj1=(JSONObject)ja3.get(j);
					
					System.out.println("configId:: "+jobj1.getString("customer_configuration_id"));
					System.out.println("sync date of tbl_config:: "+jobj1.getString("last_updated_at"));
					System.out.println("DB date of tbl_config:: "+Config_date);
					
					if(!(Config_date.equals("")))
					{
					if(Util.compareDateTime(Config_date,jobj1.getString("last_updated_at")))
					{
						System.out.println("diff date found for tbl_config.");
						return true;
						
					}
					}
				}
		
			}
			// Reached when the status is not success.
			dba.close();
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return false;
	}
	
	public String CalResolutionID() //Returns Resolution ID
	{
		// The id is "4" unless PHONE_DENSITY is exactly LOW, MEDIUM or HIGH, which give "8". Any
		// other density string keeps "4".
		String resolutionid= "4";
		if(Constant.PHONE_DENSITY.equals("LOW") || Constant.PHONE_DENSITY.equals("MEDIUM") || Constant.PHONE_DENSITY.equals("HIGH"))
		resolutionid = "8";
		
		return resolutionid;
	}
}
