/*
 * Shows a month calendar as a 6-by-7 grid of day cells and lists the memos of the selected day
 * below it. onCreate builds the header, the bottom tab and an empty grid. onResume opens a
 * DatabaseHelper, rebuilds the top header and fills every cell from a per-day query; onPause
 * closes the helper. The calSelected, calStartDate and dayCells fields are shared by the click
 * listener and the month buttons, which move calStartDate and the iMonthView fields and then call
 * updateDayCells. getCalendarBody must run before updateDayCells, since it creates the cells and
 * calendarBody that the update walks.
 */
package com.norvivel.memorandum.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivel.memorandum.BasicLayout;
import com.norvivel.memorandum.MemorandumApplication;
import com.norvivel.memorandum.R;
import com.norvivel.memorandum.database.DatabaseHelper;
import com.norvivel.memorandum.info.MemoInfo;
import com.norvivel.memorandum.util.DateTimeFormat;
import com.norvivel.memorandum.util.DayCell;
import com.norvivel.memorandum.util.MemorandumTheme;
import com.norvivel.memorandum.util.TabMessageItem;

import java.util.ArrayList;
import java.util.Calendar;

/**
 *<br><b>DESCRIPTION</b>:
 *<br>Calendar List Check
 *<br><b>NOTES</b>:
 *<br>CalendarBody | CalendarHead
 */

public class CalendarActivity extends BasicLayout {
	/**
	 * Created fresh in each onResume and closed in onPause; it is null until the first onResume,
	 * so updateDayCells issues no queries during onCreate.
	 */
	DatabaseHelper databaseHelper;
	LinearLayout calendarLayout ;
	LinearLayout studentsOutLayout;
	LinearLayout tabMessagesLayout;
	LinearLayout tabMessageCalendar;
	Button tabMessageCalendarDetailButton;
	TextView tabMessageCalendarTitle;
	TextView tabMessageCalendarText1;
	ImageView tabMessageCalendarImage1;
	TextView tabMessageCalendarText3;
	TextView tabMessageCalendarText2;
	ImageView tabMessageCalendarImage2;
	TextView tabMessageCalendarText4;
	TextView tabMemoMessage;
	RelativeLayout tabMonth;
	RelativeLayout messageDetailLayout;
	/**
	 * Holds the text of the header value that getTopLayout last set; onCreate tests it for "-" to
	 * decide whether to show the suggestion message.
	 */
	String temp;
	Button tabMonthPreButton;
	Button tabMonthNextButton;
	TextView tabMonthCurrentText;
	LinearLayout topLayout = null;
	/**
	 * Holds 42 cells in row-major order, where index i shows the date calStartDate plus i days.
	 */
	ArrayList<DayCell> dayCells = new ArrayList<DayCell>();
	LinearLayout calendarBody;
	int mYear;
	int mMonth;
	int mDay;
    /** The first month of the month day. */
    Calendar calStartDate = Calendar.getInstance();
    /** The current date of the day. */
    Calendar calToday = Calendar.getInstance();
    /** Calendar accounting tool. */
    Calendar cal = Calendar.getInstance();
    /** Calendar selected values. */
    Calendar calSelected = Calendar.getInstance();
    /** The daily day-height. */
    int iDayCellSize, iDayHeaderHeight ;
    /** The first day of a week. */
    int iFirstDayOfWeek = Calendar.SUNDAY ;  // default
    /** The calendar view has been rendered number of months. */
    int iMonthViewCurrentMonth = 0 ;
    /** The calendar view has been rendered year. */
    int iMonthViewCurrentYear = 0 ;
    /**
     * Container that receives the weekday header and then the day grid.
     */
    LinearLayout calendarReports;


 

    /**
     * Copies the tapped cell's date into calSelected and lists its memos; updateDayCells then
     * re-marks selection over the whole grid from calSelected, so the old cell is deselected.
     */
    private DayCell.OnItemClick mOnDayCellClick = new DayCell.OnItemClick() {
        /** The mouse click calendar days to perform */
        @Override
        public void OnClick(DayCell item) {
            calSelected.setTimeInMillis(item.getDate().getTimeInMillis());
            setMemoMessage(item);
            item.setSelected(true);
            updateDayCells();
        }
    };
	

