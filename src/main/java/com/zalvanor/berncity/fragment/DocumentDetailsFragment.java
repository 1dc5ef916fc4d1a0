/*
 * Shows one document's title, type and size from the local database and downloads its remote file
 * when the button is pressed. onCreateView fills the texts, keeps the remote path in
 * download_file_name and turns it into file_name_title through Document.fileName. onClick checks
 * the connection and starts DownloadFile. DownloadFile writes the file in the background, reports
 * percent progress to a dialog and opens the file once it has arrived. download_file_name and
 * file_name_title are the state shared between the view setup and the task.
 */
package com.zalvanor.berncity.fragment;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.berncity.Document;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.AlertMessages;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Details of one document that has no usable local copy yet. The download button fetches its
 * DocumentPath into the BERNcity folder on external storage and then opens the file the way
 * DocumentFragment opens a local copy.
 */
public class DocumentDetailsFragment extends BaseFragment implements
		View.OnClickListener {

	Button ib_back, btn_download;
	ImageView img;
	boolean showback;
	String Title, DocumentID;
	/**
	 * The remote path, set only when the document row exists. It stays null otherwise.
	 */
	String download_file_name;
	/**
	 * Starts as a single space and is replaced in onCreateView. It is the file name under the
	 * BERNcity folder.
	 */
	String file_name_title = " ";
	/**
	 * Created in onPreExecute and used by onProgressUpdate and onPostExecute. All three run on the
	 * UI thread.
	 */
	ProgressDialog mProgressDialog;
	AlertMessages messages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must hold showBack, DocumentID and title. The callers' comin is not read,
		// since this screen opens no further screen.
		showback = getArguments().getBoolean("showBack");
		DocumentID = getArguments().getString("DocumentID");
		Title = getArguments().getString("title");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.documentdetails, container, false);
		// Any exception in this block is only printed. The view is still returned, possibly
		// without data or listeners.
		try {
			img = (ImageView) view.findViewById(R.id.popup_h);
			img.setVisibility(View.INVISIBLE);
			((LinearLayout) view.findViewById(R.id.rel_music))
					.setBackgroundDrawable(Util.HeaderBackground());
			((LinearLayout) view.findViewById(R.id.lay_dd))
					.setBackgroundColor(Util.List_back_Colorcode());
			TextView title_main = (TextView) view.findViewById(R.id.txt_music);
			title_main.setText(Title);
			title_main.setTextColor(Util.HeaderFontColorcode());
			title_main.setTypeface(Util.font(getActivity(),
					Constant.HEADER_FONT_TYPE));
			title_main.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Float.parseFloat(Util.Header_font_size()));
			ib_back = (Button) view.findViewById(R.id.ib_back_music);
			ib_back.setOnClickListener(this);
			if (!showback) {
				ib_back.setVisibility(View.INVISIBLE);
			}
			// Used only by onClick to show the no-network alert.
			messages = new AlertMessages(getActivity());

			// These labels and values share the body font, size and colour. Every id must exist in
			// the documentdetails layout.
			int[] ids = { R.id.txt_title_t, R.id.txt_title, R.id.txt_type_t,
					R.id.txt_type, R.id.txt_size_t, R.id.txt_size };
			for (int i = 0; i < ids.length; i++) {
				TextView tv = (TextView) view.findViewById(ids[i]);
				tv.setTypeface(Util.font(getActivity(), Constant.FONT_TYPE));
				tv.setTextSize(Float.parseFloat(Constant.FONT_SIZE));
				tv.setTextColor(Util.FontColorcode());
			}

			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();
			// Columns of tbl_Document_Details: 1 title, 4 DocumentPath, 5 file type, 6 file size.
			Cursor c = dba.getDocumentDetails(DocumentID, Constant.LANGUAGE_ID);
			// The row is read without a move, so getDocumentDetails must return the cursor on its
			// first row.
			if (c.getCount() > 0) {
				((TextView) view.findViewById(R.id.txt_title)).setText(c
						.getString(1));
				((TextView) view.findViewById(R.id.txt_type)).setText(c
						.getString(5));
				((TextView) view.findViewById(R.id.txt_size)).setText(c
						.getString(6));
				// An empty type or size hides its row. A null value would throw here, and the
				// outer catch would skip the download button's setup.
				if (c.getString(5).equals("")) {
					view.findViewById(R.id.tr_txt_type).setVisibility(View.GONE);
				}
				if (c.getString(6).equals("")) {
					view.findViewById(R.id.tr_txt_size).setVisibility(View.GONE);
				}
				download_file_name = c.getString(4);
			}
			c.close();
			dba.close();

			// The last path segment with a known extension becomes the file name, as in
			// DocumentFragment: "http://host/files/docs/plan.pdf" gives "plan.pdf".
			file_name_title = Document.fileName(download_file_name);

			// If anything above threw, this line is never reached and the download button stays
			// without a listener.
			btn_download = (Button) view.findViewById(R.id.btn_download_doc);
			btn_download.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == ib_back) {
			mActivity.popFragments();
		} else if (v == btn_download) {
			if (Util.isInternetConnected(getActivity())) {
				// The path is passed as the task's only parameter. A null path makes new URL throw
				// inside doInBackground, which ends in the failed toast.
				new DownloadFile().execute(download_file_name);
			} else {
				messages.showNetworkAlert();
			}
		}
	}

	/**
	 * Downloads the document into <external storage>/BERNcity/<file name> with a progress dialog,
	 * then opens it. A failed download leaves no file behind, so the document stays "not on the
	 * phone" for the list screens.
	 */
	class DownloadFile extends AsyncTask<String, Integer, File> {

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage(getString(R.string.downloading));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// The maximum of 100 matches the percent values that doInBackground publishes. The
			// dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			mProgressDialog.setMax(100);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected File doInBackground(String... params) {
			// The target is built before the try so that the catch can delete a partly written
			// file. An existing file of the same name is overwritten.
			File file = new File(Environment.getExternalStorageDirectory()
					.toString() + "/" + "BERNcity" + "/" + file_name_title);
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(params[0])
						.openConnection();
				conn.connect();
				// Any status other than 200 returns null before the file is opened, so nothing is
				// written or deleted.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				// getContentLength returns -1 when the server sends no length. The check below
				// then skips the progress updates and the bar stays at 0.
				int file_length = conn.getContentLength();
				// Creates the BERNcity folder if it does not yet exist. Its result is not checked,
				// so a failure surfaces when the file is opened.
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
						// Percent done in integer arithmetic. For example, 40960 bytes of 163840
						// gives 4096000 / 163840 = 25.
						publishProgress(total * 100 / file_length);
					}
				}
				out.close();
				in.close();
				conn.disconnect();
				return file;
			} catch (Exception e) {
				e.printStackTrace();
				// Removes whatever part of the file was written, so no partial copy is left
				// behind.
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
			// A zero-length file counts as a failure, so a successful but empty response is never
			// opened.
			if (file != null && file.length() != 0) {
				Toast.makeText(getActivity(), R.string.download_sucess,
						Toast.LENGTH_SHORT).show();
				// Document.openFile opens the file with the same handling DocumentFragment uses
				// for a local copy.
				Document.openFile(getActivity(), file);
			} else {
				Toast.makeText(getActivity(), R.string.download_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
