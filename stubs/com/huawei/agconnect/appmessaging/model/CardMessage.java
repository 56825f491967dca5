package com.huawei.agconnect.appmessaging.model;

/**
 * Stand-in for the message SDK's card message.
 */
public class CardMessage extends AppMessage {
    public Card card;

    public Card getCard() {
        return card;
    }

    public static class Card extends MessageContent {
        public String portraitPictureUrl;
        public String landscapePictureUrl;
        public Button majorButton;
        public Button minorButton;

        public String getPortraitPictureUrl() {
            return portraitPictureUrl;
        }

        public String getLandscapePictureUrl() {
            return landscapePictureUrl;
        }

        public Button getMajorButton() {
            return majorButton;
        }

        public Button getMinorButton() {
            return minorButton;
        }
    }

    public static class Button {
        public String text;
        public String textColor;
        public int textColorOpenness;
        public String actionUrl;

        public String getText() {
            return text;
        }

        public String getTextColor() {
            return textColor;
        }

        public int getTextColorOpenness() {
            return textColorOpenness;
        }

        public String getActionUrl() {
            return actionUrl;
        }
    }
}
