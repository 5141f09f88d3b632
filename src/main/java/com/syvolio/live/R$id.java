/*
 * Maps view identifier names to fixed int values held as public static final fields of one class.
 * There are no methods beyond an empty constructor, and nothing changes after the class is
 * initialized. Names are ordered by character code, so uppercase comes before lowercase, and the
 * values climb by one from each field to the next, starting at 2131296256 for ALT. Two declaration
 * forms are mixed. Most fields carry their value in the declaration, while the rest are blank
 * finals filled by a static block placed right after them. Callers read both forms the same way,
 * but the compiler treats them differently.
 */
package com.syvolio.live;

/**
 * Declared final so it cannot be subclassed. Every member is static, so callers read any field as
 * R$id.name without needing an instance.
 */
public final class R$id {

    /**
     * Initialized with a literal in its declaration, so this is a constant variable. The compiler
     * copies 2131296256 into each class that reads R$id.ALT, and such a read does not start
     * initialization of R$id. The name may also serve as a switch case label or an annotation
     * value. A class compiled against an older value keeps that value until it is itself
     * recompiled.
     */
    public static final int ALT = 2131296256;

    public static final int BOTTOM_END = 2131296257;

    public static final int BOTTOM_START = 2131296258;

    /**
     * Backward sorts after BOTTOM_START because names are compared by character code. At the
     * second character, 'a' (97) is above 'O' (79), so the all-caps B names come first, and
     * Backward gets 2131296259, one above BOTTOM_START's 2131296258.
     */
    public static final int Backward = 2131296259;

    public static final int CTRL = 2131296260;

    public static final int Circle = 2131296261;

    public static final int ContentLayout = 2131296262;

    public static final int FUNCTION = 2131296263;

    public static final int Forward = 2131296264;

    public static final int LIVE_VIEW = 2131296265;

    public static final int MATCH_VIEW = 2131296266;

    public static final int META = 2131296267;

    public static final int NO_DEBUG = 2131296268;

    /**
     * Oval and the lowercase oval further down are separate fields, since Java names are
     * case-sensitive. They hold 2131296269 and 2131297430, so a caller must match the case exactly
     * to get the intended value.
     */
    public static final int Oval = 2131296269;

    public static final int SHIFT = 2131296270;

    public static final int SHOW_ALL = 2131296271;

    public static final int SHOW_PATH = 2131296272;

    public static final int SHOW_PROGRESS = 2131296273;

    public static final int SYM = 2131296274;

    public static final int TOP_END = 2131296275;

    public static final int TOP_START = 2131296276;

    /**
     * The first lowercase name follows TOP_START with 2131296277, one above TOP_START's
     * 2131296276. This happens because every uppercase letter has a lower character code than
     * every lowercase letter.
     */
    public static final int abface_camera_surfaceview = 2131296277;

    public static final int abface_camera_surfaceview_framelayout = 2131296278;

    public static final int abface_coverimage = 2131296279;

    public static final int abface_dialog_button_container = 2131296280;

    public static final int abface_dialog_cancel = 2131296281;

    public static final int abface_dialog_cancel_text = 2131296282;

    public static final int abface_dialog_msg = 2131296283;

    public static final int abface_dialog_msg_2 = 2131296284;

    public static final int abface_dialog_msg_icons = 2131296285;

    public static final int abface_dialog_ok = 2131296286;

    public static final int abface_dialog_ok_text = 2131296287;

    public static final int abface_dialog_split = 2131296288;

    public static final int abface_facedetect_pattern = 2131296289;

    public static final int abface_title_bar_title = 2131296290;

    public static final int abface_title_bar_title_second = 2131296291;

    public static final int abface_title_bar_top_ll = 2131296292;

    /**
     * Declared without a value and assigned in the static block just below, so this field is final
     * but not a constant variable. The compiler emits a real field read instead of copying
     * 2131296293, reading it from another class triggers initialization of R$id, and it cannot be
     * a switch case label or annotation argument. Java requires such a field to be definitely
     * assigned exactly once in a static initializer, which is why each one has its own block.
     */
    public static final int aboutItemLayout;
    static {
        aboutItemLayout=2131296293;
    }

    /**
     * Back to the declaration-initialized form. Mixing the two forms leaves the numbering intact:
     * accelerate holds 2131296294, one above the 2131296293 that the block above gives
     * aboutItemLayout.
     */
    public static final int accelerate = 2131296294;

    public static final int accessibility_action_clickable_span = 2131296295;

    public static final int accessibility_custom_action_0 = 2131296296;

    public static final int accessibility_custom_action_1 = 2131296297;

    /**
     * Numbered suffixes sort as text, not as numbers, so _1 is followed by _10 through _19 before
     * _2 appears. As a result, accessibility_custom_action_10 holds 2131296298 while
     * accessibility_custom_action_2 holds 2131296308.
     */
    public static final int accessibility_custom_action_10 = 2131296298;

    public static final int accessibility_custom_action_11 = 2131296299;

    public static final int accessibility_custom_action_12 = 2131296300;

    public static final int accessibility_custom_action_13 = 2131296301;

    public static final int accessibility_custom_action_14 = 2131296302;

    public static final int accessibility_custom_action_15 = 2131296303;

    public static final int accessibility_custom_action_16 = 2131296304;

    public static final int accessibility_custom_action_17 = 2131296305;

    public static final int accessibility_custom_action_18 = 2131296306;

    public static final int accessibility_custom_action_19 = 2131296307;

    public static final int accessibility_custom_action_2 = 2131296308;

    public static final int accessibility_custom_action_20 = 2131296309;

    public static final int accessibility_custom_action_21 = 2131296310;

    public static final int accessibility_custom_action_22 = 2131296311;

    public static final int accessibility_custom_action_23 = 2131296312;

    public static final int accessibility_custom_action_24 = 2131296313;

    public static final int accessibility_custom_action_25 = 2131296314;

    public static final int accessibility_custom_action_26 = 2131296315;

    public static final int accessibility_custom_action_27 = 2131296316;

    public static final int accessibility_custom_action_28 = 2131296317;

    public static final int accessibility_custom_action_29 = 2131296318;

    public static final int accessibility_custom_action_3 = 2131296319;

    public static final int accessibility_custom_action_30 = 2131296320;

    public static final int accessibility_custom_action_31 = 2131296321;

    public static final int accessibility_custom_action_4 = 2131296322;

    public static final int accessibility_custom_action_5 = 2131296323;

    public static final int accessibility_custom_action_6 = 2131296324;

    public static final int accessibility_custom_action_7 = 2131296325;

    public static final int accessibility_custom_action_8 = 2131296326;

    public static final int accessibility_custom_action_9 = 2131296327;

    public static final int accountSettingItemLayout;
    static {
        accountSettingItemLayout=2131296328;
    }

    public static final int accountSettingTitleLayout;
    static {
        accountSettingTitleLayout=2131296329;
    }

    public static final int achievementButton;
    static {
        achievementButton=2131296330;
    }

    /**
     * action, actionContainer and action_bar appear in that order because 'C' (67) is below '_'
     * (95). The same rule places camelCase names ahead of underscore names that share a prefix
     * throughout the class.
     */
    public static final int action = 2131296331;

    public static final int actionContainer = 2131296332;

    public static final int action_bar = 2131296333;

    public static final int action_bar_activity_content = 2131296334;

    public static final int action_bar_container = 2131296335;

    public static final int action_bar_root = 2131296336;

    public static final int action_bar_spinner = 2131296337;

    public static final int action_bar_subtitle = 2131296338;

    public static final int action_bar_title = 2131296339;

    public static final int action_container = 2131296340;

    public static final int action_context_bar = 2131296341;

    public static final int action_divider = 2131296342;

    public static final int action_image = 2131296343;

    public static final int action_menu_divider = 2131296344;

    public static final int action_menu_presenter = 2131296345;

    public static final int action_mode_bar = 2131296346;

    public static final int action_mode_bar_stub = 2131296347;

    public static final int action_mode_close_button = 2131296348;

    public static final int action_text = 2131296349;

    public static final int actions = 2131296350;

    public static final int activityAHImageView;
    static {
        activityAHImageView=2131296351;
    }

    public static final int activityContainerLayout;
    static {
        activityContainerLayout=2131296352;
    }

    public static final int activityInfoText;
    static {
        activityInfoText=2131296353;
    }

    public static final int activity_chooser_view_content = 2131296354;

    public static final int actorInfoContainerLayout = 2131296355;

    public static final int actorUserAvatarImageView;
    static {
        actorUserAvatarImageView=2131296356;
    }

    public static final int actorUserInfoContainerLayout;
    static {
        actorUserInfoContainerLayout=2131296357;
    }

    public static final int actorUserInfoLayout = 2131296358;

    public static final int actorUserNameTextView;
    static {
        actorUserNameTextView=2131296359;
    }

    public static final int adBadgeAHImageView;
    static {
        adBadgeAHImageView=2131296360;
    }

    public static final int add = 2131296361;

    public static final int addAvatarGuideTitleLayout;
    static {
        addAvatarGuideTitleLayout=2131296362;
    }

    public static final int addAvatarImageView;
    static {
        addAvatarImageView=2131296363;
    }

    public static final int addImageCardView = 2131296364;

    public static final int addImageContainerLayout;
    static {
        addImageContainerLayout=2131296365;
    }

    public static final int addImageView;
    static {
        addImageView=2131296366;
    }

    public static final int addNewAvatarImageView;
    static {
        addNewAvatarImageView=2131296367;
    }

    public static final int addNewAvatarLayout = 2131296368;

    public static final int addToBlackListTextView = 2131296369;

    public static final int adjust_height = 2131296370;

    public static final int adjust_width = 2131296371;

    public static final int agreeButton;
    static {
        agreeButton=2131296372;
    }

    public static final int agreeCheckBox;
    static {
        agreeCheckBox=2131296373;
    }

    public static final int ahTitleImageView;
    static {
        ahTitleImageView=2131296374;
    }

    public static final int albumLayout;
    static {
        albumLayout=2131296375;
    }

    public static final int alertContent;
    static {
        alertContent=2131296376;
    }

    public static final int alertFirstButton;
    static {
        alertFirstButton=2131296377;
    }

    public static final int alertIcon = 2131296378;

    public static final int alertIconImageView = 2131296379;

    public static final int alertIgnoreButton;
    static {
        alertIgnoreButton=2131296380;
    }

    public static final int alertSecondButton;
    static {
        alertSecondButton=2131296381;
    }

    public static final int alertTitle;
    static {
        alertTitle=2131296382;
    }

    public static final int aliPayRadioButton;
    static {
        aliPayRadioButton=2131296383;
    }

    public static final int aligned = 2131296384;

    public static final int all = 2131296385;

    public static final int allsize_textview = 2131296386;

    public static final int alohaGetLabel;
    static {
        alohaGetLabel=2131296387;
    }

    public static final int alohaNotifyFooterView;
    static {
        alohaNotifyFooterView=2131296388;
    }

    public static final int always = 2131296389;

    public static final int angleImageView;
    static {
        angleImageView=2131296390;
    }

    public static final int angleTextView;
    static {
        angleTextView=2131296391;
    }

    public static final int animateToEnd = 2131296392;

    public static final int animateToStart = 2131296393;

    public static final int antiFraudTipsLayout = 2131296394;

    public static final int apngGiftPlayerLayout;
    static {
        apngGiftPlayerLayout=2131296395;
    }

    public static final int appRatingTitle;
    static {
        appRatingTitle=2131296396;
    }

    public static final int appWebView;
    static {
        appWebView=2131296397;
    }

    public static final int app_icon_iv = 2131296398;

    public static final int app_name_tv = 2131296399;

    public static final int app_store_tv = 2131296400;

    public static final int appdownloader_action = 2131296401;

    public static final int appdownloader_desc = 2131296402;

    public static final int appdownloader_download_progress = 2131296403;

    public static final int appdownloader_download_progress_new = 2131296404;

    public static final int appdownloader_download_size = 2131296405;

    public static final int appdownloader_download_status = 2131296406;

    public static final int appdownloader_download_success = 2131296407;

    public static final int appdownloader_download_success_size = 2131296408;

    public static final int appdownloader_download_success_status = 2131296409;

    public static final int appdownloader_download_text = 2131296410;

    public static final int appdownloader_icon = 2131296411;

    public static final int appdownloader_root = 2131296412;

    public static final int appsize_textview = 2131296413;

    public static final int areaCodeTextView;
    static {
        areaCodeTextView=2131296414;
    }

    public static final int areaTextView;
    static {
        areaTextView=2131296415;
    }

    public static final int arrowImageView;
    static {
        arrowImageView=2131296416;
    }

    public static final int arrowSignView;
    static {
        arrowSignView=2131296417;
    }

    public static final int asConfigured = 2131296418;

    public static final int aspectRatioImageView;
    static {
        aspectRatioImageView=2131296419;
    }

    public static final int async = 2131296420;

    public static final int attentionLayout;
    static {
        attentionLayout=2131296421;
    }

    public static final int attentionStatusTitle;
    static {
        attentionStatusTitle=2131296422;
    }

    public static final int attentionUserAge;
    static {
        attentionUserAge=2131296423;
    }

    public static final int attentionUserAvatarImageView;
    static {
        attentionUserAvatarImageView=2131296424;
    }

    public static final int attentionUserName;
    static {
        attentionUserName=2131296425;
    }

    public static final int attentionUserNameShadowView;
    static {
        attentionUserNameShadowView=2131296426;
    }

    public static final int audienceAvatar;
    static {
        audienceAvatar=2131296427;
    }

    public static final int audienceLabel;
    static {
        audienceLabel=2131296428;
    }

    public static final int authsdk_back_btn = 2131296429;

    public static final int authsdk_checkbox_view = 2131296430;

    public static final int authsdk_iv_loading = 2131296431;

    public static final int authsdk_login_view = 2131296432;

    public static final int authsdk_logorl_view = 2131296433;

    public static final int authsdk_nologobg_view = 2131296434;

    public static final int authsdk_number_view = 2131296435;

    public static final int authsdk_progressBar = 2131296436;

    public static final int authsdk_protocol_view = 2131296437;

    public static final int authsdk_switch_view = 2131296438;

    public static final int authsdk_title_rl = 2131296439;

    public static final int authsdk_title_tv = 2131296440;

    public static final int authsdk_title_view = 2131296441;

    public static final int authsdk_webview = 2131296442;

    public static final int auto = 2131296443;

    public static final int autoComplete = 2131296444;

    public static final int autoCompleteToEnd = 2131296445;

    public static final int autoCompleteToStart = 2131296446;

    public static final int avatarAndCoverTextView;
    static {
        avatarAndCoverTextView=2131296447;
    }

    public static final int avatarContainerLayout = 2131296448;

    public static final int avatarImageView;
    static {
        avatarImageView=2131296449;
    }

    public static final int backButton;
    static {
        backButton=2131296450;
    }

    public static final int backTextView;
    static {
        backTextView=2131296451;
    }

    public static final int back_view = 2131296452;

    public static final int background = 2131296453;

    public static final int backgroundCenterView;
    static {
        backgroundCenterView=2131296454;
    }

    public static final int backgroundLeadingView;
    static {
        backgroundLeadingView=2131296455;
    }

    public static final int backgroundTrailingView;
    static {
        backgroundTrailingView=2131296456;
    }

    public static final int backgroundView;
    static {
        backgroundView=2131296457;
    }

    public static final int badgeView;
    static {
        badgeView=2131296458;
    }

    public static final int balanceTextView;
    static {
        balanceTextView=2131296459;
    }

    public static final int bannerContentViewPager;
    static {
        bannerContentViewPager=2131296460;
    }

    public static final int bannerImageView;
    static {
        bannerImageView=2131296461;
    }

    public static final int bannerLayout;
    static {
        bannerLayout=2131296462;
    }

    public static final int barrier = 2131296463;

    public static final int baseLiveListShadowView;
    static {
        baseLiveListShadowView=2131296464;
    }

    public static final int baseNotifyRecyclerView;
    static {
        baseNotifyRecyclerView=2131296465;
    }

    public static final int baseNotifyRefreshLayout;
    static {
        baseNotifyRefreshLayout=2131296466;
    }

    public static final int baseSampleListRecyclerView;
    static {
        baseSampleListRecyclerView=2131296467;
    }

    public static final int baseline = 2131296468;

    public static final int basicInfoTextView;
    static {
        basicInfoTextView=2131296469;
    }

    public static final int beautyImageButton;
    static {
        beautyImageButton=2131296470;
    }

    public static final int beautyLevelTextView;
    static {
        beautyLevelTextView=2131296471;
    }

    public static final int beautyRangeSeekBar;
    static {
        beautyRangeSeekBar=2131296472;
    }

    public static final int beautySkinRecyclerView;
    static {
        beautySkinRecyclerView=2131296473;
    }

    public static final int beginOnFirstDraw = 2131296474;

    public static final int beginning = 2131296475;

    public static final int bgView = 2131296476;

    public static final int bigImageRichMessage = 2131296477;

    public static final int bigImageRichMessageContainerLayout;
    static {
        bigImageRichMessageContainerLayout=2131296478;
    }

    public static final int bindPhoneNumberButton;
    static {
        bindPhoneNumberButton=2131296479;
    }

    public static final int bindPhoneTitleBarLayout;
    static {
        bindPhoneTitleBarLayout=2131296480;
    }

    public static final int birthdayLineView = 2131296481;

    public static final int birthdayTextView;
    static {
        birthdayTextView=2131296482;
    }

    public static final int black = 2131296483;

    public static final int blackListContainerLayout = 2131296484;

    public static final int blackListLayout;
    static {
        blackListLayout=2131296485;
    }

    public static final int blackListTitleLayout;
    static {
        blackListTitleLayout=2131296486;
    }

    public static final int blankAreaHideSoftKeyboardView;
    static {
        blankAreaHideSoftKeyboardView=2131296487;
    }

    public static final int blankClickView;
    static {
        blankClickView=2131296488;
    }

    public static final int blocking = 2131296489;

    public static final int blur;
    static {
        blur=2131296490;
    }

    public static final int blurImageView;
    static {
        blurImageView=2131296491;
    }

    public static final int blurTextView;
    static {
        blurTextView=2131296492;
    }

    public static final int bottom = 2131296493;

    public static final int bottomBgView = 2131296494;

    public static final int bottomBlackCoverView;
    static {
        bottomBlackCoverView=2131296495;
    }

    public static final int bottomButton;
    static {
        bottomButton=2131296496;
    }

    public static final int bottomGiftEnterAnimationLayout;
    static {
        bottomGiftEnterAnimationLayout=2131296497;
    }

    public static final int bottomImageView = 2131296498;

    public static final int bottomLayoutTopGuideline = 2131296499;

    public static final int bottomLine;
    static {
        bottomLine=2131296500;
    }

    public static final int bottomLineEditText;
    static {
        bottomLineEditText=2131296501;
    }

    public static final int bottomLineView;
    static {
        bottomLineView=2131296502;
    }

    public static final int bottomMenuBar = 2131296503;

    public static final int bottomMenuLayout;
    static {
        bottomMenuLayout=2131296504;
    }

    public static final int bottomNavigationLayout = 2131296505;

    public static final int bottomOperateLayout = 2131296506;

    public static final int bottomTabImage = 2131296507;

    public static final int bottomTabLayout;
    static {
        bottomTabLayout=2131296508;
    }

    public static final int bottomTitle;
    static {
        bottomTitle=2131296509;
    }

    public static final int bottom_layout = 2131296510;

    public static final int bounce = 2131296511;

    public static final int broadContentContainerLayout;
    static {
        broadContentContainerLayout=2131296512;
    }

    public static final int broadcastBgImageLayout = 2131296513;

    public static final int broadcastCenterBackgroundImage;
    static {
        broadcastCenterBackgroundImage=2131296514;
    }

    public static final int broadcastEndBackgroundImage;
    static {
        broadcastEndBackgroundImage=2131296515;
    }

    public static final int broadcastStartBackgroundImage;
    static {
        broadcastStartBackgroundImage=2131296516;
    }

    public static final int browser_fragment_layout = 2131296517;

