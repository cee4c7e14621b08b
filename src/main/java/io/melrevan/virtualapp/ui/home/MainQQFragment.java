/*
 * Shows a paged list of mini games. Page 1 fetches the section layout from mainHomeListData and
 * turns it into rows with buildItems. Later pages fetch more game cards from mainHomeMoreData,
 * hand them to GameCacheManager and emit them as the next page. Title rows open a full list for
 * their section, while horizontal, vertical-group and single-card rows all start a game through
 * the static launchGame. launchGame saves and records the game, then either sends a logged-out
 * user to login or, when the addiction check callback gets false, writes account data to
 * MultiProcessSp and starts the mini app through MiniSDK.
 */
package io.melrevan.virtualapp.ui.home;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import bzdevicesinfo.AppIds;
import bzdevicesinfo.ClickCallback;

import com.bean.AccessTokenJsonbean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.qqmini.sdk.MiniSDK;
import com.tencent.qqmini.sdk.launcher.model.AccountInfo;
import com.tencent.qqmini.sdk.launcher.model.OpenSdkLoginInfo;
import com.xmbz.base.utils.IntentUtils;

import io.reactivex.ObservableEmitter;
import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.FindGameTitleViewDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.HomeFindVerticalRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainQqHorizonRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.QqVerticalListDelegate;
import io.melrevan.virtualapp.bean.FindGameTitleBean;
import io.melrevan.virtualapp.bean.FootBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.HomeBean;
import io.melrevan.virtualapp.bean.HomeFindVerListBeanWrap;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainHomeHorizonCommonBeanWrap;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.manager.AddictionManager;
import io.melrevan.virtualapp.manager.ConfigManager;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.manager.GameDetailManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.category.QqMoreGameListActivity;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.utils.ApkFileUtil;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import io.melrevan.virtualapp.utils.StatisticsUtil;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainQQFragment extends BaseMainHomeListFragment {

    /**
     * A pageIndex of 1 loads the section layout. Any other value loads more cards for the current
     * module.
     */
    @Override
    protected void loadPage(int pageIndex, ObservableEmitter<List<?>> emitter) {
        Map<String, Object> param = new HashMap<>();
        if (pageIndex == 1) {
            // 第一页：首页结构数据
            param.put("lm_id", requestId);
            Type type = new TypeToken<ArrayList<HomeBean>>(){}.getType();
            OkhttpRequestUtil.post(mActivity, ServiceInterface.mainHomeListData, param,
                    new JsonHttpCallback<ArrayList<HomeBean>>(mActivity, type) {

                        @Override
                        public void onFailure(int code, String msg) {
                            // Stops the pull-to-refresh spinner on failure, so a failed reload
                            // does not leave it spinning.
                            mRefreshLayout.setRefreshing(false);
                            if (listGroup != null) listGroup.setLoading(false);
                            if (adapter.getItemCount() <= 1) {
                                mLoadingView.showError();
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            onFailure(code, msg);
                        }

                        @Override
                        public void onNoData(int code, String msg) {
                            // An empty first page shows the error view, not a no-data view, when
                            // the adapter holds at most one item.
                            mRefreshLayout.setRefreshing(false);
                            if (listGroup != null) listGroup.setLoading(false);
                            if (adapter.getItemCount() <= 1) {
                                mLoadingView.showError();
                            }
                        }

                        @Override
                        public void onSuccess(ArrayList<HomeBean> result, int id) {
                            // Unlike the new-game list, no-more-data is not set here, so later
                            // pages can still be requested.
                            List<Object> items = buildItems(result, id);
                            emitter.onNext(items);
                            emitter.onComplete();
                            if (listGroup != null) {
                                listGroup.setLoading(false);
                            }
                            mRefreshLayout.setRefreshing(false);
                            mLoadingView.setVisible(View.GONE);
                        }
                    });
        } else {
            // 后续分页：列表列数据
            param.put("module_id", moduleId);
            param.put("page", pageIndex);
            param.put("list_rows", pageSize);
            param.put("lm_id", requestId);
            Type type = new TypeToken<ArrayList<HomeGameCardBean>>(){}.getType();
            OkhttpRequestUtil.post(mActivity, ServiceInterface.mainHomeMoreData, param,
                    new JsonHttpCallback<ArrayList<HomeGameCardBean>>(mActivity, type) {

                        // In this branch the loading flag is cleared in onFinish, so the outcome
                        // callbacks below do not repeat it.
                        @Override
                        public void onFinish(int requestCode) {
                            super.onFinish(requestCode);
                            if (listGroup != null) {
                                listGroup.setLoading(false);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onNoData(int code, String msg) {
                            mRefreshLayout.setRefreshing(false);
                            // An empty later page switches the footer to its no-more state, which
                            // ends paging.
                            adapter.setLoadMoreStatus(FootBean.STATE_NO_MORE);
                        }

                        @Override
                        public void onSuccess(ArrayList<HomeGameCardBean> result, int id) {
                            // Cards go to GameCacheManager before they are emitted as the new
                            // page.
                            GameCacheManager.getInstance().cacheGames(result);
                            emitter.onNext(result);
                            emitter.onComplete();
                            mRefreshLayout.setRefreshing(false);
                            mLoadingView.setVisible(View.GONE);
                        }
                    });
        }
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // The spacing rules live in QqItemDecoration, which takes this fragment so it can read the
        // adapter's items.
        return new QqItemDecoration(this);
    }

    @Override
    protected void bindAdapter(GeneralTypeAdapter adapter) {
        //标题
        FindGameTitleViewDelegate findGameTitleViewDelegate = new FindGameTitleViewDelegate((item, position) -> onFindTitleClick(item, position));
        // Title rows show a more link. onFindTitleClick opens the full list for that section.
        findGameTitleViewDelegate.setShowMore(true);
        adapter.register(FindGameTitleBean.class, findGameTitleViewDelegate);
        //类型游戏列表
        HomeFindVerticalRvDelegate homeFindVerticalRvDelegate = new HomeFindVerticalRvDelegate((item, position) -> onFindVerticalItemClick(item, position));
        homeFindVerticalRvDelegate.setQqMode(true);
        adapter.register(HomeFindVerListBeanWrap.class, homeFindVerticalRvDelegate);
        //横向
        adapter.register(MainHomeHorizonCommonBeanWrap.class, new MainQqHorizonRvDelegate(mActivity, new ClickCallback<HomeGameCardBean>() {
            @Override
            public void onClick(HomeGameCardBean item, int position) {
                //点击
                launchGame(mActivity, item.getGameDetailBean());
            }
        }));
        //纵向
        adapter.register(HomeGameCardBean.class, new QqVerticalListDelegate((item, position) -> onQqVerticalItemClick(item, position)));
    }


    /**
     * Passes the section id and title as id and name to QqMoreGameListActivity, then logs the
     * title under more_tab.
     */
    private void onFindTitleClick(FindGameTitleBean item, int position) {
        Map<String, Object> param = new HashMap<>();
        param.put("id", item.getId());
        param.put("name", item.getTitle());
        IntentUtils.startActivityWithParams(mActivity, QqMoreGameListActivity.class, param);
        Map<String, String> map = new HashMap<>();
        map.put("more_tab", item.getTitle());
        StatisticsUtil.onEvent("bz_analysis_home_qq_game_click", map);
    }

    private void onFindVerticalItemClick(HomeGameCardBean bean, int position) {
        //启动游戏
        launchGame(mActivity, bean.getGameDetailBean());
    }

    private void onQqVerticalItemClick(HomeGameCardBean bean, int position) {
        //启动游戏
        launchGame(mActivity, bean.getGameDetailBean());
    }


    public static void launchGame(Activity activity, GameDetailBean gameDetailBean) {
        // saveGame and recordLaunch run before the login check, so they happen even when the user
        // is sent to login. The click event at the end is logged in both cases.
        GameDetailManager.getInstance().saveGame(gameDetailBean);
        GameDetailManager.getInstance().recordLaunch(activity, gameDetailBean);
        if(UserManager.getInstance().isLogin()){
            // The launch goes on only when the callback gets false. With true, nothing more is
            // done in this method.
            AddictionManager.getInstance().checkAddiction(activity,gameDetailBean.getGameId(),gameDetailBean.getGameType(), isSuccess -> {
                if (!isSuccess) {
                    // getUserInfo() is read many times below and must return non-null while logged
                    // in. The token is converted to bytes as UTF-8 for AccountInfo.
                    String uid = UserManager.getInstance().getUserInfo().getShanwanUid();
                    String nickName = UserManager.getInstance().getUserInfo().getNickname();
                    byte[] token = UserManager.getInstance().getUserInfo().getToken().getBytes(StandardCharsets.UTF_8);
                    //微信授权信息
                    String wxAccessTokenJson = MultiProcessSp.getInstance().getString("wx_AccessToken", "");
                    // A stored access-token JSON is parsed twice: by Gson, to store access_token,
                    // openid and login_type 1, and by OpenSdkLoginInfo.fromJsonStr, for
                    // MiniSDK.setLoginInfo. When the string is empty this block is skipped and the
                    // launch continues without setting login info.
                    if (!TextUtils.isEmpty(wxAccessTokenJson)) {
                        Gson gson = new Gson();
                        AccessTokenJsonbean accessTokenJsonbean = gson.fromJson(wxAccessTokenJson, AccessTokenJsonbean.class);
                        MultiProcessSp.getInstance().putString("access_token", accessTokenJsonbean.getAccess_token());
                        MultiProcessSp.getInstance().putString("openid", accessTokenJsonbean.getOpenid());
                        MultiProcessSp.getInstance().putInt("login_type", 1);
                        MiniSDK.setLoginInfo(activity, new AccountInfo(uid, nickName, token),
                                OpenSdkLoginInfo.fromJsonStr(wxAccessTokenJson));
                    }
                    // Every value is written to MultiProcessSp before startMiniAppById, so all of
                    // them are stored by the time the mini app starts.
                    String socketParams = ApkFileUtil.buildRequestParams(gameDetailBean);
                    MultiProcessSp.getInstance().putString("token", UserManager.getInstance().getUserInfo().getToken());
                    MultiProcessSp.getInstance().putString("account", UserManager.getInstance().getUserInfo().getShanwanUid());
                    MultiProcessSp.getInstance().putString("niceName", UserManager.getInstance().getUserInfo().getNickname());
                    MultiProcessSp.getInstance().putString("avatar", UserManager.getInstance().getUserInfo().getAvatar());
                    MultiProcessSp.getInstance().putString("socketParams", socketParams);
                    MultiProcessSp.getInstance().putInt("userAge", UserManager.getInstance().getUserAge());
                    // Config 1026 must hold an integer string. Integer.parseInt throws
                    // NumberFormatException on anything else, including null, and that ends the
                    // launch before the mini app starts.
                    MultiProcessSp.getInstance().putInt("addictionTime", Integer.parseInt(ConfigManager.getInstance().getConfig(1026)));
                    MultiProcessSp.getInstance().putBoolean("IsTest", AppConfig.DEBUG_FLAG);
                    MultiProcessSp.getInstance().putString("wx_app_id", AppIds.WX_APP_ID);
                    MultiProcessSp.getInstance().putString("qq_app_id", AppIds.QQ_APP_ID);
                    // The mini app is identified by the detail bean's apk name.
                    MiniSDK.startMiniAppById(activity, gameDetailBean.getApk_name());
                }
            });
        }else{
            // A user who is not logged in goes to the login screen instead, and no addiction check
            // runs.
            IntentUtils.startActivity(activity, LoginResigterActivity.class);
        }
        Map<String, String> map = new HashMap<>();
        map.put("game_click", gameDetailBean.getName());
        StatisticsUtil.onEvent("bz_analysis_home_qq_game_click", map);
    }
}
