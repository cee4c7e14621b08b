/*
 * Holds the detail page's loaded game and its dynamic data as LiveData, so the page and its tabs,
 * which all take this view model from the same activity, observe one copy. The setters use
 * setValue and so must run on the main thread; observers that attach later still receive the last
 * value.
 */
package io.melrevan.virtualapp.ui.detail;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDetailDynamicBean;

/** The detail page's game and its dynamic info, shared with the page's tabs. */
public class GameDetailActivityViewModel extends ViewModel {
    private final MutableLiveData<GameDetailBean> gameDetailData = new MutableLiveData<>();
    private final MutableLiveData<GameDetailDynamicBean> dynamicData = new MutableLiveData<>();

    public MutableLiveData<GameDetailBean> getGameDetailData() {
        return gameDetailData;
    }

    public MutableLiveData<GameDetailDynamicBean> getDynamicData() {
        return dynamicData;
    }

    public void setGameDetail(GameDetailBean gameDetail) {
        gameDetailData.setValue(gameDetail);
    }

    public void setDynamicBean(GameDetailDynamicBean dynamicBean) {
        dynamicData.setValue(dynamicBean);
    }
}
