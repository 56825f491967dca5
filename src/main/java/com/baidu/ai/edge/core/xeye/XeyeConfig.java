/*
 * Reads the base configuration from an asset file and adds the xeye-specific parts: a model type
 * kept in this object, a fixed SoC name, and a JSON preprocessing description for the native side.
 * getXeyeConfig builds that JSON from the base image height and width, channel means and first
 * scale. The result is shaped as {"enable_preprocess":1, "result":{"with_original_image":1},
 * "preprocess":{resize, mean, enable flags, scale}}.
 */
package com.baidu.ai.edge.core.xeye;

import android.content.res.AssetManager;
import android.util.Log;

import com.baidu.ai.edge.core.base.BaseConfig;
import com.baidu.ai.edge.core.base.CallException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Config for Xeye
 */
public class XeyeConfig extends BaseConfig {

    /**
     * Not set by the constructor, so it holds 0 until setModelType is called; getModelType returns
     * it unchanged.
     */
    private int modelType;

    /**
     * Construct from AssetManager and configName.
     *
     * @param assetManager AssetManager
     * @param configName   config file name in assets
     * @throws CallException read file error
     */
    public XeyeConfig(AssetManager assetManager, String configName) throws CallException {
        super(assetManager, configName);
    }

    @Override
    public int getModelType() {
        return modelType;
    }

    @Override
    public String getSoc() {
        return "xeye";
    }

    public String getXeyeConfig() {
        JSONObject xeyeConfig = new JSONObject();
        String xeConfig = "";


        try {
            xeyeConfig.put("enable_preprocess", 1);
            JSONObject config = new JSONObject();
            config.put("with_original_image", 1);
            xeyeConfig.put("result", config);

            JSONObject preprocess = new JSONObject();
            JSONObject resize = new JSONObject();
            resize.put("height", getImageHeight());
            resize.put("width", getImageWidth());
            preprocess.put("resize", resize);

            JSONObject mean = new JSONObject();
            float[] means = getImgMeans();
            // Means are stored in the image's channel order. When isRGB is true, index 0 is red,
            // so means {1,2,3} give r=1, g=2, b=3; otherwise the order is read as BGR, giving b=1,
            // g=2, r=3.
            if (isRGB()) {
                mean.put("b", means[2]);
                mean.put("g", means[1]);
                mean.put("r", means[0]);
            } else {
                mean.put("b", means[0]);
                mean.put("g", means[1]);
                mean.put("r", means[2]);
            }
            preprocess.put("mean", mean);

            preprocess.put("enable_resize", 1);
            preprocess.put("enable_mean", 1);
            preprocess.put("enable_scale", 1);

            // Only the first entry of the scale array is used, as a single scale for every
            // channel.
            preprocess.put("scale", getScales()[0]);
            xeyeConfig.put("preprocess", preprocess);


            xeConfig = xeyeConfig.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("xeye", xeConfig);
        return xeConfig;
    }

    @Override
    public void setModelType(int modelType) {
        this.modelType = modelType;
    }
}
