/*
 * Defines String keys, one public static final field each, loosely grouped by the section
 * comments. Each value is a compile-time constant, so Java copies it into every class that reads
 * the field, and a changed value reaches only the classes recompiled after the change. No two
 * fields here share a value. Field names and values often differ in spelling, so trace a key by
 * its value rather than its field name.
 */
package com.zalmevel.app.util.autoservice;

/**
 * Plain holder of static fields with the implicit public constructor; nothing here stops it from
 * being instantiated.
 */
public class JSNameConstants {

    public static final String PUSH_TO_MAIN = "pushToMain";
    public static final String PUSH_TO_LOGIN = "pushToLogin";
    public static final String SKIP_TO_MAIN = "skipToMain";
    /**
     * Field names mix styles, such as OPENUSERCARD with no underscores and OPEN_CONVERSATION with
     * them, while the values stay camelCase.
     */
    public static final String OPENUSERCARD = "openUserCard";
    public static final String GETLASTLOGININFO = "getLastLoginInfo";
    public static final String OPEN_CONVERSATION = "openConversation";
    public static final String INITIATE_PRIVATE_CHAT = "initiatePrivateChat";
    public static final String OPEN_TOPIC_GROUP = "openTopicGroup";
    public static final String GET_MSG_DETAIL = "getMsgDetail";
    public static final String GET_MSG_INFO = "getMsgInfo";
    /**
     * Its value differs from GET_MSG_INFO's by one trailing letter, so the two are easy to swap by
     * mistake.
     */
    public static final String GET_MSG_INFOS = "getMsgInfos";
    public static final String PLAY_AUDIO_RECORD = "playAudioRecord";
    /**
     * The value is chooseMsgs, without the share prefix that the field name carries.
     */
    public static final String SHARE_CHOOSE_MSGS = "chooseMsgs";
    /**
     * The value is openMsgContext and shares no words with the field name.
     */
    public static final String JUMP_TO_MESSAGE = "openMsgContext";


    /**
     * 群公告
     */
    public static final String ADD_GROUP_NOTE_DATA_CALLBACK = "addGroupNoteDataCallback";
    /**
     * The value drops the Callback suffix in the field name, while ADD_GROUP_NOTE_DATA_CALLBACK
     * keeps it in its value.
     */
    public static final String GET_GROUP_NOTE_MEMBERS_CALLBACK = "getGroupNoteMembers";
    /**
     * 群管理
     */
    public static final String CHECK_ENTITY_GROUP = "checkEntityGroup";
    public static final String CREATE_ENTITY_GROUP = "createEntityGroup";
    public static final String JOIN_ENTITY_GROUP = "joinEntityGroup";


    /**
     * 其他
     */
    public static final String IMPORTCONTACTS = "importContacts";
    public static final String GET_TARGET_INFO = "getTargetInfo";

    /**
     * 获取用户信息
     */
    public static final String GET_USER_INFO = "getUserInfo";
    public static final String REFRESH_USER_INFO = "refreshUserInfo";
    public static final String LOGOUT = "logout";
    public static final String LOGIN = "login";
    public static final String SSO_LOGIN = "ssoLogin";
    public static final String CLEAR_ALL_CACHES = "clearAllCaches";
    public static final String CLEAR_FILE_CACHES = "clearFileCaches";

    public static final String COLLECTION_FACE = "collectionFace";
    /**
     * The value is sendUserCard, where the field name uses share and person instead.
     */
    public static final String SHARE_PERSON_CARD = "sendUserCard";
    public static final String OPENCHAT = "openChat";
    public static final String TRANSFORM_TOPIC = "transformTopic";
    public static final String REGISTER_BROADCAST = "registerBroadcast";
    public static final String UN_LISTEN = "unListen";
    public static final String POST_BROADCAST = "postBroadcast";


    /**
     * 语音识别
     */
    public static final String HANDLE_WRITING = "handleWriting";
    public static final String CONTINUESPEECH = "continueSpeech";
    public static final String CHECKJSAPI = "checkJsApi";
    public static final String APPEVENTLISTENER = "appEventListener";

