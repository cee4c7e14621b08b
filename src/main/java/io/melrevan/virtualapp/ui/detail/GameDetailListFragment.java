/*
 * Base for detail tabs that fetch one game's list and show each entry as a title-and-text row. A
 * subclass names the endpoint and the JSON keys; withGameId puts the game id in the arguments, and
 * initViews sends it as game_id as soon as the view is bound. The reply must be a top-level JSON
 * array whose objects carry both keys as strings.
 */
package io.melrevan.virtualapp.ui.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.shanwan.virtual.R;

import java.util.HashMap;
import java.util.Map;

import butterknife.BindView;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.http.ContextHttpCallback;
import io.melrevan.virtualapp.ui.BaseLogicFragment;

/** A tab of the detail page listing one game's rows (a title and a text each) from the server. */
public abstract class GameDetailListFragment extends BaseLogicFragment {
    @BindView(R.id.tv_list_header)
    TextView tvHeader;
    @BindView(R.id.ll_list)
    LinearLayout llList;
    @BindView(R.id.tv_list_empty)
    TextView tvEmpty;

    /**
     * Generic so that each subclass's newInstance gets back its own type without a cast.
     */
    protected static <F extends GameDetailListFragment> F withGameId(F fragment, String gameId) {
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** The ServiceInterface path of the list. */
    protected abstract String listPath();

    /**
     * Subclasses override this when rows are titled under another key, as the gift list does with
     * gift_name.
     */
    protected String titleKey() {
        return "title";
    }

    /**
     * Key of each row's text; there is no default, so every subclass must name it.
     */
    protected abstract String desKey();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_detail_list;
    }

    @Override
    protected void initViews() {
        Map<String, Object> params = new HashMap<>();
        // Empty game_id when arguments are missing.
        params.put("game_id", getArguments() == null ? "" : getArguments().getString("gameId"));
        OkhttpRequestUtil.post(mContext, listPath(), params, new ContextHttpCallback(mContext) {
            @Override
            public void onSuccess(String response, int id) {
                // The reply can come after the view is unbound; it is then ignored.
                if (llList == null) {
                    return;
                }
                // Rows are appended, not replaced; this runs once per view creation and starts
                // from a freshly inflated, empty list.
                for (JsonElement e : JsonParser.parseString(response).getAsJsonArray()) {
                    View row = LayoutInflater.from(mContext).inflate(R.layout.item_game_detail_list_row, llList, false);
                    ((TextView) row.findViewById(R.id.tv_row_title)).setText(e.getAsJsonObject().get(titleKey()).getAsString());
                    ((TextView) row.findViewById(R.id.tv_row_des)).setText(e.getAsJsonObject().get(desKey()).getAsString());
                    llList.addView(row);
                }
                tvEmpty.setVisibility(View.GONE);
            }
        });
    }
}
