/*
 * Builds the view for a picture message, which is an image plus a close button. initViews runs
 * from the base constructor, inflates the layout and records the picture url. getActions makes the
 * image the click target for the picture's action url and adds the close button as an action with
 * no url.
 */
package com.huawei.agconnect.appmessaging.display.template;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.agconnect.appmessaging.R;
import com.huawei.agconnect.appmessaging.display.DisplayCallback;
import com.huawei.agconnect.appmessaging.display.MessageAction;
import com.huawei.agconnect.appmessaging.display.layout.HAMFrameLayout;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.appmessaging.model.PictureMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * picture template
 *
 */
public class PictureTemplate extends MessageTemplate {
    /**
     * These fields have no initializers, since they are filled by initViews during the super
     * constructor.
     */
    private HAMFrameLayout layout;
    private ImageView imageView;
    private String pictureUrl;
    private ImageView closeButton;

    public PictureTemplate(
            AppMessage message, DisplayCallback callback, LayoutInflater inflater) {
        super(message, callback, inflater);
    }

    @Override
    public void initViews() {
        layout = (HAMFrameLayout) this.inflater.inflate(R.layout.picture, null);
        imageView = layout.findViewById(R.id.image);
        closeButton = layout.findViewById(R.id.close);
        // For any other message type, or a missing picture, the url stays null and getActions
        // returns an empty list.
        if (this.message instanceof PictureMessage && ((PictureMessage) this.message).getPicture() != null) {
            pictureUrl = ((PictureMessage) this.message).getPicture().getPictureUrl();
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
        if (this.message instanceof PictureMessage && ((PictureMessage) this.message).getPicture() != null) {
            PictureMessage.Picture picture = ((PictureMessage) this.message).getPicture();
            addAction(imageView, picture.getActionUrl(), result);
            // Passing a null url gives the close button an IGNORE action instead of a CLICK one.
            addAction(closeButton, null, result);
        }
        return result;
    }
}
