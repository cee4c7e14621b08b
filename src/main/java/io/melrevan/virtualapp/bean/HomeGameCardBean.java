/*
 * Holds one home game card as Gson maps it from JSON and converts it into GameDetailBean,
 * GameDownloadBean and several MainHome bean types. Two rules run through every converter:
 * getGameId prefers game_id and falls back to id, and getAppStart turns start mode 1 into 2 when
 * GameInstallManager contains the id. Each get...Bean method builds a new target, copies a fixed
 * subset of fields through these getters and returns it. The subsets differ per target, so a field
 * added here reaches a target only if that converter copies it. Nothing is cached, so converting
 * again after an install change gives a new start mode.
 */
package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import io.melrevan.virtualapp.manager.GameInstallManager;

import java.util.List;

public class HomeGameCardBean {

    /**
     * The card's own id, which also stands in as the game id when game_id is 0 and is the key
     * getAppStart passes to the install manager.
     */
    private int id;
    private int rank;
    private String name;
    private int refresh;
    private String phrase;
    @SerializedName("game_id")
    private int gameId;
    /**
     * This annotation repeats the field name, so under default naming it changes nothing; it does
     * keep the key "size" fixed if a field naming policy is ever set on Gson.
     */
    @SerializedName("size")
    private String size;
    private String banner;
    private String score;
    /**
     * Gson reads either "ll_logob" or "logob" into this list, keeping the later one in the JSON
     * when both appear, and writes it back under "ll_logob".
     */
    @SerializedName(value = "ll_logob", alternate = "logob")
    private List<String> logob;
    private List<GameDetailBean.TagListBean> tag_list;
    @SerializedName("module_id")
    private int moduleId;
    private String download_total_txt;
    private int style_type;
    private String tag_status;
    @SerializedName("ll_logo")
    private String llLogo;
    private String date_time;
    @SerializedName("apk_name")
    private String apkName;
    @SerializedName("ll_bbh")
    private String llBbh;
    /**
     * ll_class_id, booking_game, is_app_start and game_type carry no annotation, so Gson reads
     * them from keys spelled exactly like the field names.
     */
    private int ll_class_id;
    private int booking_game;
    private int is_app_start;
    private int game_type;
    private long booking_time; //预约时间
    private boolean isMyInstallGame;
    @SerializedName("qq_appid")
    private String qqAppid;
    private int arch;
    private String corner;
    private String rtitle;
    private String orientation;
    /**
     * Unlike the other numeric fields in this class, this is a long, defaulting to 0 when the key
     * is absent.
     */
    private long versionCode;
    private String video_url;
    @SerializedName("downurl")
    private String downUrl;
    /**
     * listPositionTag and isMyInstallGame have no annotation and only plain accessors;
     * isMyInstallGame plays no part in getAppStart.
     */
    private int listPositionTag;

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getRtitle() {
        return rtitle;
    }

    public void setRtitle(String rtitle) {
        this.rtitle = rtitle;
    }

    public String getCorner() {
        return corner;
    }

    public void setCorner(String corner) {
        this.corner = corner;
    }

    public int getArch() {
        return arch;
    }

    public void setArch(int arch) {
        this.arch = arch;
    }

    public int getListPositionTag() {
        return listPositionTag;
    }

    public void setListPositionTag(int listPositionTag) {
        this.listPositionTag = listPositionTag;
    }

    public boolean isMyInstallGame() {
        return isMyInstallGame;
    }

    public void setMyInstallGame(boolean myInstallGame) {
        isMyInstallGame = myInstallGame;
    }

    /**
     * Named after the JSON key, but it stores into logob, the same field getLlLogob returns.
     */
    public void setLl_logob(List<String> ll_logob) {
        logob = ll_logob;
    }

    public String getQqAppid() {
        return qqAppid;
    }

    public void setQqAppid(String qqAppid) {
        this.qqAppid = qqAppid;
    }

    public int getGameType() {
        return game_type;
    }

    public long getBookingTime() {
        return booking_time;
    }

    public void setBooking_time(long booking_time) {
        this.booking_time = booking_time;
    }

    public int getBookingGame() {
        return booking_game;
    }

    public void setBookingGame(int booking_game) {
        this.booking_game = booking_game;
    }

