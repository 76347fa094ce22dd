package com.norvivel.memorandum.info;

/**
 * Memorandum class<br>
 * （该当项目：便签ID、备注、指定圖片Id、是否待办、［パソコンから入力 or カメラ摄影］画面）
 */
public class MemoInfo extends BasicInfo {
	/**
	 * Text
	 */
	private String text;

	/**
	 * Setting to text
	 * 
	 * @param text
	 *            输入的文字内容
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Fetching the text
	 * 
	 * @return Text
	 */
	public String getText() {
		return text;
	}

	/**
	 * ImageId
	 */
	private int imageId = -1;

	/**
	 * Setting ImageId
	 * 
	 * @param imageId
	 *            ImageId
	 */
	public void setImageId(String imageId) {
		// Non-numeric input is logged and the previous value, -1 at first, is kept.
		try {
			this.imageId = Integer.parseInt(imageId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetching ImageId
	 * 
	 * @return ImageId
	 */
	public int getImageId() {
		return this.imageId;
	}

	/**
	 * 待办事项
	 */
	private boolean isToDo;

	/**
	 * Setting待办事项
	 * 
	 * @param isToDo
	 *            待办事项
	 */
	public void setIsToDo(String isToDo) {
		try {
			// Boolean.valueOf never throws; any text other than "true" in any case gives false.
			this.isToDo = Boolean.valueOf(isToDo);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetching待办事项
	 * 
	 * @return 待办事项
	 */
	public boolean getIsToDo() {
		return this.isToDo;
	}

	/**
	 * Fetching item content
	 * 
	 * @param item
	 *            index of fetching item
	 * @param itemType
	 *            menu index
	 */
	@Override
	public String get(int item, int itemType) {
		return null;
	}
}