    public static final String CHANGE_MAP_TYPE = "changeMapType";
    public static final String SYNC_MAP_TYPE = "syncMapType";
    public static final String CHANGE_NAV_COLOR = "changeNavColor";
    public static final String GET_MAP_TYPE = "getMapType";
    public static final String GET_NAV_COLOR = "getNavColor";
    public static final String GETSELECTEDINFO = "getSelectedInfo";

    /**
     * 分享
     */
    public static final String SHAREMESSAGE = "shareMessage";
    public static final String SHARE_TO_EXTERNAL = "shareToExternal";
    /**
     * The value spells Wechat with a lower-case c, the same spelling as the method
     * IThirdLoginWeChatService.shareToWechat.
     */
    public static final String SHARE_TO_WECHAT = "shareToWechat";

    /**
     * 弹屏
     */
    public static final String SELECT_INDEX = "selectIndex";
    /**
     * 弹屏选择模式
     */
    public static final String SELECT_USER_OR_GROUP = "selectUserOrGroup";
    public static final String SELECTCALLBACK = "selectCallback";
    public static final String SELECT_SYNC_CHAT_HISTORY = "selectSyncChatHistory";
    /**
     * The value is selectTagsCallBack, with no get prefix and a capital B, unlike selectCallback
     * two lines above.
     */
    public static final String GET_SELECT_TAGS_CALL_BACK = "selectTagsCallBack";

    public static final String CREATE_GROUP = "createGroup";

    public static final String LISTEN_PUSH_NOTIFICATION = "listenPushNotification";
    public static final String NOTIFY_RESULT_TONATIVE = "notifyResultToNative";
    public static final String GETNETWORKINFO = "getNetWorkInfo";
    public static final String GETALLSUPPORTJSAPI = "getAllSupportJsapi";
    public static final String GETADDRESSINFO = "getAddressInfo";
    public static final String REFRESH_TASK = "refreshTask";
    public static final String OPENLINK = "openLink";
    public static final String SENDMESSAGE = "sendMessage";
    /**
     * The value carries a prefix that the field name drops, and SUPPORT_QUICK_LOGIN repeats that
     * same prefix after support.
     */
    public static final String QUICK_LOGIN = "cmccQuickLogin";
    public static final String SUPPORT_QUICK_LOGIN = "supportCmccQuickLogin";
    /**
     * The value is setAuthTag, which shares only the word Auth with the field name.
     */
    public static final String SECRET_AUTH = "setAuthTag";
    /**
     * Upload and download keys come in pairs for file, image and video, each a verb plus a noun,
     * such as uploadImage and downloadImage.
     */
    public static final String UPLOAD_FILE = "uploadFile";
    public static final String DOWNLOAD_FILE = "downloadFile";
    public static final String UPLOAD_IMAGE = "uploadImage";
    public static final String DOWNLOAD_IMAGE = "downloadImage";
    public static final String UPLOAD_VIDEO = "uploadVideo";
    public static final String DOWNLOAD_VIDEO = "downloadVideo";
    public static final String GET_WATERMARK_INFO = "getWatermarkInfo";
    public static final String JOIN_MEETING = "joinMeeting";
    public static final String OPEN_DRAFT = "openDraft";
    public static final String OPENLOCATION = "openLocation";
    public static final String READ_NFC = "readNFC";
    public static final String SCAN_QR_CODE = "scanQRCode";
    public static final String PRINT = "print";
    /**
     * The value adds App to the field name: getThirdAppInstallInfo.
     */
    public static final String GET_THIRD_INSTALL_INFO = "getThirdAppInstallInfo";
    /**
     * The value is only openApp, without the Third in the field name.
     */
    public static final String OPEN_THIRD_APP = "openApp";
    public static final String EDIT_FILE = "editFile";
    public static final String PAY_ORDER = "payOrder";
    public static final String SECURITY_EVALUATION = "securityEvaluation";
    public static final String SECURITY_STATUS = "securityStatus";
    public static final String SECURITY_SUPPORT = "securitySupport";
    public static final String OPEN_ONLINE_SERVICE = "openOnlineService";
    public static final String TO_BE_SEND_MESSAGE = "toBeSendMessage";
    /**
     * mailto and tel are all lower case and equal the URI scheme names, unlike the camelCase keys
     * around them.
     */
    public static final String MAILTO = "mailto";
    public static final String TEL = "tel";
    public static final String CHOOSE_INVOICE = "chooseInvoice";
    public static final String FLOAT_WINDOW = "floatWindow";
    public static final String ADD_DESKTOP = "addDesktop";
    public static final String HIDE_BOTTOM_TOOLBAR = "hideBottomToolBar";
    public static final String SHOW_BOTTOM_TOOLBAR = "showBottomToolBar";
    public static final String CHANGE_TITLE = "changeTitle";
    public static final String SHOW_LOADING = "showLoading";
    public static final String LISTENVISIBLE = "listenVisible";
    public static final String CLOSEWINDOW = "closeWindow";
    public static final String LISTENRETURN = "listenReturn";
    public static final String LISTENSHAKE = "listenShake";

