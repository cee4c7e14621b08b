/*
 * Shows the user's membership state from the wealth handed in through updateWealth; show runs both
 * when the view is made and when new wealth arrives, and draws only once both exist.
 */
package io.melrevan.virtualapp.ui.cloud;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.shanwan.virtual.R;
import com.xmbz.base.view.AbsFragment;

import io.melrevan.virtualapp.bean.UserWealthBean;

/**
 * Membership tab: whether the user is a member and until when, and the member rights.
 */
public class CloudVipFragment extends AbsFragment {
    private TextView tvState;
    private UserWealthBean wealth;

    public static CloudVipFragment newInstance() {
        return new CloudVipFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloud_vip;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvState = view.findViewById(R.id.tv_vip_state);
        show();
    }

    public void updateWealth(UserWealthBean wealth) {
        this.wealth = wealth;
        show();
    }

    private void show() {
        if (tvState != null && wealth != null) {
            // When getX() is "1", the text carries getT() after the prefix; any other value, null
            // included, gives the not-a-member text.
            tvState.setText("1".equals(wealth.getX()) ? "会员有效期至 " + wealth.getT() : "尚未开通会员");
        }
    }
}
