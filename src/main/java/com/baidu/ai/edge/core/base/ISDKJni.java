/*
 * Supplies a payload byte array built from a context and a JSON object.
 */
package com.baidu.ai.edge.core.base;

import android.content.Context;

import org.json.JSONObject;

public interface ISDKJni {
    byte[] getPayload(Context context, JSONObject jsonObject);
}
