/*
 * Builds the AlertDialog pickers for entering prenatal and postnatal measurements, inspection
 * dates, insert dates and a start/end month range. Each view builder inflates a layout, binds its
 * NumberPickers to fields, seeds them from defaults or from values the caller preset, and installs
 * listeners. The listeners copy every change into the public digit fields or the static iYear,
 * iMonth and iDay. On the positive button, setSettingData joins the digits into a string per item
 * type, enforces a minimum, stores it in PrenatalInfo or PostnatalInfo and notifies the caller's
 * Handler. Date choices pass through checkDateHandler, which rejects past or future dates, chains
 * the month-range dialogs and reopens a dialog when a check fails.
 */
package com.norvivel.memorandum.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivel.memorandum.IParameter;
import com.norvivel.memorandum.MemorandumApplication;
import com.norvivel.memorandum.R;
import com.norvivel.memorandum.activity.AppInitialSettingActivity;
import com.norvivel.memorandum.database.DatabaseHelper;
import com.norvivel.memorandum.info.BasicInfo;
import com.norvivel.memorandum.info.PostnatalInfo;
import com.norvivel.memorandum.info.PrenatalInfo;
import com.norvivel.memorandum.util.DateTimeFormat;
import com.norvivel.memorandum.util.NumberPicker;
import com.norvivel.memorandum.util.NumberPicker.OnChangedListener;

import java.util.Calendar;

/**
 * @ClassName : DataSettingDialog
 * @Description 数据设定画面的Dialog类
 *    
 */
public class DataSettingDialog {

    // 左侧的NumberPicker
    NumberPicker mPickerLeft;
    // 左侧附加的NumberPicker
    NumberPicker mPickerLeftExtra;
    // 中间的NumberPicker
    NumberPicker mPickerMiddle;
    // 右侧的NumberPicker
    NumberPicker mPickerRight;
    // 右侧附加的NumberPicker
    NumberPicker mPickerRightExtra;

    /**
     * Decimal-point label between the middle and right pickers; the date, month-range and blood
     * pressure views hide it because their digits carry no fraction.
     */
    public TextView viewPoint;

    // 记录ID
    int dataId;

    String strValue;

    /**
     * Static, so one selected date is shared by every DataSettingDialog instance: dateDialogView
     * and dateSelectDialogView seed it, picker listeners update it, and setSettingData,
     * checkDateHandler and the getters read it.
     */
    static int iYear;
    static int iMonth;
    static int iDay;

    /**
     * Year and month copied from iYear and iMonth when the start dialog's positive button is
     * pressed; CHECK_START_DATE and CHECK_END_DATE compare them with the current month and the end
     * month.
     */
    int startYear;
    int startMonth;

    /**
     * Copied from iYear and iMonth on the end dialog's positive button, just before CHECK_END_DATE
     * is sent.
     */
    int endYear;
    int endMonth;

    /**
     * Digits of the value being edited, in left-to-right picker order. The numeric view builders'
     * listeners write them on each change, and setSettingData joins them into the stored string.
     * With isUpdate true the builders show these fields as they are, so the caller must set them
     * first.
     */
    public int leftNumber = 0;
    public int middleNumber = 0;
    public int rightNumber = 0;
    public int leftExtraNumber = 0;
    public int rightExtraNumber = 0;

    // 接收发送信息的句柄
    private Handler mHandler;

    // Context
    private Context mContext;

    // 产后信息类
    private PostnatalInfo posInfo;

    // 产前信息类
    private PrenatalInfo preInfo;

    /**
     * Set only by the context-only and boolean constructors; the constructors taking an info
     * object leave it null.
     */
    private DatabaseHelper databaseHelper;

    // AlertDialog对象，点击按钮后关闭画面用
    AlertDialog mAlertDialog;

    // 获取当前时间
    Calendar cal = Calendar.getInstance();

    // 日期检查
    // 开始时间检查
    private final int CHECK_START_DATE = 1;
    // 结束时间检查
    private final int CHECK_END_DATE = 2;
    // 首次＝孕育期间添加起始事项检查
    private final int CHECK_INIT_DATE = 3;
    // 其他日期检查
    private final int CHECK_OTHERS_DATE = 4;

    // 初回＝孕育期间かどうか
    private boolean isAppIntialSettingInsertDate;

    /**
     * 构造函数
     * 
     * @param context
     */
    public DataSettingDialog(Context context) {

        // preInfo and posInfo stay null here, so this instance suits only dialogs that never touch
        // them, such as openInsertDateDialog and the start/end month dialogs.
        mContext = context;

        databaseHelper = MemorandumApplication.getDatabaseHelper();

    }

    /**
     * 构造函数
     * 
     * @param context
     * @param postnatalInfo
     */
    public DataSettingDialog(Context context, PostnatalInfo postnatalInfo) {

        // Only posInfo is set, so postnatal item types work with this instance; prenatal types and
        // the yin/yang buttons write preInfo and need the PrenatalInfo constructor.
        mContext = context;
        posInfo = postnatalInfo;
    }

    /**
     * 构造函数
     * 
     * @param context
     * @param prenatalInfo
     */
    public DataSettingDialog(Context context, PrenatalInfo prenatalInfo) {

        // Only preInfo is set, so prenatal item types and the yin/yang buttons work with this
        // instance; postnatal types need the PostnatalInfo constructor.
        mContext = context;
        preInfo = prenatalInfo;
    }

    /**
     * 构造函数
     * 
     * @param context
     * @param isAppIntialSettingInsertDate
     */
    public DataSettingDialog(Context context, boolean isAppIntialSettingInsertDate) {

        // The flag decides whether index 11 gets a title in openInsertDateDialog and whether
        // CHECK_INIT_DATE acts; when false, that check ends without notifying the Handler.
        mContext = context;
        databaseHelper = MemorandumApplication.getDatabaseHelper();
        this.isAppIntialSettingInsertDate = isAppIntialSettingInsertDate;
    }

