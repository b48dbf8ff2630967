/*
 * Gathers app-wide fixed values as static fields of a class with no methods. They cover int status
 * codes, string codes for post types, setting keys, paging values, event tags, fully qualified
 * fragment class names and the names of JSON config files. Other classes read these fields
 * statically rather than repeating the literals.
 */
package com.drabero.app.common;

/**
 * 常量
 */
public class Constants {

    public static final int NO_DATA = 10006;

    /**
     * The four token codes are close in value but not in name order, so compare against these
     * names rather than against bare numbers.
     */
    public static final int EXPIRED_TOKEN = 10111; // token过期
    public static final int WRONG_TOKEN_INFO = 10110; // 错误token信息
    public static final int NO_TOKEN = 10112; // 无token
    public static final int WRONG_TOKEN = 10109; // 错误token

    /**
     * These type codes are Strings, so they must be compared with equals. Unlike most fields here
     * they are not final, so any class can reassign them at runtime.
     */
    public static String POST_IAMGES = "2"; // 图片列表帖子类型
    public static String POST_ADVERT = "3"; // 广告帖子类型
    public static String POST_VIDEO = "4"; // 视频帖子类型
    public static String POST_WEB = "9"; // 外站帖子类型

    public static final String IS_YOUKE = "is_youke"; // 游客标记

    public static final String HOME_TAB = "home_tab"; // 首页tab

    public static final String SP_NAME = "drabero_sp";
    public static final String TOKEN = "token";
    public static final String WIFI_DOWNLOADIMG = "wifi_downloadimg"; // 仅wifi缓存图片设置
    public static final String NIGHT_MODE = "night_mode"; // 夜间模式
    public static final String FONT_SIZE = "fontSize"; // 字体大小
    public static final String JPUSH_ID = "jpush_id"; //游客极光推送

    public static final String INVATE_ADDRESS = "http://a.app.qq.com/o/simple.jsp?pkgname=com.drabero.app";

    /**
     * OFFSET is an int starting at zero, while PAGESIZE is a String and must be parsed before it
     * is used in arithmetic.
     */
    public static final int OFFSET = 0; // 请求的偏移
    public static final String PAGESIZE = "10"; // 每页查询10条

    public static final String DB_NAME = "drabero_manager"; //  数据库名

    public static final String OPEN_WEB = "bb:open_web";
    public static final String OPEN_NATIVE = "bb:open_native";
    public static final String APPLINK_DATA = "bb:applink_data";

    public static final int TOAST_TIME = 600; // Toast 显示时间

    /**
     * Rxbus tag start
     */
    public static final String RXBUS_CHANGETAB = "rxbus_changetab";
    /**
     * Tags are plain strings, so a sender and a receiver match only when both use the identical
     * value. Every tag in this group is distinct, and a new tag needs a value that none of the
     * others uses.
     */
    public static final String RXBUS_MINE = "rxbus_mine";
    public static final String RXBUS_DOWNLOAD = "rxbus_download";
    public static final String RXBUS_NIGHT_MODE = "rxbus_night_mode";
    public static final String RXBUS_ORG_LIST = "rxbus_org_list";
    public static final String RXBUS_ORG_TAB = "rxbus_org_tab";
    public static final String RXBUS_ACTIONBAR_RIGHT = "rxbus_actionbar_right";

    /**
     * Rxbus tag end
     */

    /**
     * fragment path start
     */
    public static final String FRAGMENT_PATH_SHIS = "com.drabero.app.search.history.SearchHisFragment";
    /**
     * These are fully qualified class names held as strings. Renaming or moving one of these
     * fragment classes needs the matching string changed here as well, because the compiler does
     * not check the text against real classes.
     */
    public static final String FRAGMENT_PATH_SEARCH = "com.drabero.app.search.SearchFragment";
    public static final String FRAGMENT_PATH_PEOPLE_SEARCH = "com.drabero.app.search.artistsearch.ArtistSearchFragment";
    public static final String FRAGMENT_PATH_COMMENT = "com.drabero.app.details.CommentFragment";
    public static final String FRAGMENT_PATH_ORGANIZATIONLIST = "com.drabero.app.organization.orglist.OrganizationListFragment";

    public static final String FRAGMENT_PATH_PERSONAL = "com.drabero.app.user.personal.PersonalFragment";
    public static final String FRAGMENT_PATH_COLLECT = "com.drabero.app.user.collect.CollectFragment";
    public static final String FRAGMENT_PATH_OFFLINELIST = "com.drabero.app.user.offline.OfflineListFragment";
    public static final String FRAGMENT_PATH_OFFLINEDOWN = "com.drabero.app.user.offline.OfflineDownFragment";
    public static final String FRAGMENT_PATH_SETTING = "com.drabero.app.user.SettingFragment";
    public static final String FRAGMENT_PATH_ORG_WEBVIEW = "com.drabero.app.details.OrgBannerWebFragment";
    public static final String FRAGMENT_PATH_FEEDBACK = "com.drabero.app.user.feedback.FeedbackFragment";
    public static final String FRAGMENT_PATH_QUESTION = "com.drabero.app.user.feedback.QuestionFragment";
    public static final String FRAGMENT_PATH_SEND_FEEDBACK = "com.drabero.app.user.feedback.SendFeedbackFragment";
    public static final String FRAGMENT_PATH_PERSON_SETTING = "com.drabero.app.user.PersonSettingFragment";
    public static final String FRAGMENT_PATH_USER_REG = "com.drabero.app.user.UserRegisterFragment";
    public static final String FRAGMENT_PATH_USER_LOGIN = "com.drabero.app.user.UserLoginFragment";
    public static final String FRAGMENT_PATH_PEOPLE_DETAILS = "com.drabero.app.details.PeopleDetailsFragment";
    public static final String FRAGMENT_PATH_MOREARTICLE = "com.drabero.app.artist.moreartist.MoreArtistFragment";
    public static final String FRAGMENT_PATH_FOLLOW_TOPIC = "com.drabero.app.user.follow.FollowTopicFragment";
    public static final String FRAGMENT_PATH_CHANGE_HOME_TAB = "com.drabero.app.home.ChangeHomeTabFragment";
    public static final String FRAGMENT_PATH_FOCUS = "com.drabero.app.user.focus.FocusFragment";
    public static final String FRAGMENT_PATH_FORGET_PWD = "com.drabero.app.user.ForgetPwdFragment";

    /**
     * fragment path end
     */

    public static final String APIMAP_CONFIG_FILE = "EXT_RELEASE.json"; // apimap配置文件
    /**
     * The config file name above is repeated as a separate literal in
     * ApiMapSharedPrefImpl.defaultConfigFileName and does not refer to this constant, so changing
     * one value leaves the other unchanged.
     */
    public static final String APIMAP_ZIXUN_FILE = "ZIXUN_LANMU.json"; // apimap资讯频道配置文件

}
