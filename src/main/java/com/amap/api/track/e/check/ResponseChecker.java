/*
 * Reports success only for error code 1; every other code, including 0, is a failure.
 */
package com.amap.api.track.e.check;

public class ResponseChecker {
    /**
     * 判断返回的错误码是否是成功
     */
    public static boolean isSuccess(int err) {
        return (err == 1);
    }
}
