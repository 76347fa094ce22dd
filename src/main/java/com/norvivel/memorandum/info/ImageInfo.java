package com.norvivel.memorandum.info;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Picture edit class<br>
 * （該当项目：圖片ID、カメラ摄影画面）
 */
public class ImageInfo extends BasicInfo {
	/**
	 * Text
	 */
	private String text;

	/**
	 * Setting to text
	 * 
	 * @param text
	 *            输入的文字內容
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Text
	 * 
	 * @return Text
	 */
	public String getText() {
		return text;
	}

	/**
	 * ImagePath
	 */
	private String image;

	/**
	 * Setting image path
	 * 
	 * @param image
	 *            ImagePath
	 */
	public void setImageId(String image) {
		this.image = image;
	}

	/**
	 * Fetching image path
	 * 
	 * @return ImagePath
	 */
	public String getImage() {
		return image;
	}

	/**
	 * Bitmap
	 */
	private Bitmap bitmap;

	/**
	 * ExecutorService
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(1);

	/**
	 * Fetching image insame scale by Bitmap's image
	 * 
	 * @param imageview
	 *            要显示到的ImageView
	 * @param handler
	 *            图像处理线程
	 */
	public void setImageBitmap(final ImageView imageview, final Handler handler) {

		// A decoded bitmap is cached, so later calls skip the file read and decode.
		if (bitmap != null) {
			imageview.setImageBitmap(bitmap);
		} else {
			// Decoding runs off the calling thread on a single worker, so requests decode one at a
			// time.
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					try {
						if (!TextUtils.isEmpty(image)) {
							File file = new File(image);
							if (file.exists()) {
								Options option = new Options();
								// Scale from file size: a 1.8 MB file gives sqrt(36) = 6, so each
								// side is cut to about a sixth.
								option.inSampleSize = getInSampleSize(file.length());

								bitmap = BitmapFactory.decodeFile(image, option);
							}
						}
					} catch (Exception e) {
						bitmap = null;
					} finally {
						// The view is always updated on the handler's thread, even on failure, and
						// then shows null.
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageview.setImageBitmap(bitmap);
							}
						});
					}
				}
			});
		}
	}

	/**
	 * @param length
	 *            file length in bytes
	 * @return sample size that scales the file size down to about 0.05 MB
	 */
	private int getInSampleSize(long length) {
		// Files of 0.05 MB or less give a value of 0 or 1, which decodes at full size.
		return (int) Math.ceil(Math.sqrt((length / 1024f) / 1024f / 0.05f));
	}

	/**
	 * Bitmap检查、释放
	 */
	public void recycle() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}

		// After this call the executor is null, so a later setImageBitmap that needs a decode
		// fails.
		if (executorService != null) {
			executorService.shutdown();
			executorService = null;
		}
	}

	@Override
	public String get(int item, int itemType) {
		return null;
	}
}
