/*
 * Holds the fixed names and codes that the app's analytics tracking sends: event names; page,
 * element, tab and dialog labels; ad placement keys; and small integer status codes. Each nested
 * interface is only a namespace of implicitly public static final constants, so callers read them
 * as BKEventConstants.Event.PAGE_EXPOSURE and never need an instance. The values carry no
 * behaviour. What a value means depends on the record field a caller puts it in. Several string
 * values repeat across interfaces, so a value on its own does not show which group it came from.
 */
package com.welvodor.breader.commonlib.log.sensordatalog;

/**
 * 神策数据相关统计的常量类
 */

public class BKEventConstants {

    /**
     * 事件key
     */
    public interface Event {
        /**
         * Event values are CamelCase identifiers. Every field is a compile-time constant, so javac
         * copies the literal into each class that uses it. A changed value therefore reaches
         * callers only after they are recompiled as well.
         */
        String INIT_EVENT = "InitEvent";//应用打开
        String PAGE_EXPOSURE = "PageExposure";//页面浏览
        /**
         * ELEMENT_CLICK and PAGE_ELEMENT_CLICK further down are distinct event names, so a click
         * recorded under one is never counted under the other; the same holds for the two element
         * exposure events.
         */
        String ELEMENT_CLICK = "ElementClick";//元素点击
        String ELEMENT_EXPOSURE = "ElementExposure";//元素浏览
        /**
         * DIALOG_EXPOSURE ("DialogExposure") and POP_VIEW_EXPOSURE ("PopViewExposure") are
         * separate event names even though both describe a dialog being shown.
         */
        String DIALOG_EXPOSURE = "DialogExposure";//弹窗浏览
        String DIALOG_ELEMENT_CLICK = "DialogElementClick";//弹窗元素点击
        String FUNCTION_ICON_CLICK = "FunctionIconClick";//icon点击
        String BANNER_CLICK = "BannerClick";//Banner点击
        String PUSH_SHOW = "PushShow";//push发送成功
        String PUSH_CLICK = "PushClick";//push消息点击
        String LUCKY_PRIZE_EXCHANGE = "LuckyPrizeExchange";//有奖福利兑换
        String AD_DATA_REQUEST = "AdDataRequest";//广告数据请求
        String AD_EXPOSURE = "AdExposure";//广告曝光
        String AD_CLICK = "AdClick";//广告点击
        String AD_CLOSE = "AdClose";//广告关闭
        /**
         * The field name and its value differ: AD_Play sends "AdVideoPlay", so queries over
         * recorded data must match the value, not the field name.
         */
        String AD_Play = "AdVideoPlay";//广告视频播放
        String COMPLETE_READ_EXCITATION_TASK = "CompleteReadExcitationTask";//完成阅读激励任务
        String AD_CONVERSION = "AdConversion";//广告转化
        String LISTEN_BOOK_CHAPTER = "ListenBookChapter";//听书章节
        String LISTEN_BOOK_IFLYTEK_ERROR = "ListenBookIflytekError";//听书接口报错
        String TRIGGER_READ_EXCITATION_TASK = "TriggerReadExcitationTask";//触发阅读激励任务
        String HOME_TAB_EXPOSURE = "HomeTabExposure";//首页tab浏览
        String HOME_TAB_CLICK = "HomeTabClick";//首页tab点击
        String AD_LIST_PAGE_EXPOSURE = "AdListPageExposure";//广告列表页面浏览
        String AD_LIST_PAGE_CLICK = "AdListPageClick";//广告列表页面点击
        String BOOK_STORE_ITEM_EXPOSURE = "BookStoreItemExposure";//书城模块浏览
        String BOOK_STORE_ITEM_CLICK = "BookStoreItemClick";//书城模块点击
        String RANK_BOOK_CLICK = "RankBookClick";//榜单书城点击
        String BOOK_STORE_NEW_RANK_EXPOSURE = "BookStoreNewRankExposure";//新签作品榜浏览
        String BOOK_STORE_OLD_RANK_EXPOSURE = "BookStoreOldRankExposure";//完本口碑榜浏览
        /**
         * These BOOK_STORE_HIGH_SCORE_* fields send values without a BookStore prefix, for example
         * "HighScoreItemExposure". The labels in HighScore at the end of this class are plain
         * Chinese action texts.
         */
        String BOOK_STORE_HIGH_SCORE_ITEM_EXPOSURE = "HighScoreItemExposure";//高分神作模块浏览
        String BOOK_STORE_HIGH_SCORE_BOOK_CLICK = "HighScoreBookClick";//高分神作书籍点击
        String BOOK_STORE_HIGH_SCORE_REFRESH_CLICK = "HighScoreRefreshClick";//高分神作换一换点击
        String BOOK_STORE_HIGH_ALL_CLICK = "HighScoreAllClick";//高分神作查看全部点击
        String BOOK_STORE_TODAY_READ_ITEM_EXPOSURE = "TodayReadItemExposure";//今日热读模块浏览
        String ANNOUNCEMENT_CLICK = "AnnouncementClick";//公告点击
        String ALL_CLASSIFY_LABEL_CLICK = "AllClassifyLabelClick";//全部分类标签点击
        String CLASSIFY_BANNER_EXPOSURE = "ClassifyBannerExposure";//分类页头部banner浏览
        String CLASSIFY_BANNER_CLICK = "ClassifyBannerClick";// 分类页头部banner点击
        String AD_LIST_PAGE_LOAD = "AdListPageDataLoad";//广告列表页面数据加载
        String SECOND_CLASSIFY_SCREEN_CLICK = "SecondClassifyScreenClick";//二级分类筛选
        String SECOND_CLASSIFY_EXPOSURE = "SecondClassifyExposure";//二级分类浏览
        String SECOND_CLASSIFY_BOOK_CLICK = "SecondClassifyBookClick";// 二级分类书籍点击
        String CLASSIFY_SIDEBAR_PAGE_EXPOSURE = "ClassifySidebarPageExposure";//分类侧边栏页面浏览
        String PAGE_ELEMENT_CLICK = "PageElementClick";// 页面元素点击
        String PAGE_ELEMENT_EXPOSURE = "PageElementExposure";// 页面元素浏览
        String PAGE_TAB_EXPOSURE = "PageTabExposure";//页面 tab 浏览
        String POP_VIEW_EXPOSURE = "PopViewExposure";// 弹窗浏览
        String BOOK_CHAPTER_READ = "BookChapterRead";//阅读书籍章节
        String BOOK_EXIT_READ = "BookExitRead";//退出阅读章节
        String SEARCH_BTN_CLICK = "SearchBtnClick";//搜索框点击
        String HOT_SEARCH_CLICK = "HotSearchClick"; //推荐热搜点击
        String SEARCH_HISTORY_CLICK = "SearchHistoryClick";//搜索历史点击
        String SEARCH_RELEVANCE_CLICK = "SearchRelevanceClick";//搜索关联点击
        String HOT_KEYWORD_SEARCH_CLICK = "HotKeywordSearchClick";//热搜关键词搜索
        String SEARCH_RESULT_CLICK = "SearchResultClick";//搜索结果点击
        String BOOK_SHELF_BANNER_EXPAND_CLICK = "BookShelfBannerExpandClick";//书架Banner展开点击
        String BOOK_SHELF_BANNER_CLICK = "BookShelfBannerClick";//书架Banner点击
        String EDITORS_RECOMMEND_CLICK = "EditorsRecommendClick";//主编推荐模块点击
        String EDITORS_RECOMMEND_EXPOSURE = "EditorsRecommendExposure";//主编推荐模块浏览
        String ADD_BOOK_SHELF_CLICK = "AddBookShelfClick";//加入书架点击
        String LUCKY_PRIZE_PASS = "LuckyPrizePass";//过奖
        String BOOK_VIEW_PAGE_EXPOSURE = "BookViewPageExposure";//书籍正文页面浏览
        String KS_VIDEO_PLAY = "KsVideoPlay";// 视频播放
        /**
         * The value sent is "UserTerminateEnterLuckyPrize", which does not read like the field
         * name TERMINATE_LUCK_PRIZE; anything keyed on the event name sees only that value.
         */
        String TERMINATE_LUCK_PRIZE = "UserTerminateEnterLuckyPrize";//用户终止进入过奖
        String SINGLE_LUCKY_PRIZE_PAGE_EXPOSURE = "SingleLuckyPrizePageExposure";//单的过奖页面
        String SINGLE_LUCKY_PRIZE_CLOSE_BUTTON_CLICK = "SingleLuckyPrizeCloseButtonClick";// 单的过奖关闭按钮点击
        String VIDEO_FEED_PLAY = "VideoFeedPlay";//视频个性化列表播放
        String PULL_OLD_USER_ACTIVE = "PullOldUserActive";//召回用户活跃
    }

