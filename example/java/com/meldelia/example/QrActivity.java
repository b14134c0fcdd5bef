/*
 * Shows a QR code for TEXT in the top half of a vertical layout and a ScanLayout, whose viewfinder
 * is given a CameraManager, in the bottom half. scan() reads the shown bitmap's pixels, turns them
 * into a binary image through RGBLuminanceSource and GlobalHistogramBinarizer, and decodes it with
 * QRCodeReader. A ViewfinderResultCallback passed as a hint sends the points the decoder finds to
 * the viewfinder. scan and getScanLayout need onCreate to have run first, because qrCode and
 * scanLayout are only set there.
 */
package com.meldelia.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talvavia.dysdk.zxing.camera.CameraManager;
import com.talvavia.dysdk.zxing.encoder.QrCodeEncoder;
import com.talvavia.dysdk.zxing.view.ScanLayout;
import com.talvavia.dysdk.zxing.view.ViewfinderResultCallback;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shows a text's QR code and the scan view; the code is read back as a camera frame would be, and
 * the decoder's result points go to the viewfinder.
 */
public class QrActivity extends Activity {

    public static final String TEXT = "https://play.google.com/store/apps/details?id=com.talvavia.dysdk";

    private ScanLayout scanLayout;
    private Bitmap qrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        qrCode = QrCodeEncoder.encodeToBitmap(TEXT);
        ImageView image = new ImageView(this);
        image.setImageBitmap(qrCode);
        // A height of 0 with weight 1, also given to the scan layout, splits the vertical space
        // equally between the two children.
        content.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        scanLayout = new ScanLayout(this);
        scanLayout.getViewfinderView().setCameraManager(new CameraManager(this));
        content.addView(scanLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);
    }

    /** Decodes the shown code as a decoder decodes a preview frame. */
    public String scan() throws Exception {
        int width = qrCode.getWidth();
        int height = qrCode.getHeight();
        // One ARGB int per pixel, stored row by row with a stride of width; a 300 by 300 bitmap,
        // for example, gives 90000 ints.
        int[] pixels = new int[width * height];
        qrCode.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // ZXing calls this callback for each result point it finds while decoding, so the
        // viewfinder gets the points just as it would for a camera frame.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultCallback(scanLayout.getViewfinderView()));
        // decode throws when no QR code is found, and scan passes that exception on to its caller.
        Result result = new QRCodeReader().decode(
                new BinaryBitmap(new GlobalHistogramBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        return result.getText();
    }

    public ScanLayout getScanLayout() {
        return scanLayout;
    }
}
