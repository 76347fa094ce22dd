/*
 * Sets up process-wide state when the app starts and exposes it through static accessors. On
 * creation it reports a launch action through the AppDriver SDK and loads the theme and the
 * prenatal or postnatal mode from the "init_status" preferences. It then creates the database
 * helper and the suggestion data, and schedules two daily broadcasts to AutoAlarmReceiver. The
 * static helpers read due-date or birth-date fields from a caller's preferences and turn them into
 * suggestion messages, day counts or elapsed pregnancy weeks. They choose the prenatal or
 * postnatal branch by the stored mode and rely on onCreate having set it.
 */
package com.norvivel.memorandum;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;

import com.norvivel.memorandum.database.DatabaseHelper;
import com.norvivel.memorandum.notification.AutoAlarmReceiver;
import com.norvivel.memorandum.util.MemorandumTheme;
import com.norvivel.memorandum.util.PhysiologicalMonthUtil;
import com.norvivel.memorandum.util.SuggestionInformation;

import java.util.Calendar;

import net.adways.appdriver.sdk.AppDriverDeveloper;

public class MemorandumApplication extends Application {
    /**
     * 0 means prenatal and 1 postnatal; the helpers below branch on these two values only, and the
     * stored flag defaults to 0.
     */
    private static int mode = 0;
    private static MemorandumTheme theme;
    private static DatabaseHelper dbHelper;
    private static Calendar mCalendar = Calendar.getInstance();
    private static PhysiologicalMonthUtil mPhysiologicalMonthUtil = PhysiologicalMonthUtil.getInstance();
    private static boolean isChecked = false;

    @Override
    public void onCreate() {
        super.onCreate();
        initial();
    }

    /**
     * Returns false on the first call in the process and true on every later call, so a caller can
     * run a one-time step exactly once per process.
     */
    public static boolean isChecked() {
        if (!isChecked) {
            isChecked = true;
            return false;
        }

        return isChecked;
    }

    private void initial() {
        // AppDriver 連携の初期設定
        downloadStatistics();

        final SharedPreferences prefs = getSharedPreferences("init_status", MODE_PRIVATE);
        
        // テーマ。
        String strTheme = prefs.getString("theme", "pink");
        // When the stored value is neither "pink" nor "orange" the theme is left unchanged, which
        // is null on a fresh start.
        if (strTheme.equals("pink")) {
            theme = MemorandumTheme.PINK;
        } else if (strTheme.equals("orange")) {
            theme = MemorandumTheme.ORANGE;
        }

        // 生理開始時刻。
        mPhysiologicalMonthUtil.setPhysiological(2011, Calendar.DECEMBER, 20, 30);

        // 妊娠、出産フラグ。
        mode = prefs.getBoolean("mode_before_fertility", true) ? 0 : 1;

        // DB
        dbHelper = new DatabaseHelper(getApplicationContext());
        // 管理データセットアップ
        new SuggestionInformation(getApplicationContext());
        
        // アラーム登録。
        initialAutoAlarm();
    }

    /**
     * Both alarms repeat every AUTO_ALARM_INTERVAL_24_HOURS with RTC_WAKEUP; the random minute and
     * second spread the trigger times within the noon and 6 pm hours.
     */
    private void initialAutoAlarm() {
        // アラーム登録。
        Intent i1 = new Intent(this, AutoAlarmReceiver.class);  // 12
        final PendingIntent pi1 = PendingIntent.getBroadcast(this, 0, i1, 0);
        final AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        Calendar clicked = Calendar.getInstance();
        clicked.setTimeInMillis(System.currentTimeMillis());
        clicked.set(Calendar.HOUR_OF_DAY, 12);
        clicked.set(Calendar.MINUTE, getRandom());
        clicked.set(Calendar.SECOND, getRandom());
        // Adding one day moves the first trigger to tomorrow, so no alarm fires at once when
        // today's slot has already passed.
        long offset = IParameter.AUTO_ALARM_INTERVAL_24_HOURS;
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, clicked.getTimeInMillis() + offset, offset, pi1);
        
