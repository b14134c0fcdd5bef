package com.talvavia.dysdk.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

/**
 * Knows the camera's preview size, which the viewfinder needs to map the scan frame onto the
 * preview.
 */
public final class CameraManager {

    private Point cameraResolution;
    private boolean resolutionRead;

    public CameraManager(Context context) {
    }

    /**
     * The preview size, read from the camera once; null when there is no camera or it cannot be
     * opened.
     */
    public synchronized Point getCameraResolution() {
        if (!resolutionRead) {
            resolutionRead = true;
            if (Camera.getNumberOfCameras() > 0) {
                try {
                    Camera camera = Camera.open(0);
                    try {
                        Camera.Size size = camera.getParameters().getPreviewSize();
                        cameraResolution = new Point(size.width, size.height);
                    } finally {
                        camera.release();
                    }
                } catch (RuntimeException e) {
                    cameraResolution = null;
                }
            }
        }
        return cameraResolution;
    }
}
