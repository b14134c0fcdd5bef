package com.talvavia.dysdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvavia.dysdk.common.ui.adapter.BaseListAdapter;
import com.talvavia.dysdk.common.ui.adapter.ViewHolder;
import com.talvavia.dysdk.data.account.Account;

import java.util.List;

/**
 * Binds saved accounts to list rows, each showing the account name and a delete control. Delete
 * clicks are reported, with the row position, to an optional OnDeleteListener. The layout, views
 * and backgrounds are all found by resource name through the base adapter. Each row's background
 * depends on its place in the list: a single piece for one row, otherwise distinct top, middle and
 * bottom pieces.
 */
public class AccountListAdapter extends BaseListAdapter<Account> {
    /**
     * Drawable ids are resolved once in the constructor and reused by every bindData call.
     */
    private int topBackgroundRes;
    private int middleBackgroundRes;
    private int bottomBackgroundRes;
    private int singleBackgroundRes;

    public AccountListAdapter(Context context, List<Account> models) {
        super(context, models, "shunbdysdk_list_item_login_account");

        topBackgroundRes = getResId("shunbdysdk_choice_account_item_top");
        middleBackgroundRes = getResId("shunbdysdk_choice_account_item_middle");
        bottomBackgroundRes = getResId("shunbdysdk_choice_account_item_bottom");
        singleBackgroundRes = getResId("shunbdysdk_choice_account_item_1");
    }

    @Override
    protected void setupHolder(ViewHolder holder) {
        super.setupHolder(holder);
        // There is one listener per holder. It reads the position from the delete view's tag,
        // which bindData resets on every bind, so a reused view reports the row it currently
        // shows.
        holder.getView("shunbdy_sdk_list_item_login_account_view_delete").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until setDeleteListener supplies a listener, and again after
                // it is set to null.
                if (deleteListener != null) {
                    deleteListener.onDelete(v, (Integer) v.getTag());
                }
            }
        });
    }

    @Override
    public void bindData(ViewHolder holder, Account model) {
        TextView tviewName = (TextView) holder.getView("shunbdy_sdk_list_item_login_account_tview_name");
        tviewName.setText(model.getName());
        View viewDelete = holder.getView("shunbdy_sdk_list_item_login_account_view_delete");
        //用来区分点击的item
        viewDelete.setTag(holder.getPosition());

        //设置背景样式
        if (getCount() <= 1) {
            // Example with three accounts: position 0 gets the top background, 1 the middle and 2
            // the bottom. With one account, or a count of zero, the single background is chosen
            // before position is checked.
            holder.getConvertView().setBackgroundResource(singleBackgroundRes);
        } else if (holder.getPosition() == 0) {
            holder.getConvertView().setBackgroundResource(topBackgroundRes);
        } else if (holder.getPosition() == getCount() - 1) {
            holder.getConvertView().setBackgroundResource(bottomBackgroundRes);
        } else {
            holder.getConvertView().setBackgroundResource(middleBackgroundRes);
        }
    }

    private OnDeleteListener deleteListener;

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Receives the clicked delete view and the bound row position, taken from that view's tag.
     */
    public interface OnDeleteListener {
        void onDelete(View view, int position);
    }
}
