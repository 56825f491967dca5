package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * Stand-in for Scan Kit's result callback of the camera view.
 */
public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
