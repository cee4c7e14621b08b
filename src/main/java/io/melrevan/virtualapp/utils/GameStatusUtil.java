package io.melrevan.virtualapp.utils;

import io.melrevan.virtualapp.bean.HomeGameBean;

/** The label of a game's action button from its start state (2: installed in the space). */
public class GameStatusUtil {

    public static String getGameStatusText(HomeGameBean bean) {
        return getGameStatusText(bean.getAppStart());
    }

    public static String getGameStatusText(int appStart) {
        return appStart == 2 ? "打开" : "下载";
    }
}
