/*
 * Tests three QR code pieces: text encoded by QrCodeEncoder must decode back with QRCodeReader,
 * ViewfinderView's scan frame and the permission button must sit together in the middle of the
 * view, and the viewfinder must draw reported result points across draws. Layout runs on a real
 * activity, with the main looper idled so views have sizes.
 */
package com.talvavia.dysdk.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.Button;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talvavia.dysdk.zxing.camera.CameraManager;
import com.talvavia.dysdk.zxing.encoder.QrCodeEncoder;
import com.talvavia.dysdk.zxing.view.ScanLayout;
import com.talvavia.dysdk.zxing.view.ViewfinderResultCallback;
import com.talvavia.dysdk.zxing.view.ViewfinderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    @Test
    public void aTextEncodesToACodeThatDecodesBackAndEmptyTextToNothing() throws Exception {
        Bitmap code = QrCodeEncoder.encodeToBitmap("dysdk://gift/2001");
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // Pixels are read row by row with the bitmap width as stride, the layout
        // RGBLuminanceSource expects.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new GlobalHistogramBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals("dysdk://gift/2001", new QRCodeReader().decode(image).getText());
        // Empty and null text both give no bitmap rather than an empty code.
        assertNull(QrCodeEncoder.encodeToBitmap(""));
        assertNull(QrCodeEncoder.encodeToBitmap(null));
    }

    private ScanLayout laidOutScanLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScanLayout scan = new ScanLayout(activity);
        scan.getViewfinderView().setCameraManager(new CameraManager(activity));
        activity.setContentView(scan);
        // Idling the main looper lets the pending layout pass run, so the views have sizes before
        // they are measured.
        shadowOf(Looper.getMainLooper()).idle();
        return scan;
    }

    @Test
    public void theScanFrameIsACentredSquareAndThePermissionButtonCoversIt() {
        ScanLayout scan = laidOutScanLayout();
        ViewfinderView view = scan.getViewfinderView();
        Rect frame = view.getScanFrame();
        // The side is five eighths of the shorter edge in integer maths: a 480 by 800 view gives
        // 300, with left (480-300)/2 = 90 and top (800-300)/2 = 250.
        int side = Math.min(view.getWidth(), view.getHeight()) * 5 / 8;
        assertEquals(side, frame.width());
        assertEquals(side, frame.height());
        assertEquals((view.getWidth() - side) / 2, frame.left);
        assertEquals((view.getHeight() - side) / 2, frame.top);
        Button button = scan.getBtnCameraPermission();
        // The permission button's bounds must equal the scan frame exactly.
        assertEquals(frame, new Rect(button.getLeft(), button.getTop(), button.getRight(), button.getBottom()));
    }

    @Test
    public void theViewfinderDrawsResultPointsKeepingTheNewestTenPastTwenty() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        ViewfinderView view = laidOutScanLayout().getViewfinderView();
        final int[] circles = {0};
        // Overriding drawCircle counts the result points drawn instead of painting them.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles[0]++;
            }
        };
        view.draw(canvas);
        // Before any point is reported nothing is drawn as a circle.
        assertEquals(0, circles[0]);

        ViewfinderResultCallback callback = new ViewfinderResultCallback(view);
        // Reporting 21 points passes twenty, and the next draw shows only the newest ten.
        for (int i = 0; i < 21; i++) {
            callback.foundPossibleResultPoint(new ResultPoint(i, i));
        }
        view.draw(canvas);
        assertEquals(10, circles[0]);
        // The next draw shows that batch again, faded, and nothing new.
        view.draw(canvas);
        assertEquals(20, circles[0]);
        // A third draw adds no circles, so a faded batch is shown only once.
        view.draw(canvas);
        assertEquals(20, circles[0]);
    }
}