    public static final int btnCancel = 2131296518;

    public static final int btnSubmit = 2131296519;

    public static final int btn_download = 2131296520;

    public static final int bubbleGuideText;
    static {
        bubbleGuideText=2131296521;
    }

    public static final int buttonIconAHImageView;
    static {
        buttonIconAHImageView=2131296522;
    }

    public static final int buttonIconImageView;
    static {
        buttonIconImageView=2131296523;
    }

    public static final int buttonListCloseLayout;
    static {
        buttonListCloseLayout=2131296524;
    }

    public static final int buttonListRecyclerView;
    static {
        buttonListRecyclerView=2131296525;
    }

    public static final int buttonListSelectLayout;
    static {
        buttonListSelectLayout=2131296526;
    }

    public static final int buttonNameTextView;
    static {
        buttonNameTextView=2131296527;
    }

    public static final int buttonPanel = 2131296528;

    public static final int cache_measures = 2131296529;

    public static final int cameraActivityLayout = 2131296530;

    public static final int cameraContainerLayout;
    static {
        cameraContainerLayout=2131296531;
    }

    public static final int cameraLiveWindow;
    static {
        cameraLiveWindow=2131296532;
    }

    public static final int cameraView = 2131296533;

    public static final int cancelAccountItemLayout;
    static {
        cancelAccountItemLayout=2131296534;
    }

    public static final int cancelButton;
    static {
        cancelButton=2131296535;
    }

    public static final int cancelFollowButton;
    static {
        cancelFollowButton=2131296536;
    }

    public static final int cancelImageButton;
    static {
        cancelImageButton=2131296537;
    }

    public static final int cancelNopeLayout;
    static {
        cancelNopeLayout=2131296538;
    }

    public static final int cancelNopeSwipeAdapterView;
    static {
        cancelNopeSwipeAdapterView=2131296539;
    }

    public static final int cancelSearchButton;
    static {
        cancelSearchButton=2131296540;
    }

    public static final int cancelTextView;
    static {
        cancelTextView=2131296541;
    }

    public static final int cancel_bg = 2131296542;

    public static final int cancel_button = 2131296543;

    public static final int cancel_imageview = 2131296544;

    public static final int cancel_text = 2131296545;

    public static final int cancel_tv = 2131296546;

    public static final int cardStyleChatLayout = 2131296547;

    public static final int cardStyleContainerLayout = 2131296548;

    public static final int cardWebContainer;
    static {
        cardWebContainer=2131296549;
    }

    public static final int card_box = 2131296550;

    public static final int cartoonAvatar = 2131296551;

    public static final int center = 2131296552;

    public static final int centerCrop = 2131296553;

    public static final int centerImageButton;
    static {
        centerImageButton=2131296554;
    }

    public static final int centerInside = 2131296555;

    public static final int center_horizontal = 2131296556;

    public static final int center_vertical = 2131296557;

    public static final int chain = 2131296558;

    public static final int chains = 2131296559;

    public static final int changeAvatarButton;
    static {
        changeAvatarButton=2131296560;
    }

    public static final int changeAvatarCloseImage;
    static {
        changeAvatarCloseImage=2131296561;
    }

    public static final int changeCameraImageButton;
    static {
        changeCameraImageButton=2131296562;
    }

    public static final int changeNewAvatarContent = 2131296563;

    public static final int changeNewAvatarTitle;
    static {
        changeNewAvatarTitle=2131296564;
    }

    public static final int changePasswordContainerLayout = 2131296565;

    public static final int changePasswordEditLayout;
    static {
        changePasswordEditLayout=2131296566;
    }

    public static final int changePasswordLayout;
    static {
        changePasswordLayout=2131296567;
    }

    public static final int changePasswordTitleLayout;
    static {
        changePasswordTitleLayout=2131296568;
    }

    public static final int changeProfile;
    static {
        changeProfile=2131296569;
    }

    public static final int chatAlohaButton = 2131296570;

    public static final int chatCountDownTimerView = 2131296571;

    public static final int chatEmptyPromptTextView;
    static {
        chatEmptyPromptTextView=2131296572;
    }

    public static final int chatExpressionLayout = 2131296573;

    public static final int chatImageButton;
    static {
        chatImageButton=2131296574;
    }

    public static final int chatParentLayout = 2131296575;

    /**
     * Since values rise by one per field, the gap between two values counts the fields between
     * them. For example, 2131296576 minus ALT's 2131296256 gives 320, the number of fields
     * declared ahead of chatProfileButton.
     */
    public static final int chatProfileButton = 2131296576;

    public static final int chatSendImage = 2131296577;

    public static final int chatUserLabel = 2131296578;

    public static final int checkBoxTitleBarLayout;
    static {
        checkBoxTitleBarLayout=2131296579;
    }

    public static final int checkImageView;
    static {
        checkImageView=2131296580;
    }

    public static final int checkNetworkConnectionTextView = 2131296581;

    public static final int checkNewVersionLayout;
    static {
        checkNewVersionLayout=2131296582;
    }

    public static final int checkPasswordButton;
    static {
        checkPasswordButton=2131296583;
    }

    public static final int checkPasswordTitleBarLayout;
    static {
        checkPasswordTitleBarLayout=2131296584;
    }

    public static final int checkbox = 2131296585;

    public static final int checkboxImage;
    static {
        checkboxImage=2131296586;
    }

    public static final int checkboxNum;
    static {
        checkboxNum=2131296587;
    }

    public static final int checked = 2131296588;

    public static final int checkedLayout = 2131296589;

    public static final int checkedTextView = 2131296590;

    public static final int chip = 2131296591;

    public static final int chip_group = 2131296592;

    public static final int chooseAreaItemLayout;
    static {
        chooseAreaItemLayout=2131296593;
    }

    public static final int chooseCoverParentLayout = 2131296594;

    public static final int chooseCoverSequenceView;
    static {
        chooseCoverSequenceView=2131296595;
    }

    public static final int chronometer = 2131296596;

    public static final int cleanCacheLayout;
    static {
        cleanCacheLayout=2131296597;
    }

    public static final int clearButton;
    static {
        clearButton=2131296598;
    }

    public static final int clearHashTagImage;
    static {
        clearHashTagImage=2131296599;
    }

    public static final int clearLocationImage;
    static {
        clearLocationImage=2131296600;
    }

    public static final int clearSearchButton;
    static {
        clearSearchButton=2131296601;
    }

    public static final int clear_text = 2131296602;

    public static final int clickView;
    static {
        clickView=2131296603;
    }

    public static final int clip_horizontal = 2131296604;

    public static final int clip_vertical = 2131296605;

    public static final int closeAlertImgView;
    static {
        closeAlertImgView=2131296606;
    }

    public static final int closeAppRatingImage;
    static {
        closeAppRatingImage=2131296607;
    }

    public static final int closeConnectImage;
    static {
        closeConnectImage=2131296608;
    }

    public static final int closeDialog;
    static {
        closeDialog=2131296609;
    }

    public static final int closeImageView;
    static {
        closeImageView=2131296610;
    }

    public static final int closeLiveShowImage;
    static {
        closeLiveShowImage=2131296611;
    }

    public static final int closeLiveShowImageView;
    static {
        closeLiveShowImageView=2131296612;
    }

    public static final int closeMiniProfileImage;
    static {
        closeMiniProfileImage=2131296613;
    }

    public static final int closePhotoImage;
    static {
        closePhotoImage=2131296614;
    }

    public static final int closePublisherImageView;
    static {
        closePublisherImageView=2131296615;
    }

    public static final int closeSummaryButton;
    static {
        closeSummaryButton=2131296616;
    }

    public static final int closeView;
    static {
        closeView=2131296617;
    }

    public static final int closeVipGuideTextView = 2131296618;

    public static final int closeWebDialogImage;
    static {
        closeWebDialogImage=2131296619;
    }

    public static final int codeErrorPromptTextView;
    static {
        codeErrorPromptTextView=2131296620;
    }

    public static final int collapseActionView = 2131296621;

    public static final int commentButton = 2131296622;

    public static final int commentEditText;
    static {
        commentEditText=2131296623;
    }

    public static final int commentImageView;
    static {
        commentImageView=2131296624;
    }

    public static final int commentInputEditLayout = 2131296625;

    public static final int commentInputEditText;
    static {
        commentInputEditText=2131296626;
    }

    public static final int commentLayout;
    static {
        commentLayout=2131296627;
    }

    public static final int commentListLayout;
    static {
        commentListLayout=2131296628;
    }

    public static final int commentMessageLayout;
    static {
        commentMessageLayout=2131296629;
    }

    public static final int commentMessageView;
    static {
        commentMessageView=2131296630;
    }

    public static final int commentTextView;
    static {
        commentTextView=2131296631;
    }

    public static final int compileVideoLiveWindow;
    static {
        compileVideoLiveWindow=2131296632;
    }

    public static final int completeInformationButton;
    static {
        completeInformationButton=2131296633;
    }

    public static final int completeInformationContainerLayout = 2131296634;

    public static final int completeInformationTitle = 2131296635;

    public static final int completeTextView;
    static {
        completeTextView=2131296636;
    }

    public static final int completeUserDataTitleLayout;
    static {
        completeUserDataTitleLayout=2131296637;
    }

    public static final int configSettingTitleLayout;
    static {
        configSettingTitleLayout=2131296638;
    }

    public static final int confirmAndCancelLayout;
    static {
        confirmAndCancelLayout=2131296639;
    }

    public static final int confirmButton = 2131296640;

    public static final int confirmImageButton;
    static {
        confirmImageButton=2131296641;
    }

    public static final int confirmPasswordLayout;
    static {
        confirmPasswordLayout=2131296642;
    }

    public static final int confirm_button = 2131296643;

    public static final int confirm_tv = 2131296644;

    public static final int connectAgreeCheckBox;
    static {
        connectAgreeCheckBox=2131296645;
    }

    public static final int connectAgreeProtocolTextView;
    static {
        connectAgreeProtocolTextView=2131296646;
    }

    public static final int connectButton;
    static {
        connectButton=2131296647;
    }

    public static final int connectCountView;
    static {
        connectCountView=2131296648;
    }

    public static final int connectImageButton;
    static {
        connectImageButton=2131296649;
    }

    public static final int connectImageLayout = 2131296650;

    public static final int connectLayout;
    static {
        connectLayout=2131296651;
    }

    public static final int connectMenuAndStatusLayout;
    static {
        connectMenuAndStatusLayout=2131296652;
    }

    public static final int connectStatusView;
    static {
        connectStatusView=2131296653;
    }

    public static final int connectSwitchButton;
    static {
        connectSwitchButton=2131296654;
    }

    public static final int connectTexture;
    static {
        connectTexture=2131296655;
    }

    public static final int connectTextureContainerLayout;
    static {
        connectTextureContainerLayout=2131296656;
    }

    public static final int connectUserAvatar;
    static {
        connectUserAvatar=2131296657;
    }

    public static final int connectUserAvatarImage;
    static {
        connectUserAvatarImage=2131296658;
    }

    public static final int connectUserButton;
    static {
        connectUserButton=2131296659;
    }

    public static final int connectUserCountView;
    static {
        connectUserCountView=2131296660;
    }

    public static final int connectUserName;
    static {
        connectUserName=2131296661;
    }

    public static final int connectUserPagerIndicator;
    static {
        connectUserPagerIndicator=2131296662;
    }

    public static final int connectUserPickerViewPager2;
    static {
        connectUserPickerViewPager2=2131296663;
    }

    public static final int connectUserRank;
    static {
        connectUserRank=2131296664;
    }

    public static final int connectUserRecyclerView;
    static {
        connectUserRecyclerView=2131296665;
    }

    public static final int connectWebpImageView;
    static {
        connectWebpImageView=2131296666;
    }

    public static final int contactSessionRecyclerView;
    static {
        contactSessionRecyclerView=2131296667;
    }

    public static final int contactSessionTitleBarLayout;
    static {
        contactSessionTitleBarLayout=2131296668;
    }

    public static final int contactSessionTitleView;
    static {
        contactSessionTitleView=2131296669;
    }

    public static final int container = 2131296670;

    public static final int containerLayout;
    static {
        containerLayout=2131296671;
    }

    public static final int containerTitleLayout;
    static {
        containerTitleLayout=2131296672;
    }

    public static final int containerViewPager;
    static {
        containerViewPager=2131296673;
    }

    public static final int content = 2131296674;

    public static final int contentEditText;
    static {
        contentEditText=2131296675;
    }

    public static final int contentLine = 2131296676;

    public static final int contentPanel = 2131296677;

    public static final int contentRootLayout;
    static {
        contentRootLayout=2131296678;
    }

    public static final int contentTextView;
    static {
        contentTextView=2131296679;
    }

    public static final int content_container = 2131296680;

    public static final int content_layout = 2131296681;

    public static final int content_list = 2131296682;

    public static final int content_ll = 2131296683;

    public static final int content_textview = 2131296684;

    public static final int content_view = 2131296685;

    public static final int content_view_layout = 2131296686;

    public static final int continueButton;
    static {
        continueButton=2131296687;
    }

    public static final int continuousSendCountDownView;
    static {
        continuousSendCountDownView=2131296688;
    }

    public static final int continuousSendWaterView;
    static {
        continuousSendWaterView=2131296689;
    }

    public static final int coordinator = 2131296690;

    public static final int cos = 2131296691;

    public static final int countDownImageView;
    static {
        countDownImageView=2131296692;
    }

    public static final int countDownTimerWheelView;
    static {
        countDownTimerWheelView=2131296693;
    }

    public static final int coverLayout;
    static {
        coverLayout=2131296694;
    }

    public static final int cropImageTitleLayout;
    static {
        cropImageTitleLayout=2131296695;
    }

    public static final int cropImageView;
    static {
        cropImageView=2131296696;
    }

    public static final int cropImageViewSquare;
    static {
        cropImageViewSquare=2131296697;
    }

    public static final int currentAreaItemLayout;
    static {
        currentAreaItemLayout=2131296698;
    }

    public static final int custom = 2131296699;

    public static final int customPanel = 2131296700;

    public static final int customTagNameIcon;
    static {
        customTagNameIcon=2131296701;
    }

    public static final int customTagNameLayout;
    static {
        customTagNameLayout=2131296702;
    }

    public static final int customTagNameTextView;
    static {
        customTagNameTextView=2131296703;
    }

    public static final int customTimeCancel;
    static {
        customTimeCancel=2131296704;
    }

    public static final int customTimeConfirm;
    static {
        customTimeConfirm=2131296705;
    }

    public static final int customTimeEndFrameLayout;
    static {
        customTimeEndFrameLayout=2131296706;
    }

    public static final int customTimeFrameLayout = 2131296707;

    public static final int customTimeLayout = 2131296708;

    public static final int customTimeStartFrameLayout;
    static {
        customTimeStartFrameLayout=2131296709;
    }

    public static final int cut = 2131296710;

    public static final int cutAvatarTitleLayout;
    static {
        cutAvatarTitleLayout=2131296711;
    }

    public static final int dark = 2131296712;

    public static final int datePickerLayout;
    static {
        datePickerLayout=2131296713;
    }

    public static final int date_picker_actions = 2131296714;

    public static final int day = 2131296715;

    public static final int decelerate = 2131296716;

    public static final int decelerateAndComplete = 2131296717;

    public static final int decor_content_parent = 2131296718;

    public static final int defaultTextView = 2131296719;

    public static final int defaultWhite = 2131296720;

    public static final int default_activity_button = 2131296721;

    public static final int deleteImageBackgroundView;
    static {
        deleteImageBackgroundView=2131296722;
    }

    public static final int deleteImageView;
    static {
        deleteImageView=2131296723;
    }

    public static final int deleteRecordTextView;
    static {
        deleteRecordTextView=2131296724;
    }

    public static final int deltaRelative = 2131296725;

    public static final int dependency_ordering = 2131296726;

    public static final int descriptionImageView = 2131296727;

    public static final int descriptionItemLayout;
    static {
        descriptionItemLayout=2131296728;
    }

    public static final int descriptionTextView = 2131296729;

    public static final int description_refresh_tv = 2131296730;

    public static final int design_bottom_sheet = 2131296731;

    public static final int design_menu_item_action_area = 2131296732;

    public static final int design_menu_item_action_area_stub = 2131296733;

    public static final int design_menu_item_text = 2131296734;

    public static final int design_navigation_view = 2131296735;

    public static final int detailCommentLayout = 2131296736;

    public static final int detailListContainer = 2131296737;

    public static final int detailListTitleBarLayout;
    static {
        detailListTitleBarLayout=2131296738;
    }

    public static final int detailPraiseListLayout;
    static {
        detailPraiseListLayout=2131296739;
    }

    public static final int detailPraiseUserListLayout;
    static {
        detailPraiseUserListLayout=2131296740;
    }

    public static final int detailRecyclerView;
    static {
        detailRecyclerView=2131296741;
    }

    public static final int detailedInfoTextView;
    static {
        detailedInfoTextView=2131296742;
    }

    public static final int detile_parent = 2131296743;

    public static final int dialog_button = 2131296744;

    public static final int dimensions = 2131296745;

    public static final int direct = 2131296746;

    public static final int disableHome = 2131296747;

    public static final int disableMiniLiveSetting;
    static {
        disableMiniLiveSetting=2131296748;
    }

    public static final int disablePostScroll = 2131296749;

    public static final int disableScroll = 2131296750;

    public static final int disagreeButton;
    static {
        disagreeButton=2131296751;
    }

    public static final int discountTextView;
    static {
        discountTextView=2131296752;
    }

    public static final int distanceTextView;
    static {
        distanceTextView=2131296753;
    }

    public static final int divider = 2131296754;

    public static final int download_info_progress = 2131296755;

    public static final int dragDown = 2131296756;

    public static final int dragEnd = 2131296757;

    public static final int dragHereDeleteTextView;
    static {
        dragHereDeleteTextView=2131296758;
    }

    public static final int dragLeft = 2131296759;

    public static final int dragRight = 2131296760;

    public static final int dragStart = 2131296761;

    public static final int dragUp = 2131296762;

    public static final int dropdown_menu = 2131296763;

    public static final int durationTextView;
    static {
        durationTextView=2131296764;
    }

    public static final int dynamicLineView;
    static {
        dynamicLineView=2131296765;
    }

    public static final int easeIn = 2131296766;

    public static final int easeInOut = 2131296767;

    public static final int easeOut = 2131296768;

    public static final int editCompleteTextView;
    static {
        editCompleteTextView=2131296769;
    }

    public static final int editDescriptionTitleLayout;
    static {
        editDescriptionTitleLayout=2131296770;
    }

    public static final int editMyProfileImageView;
    static {
        editMyProfileImageView=2131296771;
    }

    public static final int editTextBgView = 2131296772;

    public static final int editUserAvatarRecyclerView;
    static {
        editUserAvatarRecyclerView=2131296773;
    }

    public static final int editUserInfoTitleLayout;
    static {
        editUserInfoTitleLayout=2131296774;
    }

    public static final int editUsrNameTitleLayout;
    static {
        editUsrNameTitleLayout=2131296775;
    }

    public static final int edit_query = 2131296776;

    public static final int eidtVideoRootLayout;
    static {
        eidtVideoRootLayout=2131296777;
    }

    public static final int emoJiImageView = 2131296778;

    public static final int emoJiTextView = 2131296779;

    public static final int emptyConnectImage;
    static {
        emptyConnectImage=2131296780;
    }

    public static final int emptyConnectText;
    static {
        emptyConnectText=2131296781;
    }

    public static final int emptyPromptView;
    static {
        emptyPromptView=2131296782;
    }

    public static final int emptyView;
    static {
        emptyView=2131296783;
    }

    public static final int enable_service_text = 2131296784;

    public static final int end = 2131296785;

    public static final int endBlankView;
    static {
        endBlankView=2131296786;
    }

    public static final int endInteractiveButton;
    static {
        endInteractiveButton=2131296787;
    }

    public static final int endPkWarButton;
    static {
        endPkWarButton=2131296788;
    }

    public static final int enterAlways = 2131296789;

    public static final int enterAlwaysCollapsed = 2131296790;

