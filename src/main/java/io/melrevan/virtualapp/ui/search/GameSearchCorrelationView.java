/*
 * An AbsViewHolder panel of suggestions laid out four to a row. loadCorrelation records the typed
 * text in currentKey and posts a searchGame request for the first page of matches; each callback
 * compares its own key with currentKey before calling setData, so only the newest text's answer
 * reaches the list. clearData resets currentKey to null, which makes any answer still in flight
 * fail that check. A tapped cell reports the game's name through the keyword listener.
 */
package io.melrevan.virtualapp.ui.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.shanwan.virtual.R;
import com.xmbz.base.view.AbsViewHolder;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.SearchItemViewDelegate;
import io.melrevan.virtualapp.bean.GameSearchListBean;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.http.JsonHttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Suggestions while typing: the games whose names match the typed text, as game cells. A tap
 * searches that game's name. Answers for a text that is no longer the typed one are dropped.
 */
public class GameSearchCorrelationView extends AbsViewHolder {
    /**
     * Sent as list_rows; with 4 columns, 8 results fill two rows.
     */
    private static final int SUGGESTION_ROWS = 8;

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private GameSearchDefaultView.OnKeywordClickListener listener;
    /**
     * Text of the latest request, or null after clearData.
     */
    private String currentKey;

    public GameSearchCorrelationView(Context context, ViewGroup parent, Object... args) {
        super(context, parent, args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_game_search_correlation;
    }

    @Override
    protected void init() {
        recyclerView = mContentView.findViewById(R.id.rv_correlation);
        adapter = new MultiTypeAdapter();
        // The listener is read at click time, so setListener may be called after init.
        adapter.register(HomeGameBean.class, new SearchItemViewDelegate((game, position) -> {
            if (listener != null) {
                listener.onKeywordClick(game.getName());
            }
        }));
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerView.setAdapter(adapter);
    }

    public void loadCorrelation(String key) {
        // Set before the empty check so an empty text still outdates pending answers; e.g. typing
        // "ab" then clearing it drops the "ab" answer, because it finds currentKey "" and no
        // request is sent for "".
        currentKey = key;
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("key_word", key);
        map.put("page", 1);
        map.put("list_rows", SUGGESTION_ROWS);
        OkhttpRequestUtil.post(mContext, ServiceInterface.searchGame, map,
                new JsonHttpCallback<GameSearchListBean>(mContext, new TypeToken<GameSearchListBean>() {
                }.getType()) {
                    @Override
                    public void onSuccess(GameSearchListBean data, int id) {
                        // key.equals tolerates currentKey being null after clearData; the
                        // comparison just fails and the answer is dropped.
                        if (key.equals(currentKey)) {
                            setData(data.getList());
                        }
                    }

                    @Override
                    public void onNoData(int code, String message) {
                        if (key.equals(currentKey)) {
                            // No data counts as no suggestions: setData(null) empties the list and
                            // hides the panel.
                            setData(null);
                        }
                    }
                });
    }

    /** Shows the suggestions, or hides the panel when there are none. */
    private void setData(List<HomeGameBean> games) {
        // A null list becomes an empty one, so the adapter never holds null.
        adapter.setItems(games == null ? new ArrayList<>() : games);
        adapter.notifyDataSetChanged();
        // Empty answers hide the panel; show runs only while it is not showing, so repeated
        // answers do not show it again.
        if (games == null || games.isEmpty()) {
            hide();
        } else if (!isShowing) {
            show();
        }
    }

    /** Drops the shown suggestions and any answer still on its way. */
    public void clearData() {
        // Unlike setData, this leaves the panel's visibility as it is.
        currentKey = null;
        adapter.setItems(new ArrayList<>());
        adapter.notifyDataSetChanged();
    }

    public void setListener(GameSearchDefaultView.OnKeywordClickListener listener) {
        this.listener = listener;
    }
}
