/*
 * Walks the first-start screens into Home, and checks Home on a later start whose settings are
 * seeded, using the AppStart helpers to start the app and read view texts. Each test gets a fresh
 * Robolectric application, so the "init_status" preferences are empty unless the test writes them.
 * Those keys carry the mode, dates, names, sex and theme between the screens checked here. Dates
 * are chosen through setDate, which works the year picker's own decrement button, so each result
 * depends on the picker's starting year.
 */
package com.norvivel.memorandum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.norvivel.memorandum.activity.AppInitialSettingActivity;
import com.norvivel.memorandum.activity.AppSelectSettingModeActivity;
import com.norvivel.memorandum.activity.CalendarActivity;
import com.norvivel.memorandum.activity.HomeActivity;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2 and 11: first start to Home, a later start, the bottom bar, weibo and the theme. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {


    /** Opens the date dialog, taps the year picker's "-" {@code down} times and confirms. */
    private static void setDate(Activity setting, int down) {
        // The date button opens an alert dialog, which is taken as the latest one.
        setting.findViewById(R.id.initial_setting_button_date).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < down; i++) {
            // The decrement control inside the left picker, the year, tapped once per step down.
            dialog.findViewById(R.id.dialog_data_left).findViewById(R.id.decrement).performClick();
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the confirmation before any text or toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartAfterBirthEndsOnHomeInOrangeAndTheNextStartGoesStraightHome() throws Exception {
        Activity select = AppStart.startApp();
        assertTrue(select instanceof AppSelectSettingModeActivity);
        // After-birth mode starts the setting screen for that mode.
        select.findViewById(R.id.button_after_fertility).performClick();
        Activity setting = AppStart.open(shadowOf(select).getNextStartedActivity());

        // The year picker spans 2000-2021; today lies past it, so it starts at 2011: one "-" gives 2010.
        setDate(setting, 1);
        assertTrue(AppStart.text(setting, R.id.initial_setting_button_date).startsWith("2010年"));
        ((EditText) setting.findViewById(R.id.edit_mother_name)).setText("小美");
        ((EditText) setting.findViewById(R.id.edit_children_name)).setText("豆豆");
        setting.findViewById(R.id.radio_sex_female).performClick();
        setting.findViewById(R.id.app_theme_orange).performClick();
        setting.findViewById(R.id.button_memorandum_login).performClick();

        // Login with complete data starts Home and finishes the setting screen.
        Intent toHome = shadowOf(setting).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        assertTrue(setting.isFinishing());
        HomeActivity home = (HomeActivity) AppStart.open(toHome);
        android.content.SharedPreferences status = home.getSharedPreferences("init_status", Context.MODE_PRIVATE);
        // Choosing the female radio button stored isMale as false.
        assertFalse(status.getBoolean("isMale", true));
        // Month and day are read back from the preferences because only the year was moved; the
        // shown day count must equal the days from that date to today.
        LocalDate birth = LocalDate.of(2010, Integer.parseInt(status.getString("after_fertility_month", "")),
                Integer.parseInt(status.getString("after_fertility_day", "")));
        assertEquals("豆豆", AppStart.text(home, R.id.top2_left_textbaobao));
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(birth, LocalDate.now())), AppStart.text(home, R.id.top2_right_textcenter));
        // The top layout and the setting button both use the orange drawables that were chosen.
        assertEquals(R.drawable.basictop_layout_orange, shadowOf(home.basicTopLayout.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.home_layout_orange,
                shadowOf(home.findViewById(R.id.setting).getBackground()).getCreatedFromResId());

        // A second start with saved settings skips setup and opens Home.
        assertTrue(AppStart.startApp() instanceof HomeActivity);
    }

    @Test
    public void setupRefusesAPastDueDateAndAnEmptyNickname() throws Exception {
        Activity select = AppStart.startApp();
        // Before-birth mode, which asks for a due date.
        select.findViewById(R.id.button_before_fertility).performClick();
        Activity prenatal = AppStart.open(shadowOf(select).getNextStartedActivity());
        // The setting screens drop the navigation bar (index 1 of the bottom, after the ad).
        assertNull(select.findViewById(R.id.home));
        // Neither the select screen nor the setting screen has the Home button.
        assertNull(prenatal.findViewById(R.id.home));
        // A due date must not be past; every date the pickers allow is.
        setDate(prenatal, 0);
        // Confirming the untouched pickers gives the past-date toast, and the date text keeps its
        // empty pattern.
        assertEquals(prenatal.getString(R.string.no_past_time), ShadowToast.getTextOfLatestToast());
        assertEquals(" 年 月 日", AppStart.text(prenatal, R.id.initial_setting_button_date));

        // The select screen still works after the refusal, this time for after-birth mode.
        select.findViewById(R.id.button_after_fertility).performClick();
        Activity postnatal = AppStart.open(shadowOf(select).getNextStartedActivity());
        setDate(postnatal, 0);
        ((EditText) postnatal.findViewById(R.id.edit_children_name)).setText("豆豆");
        // The mother's nickname is left empty, so login shows the check toast, starts nothing and
        // keeps the screen open.
        postnatal.findViewById(R.id.button_memorandum_login).performClick();
        assertEquals(postnatal.getString(R.string.check_the_initialization_information), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(postnatal).getNextStartedActivity());
        assertFalse(postnatal.isFinishing());
    }

    @Test
    public void setupKeepsWhatWasPickedAndTypedWhenBackFromTheHelpPage() throws Exception {
        // A stored nickname that differs from the typed one, so a reload from the preferences
        // would show up in the final check.
        RuntimeEnvironment.getApplication().getSharedPreferences("init_status", Context.MODE_PRIVATE).edit()
                .putString("mother_nickname", "小美").commit();
        // The setting screen in after-birth mode, kept in a controller for a full lifecycle round
        // trip.
        ActivityController<AppInitialSettingActivity> controller = Robolectric.buildActivity(AppInitialSettingActivity.class,
                new Intent().putExtra("mode_before_fertility", false)).setup();
        Activity setting = controller.get();
        setDate(setting, 1);
        ((EditText) setting.findViewById(R.id.edit_mother_name)).setText("小丽");
        setting.findViewById(R.id.button_memorandum_help).performClick();
        // The help button asks first; the positive answer starts a view intent for the help page.
        AppStart.button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("http://help.example/help_chengzhang_app.html", shadowOf(setting).getNextStartedActivity().getDataString());
        // A full stop and restart, as when the user comes back from the browser.
        controller.pause().stop().restart().start().resume();
        assertTrue(AppStart.text(setting, R.id.initial_setting_button_date).startsWith("2010年"));
        // The typed name survives; the stored one does not replace it.
        assertEquals("小丽", AppStart.text(setting, R.id.edit_mother_name));
    }

    @Test
    public void homeShowsTheWeekAndItsBarsOpenCalendarSettingsAndWeibo() throws Exception {
        // The expected 25 weeks equal 180 days into a 280-day term (180 / 7 = 25.7, cut to 25),
        // with 100 days left.
        LocalDate due = LocalDate.now().plusDays(100);
        RuntimeEnvironment.getApplication().getSharedPreferences("init_status", Context.MODE_PRIVATE).edit()
                .putString("mother_nickname", "小美").putBoolean("mode_before_fertility", true)
                .putString("before_fertility_year", String.valueOf(due.getYear()))
                .putString("before_fertility_month", String.valueOf(due.getMonthValue()))
                .putString("before_fertility_day", String.valueOf(due.getDayOfMonth())).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("小美", AppStart.text(home, R.id.top3_left_textsmall));
        assertEquals("25周", AppStart.text(home, R.id.top3_right_textleftandbuttom));
        assertEquals("100日", AppStart.text(home, R.id.top3_right_textrightandbuttom));

        // The bottom bar's schedule and setting buttons start the calendar screen and the
        // mode-select screen.
        home.findViewById(R.id.schedule).performClick();
        assertEquals(CalendarActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.setting).performClick();
        assertEquals(AppSelectSettingModeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The top-left button asks first; after the positive answer and an idle, a browser view
        // intent for the weibo page is started.
        home.leftTopButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.weibo.com/sample_account", browser.getDataString());
    }
}
