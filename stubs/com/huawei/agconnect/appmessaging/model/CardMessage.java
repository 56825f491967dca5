package com.huawei.agconnect.appmessaging.model;

/**
 * Stand-in for the message SDK's card message.
 */
public class CardMessage extends AppMessage {
    public Card card;

    public Card getCard() {
        return card;
    }

    public static class Card {
        public String title;
        public String titleColor;
        public int titleColorOpenness;
        public String body;
        public String bodyColor;
        public int bodyColorOpenness;
        public String backgroundColor;
        public int backgroundColorOpenness;
        public String portraitPictureUrl;
        public String landscapePictureUrl;
        public Button majorButton;
        public Button minorButton;

        public String getTitle() {
            return title;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public int getTitleColorOpenness() {
            return titleColorOpenness;
        }

        public String getBody() {
            return body;
        }

        public String getBodyColor() {
            return bodyColor;
        }

        public int getBodyColorOpenness() {
            return bodyColorOpenness;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public int getBackgroundColorOpenness() {
            return backgroundColorOpenness;
        }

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
