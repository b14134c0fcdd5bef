package com.talvavia.dysdk.entity;

/**
 * A way to pay, shown in the pay dialog by its icon.
 */
public class PayWay {

    private final String iconResName;

    public PayWay(String iconResName) {
        this.iconResName = iconResName;
    }

    public String getIconResName() {
        return iconResName;
    }
}
