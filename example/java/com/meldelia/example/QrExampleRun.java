/*
 * Registers one back-facing camera as id 0 with ShadowCamera before the activity is built, then
 * runs the main looper's queued tasks so layout is done. It prints the decoded text, the
 * viewfinder's frames and the permission button's width, then draws the viewfinder into a bitmap
 * of its own size.
 */
package com.meldelia.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;

import com.talvavia.dysdk.zxing.view.ViewfinderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/**
 * Runs the QR example on Robolectric with one back camera: encodes, scans and draws the viewfinder.
 */
@RunWith(RobolectricTestRunner.class)
public class QrExampleRun {

    @Test
    public void run() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        QrActivity activity = Robolectric.buildActivity(QrActivity.class).setup().get();
        // Runs the posted work so views are laid out before their sizes are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("scanned: " + activity.scan());
        ViewfinderView viewfinder = activity.getScanLayout().getViewfinderView();
        System.out.println("scan frame " + viewfinder.getScanFrame() + ", in the preview " + viewfinder.getFramingRectInPreview()
                + ", permission button " + activity.getScanLayout().getBtnCameraPermission().getWidth() + " px wide");
        // Bitmap.createBitmap throws when width or height is 0, so this needs the viewfinder to
        // have been laid out.
        Bitmap frame = Bitmap.createBitmap(viewfinder.getWidth(), viewfinder.getHeight(), Bitmap.Config.ARGB_8888);
        viewfinder.draw(new Canvas(frame));
        System.out.println("viewfinder drawn, " + viewfinder.getWidth() + "x" + viewfinder.getHeight());
    }
}
