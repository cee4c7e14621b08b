/*
 * Holds a user's account and profile fields as read from JSON, with Gson annotations mapping some
 * snake_case keys onto camelCase fields. Three static nested beans and one inner bean hold grouped
 * sub-records. Every class here is Serializable with a fixed serialVersionUID, so instances can
 * also go through Java serialization. Apart from toString, every method only stores or returns a
 * single field; none validates, converts or derives a value.
 */
package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserBean implements Serializable {
    /**
     * Java serialization compares this value, so changing it makes previously serialized UserBean
     * data fail to load with InvalidClassException. Adding fields keeps old data readable, but the
     * new fields come back at type defaults, because deserialization skips field initializers; for
     * example, a missing token is read as null, not "".
     */
    private static final long serialVersionUID = 4818498515423564285L;

    /**
     * uid and the other account ids are Strings, except h5_uid, which is an int and reads 0 when
     * absent.
     */
    private String uid;
    private String username;
    private String mobile;
    private String birthday;
    private String nickname;
    /**
     * Gson fills countryCode from the key country_code, while Java serialization uses the field
     * name; renaming the field breaks old serialized data, but Gson parsing keeps working as long
     * as the annotation stays.
     */
    @SerializedName("country_code")
    private String countryCode;
    /**
     * The www_ and shanwan_ keys map to camelCase fields in the same way, while bbs_uid,
     * bbs_username and h5_username keep the JSON spelling as field names, so Gson matches them
     * directly.
     */
    @SerializedName("www_uid")
    private String wwwUid;
    @SerializedName("www_username")
    private String wwwUsername;
    @SerializedName("shanwan_uid")
    private String shanwanUid;


    @SerializedName("shanwan_username")
    private String shanwanUsername;
    private String bbs_uid;
    private String bbs_username;
    private String age;
    private String gender;
    private String resideprovince;
    private String residecity;
    private String residedist;
    private String lookingfor;
    private int h5_uid;
    private String h5_username;
    @SerializedName("sw_token")
    private String token = "";
    /**
     * userBBSBean has no annotation, so Gson expects the key userBBSBean in exactly that camelCase
     * spelling; if the key is absent, the field stays null.
     */
    private UserBBSBeanBean userBBSBean;
    private int messageBoardCount;     //未读  消息板块的消息条数
    /**
     * user_acl and user_limit stay null when their keys are missing, so a chained read such as
     * getUser_limit().getIs_auth() needs a null check.
     */
    private UserAclBean user_acl;
    private UserLimitBean user_limit;
    private String feats_msg;
    private int level;
    /**
     * level and balance are ints that read 0 both when absent and when explicitly 0.
     */
    private int balance;
    /**
     * Separate from user_limit's own is_auth; setting one does not change the other.
     */
    private int is_auth;     // 是否有过实名认证记录
    /**
     * The four oss flags read false when absent; their getters use the is prefix, while Gson
     * matches the snake_case field names.
     */
    private boolean bbs_oss_enable;
    private boolean game_comment_oss_enabled;  //游戏评论 开关
    private boolean topic_comment_oss_enabled;  //话题评论 开关
    private boolean app_comment_oss_enabled;  //应用评论 开关
    /**
     * passwd starts as "" like token, with the same limit: setPasswd(null) or Java deserialization
     * of older data can still leave it null.
     */
    private String passwd = "";
    /**
     * omobile has a getter but no setter, so it gets a value only through deserialization.
     */
    private String omobile;
    private UserAuthInfo auth;  // 实名认证记录

    /**
     * isCancle is a String, so a check against it is a text comparison; Gson also accepts a JSON
     * number here and stores 1 as "1".
     */
    @SerializedName("is_cancle")
    private String isCancle;  // 是否已注销

    private String deviceID;

    /**
     * jumptologin has only a getter, so it is set only by deserialization, and it reads 0 when
     * absent.
     */
    private int jumptologin;

    /**
     * invite_code, is_new_user and member_end_time are read through camelCase getters, but Gson
     * matches the field names; renaming a getter is harmless, while renaming a field changes which
     * JSON key fills it.
     */
    private String invite_code;

    private String avatar;

    private String is_new_user;

    private String member_end_time;

    //会员是否到期，1-开通会员，0-会员已到期
    private String member_status;

    public String getAge() {
        return age;
    }

    public UserAuthInfo getAuth() {
        return auth;
    }

    public String getAvatar() {
        return avatar;

    }

    public int getBalance() {
        return balance;
    }

    public String getBbs_uid() {
        return bbs_uid;
    }

    public String getBbs_username() {
        return bbs_username;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getFeats_msg() {
        return feats_msg;
    }

    public String getGender() {
        return gender;
    }

    public int getH5_uid() {
        return h5_uid;
    }

    public String getH5_username() {
        return h5_username;
    }

    public String getInviteCode() {
        return invite_code;
    }

    public String getIsCancle() {
        return isCancle;
    }

    public String getIsNewUser() {
        return is_new_user;
    }

    public int getIs_auth() {
        return is_auth;
    }

    public int getJumptologin() {
        return jumptologin;
    }

    public int getLevel() {
        return level;
    }

    public String getLookingfor() {
        return lookingfor;
    }

    public String getMemberEndTime() {
        return member_end_time;
    }

    public int getMessageBoardCount() {
        return messageBoardCount;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOmobile() {
        return omobile;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getResidecity() {
        return residecity;
    }

    public String getResidedist() {
        return residedist;
    }

    public String getResideprovince() {
        return resideprovince;
    }

    public String getShanwanUid() {
        return shanwanUid;
    }

    public String getShanwanUsername() {
        return shanwanUsername;
    }

    /**
     * 会员是否到期，1-开通会员，0-会员已到期
     */
    public String getTime() {
        // The getTime/setTime pair doesn't share the field's name, so a search for member_status
        // alone misses their callers.
        return member_status;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public UserBBSBeanBean getUserBBSBean() {
        return userBBSBean;
    }

    public UserAclBean getUser_acl() {
        return user_acl;
    }

    public UserLimitBean getUser_limit() {
        return user_limit;
    }

    public String getUsername() {
        return username;
    }

    public String getWwwUid() {
        return wwwUid;
    }

    public String getWwwUsername() {
        return wwwUsername;
    }

    public boolean isApp_comment_oss_enabled() {
        return app_comment_oss_enabled;
    }

    public boolean isBbs_oss_enable() {
        return bbs_oss_enable;
    }

    public boolean isGame_comment_oss_enabled() {
        return game_comment_oss_enabled;
    }

    public boolean isTopic_comment_oss_enabled() {
        return topic_comment_oss_enabled;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setApp_comment_oss_enabled(boolean app_comment_oss_enabled) {
        this.app_comment_oss_enabled = app_comment_oss_enabled;
    }

    public void setAuth(UserAuthInfo auth) {
        this.auth = auth;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setBbs_oss_enable(boolean bbs_oss_enable) {
        this.bbs_oss_enable = bbs_oss_enable;
    }

    public void setBbs_uid(String bbs_uid) {
        this.bbs_uid = bbs_uid;
    }

    public void setBbs_username(String bbs_username) {
        this.bbs_username = bbs_username;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setFeats_msg(String feats_msg) {
        this.feats_msg = feats_msg;
    }

    public void setGame_comment_oss_enabled(boolean game_comment_oss_enabled) {
        this.game_comment_oss_enabled = game_comment_oss_enabled;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setH5_uid(int h5_uid) {
        this.h5_uid = h5_uid;
    }

    public void setH5_username(String h5_username) {
        this.h5_username = h5_username;
    }

    public void setIsCancle(String isCancle) {
        this.isCancle = isCancle;
    }

    public void setIs_auth(int is_auth) {
        this.is_auth = is_auth;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLookingfor(String lookingfor) {
        this.lookingfor = lookingfor;
    }

    public void setMessageBoardCount(int messageBoardCount) {
        this.messageBoardCount = messageBoardCount;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setResidecity(String residecity) {
        this.residecity = residecity;
    }

    public void setResidedist(String residedist) {
        this.residedist = residedist;
    }

    public void setResideprovince(String resideprovince) {
        this.resideprovince = resideprovince;
    }

    public void setShanwanUid(String shanwanUid) {
        this.shanwanUid = shanwanUid;
    }

    public void setShanwanUsername(String shanwanUsername) {
        this.shanwanUsername = shanwanUsername;
    }

    public void setTime(String member_status) {
        this.member_status = member_status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTopic_comment_oss_enabled(boolean topic_comment_oss_enabled) {
        this.topic_comment_oss_enabled = topic_comment_oss_enabled;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserBBSBean(UserBBSBeanBean userBBSBean) {
        this.userBBSBean = userBBSBean;
    }

    public void setUser_acl(UserAclBean user_acl) {
        this.user_acl = user_acl;
    }

    public void setUser_limit(UserLimitBean user_limit) {
        this.user_limit = user_limit;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWwwUid(String wwwUid) {
        this.wwwUid = wwwUid;
    }

    public void setWwwUsername(String wwwUsername) {
        this.wwwUsername = wwwUsername;
    }

    /**
     * Not every field is printed. is_auth, auth, isCancle, deviceID, invite_code, avatar,
     * is_new_user, member_end_time and member_status are left out. wwwUid and bbs_uid print
     * without quotes even though they are strings. The three nested beans don't override toString,
     * so they print as class name and hash. token and passwd print as *** so that no log holds them.
     */
    @Override
    public String toString() {
        // String concatenation turns each null field into the text null, so partly filled beans
        // print without throwing.
        return "UserBean{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", mobile='" + mobile + '\'' +
                ", birthday='" + birthday + '\'' +
                ", nickname='" + nickname + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", wwwUid=" + wwwUid +
                ", wwwUsername='" + wwwUsername + '\'' +
                ", shanwanUid='" + shanwanUid + '\'' +
                ", shanwanUsername='" + shanwanUsername + '\'' +
                ", bbs_uid=" + bbs_uid +
                ", bbs_username='" + bbs_username + '\'' +
                ", age='" + age + '\'' +
                ", gender='" + gender + '\'' +
                ", resideprovince='" + resideprovince + '\'' +
                ", residecity='" + residecity + '\'' +
                ", residedist='" + residedist + '\'' +
                ", lookingfor='" + lookingfor + '\'' +
                ", h5_uid=" + h5_uid +
                ", h5_username='" + h5_username + '\'' +
                ", token='***'" +
                ", userBBSBean=" + userBBSBean +
                ", messageBoardCount=" + messageBoardCount +
                ", user_acl=" + user_acl +
                ", user_limit=" + user_limit +
                ", feats_msg='" + feats_msg + '\'' +
                ", level=" + level +
                ", balance=" + balance +
                ", bbs_oss_enable=" + bbs_oss_enable +
                ", game_comment_oss_enabled=" + game_comment_oss_enabled +
                ", topic_comment_oss_enabled=" + topic_comment_oss_enabled +
                ", app_comment_oss_enabled=" + app_comment_oss_enabled +
                ", passwd='***'" +
                ", omobile='" + omobile + '\'' +
                ", jumptologin=" + jumptologin +
                '}';
    }

    /**
     * Counters come in mixed types: followerCount, threadCount, noticCount, followingCount and
     * favCount are Strings, while forumCount, postCount and threadPostCount are ints. Comparing
     * two String counts is textual, so "9" ranks above "10".
     */
    public static class UserBBSBeanBean implements Serializable {
        /**
         * Each nested class has its own serialVersionUID; changing one breaks old serialized data
         * for that class, and because UserBean holds these beans, a stored UserBean that contains
         * one then fails to load too.
         */
        private static final long serialVersionUID = -4141872036970697383L;

        private int adid;
        private String followerCount;
        private int forumCount;
        private String threadCount;
        private String noticCount;  //未读 通知消息条数
        private int postCount;
        private int threadPostCount;
        private String followingCount;
        private String favCount;
        /**
         * userlevel, userlevelcolor and userleveltitle are kept as Strings; nothing here parses
         * them into a number or a color.
         */
        private String userlevel;
        private String userlevelcolor;
        private String userleveltitle;

        public int getAdid() {
            return adid;
        }

        public String getFavCount() {
            return favCount;
        }

        public String getFollowerCount() {
            return followerCount;
        }

        public String getFollowingCount() {
            return followingCount;
        }

        public int getForumCount() {
            return forumCount;
        }

        public String getNoticCount() {
            return noticCount;
        }

        public int getPostCount() {
            return postCount;
        }

        public String getThreadCount() {
            return threadCount;
        }

        public int getThreadPostCount() {
            return threadPostCount;
        }

        public String getUserlevel() {
            return userlevel;
        }

        public String getUserlevelcolor() {
            return userlevelcolor;
        }

        public String getUserleveltitle() {
            return userleveltitle;
        }

        public void setAdid(int adid) {
            this.adid = adid;
        }

        public void setFavCount(String favCount) {
            this.favCount = favCount;
        }

        public void setFollowerCount(String followerCount) {
            this.followerCount = followerCount;
        }

        public void setFollowingCount(String followingCount) {
            this.followingCount = followingCount;
        }

        public void setForumCount(int forumCount) {
            this.forumCount = forumCount;
        }

        public void setNoticCount(String noticCount) {
            this.noticCount = noticCount;
        }

        public void setPostCount(int postCount) {
            this.postCount = postCount;
        }

        public void setThreadCount(String threadCount) {
            this.threadCount = threadCount;
        }

        public void setThreadPostCount(int threadPostCount) {
            this.threadPostCount = threadPostCount;
        }

        public void setUserlevel(String userlevel) {
            this.userlevel = userlevel;
        }

        public void setUserlevelcolor(String userlevelcolor) {
            this.userlevelcolor = userlevelcolor;
        }

        public void setUserleveltitle(String userleveltitle) {
            this.userleveltitle = userleveltitle;
        }
    }

    /**
     * All seven settings are Strings with no accepted values defined here; unset ones read null,
     * so calling equals on a getter's result throws NullPointerException when the key was absent.
     */
    public static class UserAclBean implements Serializable {
        private static final long serialVersionUID = -3380834347359383937L;

        private String public_game;
        private String public_bbs;
        private String public_post;
        private String user_im_set;
        private String public_collection;
        private String public_regtime;
        private String public_phonemodel;

        public String getPublic_bbs() {
            return public_bbs;
        }

        public String getPublic_collection() {
            return public_collection;
        }

        public String getPublic_game() {
            return public_game;
        }

        public String getPublic_phonemodel() {
            return public_phonemodel;
        }

        public String getPublic_post() {
            return public_post;
        }

        public String getPublic_regtime() {
            return public_regtime;
        }

        public String getUser_im_set() {
            return user_im_set;
        }

        public void setPublic_bbs(String public_bbs) {
            this.public_bbs = public_bbs;
        }

        public void setPublic_collection(String public_collection) {
            this.public_collection = public_collection;
        }

        public void setPublic_game(String public_game) {
            this.public_game = public_game;
        }

        public void setPublic_phonemodel(String public_phonemodel) {
            this.public_phonemodel = public_phonemodel;
        }

        public void setPublic_post(String public_post) {
            this.public_post = public_post;
        }

        public void setPublic_regtime(String public_regtime) {
            this.public_regtime = public_regtime;
        }

        public void setUser_im_set(String user_im_set) {
            this.user_im_set = user_im_set;
        }
    }

    /**
     * Both flags are ints that read 0 when absent, which lands on the "not" state their notes
     * describe.
     */
    public static class UserLimitBean implements Serializable {
        private static final long serialVersionUID = -5417208011066123342L;

        private int is_mobile;  //1已绑定手机号    0 未绑定
        private int is_auth;     // 1实名认证    0 未认证

        public int getIs_auth() {
            return is_auth;
        }

        public int getIs_mobile() {
            return is_mobile;
        }

        public void setIs_auth(int is_auth) {
            this.is_auth = is_auth;
        }

        public void setIs_mobile(int is_mobile) {
            this.is_mobile = is_mobile;
        }
    }

    /**
     * Unlike the other nested beans, this class is not static, so each instance keeps a hidden
     * reference to an enclosing UserBean. Code outside must create it as userBean.new
     * UserAuthInfo(), and Java serialization writes that enclosing UserBean along with it.
     */
    public class UserAuthInfo implements Serializable {
        private static final long serialVersionUID = 5457684229302197653L;

        /**
         * uid here is an int, while UserBean.uid is a String, so comparing the two needs a
         * conversion such as String.valueOf.
         */
        private int uid;
        private String mobile;
        private String name;

        /**
         * setUid sits among the field declarations; declaration order doesn't matter here, because
         * both Gson and Java serialization match fields by name.
         */
        public void setUid(int uid) {
            this.uid = uid;
        }

        /**
         * sex reads 0 when absent, the same value as the explicit 0 in its note.
         */
        private int sex;    //0为女  1为男
        private String address;
        private String birthday;
        /**
         * idcard, address and birthday are stored as given, with no format check or parsing.
         */
        private String idcard;

        public int getUid() {
            return uid;
        }

        public String getAddress() {
            return address;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public int getSex() {
            return sex;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }
    }

}