    /**
     * 页面名称 key
     */
    public interface Page {
        /**
         * Page values are lowercase snake_case keys. Twelve of the sixteen ("shelf", "mine",
         * "ad_list", "book_view" and so on) are identical to AdCategory values, so one string can
         * serve as both a page key and an ad placement key. Only "home", "chapter_head" and the
         * two *_ks_video keys appear here alone.
         */
        String HOME = "home";//首页
        String MINE = "mine";//我的
        String BOOK_SHELF = "shelf";//书架
        String AD_LIST = "ad_list";//广告列表
        String SINGLE_LUCKY_PRIZE = "single_lucky_prize";// 单的过奖页面
        String BOOK_VIEW = "book_view";// 书籍正文页面
        String BOOK_VIEW_CHARGE = "book_view_charge";// 正文收费章节
        String TASK = "task_page";//任务页面
        String CHARGE_PAGE = "charge_page";// 收费页
        String SPLASH = "splash";// splash页面
        /**
         * The same string "kill_process_when_lucky_prize" is also
         * AdCategory.KILL_PROCESS_LUCKY_PRIZE, so a change here must be made there too to keep the
         * two equal.
         */
        String KILL_PROCESS_LUCKY_PRIZE = "kill_process_when_lucky_prize";// 进程被杀掉时的过奖
        String APP_EXIT = "app_exit";//退屏页
        String CHAPTER_HEAD = "chapter_head";//章节头
        String CHAPTER_END = "chapter_end";//章节尾
        String BOOKSTORES_KS_VIDEO = "bookstores_ks_video";//书城穿插视频页
        String CLASSIFY_KS_VIDEO = "classify_ks_video";//分类侧边栏视频播放
    }

