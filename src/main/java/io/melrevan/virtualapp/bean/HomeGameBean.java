/*
 * Holds one game entry as Gson maps it from JSON. @SerializedName binds snake_case keys to
 * camelCase fields, and unannotated fields take their own names as keys under Gson's default
 * naming. Almost every member is a plain accessor. The logic sits in getAppStart, which turns the
 * start mode 1 into 2 when GameInstallManager already contains this id. Two converters copy a
 * subset of fields into a fresh GameDetailBean, and one of them wraps that copy in a
 * GameDownloadBean. Both converters read the start mode through getAppStart, so their output
 * follows the install state at the moment of the call.
 */
package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import io.melrevan.virtualapp.manager.GameInstallManager;

import java.io.Serializable;
import java.util.List;

public class HomeGameBean implements Serializable {

    /**
     * Kept fixed so Java serialization still matches across field changes; a changed value makes
     * previously written streams fail to read with InvalidClassException.
     */
    private static final long serialVersionUID = -856166652811760182L;

    private int id;
    @SerializedName("game_name")
    private String gameName;
    @SerializedName("ll_logo")
    private String llLogo;
    @SerializedName("ll_logob")
    private String llLogob;
    @SerializedName("ll_bbh")
    private String llBbh;
    private String name;
    @SerializedName("downurl")
    private String downUrl;
    @SerializedName("authorization_statement")
    private String authorizationStatement;
    @SerializedName("download_total_txt")
    private String downloadTotalTxt;
    private int sort;
    private int AddStatus;
    @SerializedName("privacy_policy")
    private String privacyPolicy;
    private int position;
    private String size;
    @SerializedName("size_txt")
    private String sizeTxt;
    private int arch;
    @SerializedName("ll_class_id")
    private int classType;
    private String banner;
    private boolean isChecked;
    @SerializedName("qq_appid")
    private String qqAppid;
    private int status;
    /**
     * Java serialization of this bean serializes this list as well, so a non-null list and its
     * elements must be serializable or writeObject throws NotSerializableException.
     */
    private List<GameDetailBean.TagListBean> tag_list;
    private String corner;
    private String recommendReason;
    @SerializedName("ll_jie")
    private String llJie;
    @SerializedName("ll_three_id")
    private int llThreeId; //三方id
    private String score;
    private String icon;
    @SerializedName("play_id")
    private int playId;

    @SerializedName("base_download")
    private int baseDownload;
    @SerializedName("month_downs")
    private int monthDowns; //本月下载量
    @SerializedName("week_downs")
    private int weekDowns; //本周下载量
    @SerializedName("daily_downs")
    private int dailyDowns; //日下载量
    @SerializedName("three_downs")
    private int threeDowns; //三方下载量

    private int booking_game;
    private long booking_time; //预约时间戳
    private String booking_extend;  //预约拓展
    private String booking_extend_status;
    private int game_type;
    @SerializedName("count_download")
    private int countDownload; //下载次数
    private String game_duration_text;
    @SerializedName("apk_name")
    private String apkName;

    @SerializedName("file_md5")
    private String fileMd5;

    @SerializedName("update_time")
    private String updateTime;

    @SerializedName("create_time")
    private String createTime;

    /**
     * version_code and versionCode below are separate fields read from separate keys, one with the
     * underscore and one without; each has its own getter and setter and neither is derived from
     * the other.
     */
    private String version_code;

    /**
     * Starts true and stays true when the JSON lacks this key, since Gson builds the object
     * through the no-arg constructor, where initializers run, and fills only the keys present.
     */
    private boolean isExist = true;

    /**
     * Defaults to the string "0" rather than null, so a reader that calls getVersionCode before
     * any key or setter supplies a value gets "0".
     */
    private String versionCode = "0";
    private int is_app_start;

    private String file_suffix;

    private int rank;

    public String getBookingExtend() {
        return booking_extend;
    }

    public void setBooking_extend(String booking_extend) {
        this.booking_extend = booking_extend;
    }

    public String getBookingExtendStatus() {
        return booking_extend_status;
    }

