/*
 * Downloads the customer's contact module as JSON and writes it into local tables through
 * DBAdapter. Contact_sync_module runs a full refresh. It checks connectivity, triggers the
 * "contact" image download, empties the six contact tables and then calls add_contact_synch.
 * add_contact_synch fetches and parses the reply, then inserts categories, contacts with their
 * category and type mappings, and contact types. img_name turns each server image URL into the
 * relative name stored with the rows. Both sync methods print any exception and report the outcome
 * as a boolean.
 */
package com.zalvanor.parsing;

import android.content.Context;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Util;
import com.zalvanor.webservice.Webservice;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactData {
	/**
	 * Holds the connectivity result last read by add_contact_synch; nothing else here reads it.
	 */
	boolean flag=false;
	Context context;
	String customerid;
	/**
	 * Shared by both sync methods; each one replaces it with a new adapter, opens it before
	 * writing and closes it when done.
	 */
	DBAdapter dba;
	public ContactData(Context context,String customerid){
	this.context=context;
	this.customerid=customerid;
	dba=new DBAdapter(context);
	}
	/************** Get Data of Module: Contact *****************/
	public boolean add_contact_synch(){
		flag=Util.isInternetConnected(context);
		try {
			// When offline, returns false before any fetch or database write.
			if(!flag){
				dba.close();
				return false;
			}
			// The reply is fetched before the database is opened, so a network or parse exception
			// lands in the catch and returns false with nothing inserted.
			String response = Webservice.Contact(customerid,"android");
			
			dba=new DBAdapter(context);
			dba.open();
			
			JSONObject jo=new JSONObject(response);
			String status=jo.getString("status");
			
			// Any other status skips parsing, yet the method still returns true.
			if(status.equals("success")){
				
				JSONObject jo1=(JSONObject)jo.get("data");
				
				JSONArray ja = (JSONArray)jo1.get("data");
				
				// An entry is handled by the first key it has, in the order category, contact,
				// type; an entry with none of them is skipped. A missing field or wrong type
				// throws, which ends the whole parse with false and keeps the rows already
				// inserted.
				for(int i=0;i<ja.length();i++)
				{
					JSONObject jo2=(JSONObject)ja.get(i);
					
					//parse contact category
					if(jo2.has("tbl_module_contact_category"))
					{
						JSONObject jo3=(JSONObject)jo2.get("tbl_module_contact_category");
						
						dba.insertContactCategory(jo3.getString("module_contact_category_id"),jo3.getString("parent_id"),jo3.getString("order"),img_name(jo3.getString("icon")));
						
						JSONArray jarr=(JSONArray)jo2.get("tbl_module_contact_category_detail");
						for(int j=0;j<jarr.length();j++){
							JSONObject jo4=(JSONObject)jarr.get(j);
							dba.insertContactCategoryDetails(jo4.getString("module_contact_category_id"),jo4.getString("language_id"),jo4.getString("title"));
						}
					}
					//parse contact
					else if(jo2.has("tbl_module_contact"))
					{
						JSONObject jo3=(JSONObject)jo2.get("tbl_module_contact");
						
						// Position, order and logo belong to the contact; each language row carries them.
						JSONArray jarr=(JSONArray)jo2.get("tbl_module_contact_detail");
						// Each language row supplies its own contact id, so the id inside the
						// tbl_module_contact object is not read here.
						for(int j=0;j<jarr.length();j++){
							JSONObject jo4=(JSONObject)jarr.get(j);
							dba.insertContactDetails(jo4.getString("module_contact_detail_id"),jo4.getString("module_contact_id"),jo4.getString("language_id"),jo4.getString("title"),
									jo4.getString("address"),jo4.getString("zip"),jo4.getString("city"),jo4.getString("phone"),jo4.getString("mobile"),jo4.getString("fax"),
									jo4.getString("email"),jo4.getString("website"),jo3.getString("latitude"),jo3.getString("longitude"),jo4.getString("description"),
									jo4.getString("notes"),jo4.getString("code"),jo4.getString("information"),jo4.getString("timing"),jo3.getString("order"),
									img_name(jo3.getString("logo")));
						}
						
						// One mapping row per pair: a contact listed under two categories gives
						// two rows here.
						JSONArray jarr1=(JSONArray)jo2.get("tbl_module_contact_category_mapping");
						for(int j=0;j<jarr1.length();j++){
							JSONObject jo5=(JSONObject)jarr1.get(j);
							dba.insertContactCategoryMapping(jo5.getString("module_contact_id"),jo5.getString("module_contact_category_id"));
						}
						
						JSONArray jarr2=(JSONArray)jo2.get("tbl_module_contact_type_mapping");
						for(int j=0;j<jarr2.length();j++){
							JSONObject jo5=(JSONObject)jarr2.get(j);
							dba.insertContactTypeMapping(jo5.getString("module_contact_id"),jo5.getString("module_contact_type_id"));
						}
					}
					//parse contact type
					else if(jo2.has("tbl_module_contact_type"))
					{
						// The tbl_module_contact_type object only selects this branch; every
						// stored value, including the icon, comes from the per-language detail
						// rows.
						JSONArray jarr=(JSONArray)jo2.get("tbl_module_contact_type_detail");
						for(int j=0;j<jarr.length();j++){
							JSONObject jo4=(JSONObject)jarr.get(j);
							dba.insertContactTypesDetails(jo4.getString("module_contact_type_id"),jo4.getString("language_id"),jo4.getString("title"),img_name(jo4.getString("icon")));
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
	/************** Clear Old Data of Module: Contact *****************/
	public boolean Contact_sync_module(){
		// Stays false unless add_contact_synch runs to the end and returns true.
		boolean cnt=false;
		try {
			if(!Util.isInternetConnected(context))
				return false;
			// Runs before any table is cleared; if it throws, the catch leaves the old rows and
			// the method returns false.
			Util.downloadImages("contact", context);
			dba=new DBAdapter(context);
			dba.open();
			// The tables are emptied before the fetch, so if add_contact_synch then fails or finds
			// the network gone, the contact tables stay empty until a later sync succeeds.
			dba.clearrecord("tbl_Contact_Category");
			dba.clearrecord("tbl_Contact_Category_Details");
			dba.clearrecord("tbl_Contact_Category_Mapping");
			dba.clearrecord("tbl_Contact_Details");
			dba.clearrecord("tbl_Contact_Type_Mapping");
			dba.clearrecord("tbl_Contact_Types_Details");
			dba.close();
			cnt=add_contact_synch();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cnt;
	}
	
	// The image keeps the last two segments of its path, e.g. ".../contact/3/logo.png" gives
	// "contact/3/logo.png" (the name the module's zip unpacks to). With two parts or fewer, or no
	// image, the name stays empty.
	String img_name(String img_url){
		String img_name="";
		// String.split drops trailing empty parts, so "a/b/c/" splits into three parts and gives
		// "contact/b/c".
		String arr[]=img_url.split("/");
		if(arr.length>2)
			img_name="contact/"+arr[arr.length-2]+"/"+arr[arr.length-1];
		return img_name;
	}
}