    /**
     * 页面元素名称key
     */
    public interface PageElementName {
        /**
         * Element names here are the Chinese display labels themselves, so the recorded label is
         * exactly the string below. Changing a value makes new records carry a different label
         * from older ones.
         */
        String READ_HISTORY = "阅读历史";//阅读历史
        String LISTEN_BOOK_LISTEN_VIEW_EXPOSURE = "听看同步曝光";//听看同步曝光
        String LISTEN_BOOK_BTN_CLICK = "听书入口点击";//听书入口点击
        String LISTEN_BOOK_NEXT_CHAPTER_CLICK = "听书下一章点击";//下一章
        String LISTEN_BOOK_PRE_CHAPTER_CLICK = "听书上一章点击";//上一章
        String LISTEN_BOOK_PLAY_BTN_CLICK = "听书播放按钮";//播放按钮点击
        String LISTEN_BOOK_LISTEN_CURRENT_PAGE_CLICK = "听当前页点击";//听当前页点击
        String LISTEN_BOOK_READ_BOOK_CLICK = "听书立即阅读点击";//听书立即阅读点击
        String LISTEN_BOOK_WIDGET = "听书悬浮窗";//听书悬浮窗
        String LISTEN_BOOK_WIDGET_PLAY_CLICK = "听书悬浮窗播放点击";//听书悬浮窗播放点击
        String LISTEN_BOOK_WIDGET_CLOSE_CLICK = "听书悬浮窗关闭点击";//听书悬浮窗关闭点击
        String LISTEN_BOOK_WIDGET_MORE_CLICK = "听书悬浮窗获取更多听书时长点击";//听书悬浮窗获取更多听书时长点击
        String LISTEN_BOOK_NOTIFICATION = "听书通知";//听书通知
        String LISTEN_BOOK_NOTIFICATION_PLAY_CLICK = "听书通知播放点击";//听书通知播放点击
        String LISTEN_BOOK_NOTIFICATION_CLOSE_CLICK = "听书通知关闭点击";//听书通知关闭点击
        String LISTEN_BOOK_SPEED_SET = "听书语速设置";//听书语速设置
        String LISTEN_BOOK_SPEAKER_SET = "听书发音人设置";//听书发音人设置
        String LISTEN_BOOK_TIMER_SET = "听书定时设置";//听书定时设置
        String LISTEN_BOOK_PAGE_ADD_BOOKSHELF = "听书页面加书架";//听书加书架
        String LISTEN_BOOK_DIRECTOR_CHAPTER_CLICK = "听书目录点击";//听书目录点击
        String BOOK_DETAIL_READ_NOW_CLICK = "书籍详情立即阅读";//书籍详情立即阅读
        String BOOK_DETAIL_CHAPTER_DIRECTOR_CLICK = "书籍详情章节目录";//书籍详情章节目录
        String BOOK_DETAIL_READER_BAR_MORE_CLICK = "书籍详情书友吧更多评论";//书籍详情书友吧更多评论
        String BOOK_DETAIL_BACK_CLICK = "书籍详情返回";//书籍详情返回
        String BOOK_VIEW_READ_MENU = "阅读菜单";//阅读菜单
        String BOOK_VIEW_TOP_BIG_PRIZE_TEXT_CLICK = "正文头部大奖文案入口";//正文头部大奖文案入口
        String BOOK_VIEW_TOP_MENU_BTN_CLICK = "正文菜单按钮";//正文菜单按钮
        String READ_MENU_TOP_REWARD_CLICK = "菜单打赏";//菜单打赏
        String READ_MENU_TOP_VOTE_BOOK_CLICK = "菜单推荐票";//菜单推荐票
        String READ_MENU_TOP_ADD_BOOKSHELF_CLICK = "菜单加书架";//菜单加书架
        String READ_MENU_TOP_MORE_CLICK = "菜单更多";//菜单更多
        String READ_MENU_TOP_COMMENT_CLICK = "菜单评论";//菜单评论
        String READ_MENU_TOP_BOOK_DETAIL_CLICK = "菜单书籍详情";//菜单书籍详情
        String READ_MENU_TOP_HIDE_AD_CLICK = "菜单免广告";//菜单免广告
        String READ_MENU_TOP_SHARE_CLICK = "菜单分享";//菜单分享
        String READ_MENU_PRE_CHAPTER_CLICK = "菜单上一章";//菜单上一章
        String READ_MENU_NEXT_CHAPTER_CLICK = "菜单下一章";//菜单下一章
        String READ_MENU_DAY_CLICK = "菜单白天模式";//菜单白天模式
        String READ_MENU_NIGHT_CLICK = "菜单夜间模式";//菜单夜间模式
        String READ_MENU_GET_CASH_CLICK = "菜单领现金";//菜单领现金
        String READ_MENU_DIRECTORY_CLICK = "菜单目录";//菜单目录
        String READ_MENU_SET_CLICK = "菜单设置";//菜单设置
        String READ_MENU_SIMULATION_CLICK = "翻页仿真";//翻页仿真
        String READ_MENU_HORIZON_CLICK = "翻页平移";//翻页平移
        String READ_MENU_SEEKBAR_MOVE = "菜单章节进度拖动";//菜单章节进度拖动
        String READ_MENU_LISTEN_BOOK_CLICK = "菜单听书";//菜单听书
        String READ_MENU_FEEDBACK_CLICK = "菜单反馈";//菜单反馈
        String READ_MENU_FEEDBACK_DETAIL_ZERO_CLICK = "反馈错别字过多";//反馈错别字过多
        String READ_MENU_FEEDBACK_DETAIL_ONE_CLICK = "反馈章节顺序/内容错乱";//反馈章节顺序/内容错乱
        String READ_MENU_FEEDBACK_DETAIL_TWO_CLICK = "反馈无法打开/阅读";//反馈无法打开/阅读
        String READ_MENU_FEEDBACK_DETAIL_THREE_CLICK = "反馈发现垃圾信息/广告";//反馈发现垃圾信息/广告
        String READ_MENU_FEEDBACK_DETAIL_NINE_CLICK = "反馈联系在线客服";//反馈联系在线客服
        String REGISTER_FEMALE_CLICK = "女激活点击";//女激活点击
        String REGISTER_MALE_CLICK = "男激活点击";//男激活点击
        /**
         * Unlike the surrounding labels, these five values are snake_case identifiers rather than
         * Chinese text, and they have no trailing description.
         */
        String BOOK_STORE_NEW_RANK_ALL_CLICK = "book_store_new_rank_all_click";
        String BOOK_STORE_OLD_RANK_ALL_CLICK = "book_store_old_rank_all_click";
        String BOOK_STORE_TODAY_READ_CLICK = "book_store_today_read_click";
        String BOOK_STORE_NEW_RANK_BOOK_CLICK = "book_store_new_rank_book_click";
        String BOOK_STORE_OLD_RANK_BOOK_CLICK = "book_store_old_rank_book_click";
        String SEARCH_KEY_CLICK = "搜索键点击";//搜索键点击
        String SEARCH_ENTRANCE_CLICK = "搜索入口点击";//搜索入口点击
        String SEARCH_BTN_CLICK = "搜索按钮点击";//搜索按钮点击
    }

