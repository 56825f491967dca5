/*
 * Reads a model config from an asset once, in the constructor, into final fields exposed by
 * getters; subclasses supply model type and SoC.
 */
package com.baidu.ai.edge.core.base;

import android.content.res.AssetManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A model's config, read from a JSON asset: input size, means, scales, channel order and
 * product type.
 */
public abstract class BaseConfig {
    private final int imageWidth;
    private final int imageHeight;
    /**
     * Means and scales keep the JSON arrays' order and length; the getters return these arrays
     * themselves, not copies.
     */
    private final float[] imgMeans;
    private final float[] scales;
    private final boolean rgb;
    private final int prodType;

    public BaseConfig(AssetManager assetManager, String configName) throws CallException {
        // Try-with-resources closes the stream, also when parsing fails.
        try (InputStream in = assetManager.open(configName)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, ending the loop. The whole asset is gathered
            // before decoding, so a multi-byte UTF-8 character split across buffers still decodes
            // intact.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            // width, height, means and scales are required: a missing one throws JSONException.
            imageWidth = json.getInt("width");
            imageHeight = json.getInt("height");
            imgMeans = floats(json.getJSONArray("means"));
            scales = floats(json.getJSONArray("scales"));
            // rgb defaults to true and prodType to 0 when absent.
            rgb = json.optBoolean("rgb", true);
            prodType = json.optInt("prodType", 0);
        } catch (IOException | JSONException e) {
            // Any read or JSON failure becomes a CallException with code 2002, naming the config.
            throw new CallException(2002, "read config " + configName + " failed: " + e.getMessage());
        }
    }

    /**
     * Converts each element to float; a non-numeric element throws JSONException, and an empty
     * array gives an empty result.
     */
    private static float[] floats(JSONArray array) throws JSONException {
        float[] values = new float[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) array.getDouble(i);
        }
        return values;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public float[] getImgMeans() {
        return imgMeans;
    }

    public float[] getScales() {
        return scales;
    }

    public boolean isRGB() {
        return rgb;
    }

    public int getProdType() {
        return prodType;
    }

    public abstract int getModelType();

    public abstract String getSoc();

    public abstract void setModelType(int modelType);
}
