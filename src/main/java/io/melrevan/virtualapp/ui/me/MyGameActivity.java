/*
 * Hosts a MyGameFragment in fl_container and toggles its delete mode from the title bar's manage
 * button, keeping the button's text in step with the local deleteMode flag.
 */
package io.melrevan.virtualapp.ui.me;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.ui.BaseLogicActivity;

/**
 * 我的游戏: hosts MyGameFragment; "管理" switches the list into delete mode and "完成" leaves it.
 */
public class MyGameActivity extends BaseLogicActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_manage)
    TextView tvManage;

    private MyGameFragment fragment;
    /**
     * Mirrors the fragment's mode; this activity is what toggles it, so the flag and the fragment
     * agree while nothing else calls enterDeleteMode or exitDeleteMode.
     */
    private boolean deleteMode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_game;
    }

    @Override
    protected void setupContent() {
        tvTitle.setText("我的游戏");
        tvManage.setVisibility(View.VISIBLE);
        fragment = new MyGameFragment();
        // commitNow attaches the fragment synchronously, so it is in place before any manage click
        // can reach it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commitNow();
    }

    @OnClick({R.id.iv_back, R.id.tv_manage})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_manage:
                deleteMode = !deleteMode;
                if (deleteMode) {
                    fragment.enterDeleteMode();
                } else {
                    fragment.exitDeleteMode();
                }
                // The label names the next action: "完成" while deleting, "管理" otherwise.
                tvManage.setText(deleteMode ? "完成" : "管理");
                break;
        }
    }
}