    /**
     * tab名称key
     */
    public interface TabName {
        /**
         * Tab labels embed their screen. The two history tabs begin with 阅读历史 and the five home
         * tabs with 首页, so each value names both the tab and where it sits.
         */
        String TAB_LISTEN_HISTORY = "阅读历史听书";//阅读历史听书
        String TAB_READ_HISTORY = "阅读历史看书";//阅读历史看书
        String TAB_BOOKSTORE = "首页书城";//首页书城
        String TAB_CLASSIFY = "首页分类";//首页分类
        String TAB_WELFARE = "首页福利";//首页福利
        String TAB_ME = "首页我";//首页我
        String TAB_BOOKSHELF = "首页书架";//首页书架
    }

    /**
     * 弹窗名称key
     */
    public interface DialogName {
        /**
         * Values are Chinese labels. The first privacy dialog and its second confirmation have
         * separate labels, so their exposures are recorded apart.
         */
        String PERMISSION_FIRST_DIALOG = "隐私条约弹窗";//隐私弹窗
        String PERMISSION_SECOND_DIALOG = "隐私条约二次确认弹窗";//隐私弹窗二次确认弹窗
        String LISTEN_BOOK_PERMISSION_DIALOG = "听书权限弹窗";//听书权限弹窗
        String READ_BACK_ADD_BOOKSHELF_DIALOG = "阅读返回加书架弹窗";//阅读返回加书架弹窗
        String TODAY_RECOMMEND_DIALOG = "今日推荐弹窗";//今日推荐弹窗
    }

