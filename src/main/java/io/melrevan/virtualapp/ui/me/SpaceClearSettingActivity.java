/*
 * Lists the cleanup intervals as strings in a RecyclerView and preselects the one saved under
 * SPACE_CLEAR_TIME_KEY. The delegate receives the default value and the starting position, and the
 * order of DAYS fixes which position each value has, since the adapter shows DAYS directly.
 */
package io.melrevan.virtualapp.ui.me;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.PrefKeys;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.SpaceClearTimeDelegate;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.utils.PreferenceHelper;

import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 空间清理设置: the day options of SpaceClearTimeDelegate, the saved one checked ("不设置" by
 * default).
 */
public class SpaceClearSettingActivity extends BaseLogicActivity {
    /**
     * "-1" is the no-interval value; it is the last entry of DAYS, at index 4.
     */
    private static final String DEFAULT_TIME = "-1";
    private static final List<String> DAYS = Arrays.asList("3", "7", "15", "30", DEFAULT_TIME);

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_space_clear_setting;
    }

    @Override
    protected void setupContent() {
        tvTitle.setText("空间清理设置");
        String saved = PreferenceHelper.getInstance().getString(PrefKeys.SPACE_CLEAR_TIME_KEY);
        SpaceClearTimeDelegate delegate = new SpaceClearTimeDelegate();
        delegate.setDefaultTime(DEFAULT_TIME);
        // Empty or unknown saved values fall back to DEFAULT_TIME, so indexOf never yields -1;
        // e.g. saved "7" selects position 1, while saved "10" or nothing selects position 4.
        delegate.setSelectedPosition(DAYS.indexOf(TextUtils.isEmpty(saved) || !DAYS.contains(saved) ? DEFAULT_TIME : saved));
        // The adapter is built on DAYS itself, so an index in DAYS is the row position in the
        // list.
        MultiTypeAdapter adapter = new MultiTypeAdapter(DAYS);
        adapter.register(String.class, delegate);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.iv_back)
    public void onBackClicked() {
        finish();
    }
}
