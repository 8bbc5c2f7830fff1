package com.galvotor.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.galvotor.R;
import com.galvotor.fragments.MessageFragment;

/**
 * One inbox message (extra MESSAGE_ID); its menu archives it or answers it.
 */
public class MessageActivity extends BaseActivity {
    public static final String MESSAGE_ID = "message_id";
    private static final String FRAGMENT_TAG = "message_fragment";

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.content_frame);
        setContentView(frame);
        if (getMessageFragment() == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new MessageFragment(), FRAGMENT_TAG).commit();
        }
    }

    private MessageFragment getMessageFragment() {
        return (MessageFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.menu_message_reply, 0, getConfig().t(R.string.actions_reply));
        menu.add(0, R.id.menu_message_archive, 0, getConfig().t(R.string.actions_archive));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_message_reply) {
            getMessageFragment().replyMessage();
            return true;
        } else if (item.getItemId() == R.id.menu_message_archive) {
            getMessageFragment().archiveMessage();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
