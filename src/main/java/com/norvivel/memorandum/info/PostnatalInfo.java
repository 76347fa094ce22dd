package com.norvivel.memorandum.info;

/**
 * 母子手帳 出生后 class
 */
public class PostnatalInfo extends BasicInfo {
	/**
	 * 診察日
	 */
	private String inspectionDate;

	/**
	 * Fetching to 診察日
	 * 
	 * @return 診察日
	 */
	public String getInspectionDate() {
		return inspectionDate;
	}

	/**
	 * Setting 診察日
	 * 
	 * @param inspectionDate
	 *            診察日
	 */
	public void setInspectionDate(String inspectionDate) {
		this.inspectionDate = inspectionDate;
	}

	/**
	 * 出生後日数
	 */
	private String postnatalDay;

	/**
	 * Fetching 出生後日数
	 * 
	 * @return 出生後日数
	 */
	public String getPostnatalDay() {
		return postnatalDay;
	}

	/**
	 * Setting 出生後日数
	 * 
	 * @param postnatalDay
	 *            出生後日数
	 */
	public void setPostnatalDay(String postnatalDay) {
		this.postnatalDay = postnatalDay;
	}

	/**
	 * 身長
	 */
	private String height;

	/**
	 * Fetching 身長
	 * 
	 * @return 身長
	 */
	public String getHeight() {
		return height;
	}

	/**
	 * Setting 身長
	 * 
	 * @param height
	 *            身長
	 */
	public void setHeight(String height) {
		// Null or empty input is ignored, so an earlier height cannot be cleared this way.
		if (height != null && height.length() > 0) {
			this.height = height;
		}
	}

	/**
	 * 体重
	 */
	private String weight;

	/**
	 * Fetching 体重
	 * 
	 * @return 体重
	 */
	public String getWeight() {
		return weight;
	}

	/**
	 * 体重
	 * 
	 * @param weight
	 *            体重
	 */
	public void setWeight(String weight) {
		// As with height, null or empty input leaves the current weight in place.
		if (weight != null && weight.length() > 0) {
			this.weight = weight;
		}
	}

	/**
	 * 胸囲
	 */
	private String bust;

	/**
	 * 胸囲Fetching
	 * 
	 * @return 胸囲
	 */
	public String getBust() {
		return bust;
	}

	/**
	 * Setting 胸囲
	 * 
	 * @param bust
	 *            胸囲
	 */
	public void setBust(String bust) {
		this.bust = bust;
	}

	/**
	 * 頭围
	 */
	private String headSize;

	/**
	 * Fetching 頭围
	 * 
	 * @return 頭围
	 */
	public String getHeadSize() {
		return headSize;
	}

	/**
	 * Setting 頭围
	 * 
	 * @param headSize
	 *            頭围
	 */
	public void setHeadSize(String headSize) {
		this.headSize = headSize;
	}

	/**
	 * 其他
	 */
	private String others;

	/**
	 * Fetching 其他
	 * 
	 * @return 其他
	 */
	public String getOthers() {
		return others;
	}

	/**
	 * Setting 其他
	 * 
	 * @param others
	 *            其他
	 */
	public void setOthers(String others) {
		this.others = others;
	}

	/**
	 * 病院
	 */
	private String isHospital;

	/**
	 * Fetching 病院
	 * 
	 * @return 病院
	 */
	public String getIsHospital() {
		return isHospital;
	}

	/**
	 * Setting 病院
	 * 
	 * @param isHospital
	 *            病院
	 */
	public void setIsHospital(String isHospital) {
		this.isHospital = isHospital;
	}

	/**
	 * 母子手帳 出生后 class的构造器
	 */
	public PostnatalInfo() {
		// Every field but isHospital starts as "", so get can call equals on them without a null
		// check.
		inspectionDate = "";
		postnatalDay = "";
		height = "";
		weight = "";
		bust = "";
		headSize = "";
		others = "";
	}

	/**
	 * Fetching item content
	 * 
	 * @param item
	 *            item index
	 * @param itemType
	 *            menu index
	 */
	@Override
	public String get(int item, int itemType) {
		String result = "";
		// itemType 0 picks the 病院 layout; 1 and 2 share the 家庭 layout; other values return "".
		switch (itemType) {
		// 病院
		case 0:
			switch (item) {
			case 0:
				if (inspectionDate.equals("")) {
					result = inspectionDate;
				} else {
					// inspectionDate is expected as "yyyy-mm-dd"; "2014-10-27" shows as "10/27". A
					// non-empty value without two dashes throws ArrayIndexOutOfBoundsException.
					result = inspectionDate.split("-")[1] + "/" + inspectionDate.split("-")[2];
				}
				break;
			case 1:
				result = postnatalDay;
				break;
			case 2:
				result = height;
				break;
			case 3:
				result = weight;
				break;
			// Item 5 joins the date and others with "|", e.g. "10/27|text", or "|text" when there
			// is no date.
			case 5:
				if (inspectionDate.equals("")) {
					result = inspectionDate + "|" + others;
				} else {
					result = inspectionDate.split("-")[1] + "/" + inspectionDate.split("-")[2] + "|" + others;
				}
				break;
			default:
				result = "";
				break;
			}
			break;
		// 家庭
		case 1:
		case 2:
			switch (item) {
			case 0:
				if (inspectionDate.equals("")) {
					result = inspectionDate;
				} else {
					result = inspectionDate.split("-")[1] + "/" + inspectionDate.split("-")[2];
				}
				break;
			case 1:
				result = postnatalDay;
				break;
			case 2:
				result = height;
				break;
			case 3:
				result = weight;
				break;
			case 4:
				result = bust;
				break;
			case 5:
				result = headSize;
				break;
			// Item 6 has no field here and returns "".
			case 7:
				if (inspectionDate.equals("")) {
					result = inspectionDate + "|" + others;
				} else {
					result = inspectionDate.split("-")[1] + "/" + inspectionDate.split("-")[2] + "|" + others;
				}
				break;
			default:
				result = "";
				break;
			}
			break;
		default:
			result = "";
			break;
		}

		return result;
	}
}
