package com.baidu.ai.edge.core.base;

/**
 * Parameters handed to a native inference call.
 */
public class JniParam {
}
