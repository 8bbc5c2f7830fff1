/*
 * Runs a multi-step flow as a state machine: a loader fetches the Flow named in the intent, a
 * starting state is picked, and each state is shown as a fragment whose class comes from that
 * state's klass value. Events passed to nextState follow the flow's event list, and each state
 * left behind is pushed onto a stack of ids. Back and up presses pop that stack before falling
 * back to the base activity. The name, shared arguments, current id and stack are written to the
 * saved-instance Bundle and read again in restoreState.
 */
package com.galvotor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvotor.R;
import com.galvotor.db.models.Flow;
import com.galvotor.db.models.FlowEvent;
import com.galvotor.db.models.FlowState;
import com.galvotor.db.prefs.GlobalPrefs;
import com.galvotor.dbext.models.helpers.FlowStateHelper;
import com.galvotor.filters.AuthorizationFilter;
import com.galvotor.filters.Filter;
import com.galvotor.loaders.FlowLoader;
import com.galvotor.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FlowActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Flow> {
    private static final String TAG = "FlowActivity";
    public static final String NAME = "flow_name";
    public static final String FLOW_ARGS = "flow_args";
    public static final String CURRENT_STATE_ID = "flow_current_state_id";
    public static final String PREV_STATE_IDS = "flow_prev_state_ids";
    /**
     * Id for the one loader this activity starts.
     */
    private static final int FLOW_LOADER = 1;
    private String name;
    /**
     * Null until it is restored from saved state or set to the flow's default state when loading
     * finishes.
     */
    private Long currentStateId;
    /**
     * Ids of the states left through nextState, with the most recent last. Null or empty means the
     * flow is at its first step.
     */
    private List<Long> prevStateIds;
    private Flow flow;
    /**
     * Object matching currentStateId, looked up through getState.
     */
    private FlowState currentState;
    /**
     * Posting setupUi defers its fragment transaction until onLoadFinished has returned, since
     * committing fragment transactions inside loader callbacks can throw IllegalStateException.
     */
    private Handler handler = new Handler();
    /**
     * Arguments shared by the whole flow. Every source is merged in with putAll, so a later value
     * replaces an earlier one under the same key.
     */
    private Bundle flowArgs = new Bundle();

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        setContentView(R.layout.activity_flow);
        LoaderManager lm = getSupportLoaderManager();
        // initLoader reuses a loader that already has this id, so a recreated activity gets the
        // loaded flow again instead of starting a new load.
        lm.initLoader(FLOW_LOADER, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(NAME, name);
        outState.putBundle(FLOW_ARGS, flowArgs);
        // The state id is only known once the flow has loaded
        if (this.currentStateId != null) {
            outState.putLong(CURRENT_STATE_ID, this.currentStateId);
        }
        // A null or empty stack is saved as a null array, which leaves prevStateIds null after a
        // restore.
        if (this.prevStateIds != null && !this.prevStateIds.isEmpty()) {
            // Bundle stores primitive arrays, so the boxed list is copied into a long[].
            long[] prevStateIds = new long[this.prevStateIds.size()];
            for (int i = 0; i < this.prevStateIds.size(); i++) {
                prevStateIds[i] = this.prevStateIds.get(i);
            }
            outState.putLongArray(PREV_STATE_IDS, prevStateIds);
        } else {
            outState.putLongArray(PREV_STATE_IDS, null);
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra(NAME);
            Bundle args = intent.getBundleExtra(FLOW_ARGS);
            if (args != null) {
                this.flowArgs.putAll(args);
            }
            // With an intent present, both ids are cleared here, so the saved-state branch below
            // is what supplies them.
            currentStateId = null;
            prevStateIds = null;
        }
        if (savedInstanceState != null) {
            if (TextUtils.isEmpty(name)) {
                name = savedInstanceState.getString(NAME);
            }
            if (currentStateId == null) {
                // -1 means nothing was saved, so a real state id of -1 would be read as absent.
                long stateId = savedInstanceState.getLong(CURRENT_STATE_ID, -1);
                if (stateId != -1) {
                    currentStateId = stateId;
                }
            }
            if (prevStateIds == null) {
                long[] stateIds = savedInstanceState.getLongArray(PREV_STATE_IDS);
                if (stateIds != null) {
                    prevStateIds = new ArrayList<Long>();
                    for (int i = 0; i < stateIds.length; i++) {
                        prevStateIds.add(stateIds[i]);
                    }
                }
            }
            // Saved arguments are merged after the intent's, so a saved value wins over an intent
            // value with the same key.
            Bundle args = savedInstanceState.getBundle(FLOW_ARGS);
            if (args != null) {
                this.flowArgs.putAll(args);
            }
        }
    }

    @Override
    public Loader<Flow> onCreateLoader(int id, Bundle args) {
        // The loader takes name when it is created, so name should already be set by then.
        return new FlowLoader(getConfig(), name);
    }

    @Override
    public void onLoadFinished(Loader<Flow> loader, Flow flow) {
        this.flow = flow;
        if (this.flow != null) {
            // A restored id takes priority. Only a fresh start uses the flow's default state.
            if (currentStateId == null) {
                this.currentStateId = this.flow.defaultStateId;
            }
            currentState = getState(currentStateId);
            // If the id matches none of the flow's states, no UI is built.
            if (currentState != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setupUi();
                    }
                });
            }
        } else {
            // A flow that fails to load marks the stored app state invalid, shows a retry message
            // and closes the app.
            GlobalPrefs.setAppStateInvalid(getConfig().getPrefsManager(), true);
            Toast.makeText(this, R.string.error_try_again, Toast.LENGTH_SHORT).show();
            closeApp();
        }

    }

    @Override
    public void onLoaderReset(Loader<Flow> loader) {

    }

    public Bundle getFlowArgs() {
        return flowArgs;
    }

    /**
     * Merges rather than replaces, so keys missing from args keep their current values.
     */
    public void setFlowArgs(Bundle args) {
        flowArgs.putAll(args);
    }

    /**
     * Linear scan of the loaded flow's states by id, returning null when none matches. It requires
     * flow to be non-null.
     */
    public FlowState getState(long stateId) {
        Set<FlowState> states = flow.getStates();
        for (FlowState state : states) {
            if (state.id == stateId) {
                return state;
            }
        }
        return null;
    }

    /**
     * Takes the first event whose source is the current state and whose name equals event. For
     * example, at state 3 with an event (3, "done" -> 5), "done" pushes 3 and shows state 5. A
     * transition back to the same state changes nothing. When no event matches, goRoot is called.
     */
    public void nextState(String event) {
        Log.v(TAG, "Current State = " + currentState.getName());
        Log.v(TAG, "Event name = " + event);
        List<FlowEvent> events = flow.getEvents();
        FlowState nextState = null;
        for (FlowEvent fe : events) {
            if (fe.fromStateId == currentStateId && fe.event.equals(event)) {
                nextState = fe.getToState();
                break;
            }
        }
        // A transition to the current state itself leaves the stack and the UI as they are.
        if (nextState != null && nextState.id != currentStateId) {
            Log.v(TAG, "Next State = " + nextState.getName());
            if (prevStateIds == null) {
                prevStateIds = new ArrayList<>();
            }
            prevStateIds.add(currentStateId);
            currentStateId = nextState.id;
            currentState = nextState;
            setupUi();
        }
        if (nextState == null) {
            Log.v(TAG, "Next State = null");
            goRoot();
        }
    }

    @Override
    public boolean isHome() {
        // Any pending previous state means this is not home, so the base class decides only at the
        // first step.
        if (prevStateIds != null && !prevStateIds.isEmpty()) {
            return false;
        }
        return super.isHome();
    }

    @Override
    public void onUpPressed() {
        // Up does exactly what back does and steps to the previous state.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Pops the last id. For example, stack [1, 3] at state 5 becomes state 3 with stack [1].
        // Only an empty stack reaches the base back handling.
        if (prevStateIds != null && !prevStateIds.isEmpty()) {
            int index = prevStateIds.size() - 1;
            long prevStateId = prevStateIds.get(index);
            currentState = getState(prevStateId);
            currentStateId = prevStateId;
            prevStateIds.remove(index);
            setupUi();
        } else {
            super.onBackPressed();
        }
    }

    public void setupBackButton() {
        ActionBar bar = getSupportActionBar();
        if (bar == null) return;
        // The up arrow shows only while there is a state to return to.
        if (prevStateIds != null && !prevStateIds.isEmpty()) {
            bar.setDisplayHomeAsUpEnabled(true);
        } else {
            bar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * An empty class name for the current state finishes the activity. Otherwise the state's own
     * arguments merge into flowArgs, and an empty page title hides the action bar.
     */
    public void setupUi() {
        String className = FlowStateHelper.getClassName(currentState.klass);
        if (!TextUtils.isEmpty(className)) {
            Bundle args = FlowStateHelper.getArgs(currentState.klass);
            if (args != null) {
                flowArgs.putAll(args);
            }
            String pageTitle = FlowStateHelper.getPageTitle(getConfig(), currentState.klass);
            ActionBar bar = getSupportActionBar();
            if (bar != null) {
                if (TextUtils.isEmpty(pageTitle)) {
                    bar.hide();
                } else {
                    bar.show();
                    setDefaultTitle(pageTitle);
                }
            }
            String fragmentTag = String.valueOf(currentState.id);
            // The fragment is tagged with the state id, so one that is already attached under that
            // tag, for example after recreation, is not replaced again.
            if (getSupportFragmentManager().findFragmentByTag(fragmentTag) == null) {
                Fragment f = Fragment.instantiate(this, className);
                // The fragment gets an empty Bundle; the shared values stay in the activity's
                // flowArgs.
                f.setArguments(new Bundle());
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, f, fragmentTag);
                ft.commit();
            }
            // Refreshed after every state change, because the stack may have grown or shrunk.
            setupBackButton();
        } else {
            finish();
        }
    }

    @Override
    public List<Class<? extends Filter>> getFiltersToSkip() {
        List<Class<? extends Filter>> filters = new ArrayList<>();
        // Only the flow named Onboarding skips the authorization filter. This call needs name to
        // be non-null.
        if (name.equals("Onboarding")) {
            filters.add(AuthorizationFilter.class);
        }
        return filters;
    }
}