    /**
     * The value is getScreenShot, spelled Shot where the field name uses SHOOT.
     */
    public static final String GET_SCREEN_SHOOT = "getScreenShot";
    /**
     * The value reads userInteractionDisabled and pairs with USER_INTERACTION_ENABLED on the next
     * line.
     */
    public static final String USER_INTERACTION_DISABLEED = "userInteractionDisabled";
    public static final String USER_INTERACTION_ENABLED = "userInteractionEnabled";
    public static final String SHOW_OR_HIDE_CLOSE_BUTTON = "showOrHideCloseButton";
    public static final String SET_MORE_BUTTON = "setMoreButton";

    /**
     * stopVoice and playVoice have the same spelling as the IXunFeiWebService methods of those
     * names.
     */
    public static final String STOP_VOICE = "stopVoice";
    public static final String PLAY_VOICE = "playVoice";
    public static final String REQUEST = "request";
    public static final String RELOAD = "reload";
    /**
     * The value is resetNavigation and pairs with configNavigation on the next line.
     */
    public static final String REST_NAVIGATION = "resetNavigation";
    public static final String CONFIG_NAVIGATION = "configNavigation";
    public static final String GET_LOCAL_IMG_DATA = "getLocalImgData";
    public static final String CLOSE_SECURITY_CHECK = "closeSecurityCheck";
    public static final String SHOW_POPUP = "showPopup";

    /**
     * The five beacon keys drop the IBEACON prefix in their values, for example
     * startBeaconDiscovery, getBeacons and listenBeaconServiceChange.
     */
    public static final String IBEACON_DISCOVERY = "startBeaconDiscovery";
    public static final String IBEACON_STOP_DISCOVERY = "stopBeaconDiscovery";
    public static final String IBEACON_GET = "getBeacons";
    public static final String IBEACON_UPDATE_LISTEN = "listenBeaconUpdate";
    public static final String IBEACON_SERVICE_CHANGE = "listenBeaconServiceChange";
    public static final String OPEN_WX_MINIPROGRAM = "openWXMiniProgram";
    public static final String GET_PARAM_FROM_NATIVE = "getParamFromNative";
    public static final String SHOW_MSG = "showMsg";
    public static final String GET_THIRD_ACCOUNT_INFO = "getThirdAccountInfo";
    public static final String GET_ACCOUNT = "getAccount";
    public static final String SWITCH_ACCOUNT = "switchAccount";
    /**
     * The value is getChoosedFileInfo, a different key from CHOOSE_FILE, whose value is
     * chooseFile.
     */
    public static final String GET_CHOOSE_FILE = "getChoosedFileInfo";
    public static final String CHOOSE_IMAGE = "chooseImage";
    public static final String CHOOSE_VIDEO = "chooseVideo";
    public static final String PREVIEW_IMAGE = "previewImage";
    public static final String EDIT_IMAGE = "editImage";
    public static final String GET_PASTE_BOARD_TEXT = "getPasteBoardText";
    public static final String SET_PASTE_BOARD_TEXT = "setPasteBoardText";
    /**
     * share is also the start of shareMessage, shareToExternal and shareToWechat, so search for it
     * with its quotes to find only this key.
     */
    public static final String SHARE = "share";

