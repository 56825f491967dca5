package com.baidu.ai.edge.core.base;

public class BaseException extends Exception {

    protected int errorCode;

    public BaseException(int defErrorCode, String message) {
        super(message);
        this.errorCode = defErrorCode;
    }

    public BaseException(int defErrorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = defErrorCode;
    }

    public static BaseException transform(Exception e, String message) {
        String msg = e.getMessage();
        // The message is read as "code:info". For example, "2001:bad model" gives code 2001 and
        // message + "bad model".
        int index = msg == null ? -1 : msg.indexOf(':');
        // No message, a colon at position 0, no colon at all, or text before the colon that is not
        // a number falls back to code 2901 and keeps the cause.
        if (index > 0) {
            String codeStr = msg.substring(0, index);
            try {
                int code = Integer.parseInt(codeStr);
                String info = msg.substring(index + 1);
                return new BaseException(code, message + info);
            } catch (NumberFormatException notCoded) {
                return new BaseException(2901, message + e.getMessage(), e);
            }
        } else {
            return new BaseException(2901, message + e.getMessage(), e);
        }
    }

    public static BaseException transform(OutOfMemoryError error) {
        return new BaseException(2012, "SDKException: out of memory:", error);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