    /**
     * These are labels for buttons and links inside dialogs. ADD_BOOKSHELF_CLICK here is the text
     * "加入书架" and shares no value with Event.ADD_BOOK_SHELF_CLICK, which is the event name
     * "AddBookShelfClick".
     */
    public interface DialogElementName {
        String AGREE_ENTER = "同意并进入";//同意并进入
        String DISAGREE_EXIT = "不同意并退出";//不同意并退出
        String USER_PROTOCOL = "用户协议";//用户协议
        String SECRET_PROTOCOL = "隐私条约";//隐私条约
        String LISTEN_VIP_CLICK = "听书充会员";//听书充会员
        String LISTEN_VIDEO_CLICK = "听书激励视频";//听书激励视频
        String LISTEN_LUCKY_PRICE_CLICK = "听书进大奖";//听书进大奖
        String LISTEN_PERMISSION_DIALOG_CLOSE = "听书权限弹窗关闭";//听书权限弹窗关闭
        String NOT_ADD_CLICK = "暂不加入";//暂不加入
        String ADD_BOOKSHELF_CLICK = "加入书架";//加入书架
        String TODAY_RECOMMEND_CLOSE = "今日推荐弹窗关闭";//今日推荐弹窗关闭
        String TODAY_RECOMMEND_CLICK = "今日推荐点击";//今日推荐点击

    }

