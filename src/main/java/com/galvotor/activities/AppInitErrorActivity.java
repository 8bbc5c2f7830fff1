package com.galvotor.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvotor.R;

/**
 * Shown when the start-up could not finish: the error (extra ERROR) and a retry that starts the
 * app again.
 */
public class AppInitErrorActivity extends BaseActivity {
    public static final String ERROR = "ERROR";

    @Override
    public boolean isFilterable() {
        return false;
    }

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        setDefaultTitle(getConfig().t(R.string.app_name));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(this);
        message.setId(R.id.error_message);
        String error = getIntent().getStringExtra(ERROR);
        message.setText(TextUtils.isEmpty(error) ? getConfig().t(R.string.errors_try_again) : error);
        root.addView(message);
        Button retry = new Button(this);
        retry.setId(R.id.retry_button);
        retry.setText(getConfig().t(R.string.actions_retry));
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goRoot();
            }
        });
        root.addView(retry);
        setContentView(root);
    }
}
