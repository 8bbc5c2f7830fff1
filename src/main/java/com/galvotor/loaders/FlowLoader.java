package com.galvotor.loaders;

import android.support.v4.content.AsyncTaskLoader;

import com.galvotor.config.Config;
import com.galvotor.db.jobs.SyncFlowsJob;
import com.galvotor.db.models.Flow;
import com.galvotor.util.InterestingConfigChanges;
import com.galvotor.util.Log;

/**
 * Loads a flow by name from the local database. If the local copy is missing or incomplete, it
 * syncs from the server once.
 */
public class FlowLoader extends AsyncTaskLoader<Flow> {
	private static final String TAG = "FlowLoader";

    private Config config;
    private Flow flow;
    private String name;

    public FlowLoader(Config config, String name) {
    	super(config.getContext());
        this.config = config;
        this.name = name;
    }

	final InterestingConfigChanges lastConfig = new InterestingConfigChanges();

	@Override
    public Flow loadInBackground() {
        // Once a flow is held, later loads return the same object even when forceLoad was caused
        // by a config or content change.
        if(flow == null) {
            flow = Flow.flow(config.getDbHelper(), name);

            // sync flows from the server when the local copy is missing or incomplete
            if(flow == null || flow.getEvents().isEmpty() || flow.getDefaultState() == null) {
                try {
                    // A sync failure is logged and swallowed. The result is then the earlier local
                    // copy, which may be null or incomplete.
                    new SyncFlowsJob(config.getAppConfig()).execute();
                    flow = Flow.flow(config.getDbHelper(), name);
                } catch(Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }

        return flow;
    }

    /**
     * Called when there is new data to deliver to the client.  The
     * super class will take care of delivering it; the implementation
     * here just adds a little more logic.
     */
    @Override
    public void deliverResult(Flow flow) {
        if (isReset()) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            return;
        }

        // The delivered flow is not stored here. Only loadInBackground sets the cached field.
        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(flow);
        }
    }

    @Override
    protected void onStartLoading() {
        // Deliver any previously loaded data immediately.
		if (this.flow != null) {
			deliverResult(this.flow);
		}

        // Has something interesting in the configuration changed since we
        // last loaded?
        boolean configChange = lastConfig.applyNewConfig(getContext().getResources());

        // Has data changed?
        boolean contentChanged = takeContentChanged();

        // Has the data changed since the last time it was loaded?
        if (contentChanged || this.flow == null || configChange) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override public void onCanceled(Flow result) {
        super.onCanceled(result);
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override protected void onReset() {
        // The cached flow survives a reset and is delivered again on the next start.
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();
    }
}
