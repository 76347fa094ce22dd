/*
 * Checks the application's startup work and two date helpers it exposes, each test on a fresh
 * application. Startup is driven by writing "init_status" and calling onCreate, after which the
 * static getters return the database, theme and mode.
 */
package com.norvivel.memorandum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.norvivel.memorandum.util.DateTimeFormat;
import com.norvivel.memorandum.util.MemorandumTheme;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemorandumApplicationTest {

    @Test
    public void startOpensDatabaseReadsSettingsAndRegistersBothAlarms() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("init_status", Context.MODE_PRIVATE).edit()
                .putString("theme", "orange").putBoolean("mode_before_fertility", false).commit();
        // onCreate reads the two values committed just above.
        app.onCreate();

        assertTrue(MemorandumApplication.getDatabaseHelper().tableIsExits("memo"));
        assertEquals(MemorandumTheme.ORANGE, MemorandumApplication.getMemorandumTheme());
        // mode_before_fertility false is read as mode 1.
        assertEquals(1, MemorandumApplication.getMemorandumMode());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void aTimeBeforeThePeriodStartFallsInTheCycleBefore() {
        Calendar time = Calendar.getInstance();
        time.set(2011, Calendar.DECEMBER, 15, 12, 0, 0);
        // With the fresh application's defaults, a time on December 15 belongs to the cycle that
        // began on November 20, held at index 1.
        Calendar[] cycles = MemorandumApplication.getPhysiologicalMonthUtil().get(time.getTimeInMillis());
        assertEquals(Calendar.NOVEMBER, cycles[1].get(Calendar.MONTH));
        assertEquals(20, cycles[1].get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void dayDifferenceAcrossADaylightSavingChangeCountsTheWholeDay() {
        TimeZone zone = TimeZone.getDefault();
        // The earlier date is the day New York clocks move forward an hour, so midnight to
        // midnight lasts 23 hours and the difference must still be 1; the old zone is restored in
        // finally for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertEquals(1, DateTimeFormat.getDifferenceOfDate("2011-03-14", "2011-03-13"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
