/*
 * Builds a paged list through SmartListGroup. Its callback's createAdapter() calls registerRows(),
 * and each loadPage() posts one request built from putParams() plus page and list_rows, turning
 * the JSON callback into an Observable. Subclasses change the endpoint, body, title or rows by
 * overriding getListUrl(), putParams(), getTitleText() or registerRows(). onGameClick() is what
 * the default rows call back. The DefaultLoadingView shows the empty state for an empty first page
 * and reloads from page 1 when tapped.
 */
package io.melrevan.virtualapp.ui.category;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.shanwan.virtual.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainHomeVerCommonDelegate;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.GameDownloadManager;
import io.melrevan.virtualapp.manager.GameReservationManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.SmartListCallback;
import io.melrevan.virtualapp.view.SmartListGroup;
import io.reactivex.Observable;

/**
 * A game list by "id" under the title "name" ("type" 1: the games of a home module, the list its
 * "more" opens). Rows are vertical game cards: a card opens the detail page, its button reserves,
 * cancels or downloads. The other game lists take this page and change the request or the rows.
 */
public class CommonGameActivity extends BaseLogicActivity {
    /**
     * Sent as list_rows and also handed to SmartListGroup, so both sides use the same page size.
     */
    protected final int pageSize = 20;
    /**
     * An empty string when the intent carries no "id"; subclasses read it in putParams().
     */
    protected String id;
    /**
     * Set in createAdapter(); onGameClick() and the retry hookup rely on it being filled.
     */
    protected GeneralTypeAdapter adapter;
    private DefaultLoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_screen_list;
    }

    @Override
    protected void setupContent() {
        // Callers pass the id as a String or an int.
        Object extraId = getIntent().getExtras() == null ? null : getIntent().getExtras().get("id");
        // get() returns the extra in whatever type it was put, so String.valueOf turns both 12 and
        // "12" into "12".
        id = extraId == null ? "" : String.valueOf(extraId);
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleText());
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        loadingView = findViewById(R.id.default_loading_view);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        SmartListGroup<Object> listGroup = new SmartListGroup<>().bindRecyclerView(recyclerView, pageSize)
                .setLayoutManager(new LinearLayoutManager(this))
                .bindLifecycle(this)
                .setCallback(new SmartListCallback<Object>() {
                    @Override
                    public GeneralTypeAdapter createAdapter(List<?> list) {
                        adapter = new GeneralTypeAdapter();
                        registerRows(adapter);
                        return adapter;
                    }

                    @Override
                    public Observable<List<?>> loadPage(int page) {
                        return Observable.create(emitter -> {
                            Map<String, Object> params = new HashMap<>();
                            // Subclass keys go in first, so page and list_rows always overwrite
                            // any keys with the same names. For example, page 2 here posts
                            // module_id, page=2 and list_rows=20.
                            putParams(params);
                            params.put("page", page);
                            params.put("list_rows", pageSize);
                            OkhttpRequestUtil.post(mActivity, getListUrl(), params, new JsonHttpCallback<List<HomeGameCardBean>>(mActivity,
                                    new TypeToken<List<HomeGameCardBean>>() {
                                    }.getType()) {
                                @Override
                                public void onSuccess(List<HomeGameCardBean> response, int requestId) {
                                    // Any successful page hides the empty/loading view again, such
                                    // as after a tap-to-reload.
                                    loadingView.setVisible(View.GONE);
                                    emitter.onNext(response);
                                    emitter.onComplete();
                                }

                                @Override
                                public void onNoData(int code, String message) {
                                    // Only an empty first page shows the no-data view; an empty
                                    // later page just ends that page with no rows.
                                    if (page == 1) {
                                        loadingView.setVisible(View.VISIBLE);
                                        loadingView.showNoData();
                                    }
                                    emitter.onNext(new ArrayList<>());
                                    emitter.onComplete();
                                }

                                @Override
                                public void onFailure(int code, String message) {
                                    // A failure reply is handled exactly like no data, so it never
                                    // reaches onError.
                                    onNoData(code, message);
                                }

                                @Override
                                public void onError(int code, String message) {
                                    // Only this path fails the page, which leaves it for the
                                    // footer's retry.
                                    emitter.onError(new Exception(message));
                                }
                            });
                        });
                    }
                });
        loadingView.setOnDefaultLoadingListener(() -> {
            // Hidden first so that the list, not the no-data view, shows while page 1 loads again.
            loadingView.setVisible(View.GONE);
            listGroup.refresh();
        });
        // The next line reads adapter, so createAdapter() has to have run by the time refresh()
        // returns.
        listGroup.refresh();
        adapter.setOnRetryListener(listGroup::loadNextPage); // the footer's 点击重试 asks for the failed page again
    }

    protected String getTitleText() {
        return getIntent().getStringExtra("name");
    }

    /** home/moreGames pages the module "id". */
    protected String getListUrl() {
        return ServiceInterface.mainHomeMoreData;
    }

    protected void putParams(Map<String, Object> params) {
        params.put("module_id", id);
    }

    /**
     * The default rows are MainHomeVerCommonDelegate, whose clicks arrive in onGameClick()
     * together with a click type.
     */
    protected void registerRows(GeneralTypeAdapter adapter) {
        adapter.register(HomeGameCardBean.class, new MainHomeVerCommonDelegate(this::onGameClick));
    }

    /** 1004 reserves, 1005 cancels the reservation, 1001 downloads (after the arch info), else the detail page. */
    protected void onGameClick(HomeGameCardBean bean, int clickType) {
        if (clickType == 1004) {
            // Both reservation branches redraw the whole list, whether or not the call succeeded.
            GameReservationManager.getInstance().reserveGame(mActivity, String.valueOf(bean.getGameId()), bean.getBookingTime(),
                    (success, msg) -> adapter.notifyDataSetChanged());
        } else if (clickType == 1005) {
            GameReservationManager.getInstance().cancelReservation(mActivity, String.valueOf(bean.getGameId()),
                    (success, msg) -> adapter.notifyDataSetChanged());
        } else if (clickType == 1001) {
            // The download starts only after the arch info arrives. Before that, the card's arch
            // and the fetched arch_info are written into the card's own detail bean, changing it
            // in place.
            ArchInfoManager.getInstance().fetchArchInfo(mActivity, archInfo -> {
                GameDownloadBean downloadBean = bean.getGameDownloadBean();
                downloadBean.getGameDetailBean().setArch(bean.getArch());
                downloadBean.getGameDetailBean().setArch_info(archInfo);
                GameDownloadManager.getInstance().startDownload(mActivity, downloadBean);
            });
        } else {
            // Any other click type opens the detail page by game id.
            GameDetailActivity.startDetail(mActivity, bean.getGameId());
        }
    }
}
