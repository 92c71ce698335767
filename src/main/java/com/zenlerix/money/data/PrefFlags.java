/*
 * Holds a fixed table of sixteen string keys, each mapped to true and filled once when the class
 * loads. The keys include "PREF_DATA_PARAM_BASE" and "key_data_package_installed", which
 * TaskHelper also passes to MyApplication.getCachedData.
 */
package com.zenlerix.money.data;

import java.util.HashMap;

public final class PrefFlags {

    /**
     * The map is public and mutable, so code elsewhere can add keys or change values after the
     * static block has run.
     */
    public final static HashMap<String, Boolean> flags = new HashMap<>();

    static {
        flags.put("PREF_DATA_PARAM_BASE", true);
        flags.put("PREF_DATA_PARAM_USER", true);
        flags.put("PREF_DATA_PARAM_TASK_LIST", true);
        flags.put("PREF_DATA_PARAM_DETAIL", true);
        flags.put("PREF_DATA_PARAM_FRIENDS", true);


        flags.put("PREF_DATA_USER", true);
        flags.put("PREF_DATA_DETAILS", true);
        flags.put("PREF_DATA_TASK_LIST", true);
        flags.put("PREF_DATA_FRIENDS", true);

        flags.put("key_data_package_installed", true);

        flags.put("PREF_DATA_BEAN_TASK_DATA_ENTITY", true);
        flags.put("PREF_DATA_BEAN_TASK_DATA_ENTITY_SHARE", true);

        flags.put("PREF_DATA_SUPER_TASK", true);
        flags.put("PREF_DATA_PARAM_SUPER_TASK_LIST", true);

        flags.put("PREF_DATA_PARAM_FACEBOOK_PERMISSION", true);
        flags.put("PREF_DATA_FB_INTERACTION", true);
    }
}
