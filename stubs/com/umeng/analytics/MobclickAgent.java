package com.umeng.analytics;

/**
 * Stand-in for the analytics agent; nothing is collected here.
 */
public class MobclickAgent {
    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
