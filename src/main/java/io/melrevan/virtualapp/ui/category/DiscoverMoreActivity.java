/*
 * Keeps CommonGameActivity's paging, rows and clicks, but posts to discoverGameList with "type"
 * and "id" instead of module_id.
 */
package io.melrevan.virtualapp.ui.category;

import java.util.Map;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * The games of a game-library entry (a category, plate or style) by "id", under its "name".
 */
public class DiscoverMoreActivity extends CommonGameActivity {

    @Override
    protected String getListUrl() {
        return ServiceInterface.discoverGameList;
    }

    @Override
    protected void putParams(Map<String, Object> params) {
        // A missing type extra is sent as 0.
        params.put("type", getIntent().getIntExtra("type", 0));
        params.put("id", id);
    }
}