    public void setBooking_extend_status(String booking_extend_status) {
        this.booking_extend_status = booking_extend_status;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public boolean isExist() {
        return isExist;
    }

    public void setExist(boolean exist) {
        isExist = exist;
    }

    public int getGameType() {
        return game_type;
    }

    public void setGame_type(int game_type) {
        this.game_type = game_type;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getLlLogo() {
        return llLogo;
    }

    public void setLlLogo(String llLogo) {
        this.llLogo = llLogo;
    }

    public String getLlLogob() {
        return llLogob;
    }

    public void setLlLogob(String llLogob) {
        this.llLogob = llLogob;
    }

    public String getLlBbh() {
        return llBbh;
    }

    public void setLlBbh(String llBbh) {
        this.llBbh = llBbh;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getAuthorizationStatement() {
        return authorizationStatement;
    }

    public void setAuthorizationStatement(String authorizationStatement) {
        this.authorizationStatement = authorizationStatement;
    }

    public String getDownloadTotalTxt() {
        return downloadTotalTxt;
    }

    public void setDownloadTotalTxt(String downloadTotalTxt) {
        this.downloadTotalTxt = downloadTotalTxt;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getAddStatus() {
        return AddStatus;
    }

    public void setAddStatus(int addStatus) {
        AddStatus = addStatus;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSizeTxt() {
        return sizeTxt;
    }

    public void setSizeTxt(String sizeTxt) {
        this.sizeTxt = sizeTxt;
    }

    public int getArch() {
        return arch;
    }

    /**
     * crack_game is declared further down among the methods, which Java allows inside a method
     * body; with no setter in this class, its value comes from deserialization.
     */
    public int getCrack_game() {
        return crack_game;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public String getCorner() {
        return corner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBanner() {
        return banner;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public String getQqAppid() {
        return qqAppid;
    }

    public String getRecommendReason() {
        return recommendReason;
    }

    public void setRecommendReason(String recommendReason) {
        this.recommendReason = recommendReason;
    }

    public String getLlJie() {
        return llJie;
    }

    public void setLlJie(String llJie) {
        this.llJie = llJie;
    }

    private int crack_game;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public List<GameDetailBean.TagListBean> getTagList() {
        return tag_list;
    }

    public void setTag_list(List<GameDetailBean.TagListBean> tag_list) {
        this.tag_list = tag_list;
    }

    /**
     * Recomputed on every call, with no caching. A raw value of 1 becomes 2 when
     * GameInstallManager.getInstance().containsGame(id) is true, and every other raw value passes
     * through. For example, raw 1 with id 42 tracked returns 2, raw 1 with 42 untracked returns 1,
     * and raw 0 returns 0.
     */
    public int getAppStart() {
        // The && short-circuits, so the install manager is queried only when the raw value is 1.
        if (is_app_start == 1 && GameInstallManager.getInstance().containsGame(id)) {
            return 2;
        }
        return is_app_start;
    }

    public void setIs_app_start(int is_app_start) {
        this.is_app_start = is_app_start;
    }

    public int getLlThreeId() {
        return llThreeId;
    }

    public void setLlThreeId(int llThreeId) {
        this.llThreeId = llThreeId;
    }

    public int getCountDownload() {
        return countDownload;
    }

    public void setCountDownload(int countDownload) {
        this.countDownload = countDownload;
    }

    public int getBaseDownload() {
        return baseDownload;
    }

    public void setBaseDownload(int baseDownload) {
        this.baseDownload = baseDownload;
    }

    public int getMonthDowns() {
        return monthDowns;
    }

    public void setMonthDowns(int monthDowns) {
        this.monthDowns = monthDowns;
    }

    public int getWeekDowns() {
        return weekDowns;
    }

    public void setWeekDowns(int weekDowns) {
        this.weekDowns = weekDowns;
    }

    public int getDailyDowns() {
        return dailyDowns;
    }

    public void setDailyDowns(int dailyDowns) {
        this.dailyDowns = dailyDowns;
    }

    public int getThreeDowns() {
        return threeDowns;
    }

    public void setThreeDowns(int threeDowns) {
        this.threeDowns = threeDowns;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getFile_suffix() {
        return file_suffix;
    }

    public String getGameDurationText() {
        return game_duration_text;
    }

    public void setGame_duration_text(String game_duration_text) {
        this.game_duration_text = game_duration_text;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getPlayId() {
        return playId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Builds a new GameDetailBean on each call. It copies the download URL, apk name, logo, name,
     * id, llBbh, size, game type and the install-aware start mode from getAppStart. Fields not set
     * here keep whatever GameDetailBean gives them by default.
     */
    public GameDetailBean getGameDetailBean() {
        GameDetailBean gameDetailBean = new GameDetailBean();
        gameDetailBean.setDownurl(getDownUrl());
        gameDetailBean.setApk_name(getApkName());
        gameDetailBean.setLlLogo(getLlLogo());
        gameDetailBean.setName(getName());
        gameDetailBean.setId(getId());
        gameDetailBean.setLlBbh(getLlBbh());
        gameDetailBean.setSize(getSize());
        gameDetailBean.setIs_app_start(getAppStart());
        gameDetailBean.setGameType(getGameType());
        // For game type 5, the apk name set just above is overwritten with qqAppid, so the detail
        // bean carries that id in its apk name slot and apkName is not passed on.
        if (getGameType() == 5) {
            gameDetailBean.setApk_name(getQqAppid());
        }
        return gameDetailBean;
    }

    /**
     * Copies the same fields as getGameDetailBean but keeps apkName for every game type. It then
     * sets blackStart and wraps the detail bean in a new GameDownloadBean.
     */
    public GameDownloadBean getGameDownloadBean() {
        GameDetailBean gameDetailBean = new GameDetailBean();
        gameDetailBean.setDownurl(getDownUrl());
        gameDetailBean.setApk_name(getApkName());
        gameDetailBean.setLlLogo(getLlLogo());
        gameDetailBean.setName(getName());
        gameDetailBean.setId(getId());
        gameDetailBean.setLlBbh(getLlBbh());
        gameDetailBean.setSize(getSize());
        // getAppStart runs here and again for blackStart, each time asking the install manager.
        // Raw 1 untracked gives appStart 1 and blackStart true, raw 1 tracked gives 2 and false,
        // and raw 0 gives 0 and true.
        gameDetailBean.setIs_app_start(getAppStart());
        gameDetailBean.setGameType(getGameType());
        // as the detail page's bar: a phone game (appStart 2) downloads for the system installer
        gameDetailBean.setBlackStart(getAppStart() != 2);
        return new GameDownloadBean(gameDetailBean);
    }
}
