/*
 * Checks AccountListAdapter rows: each shows its account's name, takes a background chosen by its
 * place in the list (top, middle, bottom, or a single style when the list holds one row), and its
 * delete view reports the row's position to the listener. Backgrounds are compared by the resource
 * id the drawable was created from.
 */
package com.talvavia.dysdk.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;


import com.talvavia.dysdk.R;
import com.talvavia.dysdk.data.account.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountListAdapterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private View row(AccountListAdapter adapter, int position, View convertView) {
        return adapter.getView(position, convertView, new FrameLayout(app));
    }

    private static int background(View row) {
        // getCreatedFromResId gives the drawable resource the background was inflated from, so
        // styles can be compared as ids.
        return shadowOf(row.getBackground()).getCreatedFromResId();
    }

    @Test
    public void rowsShowNamesWithTheBackgroundOfTheirPlace() {
        AccountListAdapter adapter = new AccountListAdapter(app, Arrays.asList(
                new Account("alice", "a"), new Account("bob", "b"), new Account("carol", "c")));
        View top = row(adapter, 0, null);
        assertEquals("alice", ((TextView) top.findViewById(R.id.shunbdy_sdk_list_item_login_account_tview_name)).getText().toString());
        assertEquals(R.drawable.shunbdysdk_choice_account_item_top, background(top));
        assertEquals(R.drawable.shunbdysdk_choice_account_item_middle, background(row(adapter, 1, null)));
        // A reused row takes the place and background of its new position.
        View bottom = row(adapter, 2, top);
        assertEquals(R.drawable.shunbdysdk_choice_account_item_bottom, background(bottom));
        assertEquals("carol", ((TextView) bottom.findViewById(R.id.shunbdy_sdk_list_item_login_account_tview_name)).getText().toString());
    }

    @Test
    public void aLoneRowHasTheSingleStyleAndDeleteReportsItsPosition() {
        List<Account> accounts = new ArrayList<Account>(Arrays.asList(new Account("alice", "a"), new Account("bob", "b")));
        AccountListAdapter adapter = new AccountListAdapter(app, accounts);
        final int[] deleted = {-1};
        // The listener receives the clicked view and the row's position; the -1 start shows
        // whether it was called.
        adapter.setDeleteListener((view, position) -> deleted[0] = position);
        View second = row(adapter, 1, null);
        second.findViewById(R.id.shunbdy_sdk_list_item_login_account_view_delete).performClick();
        assertEquals(1, deleted[0]);

        // The adapter reads this same list, so removing bob leaves one account and row 0, reusing
        // the second row's view, takes the single style.
        accounts.remove(1);
        assertEquals(R.drawable.shunbdysdk_choice_account_item_1, background(row(adapter, 0, second)));
    }
}
