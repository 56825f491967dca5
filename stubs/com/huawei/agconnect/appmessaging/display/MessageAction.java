package com.huawei.agconnect.appmessaging.display;

import android.view.View;

/**
 * Stand-in for the display SDK's action: a view, the url it opens, and what a tap does.
 */
public class MessageAction {
    public enum ActionType {
        CLICK,
        IGNORE
    }

    private final View view;
    private final String actionUrl;
    private final ActionType actionType;

    public MessageAction(View view, String actionUrl, ActionType actionType) {
        this.view = view;
        this.actionUrl = actionUrl;
        this.actionType = actionType;
    }

    public View getView() {
        return view;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public ActionType getActionType() {
        return actionType;
    }
}
