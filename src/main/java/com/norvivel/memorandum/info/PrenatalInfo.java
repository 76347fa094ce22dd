package com.norvivel.memorandum.info;

/**
 * 母之手帐 出生前 class
 *
 */
public class PrenatalInfo extends BasicInfo {
	/**
	 * 診察日
	 */
	private String inspectionDate = "";

	/**
	 * Fetching 診察日
	 * 
	 * @return 診察日
	 */
	public String getInspectionDate() {
		return inspectionDate;
	}

	/**
	 * 診察日Setting
	 * 
	 * @param inspectionDate
	 *            診察日
	 */
	public void setInspectionDate(String inspectionDate) {
		this.inspectionDate = inspectionDate;
	}

	/**
	 * 妊娠週数
	 */
	private String gestationWeeks = "";

	/**
	 * Fetching 妊娠週数
	 * 
	 * @return 妊娠週数
	 */
	public String getGestationWeeks() {
		return gestationWeeks;
	}

	/**
	 * Setting 妊娠週数
	 * 
	 * @param gestationWeeks
	 *            妊娠週数
	 */
	public void setGestationWeeks(String gestationWeeks) {
		this.gestationWeeks = gestationWeeks;
	}

	/**
	 * 体重
	 */
	private String weight = "";

	/**
	 * Fetching 体重
	 * 
	 * @return 体重
	 */
	public String getWeight() {
		return weight;
	}

	/**
	 * 体重Setting
	 * 
	 * @param weight
	 *            体重
	 */
	public void setWeight(String weight) {
		// Null or empty input is ignored, so a stored weight cannot be cleared through this
		// setter.
		if (weight != null && weight.length() > 0) {
			this.weight = weight;
		}
	}

	/**
	 * 腹囲
	 */
	private String abdomenSize = "";

	/**
	 * Fetching 腹囲
	 * 
	 * @return 腹囲
	 */
	public String getAbdomenSize() {
		return abdomenSize;
	}

	/**
	 * Abdomen size setting
	 * 
	 * @param abdomenSize
	 *            腹囲
	 */
	public void setAbdomenSize(String abdomenSize) {
		// As with weight, null or empty input keeps the current abdomen size.
		if (abdomenSize != null && abdomenSize.length() > 0) {
			this.abdomenSize = abdomenSize;
		}
	}

	/**
	 * 子宫底長
	 */
	private String uterusLength = "";

	/**
	 * Fetching 子宫底長
	 * 
	 * @return 子宫底長
	 */
	public String getUterusLength() {
		return uterusLength;
	}

	/**
	 * 子宫底長の设定
	 * 
	 * @param uterusLength
	 *            子宫底長
	 */
	public void setUterusLength(String uterusLength) {
		this.uterusLength = uterusLength;
	}

	/**
	 * 最高血压
	 */
	private String maxBloodPressure = "";

	/**
	 * Fetching 最高血压
	 * 
	 * @return 最高血压
	 */
	public String getMaxBloodPressure() {
		return maxBloodPressure;
	}

	/**
	 * 最高血压the setting
	 * 
	 * @param maxBloodPressure
	 *            最高血压
	 */
	public void setMaxBloodPressure(String maxBloodPressure) {
		this.maxBloodPressure = maxBloodPressure;
	}

	/**
	 *  最低血压
	 */
	private String minBloodPressure = "";

	/**
	 * 最低血压Fetching
	 * 
	 * @return  最低血压
	 */
	public String getMinBloodPressure() {
		return minBloodPressure;
	}

	/**
	 *  最低血压the setting
	 * 
	 * @param minBloodPressure 最低血压
	 */
	public void setMinBloodPressure(String minBloodPressure) {
		this.minBloodPressure = minBloodPressure;
	}

	/**
	 * 浮肿
	 */
	private String edema = "";

	/**
	 * Fetching 浮肿
	 * 
	 * @return 浮肿
	 */
	public String getEdema() {
		return edema;
	}