    public static final int errorNoticeView = 2131296791;

    public static final int errorPromptTextView;
    static {
        errorPromptTextView=2131296792;
    }

    public static final int error_notice_view = 2131296793;

    public static final int exitUntilCollapsed = 2131296794;

    public static final int expand_activities_button = 2131296795;

    public static final int expanded_menu = 2131296796;

    public static final int expireDateTextView;
    static {
        expireDateTextView=2131296797;
    }

    public static final int exposureSignView;
    static {
        exposureSignView=2131296798;
    }

    public static final int face_action_close = 2131296799;

    public static final int face_action_mask = 2131296800;

    public static final int face_action_mask_bottom = 2131296801;

    public static final int face_action_mask_top = 2131296802;

    public static final int face_action_sound_switch = 2131296803;

    public static final int face_action_tips_imageview = 2131296804;

    public static final int face_action_tips_layout = 2131296805;

    public static final int face_action_tips_textview = 2131296806;

    public static final int face_auth_announce_text = 2131296807;

    public static final int face_circle_inner_background = 2131296808;

    public static final int face_circle_inner_foreground = 2131296809;

    public static final int face_circle_outer_background = 2131296810;

    public static final int face_circle_outer_foreground = 2131296811;

    public static final int face_detect_action = 2131296812;

    public static final int face_error_prompt = 2131296813;

    public static final int face_error_prompt_button = 2131296814;

    public static final int face_error_prompt_button_back = 2131296815;

    public static final int face_error_prompt_content_text = 2131296816;

    public static final int face_error_prompt_title_text = 2131296817;

    public static final int face_frameinfo_textview = 2131296818;

    public static final int face_liveness_title_bar = 2131296819;

    public static final int face_nav_button = 2131296820;

    public static final int face_nav_button_back = 2131296821;

    public static final int face_nav_dialog = 2131296822;

    public static final int face_nav_dialog_layout = 2131296823;

    public static final int face_nav_dialog_text = 2131296824;

    public static final int face_nav_title_bar_back_button = 2131296825;

    public static final int face_nav_title_bar_sound_button = 2131296826;

    public static final int face_result_icon_backgroud = 2131296827;

    public static final int face_result_icon_fail = 2131296828;

    public static final int face_result_icon_ok = 2131296829;

    public static final int fade = 2131296830;

    public static final int fakeAvatarCloseImage;
    static {
        fakeAvatarCloseImage=2131296831;
    }

    public static final int fakeAvatarImage;
    static {
        fakeAvatarImage=2131296832;
    }

    public static final int fakePromptTitle;
    static {
        fakePromptTitle=2131296833;
    }

    public static final int feedAdContainer = 2131296834;

    public static final int feedAdImageView = 2131296835;

    public static final int feedAdImageViewLayout = 2131296836;

    public static final int feedAdMediaView = 2131296837;

    public static final int feedAdView;
    static {
        feedAdView=2131296838;
    }

    public static final int feedAlohaButton;
    static {
        feedAlohaButton=2131296839;
    }

    public static final int feedAppBarLayout;
    static {
        feedAppBarLayout=2131296840;
    }

    public static final int feedCommentListLayout;
    static {
        feedCommentListLayout=2131296841;
    }

    public static final int feedContainerTitleLayout;
    static {
        feedContainerTitleLayout=2131296842;
    }

    public static final int feedContainerViewPager;
    static {
        feedContainerViewPager=2131296843;
    }

    public static final int feedDetailAlohaButton;
    static {
        feedDetailAlohaButton=2131296844;
    }

    public static final int feedDetailAvatar;
    static {
        feedDetailAvatar=2131296845;
    }

    public static final int feedDetailShareButton;
    static {
        feedDetailShareButton=2131296846;
    }

    public static final int feedDetailTitleLayout;
    static {
        feedDetailTitleLayout=2131296847;
    }

    public static final int feedDetailUserName;
    static {
        feedDetailUserName=2131296848;
    }

    public static final int feedEmptyPromptTextView;
    static {
        feedEmptyPromptTextView=2131296849;
    }

    public static final int feedImageBottomLineView;
    static {
        feedImageBottomLineView=2131296850;
    }

    public static final int feedImageContentLayout;
    static {
        feedImageContentLayout=2131296851;
    }

    public static final int feedImageTopLineView = 2131296852;

    public static final int feedIntroductionTextView;
    static {
        feedIntroductionTextView=2131296853;
    }

    public static final int feedMenuBarLayout = 2131296854;

    public static final int feedMessageTipLayout = 2131296855;

    public static final int feedPraiseButton;
    static {
        feedPraiseButton=2131296856;
    }

    public static final int feedPraiseLayout;
    static {
        feedPraiseLayout=2131296857;
    }

    public static final int feedPrivateMessageLayout = 2131296858;

    public static final int feedPublishPreviewIndicator;
    static {
        feedPublishPreviewIndicator=2131296859;
    }

    public static final int feedPublishPreviewPager;
    static {
        feedPublishPreviewPager=2131296860;
    }

    public static final int feedPublishTitleBarLayout;
    static {
        feedPublishTitleBarLayout=2131296861;
    }

    public static final int feedRankingTextView;
    static {
        feedRankingTextView=2131296862;
    }

    public static final int feedRecyclerView;
    static {
        feedRecyclerView=2131296863;
    }

    public static final int feedRootLayout = 2131296864;

    public static final int feedShareButton;
    static {
        feedShareButton=2131296865;
    }

    public static final int feedSponsorLayout;
    static {
        feedSponsorLayout=2131296866;
    }

    public static final int feedSummaryTextView;
    static {
        feedSummaryTextView=2131296867;
    }

    public static final int feedSwipeRefreshLayout;
    static {
        feedSwipeRefreshLayout=2131296868;
    }

    public static final int feedTagLayout;
    static {
        feedTagLayout=2131296869;
    }

    public static final int feedTopLiveRecyclerView;
    static {
        feedTopLiveRecyclerView=2131296870;
    }

    public static final int feedTopLiveTitle;
    static {
        feedTopLiveTitle=2131296871;
    }

    public static final int feedTopicLayout;
    static {
        feedTopicLayout=2131296872;
    }

    public static final int feedUploadMediaLayout;
    static {
        feedUploadMediaLayout=2131296873;
    }

    public static final int feedUserInfoLayout;
    static {
        feedUserInfoLayout=2131296874;
    }

    public static final int feedUserNameTextView;
    static {
        feedUserNameTextView=2131296875;
    }

    public static final int feedVideoBottomLineView;
    static {
        feedVideoBottomLineView=2131296876;
    }

    public static final int feedVideoContentLayout;
    static {
        feedVideoContentLayout=2131296877;
    }

    public static final int feedVideoTopLineView = 2131296878;

    public static final int feedVipIconImageView;
    static {
        feedVipIconImageView=2131296879;
    }

    public static final int feed_back_Button = 2131296880;

    public static final int fileFilterLayout;
    static {
        fileFilterLayout=2131296881;
    }

    public static final int fileFilterView;
    static {
        fileFilterView=2131296882;
    }

    public static final int fill = 2131296883;

    public static final int fill_horizontal = 2131296884;

    public static final int fill_vertical = 2131296885;

    public static final int filled = 2131296886;

    public static final int filterAreaItemLayout;
    static {
        filterAreaItemLayout=2131296887;
    }

    public static final int filterContainerLayout;
    static {
        filterContainerLayout=2131296888;
    }

    public static final int filterGuideLayout;
    static {
        filterGuideLayout=2131296889;
    }

    public static final int filterIconView;
    static {
        filterIconView=2131296890;
    }

    public static final int filterImageView;
    static {
        filterImageView=2131296891;
    }

    public static final int filterIntensityAdjustLayout;
    static {
        filterIntensityAdjustLayout=2131296892;
    }

    public static final int filterIntensityImageView;
    static {
        filterIntensityImageView=2131296893;
    }

    public static final int filterLayout;
    static {
        filterLayout=2131296894;
    }

    public static final int filterNameTextView;
    static {
        filterNameTextView=2131296895;
    }

    public static final int filterRecyclerView;
    static {
        filterRecyclerView=2131296896;
    }

    public static final int filterTabContainer = 2131296897;

    public static final int filterTextView;
    static {
        filterTextView=2131296898;
    }

    public static final int filterViewPagerTitleLayout;
    static {
        filterViewPagerTitleLayout=2131296899;
    }

    public static final int filter_chip = 2131296900;

    public static final int filter_name_view;
    static {
        filter_name_view=2131296901;
    }

    public static final int finkaSettingLayout;
    static {
        finkaSettingLayout=2131296902;
    }

    public static final int firstGuideHandImageView;
    static {
        firstGuideHandImageView=2131296903;
    }

    public static final int firstInfoLayout;
    static {
        firstInfoLayout=2131296904;
    }

    public static final int firstLineContainerLayout = 2131296905;

    public static final int firstLineMenuLayout;
    static {
        firstLineMenuLayout=2131296906;
    }

    public static final int firstTagListLayout;
    static {
        firstTagListLayout=2131296907;
    }

    public static final int fitBottomStart = 2131296908;

    public static final int fitCenter = 2131296909;

    public static final int fitEnd = 2131296910;

    public static final int fitStart = 2131296911;

    public static final int fitToContents = 2131296912;

    public static final int fitXY = 2131296913;

    public static final int fixed = 2131296914;

    public static final int flip = 2131296915;

    public static final int focusCrop = 2131296916;

    public static final int followActorImageView;
    static {
        followActorImageView=2131296917;
    }

    public static final int followButton;
    static {
        followButton=2131296918;
    }

    public static final int followCount;
    static {
        followCount=2131296919;
    }

    public static final int followImage;
    static {
        followImage=2131296920;
    }

    public static final int followImageButton;
    static {
        followImageButton=2131296921;
    }

    public static final int followImageView;
    static {
        followImageView=2131296922;
    }

    public static final int followTextView;
    static {
        followTextView=2131296923;
    }

    public static final int followUserLiveListTips;
    static {
        followUserLiveListTips=2131296924;
    }

    public static final int followUserLiveRecyclerView;
    static {
        followUserLiveRecyclerView=2131296925;
    }

    public static final int followYou;
    static {
        followYou=2131296926;
    }

    public static final int followedCount;
    static {
        followedCount=2131296927;
    }

    public static final int followedImageButton;
    static {
        followedImageButton=2131296928;
    }

    public static final int followedTextView;
    static {
        followedTextView=2131296929;
    }

    public static final int followingLayout;
    static {
        followingLayout=2131296930;
    }

    public static final int footerProgressBarView;
    static {
        footerProgressBarView=2131296931;
    }

    public static final int footerTextView;
    static {
        footerTextView=2131296932;
    }

    public static final int forever = 2131296933;

    public static final int forgetPasswordTextView;
    static {
        forgetPasswordTextView=2131296934;
    }

    public static final int fragmentContainerLayout;
    static {
        fragmentContainerLayout=2131296935;
    }

    public static final int fragmentParentLayout;
    static {
        fragmentParentLayout=2131296936;
    }

    public static final int fragment_container = 2131296937;

    public static final int frameView;
    static {
        frameView=2131296938;
    }

    public static final int friends;
    static {
        friends=2131296939;
    }

    public static final int friendsCount;
    static {
        friendsCount=2131296940;
    }

    public static final int friendsMessageLayout;
    static {
        friendsMessageLayout=2131296941;
    }

    public static final int friendsTextView;
    static {
        friendsTextView=2131296942;
    }

    public static final int getCodeErrorPrompt;
    static {
        getCodeErrorPrompt=2131296943;
    }

    public static final int ghost_view = 2131296944;

    public static final int ghost_view_holder = 2131296945;

    public static final int giftCountTextView;
    static {
        giftCountTextView=2131296946;
    }

    public static final int giftDescription;
    static {
        giftDescription=2131296947;
    }

    public static final int giftEnterAnimationContainerLayout = 2131296948;

    public static final int giftImageView;
    static {
        giftImageView=2131296949;
    }

    public static final int giftNameTextView;
    static {
        giftNameTextView=2131296950;
    }

    public static final int giftPickerIndicatorLayout;
    static {
        giftPickerIndicatorLayout=2131296951;
    }

    public static final int giftPickerIntervalView = 2131296952;

    public static final int giftPickerViewPager;
    static {
        giftPickerViewPager=2131296953;
    }

    public static final int giftPriceTextView;
    static {
        giftPriceTextView=2131296954;
    }

    public static final int giftStrokeLayout;
    static {
        giftStrokeLayout=2131296955;
    }

    public static final int glSurfaceView;
    static {
        glSurfaceView=2131296956;
    }

    public static final int glide_custom_view_target_tag = 2131296957;

    public static final int gone = 2131296958;

    public static final int graph = 2131296959;

    public static final int graph_wrap = 2131296960;

    public static final int group_divider = 2131296961;

    public static final int grouping = 2131296962;

    public static final int groups = 2131296963;

    public static final int guideDirection;
    static {
        guideDirection=2131296964;
    }

    public static final int guideLine = 2131296965;

    public static final int guideTextView;
    static {
        guideTextView=2131296966;
    }

    public static final int hashTagAndLocationLayout = 2131296967;

    public static final int hashTagItemLayout;
    static {
        hashTagItemLayout=2131296968;
    }

    public static final int hashTagLayout;
    static {
        hashTagLayout=2131296969;
    }

    public static final int hashTagNameTextView;
    static {
        hashTagNameTextView=2131296970;
    }

    public static final int hashTagRecyclerView;
    static {
        hashTagRecyclerView=2131296971;
    }

    public static final int hashTagRefreshLayout;
    static {
        hashTagRefreshLayout=2131296972;
    }

    public static final int hashTagTextView;
    static {
        hashTagTextView=2131296973;
    }

    public static final int hashTagTitleBarLayout;
    static {
        hashTagTitleBarLayout=2131296974;
    }

    public static final int hashTagUserCount;
    static {
        hashTagUserCount=2131296975;
    }

    public static final int headImageView;
    static {
        headImageView=2131296976;
    }

    public static final int headLayout = 2131296977;

    public static final int headSummary;
    static {
        headSummary=2131296978;
    }

    public static final int headerImageView;
    static {
        headerImageView=2131296979;
    }

    public static final int helpItemLayout;
    static {
        helpItemLayout=2131296980;
    }

    public static final int hideActiveTimeSwitchLayout;
    static {
        hideActiveTimeSwitchLayout=2131296981;
    }

    public static final int hideLocationSwitchLayout;
    static {
        hideLocationSwitchLayout=2131296982;
    }

    public static final int hideRangeSwitchLayout;
    static {
        hideRangeSwitchLayout=2131296983;
    }

    public static final int hideable = 2131296984;

    public static final int highRiskContentTextView;
    static {
        highRiskContentTextView=2131296985;
    }

    public static final int highRiskLearnMoreTextView = 2131296986;

    public static final int highRiskTitleTextView = 2131296987;

    public static final int hms_message_text = 2131296988;

    public static final int hms_progress_bar = 2131296989;

    public static final int hms_progress_text = 2131296990;

    public static final int hold_to_check_view = 2131296991;

    public static final int home = 2131296992;

    public static final int homeAsUp = 2131296993;

    public static final int honorRequest = 2131296994;

    public static final int horizontalScrollContainer;
    static {
        horizontalScrollContainer=2131296995;
    }

    public static final int horizontalScrollView;
    static {
        horizontalScrollView=2131296996;
    }

    public static final int hour = 2131296997;

    public static final int icon = 2131296998;

    public static final int iconImageView = 2131296999;

    public static final int icon_group = 2131297000;

    public static final int icon_only = 2131297001;

    public static final int ifRoom = 2131297002;

    public static final int ignore = 2131297003;

    public static final int ignoreRequest = 2131297004;

    public static final int image = 2131297005;

    public static final int imageBannerLayout;
    static {
        imageBannerLayout=2131297006;
    }

    public static final int imageContainerLayout;
    static {
        imageContainerLayout=2131297007;
    }

    public static final int imageContentContainerLayout = 2131297008;

    public static final int imageDragDeleteButton;
    static {
        imageDragDeleteButton=2131297009;
    }

    public static final int imageEditBeautyAdjustLayout;
    static {
        imageEditBeautyAdjustLayout=2131297010;
    }

    public static final int imageEditBrightnessAdjustLayout;
    static {
        imageEditBrightnessAdjustLayout=2131297011;
    }

    public static final int imageEditButtonListLayout;
    static {
        imageEditButtonListLayout=2131297012;
    }

    public static final int imageEditCardView = 2131297013;

    public static final int imageEditContainerLayout;
    static {
        imageEditContainerLayout=2131297014;
    }

    public static final int imageEditContrastAdjustLayout;
    static {
        imageEditContrastAdjustLayout=2131297015;
    }

    public static final int imageEditFilterListLayout;
    static {
        imageEditFilterListLayout=2131297016;
    }

    public static final int imageEditFrameListLayout;
    static {
        imageEditFrameListLayout=2131297017;
    }

    public static final int imageEditImageView;
    static {
        imageEditImageView=2131297018;
    }

    public static final int imageEditLiveWindowExt;
    static {
        imageEditLiveWindowExt=2131297019;
    }

    public static final int imageEditRecyclerView;
    static {
        imageEditRecyclerView=2131297020;
    }

    public static final int imageEditSharpenAdjustLayout;
    static {
        imageEditSharpenAdjustLayout=2131297021;
    }

    public static final int imageEditTitleBarLayout;
    static {
        imageEditTitleBarLayout=2131297022;
    }

    public static final int imageMessageView;
    static {
        imageMessageView=2131297023;
    }

    public static final int imageProportion;
    static {
        imageProportion=2131297024;
    }

    public static final int imageTrimAndRotationImageView;
    static {
        imageTrimAndRotationImageView=2131297025;
    }

    public static final int imageTrimTitleBarLayout;
    static {
        imageTrimTitleBarLayout=2131297026;
    }

    public static final int imageView3 = 2131297027;

    public static final int imageView4 = 2131297028;

    public static final int image_message_view = 2131297029;

    public static final int info = 2131297030;

    public static final int infoLayout = 2131297031;

    public static final int inputPhoneNumberLayout;
    static {
        inputPhoneNumberLayout=2131297032;
    }

    public static final int inputVerifyCodeEditLayout;
    static {
        inputVerifyCodeEditLayout=2131297033;
    }

    public static final int inputVerifyCodeLayout;
    static {
        inputVerifyCodeLayout=2131297034;
    }

    public static final int install_app_tv = 2131297035;

    public static final int install_dialog_click_layout = 2131297036;

    public static final int install_dialog_description = 2131297037;

    public static final int install_hijack_view = 2131297038;

    public static final int install_huawei_btn2 = 2131297039;

    public static final int install_kllk_btn1 = 2131297040;

    public static final int install_kllk_btn2 = 2131297041;

    public static final int intervalView;
    static {
        intervalView=2131297042;
    }

    public static final int invisible = 2131297043;

    public static final int italic = 2131297044;

    public static final int itemLineView;
    static {
        itemLineView=2131297045;
    }

    public static final int item_touch_helper_previous_elevation = 2131297046;

    public static final int itemsContainerLayout;
    static {
        itemsContainerLayout=2131297047;
    }

    public static final int iv_ad_logo = 2131297048;

    public static final int iv_back = 2131297049;

    public static final int iv_cloe = 2131297050;

    public static final int iv_image_ad = 2131297051;

    public static final int iv_image_bg = 2131297052;

    public static final int iv_interstitial = 2131297053;

    public static final int iv_left = 2131297054;

    public static final int iv_left_parent = 2131297055;

    public static final int iv_right_parent = 2131297056;

    public static final int iv_right_rss = 2131297057;

    public static final int iv_right_rss_parent = 2131297058;

    public static final int iv_sound = 2131297059;

    public static final int iv_switch_camera = 2131297060;

    public static final int jad_BOTTOM = 2131297061;

    public static final int jad_CENTER = 2131297062;

    public static final int jad_LEFT = 2131297063;

    public static final int jad_RIGHT = 2131297064;

    public static final int jad_TOP = 2131297065;

    public static final int jad_ad = 2131297066;

