/*
 * Lets the user pick one conference day, or all days, from a spinner and writes the choice into
 * the shared event options. The spinner is backed by a list that always starts with an all-days
 * entry, and days read by a cursor loader are appended after it, so a spinner position doubles as
 * the day index. The chosen position is kept in the saved-state bundle and otherwise falls back to
 * the day the options already hold.
 */
package com.galvotor.components;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.galvotor.R;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.models.ConferenceDay;
import com.galvotor.db.querybuilders.ConferenceDayQueryBuilder;
import com.galvotor.dbext.AndroidDbRowSet;
import com.galvotor.fragments.FilterFragment;
import com.galvotor.options.EventOptions;
import com.galvotor.util.Log;
import com.galvotor.util.UriUtils;

import java.util.ArrayList;

public class FilterByDayComponent extends FilterComponent implements LoaderManager.LoaderCallbacks<Cursor> {

  /**
   * Loader id passed to the parent fragment's loader manager, which identifies loaders by this
   * number.
   */
  public static final int CONFERENCE_DAYS_LOADER = 2;

  private static final String DAY_INDEX = "DAY_INDEX";

  /**
   * Spinner position of the chosen day; -1 means no saved position and is replaced in
   * restoreState.
   */
  private int mDayIndex = -1;
  /**
   * The adapter is built on this same list, so clearing or appending here and then calling
   * notifyDataSetChanged changes what the spinner shows.
   */
  private ArrayList<ConferenceDay> mConferenceDays = new ArrayList<ConferenceDay>();
  private ArrayAdapter<ConferenceDay> mAdapter;
  private Spinner mDaySpinner;

  public FilterByDayComponent(FilterFragment parent, View view, Bundle savedInstanceState) {
    super(parent, view, savedInstanceState);

    // Runs before the spinner is built, so mDayIndex is set by the time onLoadFinished selects it.
    restoreState(savedInstanceState);

    ViewGroup root = (ViewGroup) view.findViewById(R.id.parent_layout);
    LayoutInflater inflater = LayoutInflater.from(view.getContext());
    inflater.inflate(R.layout.component_filter_by_day, root, true);

    mAdapter = new ArrayAdapter<ConferenceDay>(getBaseActivity(), android.R.layout.simple_list_item_1, mConferenceDays);

    mDaySpinner = (Spinner) view.findViewById(R.id.day_spinner);

    mAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
    mDaySpinner.setAdapter(mAdapter);
    mDaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        mDayIndex = i;
      }

      public void onNothingSelected(AdapterView<?> adapterView) {
      }
    });

    // Seeds the all-days entry so the spinner has position 0 before any rows arrive.
    resetDays();
    getParentFragment().getLoaderManager().initLoader(CONFERENCE_DAYS_LOADER, null, this);
  }


  public void restoreState(Bundle savedState) {
    if (savedState != null) {
      mDayIndex = savedState.getInt(DAY_INDEX, -1);
    }

    // With no saved position, start from the day the options hold; its index matches its spinner
    // position because loaded days are numbered from 1, after the all-days entry.
    if (mDayIndex == -1) {
      mDayIndex  = getEventOptions().getConferenceDay().getIndex();
    }

    Log.v("Filter by day -------------------", "Day index = " + mDayIndex);
  }

  public void resetDays() {
    mConferenceDays.clear();
    mConferenceDays.add(ConferenceDay.getAllDaysItem(getConfig().t(R.string.day_all)));
   }

  @Override
  public void saveState(Bundle bundle) {
    bundle.putInt(DAY_INDEX, mDayIndex);
  }

  @Override
  public void save() {
    // Until the days load, only index 0 exists; a later index leaves the options' day as it is.
    if (mDayIndex < mConferenceDays.size()) {
      getEventOptions().setConferenceDay(mConferenceDays.get(mDayIndex));
    }
  }

  @Override
  public void clear() {
    // Position 0 is always the all-days entry that resetDays puts first.
    getEventOptions().setConferenceDay(mConferenceDays.get(0));
  }

  public EventOptions getEventOptions() {
    return (EventOptions) getOptions();
  }



  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    long conferenceId = getConfig().getConferenceId();
    // Targets the conference_days table, limited to the configured conference through a
    // conference_id URI parameter, with the default columns, no selection and no sort order.
    Uri uri = ConferenceProvider.tableUri("galvotor", "conference_days");
    uri = UriUtils.appendParameter(uri, "conference_id", conferenceId);

    return new CursorLoader(getBaseActivity(), uri, ConferenceDayQueryBuilder.DEFAULT_PROJECTION,
            null, null, null);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    // Rebuilds the list from scratch so a repeated delivery does not duplicate days.
    resetDays();

    // On an empty cursor the move fails and isAfterLast is already true, so only the all-days
    // entry remains.
    data.moveToFirst();

    // Numbering starts at 1 to match spinner positions after the all-days entry: three rows get
    // indices 1, 2 and 3 in a list of four.
    int index = 1;
    while (!data.isAfterLast()) {
      ConferenceDay day = new ConferenceDay();
      AndroidDbRowSet rowSet = new AndroidDbRowSet(data);

      day.setIndex(index);
      day.initFromRowSet(rowSet);

      mConferenceDays.add(day);
      data.moveToNext();
      index++;
    }

    Log.v("Filter by day -------------------", "Day index = " + mDayIndex);
    // Applies the restored or chosen position now that the matching entry can exist.
    mDaySpinner.setSelection(mDayIndex);
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // The cursor is no longer usable, so fall back to the all-days entry alone.
    resetDays();
    mAdapter.notifyDataSetChanged();
  }

}
