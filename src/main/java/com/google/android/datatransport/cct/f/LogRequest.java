package com.google.android.datatransport.cct.f;

/**
 * One log request of a batch.
 */
public class LogRequest {
}
