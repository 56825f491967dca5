/*
 * Builds the view for a banner message from a layout resource. The base constructor calls
 * initViews, which inflates the layout, fills the title and body text and colors, and records the
 * picture url. The display code then reads the root view, image view and url through the getters,
 * and getActions makes the whole banner one click target.
 */
package com.huawei.agconnect.appmessaging.display.template;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.agconnect.appmessaging.R;
import com.huawei.agconnect.appmessaging.display.DisplayCallback;
import com.huawei.agconnect.appmessaging.display.MessageAction;
import com.huawei.agconnect.appmessaging.display.layout.HAMFrameLayout;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.appmessaging.model.BannerMessage;
import com.huawei.agconnect.common.api.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * banner template
 *
 */
public class BannerTemplate extends MessageTemplate {
    /**
     * These fields have no initializers on purpose. They are set by initViews during the super
     * constructor, and an initializer here would run afterwards and reset them.
     */
    private HAMFrameLayout layout;
    private ImageView imageView;
    private String pictureUrl;

    public BannerTemplate(
            AppMessage message, DisplayCallback callback, LayoutInflater inflater) {
        super(message, callback, inflater);
    }

    @Override
    public void initViews() {
        // Inflated with no parent, so the display code decides where the root view is attached.
        layout = (HAMFrameLayout) this.inflater.inflate(R.layout.banner, null);
        imageView = layout.findViewById(R.id.banner_image);
        TextView titleTextView = layout.findViewById(R.id.banner_title);
        TextView bodyTextView = layout.findViewById(R.id.banner_body);
        // set content
        if (this.message instanceof BannerMessage && ((BannerMessage) this.message).getBanner() != null) {
            // Colors that are not "#RRGGBB" make getColorWithOpacity or Color.parseColor throw.
            // Every step after the failing one is skipped, so a bad background color leaves the
            // title and body empty.
            try {
                BannerMessage.Banner banner = ((BannerMessage) this.message).getBanner();
                pictureUrl = banner.getPictureUrl();
                // An empty url only hides the view. The url is still returned by getImageUrl for
                // the loader, which treats empty as success.
                if (TextUtils.isEmpty(pictureUrl)) {
                    imageView.setVisibility(View.GONE);
                }
                // For example, openness 50 with "#FF0000" gives alpha 50/100*256 = 128, which is
                // "80", so the result is "#80FF0000".
                String backgroundString = getColorWithOpacity(banner.getBackgroundColorOpenness(),
                        banner.getBackgroundColor());
                setRoundedBackground(layout, backgroundString);
                titleTextView.setText(banner.getTitle());
                titleTextView.setTextColor(Color.parseColor(getColorWithOpacity(banner.getTitleColorOpenness(),
                        banner.getTitleColor())));
                bodyTextView.setText(banner.getBody());
                bodyTextView.setTextColor(Color.parseColor(getColorWithOpacity(banner.getBodyColorOpenness(),
                        banner.getBodyColor())));
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "parse color error:" + e);
            }
        }
    }

    @Override
    public ViewGroup getRootView() {
        return layout;
    }

    @Override
    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public String getImageUrl() {
        return pictureUrl;
    }

    @Override
    public List<MessageAction> getActions() {
        List<MessageAction> result = new ArrayList<>();
        // The whole layout is the action view. An empty action url gives an IGNORE action instead
        // of a CLICK one.
        if (this.message instanceof BannerMessage && ((BannerMessage) this.message).getBanner() != null) {
            String actionUrl = ((BannerMessage) this.message).getBanner().getActionUrl();
            addAction(layout, actionUrl, result);
        }
        return result;
    }
}
