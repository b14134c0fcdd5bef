/*
 * Draws the scanner overlay: a dark mask around a centered square scan frame, a white border with
 * green corner brackets, a hint text below it, a moving scan-light bitmap, and dots for candidate
 * points found while decoding. onSizeChanged computes the square frame (5/8 of the width in
 * portrait, 5/8 of the height otherwise) and its mapping into camera preview coordinates, then
 * restarts a repeating 3-second animator that moves the scan line and repaints only the frame
 * area. Decoding code adds points through addPossibleResultPoint while onDraw swaps the list out,
 * drawing new points large and the previous batch small. onDraw draws nothing until
 * setCameraManager has been called.
 */
package com.talvavia.dysdk.zxing.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.talvavia.dysdk.common.resource.ResourceHelper;
import com.talvavia.dysdk.common.utils.LogHelper;
import com.talvavia.dysdk.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码框，绘制扫码区域和扫码动作等
 */
public final class ViewfinderView extends View {

    private static final int SMALL_DOT_ALPHA = 80;
    private static final int LARGE_DOT_ALPHA = 0xA0;
    /**
     * Cap on pending points; exceeding it drops the oldest ones so that only half the cap remains.
     */
    private static final int MAX_RESULT_POINTS = 20;
    private static final int LARGE_DOT_RADIUS = 6;

    private static final int[] ALPHA_WAVE = {0x00, 0x40, 0x80, 0xC0, 0xFF, 0xC0, 0x80, 0x40};

    private ResourceHelper resourceHelper;
    private CameraManager cameraManager;
    private final Paint paint;
    private final int maskColor;
    private final int textColor;
    /**
     * Scan area in view pixels, changed in place by computeScanFrame and handed out by reference
     * through getScanFrame, so ScanLayout always reads the current values.
     */
    private final Rect scanFrame = new Rect();
    /**
     * The scan area in camera preview coordinates; stays null until the camera resolution is
     * known.
     */
    private Rect framingRect;
    /**
     * Top y of the scan light, driven by the animator; 0 means it has not been set yet.
     */
    private int scanLinePosition;
    private Bitmap scanLightBitmap;
    private ValueAnimator scanAnimator;
    private final int dotColor;
    /**
     * Points gathered since the last draw; onDraw replaces this list with a new one, so writers
     * lock whichever instance they fetched.
     */
    private List<ResultPoint> possibleResultPoints;
    /**
     * The batch drawn on the previous frame, drawn once more as small dots; null when there is
     * none.
     */
    private List<ResultPoint> lastResultPoints;
    private int resultCounter;

    /**
     * 构造方法
     */
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resourceHelper = new ResourceHelper(context);
        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        maskColor = Color.parseColor("#60000000");
        dotColor = Color.parseColor("#c0ffbd21");
        textColor = Color.parseColor("#ffffffff");
        resultCounter = 0;
        possibleResultPoints = new ArrayList<ResultPoint>(5);
        lastResultPoints = null;


