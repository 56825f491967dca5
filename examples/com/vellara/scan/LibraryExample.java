/*
 * Exercises each bundled SDK piece once and prints what it gives. It reads a model config from an
 * asset, builds a manager with it, and turns an exception into a BaseException. It also parses API
 * results, runs three queued tasks, encodes a log batch and calls the JNI test.
 */
package com.vellara.scan;

import android.content.Context;
import android.graphics.Bitmap;

import com.alipay.apmobilesecuritysdk.task.TaskRunner;
import com.amap.api.track.e.check.ResponseChecker;
import com.amap.api.track.e.result.ApiResult;
import com.baidu.ai.edge.core.base.BaseException;
import com.baidu.ai.edge.core.xeye.XeyeConfig;
import com.baidu.ai.edge.core.xeye.XeyeJni;
import com.baidu.ai.edge.core.xeye.XeyeManager;
import com.google.android.datatransport.cct.f.BatchedLogRequest;
import com.google.android.datatransport.cct.f.LogRequest;
import com.obreno.jmsproject.base.JNITest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The bundled SDK parts and the JNI test, a few lines each. Run with:
 * mvn -q test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
    /**
     * A listener that ignores every callback; it only fills the manager's constructor argument.
     */
    public static final XeyeJni.XeyeListener LISTENER = new XeyeJni.XeyeListener() {
        public void onDetectionResult(float[] results, Bitmap bitmap) {
        }

        public void onClassifyResult(float[] results, Bitmap bitmap) {
        }

        public void onComputeResult(float[] results) {
        }

        public void onError(int i, String msg) {
        }
    };

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        XeyeConfig config = new XeyeConfig(context.getAssets(), "xeye-detect/config.json");
        System.out.println("xeye config: " + config.getXeyeConfig());
        // Building the manager may throw BaseException, which is printed with its code instead of
        // failing the test.
        try {
            new XeyeManager(context, config, "license.key", LISTENER);
        } catch (BaseException e) {
            System.out.println("xeye manager: " + e.getErrorCode() + " " + e.getMessage());
        }
        // Shows what transform makes of a message that starts with a number and a colon, with a
        // prefix added.
        BaseException transformed = BaseException.transform(new Exception("2001:bad model"), "load: ");
        System.out.println("transform: " + transformed.getErrorCode() + " " + transformed.getMessage());

        // The data field is itself a JSON string, escaped inside the outer object.
        ApiResult result = ApiResult.parse("{\"errcode\":10000,\"errmsg\":\"OK\",\"data\":\"{\\\"tid\\\":2}\"}");
        System.out.println("api result: success " + result.isSuccess() + ", data " + result.getData()
                + ", " + result.describe(1, 2, 0));
        // A truncated body shows the error code that parse gives for unreadable input.
        System.out.println("broken body: " + ApiResult.parse("{oops").getErrorCode()
                + ", track check of 1: " + ResponseChecker.isSuccess(1));

        // The latch counts the three tasks, so await returns only after each has run; the printed
        // thread name shows where each one ran.
        CountDownLatch done = new CountDownLatch(3);
        for (String name : new String[]{"first", "second", "third"}) {
            TaskRunner.getInstance().enqueue(() -> {
                System.out.println("task " + name + " on " + Thread.currentThread().getName());
                done.countDown();
            });
        }
        done.await();

        // Two empty events; the printout checks that the batch returns an equal list and shows the
        // JSON it encodes to.
        List<LogRequest> events = Arrays.asList(new LogRequest(), new LogRequest());
        BatchedLogRequest batch = BatchedLogRequest.create(events);
        System.out.println("batch gives its events back: " + batch.getLogRequests().equals(events)
                + ", encoded: " + BatchedLogRequest.createDataEncoder().encode(batch));

        // The native call returns how many characters it printed.
        int printed = JNITest.getJniProString("Li Lei", 30);
        System.out.println("JNITest printed " + printed + " characters");
    }
}
