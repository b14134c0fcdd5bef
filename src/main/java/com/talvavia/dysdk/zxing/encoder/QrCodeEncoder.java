/*
 * Turns a non-empty string into a QR code bitmap using ZXing's MultiFormatWriter at a requested
 * 4000x4000 size, painting set modules blue and unset ones green into an RGB_565 bitmap. Any
 * failure while encoding or building the bitmap goes through sneakyThrow, which rethrows it
 * unchanged even when it is a checked exception.
 */
package com.talvavia.dysdk.zxing.encoder;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

/**
 * 二维码生成类
 */
public class QrCodeEncoder {

    /**
     * 生成二维码
     */
    public static Bitmap encodeToBitmap(String text) {
        // Null or empty text returns null instead of reaching the writer.
        if (text == null || text.equals("")) {
            return null;
        }

        Bitmap qrCodeBitmap = null;
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, 4000, 4000);
            // The size is read back from the matrix because the writer may not return exactly the
            // requested 4000x4000.
            int width = matrix.getWidth();
            int height = matrix.getHeight();

            int[] data = new int[width * height];
            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    if (matrix.get(x, y)) {
                        data[y * width + x] = Color.BLUE;
                    } else {
                        data[y * width + x] = Color.GREEN;
                    }
                }
            }
            qrCodeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            qrCodeBitmap.setPixels(data, 0, width, 0, 0, width, height);
        } catch (Throwable e) {
            // sneakyThrow never returns, so the throw keyword only satisfies the compiler; callers
            // receive the original throwable, such as a WriterException, unwrapped.
            throw sneakyThrow(e);
        }
        return qrCodeBitmap;
    }

    /**
     * 原样抛出异常，不包装也不声明受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so nothing is checked and a checked exception
        // escapes without being declared.
        throw (T) thrown;
    }
}
