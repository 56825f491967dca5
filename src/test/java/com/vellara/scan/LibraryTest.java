/*
 * Tests of several bundled library classes under Robolectric. The classes cover reading a
 * detection config from an asset, mapping exceptions to numeric codes, parsing and describing API
 * results, and a task queue that runs jobs in order on one worker. The remaining tests check log
 * batches for value equality and JSON encoding, and a native call that returns a string length.
 */
package com.vellara.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.task.TaskRunner;
import com.amap.api.track.e.check.ResponseChecker;
import com.amap.api.track.e.result.ApiResult;
import com.baidu.ai.edge.core.base.BaseException;
import com.baidu.ai.edge.core.base.CallException;
import com.baidu.ai.edge.core.xeye.XeyeConfig;
import com.baidu.ai.edge.core.xeye.XeyeManager;
import com.google.android.datatransport.cct.f.BatchedLogRequest;
import com.google.android.datatransport.cct.f.LogRequest;
import com.obreno.jmsproject.base.JNITest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @Test
    public void xeyeConfigIsBuiltFromTheAssetAndTheDeviceRefuses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The config is read from the app's assets; the checks below pin its preprocess section:
        // resize width, per-channel means and scale.
        XeyeConfig config = new XeyeConfig(context.getAssets(), "xeye-detect/config.json");
        JSONObject preprocess = new JSONObject(config.getXeyeConfig()).getJSONObject("preprocess");
        assertEquals(300, preprocess.getJSONObject("resize").getInt("width"));
        assertEquals(123, preprocess.getJSONObject("mean").getDouble("b"), 1e-3);
        assertEquals(104, preprocess.getJSONObject("mean").getDouble("r"), 1e-3);
        assertEquals(0.017, preprocess.getDouble("scale"), 1e-6);
        try {
            // Creating the manager under Robolectric must fail with code 6000.
            new XeyeManager(context, config, "license.key", LibraryExample.LISTENER);
            fail();
        } catch (CallException e) {
            assertEquals(6000, e.getErrorCode());
        }
        try {
            // A missing asset must also raise CallException.
            new XeyeConfig(context.getAssets(), "xeye-detect/missing.json");
            fail();
        } catch (CallException expected) {
        }
    }

    @Test
    public void exceptionsAreTransformedByTheirCode() {
        // A message that starts with a number and a colon yields that number as the code and keeps
        // the text after the colon behind the given prefix.
        BaseException coded = BaseException.transform(new Exception("2001:bad model"), "load: ");
        assertEquals(2001, coded.getErrorCode());
        assertEquals("load: bad model", coded.getMessage());
        // A message with no numeric prefix gets code 2901 and keeps the original exception as its
        // cause.
        Exception plain = new Exception("no code");
        BaseException uncoded = BaseException.transform(plain, "load: ");
        assertEquals(2901, uncoded.getErrorCode());
        assertSame(plain, uncoded.getCause());
        // A non-numeric text before the colon and a null message are treated the same way, as
        // uncoded.
        for (Exception notCoded : new Exception[]{new Exception("model: missing"), new Exception()}) {
            BaseException wrapped = BaseException.transform(notCoded, "load: ");
            assertEquals(2901, wrapped.getErrorCode());
            assertSame(notCoded, wrapped.getCause());
        }
        // The single-argument overload maps an OutOfMemoryError to 2012.
        assertEquals(2012, BaseException.transform(new OutOfMemoryError()).getErrorCode());
    }

    @Test
    public void apiResultsAreParsedAndDescribed() {
        ApiResult ok = ApiResult.parse("{\"errcode\":10000,\"errmsg\":\"OK\",\"errdetail\":\"d\",\"data\":\"x\"}");
        assertTrue(ok.isSuccess());
        assertEquals("x", ok.getData());
        // The trid part appears only when that argument is non-zero.
        assertEquals("OK sid=1 , tid=2.", ok.describe(1, 2, 0));
        assertEquals("OK sid=1 , tid=2 , trid=3.", ok.describe(1, 2, 3));
        // Empty or malformed JSON both yield code 3003 instead of throwing.
        assertEquals(3003, ApiResult.parse("").getErrorCode());
        assertEquals(3003, ApiResult.parse("{oops").getErrorCode());
        assertFalse(ApiResult.parse("{\"errmsg\":\"OK\"}").isSuccess());
        // ResponseChecker counts 1 as success and 10000 as failure, unlike ApiResult's errcode
        // 10000.
        assertTrue(ResponseChecker.isSuccess(1));
        assertFalse(ResponseChecker.isSuccess(10000));
    }

    @Test
    public void tasksRunInOrderOnOneWorkerThatEndsWhenTheQueueIsEmpty() throws Exception {
        TaskRunner runner = new TaskRunner();
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            int n = i;
            runner.enqueue(() -> {
                // Each task records its index and thread id, so order and thread identity can be
                // compared.
                ran.add(n + " " + Thread.currentThread().getId());
                done.countDown();
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        String worker = ran.get(0).split(" ")[1];
        assertEquals(Arrays.asList("0 " + worker, "1 " + worker, "2 " + worker), ran);
        // Once the queue is empty the worker thread ends and its field is cleared; a later task
        // must start a fresh worker.
        Thread.sleep(200);
        assertNull(ReflectionHelpers.getField(runner, "thread"));
        CountDownLatch again = new CountDownLatch(1);
        runner.enqueue(again::countDown);
        assertTrue(again.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void logBatchesCompareByValueAndEncode() throws Exception {
        LogRequest event = new LogRequest();
        // The batch made from a mutable list must equal and hash like one made from an immutable
        // list, while a batch with no requests differs.
        BatchedLogRequest batch = BatchedLogRequest.create(new ArrayList<>(List.of(event)));
        assertEquals(List.of(event), batch.getLogRequests());
        assertEquals(batch, BatchedLogRequest.create(List.of(event)));
        assertEquals(batch.hashCode(), BatchedLogRequest.create(List.of(event)).hashCode());
        assertNotEquals(batch, BatchedLogRequest.create(List.of()));
        // LogRequest's encoder adds no fields, so each request encodes as an empty object inside
        // the "logRequest" array.
        assertEquals("{\"logRequest\":[{}]}", BatchedLogRequest.createDataEncoder().encode(batch));
    }

    @Test
    public void jniTestReturnsTheCharactersItPrinted() {
        // The native call must return the length of the printed text, the name followed by a
        // comma, a space and the age, which is 10 here.
        assertEquals("Li Lei, 30".length(), JNITest.getJniProString("Li Lei", 30));
    }
}
