package com.talvavia.dysdk.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvavia.dysdk.common.ui.adapter.BaseListAdapter;
import com.talvavia.dysdk.common.ui.adapter.ViewHolder;
import com.talvavia.dysdk.entity.PayWay;

import java.util.List;

/**
 * Sizes each payment option from the screen and alternates its alignment by position, pinning even
 * and odd positions to opposite edges of the parent with a fixed margin. Item width and height are
 * recomputed on every bind and kept in fields, so getTotalWidth can report the width of two items
 * plus their margins.
 */
public class PayWayAdapter extends BaseListAdapter<PayWay> {

    public PayWayAdapter(Context context, List<PayWay> models) {
        super(context, models, "shunbdy_sdk_item_payway");
    }

    /**
     * A margin in pixels, since LayoutParams margins are measured in pixels.
     */
    private final int itemMargin = 20;
    private int itemWidth;
    private int itemHeight;

    @Override
    public void bindData(ViewHolder holder, PayWay model) {
        ((ImageView)holder.getView("shunbdy_sdk_payway_gridview_item_iview_icon"))
                .setImageResource(getResId(model.getIconResName()));

        // Portrait uses 40% of the screen width; other orientations use 23% of the screen height.
        // Height is always 63% of that width. Example: portrait with screenWidth 1080 gives
        // itemWidth 432 and itemHeight (int) 272.16 = 272.
        if(resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            itemWidth = (int) (screenWidth * 0.4f);
        }else {
            itemWidth = (int) (screenHeight * 0.23f);
        }
        itemHeight = (int) (itemWidth * 0.63f);


        View clayout = holder.getConvertView().findViewById(getResId("shunbdy_sdk_payway_gridview_item_clayout"));
        // The cast requires the item view's parent to be a RelativeLayout; otherwise bindData
        // throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clayout.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        // Both alignment rules are removed first, because a reused view may still carry the rule
        // set for a position of the other parity.
        params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // even positions sit in the left column, odd positions in the right one
        if(holder.getPosition() % 2 == 0) {
            // Even positions align to the parent's right edge with the margin on the right. Odd
            // positions align to the left edge with the margin on the left.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.leftMargin = 0;
            params.rightMargin = itemMargin;
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = itemMargin;
            params.rightMargin = 0;
        }
        // Needed so the changed size and rules take effect on a view that is already laid out.
        clayout.requestLayout();
    }

    public int getTotalWidth() {
        // Reflects the size from the most recent bind. Before any bind itemWidth is 0, giving (0 +
        // 20) * 2 = 40. With itemWidth 432 it returns 904.
        return (itemWidth + itemMargin) * 2;
    }
}
