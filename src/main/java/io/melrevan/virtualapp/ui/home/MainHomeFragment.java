/*
 * Extends the discount page's list with more row classes and keeps its loading and paging
 * unchanged. bindAdapter runs the parent's registrations first, then adds delegates for the cloud
 * rows, the recent games, section titles and the four styles of today's new-game cards. Every
 * added game delegate reports clicks to the inherited onGameCardClick.
 */
package io.melrevan.virtualapp.ui.home;

import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainCloudBottomRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainCloudHorizonRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainNewGameRecentRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainNewGameTitleDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainNewGameTodayBigImageDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainNewGameTodayMoreImageDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainNewGameTodayThreeImageDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainNewGameTodayVideoDelegate;
import io.melrevan.virtualapp.bean.MainCloudBottomBeanWrap;
import io.melrevan.virtualapp.bean.MainCloudHorizonBeanWrap;
import io.melrevan.virtualapp.bean.MainHomeRecentBeanWrap;
import io.melrevan.virtualapp.bean.MainHomeTodayBigImageBean;
import io.melrevan.virtualapp.bean.MainHomeTodayMoreImageBean;
import io.melrevan.virtualapp.bean.MainHomeTodayThreeImageBean;
import io.melrevan.virtualapp.bean.MainHomeTodayVideoBean;

/**
 * Template 1, the recommend page: loads and pages like the discount page, and draws every row
 * that buildItems makes, so any module style the server sends has its row. Game rows route their
 * action codes (detail, download, reserve, cancel) like the discount page's cards.
 */
public class MainHomeFragment extends MainDiscountFragment {

    @Override
    protected void bindAdapter(GeneralTypeAdapter adapter) {
        // The parent's registrations must run first so the discount page's row types stay
        // drawable.
        super.bindAdapter(adapter);
        adapter.register(MainCloudHorizonBeanWrap.class, new MainCloudHorizonRvDelegate(this::onGameCardClick));
        adapter.register(MainCloudBottomBeanWrap.class, new MainCloudBottomRvDelegate(this::onGameCardClick));
        // Any String item in the list is drawn as a title row, so plain strings cannot stand for
        // any other kind of row.
        adapter.register(String.class, new MainNewGameTitleDelegate());
        adapter.register(MainHomeRecentBeanWrap.class, new MainNewGameRecentRvDelegate(this::onGameCardClick));
        adapter.register(MainHomeTodayVideoBean.class, new MainNewGameTodayVideoDelegate(this::onGameCardClick));
        adapter.register(MainHomeTodayBigImageBean.class, new MainNewGameTodayBigImageDelegate(this::onGameCardClick));
        adapter.register(MainHomeTodayThreeImageBean.class, new MainNewGameTodayThreeImageDelegate(this::onGameCardClick));
        adapter.register(MainHomeTodayMoreImageBean.class, new MainNewGameTodayMoreImageDelegate(this::onGameCardClick));
    }
}
