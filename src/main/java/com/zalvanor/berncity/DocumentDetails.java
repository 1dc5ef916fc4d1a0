/*
 * Shows the title, type and size of one document, read once in onCreate, and keeps its
 * DocumentPath for the download button. A press checks the network and then runs DownloadFile,
 * which streams the path into the BERNcity folder under the name Document.fileName gives. It
 * reports percent progress to a dialog it owns, and on success hands the file to
 * Document.openFile. Because Document.openLocalCopy looks up the same folder and name, the next
 * tap on this document in the list opens the stored copy directly.
 */
package com.zalvanor.berncity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.tabgroup.TabGroupActivity;
import com.zalvanor.utility.AlertMessages;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Details of one document that has no usable copy on the phone, inside a tab group. The download
 * button fetches its DocumentPath into the BERNcity folder on external storage and then opens it
 * as Document opens a stored copy. The activity twin of DocumentDetailsFragment; getParent() is
 * the tab group.
 */
public class DocumentDetails extends Activity implements View.OnClickListener {

	Button ib_back, btn_download;
	/**
	 * download_file_name holds the DocumentPath URL, not a bare file name, and stays "" when no
	 * details row exists.
	 */
	String DocumentID, download_file_name = "";
	/**
	 * Created in onPreExecute and used by the later task callbacks, all of which run on the main
	 * thread.
	 */
	ProgressDialog mProgressDialog;
	AlertMessages messages;

	/**
	 * The extras must hold DocumentID, title and showBack.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.documentdetails);
		Bundle b = getIntent().getExtras();
		boolean showback = b.getBoolean("showBack");
		DocumentID = b.getString("DocumentID");

		((ImageView) findViewById(R.id.popup_h)).setVisibility(View.INVISIBLE);
		((LinearLayout) findViewById(R.id.rel_music)).setBackgroundDrawable(Util.HeaderBackground());
		((LinearLayout) findViewById(R.id.lay_dd)).setBackgroundColor(Util.List_back_Colorcode());
		TextView title_main = (TextView) findViewById(R.id.txt_music);
		title_main.setText(b.getString("title"));
		title_main.setTextColor(Util.HeaderFontColorcode());
		title_main.setTypeface(Util.font(this, Constant.HEADER_FONT_TYPE));
		title_main.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));
		ib_back = (Button) findViewById(R.id.ib_back_music);
		ib_back.setOnClickListener(this);
		if (!showback) {
			ib_back.setVisibility(View.INVISIBLE);
		}
		messages = new AlertMessages(getParent());
		int[] ids = { R.id.txt_title_t, R.id.txt_title, R.id.txt_type_t, R.id.txt_type, R.id.txt_size_t, R.id.txt_size };
		for (int i = 0; i < ids.length; i++) {
			TextView tv = (TextView) findViewById(ids[i]);
			tv.setTypeface(Util.font(this, Constant.FONT_TYPE));
			tv.setTextSize(Float.parseFloat(Constant.FONT_SIZE));
			tv.setTextColor(Util.FontColorcode());
		}

		DBAdapter dba = new DBAdapter(getParent());
		dba.open();
		// Columns of tbl_Document_Details: 1 title, 4 DocumentPath, 5 file type, 6 file size.
		Cursor c = dba.getDocumentDetails(DocumentID, Constant.LANGUAGE_ID);
		if (c.getCount() > 0) {
			((TextView) findViewById(R.id.txt_title)).setText(c.getString(1));
			((TextView) findViewById(R.id.txt_type)).setText(c.getString(5));
			((TextView) findViewById(R.id.txt_size)).setText(c.getString(6));
			// The type and size rows are hidden when their columns are empty.
			if (c.getString(5).equals("")) {
				findViewById(R.id.tr_txt_type).setVisibility(View.GONE);
			}
			if (c.getString(6).equals("")) {
				findViewById(R.id.tr_txt_size).setVisibility(View.GONE);
			}
			download_file_name = c.getString(4);
		}
		c.close();
		dba.close();

		btn_download = (Button) findViewById(R.id.btn_download_doc);
		btn_download.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v == ib_back) {
			((TabGroupActivity) getParent()).onBackPressed();
		} else if (v == btn_download) {
			// Without a connection only the network alert is shown and no task is started.
			if (Util.isInternetConnected(getParent())) {
				// A new task per press, since an AsyncTask instance can be executed only once.
				new DownloadFile().execute(download_file_name);
			} else {
				messages.showNetworkAlert();
			}
		}
	}

	/**
	 * Downloads the document into <external storage>/BERNcity/<file name> with a progress dialog,
	 * then opens it. A failed download leaves no file behind.
	 */
	class DownloadFile extends AsyncTask<String, Integer, File> {

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
			// dismisses it. A maximum of 100 matches the percentages the task publishes.
			mProgressDialog = new ProgressDialog(getParent());
			mProgressDialog.setMessage(getString(R.string.downloading));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setMax(100);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected File doInBackground(String... params) {
			// The file name comes from the URL's path segments; an existing file of the same name
			// is overwritten.
			File file = new File(Environment.getExternalStorageDirectory().toString() + "/BERNcity/"
					+ Document.fileName(params[0]));
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
				// A status other than 200 returns before the file is opened, so an earlier copy is
				// left untouched.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				// The length is -1 when the server does not send one; then no progress is
				// published and the bar stays at 0.
				int file_length = conn.getContentLength();
				// Creates the BERNcity folder on first use.
				file.getParentFile().mkdirs();
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(file);
				byte buffer[] = new byte[8192];
				int total = 0;
				int bits;
				while ((bits = in.read(buffer)) != -1) {
					out.write(buffer, 0, bits);
					total += bits;
					if (file_length > 0) {
						// For example, 4096 bytes read out of 16384 publishes 4096 * 100 / 16384 =
						// 25.
						publishProgress(total * 100 / file_length);
					}
				}
				out.close();
				in.close();
				conn.disconnect();
				return file;
			} catch (Exception e) {
				e.printStackTrace();
				file.delete();
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mProgressDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(File file) {
			mProgressDialog.dismiss();
			// An empty file also counts as a failure; Document.openLocalCopy ignores zero-length
			// copies as well.
			if (file != null && file.length() != 0) {
				Toast.makeText(getParent(), R.string.download_sucess, Toast.LENGTH_SHORT).show();
				// Passed as the child, so a missing-viewer dialog appears on the tab group's
				// window.
				Document.openFile(DocumentDetails.this, file);
			} else {
				Toast.makeText(getParent(), R.string.download_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
