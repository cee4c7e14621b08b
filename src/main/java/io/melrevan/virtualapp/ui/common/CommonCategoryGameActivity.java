/*
 * Lists the games of one category by supplying the list URL and request parameters that
 * CommonGameActivity asks for.
 */
package io.melrevan.virtualapp.ui.common;

import java.util.Map;

import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.ui.category.CommonGameActivity;

/**
 * The games of a tag: "type" 0, the tag's "id" and "name" (the title).
 */
public class CommonCategoryGameActivity extends CommonGameActivity {

    @Override
    protected String getListUrl() {
        return ServiceInterface.categoryGameList;
    }

    @Override
    protected void putParams(Map<String, Object> params) {
        // type falls back to 0 when the intent has none; id is the inherited field, and name is
        // sent as given, possibly null.
        params.put("type", getIntent().getIntExtra("type", 0));
        params.put("id", id);
        params.put("name", getIntent().getStringExtra("name"));
    }
}
