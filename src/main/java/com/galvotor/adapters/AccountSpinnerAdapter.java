/*
 * Adapts a list of AccountPicker accounts to a spinner, using one layout for both the closed view
 * and the drop-down rows, each showing the account's name in its text1 view.
 */
package com.galvotor.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galvotor.activities.BaseActivity;
import com.galvotor.viewhelpers.AccountPicker;

import java.util.List;

/**
 * The accounts the user can act as (their own and their exhibitors'), shown by name.
 */
public class AccountSpinnerAdapter extends ArrayAdapter<AccountPicker.Account> {
    public AccountSpinnerAdapter(BaseActivity activity, int layoutResId, List<AccountPicker.Account> accounts) {
        // The text1 id tells ArrayAdapter which TextView to fill; bind then overwrites that text
        // with getName instead of the account's toString.
        super(activity, layoutResId, android.R.id.text1, accounts);
        // The drop-down rows use the same layout as the closed spinner.
        setDropDownViewResource(layoutResId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Shared by both views so the closed spinner and the open list show the same text.
     */
    private View bind(View view, int position) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return view;
    }
}
