/*
 * Sets the title and back button, then places a GameDetailArchiveFragment for the intent's
 * "gameId" into fl_container.
 */
package io.melrevan.virtualapp.ui.archive;

import android.widget.TextView;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailArchiveFragment;

/**
 * 存档详情: the saves of the game "gameId" ("isFromGameDetail" when the game detail opened it).
 */
public class ArchiveDetailActivity extends BaseLogicActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_archive_detail;
    }

    @Override
    protected void setupContent() {
        ((TextView) findViewById(R.id.tv_title)).setText("存档详情");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // replace removes whatever fragment already sits in fl_container before adding the new
        // one; a missing gameId is passed on as null.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, GameDetailArchiveFragment.newInstance(getIntent().getStringExtra("gameId")))
                .commit();
    }
}