    public static final int jad_banner_pointId = 2131297067;

    public static final int jad_close = 2131297068;

    public static final int jad_download = 2131297069;

    public static final int jad_glide_custom_view_target_tag = 2131297070;

    public static final int jad_icon = 2131297071;

    public static final int jad_im_toast_icon = 2131297072;

    public static final int jad_im_toast_icon1 = 2131297073;

    public static final int jad_image = 2131297074;

    public static final int jad_layout_dialog = 2131297075;

    public static final int jad_logo = 2131297076;

    public static final int jad_native_insert_ad_img = 2131297077;

    public static final int jad_native_insert_ad_root = 2131297078;

    public static final int jad_score = 2131297079;

    public static final int jad_score_bar = 2131297080;

    public static final int jad_source = 2131297081;

    public static final int jad_splash_image = 2131297082;

    public static final int jad_splash_skip_btn = 2131297083;

    public static final int jad_src = 2131297084;

    public static final int jad_title = 2131297085;

    public static final int jad_toolbar_back = 2131297086;

    public static final int jad_toolbar_title = 2131297087;

    public static final int jad_tv_toast_content = 2131297088;

    public static final int jad_webView = 2131297089;

    public static final int jad_xbanner = 2131297090;

    public static final int jumpButton;
    static {
        jumpButton=2131297091;
    }

    public static final int jumpToEnd = 2131297092;

    public static final int jumpToStart = 2131297093;

    public static final int kllk_install_tv = 2131297094;

    public static final int knowButton;
    static {
        knowButton=2131297095;
    }

    public static final int knowSlideGuideTextView;
    static {
        knowSlideGuideTextView=2131297096;
    }

    public static final int labeled = 2131297097;

    public static final int landscapeImage = 2131297098;

    public static final int largeLabel = 2131297099;

    public static final int lastMessageTextView;
    static {
        lastMessageTextView=2131297100;
    }

    public static final int layout = 2131297101;

    public static final int layoutLiveComment = 2131297102;

    public static final int layoutLiveCommentRecycler;
    static {
        layoutLiveCommentRecycler=2131297103;
    }

    public static final int layoutLiveCommentTips;
    static {
        layoutLiveCommentTips=2131297104;
    }

    public static final int layout_user_info = 2131297105;

    public static final int left = 2131297106;

    public static final int leftGiftCountTextView;
    static {
        leftGiftCountTextView=2131297107;
    }

    public static final int leftImageView;
    static {
        leftImageView=2131297108;
    }

    public static final int leftLayerView;
    static {
        leftLayerView=2131297109;
    }

    public static final int leftLivePkProgressBar;
    static {
        leftLivePkProgressBar=2131297110;
    }

    public static final int leftOptionView;
    static {
        leftOptionView=2131297111;
    }

    public static final int leftPkActorTextureView;
    static {
        leftPkActorTextureView=2131297112;
    }

    public static final int leftPkActorWinnerImageView;
    static {
        leftPkActorWinnerImageView=2131297113;
    }

    public static final int letUsMeet;
    static {
        letUsMeet=2131297114;
    }

    public static final int light = 2131297115;

    public static final int limitedLayout;
    static {
        limitedLayout=2131297116;
    }

    public static final int line1 = 2131297117;

    public static final int line3 = 2131297118;

    public static final int lineView;
    static {
        lineView=2131297119;
    }

    public static final int lineView1 = 2131297120;

    public static final int lineView2 = 2131297121;

    public static final int linear = 2131297122;

    public static final int listMode = 2131297123;

    public static final int listRefreshLayout;
    static {
        listRefreshLayout=2131297124;
    }

    public static final int listView = 2131297125;

    public static final int list_item = 2131297126;

    public static final int liveBeautyCloseSeekBarLayout;
    static {
        liveBeautyCloseSeekBarLayout=2131297127;
    }

    public static final int liveBeautySeekBarContrast;
    static {
        liveBeautySeekBarContrast=2131297128;
    }

    public static final int liveBeautySeekBarLayout = 2131297129;

    public static final int liveBeautySeekBarReset;
    static {
        liveBeautySeekBarReset=2131297130;
    }

    public static final int liveBroadcastTextView;
    static {
        liveBroadcastTextView=2131297131;
    }

    public static final int liveClosedMessageTextView;
    static {
        liveClosedMessageTextView=2131297132;
    }

    public static final int liveContainerTitleLayout;
    static {
        liveContainerTitleLayout=2131297133;
    }

    public static final int liveContainerViewPager;
    static {
        liveContainerViewPager=2131297134;
    }

    public static final int liveDurationLayout;
    static {
        liveDurationLayout=2131297135;
    }

    public static final int liveGiftPickerItemRecyclerView;
    static {
        liveGiftPickerItemRecyclerView=2131297136;
    }

    public static final int liveHornBackGround;
    static {
        liveHornBackGround=2131297137;
    }

    public static final int liveHornLayout;
    static {
        liveHornLayout=2131297138;
    }

    public static final int liveHornTextView;
    static {
        liveHornTextView=2131297139;
    }

    public static final int liveItemUserAvatar;
    static {
        liveItemUserAvatar=2131297140;
    }

    public static final int liveItemUserName;
    static {
        liveItemUserName=2131297141;
    }

    public static final int liveListCoverImageView;
    static {
        liveListCoverImageView=2131297142;
    }

    public static final int liveListLocalInfoTextView;
    static {
        liveListLocalInfoTextView=2131297143;
    }

    public static final int liveListRecyclerView;
    static {
        liveListRecyclerView=2131297144;
    }

    public static final int liveListRefreshLayout;
    static {
        liveListRefreshLayout=2131297145;
    }

    public static final int liveListUserNameTextView;
    static {
        liveListUserNameTextView=2131297146;
    }

    public static final int liveListViewCountTextView;
    static {
        liveListViewCountTextView=2131297147;
    }

    public static final int liveOpenLayout = 2131297148;

    public static final int livePkCountDownTimerView;
    static {
        livePkCountDownTimerView=2131297149;
    }

    public static final int livePopupWindowContainerLayout;
    static {
        livePopupWindowContainerLayout=2131297150;
    }

    public static final int livePopupWindowImageView;
    static {
        livePopupWindowImageView=2131297151;
    }

    public static final int liveRulesLayout = 2131297152;

    public static final int liveRulesTextView;
    static {
        liveRulesTextView=2131297153;
    }

    public static final int liveShow;
    static {
        liveShow=2131297154;
    }

    public static final int liveShowAudienceRecyclerView;
    static {
        liveShowAudienceRecyclerView=2131297155;
    }

    public static final int liveShowDurationTextView;
    static {
        liveShowDurationTextView=2131297156;
    }

    public static final int liveShowForViewerTopRankLayout;
    static {
        liveShowForViewerTopRankLayout=2131297157;
    }

    public static final int liveShowForViewerViewPager;
    static {
        liveShowForViewerViewPager=2131297158;
    }

    public static final int liveShowIsOverTextView;
    static {
        liveShowIsOverTextView=2131297159;
    }

    public static final int liveShowSignView;
    static {
        liveShowSignView=2131297160;
    }

    public static final int liveSlideGuideImageView = 2131297161;

    public static final int liveSlideGuideLayout;
    static {
        liveSlideGuideLayout=2131297162;
    }

    public static final int liveSlideGuideTipsTextView = 2131297163;

    public static final int liveStatePromptTextView;
    static {
        liveStatePromptTextView=2131297164;
    }

    public static final int liveTitleEditText;
    static {
        liveTitleEditText=2131297165;
    }

    public static final int liveTitleLayout = 2131297166;

    public static final int liveTitleTextView;
    static {
        liveTitleTextView=2131297167;
    }

    public static final int liveTopStartPositionRootLayout;
    static {
        liveTopStartPositionRootLayout=2131297168;
    }

    public static final int liveWebContainerLayout;
    static {
        liveWebContainerLayout=2131297169;
    }

    public static final int liveWebDialogImage;
    static {
        liveWebDialogImage=2131297170;
    }

    public static final int liveWindowContainerLayout;
    static {
        liveWindowContainerLayout=2131297171;
    }

    public static final int liveness_action_prompt = 2131297172;

    public static final int liveness_action_prompt_image = 2131297173;

    public static final int liveness_action_prompt_image_bg = 2131297174;

    public static final int ll_text_content = 2131297175;

    public static final int ll_toolbar = 2131297176;

    public static final int loadingView;
    static {
        loadingView=2131297177;
    }

    public static final int local_install_hijack_layout = 2131297178;

    public static final int locationAndActiveTimeTextView;
    static {
        locationAndActiveTimeTextView=2131297179;
    }

    public static final int locationForFeedTitleLayout = 2131297180;

    public static final int locationLayout;
    static {
        locationLayout=2131297181;
    }

    public static final int locationNameTextView;
    static {
        locationNameTextView=2131297182;
    }

    public static final int locationRecyclerView;
    static {
        locationRecyclerView=2131297183;
    }

    public static final int locationTextView;
    static {
        locationTextView=2131297184;
    }

    public static final int location_address = 2131297185;

    public static final int location_address_name = 2131297186;

    public static final int location_canceled = 2131297187;

    public static final int location_delete_edit = 2131297188;

    public static final int location_delete_edit_container = 2131297189;

    public static final int location_edit_progress = 2131297190;

    public static final int location_iv = 2131297191;

    public static final int location_list = 2131297192;

    public static final int location_list_cover = 2131297193;

    public static final int location_search = 2131297194;

    public static final int loginButton;
    static {
        loginButton=2131297195;
    }

    public static final int loginCornerLayout;
    static {
        loginCornerLayout=2131297196;
    }

    public static final int loginLayout = 2131297197;

    public static final int loginTipsLayout = 2131297198;

    public static final int logoutItemLayout;
    static {
        logoutItemLayout=2131297199;
    }

    public static final int looperRecyclerView;
    static {
        looperRecyclerView=2131297200;
    }

    public static final int mainFragmentContainerLayout = 2131297201;

    public static final int mainRootDrawerLayout;
    static {
        mainRootDrawerLayout=2131297202;
    }

    public static final int mainRootLayout = 2131297203;

    public static final int mapTitleBarLayout;
    static {
        mapTitleBarLayout=2131297204;
    }

    public static final int mapView;
    static {
        mapView=2131297205;
    }

    public static final int masked = 2131297206;

    public static final int matchContainerFragmentContainerLayout = 2131297207;

    public static final int matchContainerTitleLayout;
    static {
        matchContainerTitleLayout=2131297208;
    }

    public static final int matchFaultPromptLayout;
    static {
        matchFaultPromptLayout=2131297209;
    }

    public static final int matchFilterTitleLayout;
    static {
        matchFilterTitleLayout=2131297210;
    }

    public static final int matchProfileCard;
    static {
        matchProfileCard=2131297211;
    }

    public static final int matchSettingLayout;
    static {
        matchSettingLayout=2131297212;
    }

    public static final int matchSignView;
    static {
        matchSignView=2131297213;
    }

    public static final int matchSuccessText;
    static {
        matchSuccessText=2131297214;
    }

    public static final int matchUserAnimatorImage;
    static {
        matchUserAnimatorImage=2131297215;
    }

    public static final int matchUserAvatarImage;
    static {
        matchUserAvatarImage=2131297216;
    }

    public static final int matchUserAvatarImageView;
    static {
        matchUserAvatarImageView=2131297217;
    }

    public static final int matchUserNameTextView;
    static {
        matchUserNameTextView=2131297218;
    }

    public static final int matchUserRecyclerView;
    static {
        matchUserRecyclerView=2131297219;
    }

    public static final int match_parent = 2131297220;

    public static final int mediaCheckView;
    static {
        mediaCheckView=2131297221;
    }

    public static final int mediaCoverImageView;
    static {
        mediaCoverImageView=2131297222;
    }

    public static final int mediaEditSingleSeekBar;
    static {
        mediaEditSingleSeekBar=2131297223;
    }

    public static final int mediaListRecycler;
    static {
        mediaListRecycler=2131297224;
    }

    public static final int mediaPickerAlpha;
    static {
        mediaPickerAlpha=2131297225;
    }

    public static final int mediaPickerContainerLayout = 2131297226;

    public static final int mediaPickerImageView;
    static {
        mediaPickerImageView=2131297227;
    }

    public static final int mediaPickerItemView = 2131297228;

    public static final int mediaPickerRecycler;
    static {
        mediaPickerRecycler=2131297229;
    }

    public static final int mediaUploadOnlyProgressBar;
    static {
        mediaUploadOnlyProgressBar=2131297230;
    }

    public static final int mediaUploadProgressBar;
    static {
        mediaUploadProgressBar=2131297231;
    }

    public static final int mediaUploadRelativeLayout;
    static {
        mediaUploadRelativeLayout=2131297232;
    }

    public static final int menuActionImageView;
    static {
        menuActionImageView=2131297233;
    }

    public static final int menuActionNameView;
    static {
        menuActionNameView=2131297234;
    }

    public static final int menuFragmentItemLayout = 2131297235;

    public static final int menuLayout;
    static {
        menuLayout=2131297236;
    }

    public static final int menuMotionLayout;
    static {
        menuMotionLayout=2131297237;
    }

    public static final int menu_bar = 2131297238;

    public static final int message = 2131297239;

    public static final int messageContainerLayout = 2131297240;

    public static final int messageImageView;
    static {
        messageImageView=2131297241;
    }

    public static final int messageOfFeedImageView = 2131297242;

    public static final int messageRefresh;
    static {
        messageRefresh=2131297243;
    }

    public static final int messageSend;
    static {
        messageSend=2131297244;
    }

    public static final int messageSendTimeTextView;
    static {
        messageSendTimeTextView=2131297245;
    }

    public static final int messageStateTextView = 2131297246;

    public static final int messageTextView;
    static {
        messageTextView=2131297247;
    }

    public static final int messageView;
    static {
        messageView=2131297248;
    }

    public static final int message_edit_view = 2131297249;

    public static final int message_state_view = 2131297250;

    public static final int middle = 2131297251;

    public static final int min = 2131297252;

    public static final int mini = 2131297253;

    public static final int miniImageRichMessage = 2131297254;

    public static final int miniLiveShowActor;
    static {
        miniLiveShowActor=2131297255;
    }

    public static final int miniLiveShowClose;
    static {
        miniLiveShowClose=2131297256;
    }

    public static final int miniLiveShowClosedText;
    static {
        miniLiveShowClosedText=2131297257;
    }

    public static final int miniLiveShowConnect;
    static {
        miniLiveShowConnect=2131297258;
    }

    public static final int miniLiveShowSound;
    static {
        miniLiveShowSound=2131297259;
    }

    public static final int miniLiveShowSoundLayout;
    static {
        miniLiveShowSoundLayout=2131297260;
    }

    public static final int miniProfileAvatarBackgroundImage;
    static {
        miniProfileAvatarBackgroundImage=2131297261;
    }

    public static final int miniProfileAvatarLayout = 2131297262;

    public static final int miniProfileBackGroundImage;
    static {
        miniProfileBackGroundImage=2131297263;
    }

    public static final int miniProfilePhotoImage;
    static {
        miniProfilePhotoImage=2131297264;
    }

    public static final int miniProfilePhotoPagerIndicator;
    static {
        miniProfilePhotoPagerIndicator=2131297265;
    }

    public static final int miniProfilePhotoVideoLayout;
    static {
        miniProfilePhotoVideoLayout=2131297266;
    }

    public static final int miniProfilePhotoViewPager;
    static {
        miniProfilePhotoViewPager=2131297267;
    }

    public static final int miniProfileReportView;
    static {
        miniProfileReportView=2131297268;
    }

    public static final int miniProfileTagLayout;
    static {
        miniProfileTagLayout=2131297269;
    }

    public static final int miniProfileUserAvatar;
    static {
        miniProfileUserAvatar=2131297270;
    }

    public static final int miniProfileUserInfo;
    static {
        miniProfileUserInfo=2131297271;
    }

    public static final int miniProfileUserName;
    static {
        miniProfileUserName=2131297272;
    }

    public static final int miniTitleContainerLayout;
    static {
        miniTitleContainerLayout=2131297273;
    }

    public static final int miniTitleRichMessage = 2131297274;

    public static final int miniTitleTextView;
    static {
        miniTitleTextView=2131297275;
    }

    public static final int miniTitleValueTextView;
    static {
        miniTitleValueTextView=2131297276;
    }

    public static final int mirrorImageButton;
    static {
        mirrorImageButton=2131297277;
    }

    public static final int month = 2131297278;

    public static final int monthNum;
    static {
        monthNum=2131297279;
    }

    public static final int month_grid = 2131297280;

    public static final int month_navigation_bar = 2131297281;

    public static final int month_navigation_fragment_toggle = 2131297282;

    public static final int month_navigation_next = 2131297283;

    public static final int month_navigation_previous = 2131297284;

    public static final int month_title = 2131297285;

    public static final int moreCommentsTextView;
    static {
        moreCommentsTextView=2131297286;
    }

    public static final int moreImageButton;
    static {
        moreImageButton=2131297287;
    }

    public static final int motion_base = 2131297288;

    public static final int mtrl_calendar_day_selector_frame = 2131297289;

    public static final int mtrl_calendar_days_of_week = 2131297290;

    public static final int mtrl_calendar_frame = 2131297291;

    public static final int mtrl_calendar_main_pane = 2131297292;

    public static final int mtrl_calendar_months = 2131297293;

    public static final int mtrl_calendar_selection_frame = 2131297294;

    public static final int mtrl_calendar_text_input_frame = 2131297295;

    public static final int mtrl_calendar_year_selector_frame = 2131297296;

    public static final int mtrl_card_checked_layer_id = 2131297297;

    public static final int mtrl_child_content_container = 2131297298;

    public static final int mtrl_internal_children_alpha_tag = 2131297299;

    public static final int mtrl_picker_fullscreen = 2131297300;

    public static final int mtrl_picker_header = 2131297301;

    public static final int mtrl_picker_header_selection_text = 2131297302;

    public static final int mtrl_picker_header_title_and_selection = 2131297303;

    public static final int mtrl_picker_header_toggle = 2131297304;

    public static final int mtrl_picker_text_input_date = 2131297305;

    public static final int mtrl_picker_text_input_range_end = 2131297306;

    public static final int mtrl_picker_text_input_range_start = 2131297307;

    public static final int mtrl_picker_title_text = 2131297308;

    public static final int multiImageGuide;
    static {
        multiImageGuide=2131297309;
    }

    public static final int multiImageIndicator;
    static {
        multiImageIndicator=2131297310;
    }

    public static final int multiImageView;
    static {
        multiImageView=2131297311;
    }

    public static final int multiImageViewPager;
    static {
        multiImageViewPager=2131297312;
    }

    public static final int multiply = 2131297313;

    public static final int musicBackground = 2131297314;

    public static final int musicBottomBackground = 2131297315;

    public static final int musicContainerLayout;
    static {
        musicContainerLayout=2131297316;
    }

    public static final int musicCoverImage;
    static {
        musicCoverImage=2131297317;
    }

    public static final int musicDuration;
    static {
        musicDuration=2131297318;
    }

    public static final int musicImageButton;
    static {
        musicImageButton=2131297319;
    }

    public static final int musicInfoLayout = 2131297320;

    public static final int musicLineView = 2131297321;

    public static final int musicListContainerLayout;
    static {
        musicListContainerLayout=2131297322;
    }

    public static final int musicListRecyclerView;
    static {
        musicListRecyclerView=2131297323;
    }

    public static final int musicName;
    static {
        musicName=2131297324;
    }

    public static final int musicNameText;
    static {
        musicNameText=2131297325;
    }

    public static final int musicPlayButton;
    static {
        musicPlayButton=2131297326;
    }

    public static final int musicPlayImage;
    static {
        musicPlayImage=2131297327;
    }

    public static final int musicPlayLayout;
    static {
        musicPlayLayout=2131297328;
    }

    public static final int musicPlayerImage;
    static {
        musicPlayerImage=2131297329;
    }

    public static final int musicPlayerLayout;
    static {
        musicPlayerLayout=2131297330;
    }

