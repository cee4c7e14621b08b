/*
 * Builds the "me" tab: a header with nickname and avatar, and a RecyclerView of
 * SingleFunctionListBean rows whose set depends on the login state. showUser rebuilds both the
 * header and the rows from UserManager when the views are set up, on every resume, and whenever
 * the fragment is shown again. A row click reaches onRowClicked, which switches on the row's
 * display name, so the ROW_ constants act both as labels and as dispatch keys. Gifts, VIP and play
 * time go through startWithUser, which starts login instead of the screen while logged out.
 */
package io.melrevan.virtualapp.ui.me;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.ImageLoader2;
import com.xmbz.base.utils.IntentUtils;

import io.melrevan.virtualapp.adapter.ItemViewDelegate.SingleFuncItemViewDelegate;
import io.melrevan.virtualapp.bean.SingleFunctionListBean;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.cloud.CloudGameTimeDetailActivity;
import io.melrevan.virtualapp.ui.cloud.CloudGameVipActivity;
import io.melrevan.virtualapp.ui.feedback.FeedBackActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The "我的" tab: the user (or "未登录") and one row per screen the app has for the user. Signing
 * in is the first row while logged out; the rows that need a user ask for sign-in first.
 */
public class MainMeFragment extends BaseLogicFragment {
    /**
     * Each label is also a case key in onRowClicked, so renaming one changes both the shown text
     * and the case it matches, and labels must stay unique among the rows.
     */
    static final String ROW_LOGIN = "登录/注册";
    static final String ROW_GAMES = "我的游戏";
    static final String ROW_GIFTS = "我的礼包";
    static final String ROW_VIP = "云游戏会员";
    static final String ROW_TIME = "云游戏时长";
    static final String ROW_SPACE_CLEAR = "空间清理设置";
    static final String ROW_FEEDBACK = "意见反馈";
    static final String ROW_TEENAGER = "青少年模式";

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private final MultiTypeAdapter adapter = new MultiTypeAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_me;
    }

    @Override
    protected void initViews() {
        // Dispatch is by the bean's name rather than by position, so it keeps working when the
        // login row shifts the other rows down by one.
        adapter.register(SingleFunctionListBean.class, new SingleFuncItemViewDelegate((bean, position) -> onRowClicked(bean)));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
        // Tapping the nickname only starts login while logged out; when logged in the tap does
        // nothing.
        tvNickname.setOnClickListener(v -> {
            if (!UserManager.getInstance().isLogin()) {
                UserManager.getInstance().login(mActivity);
            }
        });
        showUser();
    }

    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment switched with show/hide gets no onResume, so a tab shown again after a login
        // made elsewhere refreshes here.
        if (!hidden) {
            showUser();
        }
    }

    /** The header and the rows follow the login state, which may change while the tab is away. */
    private void showUser() {
        // Calls that arrive before the views are bound find tvNickname still null and return
        // without touching the adapter.
        if (tvNickname == null) {
            return;
        }
        boolean login = UserManager.getInstance().isLogin();
        // The user is read even while logged out, but it is dereferenced only when login is true.
        UserBean user = UserManager.getInstance().getUserInfo();
        tvNickname.setText(login ? user.getNickname() : "未登录");
        ImageLoader2.display(login ? user.getAvatar() : null, ivAvatar, R.drawable.ic_me_avatar);
        List<Object> rows = new ArrayList<>();
        // Logged out gives 8 rows with the login row first; logged in gives the 7 remaining rows
        // in the same order.
        if (!login) {
            rows.add(row(R.drawable.ic_me_login, ROW_LOGIN));
        }
        rows.add(row(R.drawable.ic_me_game, ROW_GAMES));
        rows.add(row(R.drawable.ic_me_gift, ROW_GIFTS));
        rows.add(row(R.drawable.ic_me_vip, ROW_VIP));
        rows.add(row(R.drawable.ic_me_time, ROW_TIME));
        rows.add(row(R.drawable.ic_me_clear, ROW_SPACE_CLEAR));
        rows.add(row(R.drawable.ic_me_feedback, ROW_FEEDBACK));
        rows.add(row(R.drawable.ic_me_teenager, ROW_TEENAGER));
        // The whole list is replaced on each call and notifyDataSetChanged redraws every row,
        // since no diff is computed.
        adapter.setItems(rows);
        adapter.notifyDataSetChanged();
    }

    private SingleFunctionListBean row(int icon, String name) {
        return new SingleFunctionListBean("android.resource://" + mActivity.getPackageName() + "/" + icon, name);
    }

    private void onRowClicked(SingleFunctionListBean bean) {
        // A name matching no case does nothing.
        switch (bean.getName()) {
            case ROW_LOGIN:
                UserManager.getInstance().login(mActivity);
                break;
            case ROW_GAMES:
                // My games, space cleanup and feedback open directly, with no login check.
                IntentUtils.startActivity(mActivity, MyGameActivity.class);
                break;
            case ROW_GIFTS:
                startWithUser(MyGiftActivity.class);
                break;
            case ROW_VIP:
                startWithUser(CloudGameVipActivity.class);
                break;
            case ROW_TIME:
                startWithUser(CloudGameTimeDetailActivity.class);
                break;
            case ROW_SPACE_CLEAR:
                IntentUtils.startActivity(mActivity, SpaceClearSettingActivity.class);
                break;
            case ROW_FEEDBACK:
                IntentUtils.startActivity(mActivity, FeedBackActivity.class);
                break;
            case ROW_TEENAGER:
                Bundle b = new Bundle();
                // The only extra passed to FunctionActivity is the value 37 under "type".
                b.putInt("type", 37);
                IntentUtils.startActivity(mActivity, FunctionActivity.class, b);
                break;
        }
    }

    /**
     * While logged out only login is started; the target screen is not opened after signing in, so
     * the user taps the row again.
     */
    private void startWithUser(Class<?> cls) {
        if (UserManager.getInstance().isLogin()) {
            IntentUtils.startActivity(mActivity, cls);
        } else {
            UserManager.getInstance().login(mActivity);
        }
    }
}
