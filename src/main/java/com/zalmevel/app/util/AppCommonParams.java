/*
 * Holds app-wide mutable static state: the current server host and the relative endpoint paths in
 * NewAPIConst, and the server-sent switches in Config. Paths are stored relative and only become
 * full addresses in the helper methods. Those hand them to Utils.formatUrl, except
 * formatPassportHost, which prefixes HOST itself. Every field is public, static and non-final, so
 * any code can overwrite a path, the host or a switch, and every later read and every address
 * built here afterwards sees the new value.
 */
package com.zalmevel.app.util;

import android.text.TextUtils;

/**
 * App-wide parameters: the backend endpoints (NewAPIConst) and the switches the server sends after
 * login (Config).
 */
public class AppCommonParams {

    /**
     * Backend endpoints. HOST is a setting: it starts from the system property "zalmevel.host" (or
     * the environment variable ZALMEVEL_HOST) and is changed at run time by the server screen and
     * by team switching. Paths containing "/api" or "/papi" are resolved against HOST by
     * Utils.formatUrl; other relative paths go to the web host derived from HOST.
     */
    public static class NewAPIConst {
        /**
         * Used only when both the system property and the environment variable are missing or
         * empty.
         */
        private static final String DEFAULT_HOST = "http://localhost:8080";

        /**
         * Evaluated once, when NewAPIConst is first loaded, so setting the property or variable
         * later changes nothing. After that, setHost keeps HOST_BEFORE in step, while assigning
         * HOST directly leaves HOST_BEFORE untouched.
         */
        public static String HOST = defaultHost();
        /** HOST as it was before the server screen last changed it. */
        public static String HOST_BEFORE = HOST;

        private static String defaultHost() {
            // The property takes priority over the environment variable. TextUtils.isEmpty treats
            // null and an empty value alike, so either one falls through to the next source.
            String host = System.getProperty("zalmevel.host");
            if (TextUtils.isEmpty(host)) host = System.getenv("ZALMEVEL_HOST");
            return TextUtils.isEmpty(host) ? DEFAULT_HOST : host;
        }

        public static String getHost() {
            return HOST;
        }

        /**
         * Remembers only one step back: after setHost(a) and then setHost(b), HOST_BEFORE is a and
         * the host before a is gone. The value is stored as given, with no check, and
         * formatPassportHost appends paths that begin with a slash straight onto it.
         */
        public static void setHost(String host) {
            HOST_BEFORE = HOST;
            HOST = host;
        }

        // files
        public static String downloadAPI = "/api/file/preview/";
        /**
         * downloadAPI ends in a slash so that getPhotoUrl can append a file id; these paths,
         * unlike it, are complete as they stand.
         */
        public static String getValidUploadAPI = "/api/file/upload";
        public static String chunkUpCheck = "/api/file/chunkUpCheck";
        public static String onlineFilePreviewApi = "/api/file/onlinePreview";
        public static String shareDocAPI = "/api/file/share";

        // login, passport, team
        public static String switchTeamApi = "/api/passport/login/appChangeTenant";
        /**
         * The /papi routes here and among the offline paths have /api twins with the same tail.
         * Both prefixes count as api paths and resolve against HOST, and choosing which twin to
         * use is left to the caller.
         */
        public static String passportSwitchTeamApi = "/papi/passport/login/appChangeTenant";
        public static String passportNormalCheckApi = "/papi/passport/login/normalCheck";
        public static String siblingsTenantApi = "/api/passport/tenant/siblings";
        public static String logoutApi = "/api/passport/login/logout";
        public static String checkAuthTokenEnableApi = "/api/passport/login/checkAuthTokenEnable";
        public static String re_login_log = "/api/passport/login/reLoginLog";
        public static String bindDeviceApi = "/api/passport/device/bind";
        public static String unbindDeviceApi = "/api/passport/device/unbind";
        public static String getBindDeviceInfoApi = "/api/passport/device/info";
        public static String userRegionManageApi = "/api/passport/user/regionManage";
        public static String getFaceStatusApi = "/api/passport/face/status";
        public static String getWXAppIdApi = "/api/passport/wx/appId";
        public static String getBaseServerUrlInfo = "/api/app/baseServerUrlInfo";
        public static String getAccountAPI = "/api/passport/account/list";
        public static String switchAccountAPI = "/api/passport/account/switch";
        public static String refreshUserInfoAPI = "/api/passport/user/refresh";