    public static final int musicProcess;
    static {
        musicProcess=2131297331;
    }

    public static final int musicSheetTitle;
    static {
        musicSheetTitle=2131297332;
    }

    public static final int musicSheetViewPager;
    static {
        musicSheetViewPager=2131297333;
    }

    public static final int musicTitleRecyclerView;
    static {
        musicTitleRecyclerView=2131297334;
    }

    public static final int musicTitleTextView;
    static {
        musicTitleTextView=2131297335;
    }

    public static final int muteBtnImageView = 2131297336;

    public static final int my_surfaceView = 2131297337;

    public static final int name_layout = 2131297338;

    public static final int name_textview = 2131297339;

    public static final int navigationView;
    static {
        navigationView=2131297340;
    }

    public static final int navigation_header_container = 2131297341;

    public static final int nearbyHideUserAvatar;
    static {
        nearbyHideUserAvatar=2131297342;
    }

    public static final int nearbyHideUserDistance;
    static {
        nearbyHideUserDistance=2131297343;
    }

    public static final int nearbyLocationPermissionLayout;
    static {
        nearbyLocationPermissionLayout=2131297344;
    }

    public static final int nearbyProfileFragmentContainerLayout = 2131297345;

    public static final int nearbyRecommendRecyclerView;
    static {
        nearbyRecommendRecyclerView=2131297346;
    }

    public static final int nearbySwipeRefreshLayout;
    static {
        nearbySwipeRefreshLayout=2131297347;
    }

    public static final int nearbyUserListRootLayout = 2131297348;

    public static final int negativeRating = 2131297349;

    public static final int negativeRatingButton;
    static {
        negativeRatingButton=2131297350;
    }

    public static final int negativeRatingLayout = 2131297351;

    public static final int netErrorLayout;
    static {
        netErrorLayout=2131297352;
    }

    public static final int networkErrorTipsTextView = 2131297353;

    public static final int never = 2131297354;

    public static final int newAvatarImage;
    static {
        newAvatarImage=2131297355;
    }

    public static final int newFansCountTextView;
    static {
        newFansCountTextView=2131297356;
    }

    public static final int newFansLayout;
    static {
        newFansLayout=2131297357;
    }

    public static final int newFriendLayout;
    static {
        newFriendLayout=2131297358;
    }

    public static final int newMatchGuideLayout;
    static {
        newMatchGuideLayout=2131297359;
    }

    public static final int newMatchLine = 2131297360;

    public static final int newMatchLineBottom = 2131297361;

    public static final int newMatchUnreadTipView;
    static {
        newMatchUnreadTipView=2131297362;
    }

    public static final int newMchGuideBottom = 2131297363;

    public static final int newPushDetailTitleLayout;
    static {
        newPushDetailTitleLayout=2131297364;
    }

    public static final int newPushSettingContainerLayout;
    static {
        newPushSettingContainerLayout=2131297365;
    }

    public static final int newPushSettingItemLayout;
    static {
        newPushSettingItemLayout=2131297366;
    }

    public static final int newPushSettingLayout;
    static {
        newPushSettingLayout=2131297367;
    }

    public static final int newPushSettingTitleLayout;
    static {
        newPushSettingTitleLayout=2131297368;
    }

    public static final int newRevenueLayout;
    static {
        newRevenueLayout=2131297369;
    }

    public static final int newRevenueTextView;
    static {
        newRevenueTextView=2131297370;
    }

    public static final int newVisitor;
    static {
        newVisitor=2131297371;
    }

    public static final int nextIndicatorView;
    static {
        nextIndicatorView=2131297372;
    }

    public static final int nextStepButton;
    static {
        nextStepButton=2131297373;
    }

    public static final int nextStepTextView;
    static {
        nextStepTextView=2131297374;
    }

    public static final int next_button = 2131297375;

    public static final int nickNameEditLayout;
    static {
        nickNameEditLayout=2131297376;
    }

    public static final int nicknameItemLayout;
    static {
        nicknameItemLayout=2131297377;
    }

    public static final int noBodyTextView;
    static {
        noBodyTextView=2131297378;
    }

    public static final int noCommentTextView = 2131297379;

    public static final int noPasswordGuideTextView;
    static {
        noPasswordGuideTextView=2131297380;
    }

    public static final int noScroll = 2131297381;

    public static final int noSetBeautyImageView;
    static {
        noSetBeautyImageView=2131297382;
    }

    public static final int none = 2131297383;

    public static final int nonexistentUserAvatar;
    static {
        nonexistentUserAvatar=2131297384;
    }

    public static final int nonexistentUserContainerLayout = 2131297385;

    public static final int nonexistentUserMatchedView;
    static {
        nonexistentUserMatchedView=2131297386;
    }

    public static final int nonexistentUserName;
    static {
        nonexistentUserName=2131297387;
    }

    public static final int nonexistentUserTitleLayout;
    static {
        nonexistentUserTitleLayout=2131297388;
    }

    public static final int nopeButton;
    static {
        nopeButton=2131297389;
    }

    public static final int normal = 2131297390;

    public static final int note_text_view = 2131297391;

    public static final int notification;
    static {
        notification=2131297392;
    }

    public static final int notification_background = 2131297393;

    public static final int notification_main_column = 2131297394;

    public static final int notification_main_column_container = 2131297395;

    public static final int notifyDescriptionTextView;
    static {
        notifyDescriptionTextView=2131297396;
    }

    public static final int notifyPostImageView;
    static {
        notifyPostImageView=2131297397;
    }

    public static final int notifyPostLikeImageView;
    static {
        notifyPostLikeImageView=2131297398;
    }

    public static final int notifyPostTagTextView;
    static {
        notifyPostTagTextView=2131297399;
    }

    public static final int notifyTimeTextView;
    static {
        notifyTimeTextView=2131297400;
    }

    public static final int notifyUserAvatarImageView;
    static {
        notifyUserAvatarImageView=2131297401;
    }

    public static final int notifyUserInfoLayout;
    static {
        notifyUserInfoLayout=2131297402;
    }

    public static final int notifyUserNameTextView;
    static {
        notifyUserNameTextView=2131297403;
    }

    public static final int number = 2131297404;

    public static final int numberPickerFrameLayout;
    static {
        numberPickerFrameLayout=2131297405;
    }

    public static final int numberPickerTitleBarLayout;
    static {
        numberPickerTitleBarLayout=2131297406;
    }

    public static final int off = 2131297407;

    public static final int oftenVisitPrompt;
    static {
        oftenVisitPrompt=2131297408;
    }

    public static final int on = 2131297409;

    public static final int openBarrageSwitch;
    static {
        openBarrageSwitch=2131297410;
    }

    public static final int openLiveAgreeCheckBox;
    static {
        openLiveAgreeCheckBox=2131297411;
    }

    public static final int openLiveBeautyView;
    static {
        openLiveBeautyView=2131297412;
    }

    public static final int openLiveChangeView;
    static {
        openLiveChangeView=2131297413;
    }

    public static final int openLiveLayout = 2131297414;

    public static final int openLiveShowLayout;
    static {
        openLiveShowLayout=2131297415;
    }

    public static final int openLiveTitleBarLayout;
    static {
        openLiveTitleBarLayout=2131297416;
    }

    public static final int openNotificationImage = 2131297417;

    public static final int openNotificationLayout;
    static {
        openNotificationLayout=2131297418;
    }

    public static final int open_send_photo_view = 2131297419;

    public static final int options1 = 2131297420;

    public static final int options2 = 2131297421;

    public static final int options3 = 2131297422;

    public static final int optionsLayout;
    static {
        optionsLayout=2131297423;
    }

    public static final int optionspicker = 2131297424;

    public static final int originPrice;
    static {
        originPrice=2131297425;
    }

    public static final int originPriceTextView;
    static {
        originPriceTextView=2131297426;
    }

    public static final int otherNumberLogin = 2131297427;

    public static final int outline = 2131297428;

    public static final int outmost_container = 2131297429;

    public static final int oval = 2131297430;

    /**
     * pKStartCountDownImageView sits between oval and packed because, at the second character, 'K'
     * (75) is below 'a' (97), while 'p' is above 'o' at the first.
     */
    public static final int pKStartCountDownImageView;
    static {
        pKStartCountDownImageView=2131297431;
    }

    public static final int packed = 2131297432;

    public static final int pagerIndicatorLayout;
    static {
        pagerIndicatorLayout=2131297433;
    }

    public static final int parallax = 2131297434;

    public static final int parent = 2131297435;

    public static final int parentPanel = 2131297436;

    public static final int parentRelative = 2131297437;

    public static final int parent_matrix = 2131297438;

    public static final int particleBottomView;
    static {
        particleBottomView=2131297439;
    }

    public static final int particleGiftLayout = 2131297440;

    public static final int particleGiftPlayerLayout;
    static {
        particleGiftPlayerLayout=2131297441;
    }

    public static final int passwordEditLayout;
    static {
        passwordEditLayout=2131297442;
    }

    public static final int passwordEditText;
    static {
        passwordEditText=2131297443;
    }

    public static final int passwordItemLayout;
    static {
        passwordItemLayout=2131297444;
    }

    public static final int password_toggle = 2131297445;

    public static final int path = 2131297446;

    public static final int pathRelative = 2131297447;

    public static final int pauseLayout;
    static {
        pauseLayout=2131297448;
    }

    public static final int payTypeText;
    static {
        payTypeText=2131297449;
    }

    public static final int peekHeight = 2131297450;

    public static final int percent = 2131297451;

    public static final int permissionAgree;
    static {
        permissionAgree=2131297452;
    }

    public static final int permissionCornerLayout;
    static {
        permissionCornerLayout=2131297453;
    }

    public static final int permissionDescription;
    static {
        permissionDescription=2131297454;
    }

    public static final int permissionLayout;
    static {
        permissionLayout=2131297455;
    }

    public static final int permissionRequestLayout;
    static {
        permissionRequestLayout=2131297456;
    }

    public static final int permissionTitle;
    static {
        permissionTitle=2131297457;
    }

    public static final int permissionsLayout;
    static {
        permissionsLayout=2131297458;
    }

    public static final int phoneInvalidTextView;
    static {
        phoneInvalidTextView=2131297459;
    }

    public static final int phoneNumberEditText;
    static {
        phoneNumberEditText=2131297460;
    }

    public static final int phoneNumberItemLayout;
    static {
        phoneNumberItemLayout=2131297461;
    }

    public static final int photoContainerLayout = 2131297462;

    public static final int photoCountTextView;
    static {
        photoCountTextView=2131297463;
    }

    public static final int photoDescription;
    static {
        photoDescription=2131297464;
    }

    public static final int picture = 2131297465;

    public static final int pin = 2131297466;

    public static final int pkImageButton;
    static {
        pkImageButton=2131297467;
    }

    public static final int pkImageLayout;
    static {
        pkImageLayout=2131297468;
    }

    public static final int pkWebpImageView;
    static {
        pkWebpImageView=2131297469;
    }

    public static final int placeLocationItemLayout;
    static {
        placeLocationItemLayout=2131297470;
    }

    public static final int playLayout;
    static {
        playLayout=2131297471;
    }

    public static final int pns_nav_return = 2131297472;

    public static final int pns_nav_title = 2131297473;

    public static final int pns_optional_layer_container = 2131297474;

    public static final int pns_protocol_checkbox = 2131297475;

    public static final int pns_protocol_textview = 2131297476;

    public static final int position = 2131297477;

    public static final int positiveFace = 2131297478;

    public static final int positiveRating = 2131297479;

    public static final int positiveRatingButton;
    static {
        positiveRatingButton=2131297480;
    }

    public static final int positiveRatingLayout = 2131297481;

    public static final int postCountTitleTextView;
    static {
        postCountTitleTextView=2131297482;
    }

    public static final int postImageView;
    static {
        postImageView=2131297483;
    }

    public static final int postLayout = 2131297484;

    public static final int postVideoPlayButton;
    static {
        postVideoPlayButton=2131297485;
    }

    public static final int postVideoPreviewImageView;
    static {
        postVideoPreviewImageView=2131297486;
    }

    public static final int postVideoProgressbar;
    static {
        postVideoProgressbar=2131297487;
    }

    public static final int postVideoTextureView;
    static {
        postVideoTextureView=2131297488;
    }

    public static final int post_image_view = 2131297489;

    public static final int praiseLayout;
    static {
        praiseLayout=2131297490;
    }

    public static final int praisedFeedContainerLayout = 2131297491;

    public static final int praisedFeedTitleLayout;
    static {
        praisedFeedTitleLayout=2131297492;
    }

    public static final int presentPriceTextView;
    static {
        presentPriceTextView=2131297493;
    }

    public static final int previewBack;
    static {
        previewBack=2131297494;
    }

    public static final int previewBottomLayout;
    static {
        previewBottomLayout=2131297495;
    }

    public static final int previewCheckBox;
    static {
        previewCheckBox=2131297496;
    }

    public static final int previewComplete;
    static {
        previewComplete=2131297497;
    }

    public static final int previewContainerLayout;
    static {
        previewContainerLayout=2131297498;
    }

    public static final int previewImageBar;
    static {
        previewImageBar=2131297499;
    }

    public static final int previewImageBarBg;
    static {
        previewImageBarBg=2131297500;
    }

    public static final int previewImageItemBg;
    static {
        previewImageItemBg=2131297501;
    }

    public static final int previewImageItemImageView;
    static {
        previewImageItemImageView=2131297502;
    }

    public static final int previewImageRecycler;
    static {
        previewImageRecycler=2131297503;
    }

    public static final int previewTitleBar;
    static {
        previewTitleBar=2131297504;
    }

    public static final int previewTitleBarLayout;
    static {
        previewTitleBarLayout=2131297505;
    }

    public static final int previewVideo;
    static {
        previewVideo=2131297506;
    }

    public static final int previewVideoCutTips;
    static {
        previewVideoCutTips=2131297507;
    }

    public static final int previewVideoLayout;
    static {
        previewVideoLayout=2131297508;
    }

    public static final int previewVideoTips;
    static {
        previewVideoTips=2131297509;
    }

    public static final int previewViewpager;
    static {
        previewViewpager=2131297510;
    }

    public static final int previewZoomImageView;
    static {
        previewZoomImageView=2131297511;
    }

    public static final int preview_image_view = 2131297512;

    public static final int priceItemContainerLayout;
    static {
        priceItemContainerLayout=2131297513;
    }

    public static final int priceLayout = 2131297514;

    public static final int privacyChat;
    static {
        privacyChat=2131297515;
    }

    public static final int privacyDescription;
    static {
        privacyDescription=2131297516;
    }

    public static final int privacyProtection;
    static {
        privacyProtection=2131297517;
    }

    public static final int privacyRangeLayout;
    static {
        privacyRangeLayout=2131297518;
    }

    public static final int privacyRangeSeekBar;
    static {
        privacyRangeSeekBar=2131297519;
    }

    public static final int privacySettingItemLayout;
    static {
        privacySettingItemLayout=2131297520;
    }

    public static final int privacySettingTitleLayout;
    static {
        privacySettingTitleLayout=2131297521;
    }

    public static final int privateChatButton;
    static {
        privateChatButton=2131297522;
    }

    public static final int privateMessageTipTextView = 2131297523;

    public static final int profileAnimationLayout;
    static {
        profileAnimationLayout=2131297524;
    }

    public static final int profileAvatar;
    static {
        profileAvatar=2131297525;
    }

    public static final int profileBehavior;
    static {
        profileBehavior=2131297526;
    }

    public static final int profileCardLayout = 2131297527;

    public static final int profileCardView;
    static {
        profileCardView=2131297528;
    }

    public static final int profileConductLayout = 2131297529;

    public static final int profileDatePickerTitleLayout;
    static {
        profileDatePickerTitleLayout=2131297530;
    }

    public static final int profileDescriptionTextView;
    static {
        profileDescriptionTextView=2131297531;
    }

    public static final int profileInfoLinearLayout;
    static {
        profileInfoLinearLayout=2131297532;
    }

    public static final int profileListRecyclerView;
    static {
        profileListRecyclerView=2131297533;
    }

    public static final int profileLiveRule;
    static {
        profileLiveRule=2131297534;
    }

    public static final int profileLiveStreamingLayout = 2131297535;

    public static final int profileLocationRecyclerView;
    static {
        profileLocationRecyclerView=2131297536;
    }

    public static final int profileLocationTitleLayout;
    static {
        profileLocationTitleLayout=2131297537;
    }

    public static final int profileMediaViewPagerLayout;
    static {
        profileMediaViewPagerLayout=2131297538;
    }

    public static final int profileMenuLayout;
    static {
        profileMenuLayout=2131297539;
    }

    public static final int profileName;
    static {
        profileName=2131297540;
    }

    public static final int profileOptionsTitleLayout;
    static {
        profileOptionsTitleLayout=2131297541;
    }

    public static final int profilePostCoverImageView;
    static {
        profilePostCoverImageView=2131297542;
    }

    public static final int profilePublishButton;
    static {
        profilePublishButton=2131297543;
    }

    public static final int profileRootLayout = 2131297544;

    public static final int profileSpecListLayout;
    static {
        profileSpecListLayout=2131297545;
    }

    public static final int profileTagLayout;
    static {
        profileTagLayout=2131297546;
    }

    public static final int profileTopContainerLayout;
    static {
        profileTopContainerLayout=2131297547;
    }

    public static final int profileUserInfoLayout;
    static {
        profileUserInfoLayout=2131297548;
    }

    public static final int progress = 2131297549;

    public static final int progressBar;
    static {
        progressBar=2131297550;
    }

    public static final int progressBarContainerLayout;
    static {
        progressBarContainerLayout=2131297551;
    }

    public static final int progressBarDialog;
    static {
        progressBarDialog=2131297552;
    }

    public static final int progressBarLayout;
    static {
        progressBarLayout=2131297553;
    }

    public static final int progressLayout = 2131297554;

    public static final int progressTextView;
    static {
        progressTextView=2131297555;
    }

    public static final int progressView;
    static {
        progressView=2131297556;
    }

    public static final int progress_bar_view = 2131297557;

    public static final int progress_circular = 2131297558;

    public static final int progress_horizontal = 2131297559;

    public static final int progress_layout = 2131297560;

    public static final int progress_view = 2131297561;

    public static final int promptActionButton;
    static {
        promptActionButton=2131297562;
    }

    public static final int promptImage;
    static {
        promptImage=2131297563;
    }

    public static final int promptMessage;
    static {
        promptMessage=2131297564;
    }

    public static final int promptMessageTextView;
    static {
        promptMessageTextView=2131297565;
    }

    public static final int promptText;
    static {
        promptText=2131297566;
    }

    public static final int promptTitleTextView;
    static {
        promptTitleTextView=2131297567;
    }

    public static final int protocolDescription;
    static {
        protocolDescription=2131297568;
    }

    public static final int protocolTitle;
    static {
        protocolTitle=2131297569;
    }

    public static final int publishImageView;
    static {
        publishImageView=2131297570;
    }

    public static final int publishPreviewLayout;
    static {
        publishPreviewLayout=2131297571;
    }

    public static final int purchaseInstructions;
    static {
        purchaseInstructions=2131297572;
    }

    public static final int purchaseLayout;
    static {
        purchaseLayout=2131297573;
    }

    public static final int purchaseProtocol;
    static {
        purchaseProtocol=2131297574;
    }

    public static final int purchaseTypeContainer = 2131297575;

    public static final int purchaseVisitorsButton;
    static {
        purchaseVisitorsButton=2131297576;
    }

    public static final int purposeClearLayout;
    static {
        purposeClearLayout=2131297577;
    }

    public static final int pushButtonLayout = 2131297578;

    public static final int pushChannelItem;
    static {
        pushChannelItem=2131297579;
    }

    public static final int pushChannelRecycler;
    static {
        pushChannelRecycler=2131297580;
    }

    public static final int pushGoToOpen;
    static {
        pushGoToOpen=2131297581;
    }

    public static final int pushHeaderLayout = 2131297582;

    public static final int pushHeaderTips;
    static {
        pushHeaderTips=2131297583;
    }

    public static final int pushHideDetailLayout;
    static {
        pushHideDetailLayout=2131297584;
    }