	@Override
    protected void onCreate(Bundle icicle) {
		super.onCreate(icicle); 
		iFirstDayOfWeek = Calendar.SUNDAY;
		mYear = calSelected.get(Calendar.YEAR);
		mMonth = calSelected.get(Calendar.MONTH);
		mDay = calSelected.get(Calendar.DAY_OF_MONTH);
        WindowManager wm = getWindowManager();
        // With a 720-pixel-wide display, 700 / 7 gives 100-pixel cells and a header height of 100
        // * 2 / 3 = 66 by integer division.
        int iScreenWidth = wm.getDefaultDisplay().getWidth() - 20;
        iDayCellSize = iScreenWidth / 7;
        iDayHeaderHeight = iDayCellSize * 2 / 3;
        // Added first so it sits at index 0, the slot onResume replaces.
        topLayout = getTopLayout();
		basicMiddleLayout.addView(topLayout);
		 studentsOutLayout = (LinearLayout) topLayout.findViewById(R.id.students_Out_layout);
			 if (studentsOutLayout != null) {
				 studentsOutLayout.setOnClickListener(this);
			}
		  
		LinearLayout sLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.basic_tab_bottom, null);
		tabMemoMessage = (TextView)sLayout.findViewById(R.id.tab_memo_message);
		messageDetailLayout = (RelativeLayout)sLayout.findViewById(R.id.tab_memo_detail_layout);
		messageDetailLayout.setOnClickListener(this);
		
		 
		calendarLayout =  (LinearLayout)sLayout.findViewById(R.id.tab_layout);
		calendarReports = (LinearLayout)calendarLayout.findViewById(R.id.tab_report);
		
		
		tabMessagesLayout = (LinearLayout)sLayout.findViewById(R.id.tab_messages_layout);
		
		tabMonth = (RelativeLayout)calendarLayout.findViewById(R.id.tab_month);
		tabMonthPreButton = (Button)calendarLayout.findViewById(R.id.tab_pre_month_button);
		tabMonthNextButton = (Button)calendarLayout.findViewById(R.id.tab_next_month_button);
		tabMonthCurrentText =  (TextView)calendarLayout.findViewById(R.id.tab_current_month_text);
		tabMonthPreButton.setOnClickListener(this);
		tabMonthNextButton.setOnClickListener(this);
		tabMonthCurrentText.setOnClickListener(this);
		 
		rightTopButton.setVisibility(View.VISIBLE);
		rightTopButton.setOnClickListener(this);
		 
		tabMessageCalendar = (LinearLayout)calendarLayout.findViewById(R.id.tab_message_calendar);
		tabMessageCalendarDetailButton = (Button)calendarLayout.findViewById(R.id.tab_message_calendar_detail);
		tabMessageCalendarTitle = (TextView)calendarLayout.findViewById(R.id.tab_message_calendar_title);
		tabMessageCalendarText1 = (TextView)calendarLayout.findViewById(R.id.tab_message_calendar_text_1);
		tabMessageCalendarImage1 = (ImageView)calendarLayout.findViewById(R.id.tab_message_calendar_image_1);
		tabMessageCalendarText3 = (TextView)calendarLayout.findViewById(R.id.tab_message_calendar_text_3);
		tabMessageCalendarText2 = (TextView)calendarLayout.findViewById(R.id.tab_message_calendar_text_2);
		tabMessageCalendarImage2 = (ImageView)calendarLayout.findViewById(R.id.tab_message_calendar_image_2);
		tabMessageCalendarText4 = (TextView)calendarLayout.findViewById(R.id.tab_message_calendar_text_4);
		tabMessageCalendarDetailButton.setOnClickListener(this);
		basicMiddleLayout.addView(sLayout);
		
