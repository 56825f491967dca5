/*
 * BaseException subtype carrying an error code, thrown when reading a config fails.
 */
package com.baidu.ai.edge.core.base;

public class CallException extends BaseException {
    public CallException(int errorCode, String message) {
        super(errorCode, message);
    }
}
