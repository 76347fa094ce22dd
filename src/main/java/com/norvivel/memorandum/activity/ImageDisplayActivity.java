/*
 * Shows one stored image entry with its date and text, and lets the user edit it, delete it or
 * share the image through an external client app. onCreate builds the views and wires both buttons
 * to this activity's onClick. Each onResume opens a DatabaseHelper and looks up the entry by the
 * time fields in the launching intent's extras. It decodes the image at reduced size and keeps the
 * file path and id for the later dialogs and the share message. onPause closes the helper again.
 * Sharing first checks that the external package is installed and that its content provider
 * reports the expected account type; if not installed, it offers to download and install the
 * package on a background thread.
 */
package com.norvivel.memorandum.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivel.memorandum.BasicLayout;
import com.norvivel.memorandum.MemorandumApplication;
import com.norvivel.memorandum.R;
import com.norvivel.memorandum.database.DatabaseHelper;
import com.norvivel.memorandum.info.ImageInfo;
import com.norvivel.memorandum.util.MemorandumTheme;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageDisplayActivity extends BasicLayout{
	/**
	 * Extra key under which the shown entry's id is passed to the edit activity.
	 */
	public static final String KEY_IMAGE_ID = "";
	ImageView image;
	TextView dateTextView;
	TextView textTextView;
	RelativeLayout confirm;
	RelativeLayout update;
	int iYear;
	int iMonth;
	int iDay;
	Bitmap sourceBitmap;
	Bitmap targetBitmap;
	DatabaseHelper databaseHelper;
	/**
	 * Id string of the displayed entry, set in onResume and read by the edit and delete dialogs;
	 * it stays null if no entry matched.
	 */
	String id;
	/**
	 * Subdirectory of external storage and file name used for the downloaded package.
	 */
	private String UPDATE_SAVEDIR = "download";
	private String UPDATE_SAVENAME = "Crowdroid.apk";
	/**
	 * Assigned on the download thread, then read again on that thread to build the installer
	 * intent.
	 */
	private File dir;
	private ProgressDialog mProgressDialog;
	/**
	 * Path of the displayed image file, handed to the external app as the message attachment.
	 */
	private String filePaht;
	
	LinearLayout layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated without a parent and then placed into the base layout's middle
		// area.
		LinearLayout imageDisplay = (LinearLayout) this.getLayoutInflater().inflate(R.layout.image_display, null);
		layout = (LinearLayout)imageDisplay.findViewById(R.id.image_display_layout);
		image = (ImageView)imageDisplay.findViewById(R.id.image_display_image);
		dateTextView = (TextView)imageDisplay.findViewById(R.id.image_display_date);
		textTextView = (TextView)imageDisplay.findViewById(R.id.image_display_text);
		confirm = (RelativeLayout)imageDisplay.findViewById(R.id.image_display_button);
		update = (RelativeLayout)imageDisplay.findViewById(R.id.image_update_button);
		// Both buttons share this activity as listener, so onClick tells them apart by identity.
		confirm.setOnClickListener(this);
		update.setOnClickListener(this);
		this.basicMiddleLayout.setPadding(0, 15, 0, 0);
		this.basicMiddleLayout.addView(imageDisplay);
		
		this.centerTopText.setText(R.string.browser_growth_images);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh helper is made on every resume because onPause closes the previous one.
		databaseHelper = new DatabaseHelper(this);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			// The six time fields are passed as strings, so a missing extra becomes "0"; only the
			// first matching row is shown, and an empty result leaves the views unchanged.
			ArrayList<ImageInfo> list = (ArrayList) databaseHelper.query("image", bundle.getInt("year") + "", bundle.getInt("month") + "", bundle.getInt("day") + "", bundle.getInt("hour") + "", bundle.getInt("minute") + "", bundle.getInt("second") + "");
			if(list.size() > 0){
				ImageInfo imageInfo = list.get(0);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 decodes every fourth pixel in each dimension, so a 2000x1600
				// photo loads as 500x400, one sixteenth of the memory.
				options.inSampleSize = 4;
				try {
					filePaht = imageInfo.getImage();
					sourceBitmap = BitmapFactory.decodeFile(imageInfo.getImage(),options);
				} catch (OutOfMemoryError e) {
					sourceBitmap = null;
				}
				image.setImageBitmap(sourceBitmap);
				dateTextView.setText(imageInfo.getFormatTimeString(getString(R.string.year), getString(R.string.month), getString(R.string.day)));
				textTextView.setText(imageInfo.getText());
				id = imageInfo.getIdString();
			}
		}
		// The theme is applied on every resume, so a theme changed elsewhere shows on return.
		initialViewsByTheme(MemorandumApplication.getMemorandumTheme());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the helper opened in onResume; delete later uses the helper again.
		if(databaseHelper.isOpen()){
			databaseHelper.close();
		}
	}
	
	/**
	 * Only PINK and ORANGE set a frame background; a null or any other theme leaves the layout's
	 * background as it was.
	 */
	private void initialViewsByTheme(MemorandumTheme theme){
		if(theme != null){
			switch (theme) {
			case PINK:
				layout.setBackgroundResource(R.drawable.frame_pink);
				break;
			case ORANGE:
				layout.setBackgroundResource(R.drawable.frame_orange);
				break;
			default:
				break;
			}
		}
		
	}

	public void onClick(View v) {
		if(v == confirm){
			openEditOrDeleteDialog();
		}else if(v == update){
			update();
		}else {
			// Clicks on views other than the two buttons go to the base layout's handler.
			super.onClick(v);
		}
	}
	
	private void update(){
		boolean isCrowdroidInstalled = true;
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which clears
			// the flag.
			getPackageManager().getPackageInfo("com.lanvimex.crowdroid", PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			isCrowdroidInstalled = false;
		}
		if(isCrowdroidInstalled){
			ContentResolver contentResolver = getContentResolver();
			String account_type = null;
			// A null resolver is handled the same way as an unmatched account: the user is
			// prompted to open the external app.
			if(contentResolver== null){
				openCrowdroidLoginPage();
			}else{
				// Crowdroid reports the service of its current account as the provider's type
				Uri uri = Uri.parse("content://com.lanvimex.crowdroid.service");
				try {
					// Any failure is only logged; account_type stays null and the comparison below
					// fails.
					account_type = contentResolver.getType(uri);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Calling equals on the literal handles a null type; any other value leads to the
				// login prompt.
				if("Sina".equals(account_type)){
					Intent sendMessageIntent = new Intent("com.lanvimex.crowdroid.openfunctions.messagesent");
					Bundle bundle = new Bundle(); 
					// The extras carry a flag, the message text and the image path recorded in
					// onResume.
					bundle.putBoolean("tamahiyo", true);
					bundle.putString("message", getString(R.string.update_msg));
					bundle.putString("file_path",filePaht);
					sendMessageIntent.putExtras(bundle);
					sendMessageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(sendMessageIntent);
				}else{
					openCrowdroidLoginPage();
				}
			}
			
		}else{
			openCrowdroidDownloadPage();
		}
	}

	private void openCrowdroidDownloadPage() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setMessage(R.string.not_installed_and_confirm_msg);
		// The install choice starts the download; exceptions are only logged, and the negative
		// button just dismisses.
		dlg.setPositiveButton(R.string.install_application,
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						try {
							installCrowdroid();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		dlg.setNegativeButton(R.string.back, null);
		dlg.show();
	}

	private void installCrowdroid() {
		String state = Environment.getExternalStorageState();
		// Downloading needs mounted external storage; otherwise a toast is shown and nothing
		// starts.
		if ((state.equals(Environment.MEDIA_MOUNTED))) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setTitle(this.getString(R.string.downloading));
			mProgressDialog.setMessage(this.getString(R.string.waiting));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The spinner is shown on the UI thread here and cancelled from the worker thread on
			// success or on IOException.
			mProgressDialog.show();
			Thread t = new Thread() {
				public void run() {
					HttpClient httpClient = new DefaultHttpClient();
					
					HttpGet request = new HttpGet("http://downloads.example/download/android/crowdroid/Crowdroid.apk");
					FileOutputStream fos = null;

					try {
						HttpResponse response = httpClient.execute(request);
						HttpEntity resEntity = response.getEntity();
						long dataLength = resEntity.getContentLength();
						InputStream is = resEntity.getContent();
						if (is != null) {
							// The target directory sits under the external storage root and is
							// created when missing.
							dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
									+ File.separator + UPDATE_SAVEDIR);
							if (!dir.exists()) {
								dir.mkdirs();
							}
							File file = new File(dir, UPDATE_SAVENAME);
							fos = new FileOutputStream(file);
							byte[] buffer = new byte[1024];
							int len = 0;
							long readLength = 0;

							// Copies the body in 1024-byte chunks until read returns -1.
							while ((len = is.read(buffer)) != -1) {
								fos.write(buffer, 0, len);
								readLength += len;
							}
						}
						fos.flush();
						mProgressDialog.cancel();
						// Opens the saved file with the package-archive MIME type so the system
						// installer handles it.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(
								Uri.fromFile(new File(dir, UPDATE_SAVENAME)),
								"application/vnd.android.package-archive");
						startActivity(intent);
					} catch (IOException e) {
						e.printStackTrace();
						mProgressDialog.cancel();
					} finally {
						// Runs on both paths: it releases the HTTP connections and closes the
						// output stream if it was opened.
						httpClient.getConnectionManager().shutdown();
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			};
			t.start();
		} else {
			Toast.makeText(this, this.getString(R.string.check_the_sdcard_is_installed),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	private void openCrowdroidLoginPage() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setMessage(R.string.current_server_is_not_sina_and_confirm_msg);
		dlg.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(
					DialogInterface dialog,
					int which) {
				try {
					// Explicitly starts the external app's splash activity as a launcher entry; a
					// launch failure is only logged.
					Intent startActivityIntent = new Intent(
							"android.intent.action.MAIN");
					startActivityIntent
							.addCategory("android.intent.category.LAUNCHER");
					ComponentName cn = new ComponentName(
							"com.lanvimex.crowdroid",
							"com.lanvimex.crowdroid.SplashActivity");
					startActivityIntent.setComponent(cn);
					startActivity(startActivityIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dlg.setNegativeButton(R.string.back, null);
		dlg.show();
	}
	
	private void openEditOrDeleteDialog(){
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setMessage(R.string.edit_or_delete_chose);
		dlg.setPositiveButton(R.string.edit, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// The id goes under KEY_IMAGE_ID, and finish removes this screen so it does not
				// remain behind the editor.
				Intent edit = new Intent(ImageDisplayActivity.this , ImageEditInputActivity.class);
				edit.putExtra(KEY_IMAGE_ID, id);
				edit.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(edit);
				finish();
			}
		});
		// Delete leads to a second confirmation dialog rather than deleting at once.
		dlg.setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				openDeleteConfirmDialog();
			}
		});
		dlg.show();
	}

	private void openDeleteConfirmDialog(){
		AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.delete)
			.setMessage(this.getString(R.string.confirm) + this.getString(R.string.delete))
			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					// Removes the row by id from the image table and closes the screen; cancel
					// only dismisses.
					databaseHelper.delete("image", id);
					finish();
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
				}
			});
		deleteDialog.show();
	}
}
