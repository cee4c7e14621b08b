package io.melrevan.virtualapp.ui.detail;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shanwan.virtual.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;

import butterknife.BindView;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameIntroductTopDelegate;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.event.GameDetailJumpBenefitEvent;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import me.drakeet.multitype.MultiTypeAdapter;

/** 简介: the game's pictures, lists, texts, tags, notices and welfare, from the page's game. */
public class GameIntroductionFragment extends BaseLogicFragment {
    @BindView(R.id.rv_introduction)
    RecyclerView recyclerView;
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();

    public static GameIntroductionFragment newInstance() {
        return new GameIntroductionFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_introduction;
    }

    @Override
    protected void initViews() {
        adapter.register(GameDetailBean.class, new GameIntroductTopDelegate());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        new ViewModelProvider(mActivity).get(GameDetailActivityViewModel.class).getGameDetailData()
                .observe(getViewLifecycleOwner(), this::showGame);
        EventBus.getDefault().register(this);
    }

    private void showGame(GameDetailBean gameDetail) {
        if (gameDetail != null) {
            adapter.setItems(Collections.singletonList(gameDetail));
            adapter.notifyDataSetChanged();
        }
    }

    /** The welfare block's "more" opens the benefit tab. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpBenefit(GameDetailJumpBenefitEvent event) {
        if (mActivity instanceof GameDetailActivity) {
            ((GameDetailActivity) mActivity).jumpToBenefitTab();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
