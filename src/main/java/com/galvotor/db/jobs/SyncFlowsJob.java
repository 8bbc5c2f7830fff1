/*
 * Downloads flows, flow states and flow events with three separate requests, storing each list
 * before requesting the next.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.FlowDTO;
import com.galvotor.api.dto.FlowEventDTO;
import com.galvotor.api.dto.FlowStateDTO;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.Flow;
import com.galvotor.db.models.FlowEvent;
import com.galvotor.db.models.FlowState;

import java.util.List;

import retrofit2.Response;

public class SyncFlowsJob extends SyncJob {

  public SyncFlowsJob(AppConfig config) {
    super(config);
  }

  @Override
  public void sync() throws Exception {
    Response<List<FlowDTO>> response = getService().flows();
    List<FlowDTO> flows = response.body();

    Flow.createOrUpdate(getConfig().getDbHelper(), flows);

    // Flows are already stored by this point, so an exception here or in the events step leaves
    // the flows written but states and events not updated by this run.
    Response<List<FlowStateDTO>> flowStatesResponse = getService().flowStates();
    List<FlowStateDTO> flowStates = flowStatesResponse.body();
    FlowState.createOrUpdate(getConfig().getDbHelper(), flowStates);

    Response<List<FlowEventDTO>> flowEventsResponse = getService().flowEvents();
    List<FlowEventDTO> flowEvents = flowEventsResponse.body();
    FlowEvent.createOrUpdate(getConfig().getDbHelper(), flowEvents);
  }
}
