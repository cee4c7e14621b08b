/*
 * Gathers the app's shared constants: string keys that settings and extras are saved under, page
 * URLs, gateway host lists, request codes, and a few mutable static strings that other code reads
 * and overwrites at run time. Every member is static, so the class serves only as a namespace. Its
 * one computed constant, DMLW_DIR_PATH, is evaluated during class initialization, so the
 * application instance must already exist when any member is first touched.
 */
package io.melrevan.virtualapp;

import com.shanwan.virtual.BuildFlags;
import com.tencent.tinker.loader.app.TinkerApplication;

import java.io.File;

/**
 * @功能:APP配置参数
 */

public class AppConfig {
    /**
     * Copied from the build flag when the class initializes and final afterwards, so code that
     * branches on it follows the build variant and no runtime switch.
     */
    public static final boolean DEBUG_FLAG = BuildFlags.DEBUG;
    public static final String ip_setting = "ip_setting";
    public static final String is_ad_plugin = "is_ad_plugin";
    public static final String open_plugin = "open_plugin";



    public static final String isPluginTranslate = "isPluginTranslate"; // 是否需要加载翻译插件
    public static final String translateAlive = "translateAlive"; // 翻译插件存活

    public static final String record_video_toggle = "record_video_toggle";
    public static final String record_video_active = "record_video_active";
    public static final String float_window_func_des = "float_window_func_des";
    public static final String speed_toggle = "speed_toggle";
    public static final String click_toggle = "click_toggle";
    public static final String value_toggle = "value_toggle";
    public static final String main_package = "main_package";

    public static final String passport_uname = "passport_uname";
    public static final String passport_pwd = "passport_pwd";
    public static final String UPSDK_DB_NAME = "upsdk.db";
    public static final String third_login_type = "third_login_type";
    public static final String verify_code = "verify_code";
    public static final String openid = "openid";
    public static final String nickName = "nickName";
    public static final String unionid = "unionid";
    public static final String vip_show_ad = "vip_show_ad";
    /**
     * Entries in DEV_GATEWAY_HOSTS and GATEWAY_HOSTS carry no scheme and end with a slash, so a
     * usable base URL needs one of these prefixes in front and a path after.
     */
    public static final String https_pref = "https://";
    public static final String http_pref = "http://";
    /**
     * Not final, so these page addresses can be replaced at run time, and readers see whatever
     * value was last assigned.
     */
    public static String PROTOCOL_URL = "http://wap.portal.example/pages/index/protocol";
    public static String PRIVACY_URL = "http://wap.portal.example/pages/index/privacy";
    public static String[] DEV_GATEWAY_HOSTS = {"m.gateway.dev.portal.example/", "m-gateway-dev-portal-com.mirror.example/"};
    public static String[] GATEWAY_HOSTS = {"m.gateway.main.example/", "m.gateway.portal.example/", "m-gateway-portal-com.mirror.example/"};
    /**
     * Complete bases with scheme and the '/v3/' path, so a request path is appended directly after
     * the trailing slash.
     */
    public static final String DEV_HOST = "https://m-gateway-dev-portal2-com.mirror.example/v3/";
    public static final String RELEASE_HOST = "https://m.gateway.ready.portal.example/v3/";
    /**
     * The three mode values differ from each other and from the key Base_Url, so a value read back
     * can be told apart by plain string comparison.
     */
    public static final String release_mode = "release_mode";//正式
    public static final String preview_mode = "preview_mode";//预览模式
    public static final String debug_mode = "debug_mode";//调试模式
    public static final String Base_Url = "Base_Url";// 当前模式

    @Deprecated
    public static final String translate_status = "translate_status";
    public static final String close_plugin_game_id = "close_plugin_game_id";
    public static final int TIMEOUT_SECONDS = 120;
    public static final String video_mode = "video_mode";
    public static final String GAME_START_TIME = "GAME_START_TIME";
    public static final String teenager_model = "teenager_model";
    public static final String daily_use_times = "daily_use_times"; // 青少年模式日常时间
    public static final String forbid_times = "forbid_times"; // 青少年模式禁止时间
    public static final String teenagerPassword = "teenagerPassword"; // 青少年密码
    public static final String teenagerModifyPassword = "teenagerModifyPassword";
    /**
     * Built once at class load as the app's private files directory plus '/dmlw'. This class only
     * names the directory and never creates it. TinkerApplication.getInstance() must return a live
     * instance by then, or initializing AppConfig fails.
     */
    public static final String DMLW_DIR_PATH = TinkerApplication.getInstance().getFilesDir() + File.separator + "dmlw";
    /**
     * Null until assigned, unlike the string fields below that start as empty strings, so callers
     * must handle null here.
     */
    public static String primaryBaseUrl;
    public static String secondaryBaseUrl;
    public static String sessionValue = "";
    public static String runtimeValue = "";
    public static String extraValue = "";
    public static String tempValue = "";
    public static final String RELEASE_HOST2 = "https://so.gateway.main.example/v3/";
    public static final String DEV_HOST2 = "https://so.gateway.dev.portal.example/v3/";
    public static String spareValue = "";
    public static String GAME_ID_LOCAL_RECORD_KEY = "game_id_local_record";
    public static final String today_time = "today_time";
    public static final String ABOUT_URL = "http://wap.portal.example/pages/index/about";
    public static final String ACCOUNT_CANCEL_URL = "http://wap.portal.example/pages/user/usercancle";
    /**
     * The request codes 3001, 3002 and PERMISSION_REQUEST_CODE 100 are kept distinct, so a result
     * handler can tell which request returned.
     */
    public static final int REQUEST_CODE_PRIMARY = 3001;
    public static final int REQUEST_CODE_SECONDARY = 3002;
    /**
     * A fully qualified class name held as text, which the compiler does not check, so it must be
     * changed by hand if that activity is renamed or moved.
     */
    public static final String RECORD_PERMISSION_ACTIVITY = "io.melrevan.virtualapp.ui.record.RecordPermissionActivity";

    public static final String float_window_quit_game_tip = "float_window_quit_game_tip";
    public static final int PERMISSION_REQUEST_CODE = 100;
    public static final String float_window_func_des_config = "float_window_func_des_config";
    public static final String user_info = "user_info";
    public static final String WAP_BASE_URL = "http://wap.portal.example";
    public static final String ONLINE_HOST = "http://m.gateway.main.example/v3/";

    /**
     * Key for the jump source; its value 'from' does not follow the snake-case style of the other
     * keys, so look it up only through the constant.
     */
    public static final String TYPE = "from";//跳转来源
    public static final String game_plugin_id = "game_plugin_id";
    public static final String game_package_name = "game_package_name";
    public static final String game_name = "game_name";
    public static final String game_id = "game_id";
    public static final String game_save = "game_save";
    public static final String request_params = "request_params";
    public static final String package_name = "package_name";
    public static final String line_apk = "line_apk";
    public static final String local_apk = "local_apk";
    public static final String local_clone = "local_clone";
    public static final String install_type = "install_type";
    /**
     * 组件参数
     */
    //广告组件
    public static final String ad_state = "ad_state";
    public static final String fb_state = "fb_state";
    public static final String shortcut_state = "shortcut_state";
    public static final String shortcut_params = "shortcut_params";
    public static final String hover_params = "hover_params";
    public static final String call_app_pkg = "call_app_pkg";
    public static final String record_video_config = "record_video_config";
    public static final String close_plugin_dialog_game_id = "close_plugin_dialog_game_id";
}
