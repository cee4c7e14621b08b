/*
 * String constants naming store API paths, each a relative path with no leading slash.
 * OkhttpRequestUtil.getUrl appends a path straight onto the base URL, so these paths rely on the
 * base ending in "/". Every value here is distinct. As compile-time constants they are copied into
 * the code that uses them, so changing a path means rebuilding that code too. The group comments
 * sort paths by screen, not by prefix, so one prefix can appear in several groups.
 */
package io.melrevan.virtualapp;

/**
 * Store API endpoints, as paths relative to the base URL (AppConfig.primaryBaseUrl, else
 * AppConfig.RELEASE_HOST). Every answer is {"status", "message", "data"}.
 */
public class ServiceInterface {
    // 首页
    public static final String mainHomeListTab = "home/tabs";
    /**
     * The home/ paths are split between this group and the last one, which holds
     * home/discoverMore.
     */
    public static final String mainHomeListData = "home/modules";
    public static final String mainHomeMoreData = "home/moreGames";
    public static final String gameLibrary = "home/library";
    public static final String getBanner = "home/banner";
    // 游戏
    public static final String getGameDetailInfo = "game/detail";
    public static final String game_dgi = "game/dynamicInfo";
    public static final String game_gim = "game/installWay";
    public static final String gamePv = "game/noticePv";
    public static final String commentDetection = "game/commentDetection";
    /**
     * Two separate report paths under game/; nothing here links one to the other.
     */
    public static final String updateGameDownData = "game/downReport";
    public static final String countCombinedGameDown = "game/combinedDownReport";
    public static final String archInfo = "game/archInfo";
    public static final String downloadGame = "game/download";
    // 预约
    public static final String reservationGame = "reservation/add";
    public static final String reservationPhoneNotice = "reservation/phoneNotice";
    public static final String reservationGameList = "reservation/list";
    /**
     * Adding, listing and cancelling a reservation each have their own path under reservation/.
     */
    public static final String cancelReservationGame = "reservation/cancel";
    // 搜索
    public static final String searchGameHotWord = "search/hotWords";
    public static final String searchRankList = "search/rankList";
    /**
     * search/games is distinct from search/combined in the last group.
     */
    public static final String searchGame = "search/games";
    // 空间与我的
    public static final String space_gsa = "space/reportApp";
    public static final String getLocalGameAdPlugin = "space/adPlugin";
    /**
     * Listing, deleting and adding a user's games all use the user/ prefix, though user/addMyGame
     * sits further down under another group.
     */
    public static final String myGameList = "user/myGames";
    public static final String delmyGame = "user/delMyGame";
    public static final String myBenefitGift = "user/gifts";
    public static final String preventAddiction = "user/preventAddiction";
    public static final String sendSmsCode = "user/sendCode";
    public static final String login = "user/login";
    public static final String userWealth = "user/wealth";
    // 云游戏时长与支付
    public static final String getTimeCardDetail = "cloud/timeCardDetail";
    public static final String getTimeCardRecommend = "cloud/timeCardRecommend";
    /**
     * pay/createOrder and pay/queryResult share the pay/ prefix with pay/orderList in the last
     * group.
     */
    public static final String createOrder = "pay/createOrder";
    public static final String queryPayResult = "pay/queryResult";
    // 配置与广告
    public static final String getConfig = "config/list";
    public static final String adOa = "ad/splashConfig";
    // managers
    public static final String addMyGame = "user/addMyGame";
    public static final String statLaunch = "stat/launch";
    // detail
    public static final String commentList = "comment/list";
    public static final String commentPublish = "comment/publish";
    public static final String feedbackOptions = "feedback/options";
    public static final String feedbackSubmit = "feedback/submit";
    /**
     * Several paths in this group, such as user/authConfig and user/realNameAuth, use the user/
     * prefix rather than game/.
     */
    public static final String authConfig = "user/authConfig";
    public static final String realNameAuth = "user/realNameAuth";
    public static final String taskReport = "task/report";
    public static final String gameLaunchConfig = "game/launchConfig";
    public static final String gameGiftList = "game/giftList";
    public static final String gameStrategyList = "game/strategyList";
    public static final String gameArchiveList = "game/archiveList";
    public static final String receiveGift = "user/receiveGift";
    public static final String receiveCoupon = "user/receiveCoupon";
    // started screens
    public static final String categoryGameList = "game/categoryGames";
    public static final String discoverGameList = "home/discoverMore";
    public static final String gameMenuDetail = "gamemenu/games";
    public static final String qqGameList = "qq/games";
    /**
     * gamemenu/create and gamemenu/games share the gamemenu/ prefix.
     */
    public static final String createGameMenu = "gamemenu/create";
    public static final String payOrderList = "pay/orderList";
    public static final String searchCombined = "search/combined";
}