    /**
     * 打开数据设定的Dialog
     * 
     * @param type：设置项种别
     * @param isNumPicker：是否要显示NumberPicker
     */
    @SuppressLint("InflateParams")
    public void openDataSettindDialog(final int type, boolean isNumPicker, boolean isUpdate) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        // Each case sets a custom title and a picker view. Paired constants such as
        // PRENATAL_WEIGHT and PRENATAL_WEIGHT_HOME share one builder, and a type not listed falls
        // to default, so the dialog is shown with neither title nor content. isUpdate goes through
        // to the builder so that preset digits replace the defaults.
        switch (type) {
        case IParameter.PRENATAL_WEIGHT:
        case IParameter.PRENATAL_WEIGHT_HOME:

            // 体重（産前）
            alertDialog.setCustomTitle(getDialogTitle(mContext.getString(R.string.weight)
                    + mContext.getString(R.string.setting)));

            // Weight and abdomen share the four-digit layout; its default digits 0,5,0,0 become
            // "050.0" in setSettingData.
            alertDialog.setView(weightAbdomenAndHeightDialogView(isUpdate));

            break;
        case IParameter.POSTNATAL_WEIGHT:
        case IParameter.POSTNATAL_WEIGHT_HOME:

            // 体重（産後）
            alertDialog.setCustomTitle(getDialogTitle(mContext.getString(R.string.weight)));

            // Postnatal weight uses a layout with two decimal digits, defaulting to 0,2,5,0, which
            // is stored as "02.50".
            alertDialog.setView(weightPostnatalDialogView(isUpdate));

            break;
        case IParameter.INSPECTION_DATE:
        case IParameter.INSPECTION_DATE_HOME:
        case IParameter.POSTNATAL_INSPECTION_DATE:
        case IParameter.POSTNATAL_INSPECTION_DATE_HOME:

            // 检查日
            alertDialog.setCustomTitle(getDialogTitle(mContext.getString(R.string.setting)
                    + mContext.getString(R.string.testing_day)));

            // The date view seeds iYear, iMonth and iDay; setSettingData reads those static fields
            // for dates, not the digit fields.
            alertDialog.setView(dateDialogView(isUpdate));

            break;
        case IParameter.ABDOMEN_SIZE:
        case IParameter.ABDOMEN_SIZE_HOME:

            // 腹围
            alertDialog.setCustomTitle(getDialogTitle(mContext.getString(R.string.abdominal_circumference)
                    + mContext.getString(R.string.setting)));

            alertDialog.setView(weightAbdomenAndHeightDialogView(isUpdate));

            break;
        case IParameter.UTERUS_LENGTH:

            // 子宫底高度
            alertDialog.setCustomTitle(getDialogTitle(mContext.getString(R.string.uterus_length)
                    + mContext.getString(R.string.setting)));

            // Defaults 1,0,0 give "10.0".
            alertDialog.setView(uterusLengthDialogView(isUpdate));

            break;
        case IParameter.MAX_BLOOD_PRESSURE:

            // 血压最大
            alertDialog.setCustomTitle(getDialogTitle(mContext.getString(R.string.blood_pressure_highest)));

            // isMax only picks the default digits: 1,0,0 ("100") for the highest value, 0,5,0
            // ("050") for the lowest.
            alertDialog.setView(bloodPressureDialogView(isUpdate, true));

            break;
        case IParameter.MIN_BLOOD_PRESSURE:

            // 血压最小
            alertDialog.setCustomTitle(getDialogTitle(mContext.getString(R.string.blood_pressure_lowest)));

            alertDialog.setView(bloodPressureDialogView(isUpdate, false));

            break;
        case IParameter.EDEMA:

            // 浮肿
            alertDialog.setCustomTitle(getDialogTitle(mContext.getString(R.string.edema)));

            // The three-button view stores the pressed button's text and closes the dialog itself,
            // so it needs no positive button; it dismisses mAlertDialog, which is assigned when
            // show() returns below.
            alertDialog.setView(yinAndYangDialogView(IParameter.EDEMA));

            break;
        case IParameter.URINARY_PROTEIN:

            // 尿蛋白
            alertDialog.setCustomTitle(getDialogTitle(mContext.getString(R.string.urinary_protein)));

            alertDialog.setView(yinAndYangDialogView(IParameter.URINARY_PROTEIN));

            break;
        case IParameter.URINE:

            // 尿糖
            alertDialog.setCustomTitle(getDialogTitle(mContext.getString(R.string.urine)));

            alertDialog.setView(yinAndYangDialogView(IParameter.URINE));

            break;
        case IParameter.HEIGHT:
        case IParameter.HEIGHT_HOME:

            // 身长
            alertDialog.setCustomTitle(getDialogTitle(mContext.getString(R.string.body_length)));

            // Height defaults to 0,4,5,0, giving "045.0".
            alertDialog.setView(heightDialogView(isUpdate));

            break;
        case IParameter.BUST:

            // 胸围
            alertDialog.setCustomTitle(getDialogTitle(mContext.getString(R.string.bust)));

            // Bust and head size share the three-digit view whose left digit starts at 1; the
            // default digits 3,0,0 give "30.0".
            alertDialog.setView(bustAndHeadDialogView(isUpdate));

            break;
        case IParameter.HEAD_SIZE:

            // 头围
            alertDialog.setCustomTitle(getDialogTitle(mContext.getString(R.string.head_circumference)));

            alertDialog.setView(bustAndHeadDialogView(isUpdate));

            break;
        default:
            break;
        }

        // When isNumPicker is false no buttons are added, so the dialog closes only through
        // controls inside its view, such as the yin/yang buttons, or by being cancelled.
        if (isNumPicker) {
            // 取消和确认按钮
            alertDialog.setPositiveButton(mContext.getString(R.string.setting),
                    new DialogInterface.OnClickListener() {
                        // The builder's buttons dismiss the dialog on their own, so this handler
                        // only stores the value and then notifies.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // 更新其他值
                            setSettingData(type);

                            // setSettingData runs first, so the receiver of message type finds the
                            // info object already updated. For a future inspection date the stored
                            // date is left as it was, but the message is still sent.
                            if (mHandler != null) {

                                mHandler.sendEmptyMessage(type);
                            }

                        }
                    });