    /**
     * Chinese page labels, kept separate from the snake_case keys in Page. PAGE_READ_HISTORY has
     * the same value as PageElementName.READ_HISTORY, so that string alone does not say whether a
     * page or an element is meant.
     */
    public interface PageName {
        String PAGE_HOME = "首页";//首页
        String PAGE_BOOKSHELF = "书架";//书架
        String PAGE_BOOKSTORE = "书城";//书城
        String PAGE_CLASSIFY = "分类";//分类
        String PAGE_WELFARE = "福利";//福利
        String PAGE_ME = "我";//我
        String PAGE_SEARCH = "搜索页面";//搜索页面
        String PAGE_LISTEN_BOOK = "听书页面";//听书页面
        String PAGE_BOOK_VIEW = "阅读页面";//阅读页面
        String PAGE_BOOK_DETAIL = "书籍详情";//书籍详情
        String PAGE_SPEAKER_MANAGE = "发音人管理页面";//发音人管理页面
        String PAGE_READ_HISTORY = "阅读历史";//阅读历史
        String PAGE_BOOKSTORE_CLASSIFY = "书城分类";//书城分类
        String PAGE_BOOK_END = "书籍尾页";//书籍尾页
        String PAGE_VIDEO_BOOK = "书城视频";// 书城视频
        String PAGE_VIDEO_FEED = "视频列表";// 视频列表
        String PAGE_WELCOME = "欢迎页面";// 欢迎页面
        String PAGE_VIDEO_DETAIL = "视频详情";// 视频详情
    }

    /**
     * Request outcomes are numbered 1 to 7. START marks the attempt, SUCCESS the good result, and
     * each of 3 through 7 is a distinct failure reason. A check for any value above 2 therefore
     * covers every failure listed here.
     */
    public interface RequestStatus {
        int START = 1;//请求开始
        int SUCCESS = 2;//请求成功
        int FAIL = 3;//请求失败
        int TIMEOUT = 4;//请求超时
        int KEYWORD_FAIL = 5;//敏感词失败
        int REPEAT_CLICK_FAIL = 6;//重复点击失败
        int TIME_SHORT_FAIL = 7;//时间过短失败
    }

    /**
     * TimeFlag and TimeValid both use 0 and 1 with different meanings. Both are bare ints, so the
     * compiler will not catch one passed where the other is expected.
     */
    public interface TimeFlag {
        int FIRST_TIME = 0;//首次请求
        int NOT_FIRST_TIME = 1;//非首次
    }

    /**
     * VALID is 1 and INVALID is 0, following the usual boolean-as-int convention; the values are
     * not interchangeable with TimeFlag.
     */
    public interface TimeValid {
        int INVALID = 0;//时间无效
        int VALID = 1;//时间有效
    }

    /**
     * Conversion kinds run from 0 to 3 and start at 0, unlike RequestStatus and PlayStatus, which
     * start at 1. So 0 here is a real kind (landing page), not an unset marker.
     */
    public interface AdTransform {
        int PAGE = 0;//落地页
        int DOWNLOAD = 1;//下载
        int VIDEO_PLAY = 2;//视频播放
        int OPEN_APP = 3;//拉起app
    }

    /**
     * Ad placement keys. Twelve equal Page values, and all five LuckyPrizeType values appear here
     * as well, so changing a shared string means changing every copy to keep them matching.
     */
    public interface AdCategory {

