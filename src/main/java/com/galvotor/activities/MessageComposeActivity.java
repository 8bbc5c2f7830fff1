package com.galvotor.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotor.R;
import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorError;
import com.galvotor.config.Config;
import com.galvotor.db.DbConstants;
import com.galvotor.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes a message to one recipient (extras to_id, to_type_id, to_text) with a subject (extra
 * subject, e.g. "Re: ..." for a reply); Send hands it to the API and closes the screen.
 */
public class MessageComposeActivity extends BaseActivity {
    private static final String TAG = "MessageComposeActivity";
    public static final String TO_ID = "to_id";
    public static final String TO_TYPE_ID = "to_type_id";
    public static final String SUBJECT = "subject";
    public static final String TO_TEXT = "to_text";
    private static final String TAG_SEND_DIALOG = "send_message_dialog";

    private EditText mSubjectField;
    private EditText mContentField;

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        setDefaultTitle(getConfig().t(R.string.actions_message_send));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView to = new TextView(this);
        to.setText(getIntent().getStringExtra(TO_TEXT));
        root.addView(to);
        mSubjectField = new EditText(this);
        mSubjectField.setId(R.id.message_subject);
        mSubjectField.setHint(getConfig().t(R.string.hint_post_subject));
        if (savedInstanceState == null) {
            mSubjectField.setText(getIntent().getStringExtra(SUBJECT));
        }
        root.addView(mSubjectField);
        mContentField = new EditText(this);
        mContentField.setId(R.id.message_content);
        mContentField.setMinLines(5);
        root.addView(mContentField);
        Button send = new Button(this);
        send.setId(R.id.message_send_button);
        send.setText(getConfig().t(R.string.actions_message_send));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });
        root.addView(send);
        setContentView(root);
    }

    public void send() {
        if (TextUtils.isEmpty(mContentField.getText())) {
            return;
        }
        Map<String, Object> form = new HashMap<>();
        form.put("to_id", getIntent().getLongExtra(TO_ID, 0));
        form.put("to_type_id", getIntent().getIntExtra(TO_TYPE_ID, DbConstants.TYPE_USER));
        form.put("subject", mSubjectField.getText().toString());
        form.put("content", mContentField.getText().toString());
        showProgressDialog(TAG_SEND_DIALOG, getConfig().t(R.string.actions_processing));
        new SendTask(getConfig(), form).execute();
    }

    private class SendTask extends AsyncTask<Void, Void, String> {
        private final Config mConfig;
        private final Map<String, Object> mForm;

        SendTask(Config config, Map<String, Object> form) {
            mConfig = config;
            mForm = form;
        }

        /**
         * Returns null when sent, else the error text.
         */
        @Override
        protected String doInBackground(Void... params) {
            try {
                Galvotor.getInstance(mConfig.getAppConfig().getApiConfig()).getService().createMessage(mForm);
                return null;
            } catch (GalvotorError e) {
                Log.e(TAG, e.toString(), e);
                return e.isClientError() ? e.getErrorBody() : mConfig.t(R.string.errors_try_again);
            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
                return mConfig.t(R.string.errors_try_again);
            }
        }

        @Override
        protected void onPostExecute(String error) {
            hideDialog(TAG_SEND_DIALOG);
            if (error == null) {
                finish();
            } else {
                Toast.makeText(MessageComposeActivity.this, error, Toast.LENGTH_LONG).show();
            }
        }
    }
}
