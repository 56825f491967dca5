/*
 * Runs the app's start-up and its scan activity under Robolectric. The manifest's AppApplication
 * starts and logs while location permission is missing, then receives a simulated GPS fix and
 * binds two accounts. The scan activity is then fed a QR code through a camera preview frame and a
 * barcode picture through a gallery result. After each step the main looper is idled, so posted
 * work runs before its outcome is printed.
 */
package com.vellara.scan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
import java.util.concurrent.TimeUnit;

/**
 * The app as a user meets it: AppApplication from the manifest comes up (OpenCV, location, push,
 * notification channel), then the scan activity reads a code from the camera and one from the
 * gallery. Run with: mvn -q test -Dtest=AppExample
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    @Test
    public void run() throws Exception {
        // Sends the app's log lines to standard output for the whole run.
        ShadowLog.stream = System.out;
        // Robolectric creates the application class named in the manifest, hence the cast.
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // Runs the work that start-up posted to the main looper.
        ShadowLooper.idleMainLooper();
        System.out.println("device id: " + app.getDeviceId());

        // No location permission yet: each interval logs the error.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Two more seconds of looper time, now with the permission granted.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // The fix is stamped with the current time.
        fix.setTime(System.currentTimeMillis());
        // The shadow hands the fix to the location listeners registered with this manager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        System.out.println("last location: " + app.getLastLocation().getLatitude() + ", "
                + app.getLastLocation().getLongitude());

        app.bindAccount("courier-42", result -> System.out.println("bindAccount courier-42: '" + result + "'"));
        // The empty account shows what bindAccount reports for a blank name; the quotes make an
        // empty result visible.
        app.bindAccount("", result -> System.out.println("bindAccount '': '" + result + "'"));
        // Runs any callbacks the two bind calls posted to the main looper.
        ShadowLooper.idleMainLooper();

        // The camera: a preview frame holding a QR code ends the activity with it.
        ActivityController<DefinedActivity> controller = Robolectric.buildActivity(DefinedActivity.class).setup();
        DefinedActivity activity = controller.get();
        // The camera sits in the private camera field of the activity's remoteView, read by
        // reflection.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "remoteView"), "camera");
        System.out.println("activity started: " + !activity.isFinishing() + ", camera previewing: "
                + shadowOf(camera).isPreviewing());
        // The frame is built at the camera's preview size; NV21 takes width x height x 3/2 bytes,
        // and the 200 x 200 QR code sits 20 pixels in from the top left.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(Frames.nv21(
                Frames.code(BarcodeFormat.QR_CODE, "PARCEL-0001", 200, 200), size.width, size.height, 20, 20));
        ShadowLooper.idleMainLooper();
        printResult("camera", activity);
        // Runs the activity through to destroy so the camera's release can be checked.
        controller.pause().stop().destroy();
        System.out.println("camera released: " + shadowOf(camera).isReleased());

        // The gallery: a picture holding a barcode.
        File picture = new File(app.getCacheDir(), "label.png");
        // Writes a 400 x 120 Code 128 barcode as a PNG into the cache directory.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Frames.code(BarcodeFormat.CODE_128, "SF1234567890", 400, 120).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A fresh activity, so the gallery result is not mixed with the camera one.
        DefinedActivity gallery = Robolectric.buildActivity(DefinedActivity.class).setup().get();
        // Hands the file uri back as the gallery result with RESULT_OK, as if a picker had
        // returned it.
        gallery.onActivityResult(0x01113, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        printResult("gallery", gallery);
    }

    private static void printResult(String source, Activity activity) {
        Intent result = shadowOf(activity).getResultIntent();
        // A missing result intent gives a null scan instead of reading an extra from null.
        HmsScan scan = result == null ? null : result.getParcelableExtra("scanResult");
        System.out.println(source + ": finished " + activity.isFinishing() + ", result "
                + shadowOf(activity).getResultCode() + ", scanResult " + (scan == null ? null : scan.getOriginalValue()));
    }
}