        scanLightBitmap = BitmapFactory.decodeResource(resources, resourceHelper.getResId("shunbdy_sdk_scan_light"));
        scanAnimator = new ValueAnimator();
        scanAnimator.setDuration(3000);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // The start and end values are set later in onSizeChanged; invalidating only the frame
        // rect keeps each animation tick from repainting the whole view.
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scanLinePosition = (int) animation.getAnimatedValue();
                postInvalidate(scanFrame.left, scanFrame.top,
                        scanFrame.right, scanFrame.bottom);
            }
        });

    }

    /**
     * 给view设置摄像头管理类，用于换算预览中的扫码框
     *
     * @param cameraManager 摄像头管理类
     */
    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(maskColor);
        paint.setStyle(Paint.Style.FILL);
        // Four non-overlapping bands above, left of, right of and below the frame darken
        // everything except the frame itself.
        canvas.drawRect(0, 0, width, scanFrame.top, paint);
        canvas.drawRect(0, scanFrame.top, scanFrame.left, scanFrame.bottom, paint);
        canvas.drawRect(scanFrame.right, scanFrame.top, width, scanFrame.bottom, paint);
        canvas.drawRect(0, scanFrame.bottom, width, height, paint);
        drawCornerFrame(canvas, this.scanFrame);
        drawHintText(canvas, this.scanFrame, width);
        drawScanLine(canvas, this.scanFrame);

        // Without a preview rect there is no scale for the points, so only the frame, text and
        // scan line are drawn.
        Rect previewFrame = getFramingRectInPreview();
        if (previewFrame == null) {
            return;
        }

        // Example: a frame 675 px wide over a preview rect 450 px wide gives scaleX 1.5, so a
        // point at x=100 is drawn at frameLeft+150.
        float scaleX = scanFrame.width() / (float) previewFrame.width();
        float scaleY = scanFrame.height() / (float) previewFrame.height();
        List<ResultPoint> currentPossible = possibleResultPoints;
        List<ResultPoint> currentLast = lastResultPoints;
        int frameLeft = scanFrame.left;
        int frameTop = scanFrame.top;
        // With no new points, the old batch is dropped after being drawn small once below;
        // otherwise the current list is moved to lastResultPoints and a new one takes its place
        // for incoming points.
        if (currentPossible.isEmpty()) {
            lastResultPoints = null;
        } else {
            possibleResultPoints = new ArrayList<ResultPoint>(5);
            lastResultPoints = currentPossible;
            paint.setColor(dotColor);
            paint.setAlpha(LARGE_DOT_ALPHA);
            // Locked because decoding code may still hold this instance and add to it after the
            // swap.
            synchronized (currentPossible) {
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                            frameTop + (int) (point.getY() * scaleY),
                            LARGE_DOT_RADIUS, paint);
                }
            }
        }
        if (currentLast != null) {
            paint.setColor(dotColor);
            paint.setAlpha(SMALL_DOT_ALPHA);
            synchronized (currentLast) {
                float radius = LARGE_DOT_RADIUS / 2.0f;
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                            frameTop + (int) (point.getY() * scaleY),
                            radius, paint);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The order matters: the preview rect is built from a copy of scanFrame, so the frame must
        // be computed first.
        computeScanFrame();
        computeFramingRectInPreview();
        scanAnimator.cancel();
        // The line is 30 px tall, so ending the animation at bottom-30 keeps it inside the frame.
        scanAnimator.setIntValues(this.scanFrame.top, this.scanFrame.bottom - 30);
        scanAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator.setIntValues(this.scanFrame.top, this.scanFrame.bottom - 30);
            scanAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
    }

    /**
     * 获取屏幕扫码框
     *
     * @return 屏幕扫码框
     */
    private Rect computeScanFrame() {
        int width;
        // Example: portrait 1080x1920 gives a side of 675, left (1080-675)/2 = 202, top
        // (1920-675)/2 = 622, right 877 and bottom 1297.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = (int) (getWidth() * 5.0f / 8f);
        } else {
            width = (int) (getHeight() * 5.0f / 8f);
        }

        //之后的代码都可以不管width是长还是宽
        scanFrame.left = (getWidth() - width) / 2;
        scanFrame.top = (getHeight() - width) / 2;
        scanFrame.right = scanFrame.left + width;
        scanFrame.bottom = scanFrame.top + width;
        return this.scanFrame;
    }

    /**
     * 绘制四个角框
     *
     * @param canvas    绘图画布
     * @param scanFrame 扫码框的大小
     */
    private void drawCornerFrame(Canvas canvas, Rect scanFrame) {
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2.0f);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(scanFrame, paint);

        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.FILL);

        // The corners are pushed 1 px outside the frame so the 12 px thick, 45 px long brackets
        // cover the 2 px white border.
        int width = 12;
        int length = 45;
        float left = scanFrame.left - 1.0f;
        float top = scanFrame.top - 1.0f;
        float right = scanFrame.right + 1.0f;
        float bottom = scanFrame.bottom + 1.0f;

        //左上角
        canvas.drawRect(left, top, left + width, top + length, paint);
        canvas.drawRect(left, top, left + length, top + width, paint);
        //右上角
        canvas.drawRect(right - width, top, right, top + length, paint);
        canvas.drawRect(right - length, top, right, top + width, paint);
        //左下角
        canvas.drawRect(left, bottom - length, left + width, bottom, paint);
        canvas.drawRect(left, bottom - width, left + length, bottom, paint);
        //右下角
        canvas.drawRect(right - width, bottom - length, right, bottom, paint);
        canvas.drawRect(right - length, bottom - width, right, bottom, paint);
    }

    private void drawHintText(Canvas canvas, Rect scanFrame, int width) {
        String tips = getResources().getString(resourceHelper.getResId("shunbdy_sdk_capture_text1"));
        // The text sits 90 px below the frame and is centered horizontally using its measured
        // width.
        int tipsY = scanFrame.bottom + 90;
        paint.setColor(textColor);
        paint.setTextSize(45);
        canvas.drawText(tips, (width - (int) paint.measureText(tips)) / 2, tipsY, paint);
    }

    private void drawScanLine(Canvas canvas, Rect scanFrame) {
        //扫描线尚未初始化，从顶部开始扫描
        if (scanLinePosition == 0) {
            scanLinePosition = scanFrame.top;
        }
        //扫描线超出下部范围，重新从顶部开始扫描
        if (scanLinePosition >= scanFrame.bottom) {
            scanLinePosition = scanFrame.top;
        }
        Rect lineRect = new Rect(scanFrame.left, scanLinePosition, scanFrame.right, scanLinePosition + 30);
        canvas.drawBitmap(scanLightBitmap, null, lineRect, paint);
    }

    public void addPossibleResultPoint(ResultPoint point) {
        List<ResultPoint> points = possibleResultPoints;
        synchronized (points) {
            points.add(point);
            int size = points.size();
            if (size > MAX_RESULT_POINTS) {
                // trim it
                points.subList(0, size - MAX_RESULT_POINTS / 2).clear();
            }
        }
    }

    /**
     * Like {@link #getScanFrame} but coordinates are in terms of the preview frame,
     * not UI / screen.
     */
    public synchronized Rect getFramingRectInPreview() {
        // Computed lazily only while null; once set, the cached rect is returned as is.
        if (framingRect == null) {
            computeFramingRectInPreview();
        }
        return framingRect;
    }

    private void computeFramingRectInPreview() {
        Rect rect = new Rect(scanFrame);
        Point cameraResolution = cameraManager.getCameraResolution();
        if (cameraResolution == null) {
            return;
        }
        // The camera's x and y are swapped against the screen's, matching a landscape camera
        // resolution against a portrait view.
        Point screenResolution = new Point(getWidth(), getHeight());
        LogHelper.e("cameraResolution", cameraResolution.toString());
        // Multiplying before dividing keeps integer precision; example: camera 1280x720, view
        // 1080x1920, left 202 becomes 202*720/1080 = 134 and top 622 becomes 622*1280/1920 = 414.
        rect.left = rect.left * cameraResolution.y / screenResolution.x;
        rect.right = rect.right * cameraResolution.y / screenResolution.x;
        rect.top = rect.top * cameraResolution.x / screenResolution.y;
        rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
        framingRect = rect;
    }

    /**
     * 获取屏幕上的扫码框
     *
     * @return 扫码框
     */
    public final Rect getScanFrame() {
        // This is the live Rect object, not a copy.
        return scanFrame;
    }

}
