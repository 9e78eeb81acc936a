package com.zalmevel.app.util.btnFloatDialog;

/**
 * A button of the web page's action sheet: type (what it does), icon and name.
 */
public class WebButton {
    /** State of the button (for example 8 for complain, 0 for the picture tip); 0 by default. */
    public int statue;
    private int buttonType;
    private int buttonImage;
    private String buttonName;

    public WebButton() {
    }

    public WebButton(int buttonType, int buttonImage, String buttonName) {
        this.buttonType = buttonType;
        this.buttonImage = buttonImage;
        this.buttonName = buttonName;
    }

    public int getButtonType() {
        return buttonType;
    }

    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
    }

    public int getButtonImage() {
        return buttonImage;
    }

    public void setButtonImage(int buttonImage) {
        this.buttonImage = buttonImage;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }
}