    /**
     * The orientation keys come as get, change and listen over the same noun.
     */
    public static final String GET_ORIENTATION = "getOrientation";
    public static final String CHANGE_ORIENTATION = "changeOrientation";
    public static final String LISTEN_ORIENTATION = "listenOrientation";
    /**
     * removeItem, setItem and getItem carry no other word in their values, so only the verb tells
     * them apart.
     */
    public static final String REMOVE_ITEM = "removeItem";
    public static final String SET_ITEM = "setItem";
    public static final String GET_ITEM = "getItem";
    public static final String GET_BADGE = "getBadge";
    public static final String NAVIGATION_LBS = "navigationLBS";
    public static final String TEXT_MESSAGE = "textMessage";

    public static final String GET_CLIENT_INFO = "getClientInfo";
    public static final String GET_TITLE = "getTitle";

    /**
     * This is the only snake_case value in the class, and unlike its neighbours it starts with no
     * verb.
     */
    public static final String EXIT_TYPE = "exit_type";
    public static final String KILL_PROCESS = "killProcess";
    /**
     * The value is getDynamicRule, which shares only get and Rule with the field name.
     */
    public static final String GET_GROUP_RULE = "getDynamicRule";

    public static final String OPEN_SETTING = "openSetting";
    /**
     * sendMsg is a separate key from SENDMESSAGE's sendMessage; the two do not match each other.
     */
    public static final String SENDMSG = "sendMsg";
    public static final String CLEAR_WEB_CACHES = "clearWebCaches";

    public static final String GET_THIRD_AUTH_INFO = "getThirdAuthInfo";
    public static final String GET_LOCATION = "getLocation";
    public static final String GET_LOCATION_LIST = "getLocationList";
    public static final String IGNORE_STRONG_ALERT = "ignoreStrongAlert";
    /**
     * The value is hiddenSystemBar, past-tense in form, and pairs with showSystemBar on the next
     * line.
     */
    public static final String HIDDEN_SYSTEM_BAR = "hiddenSystemBar";
    public static final String SHOW_SYSTEM_BAR = "showSystemBar";
    public static final String GET_FOOT_MARK_COUNT = "getFootMarkCount";
    public static final String OPEN_FOOT_MARK = "openFootMark";
    /**
     * The value is switchServer; the open prefix exists only in the field name.
     */
    public static final String OPEN_SWITCH_SERVER = "switchServer";  // 切换环境
    public static final String OPEN_DING = "openDing";  // 打开DING
    public static final String CREATE_DING = "createDing";  // 创建DING

    public static final String SHOW_NET_ERROR = "showNetError";
    public static final String GET_AUDIORECORD = "getAudioRecord";
    public static final String SHOW_VIDEO = "showVideo";

    public static final String WORK_STATUS_CHANGE = "workStatusChange";
    /**
     * The value is just getSign, without the attend part of the field name.
     */
    public static final String GET_ATTEND_SIGN = "getSign";
    public static final String GET_FILE_FORMAT_CAN_SIGN = "getFileFormatCanSign";
    /**
     * The two schedule sync keys differ only in the order of System and OA around the 2, so check
     * the direction when using either.
     */
    public static final String SYNC_SCHEDULE_FROM_SYSTEM_2_OA = "syncScheduleFromSystem2OA";
    public static final String SYNC_SCHEDULE_FROM_OA_2_SYSTEM = "syncScheduleFromOA2System";
    public static final String LISTEN_KEYBOARD = "listenKeyboard"; // 键盘监听
    public static final String CHOOSE_FILE = "chooseFile"; // H5选择文件

    public static final String OPEN_MODAL = "openModal";

    /**
     * The value adds Notification after the words in the field name:
     * listenRightItemClickNotification.
     */
    public static final String LISTEN_RIGHT_ITEM_CLICK = "listenRightItemClickNotification";

    public static final String LISTEN_SCREENSHOT = "listenScreenshot";

    public static final String LISTEN_FOREGROUND = "listenForeground";

    public static final String LISTEN_BACKGROUND = "listenBackground";
    /**
     * Same name and value as IpcConstants.ADD_FLOAT_VIEW_DATA, but a separate field, so changing
     * one does not change the other.
     */
    public static final String ADD_FLOAT_VIEW_DATA = "addFloatViewData";



}
