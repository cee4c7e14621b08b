/*
 * Holds the string keys that small pieces of app state are saved under, such as daily counters,
 * last-shown timestamps, local records and settings, plus two integer codes. The class has only
 * constants and no methods. The string value, not the constant name, identifies each saved entry.
 * Renaming a constant is harmless, but editing a value leaves data saved earlier under the old
 * string, where it is no longer read.
 */
package io.melrevan.virtualapp;

public class PrefKeys {

    public static final String AUTH_DIALOG_TODAY_COUNT_KEY = "auth_dialog_today_count";

    public static final String APP_USER_PROTOCOL_URL_KEY = "app_user_protocol_url";

    public static final String APP_USER_PRIVACY_URL_KEY = "app_user_privacy_protocol_url";

    public static final String TEMP_GAME_ARCHIVE_TITLE_KEY = "temp_game_archive_title";

    public static final String HOME_GAME_REFRESH_ID_KEY = "home_game_refresh_id";

    public static final String SW_START_DAY_TIME_KEY = "sw_start_day_time";

    public static final String START_GAME_COUNT_TODAY_KEY = "start_game_count_today";

    public static final String SHOW_AD_COUNT_TODAY_KEY = "show_ad_count_today";

    //最近一次显示激励视频广告的时间
    public static final String LATEST_REWARD_AD_SHOW_TIME_KEY = "latest_reword_ad_show_time";
    //最近一次加载激励视频广告的时间
    public static final String REWARD_AD_LOAD_TIME_KEY = "reword_ad_load_time";
    //最近一次加载游戏激励视频广告的时间戮
    public static final String REWARD_GAME_AD_LOAD_TIME_KEY = "reword_game_ad_load_time";

    public static final String APK_UPDATE_LAST_DIALOG_TIME_KEY = "apk_update_strategy_last_show_dialog_time";

    public static final String FILTER_GAME_ID_KEY = "filter_game_id";

    public static final String ALL_FILTER_GAME_ID_KEY = "all_filter_game_id";

    public static final String TASK_CENTER_AD_WATCH_COUNT_KEY = "task_center_ad_watch_count";

    public static final String TASK_CENTER_SHARE_GAME_COUNT_KEY = "task_center_share_game_count";

    public static final String TASK_CENTER_SHARE_RECORD_COUNT_KEY = "task_center_share_record_count";

    public static final String AUTH_DIALOG_SHOW_TIME_KEY = "auth_dialog_show_time";

    public static final String GAME_STRATEGY_SEARCH_RECORD_KEY = "game_strategy_search_record";

    public static final String IS_ADDICTION_OPEN_TODAY_KEY = "is_addiction_open_today";

    public static final String OAID_KEY = "oaid_key";

    public static final String INSTALL_DEFAULT_WAY_KEY = "install_default_way";

    public static final String INSTALL_WAY_TIP_VIEW_KEY = "install_way_tip_view";

    /**
     * Separate from HOME_GAME_BACKUP_MAP_KEY: the values 'home_game_back_up_map_v_196' and
     * 'home_game_backup_map' differ, so both entries can exist at once and reading one never
     * returns the other.
     */
    public static final String HOME_GAME_BACKUP_MAP_V196_KEY = "home_game_back_up_map_v_196";

    public static final String AD_APP_ID_KEY = "ad_app_id";

    public static final String SW_FIRST_INSTALL_TAG_KEY = "sw_first_install_tag";

    public static final String CODE_ID_KEY = "code_id";

    public static final String ONE_KEY_LOGIN_KEY = "one_key_login";

    /**
     * These three values are short and generic ('show_time', 'pull_time', 'is_show'). If any other
     * key used the same string in the same store, both would share one entry.
     */
    public static final String SHOW_TIME_KEY = "show_time";

    public static final String PULL_TIME_KEY = "pull_time";

    public static final String IS_SHOW_KEY = "is_show";

    public static final String ARCHIVE_UPDATE_KEY = "archive_update";

    /**
     * Two integer codes, 3 and 4. Unlike every other member here they are not key strings.
     */
    public static final int CODE_THREE = 3;

    public static final int CODE_FOUR = 4;

    public static final String LAST_GAME_DOWNLOAD_INFO_KEY = "last_game_download_info";

    /**
     * 游戏详情页联想游戏最近一次显示的位置
     */
    public static final String GAME_DETAIL_ASSOCIATION_ID_SHOW_KEY = "game_detail_association_id_show";

    /**
     * 空间清理设置
     */
    public static final String SPACE_CLEAR_PACKAGE_KEY = "space_clear_setting_package";

    /**
     * The four space-clear keys share the prefix 'space_clear_setting_' but name separate entries
     * (package, data, time, timestamp), so each setting is read and written on its own.
     */
    public static final String SPACE_CLEAR_DATA_KEY = "space_clear_setting_data";

    public static final String SPACE_CLEAR_TIME_KEY = "space_clear_setting_time";

    public static final String SPACE_CLEAR_TIMESTAMP_KEY = "space_clear_setting_timestamp";

    /**
     * app启动时间戳
     */
    public static final String APP_START_TIMESTAMP_KEY = "app_start_timestamp";

    public static final String RESERVATION_PHONE_RECORD_KEY = "reservation_phone_record";

    public static final String LATEST_DOWNLOAD_LOCAL_GAME_INFO_KEY = "latest_download_local_game_info";

    /**
     * The values differ only by the '_2' suffix and so give two independent counters; swapping the
     * constants reads the other counter.
     */
    public static final String RECEIVE_GIFT_COUNT_KEY = "receive_gift_count_more_than_two_games";

    public static final String RECEIVE_GIFT_COUNT_2_KEY = "receive_gift_count_more_than_two_games_2";

    public static final String USER_GIFT_RECEIVE_RECORD_KEY = "user_gift_receive_local_record";

    public static final String USER_COUPON_RECEIVE_RECORD_KEY = "user_coupon_receive_local_record";

    public static final String USER_COMMENT_DRAFT_KEY = "user_comment_draft";

    public static final String HOME_GAME_REFRESH_COUNT_KEY = "home_game_refresh_count";

    public static final String HOME_GAME_BACKUP_SHOW_ID_KEY = "home_game_backup_show_id";

    public static final String HOME_GAME_BACKUP_MAP_KEY = "home_game_backup_map";

    public static final String LOCATION_FILTER_GAME_ID_KEY = "location_filter_game_id";

    public static final String MY_GAME_UPDATE_TIME_ADJUST_KEY = "my_game_update_time_adjust_first_rank";


}
