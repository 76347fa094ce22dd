/*
 * Gets an image, either from the camera or from a picker, and opens ImageEditInputActivity with
 * the image's file path. onClick starts the camera or an ACTION_GET_CONTENT picker for a result.
 * onActivityResult turns a returned URI into a path through a MediaStore DATA query. When no URI
 * comes back it writes the bitmap in the result's extras as a JPEG under PHOTO_DIR. Both branches
 * put the path in selectedImagePath before the edit screen starts, and any OK result with data for
 * either request code finishes this screen.
 */
package com.norvivel.memorandum.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvivel.memorandum.BasicLayout;
import com.norvivel.memorandum.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片选择模式切换Activity
 * <p>说明：
 * <li>系统
 * <li>摄像机
 */
public class ImageSelectModeActivity extends BasicLayout {
	/**
	 * The two codes are told apart but handled the same way in onActivityResult.
	 */
	private static final int REQUEST_CODE_CAMERA = 0;
	private static final int REQUEST_CODE_SYSTEM = 1;

	/**
	 * Resolved once, when the class loads, from the external storage root.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	public static final String KEY_IMAGE_PATH = "com.norvivel.memurandum.KEY_IMAGE_PATH";

	String selectedImagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout sLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.image_select_mode, null);
		sLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));

		basicMiddleNormalLayout.addView(sLayout);

		RelativeLayout mSelectImageCamera = (RelativeLayout) sLayout.findViewById(R.id.relative_select_image_mode_one);
		RelativeLayout mSelectImageSystem = (RelativeLayout) sLayout.findViewById(R.id.relative_select_image_mode_two);

		mSelectImageCamera.setOnClickListener(this);
		mSelectImageSystem.setOnClickListener(this);

		centerTopText.setText(R.string.register_growth_album);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.relative_select_image_mode_one) {
			try {
				// Without an output URI, camera apps commonly return only a small bitmap in the
				// "data" extra, which the no-URI branch saves.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, REQUEST_CODE_CAMERA);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.relative_select_image_mode_two) {
			try {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, REQUEST_CODE_SYSTEM);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or empty results leave this screen open.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == REQUEST_CODE_CAMERA || requestCode == REQUEST_CODE_SYSTEM) {

				Uri selectedImageUri = data.getData();
				if (selectedImageUri != null) {
					String[] projection = { MediaStore.MediaColumns.DATA };
					Cursor cursor = managedQuery(selectedImageUri, projection, null, null, null);
					if (cursor != null) {
						int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
						// Without the DATA column or a row there is no path.
						selectedImagePath = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
						cursor.close();
					} else {
						// With no cursor, e.g. for a plain file URI, the URI's own path is used.
						selectedImagePath = selectedImageUri.getPath();
					}
					// Like a camera photo that could not be saved, an image without a path opens no input screen.
					if (selectedImagePath != null) {
						Intent intent = new Intent(ImageSelectModeActivity.this, ImageEditInputActivity.class);
						intent.putExtra(KEY_IMAGE_PATH, selectedImagePath);
						startActivity(intent);
					}
				} else {
					Bitmap photo = (Bitmap) data.getExtras().getParcelable("data");

					// 保存成功
					if (saveMyBitmap(photo)) {
						Intent intent = new Intent(ImageSelectModeActivity.this, ImageEditInputActivity.class);
						intent.putExtra(KEY_IMAGE_PATH, selectedImagePath);
						startActivity(intent);
					}
				}
				// Runs whether or not the edit screen was started.
				finish();
			}
		}
	}

	/**
	 * 拍照功能, 明确储存路径
	 * 
	 * @param mBitmap 拍照得到的图片
	 * @return 保存成功返回true
	 */
	private boolean saveMyBitmap(Bitmap mBitmap) {
		// selectedImagePath is set before writing so the caller can pass it on. The result is
		// compress's return value; any exception, e.g. a missing PHOTO_DIR making createNewFile
		// fail, leaves it false. A failed close also returns false even after a good compress.
		// Quality 100 is the highest JPEG setting.
		FileOutputStream fOut = null;
		boolean flag = false;
		try {
			File file = new File(PHOTO_DIR, getImageFileName());
			selectedImagePath = file.getAbsolutePath();
			file.createNewFile();
			fOut = new FileOutputStream(file);
			flag = mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
					// 关闭失败视为保存失败
					return false;
				}
			}
		}
		return flag;
	}

	/**
	 * 拍照后，根据当前的年月日时分秒命名存储
	 * 
	 * @return 图片文件名
	 */
	private String getImageFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Gives names like IMG_yyyyMMdd_HHmmss.jpg; two photos in the same second get the same
		// name, and the stream then writes over the earlier file.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss'.jpg'");
		return dateFormat.format(date);
	}
}
