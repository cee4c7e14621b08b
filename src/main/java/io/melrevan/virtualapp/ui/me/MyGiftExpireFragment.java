/*
 * Shows the logged-in user's expired gifts as a paged list built by SmartListGroup. For each page,
 * loadPage wraps a GET request in an Observable that emits that page's list and then completes, or
 * fails with the server message. A page shorter than pageSize marks the list as having no more
 * data. An empty first page hides the list and shows the empty layout instead. A user who is not
 * logged in is sent to login, and the page completes without emitting.
 */
package io.melrevan.virtualapp.ui.me;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.shanwan.virtual.R;
import com.xmbz.base.utils.SpacingDecoration;
import com.xmbz.base.utils.DensityUtil;

import io.reactivex.Observable;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MyGiftExpireDelegate;
import io.melrevan.virtualapp.bean.GiftInfoBean;
import io.melrevan.virtualapp.bean.MyBenefitGiftBean;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.view.SmartListGroup;
import io.melrevan.virtualapp.view.SmartListCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGiftExpireFragment extends BaseLogicFragment {

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.cl_empty)
    ConstraintLayout clEmpty;

    private SmartListGroup listGroup;
    /**
     * The same value is sent as list_rows and used to detect the last page.
     */
    private int pageSize = 20;

    private GeneralTypeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_my_benefit_gift_coupon_rv;
    }


    @Override
    protected void initViews() {
        // Binds rv with the page size, a vertical layout, lifecycle binding to the activity and 14
        // dp spacing between items, then builds the group with the callback below.
        listGroup = new SmartListGroup<>().bindRecyclerView(rv, pageSize).setLayoutManager(new LinearLayoutManager(mActivity,
                LinearLayoutManager.VERTICAL, false)).bindLifecycle((AppCompatActivity) mActivity)
                .addItemDecoration(new SpacingDecoration(0, DensityUtil.dp2px(14.0F), false)).setCallback(new SmartListCallback() {
            @Override
            public GeneralTypeAdapter createAdapter(List listData) {
                adapter = new GeneralTypeAdapter();
                adapter.register(GiftInfoBean.class, new MyGiftExpireDelegate((bean, type) -> {

                }));
                adapter.setOnLoadMoreListener(() -> {

                });
                // Retry asks the group to load the next page again.
                adapter.setOnRetryListener(() -> {
                    listGroup.loadNextPage();
                });
                return adapter;
            }
            @Override
            public Observable<List<?>> loadPage(int page) {
                return Observable.create(emitter -> {
                    // When not logged in, login is started and the stream completes empty, so this
                    // page adds no items.
                    if (!UserManager.getInstance().isLogin()) {
                        UserManager.getInstance().login(mActivity);
                        emitter.onComplete();
                        return;
                    }
                    // Sends the page number, the page size, ll_type 2 and the user's uid.
                    Map<String, Object> params = new HashMap<>();
                    params.put("page", page);
                    params.put("list_rows", pageSize);
                    params.put("ll_type", 2);
                    params.put("uid", UserManager.getInstance().getUserInfo().getWwwUid());

                    Type type = new TypeToken<MyBenefitGiftBean>() {
                    }.getType();
                    OkhttpRequestUtil.get(mActivity, ServiceInterface.myBenefitGift, params, new JsonHttpCallback<MyBenefitGiftBean>(mActivity, type) {

                        @Override
                        public void onSuccess(MyBenefitGiftBean response, int id) {
                            // With pageSize 20, a page of 13 gifts is emitted and marks the end of
                            // the list. A page of 20 leaves more pages loadable.
                            if (response.getList() != null && response.getList().size() > 0) {
                                emitter.onNext(response.getList());
                                if (response.getList().size() < pageSize) {
                                    listGroup.setNoMoreData(true);
                                }
                            } else {
                                // An empty first page swaps rv for clEmpty and emits nothing. An
                                // empty later page emits an empty list before completing.
                                if (page == 1) {
                                    rv.setVisibility(View.GONE);
                                    clEmpty.setVisibility(View.VISIBLE);
                                } else {
                                    emitter.onNext(new ArrayList());
                                }
                            }
                            emitter.onComplete();
                        }

                        // Failure and error both end the stream with an exception carrying the
                        // server message.
                        @Override
                        public void onFailure(int code, String message) {
                            emitter.onError(new Exception(message));
                        }

                        @Override
                        public void onError(int code, String message) {
                            emitter.onError(new Exception(message));
                        }

                        @Override
                        public void onNoData(int code, String message) {
                            // No data is passed to onSuccess as a freshly constructed bean, so it
                            // follows the same empty-page path.
                            onSuccess(new MyBenefitGiftBean(), 0);
                        }
                    });
                });
            }
        }).build();
    }
}
