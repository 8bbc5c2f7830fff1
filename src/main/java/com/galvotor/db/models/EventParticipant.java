/*
 * Plain value object that initFromItemRole builds from the target side of an ItemRole. The numeric
 * type id is private and is exposed only as the API's type string, which DbConstants.getTypeClass
 * works out on each getType call.
 */
package com.galvotor.db.models;

import com.galvotor.db.DbConstants;

/**
 * One person or exhibitor taking part in a meeting, as shown in the meeting form and sent to the
 * availability check.
 */
public class EventParticipant {
    private Long id;
    /**
     * Has no getter of its own and stays 0 until setTypeId is called.
     */
    private int typeId;
    private String name;
    private String state;
    private String iconUri;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    /**
     * The API's name for the participant's type id, e.g. 2 gives the user type.
     */
    public String getType() {
        return DbConstants.getTypeClass(typeId);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    /**
     * Takes the target of an event participant role (6000) read with the target items joined.
     */
    public static EventParticipant initFromItemRole(ItemRole role) {
        EventParticipant participant = new EventParticipant();
        // The role's target, not its source, becomes the participant.
        participant.setId(role.getTargetId());
        participant.setTypeId(role.getTargetTypeId());
        participant.setName(role.getName());
        participant.setState(role.getState());
        participant.setIconUri(role.getIconUri());
        return participant;
    }
}
