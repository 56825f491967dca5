/*
 * Generic image buffer: data of type T with public channel count, width and height.
 */
package com.vellara.scan.model;

public abstract class DataBlock<T> {
    public T data;
    public int channels;
    public int width;
    public int height;
}