		// Starts the grid from calSelected, which is still the current time here, so the current
		// month is shown.
		calStartDate =  updateCalendarStartDate();
		
	 
		calendarReports.addView(getCalendarHear());
		// The cells are created here but stay without data until onResume calls updateDayCells.
		calendarReports.addView(getCalendarBody());
		 String messageText[] = MemorandumApplication.getSuggestionMessages(getSharedPreferences("init_status", Context.MODE_PRIVATE));
		  // temp was set by getTopLayout above; if it contains "-", the message is cleared, and
		  // tapping the message area then does not open the detail screen.
		  if(messageText !=null && !temp.contains("-")){
			  tabMemoMessage.setText(messageText[0]);
		  }else{
			  tabMemoMessage.setText("");
		  }
		 
		 
	    centerTopText.setText(R.string.my_calendar);
		rightTopButton.setText(R.string.enter_memo);
			 
	}
 
	@Override
    protected void onPause() {
		super.onPause();
 
		// Close the database helper if it is still open.
		if(databaseHelper.isOpen()){
		databaseHelper.close();
		}
	}

	@Override
    protected void onResume() {
		super.onResume();
		 
		// The header is built again and put in place of the shown one, so nickname and date
		// changes made elsewhere show on return.
		basicMiddleLayout.removeView(topLayout);
		basicMiddleLayout.addView(topLayout = getTopLayout(), 0);
		studentsOutLayout = (LinearLayout) topLayout.findViewById(R.id.students_Out_layout);
		if (studentsOutLayout != null) {
			studentsOutLayout.setOnClickListener(this);
		}
		// Must be assigned before updateDayCells so that each cell's query runs and cells get
		// their memos.
		databaseHelper = new DatabaseHelper(this);
		// Returns the cell for calSelected, or null when that date falls outside the 42 days
		// shown, in which case no memo list is refreshed.
		DayCell dayCell = updateDayCells();
		if(dayCell !=null){
		dayCell.requestFocus();
		setMemoMessage(dayCell);
		}
		initialViewsByTheme(MemorandumApplication.getMemorandumTheme());
	}

	/**
	 * Dispatches by view identity. A tap on the month title jumps to today, then falls through the
	 * second chain to the final else and also reaches super.onClick. Views matched by none of the
	 * branches also go to super.onClick.
	 */
	@Override
	public void onClick(View v) {
		 if (v == studentsOutLayout) {
			 
			Intent switchActivityIntent = new Intent(this,SwitchActivity.class);
			switchActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(switchActivityIntent);
		}else if(v == tabMonthPreButton){
			setPrevViewItem();
			
		}else {
			if (v == tabMonthCurrentText) {
				setTodayViewItem();
				// Calendar.MONTH is zero-based, so 1 is added; DateTimeFormat.format renders the
				// month number.
				String year =  calToday.get(Calendar.YEAR) + getString(R.string.year) + DateTimeFormat.format(calToday.get(Calendar.MONTH)+1) + getString(R.string.month);
				tabMonthCurrentText.setText(year);
				
			}
			if (v == tabMonthNextButton) {
				setNextViewItem();
			}else  if (v == tabMessageCalendarDetailButton) {
				
				Intent memoListActivityIntent = new Intent(this,MemoListActivity.class);
				Bundle extras=new Bundle();  
		   		extras.putInt("year", calSelected.get(Calendar.YEAR));
		   		// The extras carry a 1-based month, for example 12 for December.
		   		extras.putInt("month", calSelected.get(Calendar.MONTH)+1);
		   		extras.putInt("day", calSelected.get(Calendar.DAY_OF_MONTH));
		   		memoListActivityIntent.putExtras(extras);
				memoListActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(memoListActivityIntent);
			}
			else if (v == rightTopButton) {
				Intent memoActivityIntent = new Intent(this,MemoActivity.class);
			    memoActivityIntent.putExtra("selected_date", true);
			    Bundle extras=new Bundle();
			    extras.putInt("year", calSelected.get(Calendar.YEAR));
			    extras.putInt("month", calSelected.get(Calendar.MONTH)+1);
			    extras.putInt("day", calSelected.get(Calendar.DAY_OF_MONTH));
			    memoActivityIntent.putExtras(extras);
				memoActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(memoActivityIntent);
			}
			 
			else {
				// Opens the message detail only when a suggestion message is actually shown.
				if( v ==messageDetailLayout && tabMemoMessage.getText().length() > 0){
					Intent messageDetailActivityIntent = new Intent(this,MessageDetailActivity.class);
					messageDetailActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(messageDetailActivityIntent);
				}
				super.onClick(v);
			}
		}
	}
	 /**
     * Builds the top layout for the current mode.
	 * @return LinearLayout
	 */
	
	private LinearLayout getTopLayout() {
		// Missing nickname preferences fall back to "XX".
		SharedPreferences settings =
				getSharedPreferences("init_status", Context.MODE_PRIVATE);
		String motherNickName = settings.getString("mother_nickname", "XX");
		String childrenNickName = settings.getString("children_nickname", "XX");
		LinearLayout topLayout;

		// Mode 0 inflates the first top layout with the mother nickname, a weeks label and a days
		// label; any other mode inflates the second layout with the children nickname and the days
		// value.
		if (MemorandumApplication.getMemorandumMode() == 0) {
			topLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.basic_middle_top1, null);
			TextView leftTopText=(TextView) topLayout.findViewById(R.id.top1_left_textsmall);
			leftTopText.setText(motherNickName);
			TextView leftText=(TextView) topLayout.findViewById(R.id.top1_buttom_textrightandleft);
			// If the weeks value contains "-", the plain pregnancy label is shown instead of the
			// formatted count.
			leftText.setText(MemorandumApplication.getLastWeeks(settings).contains("-") ? getString(R.string.pregnancy):String.format(getString(R.string.pregnancy_format), MemorandumApplication.getLastWeeks(settings)));
			TextView rightText=(TextView) topLayout.findViewById(R.id.top1_buttom_textrightandright);
			rightText.setText(leftText.getText().toString().contains("-")?getString(R.string.expected_date_of_birth):String.format(getString(R.string.expected_date_of_birth_format), MemorandumApplication.getLastDays(settings)));
			// If the formatted days text contains "-", both labels revert to their plain strings.
			if(rightText.getText().toString().contains("-")){
				leftText.setText(R.string.pregnancy);
			    rightText.setText(R.string.expected_date_of_birth);
			}
			// temp takes the final left text, after any revert above.
			temp = leftText.getText().toString();
		}else{
			topLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.basic_middle_top2, null);
			TextView leftTopBaobao=(TextView) topLayout.findViewById(R.id.top2_left_textbaobao);
			leftTopBaobao.setText(childrenNickName);		
			TextView centerText=(TextView) topLayout.findViewById(R.id.top2_right_textcenter);
			centerText.setText(MemorandumApplication.getLastDays(settings));
			temp = centerText.getText().toString();
		}
		return topLayout;
	}
	
	/**
     * Applies the theme's colors and backgrounds to the calendar views.
	 * @param theme
	 */

    private void initialViewsByTheme(MemorandumTheme theme) {
        // Only PINK and ORANGE restyle the message color, frame and month buttons; other themes
        // and null leave the views as inflated.
        if(theme != null ){
	        switch (theme) {
            case PINK:
            	tabMemoMessage.setTextColor(MemorandumApplication.getMemorandumTheme().getMiddleColor());
		 		calendarLayout.setBackgroundResource(R.drawable.frame_pink);
		 		tabMonthCurrentText.setBackgroundResource(R.drawable.tabmonthtext_pink);  
		 		tabMonthCurrentText.setTextColor(0xFFA2213F);					 
		 		tabMonthPreButton.setBackgroundResource(R.drawable.tabpremonthbutton_pink);  
		 		tabMonthNextButton.setBackgroundResource(R.drawable.tabnextmonthbutton_pink);   
		 		
		 		break;
            case ORANGE:
            	tabMemoMessage.setTextColor(MemorandumApplication.getMemorandumTheme().getMiddleColor());
		 		calendarLayout.setBackgroundResource(R.drawable.frame_orange);
		 		tabMonthCurrentText.setBackgroundResource(R.drawable.tabmonthtext_orange);  
		 		tabMonthCurrentText.setTextColor(0xFFCC6600);					 
		 		tabMonthPreButton.setBackgroundResource(R.drawable.tabpremonthbutton_orange);  
		 		tabMonthNextButton.setBackgroundResource(R.drawable.tabnextmonthbutton_orange);   
		 		
		 		break;
            default:
            	break;
	        }
        }
	}
	/**
	 * Set View shows as trunk structure.
	 * @return View
	 */
	private View getCalendarHear() {
		// Inflated without a parent, so the caller adds it to calendarReports.
		return getLayoutInflater().inflate(R.layout.calendar_header, null);
	}
	/**
	 * Set View shows as body structure.
	 * @return View
	 */
	private View getCalendarBody() {
		// Rebuilds the grid from scratch, clearing dayCells first so repeated calls do not pile up
		// stale cells. Each row is a horizontal layout of 7 cells, and the index is row * 7 +
		// column; cell 8 is row 1, column 1.
		calendarBody = new LinearLayout(this);
		calendarBody.setOrientation(LinearLayout.VERTICAL);
		calendarBody.setPadding(2, 2, 2, 2);
		calendarBody.setBackgroundColor(MemorandumApplication.getMemorandumTheme().getMiddleColor());
		// The set of daily
		LinearLayout calendarRows = new LinearLayout(this);
		calendarRows.setOrientation(LinearLayout.VERTICAL);
        // Clearing keeps dayCells in step with the cells now in the view tree.
        dayCells.clear();
		for (int iRow = 0; iRow < 6; iRow++) {
			LinearLayout calendarColumns = new LinearLayout(this);
			calendarColumns.setOrientation(LinearLayout.HORIZONTAL);
			for (int iDay = 0; iDay < 7; iDay++) {
				DayCell dayCell = new DayCell(this, iDayCellSize, iDayHeaderHeight);
                dayCell.setItemClick(mOnDayCellClick);
                dayCells.add(dayCell);
				calendarColumns.addView(dayCell);
			}
			calendarRows.addView(calendarColumns);
		}

		calendarBody.addView(calendarRows);
		return calendarBody;
		
	}

	/**
	 * Update calendar date
	 */
    private DayCell updateDayCells() {
        DayCell dayCellSelected = null;
        int iYearSelected = calSelected.get(Calendar.YEAR);
        int iMonthSelected = calSelected.get(Calendar.MONTH);
        int iDaySelected = calSelected.get(Calendar.DAY_OF_MONTH);
		// cal is reused as a cursor so calStartDate itself is not advanced.
		cal.setTimeInMillis(calStartDate.getTimeInMillis());
        for (int i = 0; i < dayCells.size(); i++) {
            int iDay = cal.get(Calendar.DAY_OF_MONTH);
            int iMonth = cal.get(Calendar.MONTH);
            int iYear = cal.get(Calendar.YEAR);
            int iDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            DayCell dayCell = dayCells.get(i);

            boolean isToday = false;
            boolean isSaturday = false;
            boolean isSunday = false;
            if (calToday.get(Calendar.YEAR) == iYear && calToday.get(Calendar.MONTH) == iMonth && calToday.get(Calendar.DAY_OF_MONTH) == iDay){
            	isToday = true;
            }
            if (iDayOfWeek == Calendar.SATURDAY)
            {
            	isSaturday = true;
            }
            if (iDayOfWeek == Calendar.SUNDAY)
            {
            	isSunday = true;
            }
            
            ArrayList<MemoInfo> memoList = new ArrayList<MemoInfo>();
            // Before the first onResume, every cell gets an empty memo list.
            if (databaseHelper != null) {
                	// Passes a 1-based month, so day iDay of January is queried with month 1.
                	memoList = (ArrayList<MemoInfo>)databaseHelper.query(iYear, (iMonth + 1), iDay);
            }
            dayCell.setData(iYear, iMonth, iDay, isToday, isSaturday, isSunday, iMonthViewCurrentMonth, memoList);
            boolean isSelected = false;
            if (iDaySelected == iDay && iMonthSelected == iMonth && iYearSelected == iYear) {
                isSelected = true;
            }
            dayCell.setSelected(isSelected);
            if (isSelected) {
                dayCellSelected = dayCell;
            }
			// Adding one day rolls over month and year ends, so the 31st of January is followed by
			// the 1st of February.
			cal.add(Calendar.DATE, 1);
            // Writes the selected date as year, two-digit month and two-digit day, each followed
            // by its unit string; the same value is written on every pass.
            tabMessageCalendarTitle.setText(iYearSelected + getString(R.string.year) + format(iMonthSelected + 1) + getString(R.string.month) + format(iDaySelected) + getString(R.string.day));
        }
		// Requests a redraw of the grid after all cells have new data.
		calendarBody.invalidate();
        return dayCellSelected;
    }

    /**
     * Set the memo information.
     * @param dayCell
     */
    private void setMemoMessage(DayCell dayCell) {
    	// Counts the rows added, to cap the list.
    	int i = 0;
    	// Removes the previous day's rows before adding the new ones.
    	tabMessagesLayout.removeAllViews();
    	ArrayList<MemoInfo> memoList =dayCell.getMemoList();
    	// The detail button is enabled only when the day has at least one memo.
    	if(memoList.isEmpty()){
    		tabMessageCalendarDetailButton.setEnabled(false);
    	}else{
    		tabMessageCalendarDetailButton.setEnabled(true);
    	}
            if(memoList.size() > 0){
        	for (MemoInfo memoInfo : memoList) {
            	TabMessageItem tabMessageItem = new TabMessageItem(this);
            	if (memoInfo.getIsToDo()) {
            		tabMessageItem.setLeftText("ToDo");
				}else{
					// Takes the characters from index 10 up to 16, so getTimeString must return at
					// least 16 characters, or substring throws.
					tabMessageItem.setLeftText(memoInfo.getTimeString().substring(10, 16) + " ");
				}
                int dImageId = memoInfo.getImageId();
            	tabMessageItem.setImage(dImageId);
            	String dTitle = memoInfo.getText();
            	tabMessageItem.setRightText(getMemoMessage(dTitle));
            	tabMessagesLayout.addView(tabMessageItem);
            	
                    i++;
                
                // Show at most 10 memos
                if (i == 10)
                {
                	break;
                }
            }
            }
    }

    /**
     * Texts longer than 10 characters are cut to their first 10 plus "...", so a 14-character text
     * becomes 13 characters; a text of exactly 10 is returned unchanged.
     */
    private String getMemoMessage(String message) {
        if (message.length() > 10) {
            String tempMessage = message.substring(0, 10);
            tempMessage += "...";
            return tempMessage;
        } else {
            return message;
        }
    }

    /**
     * Updates the first position of the month to the first week of the begging.
     */
	private void updateTheFirstDayOfMonthPositionInTheFirstWeek() {
		// Counts how many days back to step from the 1st; it stays 0 unless the week starts on
		// Sunday.
		int iDayOfTheWeek = 0;
		// Records the month and year being displayed before the start date is moved back, because
		// that move can land in the previous month.
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);

		// Title view that calendar is displayed
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		String year =  calStartDate.get(Calendar.YEAR) + getString(R.string.year) + format(calStartDate.get(Calendar.MONTH)+1) + getString(R.string.month);
		tabMonthCurrentText.setText(year);
		
		// Tracks the displayed year.
		mYear = calStartDate.get(Calendar.YEAR);

		// calStartDate background to the first day of the week, updates the day
		if (iFirstDayOfWeek == Calendar.SUNDAY) {
			// If the 1st is a Wednesday, DAY_OF_WEEK is 4, so the shift is 3 and the grid starts
			// on the Sunday before; a 1st that is a Sunday gives 0.
			iDayOfTheWeek = calStartDate.get(Calendar.DAY_OF_WEEK) - 1;
		}

		// Set the calendar to display the first week of the first day.
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDayOfTheWeek);
	}

	/**
	 * Initializes the calendar dates.
	 */
	private Calendar updateCalendarStartDate() {
		// Refreshes today so the today flag follows the clock.
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);
		// The grid starts from the month of the selected date.
		calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
		calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		updateTheFirstDayOfMonthPositionInTheFirstWeek();
		return calStartDate;
	}

	/**
	 * Show the previous month calendar
	 */
	private void setPrevViewItem() {
		// Steps from the tracked month, not from calStartDate, which may lie in the previous
		// month; January (0) wraps to December (11) of the year before.
		iMonthViewCurrentMonth--;
		if (iMonthViewCurrentMonth == -1) {
			iMonthViewCurrentMonth = 11;
			iMonthViewCurrentYear--;
		}

		// Day 1 keeps a shorter target month from overflowing; a start date on the 31st moved to a
		// 30-day month would otherwise roll into the next month.
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		updateTheFirstDayOfMonthPositionInTheFirstWeek();
        updateDayCells();
	}

	/**
	 * Get today's date
	 */
	private void setTodayViewItem() {
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);
		calStartDate.setTimeInMillis(calToday.getTimeInMillis());
		calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		updateTheFirstDayOfMonthPositionInTheFirstWeek();
        updateDayCells();
	}
	/**
	 * Shows the next month calendar
	 */
	private void setNextViewItem() {
		// December (11) wraps to January (0) of the next year.
		iMonthViewCurrentMonth++;
		if (iMonthViewCurrentMonth == 12) {
			iMonthViewCurrentMonth = 0;
			iMonthViewCurrentYear++;
		}

		// Day 1 is set for the same reason as in setPrevViewItem.
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		updateTheFirstDayOfMonthPositionInTheFirstWeek();
		updateDayCells();
	}
	
	/**
	 * Pads a single-digit number with a leading zero, so 5 gives "05" and 12 stays "12".
	 */
	private String format(int x) {
		String s = "" + x;
		if (s.length() == 1)
			s = "0" + s;
		return s;
	}

	 
}