	/**
	 * 浮肿设定
	 * 
	 * @param edema 浮肿
	 */
	public void setEdema(String edema) {
		this.edema = edema;
	}

	/**
	 * 尿蛋白
	 */
	private String urinaryProtein = "";

	/**
	 * Fetching 尿蛋白
	 * 
	 * @return 尿蛋白
	 */
	public String getUrinaryProtein() {
		return urinaryProtein;
	}

	/**
	 * 尿蛋白的设定
	 * 
	 * @param urinaryProtein 尿蛋白
	 */
	public void setUrinaryProtein(String urinaryProtein) {
		this.urinaryProtein = urinaryProtein;
	}

	/**
	 * 尿糖
	 */
	private String urine = "";

	/**
	 * Fetching 尿糖
	 * 
	 * @return 尿糖
	 */
	public String getUrine() {
		return urine;
	}

	/**
	 * 尿糖的设定
	 * 
	 * @param urine 尿糖
	 */
	public void setUrine(String urine) {
		this.urine = urine;
	}

	/**
	 * 其它
	 */
	private String others = "";

	/**
	 * 　其它的　Fetching
	 * 
	 * @return  其它
	 */
	public String getOthers() {
		return others;
	}

	/**
	 * 其它的设置
	 * 
	 * @param others
	 *            其它
	 */
	public void setOthers(String others) {
		this.others = others;
	}

	/**
	 * 病院
	 */
	private String isHospital;

	/**
	 * 母子手帐　出生前class constructor
	 */
	public PrenatalInfo() {
		// isHospital alone is not set here and stays null until setIsHospital is called.
		inspectionDate = "";
		gestationWeeks = "";
		weight = "";
		abdomenSize = "";
		uterusLength = "";
		maxBloodPressure = "";
		minBloodPressure = "";
		edema = "";
		urinaryProtein = "";
		urine = "";
		others = "";
	}

	/**  
	 * Fetching 病院
	 * 
	 * @return isHospital 病院
	 */
	public String getIsHospital() {
		return isHospital;
	}

	/**
	 * 病院Setting
	 * 
	 * @param isHospital
	 *            病院
	 */
	public void setIsHospital(String isHospital) {
		this.isHospital = isHospital;
	}

	/**
	 * Fetching Item Content
	 * 
	 * @param item
	 *            index of fetching item
	 * @param itemType
	 *            索引
	 */
	@Override
	public String get(int item, int itemType) {
		String result = "";
		// itemType 0 is the shorter 病院 layout; 1 and 2 share the fuller 家庭 layout; any other value
		// gives "".
		switch (itemType) {
		// 病院
		case 0:
			switch (item) {
			case 0:
				// equals is safe from null only while the setter is not given null;
				// setInspectionDate stores any value as is.
				if (inspectionDate.equals("")) {
					result = inspectionDate;
				} else {
					// Expects "yyyy-mm-dd", e.g. "2014-10-27" becomes "10/27". A non-empty date
					// with fewer than two dashes throws ArrayIndexOutOfBoundsException.
					result = inspectionDate.split("-")[1] + "/" + inspectionDate.split("-")[2];
				}
				break;
			case 1:
				result = gestationWeeks;
				break;
			case 2:
				result = weight;
				break;
			case 3:
				result = abdomenSize;
				break;
			// Item 4 is skipped in this layout and returns "". Item 5 gives date and others joined
			// by "|".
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
				result = gestationWeeks;
				break;
			case 2:
				result = weight;
				break;
			case 3:
				result = abdomenSize;
				break;
			case 4:
				result = uterusLength;
				break;
			// Items 5 and 6 here are the blood pressures, so the same index means a different
			// field than in the 病院 layout.
			case 5:
				result = maxBloodPressure;
				break;
			case 6:
				result = minBloodPressure;
				break;
			case 7:
				result = edema;
				break;
			case 8:
				result = urinaryProtein;
				break;
			case 9:
				result = urine;
				break;
			// Item 10 has no field and returns "". Item 11 gives "mm/dd|others", or "|others" when
			// there is no date.
			case 11:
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
