/*
 * Robolectric tests of the application and of the scanning activity. They check that the device id
 * survives a second onCreate and that the "app" notification channel exists. They check that
 * location keeps its first fix and logs an error each interval while permission is missing. They
 * check that bindAccount answers an empty string on success and a message on failure. They also
 * check that the scanning activity finishes with a result only for a camera frame or gallery
 * picture that holds a code.
 */
package com.vellara.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import com.gitee.AppApplication;
import com.google.zxing.BarcodeFormat;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * The Robolectric application is cast, so the test build's application class must be
     * AppApplication.
     */
    private final AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();

    @Test
    public void startRegistersPushKeepsTheDeviceIdAndMakesTheChannel() {
        // Runs the work that startup posted to the main looper before its results are read.
        ShadowLooper.idleMainLooper();
        String id = app.getDeviceId();
        assertFalse(id.isEmpty());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("app"));
        // Running onCreate a second time must not replace the stored device id.
        app.onCreate();
        ShadowLooper.idleMainLooper();
        assertEquals(id, app.getDeviceId());
    }

    /**
     * Simulates a GPS fix at the given latitude with the current time, then idles the looper so
     * that listeners receive it.
     */
    private Location fix(double latitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        return fix;
    }

    @Test
    public void firstFixIsKeptAndUpdatesStop() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app.locationClient.startLocation();
        fix(31.23);
        // The second fix arrives after updates have stopped, so the first latitude remains.
        fix(40.0);
        assertEquals(31.23, app.getLastLocation().getLatitude(), 1e-9);
    }

    @Test
    public void withoutPermissionErrorsAreLoggedEachIntervalAndALaterFixIsKept() {
        // Each two-second idle covers one retry interval, so two idles produce exactly two logged
        // errors containing "ErrCode:12".
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        List<ShadowLog.LogItem> errors = ShadowLog.getLogsForTag("定位失败");
        assertEquals(2, errors.size());
        assertTrue(errors.get(0).msg.contains("ErrCode:12"));
        assertNull(app.getLastLocation());
        // Once permission is granted, the next interval starts updates and the following fix is
        // kept.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        fix(31.23);
        assertEquals(31.23, app.getLastLocation().getLatitude(), 1e-9);
    }

    @Test
    public void bindAccountAnswersEmptyOnSuccessAndTheMessageOnFailure() {
        List<String> results = new ArrayList<>();
        // Both answers arrive only after the main looper runs, in call order: an empty string for
        // the valid account, then the error message.
        app.bindAccount("courier-42", results::add);
        app.bindAccount("", results::add);
        ShadowLooper.idleMainLooper();
        assertEquals("", results.get(0));
        assertEquals("account is empty", results.get(1));
    }

    @Test
    public void cameraFrameWithACodeEndsTheActivityWithIt() throws Exception {
        ActivityController<DefinedActivity> controller = Robolectric.buildActivity(DefinedActivity.class).setup();
        // The camera is read by reflection from the activity's remoteView, and setup must already
        // have started its preview.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(controller.get(), "remoteView"), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An all-zero NV21 frame holds no code, so the activity stays open.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        ShadowLooper.idleMainLooper();
        assertFalse(controller.get().isFinishing());

        Bitmap code = Frames.code(BarcodeFormat.QR_CODE, "PARCEL-0001", 160, 160);
        // A 160x160 QR image is drawn into the frame at offset 10, 10 and must end the activity
        // with its text.
        shadowOf(camera).invokePreviewCallback(Frames.nv21(code, size.width, size.height, 10, 10));
        ShadowLooper.idleMainLooper();
        assertResult(controller.get(), "PARCEL-0001");
        // Pausing stops the preview, and destroying releases the camera.
        controller.pause();
        assertFalse(shadowOf(camera).isPreviewing());
        controller.stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    private static void assertResult(Activity activity, String code) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries the decoded code as an HmsScan extra under "scanResult".
        HmsScan scan = shadowOf(activity).getResultIntent().getParcelableExtra("scanResult");
        assertEquals(code, scan.getOriginalValue());
    }

    private Intent picture(Bitmap bitmap) throws Exception {
        // Files are named by bitmap width, so the 400-wide code and the 200-wide blank picture do
        // not overwrite each other.
        File file = new File(app.getCacheDir(), "picture" + bitmap.getWidth() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    @Test
    public void galleryPictureWithACodeEndsTheActivityOthersLeaveItOpen() throws Exception {
        DefinedActivity activity = Robolectric.buildActivity(DefinedActivity.class).setup().get();
        Intent code = picture(Frames.code(BarcodeFormat.CODE_128, "SF1234567890", 400, 120));
        // A different request code and a cancelled result are both ignored, even though the
        // picture holds a code.
        activity.onActivityResult(0x01114, Activity.RESULT_OK, code);
        activity.onActivityResult(0x01113, Activity.RESULT_CANCELED, code);
        assertFalse(activity.isFinishing());
        // A blank picture with the right request code finds no code and leaves the activity open.
        activity.onActivityResult(0x01113, Activity.RESULT_OK,
                picture(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        assertFalse(activity.isFinishing());
        activity.onActivityResult(0x01113, Activity.RESULT_OK, code);
        assertResult(activity, "SF1234567890");
    }
}