    public void setGame_type(int game_type) {
        this.game_type = game_type;
    }

    /**
     * Recomputed per call. Raw 1 becomes 2 when the manager contains id, and anything else passes
     * through, so raw 1 with id 7 tracked gives 2 and raw 3 gives 3. The lookup uses the id field
     * directly, not getGameId(), so a card with id 7 and game_id 42 is looked up as 7. The &&
     * skips the lookup unless the raw value is 1.
     */
    public int getAppStart() {
        if (is_app_start == 1 && GameInstallManager.getInstance().containsGame(id)) {
            return 2;
        }
        return is_app_start;
    }

    public void setIs_app_start(int is_app_start) {
        this.is_app_start = is_app_start;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRefresh() {
        return refresh;
    }

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    /**
     * game_id wins whenever it is non-zero; otherwise id is used. So game_id 42 with id 15 gives
     * 42, game_id 0 with id 15 gives 15, and both 0 gives 0.
     */
    public int getGameId() {
        if (gameId != 0) {
            return gameId;
        }
        return id;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public List<String> getLlLogob() {
        return logob;
    }

    public List<GameDetailBean.TagListBean> getTagList() {
        return tag_list;
    }

    public void setTag_list(List<GameDetailBean.TagListBean> tag_list) {
        this.tag_list = tag_list;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getDownloadTotalTxt() {
        return download_total_txt;
    }

    public void setDownload_total_txt(String download_total_txt) {
        this.download_total_txt = download_total_txt;
    }

    public int getStyleType() {
        return style_type;
    }

    public void setStyle_type(int style_type) {
        this.style_type = style_type;
    }

    public String getTagStatus() {
        return tag_status;
    }

    public void setTag_status(String tag_status) {
        this.tag_status = tag_status;
    }

    public String getLlLogo() {
        return llLogo;
    }

    public void setLlLogo(String llLogo) {
        this.llLogo = llLogo;
    }

    public String getDateTime() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getLlBbh() {
        return llBbh;
    }

    public void setLlBbh(String llBbh) {
        this.llBbh = llBbh;
    }

    public int getLlClassId() {
        return ll_class_id;
    }

    public void setLl_class_id(int ll_class_id) {
        this.ll_class_id = ll_class_id;
    }

    /**
     * The id comes from getGameId().
     */
    public GameDetailBean getGameDetailBean() {
        // No download URL is copied into this bean, so GameDetailBean's own default remains for
        // it. Game type 5 then replaces the apk name with qqAppid.
        GameDetailBean gameDetailBean = new GameDetailBean();
        gameDetailBean.setApk_name(getApkName());
        gameDetailBean.setLlLogo(getLlLogo());
        gameDetailBean.setName(getName());
        gameDetailBean.setId(getGameId());
        gameDetailBean.setLlBbh(getLlBbh());
        gameDetailBean.setSize(getSize());
        gameDetailBean.setIs_app_start(getAppStart());
        gameDetailBean.setGameType(getGameType());
        if (getGameType() == 5) {
            gameDetailBean.setApk_name(getQqAppid());
        }
        return gameDetailBean;
    }

    /**
     * Same copy as getGameDetailBean with the download URL, wrapped in GameDownloadBean, but
     * without the game type 5 swap to qqAppid.
     */
    public GameDownloadBean getGameDownloadBean() {
        GameDetailBean gameDetailBean = new GameDetailBean();
        gameDetailBean.setDownurl(getDownUrl());
        gameDetailBean.setApk_name(getApkName());
        gameDetailBean.setLlLogo(getLlLogo());
        gameDetailBean.setName(getName());
        gameDetailBean.setId(getGameId());
        gameDetailBean.setLlBbh(getLlBbh());
        gameDetailBean.setSize(getSize());
        // getAppStart is evaluated here and again for blackStart. A raw 1 with the id tracked
        // yields appStart 2 and blackStart false, and a raw 0 yields 0 and true.
        gameDetailBean.setIs_app_start(getAppStart());
        gameDetailBean.setGameType(getGameType());
        // as the detail page's bar: a phone game (appStart 2) downloads for the system installer
        gameDetailBean.setBlackStart(getAppStart() != 2);
        return new GameDownloadBean(gameDetailBean);
    }

    /**
     * Copies the shared card fields: logo, date_time, banner, tag status, start mode, apk name,
     * score, tag list, game id, type, class id, the ll_logob list, booking flag, name, arch,
     * corner and download URL. rtitle, phrase, orientation and video_url are not passed on.
     */
    public MainHomeTodayMoreImageBean getMainHomeTodayMoreImageBean() {
        MainHomeTodayMoreImageBean moreImageBean = new MainHomeTodayMoreImageBean();
        moreImageBean.setLlLogo(getLlLogo());
        moreImageBean.setDate_time(getDateTime());
        moreImageBean.setBanner(getBanner());
        moreImageBean.setTag_status(getTagStatus());
        moreImageBean.setIs_app_start(getAppStart());
        moreImageBean.setApkName(getApkName());
        moreImageBean.setScore(getScore());
        moreImageBean.setTag_list(getTagList());
        moreImageBean.setGameId(getGameId());
        moreImageBean.setGame_type(getGameType());
        moreImageBean.setLl_class_id(getLlClassId());
        moreImageBean.setLl_logob(getLlLogob());
        moreImageBean.setBookingGame(getBookingGame());
        moreImageBean.setName(getName());
        moreImageBean.setArch(getArch());
        moreImageBean.setCorner(getCorner());
        moreImageBean.setDownUrl(getDownUrl());
        return moreImageBean;
    }

    /**
     * Takes the same fields as getMainHomeTodayMoreImageBean plus video_url, but leaves out the
     * ll_logob list.
     */
    public MainHomeTodayVideoBean getMainHomeTodayVideoBean() {
        MainHomeTodayVideoBean videoBean = new MainHomeTodayVideoBean();
        videoBean.setVideo_url(getVideoUrl());
        videoBean.setLlLogo(getLlLogo());
        videoBean.setDate_time(getDateTime());
        videoBean.setBanner(getBanner());
        videoBean.setTag_status(getTagStatus());
        videoBean.setIs_app_start(getAppStart());
        videoBean.setApkName(getApkName());
        videoBean.setScore(getScore());
        videoBean.setTag_list(getTagList());
        videoBean.setGameId(getGameId());
        videoBean.setGame_type(getGameType());
        videoBean.setLl_class_id(getLlClassId());
        videoBean.setBookingGame(getBookingGame());
        videoBean.setName(getName());
        videoBean.setArch(getArch());
        videoBean.setCorner(getCorner());
        videoBean.setDownUrl(getDownUrl());
        return videoBean;
    }

    /**
     * Takes the more-image field set plus orientation, but leaves out the download URL.
     */
    public MainHomeTodayMoreBannerImageBean getMainHomeTodayMoreBannerImageBean() {
        MainHomeTodayMoreBannerImageBean moreImageBean = new MainHomeTodayMoreBannerImageBean();
        moreImageBean.setLlLogo(getLlLogo());
        moreImageBean.setDate_time(getDateTime());
        moreImageBean.setBanner(getBanner());
        moreImageBean.setTag_status(getTagStatus());
        moreImageBean.setIs_app_start(getAppStart());
        moreImageBean.setApkName(getApkName());
        moreImageBean.setScore(getScore());
        moreImageBean.setTag_list(getTagList());
        moreImageBean.setGameId(getGameId());
        moreImageBean.setGame_type(getGameType());
        moreImageBean.setLl_class_id(getLlClassId());
        moreImageBean.setLl_logob(getLlLogob());
        moreImageBean.setBookingGame(getBookingGame());
        moreImageBean.setName(getName());
        moreImageBean.setArch(getArch());
        moreImageBean.setCorner(getCorner());
        moreImageBean.setOrientation(getOrientation());
        return moreImageBean;
    }

    /**
     * Copies exactly the field set of getMainHomeTodayMoreImageBean into a
     * MainHomeTodayThreeImageBean.
     */
    public MainHomeTodayThreeImageBean getMainHomeTodayThreeImageBean() {
        MainHomeTodayThreeImageBean threeImageBean = new MainHomeTodayThreeImageBean();
        threeImageBean.setLlLogo(getLlLogo());
        threeImageBean.setDate_time(getDateTime());
        threeImageBean.setBanner(getBanner());
        threeImageBean.setTag_status(getTagStatus());
        threeImageBean.setIs_app_start(getAppStart());
        threeImageBean.setApkName(getApkName());
        threeImageBean.setScore(getScore());
        threeImageBean.setTag_list(getTagList());
        threeImageBean.setGameId(getGameId());
        threeImageBean.setGame_type(getGameType());
        threeImageBean.setLl_class_id(getLlClassId());
        threeImageBean.setLl_logob(getLlLogob());
        threeImageBean.setBookingGame(getBookingGame());
        threeImageBean.setName(getName());
        threeImageBean.setArch(getArch());
        threeImageBean.setCorner(getCorner());
        threeImageBean.setDownUrl(getDownUrl());
        return threeImageBean;
    }

    /**
     * Copies a smaller set: rtitle, phrase, name, game id, type, logo, start mode, apk name, arch
     * and corner. Banner, score, tags, date and download URL are not passed on. The First and Last
     * variants below copy the same set and differ only in the returned type.
     */
    public MainHomeDiscountActiveBean getMainHomeDiscountActiveBean() {
        MainHomeDiscountActiveBean activeBean = new MainHomeDiscountActiveBean();
        activeBean.setRtitle(getRtitle());
        activeBean.setPhrase(getPhrase());
        activeBean.setName(getName());
        activeBean.setGame_id(getGameId());
        activeBean.setGame_type(getGameType());
        activeBean.setLl_logo(getLlLogo());
        activeBean.setIs_app_start(getAppStart());
        activeBean.setApk_name(getApkName());
        activeBean.setArch(getArch());
        activeBean.setCorner(getCorner());
        return activeBean;
    }

    public MainHomeDiscountActiveFirstBean getMainHomeDiscountActiveFirstBean() {
        MainHomeDiscountActiveFirstBean activeFirstBean = new MainHomeDiscountActiveFirstBean();
        activeFirstBean.setRtitle(getRtitle());
        activeFirstBean.setPhrase(getPhrase());
        activeFirstBean.setName(getName());
        activeFirstBean.setGame_id(getGameId());
        activeFirstBean.setGame_type(getGameType());
        activeFirstBean.setLl_logo(getLlLogo());
        activeFirstBean.setIs_app_start(getAppStart());
        activeFirstBean.setApk_name(getApkName());
        activeFirstBean.setArch(getArch());
        activeFirstBean.setCorner(getCorner());
        return activeFirstBean;
    }

    public MainHomeDiscountActiveLastBean getMainHomeDiscountActiveLastBean() {
        MainHomeDiscountActiveLastBean activeLastBean = new MainHomeDiscountActiveLastBean();
        activeLastBean.setRtitle(getRtitle());
        activeLastBean.setPhrase(getPhrase());
        activeLastBean.setName(getName());
        activeLastBean.setGame_id(getGameId());
        activeLastBean.setGame_type(getGameType());
        activeLastBean.setLl_logo(getLlLogo());
        activeLastBean.setIs_app_start(getAppStart());
        activeLastBean.setApk_name(getApkName());
        activeLastBean.setArch(getArch());
        activeLastBean.setCorner(getCorner());
        return activeLastBean;
    }

    /**
     * Takes the more-image field set without the ll_logob list.
     */
    public MainHomeTodayBigImageBean getMainHomeTodayBigImageBean() {
        MainHomeTodayBigImageBean bigImageBean = new MainHomeTodayBigImageBean();
        bigImageBean.setLlLogo(getLlLogo());
        bigImageBean.setDate_time(getDateTime());
        bigImageBean.setBanner(getBanner());
        bigImageBean.setTag_status(getTagStatus());
        bigImageBean.setIs_app_start(getAppStart());
        bigImageBean.setApkName(getApkName());
        bigImageBean.setScore(getScore());
        bigImageBean.setTag_list(getTagList());
        bigImageBean.setGameId(getGameId());
        bigImageBean.setGame_type(getGameType());
        bigImageBean.setLl_class_id(getLlClassId());
        bigImageBean.setBookingGame(getBookingGame());
        bigImageBean.setName(getName());
        bigImageBean.setArch(getArch());
        bigImageBean.setCorner(getCorner());
        bigImageBean.setDownUrl(getDownUrl());
        return bigImageBean;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getVideoUrl() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