            alertDialog.setNegativeButton(mContext.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling sends no message; the digit fields and static date fields
                            // keep whatever the pickers last set.
                            return;
                        }
                    });
        }

        // Dialog显示
        mAlertDialog = alertDialog.show();

    }

    /**
     * 输入值小于最小值时的提示
     * 
     * @param limit
     */
    private void showLessThanTheMinimumValueAlert(double limit) {
        // limit is passed as the format argument of the localized message, for example 10 for
        // prenatal weight or 0.1 for postnatal weight.
        String strMessage = String.format(mContext.getString(R.string.data_setting_message_limit), limit);
        Toast.makeText(mContext, strMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * setSettingData:更新其他项
     * 
     * @param settingItem 设置项
     */
    public void setSettingData(int settingItem) {

        // The int digit fields become their decimal text; for the numeric items the pickers keep
        // them within single digits, and the left extra digit within 0..1.
        String nLeftExtra = String.valueOf(leftExtraNumber);
        String nLeft = String.valueOf(leftNumber);
        String nMiddle = String.valueOf(middleNumber);
        String nRight = String.valueOf(rightNumber);
        String nRightExtra = String.valueOf(rightExtraNumber);

        String mDate;
        String nDate;
        // Each numeric case concatenates the digit texts, with a literal point where the item has
        // one, and stores the result. Most cases then check BasicInfo.getFloatNumber of the stored
        // string and replace anything under the item's minimum with that minimum, after a short
        // toast. Bust and head size have no minimum check.
        switch (settingItem) {
        case IParameter.PRENATAL_WEIGHT:
        case IParameter.PRENATAL_WEIGHT_HOME:

            // 产前体重
            preInfo.setWeight(nLeftExtra + nLeft + nMiddle + "." + nRight);
            // 检查体重设定数值
            if (BasicInfo.getFloatNumber(preInfo.getWeight()) < 10) {
                // Example: digits 0,0,9,5 give "009.5", which is under 10, so the toast shows and
                // the weight becomes "10.0" via String.valueOf(10.0).
                showLessThanTheMinimumValueAlert(10);
                preInfo.setWeight(String.valueOf(10.0));
            }

            break;
        case IParameter.POSTNATAL_WEIGHT:
        case IParameter.POSTNATAL_WEIGHT_HOME:

            // 产后体重
            posInfo.setWeight(nLeft + nMiddle + "." + nRight + nRightExtra);
            // 检查体重设定数值
            if (BasicInfo.getFloatNumber(posInfo.getWeight()) < 0.1) {
                // Example: digits 0,0,0,0 give "00.00", which is below 0.1, so the weight becomes
                // the literal "0.10", keeping two decimals, unlike the String.valueOf replacements
                // in the other cases.
                showLessThanTheMinimumValueAlert(0.1);
                posInfo.setWeight("0.10");
            }

            break;
        case IParameter.INSPECTION_DATE:
        case IParameter.INSPECTION_DATE_HOME:

            // 检查年月日（当前选择年月日）
            nDate = String.valueOf(iYear) + DateTimeFormat.format(iMonth) + DateTimeFormat.format(iDay);

            // 检查年月日（当前日）
            mDate = String.valueOf(cal.get(Calendar.YEAR))
                    + DateTimeFormat.format(cal.get(Calendar.MONTH) + 1)
                    + DateTimeFormat.format(cal.get(Calendar.DATE));

            // Today comes from cal, created once along with this object, so it is the construction
            // day, not the click day. Both strings are year followed by DateTimeFormat.format of
            // month and day, compared with String.compareTo; that order follows date order when
            // the formatter gives equal-width parts. A later date only shows a toast and keeps the
            // stored date.
            if (nDate.compareTo(mDate) <= 0) {

                // Stored as year-month-day joined by hyphens, the same layout that
                // openUpdateDateDialog slices by character position.
                preInfo.setInspectionDate(iYear + "-" + DateTimeFormat.format(iMonth) + "-"
                    + DateTimeFormat.format(iDay));
            } else {
                Toast.makeText(mContext, R.string.no_future_time, Toast.LENGTH_SHORT).show();
            }

            break;
        case IParameter.ABDOMEN_SIZE:
        case IParameter.ABDOMEN_SIZE_HOME:

            // 腹围
            preInfo.setAbdomenSize(nLeftExtra + nLeft + nMiddle + "." + nRight);
            // 检查腹围设定数值
            if (BasicInfo.getFloatNumber(preInfo.getAbdomenSize()) < 10) {
                // Example: digits 0,0,8,5 give "008.5", which is under 10, so the abdomen size is
                // replaced by "10.0".
                showLessThanTheMinimumValueAlert(10);
                preInfo.setAbdomenSize(String.valueOf(10.0));
            }

            break;
        case IParameter.UTERUS_LENGTH:

            // 子宫底高度
            preInfo.setUterusLength(nLeft + nMiddle + "." + nRight);
            // 检查子宫设定数值
            if (BasicInfo.getFloatNumber(preInfo.getUterusLength()) < 1) {
                // Example: digits 0,0,5 give "00.5", which is under 1, so the uterus length is
                // replaced by "1.0".
                showLessThanTheMinimumValueAlert(1);
                preInfo.setUterusLength(String.valueOf(1.0));
            }

            break;
        // Blood pressure has no decimal point: three digits form a whole number, for example 1,2,0
        // gives "120", and leading zeros are kept, as in "080".
        case IParameter.MAX_BLOOD_PRESSURE:

            // 血压最大
            preInfo.setMaxBloodPressure(nLeft + nMiddle + nRight);
            // 检查血压最大设定数值
            if (BasicInfo.getFloatNumber(preInfo.getMaxBloodPressure()) < 10) {
                // Example: digits 0,0,9 give "009", which is under 10, so it is replaced by
                // "10.0"; unlike a picked value, the replacement carries a fraction.
                showLessThanTheMinimumValueAlert(10);
                preInfo.setMaxBloodPressure(String.valueOf(10.0));
            }

            break;
        case IParameter.MIN_BLOOD_PRESSURE:

            // 血压最小
            preInfo.setMinBloodPressure(nLeft + nMiddle + nRight);
            // 检查血压最小设定数值
            if (BasicInfo.getFloatNumber(preInfo.getMinBloodPressure()) < 10) {
                // The same floor of 10 and the same "10.0" replacement apply to the lowest blood
                // pressure.
                showLessThanTheMinimumValueAlert(10);
                preInfo.setMinBloodPressure(String.valueOf(10.0));
            }

            break;
        case IParameter.HEIGHT:
        case IParameter.HEIGHT_HOME:

            // 身长
            posInfo.setHeight(nLeftExtra + nLeft + nMiddle + "." + nRight);
            // 检查身长设定数值
            if (BasicInfo.getFloatNumber(posInfo.getHeight()) < 10) {
                // Example: digits 0,0,9,9 give "009.9", which is under 10, so the height becomes
                // "10.0".
                showLessThanTheMinimumValueAlert(10);
                posInfo.setHeight(String.valueOf(10.0));
            }

            break;
        // No lower-bound check here; the view's left picker starts at 1, so the smallest possible
        // entry is "10.0".
        case IParameter.BUST:

            // 胸围
            posInfo.setBust(nLeft + nMiddle + "." + nRight);

            break;
        case IParameter.HEAD_SIZE:

            // 头围
            posInfo.setHeadSize(nLeft + nMiddle + "." + nRight);

            break;
        case IParameter.POSTNATAL_INSPECTION_DATE:
        case IParameter.POSTNATAL_INSPECTION_DATE_HOME:

            // 检查年月日（当前选择年月日）
            nDate = String.valueOf(iYear) + DateTimeFormat.format(iMonth) + DateTimeFormat.format(iDay);

            // 检查年月日（当前日）
            mDate = String.valueOf(cal.get(Calendar.YEAR))
                    + DateTimeFormat.format(cal.get(Calendar.MONTH) + 1)
                    + DateTimeFormat.format(cal.get(Calendar.DATE));

            // Same comparison as the prenatal inspection date, against the same construction-time
            // cal, but the result is written to posInfo.
            if (nDate.compareTo(mDate) <= 0) {

                posInfo.setInspectionDate(iYear + "-" + DateTimeFormat.format(iMonth) + "-"
                    + DateTimeFormat.format(iDay));
            } else {
                Toast.makeText(mContext, R.string.no_future_time, Toast.LENGTH_SHORT).show();
            }

            break;
        default:
            break;
        }
    }

    /**
     * 插入日期
     * 
     * @param index
     */
    public void openInsertDateDialog(final int index) {

        // The date view is built with isUpdate false, so it opens on today's date and overwrites
        // the shared leftNumber, middleNumber and rightNumber.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        // 如果是插入的事项同时是初回＝孕育期间添加日期提醒
        if (index == 11) {

            // Index 11 gets its own title only when isAppIntialSettingInsertDate is set, otherwise
            // the dialog has no title. The title then depends on
            // AppInitialSettingActivity.bModeBeforeFertility, a static flag read when the dialog
            // opens.
            if (isAppIntialSettingInsertDate) {

                if(AppInitialSettingActivity.bModeBeforeFertility){

                    alertDialog.setCustomTitle(getDialogTitle(mContext.getString(R.string.set_expected_date)));
                }else{

                    alertDialog.setCustomTitle(getDialogTitle(mContext.getString(R.string.set_baby_name)));
                }
            }
        } else {

            // 设置标题名称
            alertDialog.setCustomTitle(getDialogTitle(mContext.getString(R.string.set_date)));
        }

        alertDialog.setView(dateDialogView(false));

        // 取消和确认按钮
        alertDialog.setPositiveButton(mContext.getString(R.string.setting),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Index 11 and OTHERS_DATE_SETTING go through checkDateHandler, whose
                        // message is handled after this click returns and the dialog has closed.
                        // OTHERS_DATE_SETTING_MEMO skips every date check and notifies the caller
                        // directly; any other index does nothing.
                        switch (index) {
                        case 11:

                            checkDateHandler.sendEmptyMessage(CHECK_INIT_DATE);

                            break;
                        case IParameter.OTHERS_DATE_SETTING:

                            checkDateHandler.sendEmptyMessage(CHECK_OTHERS_DATE);

                            break;
                        case IParameter.OTHERS_DATE_SETTING_MEMO:

                            if (mHandler != null) {
                                // The message carries only its what code; the chosen date is read
                                // back through getiYear, getiMonth and getiDay.
                                mHandler.sendEmptyMessage(IParameter.OTHERS_DATE_SETTING);
                            }

                            break;
                        default:
                            break;
                        }
                    }
                });

        alertDialog.setNegativeButton(mContext.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });

        // Unlike openDataSettindDialog, the shown dialog is not stored in mAlertDialog.
        alertDialog.show();
    }

    /**
     * 修改日期
     * 
     * @param type 项目号
     * @param id 记录号
     * @param date 日期
     * @param value 检查值
     */
    public void openUpdateDateDialog(int type, int id, String date, String value) {

        // 记录ID
        dataId = id;

        // 当前日期（裁切的前四位）
        leftNumber = Integer.parseInt(date.substring(0, 4));

        // 当前日期（5～6位）
        middleNumber = Integer.parseInt(date.substring(5, 7));

        // 当前日期（后两位）
        rightNumber = Integer.parseInt(date.substring(8, 10));

        // date is sliced by character position: characters 0-3 give the year, 5-6 the month and
        // 8-9 the day, the layout setSettingData writes. For example, "07" at 5-6 and "05" at 8-9
        // give month 7 and day 5. A shorter string throws StringIndexOutOfBoundsException and
        // non-digits throw NumberFormatException, both before any dialog is built.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setCustomTitle(getDialogTitle(mContext.getString(R.string.set_date)));

        // With isUpdate true the parsed digits are kept and copied into iYear, iMonth and iDay; no
        // range check is applied to the parsed year here.
        alertDialog.setView(dateDialogView(true));

        // 取消和确认按钮
        alertDialog.setPositiveButton(mContext.getString(R.string.setting),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDialog.setNegativeButton(mContext.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });

        alertDialog.show();

    }

    /**
     * Shows a titled dialog with no content view; its cancel button leads straight into
     * openInsertDateDialog with the same index, while the positive button only closes it.
     */
    public void openWeightDialog(final int index, boolean isOpen) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setCustomTitle(getDialogTitle(mContext.getString(R.string.set_weight)));

        // 取消和确认按钮
        alertDialog.setPositiveButton(mContext.getString(R.string.setting),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDialog.setNegativeButton(mContext.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        openInsertDateDialog(index);
                    }
                });

        alertDialog.show();

    }

    /**
     * 数据删除
     * 
     * @param type :项目号
     * @param id:记录号
     */
    public void openDeleteDataDialog(final int type, final int id) {

        // Confirmation dialog with the standard delete title and message; both button handlers
        // contain no statements, so either button only closes it.
        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(mContext)
            .setTitle(mContext.getString(R.string.delete))
            .setMessage(mContext.getString(R.string.delete_confirm))
            .setPositiveButton(mContext.getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
            .setNegativeButton(mContext.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });
        deleteDialog.show();

    }

    /**
     * 
     * 打开选择开始日期画面
     */
    public void openDateStartDialog() {

        // First step of the month-range flow: start dialog, then CHECK_START_DATE, the end dialog,
        // CHECK_END_DATE and finally UPDATE_TAB_CHART to the caller.
        AlertDialog.Builder dateSelectDialog = new AlertDialog.Builder(mContext);

        dateSelectDialog.setCustomTitle(getDialogTitle(mContext.getString(R.string.set_start_time)));

        dateSelectDialog.setView(dateSelectDialogView(false));

        // 取消和确认按钮
        dateSelectDialog.setPositiveButton(mContext.getString(R.string.setting),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The start values are copied into their own fields because the end
                        // dialog, which may follow, rewrites iYear and iMonth when it is built.
                        startYear = iYear;
                        startMonth = iMonth;

                        // 开始时间检查
                        checkDateHandler.sendEmptyMessage(CHECK_START_DATE);
                    }
                });

        dateSelectDialog.setNegativeButton(mContext.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Cancelling the start step ends the range flow without notifying the
                        // caller.
                        return;
                    }
                });

        dateSelectDialog.show();

    }

    /**
     * 
     * 打开选择结束日期画面
     */
    public void openDateEndDialog() {

        AlertDialog.Builder dateSelectDialog = new AlertDialog.Builder(mContext);

        dateSelectDialog.setCustomTitle(getDialogTitle(mContext.getString(R.string.set_end_time)));

        // isUpdate is false, so the end dialog opens on today's month rather than on the chosen
        // start month.
        dateSelectDialog.setView(dateSelectDialogView(false));

        // 取消和确认按钮
        dateSelectDialog.setPositiveButton(mContext.getString(R.string.setting),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Copied before the check, for the same reason as in the start dialog: a
                        // reopened dialog reseeds iYear and iMonth.
                        endYear = iYear;
                        endMonth = iMonth;

                        // 结束时间检查
                        checkDateHandler.sendEmptyMessage(CHECK_END_DATE);
                    }
                });

        dateSelectDialog.setNegativeButton(mContext.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Cancelling the end step goes back to choosing the start month; startYear
                        // and startMonth keep their values until that dialog's positive button
                        // overwrites them.
                        openDateStartDialog();
                    }
                });

        dateSelectDialog.show();

    }

    /**
     * 创建日期选择对话框
     * 
     * @return
     */
    @SuppressLint("InflateParams")
    public View dateDialogView(boolean isUpdate) {

        // The three pickers here are year, month and day; unlike in the numeric views, their
        // listeners update only the static iYear, iMonth and iDay and never the digit fields.
        View dateDialogView = LayoutInflater.from(mContext).inflate(R.layout.data_setting_picker, null);

        // 显示左侧NumberPicker
        this.mPickerLeft = (NumberPicker) dateDialogView.findViewById(R.id.dialog_data_left);
        // 显示中间NumberPicker
        this.mPickerMiddle = (NumberPicker) dateDialogView.findViewById(R.id.dialog_data_middle);
        // 显示点
        this.viewPoint = (TextView) dateDialogView.findViewById(R.id.dialog_data_point);
        // 显示右侧NumberPicker
        this.mPickerRight = (NumberPicker) dateDialogView.findViewById(R.id.dialog_data_right);

        // 设置点不可见
        viewPoint.setVisibility(View.GONE);

        // 设置范围
        mPickerLeft.setRange(2000, 2021);
        // The day picker's range is set further down from the length of the seeded month.
        mPickerMiddle.setRange(1, 12);

        // 获取当前时间
        Calendar calendar = Calendar.getInstance();

        // When updating, leftNumber, middleNumber and rightNumber must already hold the year,
        // month and day, as openUpdateDateDialog sets them.
        if(!isUpdate){

            // If the device clock's year is outside the year picker's range, a fixed fallback year
            // is used and a toast asks the user to check the system time; month and day still come
            // from the clock.
            if (calendar.get(Calendar.YEAR) >= 2000
                    && calendar.get(Calendar.YEAR) <= 2021) {

                leftNumber = calendar.get(Calendar.YEAR);
            } else {
                leftNumber = 2011;
                Toast.makeText(mContext, R.string.check_system_time, Toast.LENGTH_SHORT).show();
            }

            middleNumber = calendar.get(Calendar.MONTH) + 1;
            rightNumber = calendar.get(Calendar.DATE);
        }

        // Copied so that the checks and setSettingData see the shown date even when no picker is
        // moved.
        iYear = leftNumber;
        iMonth = middleNumber;
        iDay = rightNumber;

        // 获取当月最后一天号数
        int day = DateTimeFormat.getLastDayOfMonth(iYear, iMonth);
        // Example: if getLastDayOfMonth returns 30 for the seeded month, the day picker spans 1 to
        // 30.
        mPickerRight.setRange(1, day);

        // 设置当前值
        mPickerLeft.setCurrent(leftNumber);
        mPickerMiddle.setCurrent(middleNumber);
        mPickerRight.setCurrent(rightNumber);

        // 年
        this.mPickerLeft.setOnChangeListener(new OnChangedListener() {
            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {

                // 获取月的最后一天
                iYear = newVal;
                // A year change can change the month's length, as February does in a leap year, so
                // the day range is recomputed.
                int day = DateTimeFormat.getLastDayOfMonth(iYear, iMonth);
                mPickerRight.setRange(1, day);

                // 一个月中的最后一天小于当前日期时，设置日为月的最后一天
                if (day < iDay) {

                    // Example: iDay is 31 and the new month's last day is 30, so iDay becomes 30
                    // and the day picker shows 30; when the month gets longer, iDay is kept.
                    iDay = day;
                }

                mPickerRight.setCurrent(iDay);
            }
        });

        // 月
        this.mPickerMiddle.setOnChangeListener(new OnChangedListener() {
            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {

                // 获取月的最后一天
                iMonth = newVal;
                // Same recomputation as in the year listener, using the new month and the current
                // iYear.
                int day = DateTimeFormat.getLastDayOfMonth(iYear, iMonth);
                mPickerRight.setRange(1, day);

                // 一个月中的最后一天小于当前日期时，设置日为月的最后一天
                if (day < iDay) {

                    iDay = day;
                }

                mPickerRight.setCurrent(iDay);
            }
        });

        // 日
        this.mPickerRight.setOnChangeListener(new OnChangedListener() {
            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {
                // Only iDay changes; rightNumber keeps the value it was seeded with.
                iDay = newVal;
            }
        });

        return dateDialogView;
    }

    /**
     * 设置身長Dialog画面
     * 
     * @return Dialog画面
     */
    public View heightDialogView(boolean isUpdate) {

        // The four pickers hold hundreds (0-1), tens, units and tenths, so setSettingData builds
        // strings from "000.0" to "199.9".
        View heightDialogView = LayoutInflater.from(mContext).inflate(R.layout.data_setting_picker1,
                null);

        // 显示左侧附加的NumberPicker
        this.mPickerLeftExtra = (NumberPicker) heightDialogView.findViewById(R.id.dialog_data_left_extra);
        // 显示左侧的NumberPicker
        this.mPickerLeft = (NumberPicker) heightDialogView.findViewById(R.id.dialog_data_left);
        // 显示中间的NumberPicker
        this.mPickerMiddle = (NumberPicker) heightDialogView.findViewById(R.id.dialog_data_middle);
        // 显示右侧的NumberPicker
        this.mPickerRight = (NumberPicker) heightDialogView.findViewById(R.id.dialog_data_right);
        // 显示点
        this.viewPoint = (TextView) heightDialogView.findViewById(R.id.dialog_data_point);

        mPickerLeftExtra.setRange(0, 1);
        mPickerLeft.setRange(0, 9);
        mPickerMiddle.setRange(0, 9);
        mPickerRight.setRange(0, 9);

        // Defaults 0,4,5,0 give "045.0"; when updating, the current digit fields are shown as they
        // are.
        if(!isUpdate){

            leftExtraNumber = 0;
            leftNumber = 4;
            middleNumber = 5;
            rightNumber = 0;
        }

        mPickerLeftExtra.setCurrent(leftExtraNumber);
        mPickerLeft.setCurrent(leftNumber);
        mPickerMiddle.setCurrent(middleNumber);
        mPickerRight.setCurrent(rightNumber);

        // 左侧附加的NumberPicker
        this.mPickerLeftExtra.setOnChangeListener(new OnChangedListener() {

            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {

                // Each listener writes only its own digit field, so the value is rebuilt from all
                // four fields when the positive button is pressed.
                leftExtraNumber = newVal;
            }
        });
        // 左侧的NumberPicker
        this.mPickerLeft.setOnChangeListener(new OnChangedListener() {

            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {

                leftNumber = newVal;
            }
        });
        // 中间的NumberPicker
        this.mPickerMiddle.setOnChangeListener(new OnChangedListener() {

            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {

                middleNumber = newVal;
            }
        });
        // 右侧的NumberPicker
        this.mPickerRight.setOnChangeListener(new OnChangedListener() {

            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {
                rightNumber = newVal;
            }
        });

        return heightDialogView;
    }

    /**
     * 设置体重、腹围Dialog画面
     * 
     * @return Dialog画面
     */
    @SuppressLint("InflateParams")
    public View weightAbdomenAndHeightDialogView(boolean isUpdate) {

        // Same layout and digit ranges as the height view, used for prenatal weight and abdomen
        // size, with a default of "050.0".
        View dataPickerView = LayoutInflater.from(mContext).inflate(R.layout.data_setting_picker1, null);

        // 显示左侧附加的NumberPicker
        this.mPickerLeftExtra = (NumberPicker) dataPickerView.findViewById(R.id.dialog_data_left_extra);
        // 显示左侧的NumberPicker
        this.mPickerLeft = (NumberPicker) dataPickerView.findViewById(R.id.dialog_data_left);
        // 显示中间的NumberPicker
        this.mPickerMiddle = (NumberPicker) dataPickerView.findViewById(R.id.dialog_data_middle);
        // 显示右侧的NumberPicker
        this.mPickerRight = (NumberPicker) dataPickerView.findViewById(R.id.dialog_data_right);
        // 显示点
        this.viewPoint = (TextView) dataPickerView.findViewById(R.id.dialog_data_point);

        // When updating, the digit fields are shown unchanged, for example digits preset from a
        // stored "065.5" by the caller.
        if(!isUpdate){

            leftExtraNumber = 0;
            leftNumber = 5;
            middleNumber = 0;
            rightNumber = 0;
        }

        mPickerLeftExtra.setRange(0, 1);

        mPickerMiddle.setRange(0, 9);

        mPickerRight.setRange(0, 9);

        mPickerLeft.setRange(0, 9);

        mPickerLeftExtra.setCurrent(leftExtraNumber);
        mPickerLeft.setCurrent(leftNumber);
        mPickerMiddle.setCurrent(middleNumber);
        mPickerRight.setCurrent(rightNumber);

        // 左侧附加的NumberPicker
        this.mPickerLeftExtra.setOnChangeListener(new OnChangedListener() {

            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {

                leftExtraNumber = newVal;
            }
        });
        // 左侧的NumberPicker
        this.mPickerLeft.setOnChangeListener(new OnChangedListener() {

            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {

                leftNumber = newVal;
            }
        });
        // 中间的NumberPicker
        this.mPickerMiddle.setOnChangeListener(new OnChangedListener() {

            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {

                middleNumber = newVal;
            }
        });
        // 右侧的NumberPicker
        this.mPickerRight.setOnChangeListener(new OnChangedListener() {

            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {
                rightNumber = newVal;
            }
        });

        return dataPickerView;
    }

    /**
     * 设置子宫底高度Dialog画面
     * 
     * @return
     */
    @SuppressLint("InflateParams")
    public View uterusLengthDialogView(boolean isUpdate) {

        // Three pickers hold tens, units and tenths, giving "00.0" to "99.9"; setSettingData
        // raises anything under 1 to "1.0".
        View dataPickerView = LayoutInflater.from(mContext).inflate(R.layout.data_setting_picker, null);

        this.mPickerLeft = (NumberPicker) dataPickerView.findViewById(R.id.dialog_data_left);

        this.mPickerMiddle = (NumberPicker) dataPickerView.findViewById(R.id.dialog_data_middle);

        this.mPickerRight = (NumberPicker) dataPickerView.findViewById(R.id.dialog_data_right);

        this.viewPoint = (TextView) dataPickerView.findViewById(R.id.dialog_data_point);

        // Defaults 1,0,0 give "10.0".
        if(!isUpdate){

            leftNumber = 1;
            middleNumber = 0;
            rightNumber = 0;
        }

        mPickerLeft.setRange(0, 9);
        mPickerMiddle.setRange(0, 9);
        mPickerRight.setRange(0, 9);

        mPickerLeft.setCurrent(leftNumber);
        mPickerMiddle.setCurrent(middleNumber);
        mPickerRight.setCurrent(rightNumber);

        // 左侧的NumberPicker
        this.mPickerLeft.setOnChangeListener(new OnChangedListener() {

            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {

                leftNumber = newVal;
            }
        });
        // 中间的NumberPicker
        this.mPickerMiddle.setOnChangeListener(new OnChangedListener() {

            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {

                middleNumber = newVal;
            }
        });
        // 右侧的NumberPicker
        this.mPickerRight.setOnChangeListener(new OnChangedListener() {

            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {

                rightNumber = newVal;
            }
        });

        return dataPickerView;
    }

    /**
     * 设置血压Dialog画面
     * 
     * @return
     */
    @SuppressLint("InflateParams")
    public View bloodPressureDialogView(boolean isUpdate, boolean isMax) {

        // The left picker spans 0-2 and the other two 0-9, giving whole numbers from "000" to
        // "299"; the point label is hidden.
        View dataPickerView = LayoutInflater.from(mContext).inflate(R.layout.data_setting_picker, null);

        this.mPickerLeft = (NumberPicker) dataPickerView.findViewById(R.id.dialog_data_left);
        this.mPickerMiddle = (NumberPicker) dataPickerView.findViewById(R.id.dialog_data_middle);
        this.mPickerRight = (NumberPicker) dataPickerView.findViewById(R.id.dialog_data_right);

        this.viewPoint = (TextView) dataPickerView.findViewById(R.id.dialog_data_point);

        viewPoint.setVisibility(View.GONE);

        mPickerLeft.setRange(0, 2);
        mPickerMiddle.setRange(0, 9);
        mPickerRight.setRange(0, 9);

        // isMax only changes the defaults: "100" for the highest value and "050" for the lowest.
        if(!isUpdate){

            if (isMax) {

                leftNumber = 1;
                middleNumber = 0;
                rightNumber = 0;
            } else {

                leftNumber = 0;
                middleNumber = 5;
                rightNumber = 0;
            }
        }

        mPickerLeft.setCurrent(leftNumber);
        mPickerMiddle.setCurrent(middleNumber);
        mPickerRight.setCurrent(rightNumber);

        // 左侧的NumberPicker
        this.mPickerLeft.setOnChangeListener(new OnChangedListener() {

            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {

                leftNumber = newVal;
            }
        });
        // 中间的NumberPicker
        this.mPickerMiddle.setOnChangeListener(new OnChangedListener() {

            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {

                middleNumber = newVal;
            }
        });
        // 右侧的NumberPicker
        this.mPickerRight.setOnChangeListener(new OnChangedListener() {

            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {

                rightNumber = newVal;
            }
        });

        return dataPickerView;
    }

    /**
     * 浮肿、尿蛋白、尿糖
     * 
     * @param flag
     * @return
     */
    @SuppressLint("InflateParams")
    public View yinAndYangDialogView(final int flag) {

        // Each button's label is the stored value: the pressed button's text goes into the preInfo
        // field chosen by flag.
        View dataPickerView = LayoutInflater.from(mContext).inflate(R.layout.data_setting_yinyang, null);

        // 得到按钮的对象
        final Button leftButton = (Button) dataPickerView.findViewById(R.id.data_yin);
        final Button middleButton = (Button) dataPickerView.findViewById(R.id.data_one_yang);
        final Button rightButton = (Button) dataPickerView.findViewById(R.id.data_two_yang);

        // 按钮的点击事件
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String strText = leftButton.getText().toString();

                // flag is the item type passed by openDataSettindDialog; a value other than EDEMA,
                // URINARY_PROTEIN or URINE stores nothing but still closes the dialog and
                // notifies.
                switch (flag) {
                case IParameter.EDEMA:

                    preInfo.setEdema(strText);

                    break;
                case IParameter.URINARY_PROTEIN:

                    preInfo.setUrinaryProtein(strText);

                    break;
                case IParameter.URINE:

                    preInfo.setUrine(strText);

                    break;
                default:
                    break;
                }

                // mAlertDialog must be the dialog holding this view; openDataSettindDialog assigns
                // it on show, before any click can happen.
                mAlertDialog.dismiss();

                if (mHandler != null) {

                    // Notifies with flag so the receiver knows which of the three results changed.
                    mHandler.sendEmptyMessage(flag);
                }
            }
        });

        // Same handling as the left button, storing this button's label.
        middleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String strText = middleButton.getText().toString();

                switch (flag) {
                case IParameter.EDEMA:

                    preInfo.setEdema(strText);

                    break;
                case IParameter.URINARY_PROTEIN:

                    preInfo.setUrinaryProtein(strText);

                    break;
                case IParameter.URINE:

                    preInfo.setUrine(strText);

                    break;
                default:
                    break;
                }

                mAlertDialog.dismiss();

                if (mHandler != null) {

                    mHandler.sendEmptyMessage(flag);
                }
            }
        });

        // Same handling again, storing the right button's label.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String strText = rightButton.getText().toString();

                switch (flag) {
                case IParameter.EDEMA:

                    preInfo.setEdema(strText);

                    break;
                case IParameter.URINARY_PROTEIN:

                    preInfo.setUrinaryProtein(strText);

                    break;
                case IParameter.URINE:

                    preInfo.setUrine(strText);

                    break;
                default:
                    break;
                }

                mAlertDialog.dismiss();

                if (mHandler != null) {

                    mHandler.sendEmptyMessage(flag);
                }
            }
        });

        return dataPickerView;
    }

    /**
     * 创建产后体重对话框
     * 
     * @return
     */
    @SuppressLint("InflateParams")
    public View weightPostnatalDialogView(boolean isUpdate) {

        // The four pickers hold tens, units, tenths and hundredths, and the point sits between the
        // middle and right pickers, giving "00.00" to "99.99".
        View dataPickerView = LayoutInflater.from(mContext).inflate(R.layout.data_setting_picker2, null);

        // 显示左侧NumberPicker
        this.mPickerLeft = (NumberPicker) dataPickerView.findViewById(R.id.dialog_data_left);
        // 显示中间NumberPicker
        this.mPickerMiddle = (NumberPicker) dataPickerView.findViewById(R.id.dialog_data_middle);
        // 显示右侧NumberPicker
        this.mPickerRight = (NumberPicker) dataPickerView.findViewById(R.id.dialog_data_right);
        // 右侧附加
        this.mPickerRightExtra = (NumberPicker) dataPickerView
            .findViewById(R.id.dialog_data_right_extra);
        // 显示点
        this.viewPoint = (TextView) dataPickerView.findViewById(R.id.dialog_data_point);

        mPickerLeft.setRange(0, 9);
        mPickerMiddle.setRange(0, 9);
        mPickerRight.setRange(0, 9);
        mPickerRightExtra.setRange(0, 9);

        // Defaults 0,2,5,0 give "02.50".
        if(!isUpdate){

            leftNumber = 0;
            middleNumber = 2;
            rightNumber = 5;
            rightExtraNumber = 0;
        }

        mPickerLeft.setCurrent(leftNumber);
        mPickerMiddle.setCurrent(middleNumber);
        mPickerRight.setCurrent(rightNumber);
        mPickerRightExtra.setCurrent(rightExtraNumber);

        this.mPickerLeft.setOnChangeListener(new OnChangedListener() {
            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {

                leftNumber = newVal;
            }
        });

        this.mPickerMiddle.setOnChangeListener(new OnChangedListener() {
            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {

                middleNumber = newVal;
            }
        });

        this.mPickerRight.setOnChangeListener(new OnChangedListener() {
            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {

                rightNumber = newVal;
            }
        });

        // This is the only view that writes rightExtraNumber, and setSettingData reads it only for
        // postnatal weight.
        this.mPickerRightExtra.setOnChangeListener(new OnChangedListener() {
            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {

                rightExtraNumber = newVal;
            }
        });

        return dataPickerView;
    }

    /**
     * 胸围、头围Dialog
     * 
     * @return
     */
    public View bustAndHeadDialogView(boolean isUpdate) {

        // The left picker spans 1-9, so entries run from "10.0" to "99.9".
        View dataPickerView = LayoutInflater.from(mContext).inflate(R.layout.data_setting_picker, null);

        // 显示左侧的NumberPicker
        this.mPickerLeft = (NumberPicker) dataPickerView.findViewById(R.id.dialog_data_left);
        // 显示中间的NumberPicker
        this.mPickerMiddle = (NumberPicker) dataPickerView.findViewById(R.id.dialog_data_middle);
        // 显示右侧的NumberPicker
        this.mPickerRight = (NumberPicker) dataPickerView.findViewById(R.id.dialog_data_right);
        // 显示点
        this.viewPoint = (TextView) dataPickerView.findViewById(R.id.dialog_data_point);

        mPickerLeft.setRange(1, 9);
        mPickerMiddle.setRange(0, 9);
        mPickerRight.setRange(0, 9);

        // Defaults 3,0,0 give "30.0".
        if(!isUpdate){

            leftNumber = 3;
            middleNumber = 0;
            rightNumber = 0;
        }

        mPickerLeft.setCurrent(leftNumber);
        mPickerMiddle.setCurrent(middleNumber);
        mPickerRight.setCurrent(rightNumber);

        // 左侧NumberPicker
        this.mPickerLeft.setOnChangeListener(new OnChangedListener() {
            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {

                leftNumber = newVal;
            }
        });
        // 中间NumberPicker
        this.mPickerMiddle.setOnChangeListener(new OnChangedListener() {
            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {

                middleNumber = newVal;
            }
        });
        // 右侧NumberPicker
        this.mPickerRight.setOnChangeListener(new OnChangedListener() {
            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {

                rightNumber = newVal;
            }
        });

        return dataPickerView;
    }

    /**
     * 選択開始日、选择结束日
     * 
     * @return
     */
    @SuppressLint("InflateParams")
    public View dateSelectDialogView(boolean isUpdate) {

        // Reuses the three-picker layout with the left picker hidden: the middle picker is the
        // year, the right picker the month, and only iYear and iMonth are written, so iDay keeps
        // whatever an earlier date view left.
        View dateSelectDialogView = LayoutInflater.from(mContext).inflate(R.layout.data_setting_picker, null);

        // 左侧NumberPicker（不显示）
        this.mPickerLeft = (NumberPicker) dateSelectDialogView.findViewById(R.id.dialog_data_left);
        // 显示中间NumberPicker（年）
        this.mPickerMiddle = (NumberPicker) dateSelectDialogView.findViewById(R.id.dialog_data_middle);
        // 显示右侧NumberPicker（月）
        this.mPickerRight = (NumberPicker) dateSelectDialogView.findViewById(R.id.dialog_data_right);
        // 显示点
        this.viewPoint = (TextView) dateSelectDialogView.findViewById(R.id.dialog_data_point);

        mPickerLeft.setVisibility(View.GONE);
        viewPoint.setVisibility(View.GONE);

        mPickerMiddle.setRange(2000, 2021);
        mPickerRight.setRange(1, 12);

        // 获取当前时间
        Calendar calendar = Calendar.getInstance();

        // When updating, middleNumber and rightNumber must already hold the year and month;
        // otherwise the same clock fallback as in dateDialogView applies.
        if(!isUpdate){

            if (calendar.get(Calendar.YEAR) >= 2000
                    && calendar.get(Calendar.YEAR) <= 2021) {

                middleNumber = calendar.get(Calendar.YEAR);
            } else {

                middleNumber = 2011;
                Toast.makeText(mContext, mContext.getString(R.string.check_system_time), Toast.LENGTH_SHORT)
                    .show();
            }

            rightNumber = calendar.get(Calendar.MONTH) + 1;
        }

        // Seeded so that pressing the positive button without moving a picker still yields the
        // shown year and month.
        iYear = middleNumber;
        iMonth = rightNumber;

        // 设置当前值
        mPickerMiddle.setCurrent(middleNumber);
        mPickerRight.setCurrent(rightNumber);

        // 年
        this.mPickerMiddle.setOnChangeListener(new OnChangedListener() {
            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {

                iYear = newVal;
            }
        });

        // 月
        this.mPickerRight.setOnChangeListener(new OnChangedListener() {
            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {

                iMonth = newVal;
            }
        });

        return dateSelectDialogView;
    }

    /**
     * 初始化标题
     * 
     * @param titleName
     * @return
     */
    private View getDialogTitle(String titleName) {

        // A plain TextView serves as the custom title; setTextSize(20) is in scaled pixels.
        TextView titleView = new TextView(mContext);
        titleView.setText(titleName);
        titleView.setTextSize(20);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);

        return titleView;
    }

    /**
     * 设置Handler
     * 
     * @param handler
     */
    public void setHandler(Handler handler) {
        // Without a Handler, each notification in this class is skipped by its null check, though
        // values are still stored in the info objects.
        this.mHandler = handler;
    }

    /**
     * These read static fields, so the values may have been written by another instance's date
     * dialog.
     */
    public int getiYear() {
        return iYear;
    }

    public int getiMonth() {
        return iMonth;
    }

    public int getiDay() {
        return iDay;
    }

    public int getStartYear() {
        return startYear;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public int getEndYear() {
        return endYear;
    }

    public int getEndMonth() {
        return endMonth;
    }

    // 日期检查
    private Handler checkDateHandler = new Handler() {

        // Created with the no-argument Handler constructor as a field initializer, so it binds to
        // the Looper of the thread that builds this object, which must have one, such as the main
        // thread. Messages are handled after the sending click has returned.
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            String strStart;
            String strEnd;

            // Every case compares with cal, which was fixed when this object was constructed.
            switch (msg.what) {
            case CHECK_START_DATE:

                // 如果不是未来年月
                if (startYear < cal.get(Calendar.YEAR)
                        || (startYear == cal.get(Calendar.YEAR) && startMonth <= cal.get(Calendar.MONTH) + 1)) {

                    // Example: when cal is in month 6, a start month of 6 in the same year passes
                    // and 7 fails; any earlier year passes.
                    openDateEndDialog();

                } else {
                    // On failure the start dialog reopens on today's month, not on the rejected
                    // one.
                    openDateStartDialog();
                    Toast.makeText(mContext, R.string.no_future_start_time, Toast.LENGTH_SHORT).show();
                }
                break;
            case CHECK_END_DATE:

                // 如果不是未来年月
                if (endYear < cal.get(Calendar.YEAR)
                        || (endYear == cal.get(Calendar.YEAR) && endMonth <= cal.get(Calendar.MONTH) + 1)) {

                    // Built as year, hyphen and formatted month; compareTo orders these correctly
                    // when the years have the same digit count and the formatter pads months to
                    // equal width.
                    strStart = startYear + "-" + DateTimeFormat.format(startMonth);

                    strEnd = endYear + "-" + DateTimeFormat.format(endMonth);

                    // 开始年月 > 结束年月 （继续设定结束年月）
                    if (strStart.compareTo(strEnd) > 0) {
                        // Example: with equal years, start month 5 and end month 3 make strStart
                        // greater than strEnd, so the toast shows and the end dialog reopens, with
                        // the start kept.
                        Toast.makeText(mContext, R.string.no_end_time_less_then_start_time,
                                Toast.LENGTH_SHORT).show();

                        openDateEndDialog();
                    } else {

                        if (mHandler != null) {
                            // Only a range that is not in the future, with start not after end,
                            // reaches the caller; it is read back through getStartYear,
                            // getStartMonth, getEndYear and getEndMonth.
                            mHandler.sendEmptyMessage(IParameter.UPDATE_TAB_CHART);
                        }
                    }

                } else {
                    // A future end month sends the user back through the whole flow, starting
                    // again at the start dialog.
                    Toast.makeText(mContext, R.string.no_future_end_time, Toast.LENGTH_SHORT).show();
                    openDateStartDialog();
                }
                break;

            case CHECK_INIT_DATE:

                // 孕育期间最初添加事项数据
                // 检查年月日（当前选择年月日）
                strStart = String.valueOf(iYear) + DateTimeFormat.format(iMonth) + DateTimeFormat.format(iDay);

                // 检查年月日（当前日）
                strEnd = String.valueOf(cal.get(Calendar.YEAR))
                        + DateTimeFormat.format(cal.get(Calendar.MONTH) + 1)
                        + DateTimeFormat.format(cal.get(Calendar.DATE));

                // This case acts only when isAppIntialSettingInsertDate is set; otherwise the
                // click has no effect.
                if (isAppIntialSettingInsertDate) {

                    // The mode flag is read again at click time, so it may differ from the one
                    // that chose the title.
                    if(AppInitialSettingActivity.bModeBeforeFertility){

                        // 选择日期早于当前日
                        if (strStart.compareTo(strEnd) < 0) {

                            // In this mode dates before today are rejected and today passes; a
                            // rejection only shows a toast, and the dialog is not reopened.
                            Toast.makeText(mContext, R.string.no_past_time, Toast.LENGTH_SHORT).show();

                        } else {

                            if (mHandler != null) {

                                mHandler.sendEmptyMessage(IParameter.OTHERS_DATE_SETTING);
                            }
                        }
                    }else{

                        // 选择日期是未来日期
                        if (strStart.compareTo(strEnd) > 0) {

                            // In the other mode future dates are rejected and today passes; again
                            // the dialog is not reopened.
                            Toast.makeText(mContext, R.string.no_future_time, Toast.LENGTH_SHORT).show();

                        } else {
                            if (mHandler != null) {

                                mHandler.sendEmptyMessage(IParameter.OTHERS_DATE_SETTING);
                            }
                        }
                    }
                }
                break;

            case CHECK_OTHERS_DATE:

                // 检查年月日（当前选择年月日）
                strStart = String.valueOf(iYear) + DateTimeFormat.format(iMonth) + DateTimeFormat.format(iDay);

                // 检查年月日（当前日）
                strEnd = String.valueOf(cal.get(Calendar.YEAR))
                        + DateTimeFormat.format(cal.get(Calendar.MONTH) + 1)
                        + DateTimeFormat.format(cal.get(Calendar.DATE));

                // 选择日期不是未来日期
                if (strStart.compareTo(strEnd) <= 0) {

                    // A date on or before today goes to the caller as OTHERS_DATE_SETTING, the
                    // same code the memo index sends without any check.
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(IParameter.OTHERS_DATE_SETTING);
                    }

                } else {

                    // Reopening with OTHERS_DATE_SETTING sends the retried date through this same
                    // check again; the new dialog starts on today, not on the rejected date.
                    openInsertDateDialog(IParameter.OTHERS_DATE_SETTING);

                    Toast.makeText(mContext, R.string.no_future_time, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
            }
        }
    };

}
