/*
 * Builds the view for a card message: a title, a scrollable body, an image and one or two buttons.
 * initViews runs from the base constructor. It picks the landscape or portrait picture url from
 * the display callback, applies colors with opacity, and, for long bodies in portrait, caps the
 * body height so the card fits on screen. getActions creates one action for each button the card
 * defines.
 */
package com.huawei.agconnect.appmessaging.display.template;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.huawei.agconnect.appmessaging.R;
import com.huawei.agconnect.appmessaging.display.DisplayCallback;
import com.huawei.agconnect.appmessaging.display.MessageAction;
import com.huawei.agconnect.appmessaging.display.layout.HAMFrameLayout;
import com.huawei.agconnect.appmessaging.internal.util.ScreenUtils;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.appmessaging.model.CardMessage;
import com.huawei.agconnect.common.api.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * card template
 *
 */
public class CardTemplate extends MessageTemplate {
    /**
     * Like the other fields, this has no initializer because initViews fills it during the super
     * constructor; an initializer would reset it afterwards.
     */
    private HAMFrameLayout layout;

    private ImageView imageView;

    private TextView bodyView;

    private String imageUrl;

    private TextView majorButton;

    private TextView minorButton;

    public CardTemplate(
            AppMessage message, DisplayCallback callback, LayoutInflater inflater) {
        super(message, callback, inflater);
    }

    /**
     * Text shrinks in 1 sp steps between the two bounds to fit the view.
     */
    private void setAutoSizeText(TextView tv, int minSp, int maxSp) {
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv, minSp, maxSp, 1,
                TypedValue.COMPLEX_UNIT_SP);
    }

    /**
     * A null button leaves the text view as it was inflated.
     */
    private void bindButton(CardMessage.Button button, TextView textView) {
        if (button != null) {
            textView.setText(button.getText());
            textView.setTextColor(Color.parseColor(getColorWithOpacity(button.getTextColorOpenness(),
                    button.getTextColor())));
        }
    }

    private void limitBodyHeight(String body) {
        // Applies only in portrait and only to bodies longer than 100 characters.
        if (!callback.isLandscape() && body.length() > 100 && this.bodyView != null) {
            DisplayMetrics dm = ScreenUtils.getDisplayMetrics();
            // 2:3 pictureView height
            final int imageHeight = (callback.getWindowWidth() - (int) (48 * dm.density)) * 2 / 3;
            final int androidStatusHight = ScreenUtils.getStatusBarHeight();
            int fullScreenHeight = (int) ((ScreenUtils.getScreenHeight() - androidStatusHight) * 0.8);
            int minImageHeight = (int) (150 * dm.density);
            this.bodyView.setMaxHeight(fullScreenHeight - minImageHeight - imageHeight);
        }
    }

    @Override
    public void initViews() {
        // set view
        layout = (HAMFrameLayout) this.inflater.inflate(R.layout.card, null);
        TextView title = layout.findViewById(R.id.title);
        // The title auto-sizes between 15 and 18 sp.
        setAutoSizeText(title, 15, 18);
        bodyView = layout.findViewById(R.id.body);
        imageView = layout.findViewById(R.id.image);
        View line = layout.findViewById(R.id.line);
        majorButton = layout.findViewById(R.id.btn_major);
        minorButton = layout.findViewById(R.id.btn_minor);
        // set content
        if (this.message instanceof CardMessage && ((CardMessage) this.message).getCard() != null) {
            // The image url is chosen before any color parsing, so the image still loads when a
            // later color throws.
            try {
                CardMessage.Card card = ((CardMessage) this.message).getCard();
                // set picture url
                imageUrl = callback.isLandscape() ? card.getLandscapePictureUrl() : card.getPortraitPictureUrl();
                // set layout background
                String backgroundString = getColorWithOpacity(card.getBackgroundColorOpenness(),
                        card.getBackgroundColor());
                setRoundedBackground(layout, backgroundString);
                title.setText(card.getTitle());
                title.setTextColor(Color.parseColor(getColorWithOpacity(card.getTitleColorOpenness(),
                        card.getTitleColor())));
                String body = card.getBody();
                if (!TextUtils.isEmpty(body)) {
                    bodyView.setText(body);
                    // Lets the body scroll when its text is taller than the maximum height set
                    // next.
                    bodyView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    limitBodyHeight(body);
                }
                // The body color is applied even when the body is empty.
                String bodyColor = getColorWithOpacity(card.getBodyColorOpenness(), card.getBodyColor());
                bodyView.setTextColor(Color.parseColor(bodyColor));
                bindButton(card.getMajorButton(), this.majorButton);
                // Without a minor button, both the divider line and the minor button are hidden,
                // leaving only the major button.
                if (card.getMinorButton() == null) {
                    line.setVisibility(View.GONE);
                    minorButton.setVisibility(View.GONE);
                } else {
                    bindButton(card.getMinorButton(), this.minorButton);
                }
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
        return imageUrl;
    }

    @Override
    public List<MessageAction> getActions() {
        List<MessageAction> result = new ArrayList<>();
        if (this.message instanceof CardMessage && ((CardMessage) this.message).getCard() != null) {
            CardMessage.Card card = ((CardMessage) this.message).getCard();
            // An action is created only for a button the card defines, so a card with no buttons
            // has no actions.
            if (card.getMajorButton() != null) {
                addAction(majorButton, card.getMajorButton().getActionUrl(), result);
            }
            if (card.getMinorButton() != null) {
                addAction(minorButton, card.getMinorButton().getActionUrl(), result);
            }
        }
        return result;
    }
}
