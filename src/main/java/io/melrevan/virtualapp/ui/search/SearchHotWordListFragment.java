/*
 * Shows one ranking list of hot search entries that is passed in as a serialized
 * SearchRankListBean argument. newInstance stores the bean in the fragment arguments, and
 * initViews reads it back. initViews then registers a delegate for the bean's content entries and
 * fills a vertical list spaced 14dp apart. Tapping an entry routes by its jump type to a game
 * detail, a discover list, a game menu, a web content page or the QQ game screen.
 */
package io.melrevan.virtualapp.ui.search;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.DensityUtil;
import com.xmbz.base.utils.IntentUtils;
import com.xmbz.base.utils.SpacingDecoration;

import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameSearchHotWordListDelegate;
import io.melrevan.virtualapp.bean.SearchRankListBean;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.category.DiscoverMoreActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.gamemenu.GameMenuDetailActivity;
import io.melrevan.virtualapp.ui.qqminigame.QQMiniGameActivity;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

public class SearchHotWordListFragment extends BaseLogicFragment  {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private SearchRankListBean rankListBean;
    private GameSearchHotWordListDelegate hotWordDelegate;
    private MultiTypeAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Jump types: 1 opens game detail by the associated id; 2 opens DiscoverMoreActivity with type
     * 1 plus the entry's id and title; 3 opens the game menu detail. 4 and 5 both open
     * FunctionActivity with type 33 and the entry's URL, and 6 opens QQMiniGameActivity with only
     * a title. Any other type does nothing.
     */
    private void onItemJump(SearchRankListBean.ContentListBean bean, int position) {
        if (bean.getJumpType() == 1) {
            GameDetailActivity.startDetail(mActivity, bean.getJumpAssocId());
        } else if (bean.getJumpType() == 2) {
            Map<String, Object> map = new HashMap<>();
            map.put("type", 1);
            map.put("id", bean.getJumpAssocId());
            map.put("name", bean.getTitle());
            IntentUtils.startActivityWithMap(mActivity, DiscoverMoreActivity.class, map);
        } else if (bean.getJumpType() == 3) {
            GameMenuDetailActivity.start(mActivity, bean.getJumpAssocId());
        } else if (bean.getJumpType() == 4 || bean.getJumpType() == 5) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 33);
            bundle.putString("content", "内容详情");
            bundle.putString("url", bean.getJumpAssocUrl());
            IntentUtils.startActivityWithBundle(mActivity, FunctionActivity.class, bundle);
        } else if (bean.getJumpType() == 6) {
            // 跳转 QQ游戏
            Bundle bundle = new Bundle();
            bundle.putString("title", "QQ游戏");
            IntentUtils.startActivityWithBundle(mActivity, QQMiniGameActivity.class, bundle);
        }
    }


    public static SearchHotWordListFragment newInstance(SearchRankListBean rankListBean) {
        SearchHotWordListFragment fragment = new SearchHotWordListFragment();
        Bundle bundle = new Bundle();
        // The bean is stored as Serializable under the same key that initViews reads, so the list
        // can be rebuilt from the arguments when the system re-creates the fragment.
        bundle.putSerializable("SearchRankListBean", rankListBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hot_word_list;
    }

    @Override
    protected void initViews() {
        // With no arguments or no bean, the method returns before any adapter is created or
        // attached, so the list stays empty.
        if (getArguments() == null) {
            return;
        }
        rankListBean = (SearchRankListBean) getArguments().getSerializable("SearchRankListBean");
        if (rankListBean==null){
            return;
        }
        hotWordDelegate = new GameSearchHotWordListDelegate((bean, position) -> {
            onItemJump(bean, position);
        });
        adapter = new MultiTypeAdapter();
        adapter.register(SearchRankListBean.ContentListBean.class, hotWordDelegate);

        // Uses SpacingDecoration with 14dp, converted to pixels, as the gap between rows.
        recyclerView.addItemDecoration(new SpacingDecoration(
                0,
                DensityUtil.dp2px(14.0F),
                false
        ));
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Items are drawn in the order getContentList returns them.
        adapter.setItems(rankListBean.getContentList());
        adapter.notifyDataSetChanged();
    }

}
