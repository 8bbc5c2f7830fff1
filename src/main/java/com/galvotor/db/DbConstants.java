/*
 * Maps between the integer item type ids kept in the database and the class names the API uses.
 * getTypeId searches the ids in order instead of keeping a reverse table.
 */
package com.galvotor.db;

/**
 * Item type ids as stored in z_type_id columns, and the API's names for them.
 */
public class DbConstants {
    public static final int TYPE_CONFERENCE = 1;
    public static final int TYPE_USER = 2;
    public static final int TYPE_EXHIBITOR = 3;
    public static final int TYPE_EVENT = 4;
    public static final int TYPE_MEETING = 6;
    public static final int TYPE_POSTER = 7;
    public static final int TYPE_POST = 10;

    /**
     * The API's class name for a type id, or null for an id it has no name for.
     */
    public static String getTypeClass(int typeId) {
        switch (typeId) {
            case TYPE_CONFERENCE: return "Conference";
            case TYPE_USER: return "User";
            case TYPE_EXHIBITOR: return "Exhibitor";
            case TYPE_EVENT: return "Event";
            case TYPE_MEETING: return "Meeting";
            case TYPE_POSTER: return "Poster";
            case TYPE_POST: return "Post";
            default: return null;
        }
    }

    /**
     * The type id of an API class name, or 0 for a name it has no id for.
     */
    public static int getTypeId(String typeClass) {
        // Example: "Event" is tried against ids 1 to 4 and returns 4. Ids 5, 8 and 9 have no name,
        // so they never match. Null or unknown names return 0 after ids 1 to 10 are tried, and a
        // type id above TYPE_POST is never reached by this loop.
        for (int typeId = TYPE_CONFERENCE; typeId <= TYPE_POST; typeId++) {
            if (typeClass != null && typeClass.equals(getTypeClass(typeId))) {
                return typeId;
            }
        }
        return 0;
    }
}
