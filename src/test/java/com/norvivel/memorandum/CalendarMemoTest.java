/*
 * Robolectric tests that drive the calendar and memo screens the way a user would. Each test first
 * calls start, which writes the preferences of a finished first start and reruns
 * Application.onCreate so the app reads them. The tests then click views, send touch events,
 * follow started intents through shadowOf, and press dialog buttons with AppStart.button.
 * chooseIcon, write, open, row, cell and label wrap the repeated steps, and the database is
 * checked through MemorandumApplication.getDatabaseHelper.
 */
package com.norvivel.memorandum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.norvivel.memorandum.activity.CalendarActivity;
import com.norvivel.memorandum.activity.MemoActivity;
import com.norvivel.memorandum.activity.MemoListActivity;
import com.norvivel.memorandum.activity.MessageDetailActivity;
import com.norvivel.memorandum.activity.SwitchActivity;
import com.norvivel.memorandum.dialog.DataSettingDialog;
import com.norvivel.memorandum.info.MemoInfo;
import com.norvivel.memorandum.util.DayCell;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarMemoTest {

    /**
     * The Robolectric application whose preferences and onCreate the start helper uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The settings of a finished first start (prenatal, due date given), then the app starts with them. */
    private void start(Calendar due) {
        // commit writes the preferences synchronously, so onCreate on the next line reads the new
        // values; the month is stored 1-based, hence the +1.
        app.getSharedPreferences("init_status", Context.MODE_PRIVATE).edit()
                .putString("mother_nickname", "妈妈").putString("children_nickname", "宝宝")
                .putBoolean("mode_before_fertility", true).putString("theme", "pink")
                .putString("before_fertility_year", String.valueOf(due.get(Calendar.YEAR)))
                .putString("before_fertility_month", String.valueOf(due.get(Calendar.MONTH) + 1))
                .putString("before_fertility_day", String.valueOf(due.get(Calendar.DAY_OF_MONTH))).commit();
        app.onCreate();
    }

    @Test
    public void memosWrittenOnAPickedDayAreShownEditedAndDeleted() {
        Calendar due = Calendar.getInstance();
        due.set(2021, Calendar.OCTOBER, 1);
        start(due); // long past: no suggestion
        ActivityController<CalendarActivity> controller = Robolectric.buildActivity(CalendarActivity.class).setup();
        CalendarActivity cal = controller.get();
        // With a due date long past, the suggestion text is empty and tapping its row starts no
        // screen.
        assertEquals("", AppStart.text(cal, R.id.tab_memo_message));
        cal.findViewById(R.id.tab_memo_detail_layout).performClick();
        assertNull(shadowOf(cal).getNextStartedActivity());

        DayCell day = cell(cal, 15);
        // An ACTION_UP touch on the cell is what selects the day.
        day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(day.getSelected());
        // With a day selected, the top-right button starts the memo screen for that day; the same
        // intent is reused for both memos.
        cal.rightTopButton.performClick();
        Intent newMemo = shadowOf(cal).getNextStartedActivity();
        // The calendar is paused while the memo screens run, so that resume later reloads what
        // they saved.
        controller.pause();
        // The first memo's dialog is left with the negative button, so its return value is not
        // used; the second one's positive button gives the day's list intent.
        write(newMemo, 2, 14, 5, "买婴儿床和小衣服", DialogInterface.BUTTON_NEGATIVE);
        Intent list = write(newMemo, 5, 9, 30, "第一次产检要空腹去医院", DialogInterface.BUTTON_POSITIVE);

        // the day's cell draws both icons, the summary lists both
        controller.resume();
        // Icon positions 2 and 5 show as icon_3 and icon_6, and the cell lists memos by time: the
        // 09:30 memo with icon 5 comes first, though it was written second.
        assertEquals(R.drawable.icon_6, day.getMemoList().get(0).getImageId());
        assertEquals(R.drawable.icon_3, day.getMemoList().get(1).getImageId());
        // Drawing the cell onto a bitmap runs its drawing code with two memos; the test fails only
        // if that throws.
        day.draw(new Canvas(Bitmap.createBitmap(day.getWidth(), day.getHeight(), Bitmap.Config.ARGB_8888)));
        ViewGroup summary = (ViewGroup) cal.findViewById(R.id.tab_messages_layout);
        assertEquals(" 09:30 ", AppStart.text(summary.getChildAt(0), R.id.tab_message_layout_item_left_text));
        // The summary shows the 11-character text cut to 10 characters and "...", while the list
        // at 765 cuts it the same way but ends with "···".
        assertEquals("第一次产检要空腹去医...", AppStart.text(summary.getChildAt(0), R.id.tab_message_layout_item_right_text));
        assertEquals(" 14:05 ", AppStart.text(summary.getChildAt(1), R.id.tab_message_layout_item_left_text));

        // the calendar's list button and the memo's "view list" open the same day's list
        cal.findViewById(R.id.tab_message_calendar_detail).performClick();
        Intent fromCalendar = shadowOf(cal).getNextStartedActivity();
        assertEquals(MemoListActivity.class.getName(), fromCalendar.getComponent().getClassName());
        // Bundles have no content equality, so the two intents' extras are compared through their
        // string forms.
        assertEquals(list.getExtras().toString(), fromCalendar.getExtras().toString());
        ActivityController<MemoListActivity> listController = Robolectric.buildActivity(MemoListActivity.class, list).setup();
        MemoListActivity memoList = listController.get();
        assertEquals(" 09:30 第一次产检要空腹去医···", row(memoList, 0));
        assertEquals(" 14:05 买婴儿床和小衣服", row(memoList, 1));

        // edit the first (a time picker cancelled keeps its time), delete the second
        MemoActivity edit = open(memoList, 0);
        // An ACTION_DOWN touch on the time field opens the time picker, and the negative button
        // cancels it, leaving the stored time unchanged.
        edit.findViewById(R.id.memo_time).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppStart.button(DialogInterface.BUTTON_NEGATIVE);
        ((EditText) edit.findViewById(R.id.memo_text)).setText("产检改到下午");
        edit.findViewById(R.id.memo_edit_button).performClick();
        // The first dialog after the edit button is confirmed, and the one that follows is left
        // with its negative button; the memo screen then finishes.
        AppStart.button(DialogInterface.BUTTON_POSITIVE);
        AppStart.button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(edit.isFinishing());
        MemoActivity delete = open(memoList, 1);
        delete.findViewById(R.id.memo_delete_button).performClick();
        AppStart.button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(delete.isFinishing());

        // Pausing and resuming the list makes it reload from the database after the edit and the
        // delete.
        listController.pause().resume();
        assertEquals(1, ((ListView) memoList.findViewById(R.id.memo_list_list_view)).getAdapter().getCount());
        assertEquals(" 09:30 产检改到下午", row(memoList, 0));
        controller.pause().resume();
        // The calendar's cell reloads on resume and now holds only the edited memo.
        assertEquals(1, day.getMemoList().size());
    }

    @Test
    public void badTextsGiveToastsAndAMemoWithoutATimeIsAToDoOnTheDialogsDate() {
        Calendar due = Calendar.getInstance();
        due.set(2021, Calendar.OCTOBER, 1);
        start(due);
        // The memo screen is opened directly with selected_date and an explicit year, month and
        // day, not through the calendar.
        Intent intent = new Intent(app, MemoActivity.class).putExtra("selected_date", true)
                .putExtra("year", 2020).putExtra("month", 3).putExtra("day", 8);
        MemoActivity memo = chooseIcon(intent, 0);
        memo.findViewById(R.id.memo_submit).performClick();
        assertEquals(app.getString(R.string.enter_memorandum_content), ShadowToast.getTextOfLatestToast());

        EditText text = (EditText) memo.findViewById(R.id.memo_text);
        // Replacing each '\0' of a 101-char array gives 101 copies of one character, one over the
        // limit.
        text.setText(new String(new char[101]).replace('\0', '字'));
        assertEquals(app.getString(R.string.memo_word_limit), ShadowToast.getTextOfLatestToast());
        // The extra character is cut, leaving exactly 100, and a toast is shown while the screen
        // stays open.
        assertEquals(100, text.getText().length());
        assertFalse(memo.isFinishing());

        // with a date from the date dialog and no time chosen it is saved as a ToDo on that date
        text.setText("带宝宝去打疫苗");
        memo.findViewById(R.id.memo_date).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The date dialog's positive button copies its date into the spinner, as the next
        // assertion checks through dataSettingDialog's getters.
        AppStart.button(DialogInterface.BUTTON_POSITIVE);
        DataSettingDialog date = memo.dataSettingDialog;
        assertEquals(date.getiYear() + "年" + date.getiMonth() + "月" + date.getiDay() + "日",
                ((Spinner) memo.findViewById(R.id.memo_date)).getSelectedItem());
        memo.findViewById(R.id.memo_submit).performClick();
        AppStart.button(DialogInterface.BUTTON_NEGATIVE);
        List<MemoInfo> saved = (List<MemoInfo>) MemorandumApplication.getDatabaseHelper()
                .query(date.getiYear(), date.getiMonth(), date.getiDay());
        assertEquals("带宝宝去打疫苗", saved.get(0).getText());
        assertTrue(saved.get(0).getIsToDo());
    }

    @Test
    public void monthsMoveAndTheDaysSuggestionAndTheSwitchLinkOpenTheirScreens() {
        Calendar due = Calendar.getInstance();
        // A due date 100 days ahead puts the pregnancy at week 25, so entry 25 of
        // prenatal_information is expected as the suggestion.
        due.add(Calendar.DATE, 100); // 25 weeks pregnant
        start(due);
        CalendarActivity cal = Robolectric.buildActivity(CalendarActivity.class).setup().get();

        Calendar month = Calendar.getInstance();
        assertEquals(label(month), AppStart.text(cal, R.id.tab_current_month_text));
        cal.findViewById(R.id.tab_pre_month_button).performClick();
        month.add(Calendar.MONTH, -1);
        assertEquals(label(month), AppStart.text(cal, R.id.tab_current_month_text));
        cal.findViewById(R.id.tab_next_month_button).performClick();
        cal.findViewById(R.id.tab_next_month_button).performClick();
        month.add(Calendar.MONTH, 2);
        assertEquals(label(month), AppStart.text(cal, R.id.tab_current_month_text));
        // Clicking the month label returns to the current month after moving back one month and
        // forward two.
        cal.findViewById(R.id.tab_current_month_text).performClick();
        assertEquals(label(Calendar.getInstance()), AppStart.text(cal, R.id.tab_current_month_text));

        // Each suggestion entry holds a title and a body separated by a space; the calendar shows
        // the title, and the detail screen shows both.
        String[] suggestion = app.getResources().getStringArray(R.array.prenatal_information)[25].split(" ");
        assertEquals(suggestion[0], AppStart.text(cal, R.id.tab_memo_message));
        cal.findViewById(R.id.tab_memo_detail_layout).performClick();
        Intent detail = shadowOf(cal).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        MessageDetailActivity shown = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        assertEquals(suggestion[0], AppStart.text(shown, R.id.message_detail_title));
        assertEquals(suggestion[1], AppStart.text(shown, R.id.message_detail_context));

        cal.findViewById(R.id.students_Out_layout).performClick();
        assertEquals(SwitchActivity.class.getName(), shadowOf(cal).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts the memo screen and picks an icon in the dialog it opens. */
    private MemoActivity chooseIcon(Intent intent, int icon) {
        MemoActivity memo = Robolectric.buildActivity(MemoActivity.class, intent).setup().get();
        // The memo screen opens its icon dialog during setup, so the latest dialog is the icon
        // chooser.
        AlertDialog icons = (AlertDialog) ShadowDialog.getLatestDialog();
        GridView grid = (GridView) icons.findViewById(R.id.icon_dialog_grid);
        // The grid is expected to hold 20 icons, and clicking one must close the dialog.
        assertEquals(20, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(icon, null, grid), icon, icon);
        assertFalse(icons.isShowing());
        return memo;
    }

    /** Writes a memo with an icon, a time and a text; returns what the saved dialog's button starts. */
    private Intent write(Intent intent, int icon, int hour, int minute, String text, int button) {
        MemoActivity memo = chooseIcon(intent, icon);
        memo.findViewById(R.id.memo_time).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker directly, and the positive button hands that time to the memo
        // screen.
        time.updateTime(hour, minute);
        AppStart.button(DialogInterface.BUTTON_POSITIVE);
        ((EditText) memo.findViewById(R.id.memo_text)).setText(text);
        memo.findViewById(R.id.memo_submit).performClick();
        AppStart.button(button);
        assertTrue(memo.isFinishing());
        // Returns null when the pressed button starts no screen.
        return shadowOf(memo).getNextStartedActivity();
    }

    private MemoActivity open(MemoListActivity list, int position) {
        ListView view = (ListView) list.findViewById(R.id.memo_list_list_view);
        // Clicking a row starts the memo screen for that memo, which is then built from the
        // started intent.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        return Robolectric.buildActivity(MemoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static String row(MemoListActivity list, int position) {
        ListView view = (ListView) list.findViewById(R.id.memo_list_list_view);
        // Each adapter item is a map, and the row's shown text is under the key memoText.
        return (String) ((Map<?, ?>) view.getAdapter().getItem(position)).get("memoText");
    }

    /**
     * Breadth-first search from the tab_report view: children are appended to the list while it is
     * being walked, and null is returned when no DayCell has that day of the month.
     */
    private static DayCell cell(CalendarActivity cal, int dayOfMonth) {
        List<View> views = new ArrayList<View>();
        views.add(cal.findViewById(R.id.tab_report));
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof DayCell && ((DayCell) v).getDate().get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
                return (DayCell) v;
            }
            for (int c = 0; v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++) {
                views.add(((ViewGroup) v).getChildAt(c));
            }
        }
        return null;
    }

    private String label(Calendar month) {
        // %02d pads the month to two digits, so March shows as 03 between the localized year and
        // month words.
        return String.format("%d%s%02d%s", month.get(Calendar.YEAR), app.getString(R.string.year),
                month.get(Calendar.MONTH) + 1, app.getString(R.string.month));
    }
}
