/*
 * Builds, once at class load, a map from each string resource id to its resource name by
 * reflection. It then uses that map to find the resource for an action type.
 */
package com.galvotor.dbext.models.helpers;

import android.util.SparseArray;

import com.galvotor.R;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Server translations are keyed by the app's string resource names: RES_IDS gives the name of
 * each string resource id, so Config.t can look up a translated text before the bundled one.
 */
public class Translation {
    public static final SparseArray<String> RES_IDS = new SparseArray<String>();

    static {
        for (Field field : R.string.class.getFields()) {
            try {
                RES_IDS.put(field.getInt(null), field.getName());
            } catch (IllegalAccessException e) {
                // A field that can't be read aborts class loading instead of leaving the map
                // partial.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The string resource that names an action type: "Actions::MessageArchive" is
     * "action_types_message_archive". The platform's "Unknown" when there is none.
     */
    public static int getKeyForActionType(String actionType) {
        // A null type becomes "null". Text before the last colon is dropped, and with no colon the
        // whole string is kept. For example, "Foo::MySchedule" gives "action_types_my_schedule",
        // while adjacent capitals stay joined, so "QRCode" gives "action_types_qrcode".
        String type = String.valueOf(actionType);
        type = type.substring(type.lastIndexOf(':') + 1).replaceAll("([a-z0-9])([A-Z])", "$1_$2");
        String name = "action_types_" + type.toLowerCase(Locale.US);
        for (int i = 0; i < RES_IDS.size(); i++) {
            if (name.equals(RES_IDS.valueAt(i))) {
                return RES_IDS.keyAt(i);
            }
        }
        return android.R.string.unknownName;
    }
}
