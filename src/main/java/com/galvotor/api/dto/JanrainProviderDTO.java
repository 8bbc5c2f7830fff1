/*
 * Describes one sharing provider and the actions it may share in a conference, and maps the post
 * form's provider names to fixed numeric ids.
 */
package com.galvotor.api.dto;

import java.util.HashMap;
import java.util.Map;

public class JanrainProviderDTO {
    /** The sharing providers' ids, by the provider name the post form's check boxes carry. */
    public static final Map<String, Long> PROVIDER_IDS = new HashMap<String, Long>();

    static {
        // The map is filled once here, and looking up a name that is not one of these three keys
        // returns null, so callers must check it before unboxing to long.
        PROVIDER_IDS.put("facebook", 1L);
        PROVIDER_IDS.put("twitter", 2L);
        PROVIDER_IDS.put("linkedin", 3L);
    }

    public long id;
    public String name;
    public String descriptiveName;
    /** The action types this provider may share in this conference, comma-separated. */
    public String enabledActions;
}
