/*
 * Deprecated enum listing five region values: China, Global, Europe, Russia, India.
 */
package com.xiaomi.push.service.l1;

@Deprecated
public enum a_2 {
    China,
    Global,
    Europe,
    Russia,
    India
}
