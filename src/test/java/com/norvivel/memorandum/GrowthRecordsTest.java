/*
 * Drives the photo and report parts of the growth-records screen end to end under Robolectric,
 * clicking through real activities and reading the intents each one records. Each test seeds the
 * "init_status" preferences and reruns the application's onCreate before it starts. A photo
 * travels from the add button through the select-mode screen and its camera or album result, then
 * the text input screen and its dialog, to the display screen, which finds a record by its saved
 * time to the second. Sharing is checked against a local file server and the two content providers
 * nested at the end. The reports tab is checked by counting drawn chart pixels.
 */
package com.norvivel.memorandum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvivel.memorandum.activity.GrowthRecordsActivity;
import com.norvivel.memorandum.activity.ImageDisplayActivity;
import com.norvivel.memorandum.activity.ImageEditInputActivity;
import com.norvivel.memorandum.activity.ImageSelectModeActivity;
import com.norvivel.memorandum.database.DatabaseHelper;
import com.norvivel.memorandum.database.IdbParameter;
import com.norvivel.memorandum.dialog.DataSettingDialog;
import com.norvivel.memorandum.info.PostnatalInfo;
import com.norvivel.memorandum.info.PrenatalInfo;
import com.norvivel.memorandum.util.DateTimeFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GrowthRecordsTest {

    /**
     * The Robolectric application shared by every test; start writes its preferences before each
     * onCreate call.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Prenatal mode is the default here; the chart test restarts the application in each mode
        // itself.
        start(true);
    }

    /** The settings of a finished first start, then the app starts with them. */
    private void start(boolean prenatal) {
        // Every key a finished first start leaves is written, and the prenatal flag is the only
        // value that differs between calls; commit finishes the write before onCreate runs.
        app.getSharedPreferences("init_status", Context.MODE_PRIVATE).edit()
                .putString("mother_nickname", "妈妈").putString("children_nickname", "宝宝")
                .putBoolean("mode_before_fertility", prenatal).putBoolean("isMale", true)
                .putString("before_fertility_year", "2021").putString("before_fertility_month", "10")
                .putString("before_fertility_day", "1").putString("after_fertility_year", "2021")
                .putString("after_fertility_month", "10").putString("after_fertility_day", "1")
                .putString("theme", "pink").commit();
        // Rerunning onCreate makes the application read these values again, which is why a mode
        // change goes through this method and not through the preferences alone.
        app.onCreate();
    }

    @Test
    public void photosFromCameraAndAlbumAreSavedShownInTheMonthEditedAndDeleted() throws Exception {
        // The controller is kept so the test can pause and resume the screen after photos change,
        // before it reads the grid again.
        ActivityController<GrowthRecordsActivity> controller = Robolectric.buildActivity(GrowthRecordsActivity.class).setup();
        GrowthRecordsActivity growth = controller.get();
        // The month first shown; going back and forward a month must return to exactly this text.
        String month = AppStart.text(growth, R.id.growth_records_images_current_month_text);

        // A real PNG in app storage, so the album result points at a file that exists.
        File photo = imageFile("album.png");
        // Album mode: the file Uri comes back as the picker's result, and the input screen must
        // receive the same path in its path extra.
        Intent input = choose(growth, R.id.relative_select_image_mode_two, Intent.ACTION_GET_CONTENT,
                new Intent().setData(Uri.fromFile(photo)));
        assertEquals(photo.getPath(), input.getStringExtra(ImageSelectModeActivity.KEY_IMAGE_PATH));
        // The album photo is saved with the negative answer; whatever that answer starts is not
        // used.
        save(input, "第一张", DialogInterface.BUTTON_NEGATIVE);
        // an album photo without a file path column or row opens no input screen: the album's stays the last intent
        Robolectric.buildContentProvider(PathlessPhotos.class).create("pathless.photos");
        // The first URI yields a row without a path column, the second no row at all; in both
        // cases the returned intent must still be the album request.
        for (String pathless : new String[] {"content://pathless.photos/1", "content://pathless.photos/gone"}) {
            assertEquals(Intent.ACTION_GET_CONTENT, choose(growth, R.id.relative_select_image_mode_two, Intent.ACTION_GET_CONTENT,
                    new Intent().setData(Uri.parse(pathless))).getAction());
        }
        // The display screen finds a photo by year, month, day, hour, minute and second, as the
        // sharing test's intent shows, so the two photos need different seconds.
        Thread.sleep(1100); // times are saved to the second

        // The camera folder on external storage is made before the capture result is delivered.
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
        // Without an output Uri, an image-capture result carries its small bitmap in the "data"
        // extra, so a 16x12 bitmap is sent that way.
        input = choose(growth, R.id.relative_select_image_mode_one, MediaStore.ACTION_IMAGE_CAPTURE,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888)));
        // The input intent's path must name a file that already exists.
        assertTrue(new File(input.getStringExtra(ImageSelectModeActivity.KEY_IMAGE_PATH)).exists());
        // The positive answer starts the display screen, and save returns that intent for display
        // to build.
        ImageDisplayActivity shown = display(save(input, "第二张", DialogInterface.BUTTON_POSITIVE));
        assertEquals("第二张", AppStart.text(shown, R.id.image_display_text));
        // The expected date is today's. Calendar months count from 0, hence the plus one, and each
        // part is followed by its unit string.
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR) + app.getString(R.string.year) + DateTimeFormat.format(now.get(Calendar.MONTH) + 1)
                + app.getString(R.string.month) + DateTimeFormat.format(now.get(Calendar.DATE)) + app.getString(R.string.day),
                AppStart.text(shown, R.id.image_display_date));

        // both in this month's grid; another month has none; back again
        controller.pause().resume();
        // After the pause and resume above, a cell with a click listener holds a photo, so a
        // listener on cell 1 but none on cell 2 means exactly two photos in the first row.
        ViewGroup images = (ViewGroup) growth.findViewById(R.id.growth_records_images_images_layout);
        ViewGroup row = (ViewGroup) images.getChildAt(0);
        assertTrue(row.getChildAt(1).hasOnClickListeners());
        assertFalse(row.getChildAt(2).hasOnClickListeners());
        // The previous month has no photos, so the whole images layout is hidden rather than shown
        // empty.
        growth.findViewById(R.id.growth_records_images_pre_month_button).performClick();
        assertNotEquals(month, AppStart.text(growth, R.id.growth_records_images_current_month_text));
        assertEquals(View.GONE, images.getVisibility());
        // Going forward one month restores the original month text and shows the grid again.
        growth.findViewById(R.id.growth_records_images_next_month_button).performClick();
        assertEquals(month, AppStart.text(growth, R.id.growth_records_images_current_month_text));
        assertEquals(View.VISIBLE, images.getVisibility());

        // the newest opens; edit its text
        ((ViewGroup) images.getChildAt(0)).getChildAt(0).performClick();
        // Cell 0 is the camera photo, saved last, so the newest comes first.
        shown = display(shadowOf(growth).getNextStartedActivity());
        assertEquals("第二张", AppStart.text(shown, R.id.image_display_text));
        // The image view has a drawable, so the saved file was loaded.
        assertNotNull(((ImageView) shown.findViewById(R.id.image_display_image)).getDrawable());
        // The display button opens a choice; the positive answer starts the input screen again for
        // this photo.
        shown.findViewById(R.id.image_display_button).performClick();
        AppStart.button(DialogInterface.BUTTON_POSITIVE);
        Intent edit = shadowOf(shown).getNextStartedActivity();
        // Saving the edit with the positive answer reopens the display screen, now showing the new
        // text.
        shown = display(save(edit, "改过的第二张", DialogInterface.BUTTON_POSITIVE));
        assertEquals("改过的第二张", AppStart.text(shown, R.id.image_display_text));

        // delete it: only the album photo is left
        shown.findViewById(R.id.image_display_button).performClick();
        // The negative answer chooses delete, the positive one confirms it, and the display screen
        // finishes.
        AppStart.button(DialogInterface.BUTTON_NEGATIVE);
        AppStart.button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown.isFinishing());
        // Resuming the growth screen leaves one photo: cell 1 loses its listener, and cell 0 opens
        // the album photo.
        controller.pause().resume();
        row = (ViewGroup) images.getChildAt(0);
        assertFalse(row.getChildAt(1).hasOnClickListeners());
        row.getChildAt(0).performClick();
        assertEquals("第一张", AppStart.text(display(shadowOf(growth).getNextStartedActivity()), R.id.image_display_text));
    }

    @Test
    public void sharingGoesToCrowdroidWhenInstalledAndDownloadsItWhenNot() throws Exception {
        File photo = imageFile("share.png");
        // The time string matches the year-to-second extras below, which is how the display screen
        // finds this record.
        MemorandumApplication.getDatabaseHelper().insertImage("2020-03-10 10:20:30", "分享", photo.getPath());
        Intent intent = new Intent(app, ImageDisplayActivity.class).putExtra("year", 2020).putExtra("month", 3)
                .putExtra("day", 10).putExtra("hour", 10).putExtra("minute", 20).putExtra("second", 30);

        ImageDisplayActivity shown = display(intent);
        // The server is stopped in finally, so a failed check does not leave it running.
        StandInServer server = StandInServer.start();
        try {
            // Three known bytes are served as the package file, so the download can be checked by
            // its length.
            server.files.put("Crowdroid.apk", new byte[] {1, 2, 3});
            // External storage is reported as mounted before the download is requested.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // With the sharing package not installed, the share button and a positive answer start
            // a download.
            shown.findViewById(R.id.image_update_button).performClick();
            AppStart.button(DialogInterface.BUTTON_POSITIVE);
            Intent install = null;
            // Polls for up to 100 rounds of 50 ms, about 5 seconds, and idles the main looper each
            // round so work posted after the download can start the install screen.
            for (int i = 0; i < 100 && install == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                install = shadowOf(shown).getNextStartedActivity();
            }
            // The install intent carries the package-archive MIME type, and its file holds the
            // three served bytes.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(3, Files.readAllBytes(new File(install.getData().getPath()).toPath()).length);
        } finally {
            server.stop();
        }

        // Once the package counts as installed, the same button and answer open its splash
        // activity instead of downloading.
        PackageInfo crowdroid = new PackageInfo();
        crowdroid.packageName = "com.lanvimex.crowdroid";
        shadowOf(app.getPackageManager()).installPackage(crowdroid);
        shown.findViewById(R.id.image_update_button).performClick();
        AppStart.button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("com.lanvimex.crowdroid.SplashActivity",
                shadowOf(shown).getNextStartedActivity().getComponent().getClassName());

        // With that package's provider also registered under its authority, the button sends the
        // photo at once, with no dialog to answer, and passes its path as "file_path".
        Robolectric.buildContentProvider(CrowdroidService.class).create("com.lanvimex.crowdroid.service");
        shown.findViewById(R.id.image_update_button).performClick();
        Intent send = shadowOf(shown).getNextStartedActivity();
        assertEquals("com.lanvimex.crowdroid.openfunctions.messagesent", send.getAction());
        assertEquals(photo.getPath(), send.getStringExtra("file_path"));
    }

    /**
     * NATIVE graphics mode makes Robolectric draw real pixels into the bitmap, which the pixel
     * count depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachReportChartShowsTheResultsInTheChosenMonths() {
        // Two records go into each table, a March one and a May one, and the same numbers are
        // reused for the prenatal and the postnatal table.
        DatabaseHelper db = MemorandumApplication.getDatabaseHelper();
        for (String[] r : new String[][] {{"2020-03-10", "55", "80"}, {"2020-05-31", "58", "86"}}) {
            PrenatalInfo pre = new PrenatalInfo();
            pre.setInspectionDate(r[0]);
            pre.setTime(r[0] + " 10:00:00");
            pre.setWeight(r[1]);
            pre.setAbdomenSize(r[2]);
            pre.setIsHospital("1");
            db.insert(IdbParameter.PRENATAL_TABLE_TYPE, pre);
            PostnatalInfo pos = new PostnatalInfo();
            pos.setInspectionDate(r[0]);
            pos.setTime(r[0] + " 10:00:00");
            pos.setHeight(r[2]);
            pos.setWeight(r[1]);
            pos.setIsHospital("1");
            db.insert(IdbParameter.POSTNATAL_TABLE_TYPE, pos);
        }
        GrowthRecordsActivity growth = null;
        // Each mode restarts the application with its own flag, then opens the growth screen with
        // the tab extra set to "right", where the charts below are read.
        for (boolean prenatal : new boolean[] {true, false}) {
            start(prenatal);
            growth = Robolectric.buildActivity(GrowthRecordsActivity.class, new Intent().putExtra("tab", "right")).setup().get();
            // Both report sides are checked in each mode, so four charts are checked in all.
            for (int side : new int[] {R.id.growth_records_reports_relative_left, R.id.growth_records_reports_relative_right}) {
                growth.findViewById(side).performClick();
                // January to May takes in both records, April to May only the May one, so the
                // wider range must draw more matching pixels and the narrower still some; on
                // failure the message shows both counts.
                int both = chartPixels(growth, 2020, 1, 2020, 5);
                int one = chartPixels(growth, 2020, 4, 2020, 5);
                assertTrue(both + " " + one, both > one && one > 0);
            }
        }

        // an end month before the start month is refused and asked again
        growth.findViewById(R.id.growth_records__date_change).performClick();
        // growth is the screen from the last loop round, the postnatal one; May is picked as the
        // start and March as the end.
        pick(2020, 5);
        pick(2020, 3);
        // The refusal shows a toast and leaves the month dialog open for a new choice.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.no_end_time_less_then_start_time)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPhotosConfirmedDateIsToldOnce() {
        // Collects the what field of every message the dialog sends.
        List<Integer> told = new ArrayList<Integer>();
        // The dialog only needs an activity, so a bare one is built for it.
        DataSettingDialog date = new DataSettingDialog(Robolectric.buildActivity(Activity.class).setup().get());
        date.setHandler(new Handler(Looper.getMainLooper(), msg -> told.add(msg.what)));
        date.openInsertDateDialog(IParameter.OTHERS_DATE_SETTING); // as ImageEditInputActivity opens it
        AppStart.button(DialogInterface.BUTTON_POSITIVE);
        // A one-element list shows that a single confirmation sends one message, not two.
        assertEquals(Arrays.asList(IParameter.OTHERS_DATE_SETTING), told);
    }

    /** Chooses the start and end months and counts the pixels of the chart's line and points. */
    private int chartPixels(GrowthRecordsActivity growth, int fromYear, int fromMonth, int toYear, int toMonth) {
        // One click is followed by two picks: confirming the start month brings up the dialog for
        // the end month.
        growth.findViewById(R.id.growth_records__date_change).performClick();
        pick(fromYear, fromMonth);
        pick(toYear, toMonth);
        // The chart is the first child of the report layout.
        View chart = ((ViewGroup) growth.findViewById(R.id.growth_records_reports_report_layout)).getChildAt(0);
        Bitmap bitmap = Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888);
        // Laying out to the bitmap's exact size gives every call the same 480x300 area, so counts
        // from different ranges can be compared.
        chart.layout(0, 0, 480, 300);
        chart.draw(new Canvas(bitmap));
        // 480 * 300 = 144,000 pixels, read row by row with a stride of 480.
        int[] pixels = new int[480 * 300];
        bitmap.getPixels(pixels, 0, 480, 0, 0, 480, 300);
        int count = 0;
        // Only exact matches of the one colour are counted, so blended edge pixels with any other
        // value are left out.
        for (int pixel : pixels) {
            count += pixel == 0xFFA2213F ? 1 : 0;
        }
        return count;
    }

    /** Sets the year and month pickers of the open month dialog and confirms. */
    private void pick(int year, int month) {
        // In this month dialog the middle picker is the year and the right one the month.
        AppStart.pick(R.id.dialog_data_middle, year);
        AppStart.pick(R.id.dialog_data_right, month);
        AppStart.button(DialogInterface.BUTTON_POSITIVE);
    }

    /** Adds a photo from the growth screen through the chosen mode; returns the started input screen. */
    private Intent choose(GrowthRecordsActivity growth, int mode, String action, Intent result) {
        // The add button starts the select-mode screen, which is then built from the recorded
        // intent.
        growth.findViewById(R.id.growth_records_images_add).performClick();
        ImageSelectModeActivity select = Robolectric.buildActivity(ImageSelectModeActivity.class,
                shadowOf(growth).getNextStartedActivity()).setup().get();
        select.findViewById(mode).performClick();
        // The mode tap must ask for a result with the given action; the result is then delivered
        // as RESULT_OK, after which the screen must finish.
        ShadowActivity.IntentForResult asked = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(action, asked.intent.getAction());
        shadowOf(select).receiveResult(asked.intent, Activity.RESULT_OK, result);
        assertTrue(select.isFinishing());
        return shadowOf(select).getNextStartedActivity();
    }

    /** Types the text on the input screen, leaves and comes back, saves, answers the dialog; returns what it started. */
    private Intent save(Intent intent, String text, int button) {
        ActivityController<ImageEditInputActivity> controller = Robolectric.buildActivity(ImageEditInputActivity.class, intent).setup();
        ImageEditInputActivity input = controller.get();
        ((EditText) input.findViewById(R.id.edit_image_information)).setText(text);
        controller.pause().resume(); // left and back before saving: the typed text stays
        // OK opens a dialog that the given button answers; with either answer the input screen
        // must finish.
        input.findViewById(R.id.relative_input_ok).performClick();
        AppStart.button(button);
        assertTrue(input.isFinishing());
        return shadowOf(input).getNextStartedActivity();
    }

    private ImageDisplayActivity display(Intent intent) {
        // Builds and runs the display screen up to resumed for any intent, whether one the app
        // started or one made by hand.
        return Robolectric.buildActivity(ImageDisplayActivity.class, intent).setup().get();
    }

    private File imageFile(String name) throws Exception {
        // A transparent 40x30 PNG written to the app's files folder, so stored paths point at a
        // decodable image.
        File file = new File(app.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** A photo provider with no file path column (its "gone" photo has no row either). */
    public static class PathlessPhotos extends CrowdroidService {
        /**
         * The provider below is extended only to reuse its empty members; query is the one method
         * replaced.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // p is the projection the caller asked for; on "/gone" it comes back as the column set
            // of an empty cursor.
            MatrixCursor cursor = new MatrixCursor(u.getPath().equals("/gone") ? p : new String[] {"_display_name"});
            if (!u.getPath().equals("/gone")) cursor.addRow(new Object[] {"photo.jpg"});
            return cursor;
        }
    }

    /** Crowdroid's provider, which names the service of its current account. */
    public static class CrowdroidService extends ContentProvider {
        /**
         * Returning true lets Robolectric's create call hand back a working provider.
         */
        public boolean onCreate() { return true; }
        /**
         * The same non-null type is returned for any Uri.
         */
        public String getType(Uri uri) { return "Sina"; }
        /**
         * Query returns null, and insert, delete and update change nothing; the share test reads
         * nothing from them.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
