/*
 * Loads a named flow with its default state, its events and the states those events connect, and
 * writes flows in batches from DTOs through a reader. flow() finds the flow by name, resolves its
 * default state by id, then calls loadEvents. loadEvents queries events by flow id, has each event
 * load its own from and to states, and gathers the non-null ones into the states set.
 */
package com.galvotor.db.models;

import com.galvotor.api.dto.FlowDTO;
import com.galvotor.db.DbHelper;
import com.galvotor.db.models.gen.BaseFlow;
import com.galvotor.db.readers.FlowReader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Flow extends BaseFlow {
    public static final String ONBOARDING = "Onboarding";

    private FlowState defaultState;

    private List<FlowEvent> events;

    /**
     * loadEvents adds to this set without clearing it first, so a second call on the same object
     * keeps what the first call added.
     */
    private Set<FlowState> states = new HashSet<>();

    public FlowState getDefaultState() {
        return defaultState;
    }

    public void setDefaultState(FlowState defaultState) {
        this.defaultState = defaultState;
    }

    public Set<FlowState> getStates() {
        return states;
    }

    public void setStates(Set<FlowState> states) {
        this.states = states;
    }

    public List<FlowEvent> getEvents() {
        return events;
    }

    public void setEvents(List<FlowEvent> events) {
        this.events = events;
    }

    public static void createOrUpdate(DbHelper h, List<FlowDTO> dtoList) throws Exception {
        batchProcess(h, new FlowReader(h).parse(dtoList));
    }

    public void loadEvents(DbHelper h) {
        Map<String, Object> params = new HashMap<>();
        params.put("flow_id", id);
        events = FlowEvent.findAllByParams(h, params);

        // Each event has to load its states before they are read here. The null checks skip an
        // unresolved state, such as a to state whose id is 0.
        for (FlowEvent event : events) {
            event.loadStates(h);
            if (event.getFromState() != null) {
                states.add(event.getFromState());
            }
            if (event.getToState() != null) {
                states.add(event.getToState());
            }
        }
    }

    public static Flow flow(DbHelper h, String flowName) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", flowName);
        Flow flow = findByParams(h, params);
        if (flow != null) {
            flow.setDefaultState(FlowState.findById(h, flow.defaultStateId));
            flow.loadEvents(h);
        }
        return flow;
    }
}
