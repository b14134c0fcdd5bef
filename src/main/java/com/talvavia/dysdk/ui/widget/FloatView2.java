package com.talvavia.dysdk.ui.widget;

import android.content.Context;
import android.widget.Button;

/**
 * The floating account button that the game shows while a player is logged in.
 */
public class FloatView2 extends Button {

    public FloatView2(Context context) {
        super(context);
        setText("Account");
    }
}
