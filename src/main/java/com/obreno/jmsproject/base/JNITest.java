/*
 * Loads the native JNITest library when the class loads and exposes one native call.
 */
package com.obreno.jmsproject.base;

public class JNITest {



    static {
        System.loadLibrary("JNITest");
    }

    public static native int getJniProString(String name,int age);

}
