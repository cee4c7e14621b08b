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
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.http.ContextHttpCallback;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.bean.GameDetailBean;

/** 福利: the game's gifts from the server, under the game's bonus text. */
public class GameDetailBenefitFragment extends BaseLogicFragment {
    @BindView(R.id.tv_list_header)
    TextView tvHeader;
    @BindView(R.id.ll_list)
    LinearLayout llList;
    @BindView(R.id.tv_list_empty)
    TextView tvEmpty;
    private String gameId;
    private GameDetailBean gameDetail;

    public void setGameDetail(GameDetailBean gameDetail) {
        this.gameDetail = gameDetail;
    }

    public static GameDetailBenefitFragment newInstance(String gameId) {
        GameDetailBenefitFragment fragment = new GameDetailBenefitFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_detail_list;
    }

    @Override
    protected void initViews() {
        gameId = getArguments() == null ? "" : getArguments().getString("gameId");
        if (gameDetail != null && gameDetail.getBonusDesc() != null && !gameDetail.getBonusDesc().isEmpty()) {
            tvHeader.setText(gameDetail.getBonusDesc());
            tvHeader.setVisibility(View.VISIBLE);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        OkhttpRequestUtil.post(mContext, ServiceInterface.gameGiftList, params, new ContextHttpCallback(mContext) {
            @Override
            public void onSuccess(String response, int id) {
                if (llList == null) {
                    return;
                }
                for (JsonElement e : JsonParser.parseString(response).getAsJsonArray()) {
                    View row = LayoutInflater.from(mContext).inflate(R.layout.item_game_detail_list_row, llList, false);
                    ((TextView) row.findViewById(R.id.tv_row_title)).setText(e.getAsJsonObject().get("gift_name").getAsString());
                    ((TextView) row.findViewById(R.id.tv_row_des)).setText(e.getAsJsonObject().get("des").getAsString());
                    llList.addView(row);
                }
                tvEmpty.setVisibility(View.GONE);
            }
        });
    }
}