        String SPLASH = "splash";// splash页面
        String BOOK_SHELF = "shelf";//书架
        String MINE = "mine";//我的页面
        /**
         * MINE_VIDEO, TASK_BOX and TASK_BIG_WHEEL extend a page key with a suffix ("mine" to
         * "mine_video", "task_page" to "task_page_box"), which tells apart several placements on
         * one page.
         */
        String MINE_VIDEO = "mine_video";//我的页面视频
        String AD_LIST = "ad_list";//广告列表页面
        String TASK = "task_page";//任务页面
        String TASK_BOX = "task_page_box";// 任务页宝箱
        String TASK_BIG_WHEEL = "task_page_big_wheel";// 任务页大转盘
        String CHARGE_PAGE = "charge_page";// 收费页
        String BOOK_VIEW = "book_view";// 书籍正文页面
        String BOOK_VIEW_CHARGE = "book_view_charge";// 正文收费章节
        String SINGLE_LUCKY_PRIZE = "single_lucky_prize";// 单的过奖页面
        String CHAPTER_END = "chapter_end";//章节尾
        String APP_EXIT = "app_exit";//退屏页
        String BOOK_VIEW_MENU = "book_view_menu";//正文菜单
        String AD_LIST_POP = "ad_list_pop";//列表页弹窗
        String SIGN_IN_POP = "sign_in_pop";//提现页签到弹窗
        String AD_LUCKY_BOX = "ad_lucky_box";//宝箱
        String VIDEO = "video";// 视频
        String READ_REWARD_COIN = "read_reward_coin";//阅读金币激励弹窗
        String INVALID_AD_LIST = "invalid_ad_list";//非稳定态广告列表
        String BOTTOM_RETENTION_AD = "bottom_retention_ad";//底部留存广告广告
        /**
         * These two keys are the same strings as LuckyPrizeType.SINGLE_LUCKY_PRIZE_ONE_AD and
         * SINGLE_LUCKY_PRIZE_TWO_AD.
         */
        String SINGLE_LUCKY_PRIZE_ONE_AD = "single_lucky_prize_one_ad";// 单的过奖预加载一个广告
        String SINGLE_LUCKY_PRIZE_TWO_AD = "single_lucky_prize_two_ad";// 单的过奖预加载两个广告
        String KILL_PROCESS_LUCKY_PRIZE = "kill_process_when_lucky_prize";// 被杀过奖
        String BOOK_VIEW_EXIT = "book_view_exit";// 阅读退出弹窗
        String BOOK_VIEW_BOTTOM = "book_view_bottom";// 阅读底部
        String BOOK_SHELF_BROAD_CAST = "book_shelf_broad_cast";//书架广播
        String BOOK_STORE_BROAD_CAST = "book_store_broad_cast";//书城广播
    }

    /**
     * Snake_case element keys, distinct from the Chinese labels in PageElementName. Fields
     * prefixed AD_LIST_ send values that do not contain ad_list; for example, AD_LIST_POP_READ
     * sends "lucky_prize_pop_read".
     */
    public interface ElementName {
        String BOOK_VIEW_PRIZE_COUNTDOWN_GUIDE = "book_view_lucky_prize_countdown_guide";// 正文中间部分大奖倒计时引导
        String AD_LIST_BOOK_TOP_ENTER = "book_top_lucky_prize_enter";// 书籍顶部有奖入口
        String AD_LIST_BOOK_TOP_NO_AD_ENTER = "book_top_lucky_prize_no_ad_enter";// 书籍顶部无广告有奖入口
        String AD_LIST_SHELF_ENTER = "shelf_lucky_prize_enter";// 书架宝箱有奖入口
        String AD_LIST_SIGN_IN_ENTER = "sign_in_lucky_prize_enter";// 签到页有奖入口
        String AD_LIST_POP_READ = "lucky_prize_pop_read";// 广告弹窗继续阅读
        String AD_LIST_POP_WATCH_AD = "lucky_prize_pop_watch_ad";// 广告弹窗观看广告
        String AD_LIST_POP_AD_FREE = "lucky_prize_pop_ad_free";// 广告弹窗免广告
        String LUCKY_PRIZE_AD_ANIMATION = "lucky_prize_ad_animation";// 过奖播放广告引导
        String LUCKY_PRIZE_CONTINUE_READ = "lucky_prize_continue_read";// 过奖继续阅读
        String LUCKY_PRIZE_CONTINUE_READ_GUIDE = "lucky_prize_continue_read_guide";// 过奖继续阅读引导
        String LUCKY_PRIZE_DETAIL_TASK_FINISH_GUIDE = "lucky_prize_detail_task_finish_guide";// 开奖结果页面进入指示
        String LUCKY_PRIZE_DETAIL_TASK_FINISH_COUNT_DOWN = "lucky_prize_detail_task_finish_countdown";// 开奖结果页面领取计时
        String LUCKY_PRIZE_UPGRADE_ANIMATION = "lucky_prize_upgrade_animation";// 过奖升级动画
        String LUCKY_PRIZE_AD_GUIDE = "lucky_prize_ad_guide";// 过奖广告引导
        String LUCKY_PRIZE_AD_TASK_FINISH_ANIMATION = "lucky_prize_ad_task_finish_animation";// 大奖任务结束页面展示的动画
        String LUCKY_PRIZE_DETAIL_GUIDE_COUNTDOWN = "lucky_prize_detail_guide_countdown";// 过奖开奖指示页面计时
    }

