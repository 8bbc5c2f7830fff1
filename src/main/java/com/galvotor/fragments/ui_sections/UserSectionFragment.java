/*
 * Shows an attendee's section. The detail lines come from the stored User row found by the
 * section's id, not from the cursor. The actions are a note button and, when allowed, a button
 * that opens message compose addressed to this user.
 */
package com.galvotor.fragments.ui_sections;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.galvotor.R;
import com.galvotor.activities.MessageComposeActivity;
import com.galvotor.db.DbConstants;
import com.galvotor.db.models.User;

import java.util.ArrayList;
import java.util.List;

/**
 * An attendee: name, organization and position, description; notes about them and a message to
 * them.
 */
public class UserSectionFragment extends ParentSectionFragment {
    @Override
    public String getSectionType() {
        return "UiSections::User";
    }

    @Override
    public int getZTypeId() {
        return DbConstants.TYPE_USER;
    }

    @Override
    public List<String> getDetailLines(Cursor record) {
        List<String> lines = new ArrayList<>();
        // Looked up by getZId(), so the lines follow the section's user even if the record cursor
        // holds other columns.
        User user = User.findById(getConfig().getDbHelper(), getZId());
        // No stored user gives an empty list, so no detail lines are shown.
        if (user != null) {
            lines.add(user.getPosition());
            lines.add(user.getOrganization());
        }
        return lines;
    }

    @Override
    public void addActions(Cursor record, List<View> rows) {
        // Read now, while the cursor is on this record, so the click later uses this title as the
        // recipient's name.
        final String name = getTitle(record);
        rows.add(newNoteCreateButton(record));
        // Hidden on the signed-in user's own profile and for anonymous users; the note button is
        // always added.
        if (getZId() != getConfig().getUserId() && !getConfig().isAnonymousUser()) {
            rows.add(newActionButton(getConfig().t(R.string.actions_message_send), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), MessageComposeActivity.class);
                    // The id, type id and name tell the compose screen who the message goes to.
                    intent.putExtra(MessageComposeActivity.TO_ID, getZId());
                    intent.putExtra(MessageComposeActivity.TO_TYPE_ID, getZTypeId());
                    intent.putExtra(MessageComposeActivity.TO_TEXT, name);
                    startActivity(intent);
                }
            }));
        }
    }

    @Override
    public String getScreenName() {
        return "/user/member/" + getZId();
    }
}
