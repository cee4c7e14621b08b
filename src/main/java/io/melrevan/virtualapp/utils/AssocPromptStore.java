/*
 * Reads the "assoc_prompt_ids" string set from the private "assoc_prompt" preferences file and
 * checks membership; a missing set counts as empty, so no id is contained.
 */
package io.melrevan.virtualapp.utils;

import io.melrevan.virtualapp.AppGlobals;

/**
 * Game ids whose associated-game prompt is not to be shown again (preference "assoc_prompt_ids").
 */
public class AssocPromptStore {

    public static boolean contains(String gameId) {
        return AppGlobals.getApplication().getSharedPreferences("assoc_prompt", 0)
                .getStringSet("assoc_prompt_ids", java.util.Collections.emptySet()).contains(gameId);
    }
}