        // app configuration
        public static String baseConfigAPI = "/api/app/baseConfig";
        public static String basePackageAPI = "/api/app/basePackage";
        public static String getInitInfoApi = "/api/app/initInfo";
        public static String welcomeInfoAPI = "/api/app/welcomeInfo";
        public static String updateApi = "/api/app/version/update";
        public static String beforLoginUpdateUrl = "/api/app/version/beforeLogin";
        public static String afterLoginUpdateUrl = "/api/app/version/afterLogin";
        public static String getSignConfigAPI = "/api/app/signConfig";
        public static String getMapSettingApi = "/api/app/mapSetting";
        public static String searchConfigApi = "/api/app/searchConfig";
        public static String getModuleLabelsApi = "/api/app/moduleLabels";
        public static String reportAppLog = "/api/app/log/report";
        public static String sensitive_save_log = "/api/app/sensitive/saveLog";
        public static String scanResultActionApi = "/api/app/scan/resultAction";
        public static String getWorkStateConfig = "/api/app/workStateConfig";
        public static String executeRpc = "/api/app/executeRpc";

        // language
        public static String languageBaseApi = "/api/i18n/languages";
        public static String updateUserLangApi = "/api/i18n/user/updateLang";
        public static String getImI18n = "/api/i18n/im";
        public static String source2targetLang = "/api/i18n/translate";

        // theme, menus
        public static String themeConfigApi = "/api/theme/config";
        public static String themeListApi = "/api/theme/list";
        public static String setThemeApi = "/api/theme/set";
        public static String navMenuListApi = "/api/menu/nav/list";
        public static String setNavMenuApi = "/api/menu/nav/set";
        public static String resetNavMenuListApi = "/api/menu/nav/reset";
        public static String getQuickCreateApi = "/api/menu/quickCreate";
        public static String getOpMenuListAPI = "/api/menu/opMenu/list";
        public static String getShareMenuListAPI = "/api/menu/shareMenu/list";

        // users
        public static String getEmployeeByIdApi = "/api/hrm/employee/getByIds";
        public static String getEmployeeByKeyApi = "/api/hrm/employee/getByKey";
        public static String getEmployeeWorkState = "/api/hrm/employee/workState";
        public static String getSystemMsgInfoApi = "/api/im/system/info";
        public static String getBirthdayInfoApiNew = "/api/hrm/birthday/info";

        // messages, IM
        public static String getTokenAPI = "/api/im/token";
        public static String getMsgInfoAPI = "/api/im/msg/info";
        public static String getTopMenuListAPI = "/api/im/top/list";
        public static String setTopMenuAPI = "/api/im/top/set";
        public static String shareCommonAPI = "/api/im/share/common";
        public static String msgWatchUrl = "/api/im/msg/watch";
        public static String addMsgWatch = "/api/im/msg/watch/add";
        public static String addMsgToDo = "/api/im/msg/todo/add";
        public static String getChatRemind = "/api/im/chat/remind";
        public static String getSessionGroup = "/api/im/session/group/get";
        public static String setSessionGroup = "/api/im/session/group/set";
        public static String resetSessionGroup = "/api/im/session/group/reset";
        public static String getMsgExpressionUrl = "/api/im/expression/list";
        public static String addMsgExpressionUrl = "/api/im/expression/add";
        public static String deleteMsgExpressionUrl = "/api/im/expression/delete";
        public static String setOrderMsgExpressionUrl = "/api/im/expression/order";
        public static String setGroupFavContentUrl = "/api/im/group/favContent";
        public static String getGroupsByTagUrl = "/api/im/group/tag/groups";
        public static String getGroupsByOneTagId = "/api/im/group/tag/groupsByTag";
        public static String checkEntityGroup = "/api/im/group/entity/check";
        public static String createEntityGroup = "/api/im/group/entity/create";
        public static String joinEntityGroup = "/api/im/group/entity/join";
        public static String getDefaultBackground = "/api/im/background/default";
        public static String getSetBackground = "/api/im/background/get";
        public static String saveBackground = "/api/im/background/save";
        public static String quickReplySettingget = "/api/im/quickReply/setting/get";
        public static String quickReplySettingsave = "/api/im/quickReply/setting/save";
        public static String handleLaterListURL = "/api/im/handleLater/list";
        public static String handleLateradd = "/api/im/handleLater/add";
        public static String handleLatergetCount = "/api/im/handleLater/count";
        /**
         * This path sits among the messaging endpoints but starts with /mobile, not /api, so it
         * resolves to the web host like the page addresses further down.
         */
        public static String handleLaterSettingURL = "/mobile/im/handleLater/setting";
        public static String serverSearchAPI = "/api/im/search";
        public static String complaintChat = "/api/im/complaint/chat";
        public static String complaintNormal = "/api/im/complaint/normal";
        public static String addMeetingVideoApi = "/api/im/meetingVideo/add";

