/*
 * Shows one message, chosen by the id in the host activity's intent, and lets the user archive it
 * or reply. onActivityCreated reads the id and starts the loader. onCreateLoader builds a
 * content-provider query for that id. onLoadFinished binds the row into the inflated layout and
 * keeps the subject and sender, which the title and replyMessage use. The host must be a
 * MessageActivity, since load results are cast to it.
 */
package com.galvotor.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galvotor.R;
import com.galvotor.activities.MessageActivity;
import com.galvotor.activities.MessageComposeActivity;
import com.galvotor.asynctasks.ActionAsyncTask;
import com.galvotor.binders.MessageDataBinder;
import com.galvotor.config.Config;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.models.Action;
import com.galvotor.db.models.Message;
import com.galvotor.db.models.actions.MessageArchive;
import com.galvotor.db.querybuilders.MessageQueryBuilder;
import com.galvotor.dbext.AndroidDbRowSet;
import com.galvotor.util.UriUtils;

import java.util.HashMap;
import java.util.Map;

public class MessageFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    //	Constants

    private static final int MESSAGE_LOADER = 0x01;
    private static final String TAG = "MessageFragment";

    // Members

    private MessageDataBinder mBinder;
    /**
     * Set in onCreateView, which runs before onActivityCreated, so it exists by the time results
     * arrive.
     */
    private ViewGroup mRootView;
    /**
     * These four hold the last loaded row. Until the first load they are null or 0, and
     * replyMessage sends them as they are.
     */
    private String mSubject;
    private long mFromId;
    private int mFromTypeId;
    private String mFromText;
    /**
     * 0 stands for no id; onCreateLoader then builds no query.
     */
    private long mMessageId;

    // LifeCycle

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();
        if (activity != null) {
            mBinder = new MessageDataBinder(activity.getApplicationContext());
            Intent intent = activity.getIntent();
            if (intent != null) {
                // A missing extra yields the default 0.
                mMessageId = intent.getLongExtra(MessageActivity.MESSAGE_ID, 0);
            }
        }

        getLoaderManager().initLoader(MESSAGE_LOADER, null, this);
    }

    public Long getMessageId() {
        // Rereads the extra on every call and overwrites mMessageId, so it needs an attached
        // activity.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mMessageId = intent.getLongExtra(MessageActivity.MESSAGE_ID, 0);
        }

        return mMessageId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_message, container, false);

        return mRootView;
    }

    // LoaderCallbacks

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Without an id, no loader or query is built.
        if (mMessageId == 0) {
            return null;
        }

        Map<String, Object> params = new HashMap<>();

        // The id and full_query travel as URI parameters; selection stays null.
        params.put("id", mMessageId);
        params.put("full_query", true);
        Uri uri = ConferenceProvider.tableUri("messages");
        uri = getConfig().buildUri(uri);
        uri = UriUtils.appendParameters(uri, params);

        // The application context keeps the loader from holding the activity.
        return new CursorLoader(getActivity().getApplicationContext(), uri, MessageQueryBuilder.LIST_PROJECTION, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        MessageActivity activity = (MessageActivity) getActivity();

        // Results that arrive after the fragment has detached are dropped.
        if (activity == null) {
            return;
        }

        // A single Message is reused for every row, and each row rebinds the view and overwrites
        // the fields. With two rows, the title ends up as the second row's subject.
        Message message = new Message();

        // On an empty cursor isAfterLast is true straight away, so the loop is skipped and nothing
        // is bound.
        data.moveToFirst();

        while (!data.isAfterLast()) {
            message.initFromRowSet(new AndroidDbRowSet(data));

            mBinder.bindMessageFragment(mRootView, activity, message);

            mSubject = message.getSubject();
            mFromId = message.getFromId();
            mFromTypeId = message.getFromTypeId();
            mFromText = message.getFromDisplayValue();

            activity.setTitle(mSubject);
            data.moveToNext();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    // Public Methods

    public void archiveMessage() {
        Context context = getActivity().getApplicationContext();
        // This fresh Config only supplies the toast text; the action and the task use getConfig().
        Config config = new Config(context);
        Action action = MessageArchive.newAction(getConfig().getAppConfig(), mMessageId);

        new ActionAsyncTask(action, getConfig()).zExecute();

        // Shown as soon as the task is started, not when it ends.
        Toast.makeText(getActivity(), config.t(R.string.actions_message_archiving), Toast.LENGTH_SHORT).show();
    }

    public void replyMessage() {
        Intent intent = new Intent(getActivity(), MessageComposeActivity.class);

        // The sender becomes the reply's recipient.
        intent.putExtra("to_id", mFromId);
        intent.putExtra("to_type_id", mFromTypeId);
        // The prefix is always added: "Agenda" becomes "Re: Agenda", and a reply to that becomes
        // "Re: Re: Agenda".
        intent.putExtra("subject", "Re: " + mSubject);
        intent.putExtra("to_text", mFromText);

        startActivity(intent);
    }

    // Life cycle

    @Override
    public void onStart() {
        super.onStart();

        // Tracked on each start, so coming back to the screen counts again.
        getBaseActivity().trackScreen(getScreenName());
    }

    // Screen tracking

    public String getScreenName() {
        // For id 42 this gives "/message/member/42"; a missing id gives "/message/member/0".
        return "/message/member/" + getMessageId();
    }
}
