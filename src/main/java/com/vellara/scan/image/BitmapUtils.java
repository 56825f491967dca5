/*
 * Turns NV21 camera frames into rotated Bitmaps and writes Bitmaps to disk after shrinking them.
 * Both save methods run the Bitmap through compressForDecode, which JPEG-encodes it, samples it
 * down toward 480x800 and lets compressToLimit squeeze the JPEG under 200 KB before decoding it
 * again. The result is then written as WEBP at quality 80. Image folders come from AppStorage.
 */
package com.vellara.scan.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;

import com.vellara.scan.AppStorage;
import com.vellara.scan.util.YuvConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class BitmapUtils {

    /**
    * 压缩图片并按尺寸缩放
    * */
    private static Bitmap compressForDecode(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 通过图片源文件限制压缩质量
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Integer division counts whole kilobytes, so only output above 1024 KB is redone at
        // quality 50; otherwise the quality-100 bytes are kept.
        if (baos.toByteArray().length / 1024 > 1024) {//判断如果图片大于1M,进行压缩
            baos.reset();//重置baos即清空baos
            options = 50;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//以质量50压缩，把压缩后的数据存放到baos中
        }
        // 通过图片源尺寸限制压缩尺寸
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        // The bounds-only decode fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts);
        newOpts.inJustDecodeBounds = false;
        float hh = 800f;//高度上限
        float ww = 480f;//宽度上限
        int be = 1;//be=1表示不缩放
        // Only the longer side is compared with its limit: 1920x1080 gives be = (int)(1920/480) =
        // 4, 1080x1920 gives (int)(1920/800) = 2, and a square image takes neither branch and
        // stays at 1.
        if (newOpts.outWidth > newOpts.outHeight && newOpts.outWidth > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (newOpts.outWidth < newOpts.outHeight && newOpts.outHeight > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        // 开始解码图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts);
        // 这里再进行一次压缩
        bitmap = compressToLimit(bitmap);
        return bitmap;
    }

    /**
    * 将图片压缩到200KB以内
    * */
    private static Bitmap compressToLimit(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        // Each round re-encodes 10 quality points lower, starting at 90, until the JPEG is at most
        // 200 whole kilobytes; e.g. 350 KB at 100 then 180 KB at 90 stops after one retry.
        while (baos.toByteArray().length / 1024 > 200) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // A decoded Bitmap is returned, not bytes, so the final file size is set by the caller's
        // own encoding.
        bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    public static Bitmap yuvToBitmap(byte[] data, int width, int height){
        Bitmap bm;
        Mat src = new Mat();
        Mat tmp = null;
        try {
            // NV21 holds a full Y plane followed by half-height interleaved chroma, so a 640x480
            // frame needs 720 rows of 640 bytes, 460800 in all.
            tmp = new Mat(height + height / 2, width, CvType.CV_8UC1);
            tmp.put(0, 0, data);
            Imgproc.cvtColor(tmp, src, Imgproc.COLOR_YUV2RGBA_NV21, 4);
            // Turning 90° swaps the sides: that frame becomes a 480-wide, 640-tall Bitmap.
            Core.rotate(src, src, Core.ROTATE_90_CLOCKWISE);
            bm = Bitmap.createBitmap(src.cols(), src.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(src, bm);
        }catch (Exception e){
            e.printStackTrace();
            // OpenCV 转换失败时改用 YuvImage 转换
            byte[] jpegBytes = YuvConverter.rotateYuv(data,width,height);
            Rect r = new Rect(0,0,height,width);
            // The fallback reads YuvConverter's output as an NV21 frame height wide and width
            // tall, the same shape as the rotated OpenCV result.
            YuvImage temImage = new YuvImage(jpegBytes,ImageFormat.NV21,height,width,null);
            ByteArrayOutputStream tmpStream = new ByteArrayOutputStream();
            temImage.compressToJpeg(r, 100,tmpStream);
            bm = BitmapFactory.decodeByteArray(tmpStream.toByteArray(),0, tmpStream.toByteArray().length);
        } finally {
            // The native Mats are released on both paths; an exception thrown by the fallback
            // still propagates after this runs.
            src.release();
            if (tmp != null) tmp.release();
        }
        return bm;
    }

    /**
     * Only builds the string and creates nothing on disk; a null fileDir means the default folder,
     * so name scan1 gives <image dir>/scan1.jpg.
     */
    public static String buildImagePath(String imagePath, String fileDir) {
        String filePath;
        String output;
        if (fileDir != null) {
            filePath = AppStorage.getImageDir(fileDir);
        } else {
            filePath = AppStorage.getImageDir();
        }
        output = imagePath + ".jpg";
        return filePath + "/" + output;
    }

    public static void saveBitmap(String imagePath, Bitmap bitmap) {
        File file = new File(imagePath);
        // An existing file at the path is left as it is and nothing is written.
        if (!file.exists()) {
            Log.d("DSCAN", "保存图片" + imagePath);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                compressForDecode(bitmap).compress(Bitmap.CompressFormat.WEBP, 80, out);
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The path is returned at once while a new thread shrinks and writes the file, so it may not
     * exist yet when the caller uses it; this variant always uses the default folder and
     * overwrites an existing file.
     */
    public static String saveBitmapAsync(String imagePath, Bitmap bitmap) {
        String filePath = AppStorage.getImageDir();
        String output = imagePath + ".jpg";
        Thread thread = new Thread() {
            @Override
            public void run() {
                File file = new File(filePath, output);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    compressForDecode(bitmap).compress(Bitmap.CompressFormat.WEBP, 80, out);
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        };
        thread.start();
        return filePath + "/" + output;
    }
}