    /**
     * 弹窗
     */
    public interface PopView {
        /**
         * Snake_case pop-up keys, separate from the Chinese labels in DialogName.
         * LUCKY_PRIZE_QUIT_DIALOG is keyed as a dialog although its trailing text names a quit
         * button.
         */
        String AD_LIST_ENTER_POP_VIEW = "ad_list_enter_pop_view";//进入弹窗
        String LUCKY_PRIZE_QUIT_DIALOG = "lucky_prize_quit_dialog";// 过奖退出按钮
    }

    public interface CountDownState {
        /**
         * A two-state string marker, with START before FINISH. Values arriving from outside as
         * strings must be compared with equals, because == compares references.
         */
        String START = "start";// 开始
        String FINISH = "finish";// 结束
    }

    public interface LuckyPrizeAdGuideType {
        /**
         * Outcome kinds for the lucky-prize ad guide. NORMAL covers the plain path, and the other
         * two each name one distinct way the guide can end.
         */
        String NORMAL = "normal";// 正常
        String TAP_QUIT = "tap_quit";// 点击退出
        String FINISH_REQUEST_FAIL = "finish_request_fail";// 播放结束请求失败
    }

    public interface LuckyPrizeType {
        /**
         * All five values here are also AdCategory values. Passing one of these strings as an ad
         * category therefore yields a valid AdCategory key unchanged.
         */
        String SINGLE_LUCKY_PRIZE = "single_lucky_prize";// 单的过奖
        String SINGLE_LUCKY_PRIZE_ONE_AD = "single_lucky_prize_one_ad";// 预加载一个广告
        String SINGLE_LUCKY_PRIZE_TWO_AD = "single_lucky_prize_two_ad";// 预加载两个广告
        String AD_LIST = "ad_list";// 广告列表
        String AD_LIST_POP = "ad_list_pop";// 广告列表弹窗
    }

    public interface Code {
        /**
         * 0 is success, and each failure is negative (-1 to -3), so code < 0 identifies any
         * failure listed here. A new failure code needs to stay below zero for that check to keep
         * working.
         */
        int SUCCESS = 0;// 成功
        int DATA_EMPTY = -1;// 数据为空
        int ERROR = -2;// 错误
        int NO_AD_POS_ITEM = -3;// 无广告位item
    }

    public interface PlayStatus {
        /**
         * Playback states start at 1. START shares its number with RequestStatus.START, and FINISH
         * (2) and CLOSE (3) are separate endings, so a consumer that wants every stop must check
         * both. PLAY_NEXT (4) follows.
         */
        int START = 1;// 开始
        int FINISH = 2;// 完成
        int CLOSE = 3;// 关闭
        int PLAY_NEXT = 4;// 播放下一个
    }

    public interface HighScore {
        /**
         * Chinese action labels for the high-score module. NULL is the text 无, a real string and
         * not Java null, so it can be sent where no action applies without a null check.
         */
        String REFRESH = "换一换";
        String ALL = "查看全部";
        String NULL = "无";
    }
}
