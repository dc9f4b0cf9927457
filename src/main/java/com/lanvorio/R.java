package com.lanvorio;

public final class R {
    public static final class anim {
        public static final int equalizer = 2130968576;
    }
    public static final class attr {
        public static final int confirm_logout = 2130771980;
        public static final int done_button_background = 2130771974;
        public static final int done_button_text = 2130771972;
        public static final int extra_fields = 2130771969;
        public static final int fetch_user_info = 2130771981;
        public static final int is_cropped = 2130771985;
        public static final int login_text = 2130771982;
        public static final int logout_text = 2130771983;
        public static final int multi_select = 2130771975;
        public static final int preset_size = 2130771984;
        public static final int radius_in_meters = 2130771976;
        public static final int results_limit = 2130771977;
        public static final int search_text = 2130771978;
        public static final int show_pictures = 2130771968;
        public static final int show_search_box = 2130771979;
        public static final int show_title_bar = 2130771970;
        public static final int title_bar_background = 2130771973;
        public static final int title_text = 2130771971;
        public static final int typeface = 2130771986;
    }
    public static final class color {
        public static final int com_facebook_blue = 2131296258;
        public static final int com_facebook_loginview_text_color = 2131296262;
        public static final int com_facebook_picker_search_bar_background = 2131296256;
        public static final int com_facebook_picker_search_bar_text = 2131296257;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color = 2131296260;
        public static final int com_facebook_usersettingsfragment_connected_text_color = 2131296259;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color = 2131296261;
        public static final int dark = 2131296264;
        public static final int extra_bg = 2131296265;
        public static final int icon_blue = 2131296267;
        public static final int icon_red = 2131296266;
        public static final int light = 2131296263;
        public static final int transp = 2131296269;
        public static final int username = 2131296268;
    }
    public static final class dimen {
        public static final int com_facebook_loginview_compound_drawable_padding = 2131230728;
        public static final int com_facebook_loginview_padding_bottom = 2131230727;
        public static final int com_facebook_loginview_padding_left = 2131230724;
        public static final int com_facebook_loginview_padding_right = 2131230725;
        public static final int com_facebook_loginview_padding_top = 2131230726;
        public static final int com_facebook_loginview_text_size = 2131230729;
        public static final int com_facebook_picker_divider_width = 2131230721;
        public static final int com_facebook_picker_place_image_size = 2131230720;
        public static final int com_facebook_profilepictureview_preset_size_large = 2131230732;
        public static final int com_facebook_profilepictureview_preset_size_normal = 2131230731;
        public static final int com_facebook_profilepictureview_preset_size_small = 2131230730;
        public static final int com_facebook_usersettingsfragment_profile_picture_height = 2131230723;
        public static final int com_facebook_usersettingsfragment_profile_picture_width = 2131230722;
        public static final int m_b = 2131230739;
        public static final int m_bb = 2131230741;
        public static final int m_bb_f = 2131230742;
        public static final int m_l = 2131230736;
        public static final int m_r = 2131230737;
        public static final int m_t = 2131230738;
        public static final int m_tb = 2131230740;
        public static final int m_x1 = 2131230733;
        public static final int m_x2 = 2131230734;
        public static final int m_x3 = 2131230735;
        public static final int s_text = 2131230746;
        public static final int s_text2 = 2131230747;
        public static final int s_text3 = 2131230748;
        public static final int s_title = 2131230743;
        public static final int s_title2 = 2131230744;
        public static final int s_title3 = 2131230745;
    }
    public static final class drawable {
        public static final int arrow_down = 2130837504;
        public static final int arrow_up = 2130837505;
        public static final int button = 2130837506;
        public static final int button_red = 2130837507;
        public static final int buy_gas = 2130837508;
        public static final int com_facebook_button_blue = 2130837509;
        public static final int com_facebook_button_blue_focused = 2130837510;
        public static final int com_facebook_button_blue_normal = 2130837511;
        public static final int com_facebook_button_blue_pressed = 2130837512;
        public static final int com_facebook_button_check = 2130837513;
        public static final int com_facebook_button_check_off = 2130837514;
        public static final int com_facebook_button_check_on = 2130837515;
        public static final int com_facebook_button_grey_focused = 2130837516;
        public static final int com_facebook_button_grey_normal = 2130837517;
        public static final int com_facebook_button_grey_pressed = 2130837518;
        public static final int com_facebook_close = 2130837519;
        public static final int com_facebook_inverse_icon = 2130837520;
        public static final int com_facebook_list_divider = 2130837521;
        public static final int com_facebook_list_section_header_background = 2130837522;
        public static final int com_facebook_loginbutton_silver = 2130837523;
        public static final int com_facebook_logo = 2130837524;
        public static final int com_facebook_picker_item_background = 2130837525;
        public static final int com_facebook_picker_list_focused = 2130837526;
        public static final int com_facebook_picker_list_longpressed = 2130837527;
        public static final int com_facebook_picker_list_pressed = 2130837528;
        public static final int com_facebook_picker_list_selector = 2130837529;
        public static final int com_facebook_picker_list_selector_background_transition = 2130837530;
        public static final int com_facebook_picker_list_selector_disabled = 2130837531;
        public static final int com_facebook_picker_magnifier = 2130837532;
        public static final int com_facebook_picker_top_button = 2130837533;
        public static final int com_facebook_place_default_icon = 2130837534;
        public static final int com_facebook_profile_default_icon = 2130837535;
        public static final int com_facebook_profile_picture_blank_portrait = 2130837536;
        public static final int com_facebook_profile_picture_blank_square = 2130837537;
        public static final int com_facebook_top_background = 2130837538;
        public static final int com_facebook_top_button = 2130837539;
        public static final int com_facebook_usersettingsfragment_background_gradient = 2130837540;
        public static final int comment_leave_down = 2130837541;
        public static final int comment_leave_icon = 2130837542;
        public static final int comment_leave_up = 2130837543;
        public static final int comment_msg_arrow = 2130837544;
        public static final int comment_msg_bg = 2130837545;
        public static final int comment_msg_down = 2130837546;
        public static final int comment_msg_up = 2130837547;
        public static final int comment_title_bg = 2130837548;
        public static final int comment_title_icon = 2130837549;
        public static final int comments_blue = 2130837550;
        public static final int comments_red = 2130837551;
        public static final int connect_bg = 2130837552;
        public static final int connect_cancel = 2130837553;
        public static final int connect_login = 2130837554;
        public static final int drive = 2130837555;
        public static final int edit_bg = 2130837556;
        public static final int equalizer_00 = 2130837557;
        public static final int equalizer_01 = 2130837558;
        public static final int equalizer_02 = 2130837559;
        public static final int equalizer_03 = 2130837560;
        public static final int equalizer_04 = 2130837561;
        public static final int free = 2130837562;
        public static final int gas0 = 2130837563;
        public static final int gas1 = 2130837564;
        public static final int gas2 = 2130837565;
        public static final int gas3 = 2130837566;
        public static final int gas4 = 2130837567;
        public static final int gas_inf = 2130837568;
        public static final int ic_action_search = 2130837569;
        public static final int ic_launcher = 2130837570;
        public static final int icon = 2130837571;
        public static final int icon_bg = 2130837572;
        public static final int icon_comment = 2130837573;
        public static final int icon_fb = 2130837574;
        public static final int icon_fb_max = 2130837575;
        public static final int icon_like = 2130837576;
        public static final int icon_photo = 2130837577;
        public static final int icon_vk = 2130837578;
        public static final int icon_vk_max = 2130837579;
        public static final int infinite_gas = 2130837580;
        public static final int notify_panel_notification_icon_bg = 2130837581;
        public static final int player_bg = 2130837582;
        public static final int player_comment = 2130837583;
        public static final int player_handle = 2130837584;
        public static final int player_next = 2130837585;
        public static final int player_pause = 2130837586;
        public static final int player_play = 2130837587;
        public static final int player_prev = 2130837588;
        public static final int premium = 2130837589;
        public static final int right = 2130837590;
        public static final int seekbar = 2130837591;
        public static final int song_buy = 2130837592;
        public static final int splash = 2130837593;
        public static final int title = 2130837594;
        public static final int upgrade_app = 2130837595;
        public static final int wait = 2130837596;
        public static final int com_facebook_picker_default_separator_color = 2130837597;
    }
    public static final class id {
        public static final int appIcon = 2131165279;
        public static final int approveCellular = 2131165211;
        public static final int arrow_button = 2131165262;
        public static final int avatar = 2131165240;
        public static final int bar = 2131165271;
        public static final int bg = 2131165239;
        public static final int buttonRow = 2131165214;
        public static final int buy = 2131165199;
        public static final int cancel = 2131165201;
        public static final int cancelButton = 2131165210;
        public static final int comment = 2131165243;
        public static final int comment_button = 2131165269;
        public static final int comment_photo = 2131165273;
        public static final int comments = 2131165190;
        public static final int com_facebook_login_activity_progress_bar = 2131165219;
        public static final int com_facebook_picker_activity_circle = 2131165218;
        public static final int com_facebook_picker_checkbox = 2131165221;
        public static final int com_facebook_picker_checkbox_stub = 2131165225;
        public static final int com_facebook_picker_divider = 2131165229;
        public static final int com_facebook_picker_done_button = 2131165228;
        public static final int com_facebook_picker_image = 2131165222;
        public static final int com_facebook_picker_list_section_header = 2131165226;
        public static final int com_facebook_picker_list_view = 2131165217;
        public static final int com_facebook_picker_profile_pic_stub = 2131165223;
        public static final int com_facebook_picker_row_activity_circle = 2131165220;
        public static final int com_facebook_picker_search_text = 2131165234;
        public static final int com_facebook_picker_title = 2131165224;
        public static final int com_facebook_picker_title_bar = 2131165231;
        public static final int com_facebook_picker_title_bar_stub = 2131165230;
        public static final int com_facebook_picker_top_bar = 2131165227;
        public static final int com_facebook_search_bar_view = 2131165233;
        public static final int com_facebook_usersettingsfragment_login_button = 2131165237;
        public static final int com_facebook_usersettingsfragment_logo_image = 2131165235;
        public static final int com_facebook_usersettingsfragment_profile_name = 2131165236;
        public static final int count = 2131165242;
        public static final int cover = 2131165245;
        public static final int coverflow = 2131165247;
        public static final int description = 2131165284;
        public static final int detail = 2131165249;
        public static final int discography = 2131165252;
        public static final int downloaderDashboard = 2131165203;
        public static final int email = 2131165256;
        public static final int free_or_premium = 2131165194;
        public static final int gallery = 2131165248;
        public static final int gas_gauge = 2131165195;
        public static final int icon = 2131165276;
        public static final int image = 2131165254;
        public static final int infinite_gas_button = 2131165197;
        public static final int label = 2131165255;
        public static final int large = 2131165186;
        public static final int leave = 2131165238;
        public static final int like = 2131165188;
        public static final int like_photo = 2131165274;
        public static final int login = 2131165200;
        public static final int logo = 2131165258;
        public static final int menu_settings = 2131165285;
        public static final int name = 2131165241;
        public static final int name_label = 2131165264;
        public static final int next_button = 2131165268;
        public static final int normal = 2131165185;
        public static final int notificationLayout = 2131165278;
        public static final int number = 2131165277;
        public static final int pager = 2131165270;
        public static final int pauseButton = 2131165209;
        public static final int photo = 2131165259;
        public static final int photos = 2131165260;
        public static final int picker_subtitle = 2131165232;
        public static final int play_button = 2131165263;
        public static final int player = 2131165250;
        public static final int prev_button = 2131165267;
        public static final int progressAsFraction = 2131165204;
        public static final int progressAsPercentage = 2131165205;
        public static final int progressAverageSpeed = 2131165207;
        public static final int progressBar = 2131165206;
        public static final int progressTimeRemaining = 2131165208;
        public static final int progress_bar = 2131165283;
        public static final int progress_bar_frame = 2131165282;
        public static final int progress_text = 2131165280;
        public static final int resumeOverCellular = 2131165215;
        public static final int right = 2131165246;
        public static final int screen_main = 2131165193;
        public static final int screen_wait = 2131165192;
        public static final int scroll = 2131165251;
        public static final int send = 2131165257;
        public static final int share = 2131165191;
        public static final int share_photo = 2131165275;
        public static final int show_photo = 2131165272;
        public static final int slide_group = 2131165261;
        public static final int small = 2131165184;
        public static final int song_list = 2131165198;
        public static final int specials = 2131165253;
        public static final int statusText = 2131165202;
        public static final int text = 2131165189;
        public static final int textPausedParagraph1 = 2131165212;
        public static final int textPausedParagraph2 = 2131165213;
        public static final int time_label = 2131165265;
        public static final int time_remaining = 2131165281;
        public static final int title = 2131165187;
        public static final int track_bar = 2131165266;
        public static final int type = 2131165244;
        public static final int upgrade_button = 2131165196;
        public static final int wifiSettingsButton = 2131165216;
    }
    public static final class layout {
        public static final int about_song = 2130903040;
        public static final int activity_main = 2130903041;
        public static final int album = 2130903042;
        public static final int buy_dialog = 2130903043;
        public static final int com_example_expansion_downloader_main = 2130903044;
        public static final int com_facebook_friendpickerfragment = 2130903045;
        public static final int com_facebook_login_activity_layout = 2130903046;
        public static final int com_facebook_picker_activity_circle_row = 2130903047;
        public static final int com_facebook_picker_checkbox = 2130903048;
        public static final int com_facebook_picker_image = 2130903049;
        public static final int com_facebook_picker_list_row = 2130903050;
        public static final int com_facebook_picker_list_section_header = 2130903051;
        public static final int com_facebook_picker_search_box = 2130903052;
        public static final int com_facebook_picker_title_bar = 2130903053;
        public static final int com_facebook_picker_title_bar_stub = 2130903054;
        public static final int com_facebook_placepickerfragment = 2130903055;
        public static final int com_facebook_placepickerfragment_list_row = 2130903056;
        public static final int com_facebook_search_bar_layout = 2130903057;
        public static final int com_facebook_usersettingsfragment = 2130903058;
        public static final int comment_image = 2130903059;
        public static final int comment_item = 2130903060;
        public static final int comment_post = 2130903061;
        public static final int comment_text = 2130903062;
        public static final int comments = 2130903063;
        public static final int connect = 2130903064;
        public static final int cover = 2130903065;
        public static final int discography = 2130903066;
        public static final int extra = 2130903067;
        public static final int extra_grid_item = 2130903068;
        public static final int getmp3 = 2130903069;
        public static final int logo = 2130903070;
        public static final int lyrics = 2130903071;
        public static final int main = 2130903072;
        public static final int photo_list_item = 2130903073;
        public static final int photos = 2130903074;
        public static final int player = 2130903075;
        public static final int slider = 2130903076;
        public static final int song_list_item = 2130903077;
        public static final int special = 2130903078;
        public static final int splash = 2130903079;
        public static final int status_bar_ongoing_event_progress_bar = 2130903080;
    }
    public static final class menu {
        public static final int activity_main = 2131361792;
    }
    public static final class string {
        public static final int album_reviews = 2131034214;
        public static final int app_name = 2131034112;
        public static final int bar_about_song = 2131034187;
        public static final int bar_album = 2131034184;
        public static final int bar_extra = 2131034188;
        public static final int bar_lyrics = 2131034186;
        public static final int bar_photos = 2131034185;
        public static final int buy_album = 2131034207;
        public static final int com_example_expansion_downloader_app_name = 2131034165;
        public static final int com_example_expansion_downloader_text_button_cancel = 2131034175;
        public static final int com_example_expansion_downloader_text_button_cancel_verify = 2131034176;
        public static final int com_example_expansion_downloader_text_button_pause = 2131034173;
        public static final int com_example_expansion_downloader_text_button_resume = 2131034174;
        public static final int com_example_expansion_downloader_text_button_resume_cellular = 2131034168;
        public static final int com_example_expansion_downloader_text_button_wifi_settings = 2131034169;
        public static final int com_example_expansion_downloader_text_paused_cellular = 2131034166;
        public static final int com_example_expansion_downloader_text_paused_cellular_2 = 2131034167;
        public static final int com_example_expansion_downloader_text_validation_complete = 2131034171;
        public static final int com_example_expansion_downloader_text_validation_failed = 2131034172;
        public static final int com_example_expansion_downloader_text_verifying_download = 2131034170;
        public static final int comment_album = 2131034194;
        public static final int comment_failed = 2131034220;
        public static final int comment_leave = 2131034215;
        public static final int comment_photo = 2131034191;
        public static final int comment_post = 2131034218;
        public static final int comment_posted = 2131034221;
        public static final int comment_posting = 2131034219;
        public static final int comment_reply = 2131034216;
        public static final int comment_song = 2131034192;
        public static final int comment_story = 2131034193;
        public static final int comment_title = 2131034217;
        public static final int com_facebook_choose_friends = 2131034154;
        public static final int com_facebook_dialogloginactivity_ok_button = 2131034139;
        public static final int com_facebook_internet_permission_error_message = 2131034158;
        public static final int com_facebook_internet_permission_error_title = 2131034157;
        public static final int com_facebook_loading = 2131034156;
        public static final int com_facebook_loginview_cancel_action = 2131034145;
        public static final int com_facebook_loginview_log_in_button = 2131034141;
        public static final int com_facebook_loginview_log_out_action = 2131034144;
        public static final int com_facebook_loginview_log_out_button = 2131034140;
        public static final int com_facebook_loginview_logged_in_as = 2131034142;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131034143;
        public static final int com_facebook_logo_content_description = 2131034146;
        public static final int com_facebook_nearby = 2131034155;
        public static final int com_facebook_picker_done_button_text = 2131034153;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2131034151;
        public static final int com_facebook_placepicker_subtitle_format = 2131034150;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2131034152;
        public static final int com_facebook_requesterror_password_changed = 2131034161;
        public static final int com_facebook_requesterror_permissions = 2131034163;
        public static final int com_facebook_requesterror_reconnect = 2131034162;
        public static final int com_facebook_requesterror_relogin = 2131034160;
        public static final int com_facebook_requesterror_web_login = 2131034159;
        public static final int com_facebook_usersettingsfragment_log_in_button = 2131034147;
        public static final int com_facebook_usersettingsfragment_logged_in = 2131034148;
        public static final int com_facebook_usersettingsfragment_not_logged_in = 2131034149;
        public static final int connect_description = 2131034200;
        public static final int connect_negative = 2131034202;
        public static final int connect_positive = 2131034201;
        public static final int connect_title = 2131034199;
        public static final int discography = 2131034208;
        public static final int facebook = 2131034209;
        public static final int f_mp_b = 2131034177;
        public static final int f_mp_l = 2131034178;
        public static final int f_mp_r = 2131034179;
        public static final int f_mp_sb = 2131034180;
        public static final int f_mp_sbi = 2131034181;
        public static final int f_pts_b = 2131034182;
        public static final int f_pts_r = 2131034183;
        public static final int getmp3_failed = 2131034225;
        public static final int getmp3_posted = 2131034226;
        public static final int getmp3_posting = 2131034224;
        public static final int getmp3_send = 2131034223;
        public static final int getmp3_text = 2131034222;
        public static final int hello = 2131034164;
        public static final int hello_world = 2131034113;
        public static final int kilobytes_per_second = 2131034136;
        public static final int like_this = 2131034198;
        public static final int menu_settings = 2131034114;
        public static final int notification_download_complete = 2131034116;
        public static final int notification_download_failed = 2131034117;
        public static final int photo_reviews = 2131034212;
        public static final int purchase_description = 2131034204;
        public static final int purchase_negative = 2131034206;
        public static final int purchase_positive = 2131034205;
        public static final int purchase_title = 2131034203;
        public static final int share_lyrics = 2131034196;
        public static final int share_photo = 2131034195;
        public static final int share_story = 2131034197;
        public static final int show_all_photos = 2131034189;
        public static final int show_song_photos = 2131034190;
        public static final int social_dialog_negative = 2131034228;
        public static final int social_dialog_positive = 2131034227;
        public static final int social_image_dialog = 2131034237;
        public static final int social_image_failed = 2131034238;
        public static final int social_image_posted = 2131034239;
        public static final int social_lyrics_dialog = 2131034233;
        public static final int social_story_dialog = 2131034234;
        public static final int social_text_failed = 2131034235;
        public static final int social_text_posted = 2131034236;
        public static final int social_user_load_failed = 2131034231;
        public static final int social_user_load_succeed = 2131034232;
        public static final int social_user_login_failed = 2131034229;
        public static final int social_user_login_succeed = 2131034230;
        public static final int song_reviews = 2131034211;
        public static final int state_completed = 2131034123;
        public static final int state_connecting = 2131034121;
        public static final int state_downloading = 2131034122;
        public static final int state_failed = 2131034135;
        public static final int state_failed_cancelled = 2131034134;
        public static final int state_failed_fetching_url = 2131034132;
        public static final int state_failed_sdcard_full = 2131034133;
        public static final int state_failed_unlicensed = 2131034131;
        public static final int state_fetching_url = 2131034120;
        public static final int state_idle = 2131034119;
        public static final int state_paused_by_request = 2131034126;
        public static final int state_paused_network_setup_failure = 2131034125;
        public static final int state_paused_network_unavailable = 2131034124;
        public static final int state_paused_roaming = 2131034129;
        public static final int state_paused_sdcard_unavailable = 2131034130;
        public static final int state_paused_wifi_disabled = 2131034128;
        public static final int state_paused_wifi_unavailable = 2131034127;
        public static final int state_unknown = 2131034118;
        public static final int story_reviews = 2131034213;
        public static final int time_remaining = 2131034137;
        public static final int time_remaining_notification = 2131034138;
        public static final int title_activity_main = 2131034115;
        public static final int twitter = 2131034210;
        public static final int web_view_data = 2131034240;
    }
    public static final class style {
        public static final int AppTheme = 2131099648;
        public static final int BaseTheme = 2131099658;
        public static final int ButtonBackground = 2131099652;
        public static final int NotificationText = 2131099649;
        public static final int NotificationTextSecondary = 2131099653;
        public static final int NotificationTextShadow = 2131099650;
        public static final int NotificationTitle = 2131099651;
        public static final int com_facebook_loginview_default_style = 2131099654;
        public static final int com_facebook_loginview_silver_style = 2131099655;
        public static final int scroll_off = 2131099657;
        public static final int scroll_on = 2131099656;
        public static final int Theme_Dialog = 2131099660;
        public static final int TripletAppTheme = 2131099659;
    }
    public static final class styleable {
        public static final int[] TypefacedTextView = {
            2130771986
        };
        /**
          <p>This symbol is the offset where the {@link com.lanvorio.R.attr#typeface}
          attribute's value can be found in the {@link #TypefacedTextView} array.


          @attr name com.lanvorio:typeface
        */
        public static final int TypefacedTextView_typeface = 0;
        public static final int[] com_facebook_friend_picker_fragment = {
            2130771975
        };
        /**
          @attr name com.lanvorio:multi_select
        */
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
        public static final int[] com_facebook_login_view = {
            2130771980, 2130771981, 2130771982, 2130771983
        };
        /**
          @attr name com.lanvorio:confirm_logout
        */
        public static final int com_facebook_login_view_confirm_logout = 0;
        /**
          @attr name com.lanvorio:fetch_user_info
        */
        public static final int com_facebook_login_view_fetch_user_info = 1;
        /**
          @attr name com.lanvorio:login_text
        */
        public static final int com_facebook_login_view_login_text = 2;
        /**
          @attr name com.lanvorio:logout_text
        */
        public static final int com_facebook_login_view_logout_text = 3;
        public static final int[] com_facebook_picker_fragment = {
            2130771968, 2130771969, 2130771970, 2130771971,
            2130771972, 2130771973, 2130771974
        };
        /**
          @attr name com.lanvorio:done_button_background
        */
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        /**
          @attr name com.lanvorio:done_button_text
        */
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        /**
          @attr name com.lanvorio:extra_fields
        */
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        /**
          @attr name com.lanvorio:show_pictures
        */
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        /**
          @attr name com.lanvorio:show_title_bar
        */
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        /**
          @attr name com.lanvorio:title_bar_background
        */
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        /**
          @attr name com.lanvorio:title_text
        */
        public static final int com_facebook_picker_fragment_title_text = 3;
        public static final int[] com_facebook_place_picker_fragment = {
            2130771976, 2130771977, 2130771978, 2130771979
        };
        /**
          @attr name com.lanvorio:radius_in_meters
        */
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        /**
          @attr name com.lanvorio:results_limit
        */
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        /**
          @attr name com.lanvorio:search_text
        */
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        /**
          @attr name com.lanvorio:show_search_box
        */
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        public static final int[] com_facebook_profile_picture_view = {
            2130771984, 2130771985
        };
        /**
          @attr name com.lanvorio:is_cropped
        */
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        /**
          @attr name com.lanvorio:preset_size
        */
        public static final int com_facebook_profile_picture_view_preset_size = 0;
    }
}