        // ding (strong reminder)
        public static String getDingListAPI = "/api/ding/list";
        public static String getDingDetailAPI = "/api/ding/detail";
        public static String loadDingDetailAPI = "/api/ding/load";
        public static String createDingAPI = "/api/ding/create";
        public static String deleteDingAPI = "/api/ding/delete";
        public static String updateDingComfirmAPI = "/api/ding/confirm";
        public static String getDingCountAPI = "/api/ding/count";

        // business
        public static String getTaskListApi = "/api/task/list";
        public static String getWXInvoiceApi = "/api/invoice/wx";
        public static String toCoordinate = "/api/map/toCoordinate";
        public static String API_URL_SCAN_CREATE_CONTACT = "/api/crm/contact/scanCreate";
        public static String API_URL_SEARCH_EXPRESS_INFO = "/api/express/info";
        public static String API_URL_SEARCH_GOODS_BY_BARCODE = "/api/goods/byBarcode";
        public static String API_URL_SEARCH_IS_EXPRESS_NUMBER = "/api/express/isNumber";

        // offline web packages
        public static String getOfflineZipAPI = "/api/offline/zip";
        public static String getOfflineHtmlAPI = "/api/offline/html";
        public static String getOfflineGatherHtmlZipAPI = "/api/offline/gatherHtmlZip";
        public static String getOfflinePreloadAPI = "/papi/offline/preload";
        /**
         * getOfflinePreloadAPI and getOfflineRouteConfAPI use /papi, while their ...Logined
         * partners use /api; nothing in this class picks between them.
         */
        public static String getOfflinePreloadAPILogined = "/api/offline/preload";
        public static String getOfflineRouteConfAPI = "/papi/offline/routeConf";
        public static String getOfflineRouteConfAPILogined = "/api/offline/routeConf";

        // web pages (relative to the web host)
        public static String COMMON_WORDS_URL = "/mobile/im/commonWords";
        /**
         * Every page address begins with /mobile and so resolves to the web host derived from
         * HOST. getGroupNoticeUrl and addGroupNoticeUrl are the only helpers here that add query
         * strings to one of them.
         */
        public static String STRONG_REMIND_URL = "/mobile/ding/strongRemind";
        public static String WATERMARK_URL = "/mobile/watermark";
        public static String GLOBAL_MAP_URL = "/mobile/map/global";
        public static String createrAnnoucementUrl = "/mobile/announcement/create";
        public static String annoucementListUrl = "/mobile/announcement/list";
        public static String solitaireCreateUrl = "/mobile/solitaire/create";
        public static String solitaireEditUrl = "/mobile/solitaire/edit";
        public static String openSelectGroupTagUrl = "/mobile/im/groupTag/select";
        public static String dynamicRuleUrl = "/mobile/dynamic/rule";
        public static String complaintUrl = "/mobile/complaint";
        public static String securitySettingUrl = "/mobile/security/setting";
        public static String userAuthUrl = "/mobile/user/auth";
        public static String serverUrl = "/mobile/agreement/service";
        public static String protocolUrl = "/mobile/agreement/privacy";
        public static String groupNoticeUrl = "/mobile/im/groupNotice";
        public static String request_Address_EM7 = "/mobile/download/em7";
        public static String request_Address_EM6 = "/mobile/download/em6";
        public static String request_Address_EC9 = "/mobile/download/ec9";
        public static String request_Address_EC8 = "/mobile/download/ec8";

