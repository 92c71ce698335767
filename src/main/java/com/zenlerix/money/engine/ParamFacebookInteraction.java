/*
 * Payload for a Facebook interaction report, built by copying a ParamBase and setting action to
 * ACTION_FB_INTERACTION; it adds no other fields.
 */
package com.zenlerix.money.engine;

/**
 * 上报Facebook互动
 */

public class ParamFacebookInteraction extends ParamBase {
    /**
     * action : fb_interaction
     */

    private String action;

    public ParamFacebookInteraction(ParamBase parambase) {
        super(parambase);
        this.action = ParamBase.ACTION_FB_INTERACTION;
    }

    public ParamFacebookInteraction() {

    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
