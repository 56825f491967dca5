package com.vellara.scan.util;

public class YuvConverter {
    /**
     * Turns an NV21 frame 90 degrees clockwise: the result is height wide and width tall.
     */
    public static byte[] rotateYuv(byte[] nv21, int width, int height) {
        // NV21 is a full-size luma plane plus a half-size chroma plane: 640x480 gives 307200 +
        // 153600 = 460800 bytes.
        byte[] out = new byte[width * height * 3 / 2];
        int i = 0;
        // Luma: each output row is one input column, read from the bottom up.
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                out[i++] = nv21[y * width + x];
            }
        }
        // Chroma: interleaved V/U pairs at half resolution, turned the same way.
        int frame = width * height;
        // x steps by two because each V/U pair covers two columns; width and height must be even.
        for (int x = 0; x < width; x += 2) {
            for (int y = height / 2 - 1; y >= 0; y--) {
                out[i++] = nv21[frame + y * width + x];
                out[i++] = nv21[frame + y * width + x + 1];
            }
        }
        return out;
    }
}