    public static final int pushItemAvatar;
    static {
        pushItemAvatar=2131297585;
    }

    public static final int pushItemContent;
    static {
        pushItemContent=2131297586;
    }

    public static final int pushItemHeaderSwitch;
    static {
        pushItemHeaderSwitch=2131297587;
    }

    public static final int pushItemName;
    static {
        pushItemName=2131297588;
    }

    public static final int pushItemSwitch;
    static {
        pushItemSwitch=2131297589;
    }

    public static final int pushListLayout;
    static {
        pushListLayout=2131297590;
    }

    public static final int pushOpenNotification;
    static {
        pushOpenNotification=2131297591;
    }

    public static final int pushRecoveryLabel;
    static {
        pushRecoveryLabel=2131297592;
    }

    public static final int pushRecoveryLayout = 2131297593;

    public static final int pushRecoveryMargin;
    static {
        pushRecoveryMargin=2131297594;
    }

    public static final int pushSafeCustomTimeLayout;
    static {
        pushSafeCustomTimeLayout=2131297595;
    }

    public static final int pushSettingRecyclerView;
    static {
        pushSettingRecyclerView=2131297596;
    }

    public static final int quickExpressionLayout;
    static {
        quickExpressionLayout=2131297597;
    }

    public static final int quickExpressionRecyclerView;
    static {
        quickExpressionRecyclerView=2131297598;
    }

    public static final int quickExpressionTextView;
    static {
        quickExpressionTextView=2131297599;
    }

    public static final int quickMessageChange;
    static {
        quickMessageChange=2131297600;
    }

    public static final int quitPlayMusicButton;
    static {
        quitPlayMusicButton=2131297601;
    }

    public static final int radio = 2131297602;

    public static final int rangeBar;
    static {
        rangeBar=2131297603;
    }

    public static final int rangePromptTextView;
    static {
        rangePromptTextView=2131297604;
    }

    public static final int rangeTitleBarLayout;
    static {
        rangeTitleBarLayout=2131297605;
    }

    public static final int ratio = 2131297606;

    public static final int realAvatarLayout;
    static {
        realAvatarLayout=2131297607;
    }

    public static final int realNameVerifiedLayout;
    static {
        realNameVerifiedLayout=2131297608;
    }

    public static final int rechargeTextView = 2131297609;

    public static final int recommendCityName;
    static {
        recommendCityName=2131297610;
    }

    public static final int recommendLiveCoverImageView;
    static {
        recommendLiveCoverImageView=2131297611;
    }

    public static final int recommendLiveShadowView;
    static {
        recommendLiveShadowView=2131297612;
    }

    public static final int recommendLiveTagImageView;
    static {
        recommendLiveTagImageView=2131297613;
    }

    public static final int recommendLiveTitleTextView;
    static {
        recommendLiveTitleTextView=2131297614;
    }

    public static final int recommendLiveViewCountTextView;
    static {
        recommendLiveViewCountTextView=2131297615;
    }

    public static final int recommendUserAvatar;
    static {
        recommendUserAvatar=2131297616;
    }

    public static final int recommendUserNameTextView;
    static {
        recommendUserNameTextView=2131297617;
    }

    public static final int recordCountDownView;
    static {
        recordCountDownView=2131297618;
    }

    public static final int recordFlashImageView;
    static {
        recordFlashImageView=2131297619;
    }

    public static final int recordProgressBar;
    static {
        recordProgressBar=2131297620;
    }

    public static final int recordProgressTip;
    static {
        recordProgressTip=2131297621;
    }

    public static final int recordTimeTextView;
    static {
        recordTimeTextView=2131297622;
    }

    public static final int recoveryPushSettingLayout;
    static {
        recoveryPushSettingLayout=2131297623;
    }

    public static final int rect = 2131297624;

    public static final int rectangle = 2131297625;

    public static final int rectangles = 2131297626;

    public static final int recyclerView;
    static {
        recyclerView=2131297627;
    }

    public static final int redTips;
    static {
        redTips=2131297628;
    }

    public static final int reddeningButton;
    static {
        reddeningButton=2131297629;
    }

    public static final int refreshLayout;
    static {
        refreshLayout=2131297630;
    }

    public static final int reget_button = 2131297631;

    public static final int registerGuideTextView;
    static {
        registerGuideTextView=2131297632;
    }

    public static final int relationLayout;
    static {
        relationLayout=2131297633;
    }

    public static final int relationUserListRecyclerView;
    static {
        relationUserListRecyclerView=2131297634;
    }

    public static final int relationshipTextView;
    static {
        relationshipTextView=2131297635;
    }

    public static final int releaseTimeTextView;
    static {
        releaseTimeTextView=2131297636;
    }

    public static final int removeBlackListTextView = 2131297637;

    public static final int renewNowTextView;
    static {
        renewNowTextView=2131297638;
    }

    public static final int reportAndCloseLayout = 2131297639;

    public static final int reportItemLayout;
    static {
        reportItemLayout=2131297640;
    }

    public static final int reportLiveShowView;
    static {
        reportLiveShowView=2131297641;
    }

    public static final int reportText = 2131297642;

    public static final int requestConnectTitle;
    static {
        requestConnectTitle=2131297643;
    }

    public static final int resendImageView;
    static {
        resendImageView=2131297644;
    }

    public static final int retryButton = 2131297645;

    public static final int returnImageView;
    static {
        returnImageView=2131297646;
    }

    public static final int reverseSawtooth = 2131297647;

    public static final int richAngleTextView;
    static {
        richAngleTextView=2131297648;
    }

    public static final int richDescriptionTextView;
    static {
        richDescriptionTextView=2131297649;
    }

    public static final int richImageView;
    static {
        richImageView=2131297650;
    }

    public static final int richLineView = 2131297651;

    public static final int richMessageContainerLayout = 2131297652;

    public static final int richTitleTextView;
    static {
        richTitleTextView=2131297653;
    }

    public static final int richUserAvatarImageView;
    static {
        richUserAvatarImageView=2131297654;
    }

    public static final int right = 2131297655;

    public static final int rightArrowImage = 2131297656;

    public static final int rightContainerLayout = 2131297657;

    public static final int rightGiftCountTextView;
    static {
        rightGiftCountTextView=2131297658;
    }

    public static final int rightImageLayout;
    static {
        rightImageLayout=2131297659;
    }

    public static final int rightImageView;
    static {
        rightImageView=2131297660;
    }

    public static final int rightLayerView;
    static {
        rightLayerView=2131297661;
    }

    public static final int rightLivePkProgressBar;
    static {
        rightLivePkProgressBar=2131297662;
    }

    public static final int rightPkActorAvatarView;
    static {
        rightPkActorAvatarView=2131297663;
    }

    public static final int rightPkActorInfoLayout;
    static {
        rightPkActorInfoLayout=2131297664;
    }

    public static final int rightPkActorNameTextView;
    static {
        rightPkActorNameTextView=2131297665;
    }

    public static final int rightPkActorTextureView;
    static {
        rightPkActorTextureView=2131297666;
    }

    public static final int rightPkActorWinnerImageView;
    static {
        rightPkActorWinnerImageView=2131297667;
    }

    public static final int rightTextView;
    static {
        rightTextView=2131297668;
    }

    public static final int right_icon = 2131297669;

    public static final int right_side = 2131297670;

    public static final int rl_dialog_content = 2131297671;

    public static final int rl_reward_ad_root = 2131297672;

    public static final int rl_switch_camera_layout = 2131297673;

    public static final int rootLayout;
    static {
        rootLayout=2131297674;
    }

    public static final int root_layout = 2131297675;

    public static final int rotateButton;
    static {
        rotateButton=2131297676;
    }

    public static final int rounded = 2131297677;

    public static final int rp_preview_layout = 2131297678;

    public static final int rp_take_photo_layout = 2131297679;

    public static final int rv_topbar = 2131297680;

    public static final int safeModeSettingLayout;
    static {
        safeModeSettingLayout=2131297681;
    }

    public static final int sameCityRecommend;
    static {
        sameCityRecommend=2131297682;
    }

    public static final int saveButton;
    static {
        saveButton=2131297683;
    }

    public static final int saveImageTrimButton;
    static {
        saveImageTrimButton=2131297684;
    }

    public static final int saveTextView;
    static {
        saveTextView=2131297685;
    }

    public static final int save_non_transition_alpha = 2131297686;

    public static final int save_overlay_view = 2131297687;

    public static final int sawtooth = 2131297688;

    public static final int scale = 2131297689;

    public static final int screen = 2131297690;

    public static final int scroll = 2131297691;

    public static final int scrollIndicatorDown = 2131297692;

    public static final int scrollIndicatorUp = 2131297693;

    public static final int scrollView = 2131297694;

    public static final int scroll_layout = 2131297695;

    public static final int scrollable = 2131297696;

    public static final int searchEditText;
    static {
        searchEditText=2131297697;
    }

    public static final int searchImage;
    static {
        searchImage=2131297698;
    }

    public static final int searchMusicEditText;
    static {
        searchMusicEditText=2131297699;
    }

    public static final int searchMusicLayout = 2131297700;

    public static final int searchMusicListLayout;
    static {
        searchMusicListLayout=2131297701;
    }

    public static final int searchMusicListRecyclerView;
    static {
        searchMusicListRecyclerView=2131297702;
    }

    public static final int searchResultListView;
    static {
        searchResultListView=2131297703;
    }

    public static final int searchStatusTextView;
    static {
        searchStatusTextView=2131297704;
    }

    public static final int searchStatusTitleTextView;
    static {
        searchStatusTitleTextView=2131297705;
    }

    public static final int searchTitleLayout;
    static {
        searchTitleLayout=2131297706;
    }

    public static final int search_badge = 2131297707;

    public static final int search_bar = 2131297708;

    public static final int search_button = 2131297709;

    public static final int search_close_btn = 2131297710;

    public static final int search_edit_frame = 2131297711;

    public static final int search_go_btn = 2131297712;

    public static final int search_mag_icon = 2131297713;

    public static final int search_plate = 2131297714;

    public static final int search_src_text = 2131297715;

    public static final int search_voice_btn = 2131297716;

    public static final int searchingLayout;
    static {
        searchingLayout=2131297717;
    }

    public static final int second = 2131297718;

    public static final int secondGuideHandImageView;
    static {
        secondGuideHandImageView=2131297719;
    }

    public static final int secondLineContainerLayout;
    static {
        secondLineContainerLayout=2131297720;
    }

    public static final int secondLineMenuLayout;
    static {
        secondLineMenuLayout=2131297721;
    }

    public static final int secondTagListLayout;
    static {
        secondTagListLayout=2131297722;
    }

    public static final int seeAllFollowingUsers;
    static {
        seeAllFollowingUsers=2131297723;
    }

    public static final int seeMoreGuideTextView;
    static {
        seeMoreGuideTextView=2131297724;
    }

    public static final int seekBarProgressTextView;
    static {
        seekBarProgressTextView=2131297725;
    }

    public static final int selectFunctionLayout;
    static {
        selectFunctionLayout=2131297726;
    }

    public static final int selectItemMarkImageView;
    static {
        selectItemMarkImageView=2131297727;
    }

    public static final int select_dialog_listview = 2131297728;

    public static final int selected = 2131297729;

    public static final int selectedStrokeView;
    static {
        selectedStrokeView=2131297730;
    }

    public static final int selectorCoverRecyclerView;
    static {
        selectorCoverRecyclerView=2131297731;
    }

    public static final int sendCommentBtn;
    static {
        sendCommentBtn=2131297732;
    }

    public static final int sendGiftButton;
    static {
        sendGiftButton=2131297733;
    }

    public static final int sendGiftContainerLayout;
    static {
        sendGiftContainerLayout=2131297734;
    }

    public static final int sendGiftImageView;
    static {
        sendGiftImageView=2131297735;
    }

    public static final int sendGiftUserAvatar;
    static {
        sendGiftUserAvatar=2131297736;
    }

    public static final int sendGiftUserName;
    static {
        sendGiftUserName=2131297737;
    }

    public static final int sendGiftUserRank;
    static {
        sendGiftUserRank=2131297738;
    }

    public static final int sendImage;
    static {
        sendImage=2131297739;
    }

    public static final int sendVerifyCode;
    static {
        sendVerifyCode=2131297740;
    }

    public static final int send_message_view = 2131297741;

    public static final int send_view = 2131297742;

    public static final int separateLine;
    static {
        separateLine=2131297743;
    }

    public static final int sessionLastMessageTextView;
    static {
        sessionLastMessageTextView=2131297744;
    }

    public static final int sessionTimeStampTextView;
    static {
        sessionTimeStampTextView=2131297745;
    }

    public static final int sessionUnreadCountView;
    static {
        sessionUnreadCountView=2131297746;
    }

    public static final int sessionUserAvatarImageView;
    static {
        sessionUserAvatarImageView=2131297747;
    }

    public static final int sessionUserNameTextView;
    static {
        sessionUserNameTextView=2131297748;
    }

    public static final int setPasswordTipTextView = 2131297749;

    public static final int setPasswordTitleBarLayout;
    static {
        setPasswordTitleBarLayout=2131297750;
    }

    public static final int settingVipImageView;
    static {
        settingVipImageView=2131297751;
    }

    public static final int shadowView;
    static {
        shadowView=2131297752;
    }

    public static final int shakeAnimationImageView;
    static {
        shakeAnimationImageView=2131297753;
    }

    public static final int shareButton;
    static {
        shareButton=2131297754;
    }

    public static final int shareButtonLayout = 2131297755;

    public static final int shareButtonRadioGroup;
    static {
        shareButtonRadioGroup=2131297756;
    }

    public static final int shareCancelButton;
    static {
        shareCancelButton=2131297757;
    }

    public static final int shareImageButton;
    static {
        shareImageButton=2131297758;
    }

    public static final int shareTitle;
    static {
        shareTitle=2131297759;
    }

    public static final int shareToWechat = 2131297760;

    public static final int shareToWechatFriendShip = 2131297761;

    public static final int shareToWeibo = 2131297762;

    public static final int shortVideoGuideMoreButton;
    static {
        shortVideoGuideMoreButton=2131297763;
    }

    public static final int shortcut = 2131297764;

    public static final int showCaseImageView;
    static {
        showCaseImageView=2131297765;
    }

    public static final int showCaseLayout = 2131297766;

    public static final int showCustom = 2131297767;

    public static final int showHome = 2131297768;

    public static final int showTitle = 2131297769;

    public static final int showVipGuideTextView = 2131297770;

    public static final int signInFragmentContainerLayout = 2131297771;

    public static final int signInTitleLayout;
    static {
        signInTitleLayout=2131297772;
    }

    public static final int signView = 2131297773;

    public static final int simple_close_area = 2131297774;

    public static final int simple_mine = 2131297775;

    public static final int simple_sound_switch_area = 2131297776;

    public static final int simple_time = 2131297777;

    public static final int sin = 2131297778;

    public static final int singerName;
    static {
        singerName=2131297779;
    }

    public static final int singerNameText;
    static {
        singerNameText=2131297780;
    }

    public static final int singleSeekBarSelectLayout;
    static {
        singleSeekBarSelectLayout=2131297781;
    }

    public static final int singleTitleTextView;
    static {
        singleTitleTextView=2131297782;
    }

    public static final int size_layout = 2131297783;

    public static final int skipButtonText;
    static {
        skipButtonText=2131297784;
    }

    public static final int skipCollapsed = 2131297785;

    public static final int skipTextView;
    static {
        skipTextView=2131297786;
    }

    public static final int slide = 2131297787;

    public static final int slideScaleBoardView;
    static {
        slideScaleBoardView=2131297788;
    }

    public static final int slideVideoLayout;
    static {
        slideVideoLayout=2131297789;
    }

    public static final int smallLabel = 2131297790;

    public static final int smallTextureView = 2131297791;

    public static final int snackbar_action = 2131297792;

    public static final int snackbar_text = 2131297793;

    public static final int snap = 2131297794;

    public static final int snapMargins = 2131297795;

    public static final int snap_content_view = 2131297796;

    public static final int snap_cover_image_layout = 2131297797;

    public static final int snap_cover_image_view = 2131297798;

    public static final int snap_image = 2131297799;

    public static final int snap_image_view = 2131297800;

    public static final int snap_message_container = 2131297801;

    public static final int snap_message_image_view = 2131297802;

    public static final int snap_message_view = 2131297803;

    public static final int snap_timer_view = 2131297804;

    public static final int soundAndVibrate;
    static {
        soundAndVibrate=2131297805;
    }

    public static final int soundAndVibrateLayout;
    static {
        soundAndVibrateLayout=2131297806;
    }

    public static final int soundSwitch;
    static {
        soundSwitch=2131297807;
    }

    public static final int spacer = 2131297808;

    public static final int specContentTextView;
    static {
        specContentTextView=2131297809;
    }

    public static final int specIconImageView;
    static {
        specIconImageView=2131297810;
    }

    public static final int spline = 2131297811;

    public static final int split_action_bar = 2131297812;

    public static final int sponsorButton;
    static {
        sponsorButton=2131297813;
    }

    public static final int sponsorIndicator;
    static {
        sponsorIndicator=2131297814;
    }

    public static final int sponsorTextView;
    static {
        sponsorTextView=2131297815;
    }

    public static final int spread = 2131297816;

    public static final int spread_inside = 2131297817;

    public static final int square = 2131297818;

    public static final int src_atop = 2131297819;

    public static final int src_in = 2131297820;

    public static final int src_over = 2131297821;

    public static final int standard = 2131297822;

    public static final int start = 2131297823;

    public static final int startBlankView;
    static {
        startBlankView=2131297824;
    }

    public static final int startChatButton;
    static {
        startChatButton=2131297825;
    }

    public static final int startCommentButton;
    static {
        startCommentButton=2131297826;
    }

    public static final int startHorizontal = 2131297827;

    public static final int startLiveShowButton;
    static {
        startLiveShowButton=2131297828;
    }

    public static final int startRecordLayout;
    static {
        startRecordLayout=2131297829;
    }

    public static final int startVertical = 2131297830;

    public static final int startupAdLogoImageView = 2131297831;

    public static final int startupFragContainer = 2131297832;

    public static final int startupTencentAdContainer;
    static {
        startupTencentAdContainer=2131297833;
    }

    public static final int startupVideoSkipTextView;
    static {
        startupVideoSkipTextView=2131297834;
    }

    public static final int startupVideoView;
    static {
        startupVideoView=2131297835;
    }

    public static final int stateTextView;
    static {
        stateTextView=2131297836;
    }

    public static final int staticLayout = 2131297837;

    public static final int staticPostLayout = 2131297838;

    public static final int statusBar;
    static {
        statusBar=2131297839;
    }

    public static final int statusBarLayout;
    static {
        statusBarLayout=2131297840;
    }

    public static final int status_bar = 2131297841;

    public static final int stop = 2131297842;

    public static final int streamerBeautyLayout;
    static {
        streamerBeautyLayout=2131297843;
    }

    public static final int streamerBeautySeekBarLayout;
    static {
        streamerBeautySeekBarLayout=2131297844;
    }

    public static final int streamerGiftEnterAnimationLayout;
    static {
        streamerGiftEnterAnimationLayout=2131297845;
    }

    public static final int streamerLiveActivityAndAdLayout;
    static {
        streamerLiveActivityAndAdLayout=2131297846;
    }

    public static final int streamerLiveActorUserInfoLayout;
    static {
        streamerLiveActorUserInfoLayout=2131297847;
    }

    public static final int streamerLiveBarrageLayout;
    static {
        streamerLiveBarrageLayout=2131297848;
    }

    public static final int streamerLiveBroadcastLayout;
    static {
        streamerLiveBroadcastLayout=2131297849;
    }

    public static final int streamerLiveCommentLayout;
    static {
        streamerLiveCommentLayout=2131297850;
    }

    public static final int streamerLiveConnectLayout;
    static {
        streamerLiveConnectLayout=2131297851;
    }

    public static final int streamerLiveEndPkWarButton;
    static {
        streamerLiveEndPkWarButton=2131297852;
    }