        /**
         * Full address of a stored file (avatar, image, icon). Absolute URLs, data URIs and local
         * paths are returned unchanged; a file id goes through the download endpoint.
         */
        public static String getPhotoUrl(String fileId) {
            // TextUtils.isEmpty covers a null id as well as an empty one, and both return an empty
            // string before any URL helper runs.
            if (TextUtils.isEmpty(fileId)) return "";
            // The trimmed, lower-cased copy is used only for the scheme tests, so both HTTP: and
            // https: match "http". The /storage and /data tests run on the untouched id and are
            // case-sensitive, and any match is returned untrimmed.
            String lower = fileId.trim().toLowerCase();
            if (lower.startsWith("http") || lower.startsWith("data:") || lower.startsWith("file:")
                    || lower.startsWith("content:") || fileId.startsWith("/storage") || fileId.startsWith("/data")) {
                return fileId;
            }
            // Any other rooted path, such as /api/x or /mobile/y, goes through getLinkUrl and so
            // to HOST or to the web host, depending on its prefix.
            if (fileId.startsWith("/")) return getLinkUrl(fileId);
            // A bare id is appended to the resolved preview endpoint, and the endpoint's trailing
            // slash separates the two: id abc gives formatUrl("/api/file/preview/") followed by
            // abc. downloadAPI and HOST are read on each call, so changing either changes every
            // later photo address.
            return com.zalmevel.app.util.utils.Utils.formatUrl(downloadAPI) + fileId;
        }

        /** A relative link made absolute against HOST (api paths) or the web host. */
        public static String getLinkUrl(String url) {
            // No checks are made here; the argument is passed on unchanged.
            return com.zalmevel.app.util.utils.Utils.formatUrl(url);
        }

        /** An api path on the passport host: HOST itself when it already is that host. */
        public static String formatPassportHost(String api) {
            // Null, empty and non-relative addresses come back as given. A relative api is joined
            // straight onto the current HOST without formatUrl, so
            // /papi/passport/login/normalCheck becomes HOST followed by that path, whatever its
            // prefix.
            if (TextUtils.isEmpty(api) || !com.zalmevel.app.util.utils.Utils.isRelativeAddress(api)) return api;
            return HOST + api;
        }

        public static String getGroupNoticeUrl(long groupId, boolean isManager) {
            // groupId 42 with isManager true builds /mobile/im/groupNotice?id=42&isManager=1,
            // which getLinkUrl then makes absolute; false gives isManager=0.
            return getLinkUrl(groupNoticeUrl + "?id=" + groupId + "&isManager=" + (isManager ? 1 : 0));
        }

        public static String addGroupNoticeUrl(String groupId) {
            // groupId is inserted as given, so id 7 builds /mobile/im/groupNotice/add?id=7 before
            // getLinkUrl resolves it.
            return getLinkUrl(groupNoticeUrl + "/add?id=" + groupId);
        }
    }

    /** Switches sent by the server after login ("1" means on unless noted). */
    public static class Config {
        /**
         * These are startup defaults, kept until the server's values are written over them. Most
         * switches are strings holding "0" or "1". is_fileassist, maxCount and
         * isOpenSnapShotUpload are ints, and img_to_txt and publicCloud are booleans, so each
         * field has to be read and written with its own type. and_custom_check_url and userAgent
         * hold text, not flags.
         */
        public static String and_screenshot = "0";
        public static String isMeetingVideo = "0";
        public static int is_fileassist = 0;
        public static String and_virtual = "0";
        /**
         * and_file_share and and_webview_more are the only string switches that start at "1".
         */
        public static String and_file_share = "1";
        public static String and_ssl = "0";
        public static String and_custom_check_url = "";
        public static String userAgent = "";
        public static String record_may_virtual_android = "0";
        public static String no_application_badge = "0";
        public static String and_proxy = "0";
        public static String and_root = "0";
        /**
         * This is a count that starts at 0, not a flag.
         */
        public static int maxCount = 0;
        public static String allowSecondCheck = "0";
        public static String and_copy_security = "0";
        public static String and_network = "0";
        public static String and_safe = "0";
        public static String and_webview_more = "1";
        public static String and_force_relogin = "0";
        /**
         * img_to_txt and publicCloud are real booleans that start false, so they cannot be checked
         * with the "1" comparison the string switches use.
         */
        public static boolean img_to_txt = false;
        public static String and_ofd = "0";
        public static int isOpenSnapShotUpload = 0;
        public static boolean publicCloud = false;
    }
}
