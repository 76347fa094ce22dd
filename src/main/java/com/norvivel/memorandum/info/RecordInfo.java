/*
 * Plain data holder for one server notice, filled and read only through its getters and setters.
 * The type value decides whether the start and end times or the repeat time apply. No field is
 * parsed or checked here.
 */
package com.norvivel.memorandum.info;

/**
 * 服务器通知记录（类型、标题、内容、详细URL、期间或重复时刻、ID）
 */
public class RecordInfo {
	/**
	 * 0：期间内通知（开始、结束时刻），其他：按重复时刻通知
	 */
	private int type;
	private String title;
	private String text;
	private String detailUrl;
	/**
	 * The times are kept as the strings received; their format is not checked by this class.
	 */
	private String startTime;
	private String endTime;
	private String repeatTime;
	/**
	 * id stays 0 until setId is called.
	 */
	private int id;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRepeatTime() {
		return repeatTime;
	}

	public void setRepeatTime(String repeatTime) {
		this.repeatTime = repeatTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