    public static final int streamerLiveGiftAnimationLayout;
    static {
        streamerLiveGiftAnimationLayout=2131297853;
    }

    public static final int streamerLiveMenuLayout;
    static {
        streamerLiveMenuLayout=2131297854;
    }

    public static final int streamerLivePkWarLayout;
    static {
        streamerLivePkWarLayout=2131297855;
    }

    public static final int streamerLiveSummaryLayout;
    static {
        streamerLiveSummaryLayout=2131297856;
    }

    public static final int streamerLiveTagListLayout;
    static {
        streamerLiveTagListLayout=2131297857;
    }

    public static final int streamerLiveTextureView;
    static {
        streamerLiveTextureView=2131297858;
    }

    public static final int streamerLiveTopRankLayout;
    static {
        streamerLiveTopRankLayout=2131297859;
    }

    public static final int streamerLiveViewerEnterLayout;
    static {
        streamerLiveViewerEnterLayout=2131297860;
    }

    public static final int streamerLiveWebContainerLayout;
    static {
        streamerLiveWebContainerLayout=2131297861;
    }

    public static final int streamerOpenLiveLayout;
    static {
        streamerOpenLiveLayout=2131297862;
    }

    public static final int streamerShakeAnimationLayout;
    static {
        streamerShakeAnimationLayout=2131297863;
    }

    public static final int streamerUILayout;
    static {
        streamerUILayout=2131297864;
    }

    public static final int streamerUserEnterCarLayout;
    static {
        streamerUserEnterCarLayout=2131297865;
    }

    public static final int strengthButton;
    static {
        strengthButton=2131297866;
    }

    public static final int stretch = 2131297867;

    public static final int subTextView;
    static {
        subTextView=2131297868;
    }

    public static final int subTitleTextView;
    static {
        subTitleTextView=2131297869;
    }

    public static final int subTitle_view = 2131297870;

    public static final int submenuarrow = 2131297871;

    public static final int submit_area = 2131297872;

    public static final int summaryImageView = 2131297873;

    public static final int summaryRootForStreamerLayout;
    static {
        summaryRootForStreamerLayout=2131297874;
    }

    public static final int summarySwipeGuideTextView = 2131297875;

    public static final int summaryUserAvatarImageView;
    static {
        summaryUserAvatarImageView=2131297876;
    }

    public static final int summaryUserNameTextView;
    static {
        summaryUserNameTextView=2131297877;
    }

    public static final int surface_view_layout = 2131297878;

    public static final int svgaGiftPlayerLayout;
    static {
        svgaGiftPlayerLayout=2131297879;
    }

    public static final int swipeFlingAdapterView;
    static {
        swipeFlingAdapterView=2131297880;
    }

    public static final int swipeFlingLayout;
    static {
        swipeFlingLayout=2131297881;
    }

    public static final int switchButton;
    static {
        switchButton=2131297882;
    }

    public static final int switchLayout = 2131297883;

    public static final int switchLensImageView;
    static {
        switchLensImageView=2131297884;
    }

    public static final int tabMode = 2131297885;

    public static final int tabTextView;
    static {
        tabTextView=2131297886;
    }

    public static final int tagBackgroundImageView;
    static {
        tagBackgroundImageView=2131297887;
    }

    public static final int tagContainerLayout;
    static {
        tagContainerLayout=2131297888;
    }

    public static final int tagIconImage;
    static {
        tagIconImage=2131297889;
    }

    public static final int tagIconImageView;
    static {
        tagIconImageView=2131297890;
    }

    public static final int tagListRecyclerView;
    static {
        tagListRecyclerView=2131297891;
    }

    public static final int tagNameLayout = 2131297892;

    public static final int tagNameText;
    static {
        tagNameText=2131297893;
    }

    public static final int tagNameTextView;
    static {
        tagNameTextView=2131297894;
    }

    public static final int tagTextView;
    static {
        tagTextView=2131297895;
    }

    public static final int tag_accessibility_actions = 2131297896;

    public static final int tag_accessibility_clickable_spans = 2131297897;

    public static final int tag_accessibility_heading = 2131297898;

    public static final int tag_accessibility_pane_title = 2131297899;

    public static final int tag_ignore = 2131297900;

    public static final int tag_image = 2131297901;

    public static final int tag_screen_reader_focusable = 2131297902;

    public static final int tag_transition_group = 2131297903;

    public static final int tag_unhandled_key_event_manager = 2131297904;

    public static final int tag_unhandled_key_listeners = 2131297905;

    public static final int tag_view_name = 2131297906;

    public static final int takePhotoBtnLine;
    static {
        takePhotoBtnLine=2131297907;
    }

    public static final int takePhotoButtonsLayout;
    static {
        takePhotoButtonsLayout=2131297908;
    }

    public static final int takePhotoFlashImageView;
    static {
        takePhotoFlashImageView=2131297909;
    }

    public static final int takePhotoLayout;
    static {
        takePhotoLayout=2131297910;
    }

    public static final int take_modle_parent = 2131297911;

    public static final int take_photo = 2131297912;

    public static final int take_photo_background_img = 2131297913;

    public static final int tempImageView;
    static {
        tempImageView=2131297914;
    }

    public static final int temp_layout = 2131297915;

    public static final int temp_session_icon = 2131297916;

    public static final int temp_session_timer_count_down_layout = 2131297917;

    public static final int temp_session_timer_count_down_view = 2131297918;

    public static final int temp_session_timer_title_view = 2131297919;

    public static final int test_checkbox_android_button_tint = 2131297920;

    public static final int test_checkbox_app_button_tint = 2131297921;

    public static final int text = 2131297922;

    /**
     * text2 precedes textContent because the digit '2' (50) is below 'C' (67), so a digit right
     * after a shared prefix sorts ahead of any letter.
     */
    public static final int text2 = 2131297923;

    public static final int textContent;
    static {
        textContent=2131297924;
    }

    public static final int textEnd = 2131297925;

    public static final int textMessageView;
    static {
        textMessageView=2131297926;
    }

    public static final int textPassword = 2131297927;

    public static final int textSpacerNoButtons = 2131297928;

    public static final int textSpacerNoTitle = 2131297929;

    public static final int textStart = 2131297930;

    public static final int textView;
    static {
        textView=2131297931;
    }

    public static final int textViewLinearLayout;
    static {
        textViewLinearLayout=2131297932;
    }

    public static final int text_content_layout = 2131297933;

    public static final int text_input_end_icon = 2131297934;

    public static final int text_input_start_icon = 2131297935;

    public static final int text_tip = 2131297936;

    public static final int textinput_counter = 2131297937;

    public static final int textinput_error = 2131297938;

    public static final int textinput_helper_text = 2131297939;

    public static final int third_app_dl_progress_text = 2131297940;

    public static final int third_app_dl_progressbar = 2131297941;

    public static final int third_app_warn_text = 2131297942;

    public static final int time = 2131297943;

    public static final int time_stamp_view = 2131297944;

    public static final int timepicker = 2131297945;

    public static final int timerContainerLayout;
    static {
        timerContainerLayout=2131297946;
    }

    public static final int timerCountDownText;
    static {
        timerCountDownText=2131297947;
    }

    public static final int timer_setting_view = 2131297948;

    public static final int tipTextView;
    static {
        tipTextView=2131297949;
    }

    public static final int title = 2131297950;

    public static final int titleAfterIconImageView;
    static {
        titleAfterIconImageView=2131297951;
    }

    public static final int titleBar;
    static {
        titleBar=2131297952;
    }

    public static final int titleBarContainerLayout;
    static {
        titleBarContainerLayout=2131297953;
    }

    public static final int titleBarLayout = 2131297954;

    public static final int titleBgView = 2131297955;

    public static final int titleContainerLayout = 2131297956;

    public static final int titleDividerNoCustom = 2131297957;

    public static final int titleImageLayout = 2131297958;

    public static final int titleImageView;
    static {
        titleImageView=2131297959;
    }

    public static final int titleItemTextView;
    static {
        titleItemTextView=2131297960;
    }

    public static final int titleLayout;
    static {
        titleLayout=2131297961;
    }

    public static final int titleLineView = 2131297962;

    public static final int titleTextView;
    static {
        titleTextView=2131297963;
    }

    public static final int title_bar = 2131297964;

    public static final int title_template = 2131297965;

    public static final int title_view = 2131297966;

    public static final int toggle = 2131297967;

    public static final int top = 2131297968;

    public static final int topBar = 2131297969;

    public static final int topBlackCoverView;
    static {
        topBlackCoverView=2131297970;
    }

    public static final int topGiftEnterAnimationLayout;
    static {
        topGiftEnterAnimationLayout=2131297971;
    }

    public static final int topImageView;
    static {
        topImageView=2131297972;
    }

    public static final int topIndicatorLayout;
    static {
        topIndicatorLayout=2131297973;
    }

    public static final int topPanel = 2131297974;

    public static final int topbar_line = 2131297975;

    public static final int topicArrowImageView = 2131297976;

    public static final int topicDescriptionTextView;
    static {
        topicDescriptionTextView=2131297977;
    }

    public static final int topicNumberTextView;
    static {
        topicNumberTextView=2131297978;
    }

    public static final int topicTitleTextView = 2131297979;

    public static final int totalPrice;
    static {
        totalPrice=2131297980;
    }

    public static final int totalViewersLayout;
    static {
        totalViewersLayout=2131297981;
    }

    public static final int touch_auto_view = 2131297982;

    public static final int touch_outside = 2131297983;

    public static final int transitionToEnd = 2131297984;

    public static final int transitionToStart = 2131297985;

    public static final int transition_current_scene = 2131297986;

    public static final int transition_layout_save = 2131297987;

    public static final int transition_position = 2131297988;

    public static final int transition_scene_layoutid_cache = 2131297989;

    public static final int transition_transform = 2131297990;

    public static final int transparentSkipView;
    static {
        transparentSkipView=2131297991;
    }

    public static final int triangle = 2131297992;

    public static final int trimBackButton;
    static {
        trimBackButton=2131297993;
    }

    public static final int trimBoxLayout;
    static {
        trimBoxLayout=2131297994;
    }

    public static final int trimSaveButton;
    static {
        trimSaveButton=2131297995;
    }

    public static final int tt_ad_container = 2131297996;

    public static final int tt_ad_content_layout = 2131297997;

    public static final int tt_ad_logo = 2131297998;

    public static final int tt_app_detail_back_tv = 2131297999;

    public static final int tt_app_developer_tv = 2131298000;

    public static final int tt_app_name_tv = 2131298001;

    public static final int tt_app_privacy_back_tv = 2131298002;

    public static final int tt_app_privacy_title = 2131298003;

    public static final int tt_app_privacy_tv = 2131298004;

    public static final int tt_app_privacy_url_tv = 2131298005;

    public static final int tt_app_version_tv = 2131298006;

    public static final int tt_backup_draw_bg = 2131298007;

    public static final int tt_battery_time_layout = 2131298008;

    public static final int tt_browser_download_btn = 2131298009;

    public static final int tt_browser_download_btn_stub = 2131298010;

    public static final int tt_browser_progress = 2131298011;

    public static final int tt_browser_titlebar_dark_view_stub = 2131298012;

    public static final int tt_browser_titlebar_view_stub = 2131298013;

    public static final int tt_browser_webview = 2131298014;

    public static final int tt_browser_webview_loading = 2131298015;

    public static final int tt_bu_close = 2131298016;

    public static final int tt_bu_desc = 2131298017;

    public static final int tt_bu_dislike = 2131298018;

    public static final int tt_bu_download = 2131298019;

    public static final int tt_bu_icon = 2131298020;

    public static final int tt_bu_img = 2131298021;

    public static final int tt_bu_img_1 = 2131298022;

    public static final int tt_bu_img_2 = 2131298023;

    public static final int tt_bu_img_3 = 2131298024;

    public static final int tt_bu_img_container = 2131298025;

    public static final int tt_bu_img_content = 2131298026;

    public static final int tt_bu_name = 2131298027;

    public static final int tt_bu_score = 2131298028;

    public static final int tt_bu_score_bar = 2131298029;

    public static final int tt_bu_title = 2131298030;

    public static final int tt_bu_video_container = 2131298031;

    public static final int tt_bu_video_container_inner = 2131298032;

    public static final int tt_bu_video_icon = 2131298033;

    public static final int tt_bu_video_name1 = 2131298034;

    public static final int tt_bu_video_name2 = 2131298035;

    public static final int tt_bu_video_score = 2131298036;

    public static final int tt_bu_video_score_bar = 2131298037;

    public static final int tt_click_lower_non_content_layout = 2131298038;

    public static final int tt_click_upper_non_content_layout = 2131298039;

    public static final int tt_column_line = 2131298040;

    public static final int tt_comment_backup = 2131298041;

    public static final int tt_comment_close = 2131298042;

    public static final int tt_comment_commit = 2131298043;

    public static final int tt_comment_content = 2131298044;

    public static final int tt_comment_number = 2131298045;

    public static final int tt_comment_vertical = 2131298046;

    public static final int tt_dislike_dialog_linearlayout = 2131298047;

    public static final int tt_dislike_header_back = 2131298048;

    public static final int tt_dislike_header_tv = 2131298049;

    public static final int tt_dislike_line1 = 2131298050;

    public static final int tt_dislike_title_content = 2131298051;

    public static final int tt_download_app_btn = 2131298052;

    public static final int tt_download_app_detail = 2131298053;

    public static final int tt_download_app_developer = 2131298054;

    public static final int tt_download_app_privacy = 2131298055;

    public static final int tt_download_app_version = 2131298056;

    public static final int tt_download_btn = 2131298057;

    public static final int tt_download_cancel = 2131298058;

    public static final int tt_download_icon = 2131298059;

    public static final int tt_download_layout = 2131298060;

    public static final int tt_download_title = 2131298061;

    public static final int tt_edit_suggestion = 2131298062;

    public static final int tt_filer_words_lv = 2131298063;

    public static final int tt_filer_words_lv_second = 2131298064;

    public static final int tt_image = 2131298065;

    public static final int tt_insert_ad_img = 2131298066;

    public static final int tt_insert_ad_logo = 2131298067;

    public static final int tt_insert_ad_text = 2131298068;

    public static final int tt_insert_dislike_icon_img = 2131298069;

    public static final int tt_insert_express_ad_fl = 2131298070;

    public static final int tt_install_btn_no = 2131298071;

    public static final int tt_install_btn_yes = 2131298072;

    public static final int tt_install_content = 2131298073;

    public static final int tt_install_title = 2131298074;

    public static final int tt_item_desc_tv = 2131298075;

    public static final int tt_item_select_img = 2131298076;

    public static final int tt_item_title_tv = 2131298077;

    public static final int tt_item_tv = 2131298078;

    public static final int tt_item_tv_son = 2131298079;

    public static final int tt_message = 2131298080;

    public static final int tt_native_video_container = 2131298081;

    public static final int tt_native_video_frame = 2131298082;

    public static final int tt_native_video_img_cover = 2131298083;

    public static final int tt_native_video_img_cover_viewStub = 2131298084;

    public static final int tt_native_video_img_id = 2131298085;

    public static final int tt_native_video_layout = 2131298086;

    public static final int tt_native_video_play = 2131298087;

    public static final int tt_native_video_titlebar = 2131298088;

    public static final int tt_negtive = 2131298089;

    public static final int tt_open_app_detail_layout = 2131298090;

    public static final int tt_playable_ad_close = 2131298091;

    public static final int tt_playable_ad_close_layout = 2131298092;

    public static final int tt_playable_loading = 2131298093;

    public static final int tt_playable_pb_view = 2131298094;

    public static final int tt_playable_play = 2131298095;

    public static final int tt_playable_progress_tip = 2131298096;

    public static final int tt_playable_view = 2131298097;

    public static final int tt_positive = 2131298098;

    public static final int tt_privacy_layout = 2131298099;

    public static final int tt_privacy_list = 2131298100;

    public static final int tt_privacy_webview = 2131298101;

    public static final int tt_rb_score = 2131298102;

    public static final int tt_rb_score_backup = 2131298103;

    public static final int tt_reward_ad_appname = 2131298104;

    public static final int tt_reward_ad_appname_backup = 2131298105;

    public static final int tt_reward_ad_download = 2131298106;

    public static final int tt_reward_ad_download_backup = 2131298107;

    public static final int tt_reward_ad_download_layout = 2131298108;

    public static final int tt_reward_ad_icon = 2131298109;

    public static final int tt_reward_ad_icon_backup = 2131298110;

    public static final int tt_reward_browser_webview = 2131298111;

    public static final int tt_reward_full_endcard_backup = 2131298112;

    public static final int tt_reward_playable_loading = 2131298113;

    public static final int tt_reward_root = 2131298114;

    public static final int tt_rl_download = 2131298115;

    public static final int tt_root_view = 2131298116;

    public static final int tt_scroll_view = 2131298117;

    public static final int tt_splash_ad_gif = 2131298118;

    public static final int tt_splash_express_container = 2131298119;

    public static final int tt_splash_skip_btn = 2131298120;

    public static final int tt_splash_video_ad_mute = 2131298121;

    public static final int tt_splash_video_container = 2131298122;

    public static final int tt_title = 2131298123;

    public static final int tt_titlebar_app_detail = 2131298124;

    public static final int tt_titlebar_app_name = 2131298125;

    public static final int tt_titlebar_app_privacy = 2131298126;

    public static final int tt_titlebar_back = 2131298127;

    public static final int tt_titlebar_close = 2131298128;

    public static final int tt_titlebar_detail_layout = 2131298129;

    public static final int tt_titlebar_developer = 2131298130;

    public static final int tt_titlebar_dislike = 2131298131;

    public static final int tt_titlebar_title = 2131298132;

    public static final int tt_top_countdown = 2131298133;

    public static final int tt_top_dislike = 2131298134;

    public static final int tt_top_layout_proxy = 2131298135;

    public static final int tt_top_mute = 2131298136;

    public static final int tt_top_skip = 2131298137;

    public static final int tt_video_ad_bottom_layout = 2131298138;

    public static final int tt_video_ad_button = 2131298139;

    public static final int tt_video_ad_button_draw = 2131298140;

    public static final int tt_video_ad_close = 2131298141;

    public static final int tt_video_ad_close_layout = 2131298142;

    public static final int tt_video_ad_cover = 2131298143;

    public static final int tt_video_ad_cover_center_layout = 2131298144;

    public static final int tt_video_ad_cover_center_layout_draw = 2131298145;

    public static final int tt_video_ad_covers = 2131298146;

    public static final int tt_video_ad_finish_cover_image = 2131298147;

    public static final int tt_video_ad_full_screen = 2131298148;

    public static final int tt_video_ad_logo_image = 2131298149;

    public static final int tt_video_ad_name = 2131298150;

    public static final int tt_video_ad_replay = 2131298151;

    public static final int tt_video_app_detail = 2131298152;

    public static final int tt_video_app_detail_layout = 2131298153;

    public static final int tt_video_app_name = 2131298154;

    public static final int tt_video_app_privacy = 2131298155;

    public static final int tt_video_back = 2131298156;

    public static final int tt_video_btn_ad_image_tv = 2131298157;

    public static final int tt_video_close = 2131298158;

    public static final int tt_video_current_time = 2131298159;

    public static final int tt_video_developer = 2131298160;

    public static final int tt_video_draw_layout_viewStub = 2131298161;

    public static final int tt_video_fullscreen_back = 2131298162;

    public static final int tt_video_loading_cover_image = 2131298163;

    public static final int tt_video_loading_progress = 2131298164;

    public static final int tt_video_loading_retry = 2131298165;

    public static final int tt_video_loading_retry_layout = 2131298166;

    public static final int tt_video_play = 2131298167;

    public static final int tt_video_progress = 2131298168;

    public static final int tt_video_retry = 2131298169;

    public static final int tt_video_retry_des = 2131298170;

    public static final int tt_video_reward_bar = 2131298171;

    public static final int tt_video_reward_container = 2131298172;

    public static final int tt_video_seekbar = 2131298173;

    public static final int tt_video_time_left_time = 2131298174;

    public static final int tt_video_time_play = 2131298175;

