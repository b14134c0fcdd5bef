/*
 * Holds one fixed ViewfinderView and passes each candidate point that ZXing reports straight to
 * addPossibleResultPoint, where the list is locked, capped and later drawn as dots.
 */
package com.talvavia.dysdk.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Forwards possible result points found while decoding to the ViewfinderView.
 */
public final class ViewfinderResultCallback implements ResultPointCallback {
    private final ViewfinderView viewfinderView;

    public ViewfinderResultCallback(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinderView.addPossibleResultPoint(point);
    }
}
