/*
 * Holds the detail record for one game in the shape Gson expects: fields take their JSON keys from
 * their own names or from @SerializedName, and the class is Serializable with a fixed
 * serialVersionUID. Nearly all members read or write a single field, and the few that compute do
 * so on every call. getGameId falls back to id when game_id is 0, and getSaveSupport and isIs64Bit
 * turn int codes into booleans. isCloudGame is true only when the cloud config exists, its game
 * key is neither null nor empty, and booking_game is not 1. getAppStart also asks the instance
 * returned by GameInstallManager.getInstance(), so its answer can change after parsing. Nested
 * TagListBean and PictureWallBean carry the tag and picture-wall data.
 */
package io.melrevan.virtualapp.bean;

import android.text.TextUtils;

import com.bz.bzcloudlibrary.entity.BzCloudBean;
import com.google.gson.annotations.SerializedName;

import io.melrevan.virtualapp.manager.GameInstallManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameDetailBean implements Serializable {
    /**
     * Kept fixed so that instances written by Java serialization still read back after compatible
     * edits to the class; changing it makes earlier serialized copies fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -4550605390826719378L;

    private int id;
    private int game_type;
    private String name;
    private String size;
    private String video_url;
    private int count_download;
    private String download_total;
    private String score;
    private String corner;
    private String feature;
    private String intro;
    private String sign_info;
    @SerializedName("base_download")
    private int baseDownload;
    private long booking_time;
    private String first_image;
    private String format_update_time;
    private long versionCode;
    private String develop;
    private String privacy_policy;
    private String obb_md5;
    private String apk_md5;
    /**
     * The key equals the field name here, but the annotation keeps the mapping fixed if the field
     * is renamed.
     */
    @SerializedName("apk_name")
    private String apk_name;
    private String filings_code;

    @SerializedName("share_url")
    private String shareUrl;
    private int share;


    @SerializedName("size_txt")
    private String sizeTxt;

    private String downurl;

    private int status;

    /**
     * This and the other is_ integers are returned as raw ints by their getters, so callers
     * compare codes themselves.
     */
    private int is_test_tag;
    private int is_start_speed;

    /**
     * Stays null when the response has no tag_list key, so callers of getTagList must allow for
     * null as well as for an empty list.
     */
    private List<TagListBean> tag_list;

    private int is_start_click;

    private GameIntroductionBenefitBean welfare;

    private int pkg;

    private String back_downurl;

    private String h5_link;

    private String authorization_statement; //版权申明
    private String is_data_free;//是否是免流应用
    private String language;
    private int h5_screen;
    private int is_foreign;
    private int is_internet;

    private int is_num_search; //启用手机号搜索
    private int is_encypt_h5; //是否加密h5游戏


    @SerializedName("collection_recommend")
    private List<MyGameMenuCollectBean> mMyGameMenuCollectBeans;

    private String assoc_detail;

    private String assoc_prompt;
    private int arch;
    private AdpluginBean plugin_info;

    @SerializedName("notice_list")
    private ArrayList<GameDetailNoticeBean> mGameDetailNoticeBeans;

    @SerializedName("ll_class_id")
    private int llClassId;
    @SerializedName("ll_logo")
    private String llLogo;
    @SerializedName("ll_bbh")
    private String llBbh;
    @SerializedName("ll_jie")
    private String llJie;

    private ArchInfoBean arch_info;

    private String class_second_name;

    private int is_app_start;

    /**
     * Typed as String although llClassId is an int; Gson accepts a JSON number for a String field
     * and keeps it as text.
     */
    @SerializedName("ll_second_id")
    private String secondId;

    @SerializedName("similar_list")
    private List<HomeGameBean> similarList;


    private boolean isSamePackageNameGame;//是否是同包名的游戏

    /**
     * Gson builds the object through the implicit no-argument constructor, so this and the other
     * initialised fields below (is_record 1, download_position 1, suitable_age "12",
     * is_comment_pic "2") keep these values when the response omits their keys, instead of falling
     * to false, 0 or null.
     */
    private boolean isBlackStart = true;

    private int is_record = 1;
    private int download_position = 1;
    private String suitable_age = "12";
    private String suitable_age_url;
    /**
     * Zero is treated as absent: getGameId then returns id instead.
     */
    @SerializedName("game_id")
    private int gameId;
    @SerializedName("download_total_txt")
    private String downloadTotalTxt;
    private int booking_game;
    private int booking_assoc_id;
    private String booking_text_before;
    private String booking_text_after;
    private String booking_num;

    private String bonus_desc;
    private String qq_link_code;
    private int pkg_type;
    private int save_support;// 是否支持存档
    private String is_comment_pic = "2";//是否允许评论贴图模式显示
    private int is_bonus_show;


    @SerializedName("cloud_game_conf")
    private BzCloudBean cloudGameConfX;//云游戏配置数据
    @SerializedName("picture_wall")
    private PictureWallBean pictureWall;


    public String getObbMd5() {
        return obb_md5;
    }

    public void setObb_md5(String obb_md5) {
        this.obb_md5 = obb_md5;
    }

    public String getApkMd5() {
        return apk_md5;
    }

    public void setApk_md5(String apk_md5) {
        this.apk_md5 = apk_md5;
    }

    public String getApk_name() {
        return apk_name;
    }

    public void setApk_name(String apk_name) {
        this.apk_name = apk_name;
    }

    public String getFilings_code() {
        return filings_code;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public long getBookingTime() {
        return booking_time;
    }

    public void setBookingTime(long bookingTime) {
        booking_time = bookingTime;
    }

    public int getBaseDownload() {
        return baseDownload;
    }

    public void setBaseDownload(int baseDownload) {
        this.baseDownload = baseDownload;
    }

    public int getIsTestTag() {
        return is_test_tag;
    }

    public int getIsStartSpeed() {
        return is_start_speed;
    }

    public String getDownloadTotalTxt() {
        return downloadTotalTxt;
    }

    public void setDownloadTotalTxt(String downloadTotalTxt) {
        this.downloadTotalTxt = downloadTotalTxt;
    }

    /**
     * Only the code 1 counts as support; 0, 2 or any other value gives false.
     */
    public boolean getSaveSupport() {
        return save_support == 1;
    }

    public void setSave_support(int save_support) {
        this.save_support = save_support;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getShare() {
        return share;
    }

    public void setMyGameMenuCollectBeans(List<MyGameMenuCollectBean> list) {
        this.mMyGameMenuCollectBeans = list;
    }

    public List<MyGameMenuCollectBean> getMyGameMenuCollectBeans() {
        return mMyGameMenuCollectBeans;
    }

    public String getAssocPrompt() {
        return assoc_prompt;
    }

    public void setAssoc_prompt(String assocPrompt) {
        this.assoc_prompt = assocPrompt;
    }

    public String getIsCommentPic() {
        return is_comment_pic;
    }

    public void setIs_comment_pic(String is_comment_pic) {
        this.is_comment_pic = is_comment_pic;
    }

    public String getIsDataFree() {
        return is_data_free;
    }

    public int getIs_encypt_h5() {
        return is_encypt_h5;
    }

    public int getIs_foreign() {
        return is_foreign;
    }

    public int getIs_internet() {
        return is_internet;
    }

    public int getIsNumSearch() {
        return is_num_search;
    }

    public int getH5Screen() {
        return h5_screen;
    }

    public String getSuitableAge(){
        return suitable_age;
    }
    public String getSuitableAgeUrl(){
        return suitable_age_url;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getLlClassId() {
        return llClassId;
    }

    public void setLlClassId(int llClassId) {
        this.llClassId = llClassId;
    }

    public String getLlLogo() {
        return llLogo;
    }

    public void setLlLogo(String llLogo) {
        this.llLogo = llLogo;
    }

    public String getLlBbh() {
        return llBbh;
    }

    public void setLlBbh(String llBbh) {
        this.llBbh = llBbh;
    }

    public String getLlJie() {
        return llJie;
    }

    public void setLlJie(String llJie) {
        this.llJie = llJie;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSignInfo() {
        return sign_info;
    }

    public void setSign_info(String sign_info) {
        this.sign_info = sign_info;
    }

    public int getGameType() {
        return game_type;
    }

    public void setGameType(int game_type) {
        this.game_type = game_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDownloadTotal() {
        return download_total;
    }

    public void setDownload_total(String download_total) {
        this.download_total = download_total;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCorner() {
        return corner;
    }

    public String getFeature() {
        return feature;
    }

    public String getVideoUrl() {
        return video_url;
    }

    public void setVideo_url(String videoUrl) {
        this.video_url = videoUrl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public String getDevelop() {
        return develop;
    }

    public void setDevelop(String develop) {
        this.develop = develop;
    }

    public String getPrivacyPolicy() {
        return privacy_policy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacy_policy = privacyPolicy;
    }

    public String getFormatUpdateTime() {
        return format_update_time;
    }

    public void setFormat_update_time(String format_update_time) {
        this.format_update_time = format_update_time;
    }

    public String getFirstImage() {
        return first_image;
    }

    public void setFirst_image(String first_image) {
        this.first_image = first_image;
    }

    public void setIs_data_free(String v) {
        this.is_data_free = v;
    }

    public List<TagListBean> getTagList() {
        return tag_list;
    }

    public void setTag_list(List<TagListBean> tag_list) {
        this.tag_list = tag_list;
    }

    public int getCount_download() {
        return count_download;
    }

    public void setCount_download(int count_download) {
        this.count_download = count_download;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsStartClick() {
        return is_start_click;
    }

    /**
     * GameDetailDynamicBean's welfare field uses the same GameIntroductionBenefitBean type, so
     * both responses carry benefit data in one shape.
     */
    public GameIntroductionBenefitBean getWelfare() {
        return welfare;
    }

    public void setWelfare(GameIntroductionBenefitBean welfare) {
        this.welfare = welfare;
    }

    public int getPkg() {
        return pkg;
    }

    public void setPkg(int pkg) {
        this.pkg = pkg;
    }

    public String getBackDownurl() {
        return back_downurl;
    }

    public void setBack_downurl(String back_downurl) {
        this.back_downurl = back_downurl;
    }

    public int getBookingGame() {
        return booking_game;
    }

    public void setBookingGame(int bookingGame) {
        booking_game = bookingGame;
    }

    public String getH5Link() {
        return h5_link;
    }

    public void setH5_link(String h5_link) {
        this.h5_link = h5_link;
    }

    public String getAssocDetail() {
        return assoc_detail;
    }

    public void setAssoc_detail(String assocDetail) {
        this.assoc_detail = assocDetail;
    }

    public int getAssocId() {
        return assoc_id;
    }

    public void setAssoc_id(int assocId) {
        this.assoc_id = assocId;
    }

    /**
     * Declared among the methods, yet Gson still fills it from the assoc_id key like the fields
     * above; declaration order has no effect on parsing.
     */
    private int assoc_id;


    /**
     * The tag id is kept as a String, unlike the int id of the game itself.
     */
    public static class TagListBean implements Serializable {
        private static final long serialVersionUID = -6318201104500210230L;

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


    /**
     * 已启动过的游戏返回 2，否则返回服务端下发的 is_app_start
     * @return
     */
    public int getAppStart()  {
        // The lookup passes the id field, not getGameId(), and runs on every call. The same bean
        // can therefore return is_app_start before the game is recorded and 2 afterwards; for
        // example, a server value of 0 becomes 2 once containsGame(id) is true.
        if(GameInstallManager.getInstance().containsGame(id)){
            return 2;
        }else {
           return is_app_start;
        }
    }

    public void setIs_app_start(int is_app_start) {
        this.is_app_start = is_app_start;
    }

    public List<HomeGameBean> getSimilarList() {
        return similarList;
    }

    public void setSimilarList(List<HomeGameBean> similarList) {
        this.similarList = similarList;
    }

    public boolean isSamePackageNameGame() {
        return isSamePackageNameGame;
    }

    public void setSamePackageNameGame(boolean samePackageNameGame) {
        isSamePackageNameGame = samePackageNameGame;
    }

    public boolean isBlackStart() {
        return isBlackStart;
    }

    public void setBlackStart(boolean blackStart) {
        isBlackStart = blackStart;
    }

    /**
     * Returns the raw int code despite the is prefix, and 1 when the response left it unset.
     */
    public int isRecord() {
        return is_record;
    }

    public int getGameId() {
        // Example: gameId 0 with id 57 gives 57, while gameId 9 gives 9 whatever id holds. A real
        // game_id of 0 therefore cannot be told apart from a missing one.
        return gameId == 0 ? getId() : gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getDownloadPosition() {
        return download_position;
    }

    public void setDownload_position(int download_position) {
        this.download_position = download_position;
    }

    public String getSecondId() {
        return secondId;
    }

    public void setSecondId(String secondId) {
        this.secondId = secondId;
    }

    public String getClassSecondName() {
        return class_second_name;
    }

    public void setClass_second_name(String class_second_name) {
        this.class_second_name = class_second_name;
    }

    public ArchInfoBean getArchInfo() {
        return arch_info;
    }

    public void setArch_info(ArchInfoBean arch_info) {
        this.arch_info = arch_info;
    }

    public int getArch() {
        return arch;
    }

    public void setArch(int arch) {
        this.arch = arch;
    }

    public boolean isIs64Bit() {
        // Only arch code 2 counts as 64-bit; an unset 0 or a 1 returns false.
        return getArch() == 2;
    }

    public String getBonusDesc() {
        return bonus_desc;
    }

    public void setBonus_desc(String bonus_desc) {
        this.bonus_desc = bonus_desc;
    }

    public int getIsBonusShow() {
        return is_bonus_show;
    }

    public void setIs_bonus_show(int is_bonus_show) {
        this.is_bonus_show = is_bonus_show;
    }

    public String getQqLinkCode() {
        return qq_link_code;
    }

    public int getBookingAssocId() {
        return booking_assoc_id;
    }

    public String getBookingTextBefore() {
        return booking_text_before;
    }

    public String getBookingTextAfter() {
        return booking_text_after;
    }

    public String getBookingNum() {
        return booking_num;
    }

    /**
     * Reads strategy_show, which is declared further down; it is 0 when the response omits it.
     */
    public int getStrategyShow() {
        return strategy_show;
    }

    public String getSizeTxt() {
        return sizeTxt;
    }

    public void setSizeTxt(String sizeTxt) {
        this.sizeTxt = sizeTxt;
    }

    public String getAuthorizationStatement() {
        return authorization_statement;
    }

    public void setAuthorizationStatement(String authorizationStatement) {
        this.authorization_statement = authorizationStatement;
    }

    private int strategy_show;//是否开启攻略开关

    public int getBookingExtend() {
        return booking_extend;
    }

    private int booking_extend;//是否开启预约加速

    public int getPkg_type() {
        return pkg_type;
    }

    /**
     * Returns the config even when isCloudGame is false, for example when booking_game is 1, so a
     * null check here alone does not match isCloudGame.
     */
    public BzCloudBean getCloudGameConfX() {
        return cloudGameConfX;
    }

    public AdpluginBean getPlugin_info(){
        return  plugin_info;
    }

    /**
     * 是否是云游戏
     *
     * @return
     */
    public boolean isCloudGame() {
        //普通游戏也可能带云游戏字段，booking_game 为 1 时不算云游戏
        return cloudGameConfX != null && !TextUtils.isEmpty(cloudGameConfX.getGameKey()) && booking_game != 1;
    }

    /**
     * Groups an orientation string with a list of image pairs, each holding a full-size pic_url
     * and a thumbnail thumb_pic_url.
     */
    public static class PictureWallBean implements Serializable {

        private String orientation;
        /**
         * Null when the picture wall object has no list key.
         */
        private List<ListBean> list;

        public String getOrientation() {
            return orientation;
        }

        public void setOrientation(String orientation) {
            this.orientation = orientation;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {

            @SerializedName("pic_url")
            private String picUrl;
            @SerializedName("thumb_pic_url")
            private String thumbPicUrl;

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public String getThumbPicUrl() {
                return thumbPicUrl;
            }

            public void setThumbPicUrl(String thumbPicUrl) {
                this.thumbPicUrl = thumbPicUrl;
            }
        }
    }


    public PictureWallBean getPictureWall() {
        return pictureWall;
    }

    public void setPictureWall(PictureWallBean pictureWall) {
        this.pictureWall = pictureWall;
    }

    public ArrayList<GameDetailNoticeBean> getGameDetailNoticeBeans() {
        return mGameDetailNoticeBeans;
    }

    public void setGameDetailNoticeBeans(ArrayList<GameDetailNoticeBean> gameDetailNoticeBeans) {
        mGameDetailNoticeBeans = gameDetailNoticeBeans;
    }
}