    public static final int tt_video_title = 2131298176;

    public static final int tt_video_top_layout = 2131298177;

    public static final int tt_video_top_title = 2131298178;

    public static final int tt_video_traffic_continue_play_btn = 2131298179;

    public static final int tt_video_traffic_continue_play_tv = 2131298180;

    public static final int tt_video_traffic_tip_layout = 2131298181;

    public static final int tt_video_traffic_tip_layout_viewStub = 2131298182;

    public static final int tt_video_traffic_tip_tv = 2131298183;

    public static final int tvTitle = 2131298184;

    public static final int tv_ad_description = 2131298185;

    public static final int tv_ad_title = 2131298186;

    public static final int tv_card_tips = 2131298187;

    public static final int tv_close_examples = 2131298188;

    public static final int tv_countdown = 2131298189;

    public static final int tv_left_back = 2131298190;

    public static final int tv_right = 2131298191;

    public static final int tv_right_parent = 2131298192;

    public static final int tv_right_search_parent = 2131298193;

    public static final int tv_sign = 2131298194;

    public static final int tv_switch_gesture = 2131298195;

    public static final int tv_take_photo_hint = 2131298196;

    public static final int tv_tip = 2131298197;

    public static final int tv_title = 2131298198;

    public static final int unMatchListRecyclerView;
    static {
        unMatchListRecyclerView=2131298199;
    }

    public static final int unMatchListRefreshLayout;
    static {
        unMatchListRefreshLayout=2131298200;
    }

    public static final int unMatchListTitleLayout;
    static {
        unMatchListTitleLayout=2131298201;
    }

    public static final int unMatchMessageIntroduction;
    static {
        unMatchMessageIntroduction=2131298202;
    }

    public static final int unMatchMessageLayout;
    static {
        unMatchMessageLayout=2131298203;
    }

    /**
     * unReadCountTextView and the later unreadCountTextView differ only in the case of one letter
     * and are distinct fields, holding 2131298204 and 2131298211. The first is a static-block
     * field and the second a constant, so only the second can serve as a switch case label.
     */
    public static final int unReadCountTextView;
    static {
        unReadCountTextView=2131298204;
    }

    public static final int unchecked = 2131298205;

    public static final int underLineView;
    static {
        underLineView=2131298206;
    }

    public static final int uniform = 2131298207;

    public static final int unitPrice;
    static {
        unitPrice=2131298208;
    }

    public static final int unlabeled = 2131298209;

    public static final int unpack_progress_view = 2131298210;

    public static final int unreadCountTextView = 2131298211;

    public static final int unreadTextView = 2131298212;

    public static final int up = 2131298213;

    public static final int url_content_layout = 2131298214;

    public static final int url_icon = 2131298215;

    public static final int useLogo = 2131298216;

    public static final int userAgeAndInfoTextView;
    static {
        userAgeAndInfoTextView=2131298217;
    }

    public static final int userAvatarAHImageView = 2131298218;

    public static final int userAvatarImageView;
    static {
        userAvatarImageView=2131298219;
    }

    public static final int userAvatarLayout;
    static {
        userAvatarLayout=2131298220;
    }

    public static final int userAvatarShadowView;
    static {
        userAvatarShadowView=2131298221;
    }

    public static final int userAvatarView;
    static {
        userAvatarView=2131298222;
    }

    public static final int userDescriptionEditText;
    static {
        userDescriptionEditText=2131298223;
    }

    public static final int userFriendsLayout = 2131298224;

    public static final int userHeadImageView;
    static {
        userHeadImageView=2131298225;
    }

    public static final int userImageView;
    static {
        userImageView=2131298226;
    }

    public static final int userInfoLayout = 2131298227;

    public static final int userInfoTextView;
    static {
        userInfoTextView=2131298228;
    }

    public static final int userLabelLayout;
    static {
        userLabelLayout=2131298229;
    }

    public static final int userListGridLayout;
    static {
        userListGridLayout=2131298230;
    }

    public static final int userListItemAvatarImageView;
    static {
        userListItemAvatarImageView=2131298231;
    }

    public static final int userListItemNameTextView;
    static {
        userListItemNameTextView=2131298232;
    }

    public static final int userListLinearLayout;
    static {
        userListLinearLayout=2131298233;
    }

    public static final int userListRefreshLayout;
    static {
        userListRefreshLayout=2131298234;
    }

    public static final int userLocationTextView;
    static {
        userLocationTextView=2131298235;
    }

    public static final int userMatchedSignImageView;
    static {
        userMatchedSignImageView=2131298236;
    }

    public static final int userMatchedTextView;
    static {
        userMatchedTextView=2131298237;
    }

    public static final int userMediaViewPager;
    static {
        userMediaViewPager=2131298238;
    }

    public static final int userName;
    static {
        userName=2131298239;
    }

    public static final int userNameAndMessageLayout = 2131298240;

    public static final int userNameContainerLayout = 2131298241;

    public static final int userNameEditText;
    static {
        userNameEditText=2131298242;
    }

    public static final int userNameIntroductionLayout = 2131298243;

    public static final int userNameTextView;
    static {
        userNameTextView=2131298244;
    }

    public static final int userNameView;
    static {
        userNameView=2131298245;
    }

    public static final int userPhotoAHImageView;
    static {
        userPhotoAHImageView=2131298246;
    }

    public static final int userPhotoImageView;
    static {
        userPhotoImageView=2131298247;
    }

    public static final int userPhotoLayout = 2131298248;

    public static final int userProfileLayout = 2131298249;

    public static final int userProfileRecyclerView;
    static {
        userProfileRecyclerView=2131298250;
    }

    public static final int userProfileRootLayout = 2131298251;

    public static final int userProfileSettingContainerLayout;
    static {
        userProfileSettingContainerLayout=2131298252;
    }

    public static final int userProfileTitleLayout;
    static {
        userProfileTitleLayout=2131298253;
    }

    public static final int userRank;
    static {
        userRank=2131298254;
    }

    public static final int userRecyclerView;
    static {
        userRecyclerView=2131298255;
    }

    public static final int userRelationshipLayout = 2131298256;

    public static final int userRelationshipTextView;
    static {
        userRelationshipTextView=2131298257;
    }

    public static final int userSummaryTextView;
    static {
        userSummaryTextView=2131298258;
    }

    public static final int userVideoLayout;
    static {
        userVideoLayout=2131298259;
    }

    public static final int user_photo = 2131298260;

    public static final int utilLeaveLocation = 2131298261;

    public static final int valueImageView;
    static {
        valueImageView=2131298262;
    }

    public static final int valueLayout = 2131298263;

    public static final int valueTextView;
    static {
        valueTextView=2131298264;
    }

    public static final int verificationCodeEditText;
    static {
        verificationCodeEditText=2131298265;
    }

    public static final int verificationCodeTipsTextView;
    static {
        verificationCodeTipsTextView=2131298266;
    }

    public static final int verifyCodeTitleLayout;
    static {
        verifyCodeTitleLayout=2131298267;
    }

    public static final int version_layout = 2131298268;

    public static final int version_textview = 2131298269;

    public static final int videoAvatarTagImageView;
    static {
        videoAvatarTagImageView=2131298270;
    }

    public static final int videoCoverSlider;
    static {
        videoCoverSlider=2131298271;
    }

    public static final int videoCoverThumbnailLayout;
    static {
        videoCoverThumbnailLayout=2131298272;
    }

    public static final int videoEditBackImageView;
    static {
        videoEditBackImageView=2131298273;
    }

    public static final int videoEditBeautyAdjustLayout;
    static {
        videoEditBeautyAdjustLayout=2131298274;
    }

    public static final int videoEditButtonListLayout;
    static {
        videoEditButtonListLayout=2131298275;
    }

    public static final int videoEditChooseCoverLayout;
    static {
        videoEditChooseCoverLayout=2131298276;
    }

    public static final int videoEditContainerLayout;
    static {
        videoEditContainerLayout=2131298277;
    }

    public static final int videoEditFilterListLayout;
    static {
        videoEditFilterListLayout=2131298278;
    }

    public static final int videoEditLiveWindow;
    static {
        videoEditLiveWindow=2131298279;
    }

    public static final int videoEditLiveWindowExt;
    static {
        videoEditLiveWindowExt=2131298280;
    }

    public static final int videoEditLiveWindowLayout = 2131298281;

    public static final int videoEditTitleBarLayout;
    static {
        videoEditTitleBarLayout=2131298282;
    }

    public static final int videoEditTrimTimeLayout;
    static {
        videoEditTrimTimeLayout=2131298283;
    }

    public static final int videoEditVideoTrimLayout;
    static {
        videoEditVideoTrimLayout=2131298284;
    }

    public static final int videoEditVolumeAdjustLayout;
    static {
        videoEditVolumeAdjustLayout=2131298285;
    }

    public static final int videoIconImageView;
    static {
        videoIconImageView=2131298286;
    }

    public static final int videoLiveWindow;
    static {
        videoLiveWindow=2131298287;
    }

    public static final int videoOrMultiImageIcon;
    static {
        videoOrMultiImageIcon=2131298288;
    }

    public static final int videoPreviewLayout;
    static {
        videoPreviewLayout=2131298289;
    }

    public static final int videoRangerBar;
    static {
        videoRangerBar=2131298290;
    }

    public static final int videoRecordBtnLine;
    static {
        videoRecordBtnLine=2131298291;
    }

    public static final int videoRecordButton;
    static {
        videoRecordButton=2131298292;
    }

    public static final int videoRecordButtonsLayout;
    static {
        videoRecordButtonsLayout=2131298293;
    }

    public static final int videoRecordLayout;
    static {
        videoRecordLayout=2131298294;
    }

    public static final int videoShowLayout = 2131298295;

    public static final int videoTrimFrameLayout;
    static {
        videoTrimFrameLayout=2131298296;
    }

    public static final int videoTrimHandleLayout;
    static {
        videoTrimHandleLayout=2131298297;
    }

    public static final int videoTrimLiveWindow;
    static {
        videoTrimLiveWindow=2131298298;
    }

    public static final int videoTrimSequenceView;
    static {
        videoTrimSequenceView=2131298299;
    }

    public static final int videoView;
    static {
        videoView=2131298300;
    }

    public static final int view = 2131298301;

    public static final int viewLiveShowTextView = 2131298302;

    public static final int viewPagerLayout = 2131298303;

    public static final int viewPagerTitleLayout;
    static {
        viewPagerTitleLayout=2131298304;
    }

    public static final int viewVisitors = 2131298305;

    public static final int viewVisitorsTextView;
    static {
        viewVisitorsTextView=2131298306;
    }

    public static final int view_offset_helper = 2131298307;

    public static final int viewerContainerLayout;
    static {
        viewerContainerLayout=2131298308;
    }

    public static final int viewerCountTextView;
    static {
        viewerCountTextView=2131298309;
    }

    public static final int viewerEnterBackgroundGroup;
    static {
        viewerEnterBackgroundGroup=2131298310;
    }

    public static final int viewerEnterCarBackgroundImageView;
    static {
        viewerEnterCarBackgroundImageView=2131298311;
    }

    public static final int viewerEnterCarRankView;
    static {
        viewerEnterCarRankView=2131298312;
    }

    public static final int viewerEnterCarRootLayout = 2131298313;

    public static final int viewerEnterCarUserNameTextView;
    static {
        viewerEnterCarUserNameTextView=2131298314;
    }

    public static final int viewerEnterMessageTextView;
    static {
        viewerEnterMessageTextView=2131298315;
    }

    public static final int viewerEnterRootLayout;
    static {
        viewerEnterRootLayout=2131298316;
    }

    public static final int viewerEnterUserInfoLayout;
    static {
        viewerEnterUserInfoLayout=2131298317;
    }

    public static final int viewerEnterUserNameTextView;
    static {
        viewerEnterUserNameTextView=2131298318;
    }

    public static final int viewerEnterUserRankView;
    static {
        viewerEnterUserRankView=2131298319;
    }

    public static final int viewerLiveActivityAndAdLayout;
    static {
        viewerLiveActivityAndAdLayout=2131298320;
    }

    public static final int viewerLiveActorUserInfoLayout;
    static {
        viewerLiveActorUserInfoLayout=2131298321;
    }

    public static final int viewerLiveBarrageLayout;
    static {
        viewerLiveBarrageLayout=2131298322;
    }

    public static final int viewerLiveBlurBackgroundView;
    static {
        viewerLiveBlurBackgroundView=2131298323;
    }

    public static final int viewerLiveBroadcastLayout;
    static {
        viewerLiveBroadcastLayout=2131298324;
    }

    public static final int viewerLiveCommentLayout;
    static {
        viewerLiveCommentLayout=2131298325;
    }

    public static final int viewerLiveConnectLayout;
    static {
        viewerLiveConnectLayout=2131298326;
    }

    public static final int viewerLiveForStreamerSummaryLayout;
    static {
        viewerLiveForStreamerSummaryLayout=2131298327;
    }

    public static final int viewerLiveForViewerSummaryLayout;
    static {
        viewerLiveForViewerSummaryLayout=2131298328;
    }

    public static final int viewerLiveGiftAnimationLayout;
    static {
        viewerLiveGiftAnimationLayout=2131298329;
    }

    public static final int viewerLiveGiftEnterAnimationLayout;
    static {
        viewerLiveGiftEnterAnimationLayout=2131298330;
    }

    public static final int viewerLiveMenuLayout;
    static {
        viewerLiveMenuLayout=2131298331;
    }

    public static final int viewerLiveNetworkErrorLayout;
    static {
        viewerLiveNetworkErrorLayout=2131298332;
    }

    public static final int viewerLivePkWarLayout;
    static {
        viewerLivePkWarLayout=2131298333;
    }

    public static final int viewerLiveSendGiftContinuousButton;
    static {
        viewerLiveSendGiftContinuousButton=2131298334;
    }

    public static final int viewerLiveShakeAnimationLayout;
    static {
        viewerLiveShakeAnimationLayout=2131298335;
    }

    public static final int viewerLiveTagListLayout;
    static {
        viewerLiveTagListLayout=2131298336;
    }

    public static final int viewerLiveTextureView;
    static {
        viewerLiveTextureView=2131298337;
    }

    public static final int viewerLiveTopStartPositionLayout;
    static {
        viewerLiveTopStartPositionLayout=2131298338;
    }

    public static final int viewerLiveUserEnterCarLayout;
    static {
        viewerLiveUserEnterCarLayout=2131298339;
    }

    public static final int viewerLiveUserEnterDefaultLayout;
    static {
        viewerLiveUserEnterDefaultLayout=2131298340;
    }

    public static final int viewersCountTextView;
    static {
        viewersCountTextView=2131298341;
    }

    public static final int vipActivityTextView;
    static {
        vipActivityTextView=2131298342;
    }

    public static final int vipGuideButton;
    static {
        vipGuideButton=2131298343;
    }

    public static final int vipGuideLayout;
    static {
        vipGuideLayout=2131298344;
    }

    public static final int vipIconImageView;
    static {
        vipIconImageView=2131298345;
    }

    public static final int vipLogoImage = 2131298346;

    public static final int vipPaymentMethodRadioGroup;
    static {
        vipPaymentMethodRadioGroup=2131298347;
    }

    public static final int vipPriceTips;
    static {
        vipPriceTips=2131298348;
    }

    public static final int vipPromptImage;
    static {
        vipPromptImage=2131298349;
    }

    public static final int vipPurchaseButton;
    static {
        vipPurchaseButton=2131298350;
    }

    public static final int vipPurchaseGuideContent;
    static {
        vipPurchaseGuideContent=2131298351;
    }

    public static final int vipPurchaseGuideImageView;
    static {
        vipPurchaseGuideImageView=2131298352;
    }

    public static final int vipPurchaseGuideTitle;
    static {
        vipPurchaseGuideTitle=2131298353;
    }

    public static final int vipPurchaseGuideViewPager;
    static {
        vipPurchaseGuideViewPager=2131298354;
    }

    public static final int vipPurchaseRecyclerView;
    static {
        vipPurchaseRecyclerView=2131298355;
    }

    public static final int vipPurchaseTitle;
    static {
        vipPurchaseTitle=2131298356;
    }

    public static final int visible = 2131298357;

    public static final int visitProfileButton;
    static {
        visitProfileButton=2131298358;
    }

    public static final int visitTimeAndLocation;
    static {
        visitTimeAndLocation=2131298359;
    }

    public static final int visitorAge;
    static {
        visitorAge=2131298360;
    }

    public static final int visitorAvatar;
    static {
        visitorAvatar=2131298361;
    }

    public static final int visitorEntranceImage;
    static {
        visitorEntranceImage=2131298362;
    }

    public static final int visitorInfoLayout = 2131298363;

    public static final int visitorName;
    static {
        visitorName=2131298364;
    }

    public static final int visitorRedDotPrompt;
    static {
        visitorRedDotPrompt=2131298365;
    }

    public static final int visitorVipImage;
    static {
        visitorVipImage=2131298366;
    }

    public static final int visitorsCount;
    static {
        visitorsCount=2131298367;
    }

    public static final int visitorsPurchaseContainerLayout = 2131298368;

    public static final int visitorsPurchaseImage = 2131298369;

    public static final int visitorsRecyclerView;
    static {
        visitorsRecyclerView=2131298370;
    }

    public static final int visitorsRefreshLayout;
    static {
        visitorsRefreshLayout=2131298371;
    }

    public static final int visitorsTitleBarLayout;
    static {
        visitorsTitleBarLayout=2131298372;
    }

    public static final int vv_video_ad = 2131298373;

    public static final int weChatPayRadioButton;
    static {
        weChatPayRadioButton=2131298374;
    }

    public static final int weChatShareRadioBtn;
    static {
        weChatShareRadioBtn=2131298375;
    }

    public static final int weChatTimeLineShareRadioBtn;
    static {
        weChatTimeLineShareRadioBtn=2131298376;
    }

    public static final int webImage = 2131298377;

    public static final int webTitleLayout;
    static {
        webTitleLayout=2131298378;
    }

    public static final int webView = 2131298379;

    public static final int web_frame = 2131298380;

    public static final int webpGiftPlayerLayout;
    static {
        webpGiftPlayerLayout=2131298381;
    }

    public static final int weiBoLoginButton;
    static {
        weiBoLoginButton=2131298382;
    }

    public static final int weiBoShareRadioBtn;
    static {
        weiBoShareRadioBtn=2131298383;
    }

    public static final int welcomeImageView;
    static {
        welcomeImageView=2131298384;
    }

    public static final int welcomeLayout;
    static {
        welcomeLayout=2131298385;
    }

    public static final int whiteBackgroundView;
    static {
        whiteBackgroundView=2131298386;
    }

    public static final int whiteningButton;
    static {
        whiteningButton=2131298387;
    }

    public static final int wide = 2131298388;

    public static final int withText = 2131298389;

    public static final int wordCountTextView;
    static {
        wordCountTextView=2131298390;
    }

    public static final int wrap = 2131298391;

    public static final int wrap_content = 2131298392;

    public static final int xlistview_footer_content = 2131298393;

    public static final int xlistview_footer_hint_textview = 2131298394;

    public static final int xlistview_footer_progressbar = 2131298395;

    public static final int xlistview_header_arrow = 2131298396;

    public static final int xlistview_header_content = 2131298397;

    public static final int xlistview_header_hint_textview = 2131298398;

    public static final int xlistview_header_progressbar = 2131298399;

    public static final int xlistview_header_text = 2131298400;

    public static final int xlistview_header_time = 2131298401;

    public static final int year = 2131298402;

    public static final int youAddUserToBlackListLayout;
    static {
        youAddUserToBlackListLayout=2131298403;
    }

    public static final int youFollowed;
    static {
        youFollowed=2131298404;
    }

    /**
     * Last field and highest value in the class: 2131298405, which is 2149 above ALT's 2131296256.
     */
    public static final int zoomRotationImageView;
    static {
        zoomRotationImageView=2131298405;
    }

    /**
     * Public no-argument constructor with an empty body. An instance carries no fields of its own,
     * so every value is still read through the class whether or not an instance exists.
     */
    public R$id() {
    }
}
