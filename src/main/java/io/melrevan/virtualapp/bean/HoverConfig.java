/*
 * Snapshots seven boolean switches from MultiProcessSp into fields and later writes them back
 * under the same keys. setConfig must run before recoverConfig, because the fields start false.
 * Without it, recoverConfig writes false for every key, including open_plugin and is_ad_plugin,
 * whose read defaults are true.
 */
package io.melrevan.virtualapp.bean;

import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;

/**
 * 悬浮球配置 恢复默认
 */
public class HoverConfig {


    private boolean isClick;
    private boolean isSpeed;
    private boolean isRecord;
    private boolean isGameSave;
    private boolean isFeedbackOpen;
    private boolean AdPluginEnable;
    private boolean isValueSearch;

    //将保存的值写回
    public void recoverConfig() {
        // Each key here must match the key read for the same field in setConfig. Note the pairing:
        // AdPluginEnable goes with open_plugin and isFeedbackOpen with is_ad_plugin.
        MultiProcessSp.getInstance().putBoolean("open_plugin", AdPluginEnable);
        MultiProcessSp.getInstance().putBoolean("is_ad_plugin", isFeedbackOpen);
        MultiProcessSp.getInstance().putBoolean("game_save", isGameSave);
        MultiProcessSp.getInstance().putBoolean("record_video_toggle", isRecord);
        MultiProcessSp.getInstance().putBoolean("speed_toggle", isSpeed);
        MultiProcessSp.getInstance().putBoolean("click_toggle", isClick);
        MultiProcessSp.getInstance().putBoolean("value_toggle", isValueSearch);
    }

    //读取并保存当前值
    public void setConfig() {
        AdPluginEnable = MultiProcessSp.getInstance().getBoolean("open_plugin", true);
        isFeedbackOpen = MultiProcessSp.getInstance().getBoolean("is_ad_plugin", true);
        isGameSave = MultiProcessSp.getInstance().getBoolean("game_save", false);
        isRecord = MultiProcessSp.getInstance().getBoolean("record_video_toggle", false);
        isSpeed = MultiProcessSp.getInstance().getBoolean("speed_toggle", false);
        isClick = MultiProcessSp.getInstance().getBoolean("click_toggle", false);
        isValueSearch = MultiProcessSp.getInstance().getBoolean("value_toggle", false);
    }
}
