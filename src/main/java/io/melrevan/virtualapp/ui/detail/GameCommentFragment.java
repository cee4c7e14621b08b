/*
 * Shows a game's comments tab: a horizontal row of similar games taken from the shared detail view
 * model, then the comment list fetched from the server on every onResume. The reply is parsed by
 * hand with Gson; each entry becomes an inflated row, and the reply's my_comment_key is kept for
 * getMyCommentKey. Rows are rebuilt from scratch on each load, so returning from the comment
 * screen shows the new state rather than duplicates.
 */
package io.melrevan.virtualapp.ui.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.shanwan.virtual.R;
import com.xmbz.base.utils.ImageLoader2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.CommentDetailHeaderPicsAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.DetailCommentItemViewDelegate;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.NewAttachment;
import io.melrevan.virtualapp.http.ContextHttpCallback;
import io.melrevan.virtualapp.manager.UserAuthManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 评论: games players of this one also play (a row of entries), then the comments from the server,
 * reloaded each time the tab shows again (after writing one, say). my_comment_key names the
 * user's own comment, if any.
 */
public class GameCommentFragment extends BaseLogicFragment {
    @BindView(R.id.rv_comment_games)
    RecyclerView rvGames;
    @BindView(R.id.ll_comment_list)
    LinearLayout llComments;
    @BindView(R.id.tv_comment_empty)
    TextView tvEmpty;
    private String gameId;
    /**
     * Null when the reply has no key for the user's comment; updated on every load that reaches
     * showComments.
     */
    private String myCommentKey;
    /**
     * Renders HomeGameBean entries only; tapping one opens that game's detail page.
     */
    private final MultiTypeAdapter gamesAdapter = new MultiTypeAdapter();

    public static GameCommentFragment newInstance(String gameId) {
        GameCommentFragment fragment = new GameCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public String getMyCommentKey() {
        return myCommentKey;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_comment;
    }

    @Override
    protected void initViews() {
        // Empty string when no arguments were given, so the request still carries a game_id.
        gameId = getArguments() == null ? "" : getArguments().getString("gameId");
        gamesAdapter.register(HomeGameBean.class, new DetailCommentItemViewDelegate(
                (item, position) -> GameDetailActivity.startDetail(mActivity, item.getId())));
        rvGames.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rvGames.setAdapter(gamesAdapter);
        // Scoped to the activity, so it is the same view model the detail page fills. LiveData
        // hands over the current value at once if the game is already loaded, and stops at the end
        // of the view's lifecycle.
        new ViewModelProvider(mActivity).get(GameDetailActivityViewModel.class).getGameDetailData()
                .observe(getViewLifecycleOwner(), this::showSimilarGames);
        // The comment button's auth gate reads this config; asking starts its load.
        UserAuthManager.getInstance().getAuthConfig();
    }

    private void showSimilarGames(GameDetailBean gameDetail) {
        // A null game, a null list and an empty list all hide the row.
        boolean has = gameDetail != null && gameDetail.getSimilarList() != null && !gameDetail.getSimilarList().isEmpty();
        rvGames.setVisibility(has ? View.VISIBLE : View.GONE);
        if (has) {
            gamesAdapter.setItems(gameDetail.getSimilarList());
            gamesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first show and every time the fragment resumes, for instance after returning
        // from writing a comment.
        loadComments();
    }

    private void loadComments() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        // uid is sent only for logged-in users; signed-out users still get the list.
        if (UserManager.getInstance().isLogin()) {
            params.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
        }
        OkhttpRequestUtil.post(mContext, ServiceInterface.commentList, params, new ContextHttpCallback(mContext) {
            @Override
            public void onSuccess(String response, int id) {
                // The view may be gone when the reply comes; then nothing is drawn and
                // myCommentKey is not updated.
                if (llComments != null) {
                    showComments(JsonParser.parseString(response).getAsJsonObject());
                }
            }
        });
    }

    private void showComments(JsonObject data) {
        JsonElement key = data.get("my_comment_key");
        // A missing key and a JSON null both give null.
        myCommentKey = key == null || key.isJsonNull() ? null : key.getAsString();
        // Clears the previous load so that reloads replace rows instead of adding to them.
        llComments.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Each entry must carry avatar, nickname, star, content and time; star is read as a float
        // for the rating bar.
        for (JsonElement e : data.getAsJsonArray("list")) {
            JsonObject c = e.getAsJsonObject();
            View row = inflater.inflate(R.layout.item_game_comment, llComments, false);
            ImageLoader2.loadImage(c.get("avatar").getAsString(), (ImageView) row.findViewById(R.id.iv_comment_avatar));
            ((TextView) row.findViewById(R.id.tv_comment_name)).setText(c.get("nickname").getAsString());
            ((RatingBar) row.findViewById(R.id.rb_comment_star)).setRating(c.get("star").getAsFloat());
            ((TextView) row.findViewById(R.id.tv_comment_content)).setText(c.get("content").getAsString());
            ((TextView) row.findViewById(R.id.tv_comment_time)).setText(c.get("time").getAsString());
            // A missing "pics" field makes Gson return null, which hides the picture strip just as
            // an empty array does.
            List<NewAttachment> pics = new Gson().fromJson(c.get("pics"), new TypeToken<List<NewAttachment>>() {
            }.getType());
            RecyclerView rvPics = row.findViewById(R.id.rv_comment_pics);
            if (pics != null && !pics.isEmpty()) {
                CommentDetailHeaderPicsAdapter picsAdapter = new CommentDetailHeaderPicsAdapter(mContext);
                rvPics.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
                rvPics.setAdapter(picsAdapter);
                picsAdapter.setPics(pics);
            } else {
                rvPics.setVisibility(View.GONE);
            }
            llComments.addView(row);
        }
        // The empty text shows exactly when the reply had no entries.
        tvEmpty.setVisibility(llComments.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
