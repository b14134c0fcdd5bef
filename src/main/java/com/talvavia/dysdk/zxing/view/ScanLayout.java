/*
 * Stacks three children in a FrameLayout: a full-size SurfaceView for the camera preview, a
 * ViewfinderView overlay drawn over it, and a transparent button with white text on top. The
 * button starts as a square the size of the screen's short side, centered on the screen. Once
 * layout has run, a global layout listener moves and resizes the button to exactly cover the
 * viewfinder's scan frame, so a tap inside the frame reaches the button. The button's text is
 * looked up by resource name through ResourceHelper, and callers reach the three children through
 * getters.
 */
package com.talvavia.dysdk.zxing.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;

import com.talvavia.dysdk.common.resource.ResourceHelper;

/**
 * 扫描布局，负责 SurfaceView 的摆放 & "去获取摄像头权限"按钮组件的管理
 */
public class ScanLayout extends FrameLayout {

    /**
     * 两个主要View的引用
     */
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;

    private Button btnCameraPermission;

    private Context context;

    /**
     * Resolves resources by name; it must exist before the button text is set, which is why
     * initLayout assigns it first.
     */
    private ResourceHelper resourceHelper;

    public ScanLayout(@NonNull Context context) {
        this(context, null);
    }

    public ScanLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs);
    }

    private void initLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this.context = context;
        this.resourceHelper = new ResourceHelper(context);
        //surfaceView准备
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        surfaceView = new SurfaceView(context);
        surfaceView.setLayoutParams(params);
        // Added first, so it sits lowest and the viewfinder and button are drawn over the preview.
        addView(surfaceView);
        //viewfinderView准备
        viewfinderView = new ViewfinderView(context, attrs);
        // Shares the very same MATCH_PARENT params object as the SurfaceView, so both fill the
        // layout.
        viewfinderView.setLayoutParams(surfaceView.getLayoutParams());
        addView(viewfinderView);
        //btnCameraPermission准备
        btnCameraPermission = new Button(context);
        btnCameraPermission.setVisibility(View.VISIBLE);
        btnCameraPermission.setBackgroundColor(Color.TRANSPARENT);
        btnCameraPermission.setGravity(Gravity.CENTER);
        // The lookup goes through resolveResId, so the string name must exist in the host's
        // resources.
        btnCameraPermission.setText(getLocalizedString("shunbdy_sdk_capture_btn_camera_permission"));
        btnCameraPermission.setTextSize(18f);
        btnCameraPermission.setTextColor(Color.WHITE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        //btnCameraPermission 初始为屏幕短边大小、居中的正方形
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        LayoutParams btnParams = new LayoutParams(width, width);
        btnParams.leftMargin = (dm.widthPixels - width) / 2;
        btnParams.topMargin = (dm.heightPixels - width) / 2;
        btnCameraPermission.setLayoutParams(btnParams);
        addView(btnCameraPermission);
        //布局完成后，让按钮与扫描区域位置大小一致
        viewfinderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect scanFrame = viewfinderView.getScanFrame();
                if (scanFrame != null && scanFrame.width() > 0 && scanFrame.height() > 0) {
                    // The existing params object is changed in place and then set again, so the
                    // button's other layout settings are kept.
                    LayoutParams originParams = (LayoutParams) btnCameraPermission.getLayoutParams();
                    // Once the button matches the frame, laying it out again would only start the
                    // next layout pass, and so on without end.
                    if (originParams.leftMargin == scanFrame.left && originParams.topMargin == scanFrame.top
                            && originParams.width == scanFrame.width() && originParams.height == scanFrame.height()) {
                        return;
                    }
                    originParams.leftMargin = scanFrame.left;
                    originParams.topMargin = scanFrame.top;
                    originParams.width = scanFrame.width();
                    originParams.height = scanFrame.height();
                    btnCameraPermission.setLayoutParams(originParams);
                    btnCameraPermission.requestLayout();
                }
            }
        });
    }

    private int resolveResId(String resName) {
        return resourceHelper.getResId(resName);
    }

    /**
     * Uses the Context captured in initLayout, so this only works after initLayout has run.
     */
    private String getLocalizedString(String id) {
        return context.getString(resolveResId(id));
    }

    /**
     * get the SurfaceView
     *
     * @return surfaceView
     */
    public final SurfaceView getSurfaceView() {
        // The preview surface, full size and lowest in the stack.
        return surfaceView;
    }

    /**
     * get the ViewfinderView
     *
     * @return viewfinderView
     */
    public final ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * The button that covers the scan frame once layout has settled.
     */
    public Button getBtnCameraPermission() {
        return btnCameraPermission;
    }
}
