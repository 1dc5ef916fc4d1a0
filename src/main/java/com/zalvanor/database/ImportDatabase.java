package com.zalvanor.database;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImportDatabase {
String DBNAME; 
InputStream ips; 
	public ImportDatabase(InputStream ips){
		this.ips=ips;
	}
	public void copyDataBase(){
		try {
			OutputStream ops=new FileOutputStream("/data/data/com.zalvanor.berncity/databases/"+"database");
			byte[] buffer=new byte[1024];
			int length;
			// Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
			while ((length=ips.read(buffer))>0) {
				ops.write(buffer, 0, length); 
			}
			ips.close(); 
			ops.flush();
			ops.close(); 
		} catch (Exception e) {
			// A partly written file would pass the callers' exists() check and never be copied
			// again, so it goes; DBAdapter.open() then makes the file and its tables afresh.
			new File("/data/data/com.zalvanor.berncity/databases/"+"database").delete();
			e.printStackTrace();
		}
	}
}
