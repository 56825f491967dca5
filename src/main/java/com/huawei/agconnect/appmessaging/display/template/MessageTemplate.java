package com.huawei.agconnect.appmessaging.display.template;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.agconnect.appmessaging.display.DisplayCallback;
import com.huawei.agconnect.appmessaging.display.MessageAction;
import com.huawei.agconnect.appmessaging.internal.util.ScreenUtils;
import com.huawei.agconnect.appmessaging.model.AppMessage;

import java.util.List;

/**
 * template
 *
 */
public abstract class MessageTemplate {
    static final String TAG = "c";

    // message model
    protected AppMessage message;

    // display callback
    protected DisplayCallback callback;

    // layoutInflater
    protected LayoutInflater inflater;

    public MessageTemplate(
            AppMessage message,
            DisplayCallback callback,
            LayoutInflater inflater) {
        this.message = message;
        this.callback = callback;
        this.inflater = inflater;
        // Subclasses' initViews runs here, before their own constructors and field initialisers;
        // it may use only the three fields set above.
        this.initViews();
    }

    /**
     * set color with opacity
     *
     * @param colorOpenness colorOpenness
     * @param colorValue colorValue
     * @return calculated hex string of color
     */
    String getColorWithOpacity(int colorOpenness, String colorValue) {
        // Only "#RRGGBB" is accepted; anything else, including null, throws
        // IllegalArgumentException.
        if (colorValue != null && colorValue.startsWith("#") && colorValue.length() == 7) {
            int maxOpenness = 100;
            // openness outside 0..100 counts as fully opaque
            if (colorOpenness < 0 || colorOpenness > maxOpenness) {
                colorOpenness = maxOpenness;
            }
            // Percent is scaled to 0..256, e.g. 50 gives 128 (0x80) and 100 gives 256, capped
            // below to 255.
            int openness = (int) (colorOpenness / 100.0F * 256f);
            // cap the alpha value at 255
            if (openness > 255) {
                openness = 255;
            }
            String hexRGBA = Integer.toHexString(openness);
            if (hexRGBA.length() == 1) {
                hexRGBA = "0" + hexRGBA;
            }
            // The alpha is put in front, giving "#AARRGGBB" as Color.parseColor expects.
            return "#" + hexRGBA + colorValue.substring(1);
        }
        throw new IllegalArgumentException("invalid color: " + colorValue);
    }

    /**
     * init views
     */
    public abstract void initViews();

    void setRoundedBackground(View layout, String colorString) {
        float radius = 10.0F;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(ScreenUtils.dpToPx(radius));
        int color = Color.parseColor(colorString);
        background.setColor(color);
        layout.setBackground(background);
    }

    void addAction(View view, String actionUrl, List<MessageAction> actions) {
        MessageAction action;
        // An empty url still gives an action, of type IGNORE, so the view is kept in the list.
        if (TextUtils.isEmpty(actionUrl)) {
            action = new MessageAction(view, null, MessageAction.ActionType.IGNORE);
        } else {
            action = new MessageAction(view, actionUrl, MessageAction.ActionType.CLICK);
        }
        actions.add(action);
    }

    /**
     * get root layout
     *
     * @return root layout
     */
    public abstract ViewGroup getRootView();

    /**
     * get image view, maybe return null
     *
     * @return image view
     */
    public abstract ImageView getImageView();

    /**
     * get image url
     *
     * @return image url
     */
    public abstract String getImageUrl();

    /**
     * get actions in the template
     *
     * @return actions
     */
    public abstract List<MessageAction> getActions();

    /**
     * get the message
     *
     * @return message
     */
    public AppMessage getMessage() {
        return message;
    }

    public DisplayCallback getCallback() {
        return callback;
    }
}
