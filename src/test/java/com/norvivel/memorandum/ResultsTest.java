/*
 * Adds prenatal and postnatal check-up results through their entry screens, then reads them back
 * from the display screen's table. The table is read through row and cell: each child of
 * layout_middle is one field, and each child of that is one record, newest first. As the expected
 * rows show, the left tab lists every record, the middle tab those entered on the first entry tab,
 * and the right tab the home entries. Picker dialogs are answered through dialog and setDate, and
 * click idles the main looper after each tap so posted work runs before checks.
 */
package com.norvivel.memorandum;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivel.memorandum.activity.AddPostnatalResultActivity;
import com.norvivel.memorandum.activity.AddPrenatalResultActivity;
import com.norvivel.memorandum.activity.AppInitialSettingActivity;
import com.norvivel.memorandum.activity.DisplayResultActivity;
import com.norvivel.memorandum.activity.HomeActivity;
import com.norvivel.memorandum.activity.PostnatalTextResult;
import com.norvivel.memorandum.activity.PrenatalTextResult;
import com.norvivel.memorandum.activity.SwitchActivity;
import com.norvivel.memorandum.util.DisplayView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 8, 9 and the switch of job 10: check-up results added, shown, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    @Before
    public void prenatalUserWithDueDate() {
        // A due date for the week counts; mode 0 is set on the application directly, without
        // rerunning onCreate.
        RuntimeEnvironment.getApplication().getSharedPreferences("init_status", 0).edit()
                .putString("mother_nickname", "妈妈").putString("before_fertility_year", "2012")
                .putString("before_fertility_month", "6").putString("before_fertility_day", "1").commit();
        MemorandumApplication.setMemorandumMode(0);
    }

    @Test
    public void prenatalResultsAreAddedShownEditedAndDeleted() {
        AddPrenatalResultActivity a = Robolectric.buildActivity(AddPrenatalResultActivity.class).setup().get();
        // Saving without a date shows the date toast and keeps the screen open.
        click(a, R.id.relative_add_records);
        assertEquals(a.getString(R.string.examination_date), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // setDate turns the left picker to the year, the middle one to the month and the right one
        // to the day.
        setDate(a, R.id.growth_prenatal_inspection_date, 2012, 3, 7);
        dialog(a, R.id.growth_prenatal_weight, R.id.dialog_data_middle, 2);
        dialog(a, R.id.growth_prenatal_abdomen_size, R.id.dialog_data_left_extra, 1);
        dialog(a, R.id.growth_prenatal_uterus_length, R.id.dialog_data_left, 2);
        dialog(a, R.id.growth_prenatal_max_blood_pressure, R.id.dialog_data_middle, 2);
        dialog(a, R.id.growth_prenatal_min_blood_pressure, R.id.dialog_data_middle, 8);
        String sign = null;
        // Each sign dialog's first option is taken and must appear on its button; sign ends up as
        // the choice made in the last dialog.
        for (int id : new int[] {R.id.growth_prenatal_edema, R.id.growth_prenatal_urinary_protein, R.id.growth_prenatal_urine}) {
            click(a, id);
            sign = AppStart.text(ShadowDialog.getLatestDialog(), R.id.data_one_yang);
            ShadowDialog.getLatestDialog().findViewById(R.id.data_one_yang).performClick();
            idle();
            assertEquals(sign, AppStart.text(a, id));
        }
        // Picker values are not the shown numbers (middle 2 for weight shows "052.0"); these
        // strings are what the table later shows.
        assertEquals(asList("2012年03月07日", "052.0", "150.0", "20.0", "120", "080"),
                asList(AppStart.text(a, R.id.growth_prenatal_inspection_date), AppStart.text(a, R.id.growth_prenatal_weight),
                        AppStart.text(a, R.id.growth_prenatal_abdomen_size), AppStart.text(a, R.id.growth_prenatal_uterus_length),
                        AppStart.text(a, R.id.growth_prenatal_max_blood_pressure), AppStart.text(a, R.id.growth_prenatal_min_blood_pressure)));
        click(a, R.id.relative_add_records);
        assertTrue(a.isFinishing());

        // A second record with only a date and a weight, entered on the same tab.
        a = Robolectric.buildActivity(AddPrenatalResultActivity.class).setup().get();
        setDate(a, R.id.growth_prenatal_inspection_date, 2012, 4, 9);
        dialog(a, R.id.growth_prenatal_weight, R.id.dialog_data_middle, 4);
        click(a, R.id.relative_add_records);
        a = Robolectric.buildActivity(AddPrenatalResultActivity.class).setup().get();
        // The right tab holds the home fields, including a free-text memo.
        click(a, R.id.tab_view_right);
        setDate(a, R.id.growth_prenatal_home_inspection_date, 2012, 5, 2);
        dialog(a, R.id.growth_prenatal_home_weight, R.id.dialog_data_middle, 5);
        ((EditText) a.findViewById(R.id.growth_prenatal_home_others)).setText("量了体重");
        click(a, R.id.relative_add_records);

        // Kept in a controller so resuming it later shows the table after edits.
        ActivityController<DisplayResultActivity> dc = Robolectric.buildActivity(DisplayResultActivity.class).setup();
        DisplayResultActivity d = dc.get();
        // Newest first. The weeks equal whole weeks counted from 280 days before the due date:
        // 03/07 is 195 days on, 195 / 7 = 27.9, so 27; 04/09 adds 33 days (32) and 05/02 23 more
        // (35).
        assertEquals(asList("05/02", "04/09", "03/07"), row(d, 0));
        assertEquals(asList("35", "32", "27"), row(d, 1));
        click(d, R.id.tab_view_right);
        assertEquals(asList("055.0"), row(d, 2));
        // Row 5 on the home tab: tapping the only record's cell shows its memo.
        cell(d, 5, 0).performClick();
        assertEquals("量了体重", AppStart.text(d, R.id.display_view_memo_text));
        // The middle tab leaves out the home record; row 9 holds the sign chosen last, blank for
        // the record that never set one.
        click(d, R.id.tab_view_middle);
        assertEquals(asList("04/09", "03/07"), row(d, 0));
        assertEquals(asList("054.0", "052.0"), row(d, 2));
        assertEquals(asList("", sign), row(d, 9));

        // Edit/delete with nothing selected shows a toast; a cell of row 10 selects its record.
        click(d, R.id.edit_or_delete_content);
        assertEquals(d.getString(R.string.select_data_item), ShadowToast.getTextOfLatestToast());
        cell(d, 10, 1).performClick();
        click(d, R.id.edit_or_delete_content);
        // The positive answer chooses edit and starts the entry screen for the selected record.
        AppStart.button(DialogInterface.BUTTON_POSITIVE);
        ActivityController<AddPrenatalResultActivity> ac = Robolectric.buildActivity(AddPrenatalResultActivity.class,
                shadowOf(d).getNextStartedActivity()).setup();
        a = ac.get();
        idle();
        assertEquals("052.0", AppStart.text(a, R.id.growth_prenatal_weight));
        // Middle picker 5 replaces the 03/07 weight; after the save and a resume, the middle tab
        // shows 055.0 for it.
        dialog(a, R.id.growth_prenatal_weight, R.id.dialog_data_middle, 5);
        ac.pause().resume(); // left and back: the change stays
        idle();
        click(a, R.id.relative_add_records);
        dc.pause().resume();
        assertEquals(asList("054.0", "055.0"), row(d, 2));

        // Selects 04/09; the negative answer chooses delete and the positive one confirms, so the
        // record leaves both the middle and the left tab.
        cell(d, 10, 0).performClick();
        click(d, R.id.edit_or_delete_content);
        AppStart.button(DialogInterface.BUTTON_NEGATIVE);
        AppStart.button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(asList("03/07"), row(d, 0));
        click(d, R.id.tab_view_left);
        assertEquals(asList("05/02", "03/07"), row(d, 0));
    }

    @Test
    public void switchToPostnatalThenPostnatalResultsAreAddedShownAndEdited() {
        // The switch screen asks first, then starts the setting screen, here in after-birth mode
        // as the saved preferences show.
        SwitchActivity s = Robolectric.buildActivity(SwitchActivity.class).setup().get();
        click(s, R.id.switch_relativeLayout);
        AppStart.button(DialogInterface.BUTTON_POSITIVE);
        AppInitialSettingActivity init = Robolectric.buildActivity(AppInitialSettingActivity.class,
                shadowOf(s).getNextStartedActivity()).setup().get();
        // The birth date that the day counts below are measured from.
        setDate(init, R.id.initial_setting_button_date, 2012, 7, 1);
        ((EditText) init.findViewById(R.id.edit_children_name)).setText("宝宝");
        // Saving starts Home, stores the after-birth flag and month, and moves the application to
        // mode 1.
        click(init, R.id.button_memorandum_login);
        assertEquals(HomeActivity.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences status = init.getSharedPreferences("init_status", 0);
        assertFalse(status.getBoolean("mode_before_fertility", true));
        assertEquals("7", status.getString("after_fertility_month", ""));
        assertEquals(1, MemorandumApplication.getMemorandumMode());

        AddPostnatalResultActivity p = Robolectric.buildActivity(AddPostnatalResultActivity.class).setup().get();
        // The top bar shows the child's name just typed.
        assertEquals("宝宝", AppStart.text(p, R.id.top2_left_textbaobao));
        click(p, R.id.relative_add_records);
        assertEquals(p.getString(R.string.examination_date), ShadowToast.getTextOfLatestToast());
        setDate(p, R.id.growth_postnatal_inspection_date, 2012, 7, 11);
        // A hospital record: height, weight, bust and head size.
        dialog(p, R.id.growth_postnatal_height, R.id.dialog_data_left, 5);
        dialog(p, R.id.growth_postnatal_weight, R.id.dialog_data_right_extra, 5);
        dialog(p, R.id.growth_postnatal_bust, R.id.dialog_data_middle, 4);
        dialog(p, R.id.growth_postnatal_head_size, R.id.dialog_data_left, 4);
        click(p, R.id.relative_add_records);
        assertTrue(p.isFinishing());
        p = Robolectric.buildActivity(AddPostnatalResultActivity.class).setup().get();
        click(p, R.id.tab_view_right);
        setDate(p, R.id.growth_postnatal_home_inspection_date, 2012, 8, 1);
        dialog(p, R.id.growth_postnatal_home_height, R.id.dialog_data_left, 6);
        dialog(p, R.id.growth_postnatal_home_weight, R.id.dialog_data_middle, 4);
        click(p, R.id.relative_add_records);

        ActivityController<DisplayResultActivity> dc = Robolectric.buildActivity(DisplayResultActivity.class).setup();
        DisplayResultActivity d = dc.get();
        assertEquals("宝宝", AppStart.text(d, R.id.top2_left_textbaobao));
        // Row 1 counts days since birth: 07/11 is 10 days after 07/01, and 08/01 is 31.
        assertEquals(asList("08/01", "07/11"), row(d, 0));
        assertEquals(asList("31", "10"), row(d, 1));
        assertEquals(asList("065.0", "055.0"), row(d, 2));
        // The home record has no value in this row and shows a blank; the hospital one shows 34.0.
        assertEquals(asList("", "34.0"), row(d, 4));
        click(d, R.id.tab_view_middle);
        assertEquals(asList("07/11"), row(d, 0));
        assertEquals(asList("40.0"), row(d, 5));
        click(d, R.id.tab_view_right);
        assertEquals(asList("04.50"), row(d, 3));

        // On the right tab the home record is column 0; it is selected for editing.
        cell(d, 4, 0).performClick();
        click(d, R.id.edit_or_delete_content);
        AppStart.button(DialogInterface.BUTTON_POSITIVE);
        ActivityController<AddPostnatalResultActivity> pc = Robolectric.buildActivity(AddPostnatalResultActivity.class,
                shadowOf(d).getNextStartedActivity()).setup();
        p = pc.get();
        idle();
        // The entry screen opens with the record's date on its home fields.
        assertEquals("2012年08月01日", AppStart.text(p, R.id.growth_postnatal_home_inspection_date));
        // Only the right_extra picker changes, to 7; the shown weight goes from 04.50 to 04.57,
        // differing only in its last digit.
        dialog(p, R.id.growth_postnatal_home_weight, R.id.dialog_data_right_extra, 7);
        pc.pause().resume(); // left and back: the change stays
        idle();
        click(p, R.id.relative_add_records);
        dc.pause().resume();
        assertEquals(asList("04.57"), row(d, 3));
        // There are still two postnatal rows, so the edit replaced the record rather than adding
        // one.
        assertEquals(2, ((List<?>) MemorandumApplication.getDatabaseHelper().query("postnatal")).size());
    }

    @Test
    public void textResultsShowTheirSampleRecords() {
        PrenatalTextResult pre = Robolectric.buildActivity(PrenatalTextResult.class).setup().get();
        // The text-result screen shows its sample records without any data being entered.
        assertEquals(asList("10/20", "10/21"), row(pre, 0));
        assertEquals(asList("0", "1"), row(pre, 9));
        // redrawn, the table still marks the modify button tapped
        ((DisplayView) pre.basicMiddleLayout.getChildAt(0)).notifyDataChanged();
        // After the redraw, the tapped cell's background must be created from the pink clicked
        // drawable.
        cell(pre, 10, 1).performClick();
        assertEquals(R.drawable.right_clicked_pink, shadowOf(cell(pre, 10, 1).getBackground()).getCreatedFromResId());
        PostnatalTextResult post = Robolectric.buildActivity(PostnatalTextResult.class).setup().get();
        // The postnatal sample's row 2 has nine records, and the fourth reads 1.213.
        assertEquals(9, row(post, 2).size());
        assertEquals("1.213", row(post, 2).get(3));
    }

    /** Opens a picker dialog from a button, turns one picker to value and confirms. */
    private static void dialog(Activity a, int button, int picker, int value) {
        // Any button that opens a single-value picker dialog works here.
        click(a, button);
        AppStart.pick(picker, value);
        AppStart.button(DialogInterface.BUTTON_POSITIVE);
    }

    private static void setDate(Activity a, int button, int year, int month, int day) {
        click(a, button);
        AppStart.pick(R.id.dialog_data_left, year);
        AppStart.pick(R.id.dialog_data_middle, month);
        AppStart.pick(R.id.dialog_data_right, day);
        AppStart.button(DialogInterface.BUTTON_POSITIVE);
    }

    private static void click(Activity a, int id) {
        // Taps a view by id, then idles the main looper so anything the tap posted has run before
        // the caller checks.
        a.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** One cell of the shown DisplayView: row of the table, column of the record. */
    private static View cell(Activity a, int row, int column) {
        // Rows are the children of layout_middle, and a row's children are the cells of each
        // record.
        return ((LinearLayout) ((LinearLayout) a.findViewById(R.id.layout_middle)).getChildAt(row)).getChildAt(column);
    }

    /**
     * Collects each cell's text in column order; every cell of a row is read as a TextView.
     */
    private static List<String> row(Activity a, int row) {
        LinearLayout line = (LinearLayout) ((LinearLayout) a.findViewById(R.id.layout_middle)).getChildAt(row);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < line.getChildCount(); i++) {
            texts.add(((TextView) line.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