        // アラーム登録。
        Intent i2 = new Intent(this, AutoAlarmReceiver.class);  // 18
        // Request code 2 differs from the first alarm's 0, so the system keeps two separate
        // PendingIntents instead of treating the evening one as the noon one.
        final PendingIntent pi2 = PendingIntent.getBroadcast(this, 2, i2, 0);
        // The shared calendar is reset to now before the evening hour is set, so the random minute
        // and second from the noon setup do not carry over.
        clicked.setTimeInMillis(System.currentTimeMillis());
        clicked.set(Calendar.HOUR_OF_DAY, 18);
        clicked.set(Calendar.MINUTE, getRandom());
        clicked.set(Calendar.SECOND, getRandom());
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, clicked.getTimeInMillis() + offset, offset, pi2);
    }
    
    public int getRandom() {
        // Math.random() lies in [0, 1), so the product stays below 59 and the cast gives 0 to 58;
        // for example 0.999 × 59 = 58.94 truncates to 58.
        return (int)(Math.random() * (58.0d - 0.0d + 1.0d));
    }

    private void downloadStatistics() {
        if (AppDriverDeveloper.sendAction(getApplicationContext())) {
            System.out.println("sendAction true");
        } else {
            System.out.println("sendAction false");
        }
    }

    public static MemorandumTheme getMemorandumTheme() {
        return theme;
    }

    public static void setMemorandumTheme(MemorandumTheme memorandumTheme) {
        theme = memorandumTheme;
    }

    public static PhysiologicalMonthUtil getPhysiologicalMonthUtil() {
        return mPhysiologicalMonthUtil;
    }

    public static int getMemorandumMode() {
        return mode;
    }

    public static void setMemorandumMode(int memorandumMode) {
        mode = memorandumMode;
    }

    public static DatabaseHelper getDatabaseHelper() {
        return dbHelper;
    }

    public static Calendar getCurrentCalendar() {
        // Returns one shared instance refreshed to the current time on each call, so a caller
        // holding it sees it move whenever anyone calls again.
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        return mCalendar;
    }
    
    public static String[] getSuggestionMessages(SharedPreferences prefs) {
        String[] str = null;
        Calendar cal = Calendar.getInstance();
        if (getMemorandumMode() == 0) {
            // Prenatal
            String f_year = prefs.getString("before_fertility_year", " ");
            // The default " " is not a number, so a missing date makes Integer.valueOf throw
            // before cal is touched.
            String f_month = prefs.getString("before_fertility_month", " ");
            String f_day = prefs.getString("before_fertility_day", " ");
            try {
                // Months are stored one-based while Calendar months are zero-based, hence the
                // minus one; the time is set to 00:00:01 on that day.
                cal.set(Integer.valueOf(f_year), Integer.valueOf(f_month)-1, Integer.valueOf(f_day), 0, 0, 1);
            } catch (NumberFormatException e) { return null; }
            // Prenatal passes the current time first and the due date second; the postnatal call
            // below reverses the order, passing the birth date first.
            str = SuggestionInformation.getSuggestionInformation(SuggestionInformation.InformationType.PRENATAL, getCurrentCalendar().getTimeInMillis(), cal.getTimeInMillis());
        } else if (getMemorandumMode() == 1) {
            // Postnatal
            String f_year = prefs.getString("after_fertility_year", " ");
            String f_month = prefs.getString("after_fertility_month", " ");
            String f_day = prefs.getString("after_fertility_day", " ");
            try {
                cal.set(Integer.valueOf(f_year), Integer.valueOf(f_month)-1, Integer.valueOf(f_day), 0, 0, 1);
            } catch (NumberFormatException e) { }
            // If the birth date fails to parse, the empty catch leaves cal at the moment it was
            // created, so the call runs with roughly the current time as the birth date.
            str = SuggestionInformation.getSuggestionInformation(SuggestionInformation.InformationType.POSTNATAL, cal.getTimeInMillis(), getCurrentCalendar().getTimeInMillis());
        }
        // This is null when the mode is neither 0 nor 1, or when the prenatal due date is missing.
        return str;
    }
    
    public static String getLastDays(SharedPreferences prefs) {
        String str = "";
        Calendar cal = Calendar.getInstance();
        if (getMemorandumMode() == 0) {
            // Prenatal
            String f_year = prefs.getString("before_fertility_year", " ");
            String f_month = prefs.getString("before_fertility_month", " ");
            String f_day = prefs.getString("before_fertility_day", " ");
            try {
                cal.set(Integer.valueOf(f_year), Integer.valueOf(f_month)-1, Integer.valueOf(f_day), 0, 0, 1);
            } catch (NumberFormatException e) { return "-"; }
            str += SuggestionInformation.getLastDays(SuggestionInformation.InformationType.PRENATAL, getCurrentCalendar().getTimeInMillis(), cal.getTimeInMillis());
        } else if (getMemorandumMode() == 1) {
            // Postnatal
            String f_year = prefs.getString("after_fertility_year", " ");
            String f_month = prefs.getString("after_fertility_month", " ");
            String f_day = prefs.getString("after_fertility_day", " ");
            try {
                cal.set(Integer.valueOf(f_year), Integer.valueOf(f_month)-1, Integer.valueOf(f_day), 0, 0, 1);
            } catch (NumberFormatException e) { }
            // The += turns the returned count into text; a missing birth date again falls back to
            // cal holding about now.
            str += SuggestionInformation.getLastDays(SuggestionInformation.InformationType.POSTNATAL, cal.getTimeInMillis(), getCurrentCalendar().getTimeInMillis());
        }
        // This is an empty string when the mode is neither 0 nor 1, and "-" when the prenatal due
        // date is missing.
        return str;
    }

    /**
     * Reads the due date whatever the current mode is, and reports completed weeks of a 280-day
     * term as text, or "-" when the date is missing or out of range.
     */
    public static String getLastWeeks(SharedPreferences prefs) {
        String str = "-";
        final int FULL_TERM_DAYS = 280;
        Calendar cal = Calendar.getInstance();
        String f_year = prefs.getString("before_fertility_year", " ");
        String f_month = prefs.getString("before_fertility_month", " ");
        String f_day = prefs.getString("before_fertility_day", " ");
        try {
            cal.set(Integer.valueOf(f_year), Integer.valueOf(f_month)-1, Integer.valueOf(f_day), 0, 0, 1);
        } catch (NumberFormatException e) { return str; }
        int days = SuggestionInformation.getLastDays(SuggestionInformation.InformationType.PRENATAL, getCurrentCalendar().getTimeInMillis(), cal.getTimeInMillis());
        // With fewer than 0 or more than 280 days left, including a passed due date, the result
        // stays "-".
        if (days >= 0 && days <= FULL_TERM_DAYS) {
            int weeks = FULL_TERM_DAYS - days;
            // Integer division drops partial weeks: with 100 days left, 280 − 100 = 180 and 180 /
            // 7 = 25.
            weeks /= 7;
            str = String.valueOf(weeks);
        }
        
        return str;
    }
}
