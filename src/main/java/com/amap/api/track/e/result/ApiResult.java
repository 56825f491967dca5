/*
 * Wraps a backend JSON reply as an error code, message, detail and data string. parse never
 * throws: it falls back to code 3003 and a network-failure message. isSuccess compares the code
 * with 10000, and describe appends the ids from formatIds.
 */
package com.amap.api.track.e.result;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 对于后台接口返回的数据解析的封装
 *
 */
@SuppressWarnings("unused")
public class ApiResult {
    protected int errorCode;
    protected String errorMessage;
    protected String errorDetail;
    protected String data;

    /**
     * 拷贝构造（不拷贝errorDetail）
     */
    public ApiResult(ApiResult copy) {
        // A null source leaves errorCode at 0 and the strings null; errorDetail always stays null
        // because it is not copied.
        if (null != copy) {
            this.errorCode = copy.getErrorCode();
            this.errorMessage = copy.getErrorMessage();
            this.data = copy.getData();
        }
    }

    public ApiResult(int errorCode, String errorMessage, String data) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        // With no separate detail given, the message doubles as the detail.
        this.errorDetail = errorMessage;
        this.data = data;
    }

    public ApiResult(int errorCode, String errorMessage, String errorDetail, String data) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * 拼接描述
     */
    public String describe(long sid, long tid, long trid) {
        return errorMessage + formatIds(sid, tid, trid) + ".";
    }

    /**
     * 格式化
     */
    protected static String formatIds(long sid, long tid, long trid) {
        // A trid of zero or below is dropped, so sid=1, tid=2, trid=0 gives " sid=1 , tid=2".
        if (trid <= 0) {
            return " sid=" + sid + " , tid=" + tid;
        }
        return " sid=" + sid + " , tid=" + tid + " , trid=" + trid;
    }

    /**
     * 是否调用成功
     */
    public boolean isSuccess() {
        return 10000 == getErrorCode();
    }

    /**
     * 根据符合json的字符串，解析出相应的数据
     */
    public static ApiResult parse(String string) {
        if (TextUtils.isEmpty(string)) {
            return new ApiResult(3003, "网络请求失败", "网络请求失败", "");
        }
        try {
            final JSONObject json = new JSONObject(string);
            // Each key falls back on its own, so {"errcode":10000} yields code 10000 with the
            // failure message and empty data.
            final int errorCode = json.optInt("errcode", 3003);
            final String errorMessage = json.optString("errmsg", "网络请求失败");
            final String errorDetail = json.optString("errdetail", "网络请求失败");
            final String data = json.optString("data", "");

            return new ApiResult(errorCode, errorMessage, errorDetail, data);
        } catch (Throwable e) {
            // Catching Throwable means malformed JSON yields the same 3003 result as an empty
            // string, instead of an exception.
            return new ApiResult(3003, "网络请求失败", "网络请求失败", "");
        }
    }
}
