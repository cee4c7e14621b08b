/*
 * Holds a second set of game detail values: flags, a comment count, download and checksum fields,
 * an optional ranking and two reward-ad configurations, each in its own nested type. It reads the
 * keys downurl, apk_md5, obb_md5, sign_info and versionCode that GameDetailBean also reads, so one
 * JSON shape fills either class. The outer class and GameRankBean do not implement Serializable,
 * and only RewordAdConfigId does, so an ad config can be serialized without the rest.
 */
package io.melrevan.virtualapp.bean;

import java.io.Serializable;

public class GameDetailDynamicBean {


    private int is_bindmobile;
    /**
     * Gson runs the implicit no-argument constructor, so is_show stays 1 when the response omits
     * it, while the other ints fall to 0.
     */
    private int is_show = 1;
    private int is_shoucang;
    private long versionCode;
    private int comment_count;
    private String downurl;
    private String apk_md5;
    private String obb_md5;
    private String sign_info;
    /**
     * Both ad fields share the RewordAdConfigId type and stay null when their keys are absent, so
     * callers must check before reading them.
     */
    private RewordAdConfigId ad_inspire;//激励广告
    private RewordAdConfigId start_ad_inspire;//开始游戏前的广告
    private int booking_extend_status;//游戏预约的状态

    private GameRankBean game_rank;

    private GameIntroductionBenefitBean welfare;//游戏礼包



    /**
     * Carries a name, a numeric rank and an int type code; the whole object is null when game_rank
     * is missing.
     */
    public static class GameRankBean {

        private String name;
        private int rank;
        private int type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public GameIntroductionBenefitBean getWelfare() {
        return welfare;
    }

    public int getIsShow() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public GameRankBean getGameRank() {
        return game_rank;
    }

    public void setGame_rank(GameRankBean game_rank) {
        this.game_rank = game_rank;
    }

    public String getObb_md5() {
        return obb_md5;
    }

    public String getApk_md5() {
        return apk_md5;
    }

    public String getSign_info() {
        return sign_info;
    }

    public String getDownurl() {
        return downurl;
    }

    public RewordAdConfigId getAdInspire() {
        return ad_inspire;
    }

    public void setAd_inspire(RewordAdConfigId ad_inspire) {
        this.ad_inspire = ad_inspire;
    }

    public int getBookingExtendStatus() {
        return booking_extend_status;
    }

    public void setBooking_extend_status(int booking_extend_status) {
        this.booking_extend_status = booking_extend_status;
    }

    public RewordAdConfigId getStartAdInspire() {
        return start_ad_inspire;
    }

    public void setStart_ad_inspire(RewordAdConfigId start_ad_inspire) {
        this.start_ad_inspire = start_ad_inspire;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getIs_shoucang() {
        return is_shoucang;
    }

    public void setIs_shoucang(int is_shoucang) {
        this.is_shoucang = is_shoucang;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public int getIs_bindmobile() {
        return is_bindmobile;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }
    public static class RewordAdConfigId implements Serializable {

        /**
         * Kept fixed so that serialized ad configs still read back after compatible edits to this
         * class.
         */
        private static final long serialVersionUID = -5600787140564424000L;
        private int ad_type;
        private int display_time;
        private String app_id;
        private String ad_id;

        private String cb_id;
        /**
         * game_show and show are int codes returned unchanged by their getters; nothing here turns
         * them into booleans.
         */
        private int game_show;//是否在游戏门户显示广告
        private int show;//是否可用


        public int getAdType() {
            return ad_type;
        }

        public void setAd_type(int ad_type) {
            this.ad_type = ad_type;
        }

        public int getDisplay_time() {
            return display_time;
        }


        public String getAppId() {
            return app_id;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public String getAdId() {
            return ad_id;
        }

        public void setAd_id(String ad_id) {
            this.ad_id = ad_id;
        }

        public String getCbId() {
            return cb_id;
        }

        public int getGameShow() {
            return game_show;
        }

        public void setGame_show(int game_show) {
            this.game_show = game_show;
        }

        public int getShow() {
            return show;
        }

        public void setShow(int show) {
            this.show = show;
        }
    }

}
