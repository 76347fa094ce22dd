/*
 * Runs the app's server-backed jobs end to end under Robolectric against a local StandInServer:
 * the alarm-started notice fetch, the home screen's notice, questionnaire, update and crash-report
 * dialogs, the locale refresh of suggestions and the no-network paths. Each test fills the
 * server's files with JSON bodies, starts HomeActivity or fires the scheduled alarm, and then
 * checks the dialogs shown since a recorded count, along with the counts or bug reports the server
 * kept. setUp grants the phone-state permission, starts the server and runs AsyncTasks inline. A
 * test that must see the off-thread step swaps in a list executor and runs the queued tasks by
 * hand.
 */
package com.norvivel.memorandum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvimex.sdk.questionnaire.QuestionnaireActivity;
import com.lanvimex.sdk.questionnaire.QuestionnaireChecker;
import com.norvivel.memorandum.activity.HomeActivity;
import com.norvivel.memorandum.notification.AutoAlarmService;
import com.norvivel.memorandum.util.SuggestionInformation;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * One day in milliseconds, 86,400,000; the trailing long literal makes the last multiplication
     * long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private Application app;
    /**
     * Started fresh in each setUp; withoutNetworkTheChecksGiveUp stops it and nulls the field, so
     * tearDown does not stop it a second time.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted for every test; the permission test turns phone-state access off separately
        // through the TelephonyManager shadow.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        server = StandInServer.start();
        // The app's AsyncTasks run at once on the calling thread, so each check has ended when the next line runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        QuestionnaireChecker.dismiss();
        if (server != null) server.stop();
    }

    /**
     * Formats now plus offset in local time as yyyy-MM-dd HH:mm:ss, so an offset of -DAY gives the
     * same clock time yesterday; the served JSON carries its time windows in this form.
     */
    private static String time(long offset) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offset));
    }

    /**
     * Serves getMYByTime.php with a window from now+start to now+end and the given times string,
     * which the questionnaire test later expects as the started page's timestamp extra.
     */
    private void putQuestionnaire(long start, long end, String times) {
        server.put("getMYByTime.php", "{\"url\":\"http://www.survey-host.example/detail.html\",\"starttime\":\""
                + time(start) + "\",\"endtime\":\"" + time(end) + "\",\"times\":\"" + times + "\"}");
    }

    /**
     * Resolves a view id by name at run time, for views the test reaches only by name, such as
     * those on the questionnaire page; getIdentifier gives 0 when no such id exists.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private HomeActivity startHome(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /**
     * Returns the newest shown dialog if more dialogs exist than the count taken before an
     * activity start, else null, so null means that start showed no dialog; it casts the newest
     * dialog to AlertDialog.
     */
    private AlertDialog newDialog(int shownBefore) {
        int shown = ShadowDialog.getShownDialogs().size();
        return shown > shownBefore ? (AlertDialog) ShadowDialog.getShownDialogs().get(shown - 1) : null;
    }

    /**
     * Drains the main looper after the click so that work the click posted, such as starting an
     * activity, is done before the test checks.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fires the app's next scheduled alarm, expects it to have started AutoAlarmService, and then
     * runs that service's create and start command by hand, because Robolectric only records
     * started services; if no alarm is scheduled, getNextScheduledAlarm gives null and the test
     * fails.
     */
    private void runAlarm() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        try {
            shadowOf(am).getNextScheduledAlarm().operation.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Lets whatever the alarm's PendingIntent delivered run on the main looper, so the service
        // start is recorded before it is read.
        ShadowLooper.idleMainLooper();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AutoAlarmService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(AutoAlarmService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void alarmFetchesNotificationCountsItAndHomeShowsItUntilNeverShowIsChecked() {
        // One type-0 notice with id 5, valid from a day ago to a day ahead so that now falls
        // inside its window.
        server.put("getMYnotification.php", "{\"type\":0,\"title\":\"春季讲座\",\"text\":\"本周六开讲\",\"detail_url\":\"\","
                + "\"start_time\":\"" + time(-DAY) + "\",\"end_time\":\"" + time(DAY) + "\",\"id\":5}");
        runAlarm();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = nm.getActiveNotifications()[0].getNotification();
        // The service reports receipt once, which the server keys as id 5 with type receive.
        assertEquals(Integer.valueOf(1), server.counts.get("5 receive"));

        // Replays the notification's tap intent into HomeActivity, as a user tapping it would.
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        int before = ShadowDialog.getShownDialogs().size();
        startHome(new Intent(tapped));
        AlertDialog dialog = newDialog(before);
        assertEquals("春季讲座", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(Integer.valueOf(1), server.counts.get("5 read"));
        ((CheckBox) dialog.findViewById(R.id.dialog_notification_never_check)).setChecked(true);
        // Checking never-show before closing with the negative button keeps the same notice from
        // coming back; the second start shows no dialog.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);

        before = ShadowDialog.getShownDialogs().size();
        startHome(new Intent(tapped));
        assertNull(newDialog(before));
    }

    @Test
    public void withoutThePhoneStatePermissionTheNoticeIsFetchedCountedAndReadInTheBackground() {
        server.put("getMYnotification.php", "{\"type\":0,\"title\":\"T\",\"text\":\"x\",\"detail_url\":\"\","
                + "\"start_time\":\"" + time(-DAY) + "\",\"end_time\":\"" + time(DAY) + "\",\"id\":6}");
        // Turning off phone-state access in the TelephonyManager shadow and queuing AsyncTasks in
        // a list shows that the fetch then runs as a background task: there is no notification
        // until the queued tasks run.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        runAlarm();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, nm.getActiveNotifications().length);
        background.forEach(Runnable::run);
        assertEquals(1, nm.getActiveNotifications().length);
        assertEquals(Integer.valueOf(1), server.counts.get("6 receive"));

        // Clearing the list leaves only the tasks the home start queues; the read count stays
        // absent until they run.
        background.clear();
        startHome(new Intent(shadowOf(nm.getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent()));
        assertNull(server.counts.get("6 read"));
        background.forEach(Runnable::run);
        assertEquals(Integer.valueOf(1), server.counts.get("6 read"));
    }

    @Test
    public void questionnaireShowsInsideItsWindowUntilNeverShownAndOpensThePage() {
        // A window around now with times 1001 makes the first home start offer the questionnaire.
        putQuestionnaire(-DAY, DAY, "1001");
        int before = ShadowDialog.getShownDialogs().size();
        HomeActivity home = startHome(new Intent());
        AlertDialog dialog = newDialog(before);
        // The positive button starts QuestionnaireActivity with the served times as its timestamp
        // extra.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(QuestionnaireActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", started.getStringExtra("timestamp"));
        QuestionnaireActivity page = Robolectric.buildActivity(QuestionnaireActivity.class, started).setup().get();
        assertTrue(page.findViewById(id("aq_webView")) instanceof WebView);
        page.findViewById(id("aq_back_button")).performClick();
        assertTrue(page.isFinishing());

        ((CheckBox) dialog.findViewById(id("dialog_questionnaire_never_check"))).setChecked(true);
        // With never-show checked on the first dialog, questionnaire 1001 is not offered again
        // once the checker is dismissed.
        QuestionnaireChecker.dismiss();
        before = ShadowDialog.getShownDialogs().size();
        startHome(new Intent());
        assertNull(newDialog(before));

        // A new times value, 1002, is offered again; with tasks queued, the start shows nothing
        // until the fetch runs and the looper is drained.
        putQuestionnaire(-DAY, DAY, "1002");
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        startHome(new Intent());
        assertNull(newDialog(before)); // fetched off the main thread; the dialog follows
        background.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
        assertTrue(newDialog(before).isShowing());
        // Restores inline execution for the rest of the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        QuestionnaireChecker.dismiss();

        // A window that ended a day ago shows no dialog.
        putQuestionnaire(-2 * DAY, -DAY, "1003");
        before = ShadowDialog.getShownDialogs().size();
        startHome(new Intent());
        assertNull(newDialog(before));
    }

    @Test
    public void updateIsOfferedOnlyWhenTheServerHasANewerVersion() throws Exception {
        // A served verCode one above the installed versionCode offers the update, and its positive
        // button opens the apk address as the started activity's data; an equal verCode offers
        // nothing.
        int current = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        server.put("version.json", "{\"verCode\":" + (current + 1) + "}");
        int before = ShadowDialog.getShownDialogs().size();
        HomeActivity home = startHome(new Intent());
        click(newDialog(before), DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://update.example/app/memorandum/Memorandum.apk", shadowOf(home).getNextStartedActivity().getDataString());

        server.put("version.json", "{\"verCode\":" + current + "}");
        before = ShadowDialog.getShownDialogs().size();
        startHome(new Intent());
        assertNull(newDialog(before));
    }

    @Test
    public void crashIsKeptOfferedAtNextHomeStartAndSentOnce() throws Exception {
        // After HomeActivity has started once, an uncaught exception on another thread is offered
        // at the next start; accepting sends exactly one report holding the exception text, and a
        // third start offers nothing.
        startHome(new Intent());
        Thread crashing = new Thread(() -> { throw new IllegalStateException("boom"); });
        crashing.start();
        crashing.join();

        int before = ShadowDialog.getShownDialogs().size();
        startHome(new Intent());
        click(newDialog(before), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, server.bugReports.size());
        assertTrue(server.bugReports.get(0).contains("IllegalStateException: boom"));

        before = ShadowDialog.getShownDialogs().size();
        startHome(new Intent());
        assertNull(newDialog(before));
    }

    @Test
    public void localeChangeRefreshesSuggestions() throws Exception {
        // Nulls the private static postnatalInformation by reflection, so the check sees the
        // locale broadcast refill it with as many entries as the postnatal_information array.
        Field postnatal = SuggestionInformation.class.getDeclaredField("postnatalInformation");
        postnatal.setAccessible(true);
        postnatal.set(null, null);
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getResources().getStringArray(R.array.postnatal_information).length, ((String[]) postnatal.get(null)).length);
    }

    @Test
    public void withoutNetworkTheChecksGiveUp() {
        // With the server stopped, the alarm's fetch ends without a notification, but a home start
        // carrying notification extras still shows one dialog from those extras alone.
        server.stop();
        server = null;
        runAlarm();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, nm.getActiveNotifications().length);
        int before = ShadowDialog.getShownDialogs().size();
        startHome(new Intent().putExtra("notification", true).putExtra("notification_title", "T").putExtra("id", 7));
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());

        // A disconnected mobile network makes the home start show the network toast instead of
        // running its checks.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        startHome(new Intent());
        assertEquals("请检查网络状态！", ShadowToast.getTextOfLatestToast());
    }
}
