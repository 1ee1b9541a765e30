package com.x.phone;

/**
 * R resource-constant class. This file holds the nested drawable
 * constants, which map drawable resource names to their integer ids.
 */
public final class R {

    public static final class drawable {
        public static final int download_right_tab_selected=0x7f0200fe;
        
        public static final int drawer_focus_arrowdown_bg=0x7f0200ff;
        
        public static final int drawer_focus_bg=0x7f020100;
        
        public static final int drawer_nofocus_arrowdown_bg=0x7f020101;
        
        public static final int drawer_nofocus_bg=0x7f020102;
        
        public static final int dropdown=0x7f020103;
        
        public static final int dropdown_enabled=0x7f020104;
        
        public static final int dropdown_icon_folder=0x7f020105;
        
        public static final int dropdown_icon_root=0x7f020106;
        
        public static final int dropdown_item_bg=0x7f020107;
        
        public static final int dropdown_normal=0x7f020108;
        
        public static final int dropdown_pressed=0x7f020109;
        
        public static final int dwnmanagerbar_style=0x7f02010a;
        
        public static final int dwnmanagerbar_style_night=0x7f02010b;
        
        public static final int dwnmanagerbar_style_pause=0x7f02010c;
        
        public static final int edit_text_holo_dark=0x7f02010d;
        
        public static final int edit_text_holo_night=0x7f02010e;
        
        public static final int edit_text_input=0x7f02010f;
        
        public static final int edittext=0x7f020110;
        
        public static final int empty_icon=0x7f020111;
        
        public static final int episodes_bg=0x7f020112;
        
        public static final int episodes_item_playing=0x7f020113;
        
        public static final int episodes_item_unplayed=0x7f020114;
        
        public static final int fav_360=0x7f020115;
        
        public static final int fav_baidu=0x7f020116;
        
        public static final int fav_by=0x7f020117;
        
        public static final int fav_easou=0x7f020118;
        
        public static final int fav_google=0x7f020119;
        
        public static final int fav_icn_background=0x7f02011a;
        
        public static final int fav_icn_default=0x7f02011b;
        
        public static final int fav_icn_default_toolbar=0x7f02011c;
        
        public static final int fav_icn_unknown=0x7f02011d;
        
        public static final int fav_jd=0x7f02011e;
        
        public static final int fav_taobao=0x7f02011f;
        
        public static final int file_icon_default=0x7f020120;
        
        public static final int file_icon_mid=0x7f020121;
        
        public static final int file_icon_mp3=0x7f020122;
        
        public static final int file_icon_office=0x7f020123;
        
        public static final int file_icon_pdf=0x7f020124;
        
        public static final int file_icon_picture=0x7f020125;
        
        public static final int file_icon_rar=0x7f020126;
        
        public static final int file_icon_theme=0x7f020127;
        
        public static final int file_icon_txt=0x7f020128;
        
        public static final int file_icon_video=0x7f020129;
        
        public static final int file_icon_wav=0x7f02012a;
        
        public static final int file_icon_wma=0x7f02012b;
        
        public static final int file_icon_zip=0x7f02012c;
        
        public static final int fileicon_apk=0x7f02012d;
        
        public static final int fileicon_audio=0x7f02012e;
        
        public static final int fileicon_compressfile=0x7f02012f;
        
        public static final int fileicon_default=0x7f020130;
        
        public static final int fileicon_document=0x7f020131;
        
        public static final int fileicon_image=0x7f020132;
        
        public static final int fileicon_page=0x7f020133;
        
        public static final int fileicon_pdf=0x7f020134;
        
        public static final int fileicon_video=0x7f020135;
        
        public static final int fileicon_webpage=0x7f020136;
        
        public static final int filmrelated=0x7f020137;
        
        public static final int filmrelated_disable=0x7f020138;
        
        public static final int flash_off=0x7f020139;
        
        public static final int flash_on=0x7f02013a;
        
        public static final int float_media_bar=0x7f02013b;
        
        public static final int float_media_bar_pressed=0x7f02013c;
        
        public static final int float_media_bar_selector=0x7f02013d;
        
        public static final int folder=0x7f02013e;
        
        public static final int folder_fav=0x7f02013f;
        
        public static final int folder_icon=0x7f020140;
        
        public static final int forward=0x7f020141;
        
        public static final int forward_disabled=0x7f020142;
        
        public static final int forward_pressed=0x7f020143;
        
        public static final int functionrecommend1=0x7f020144;
        
        public static final int functionrecommend2=0x7f020145;
        
        public static final int functionrecommend3=0x7f020146;
        
        public static final int gd_quick_action_arrow_up=0x7f020147;
        
        public static final int gd_quick_action_bar_arrow_down=0x7f020148;
        
        public static final int gd_quick_action_bar_background=0x7f020149;
        
        public static final int gd_quick_action_bar_bottom_frame=0x7f02014a;
        
        public static final int gd_quick_action_bar_grip_left=0x7f02014b;
        
        public static final int gd_quick_action_bar_grip_right=0x7f02014c;
        
        public static final int gd_quick_action_bar_item=0x7f02014d;
        
        public static final int gd_quick_action_bar_item_normal=0x7f02014e;
        
        public static final int gd_quick_action_bar_item_pressed=0x7f02014f;
        
        public static final int gd_quick_action_bar_item_selected=0x7f020150;
        
        public static final int gd_quick_action_grid_arrow_down=0x7f020151;
        
        public static final int gd_quick_action_grid_bg=0x7f020152;
        
        public static final int gd_quick_action_grid_bottom_frame=0x7f020153;
        
        public static final int gd_quick_action_grid_selector=0x7f020154;
        
        public static final int gd_quick_action_grid_selector_focused=0x7f020155;
        
        public static final int gd_quick_action_grid_selector_pressed=0x7f020156;
        
        public static final int gd_quick_action_top_frame=0x7f020157;
        
        public static final int geolocation_permissions_prompt_background=0x7f020158;
        
        public static final int gesture_backward=0x7f020159;
        
        public static final int gesture_forward=0x7f02015a;
        
        public static final int gesture_volume=0x7f02015b;
        
        public static final int go=0x7f02015c;
        
        public static final int graydot=0x7f02015d;
        
        public static final int grid_selector=0x7f02015e;
        
        public static final int grid_thumb=0x7f02015f;
        
        public static final int guide_arrow_down=0x7f020160;
        
        public static final int guide_arrow_left_top=0x7f020161;
        
        public static final int guide_arrow_right_top=0x7f020162;
        
        public static final int guide_circle_aide=0x7f020163;
        
        public static final int guide_circle_local=0x7f020164;
        
        public static final int guide_circle_share=0x7f020165;
        
        public static final int guide_func_img=0x7f020166;
        
        public static final int guide_func_point=0x7f020167;
        
        public static final int guide_icon2=0x7f020168;
        
        public static final int guide_txt_aide=0x7f020169;
        
        public static final int guide_txt_broadcast=0x7f02016a;
        
        public static final int guide_txt_func=0x7f02016b;
        
        public static final int guide_txt_local_resource=0x7f02016c;
        
        public static final int guide_txt_share=0x7f02016d;
        
        public static final int gv_border_black=0x7f02016e;
        
        public static final int gv_border_light=0x7f02016f;
        
        public static final int hall_file_background=0x7f020170;
        
        public static final int hall_pause_icon=0x7f020171;
        
        public static final int head=0x7f020172;
        
        public static final int head_bar_shadow=0x7f020173;
        
        public static final int headenter=0x7f020174;
        
        public static final int hint_circle=0x7f020175;
        
        public static final int hint_toast_bg=0x7f020176;
        
        public static final int hint_toast_icon_error=0x7f020177;
        
        public static final int hint_toast_icon_ok=0x7f020178;
        
        public static final int hint_toast_icon_warning=0x7f020179;
        
        public static final int hint_toast_icon_worning=0x7f02017a;
        
        public static final int home_floating_bg=0x7f02017b;
        
        public static final int home_music_mask=0x7f02017c;
        
        public static final int homepage=0x7f02017d;
        
        public static final int homepage_btn_bg=0x7f02017e;
        
        public static final int homepage_default_icon=0x7f02017f;
        
        public static final int homepage_input_bg=0x7f020180;
        
        public static final int homepage_item_add_icon=0x7f020181;
        
        public static final int homepage_pressed=0x7f020182;
        
        public static final int hotclassify_news_icon=0x7f020183;
        
        public static final int hotclassify_novel_icon=0x7f020184;
        
        public static final int hotclassify_shopping_icon=0x7f020185;
        
        public static final int hotclassify_social_icon=0x7f020186;
        
        public static final int hotclassify_video_icon=0x7f020187;
        
        public static final int how_clear_browsersetting=0x7f020188;
        
        public static final int how_to_set_default=0x7f020189;
        
        public static final int ic_action_github=0x7f02018a;
        
        public static final int ic_action_search=0x7f02018b;
        
        public static final int ic_add_string=0x7f02018c;
        
        public static final int ic_back_disabled_holo_dark=0x7f02018d;
        
        public static final int ic_back_hierarchy_holo_dark=0x7f02018e;
        
        public static final int ic_back_holo_dark=0x7f02018f;
        
        public static final int ic_bookmark_holo_dark=0x7f020190;
        
        public static final int ic_bookmark_off_holo_dark=0x7f020191;
        
        public static final int ic_bookmark_on_holo_dark=0x7f020192;
        
        public static final int ic_bookmark_widget_bookmark_holo_dark=0x7f020193;
        
        public static final int ic_bookmarks_history_holo_dark=0x7f020194;
        
        public static final int ic_bookmarks_holo_dark=0x7f020195;
        
        public static final int ic_btn_bookmarks=0x7f020196;
        
        public static final int ic_btn_close_panel=0x7f020197;
        
        public static final int ic_btn_close_tab=0x7f020198;
        
        public static final int ic_btn_copy=0x7f020199;
        
        public static final int ic_btn_find=0x7f02019a;
        
        public static final int ic_btn_find_next=0x7f02019b;
        
        public static final int ic_btn_find_prev=0x7f02019c;
        
        public static final int ic_btn_forward=0x7f02019d;
        
        public static final int ic_btn_go=0x7f02019e;
        
        public static final int ic_btn_home=0x7f02019f;
        
        public static final int ic_btn_mobile_view=0x7f0201a0;
        
        public static final int ic_btn_next=0x7f0201a1;
        
        public static final int ic_btn_open_tab=0x7f0201a2;
        
        public static final int ic_btn_reload=0x7f0201a3;
        
        public static final int ic_btn_select=0x7f0201a4;
        
        public static final int ic_btn_select_all=0x7f0201a5;
        
        public static final int ic_btn_share=0x7f0201a6;
        
        public static final int ic_btn_stop=0x7f0201a7;
        
        public static final int ic_btn_stop_v2=0x7f0201a8;
        
        public static final int ic_close_window_holo_dark=0x7f0201a9;
        
        public static final int ic_desktop_holo_dark=0x7f0201aa;
        
        public static final int ic_dialog_browser_certificate_partially_secure=0x7f0201ab;
        
        public static final int ic_dialog_browser_certificate_secure=0x7f0201ac;
        
        public static final int ic_dialog_browser_security_bad=0x7f0201ad;
        
        public static final int ic_dialog_browser_security_good=0x7f0201ae;
        
        public static final int ic_download_ing=0x7f0201af;
        
        public static final int ic_download_pause=0x7f0201b0;
        
        public static final int ic_download_retry=0x7f0201b1;
        
        public static final int ic_favorite_add_holo_dark=0x7f0201b2;
        
        public static final int ic_folder=0x7f0201b3;
        
        public static final int ic_folder_holo_dark=0x7f0201b4;
        
        public static final int ic_forward_disabled_holo_dark=0x7f0201b5;
        
        public static final int ic_forward_holo_dark=0x7f0201b6;
        
        public static final int ic_gps_denied_holo_dark=0x7f0201b7;
        
        public static final int ic_gps_on_holo_dark=0x7f0201b8;
        
        public static final int ic_history_holo_dark=0x7f0201b9;
        
        public static final int ic_home_holo_dark=0x7f0201ba;
        
        public static final int ic_home_info_holo_dark=0x7f0201bb;
        
        public static final int ic_incognito_holo_dark=0x7f0201bc;
        
        public static final int ic_launcher=0x7f0201bd;
        
        public static final int ic_launcher_browser=0x7f0201be;
        
        public static final int ic_launcher_drm_file=0x7f0201bf;
        
        public static final int ic_launcher_shortcut_browser_bookmark_icon=0x7f0201c0;
        
        public static final int ic_list_bookmark=0x7f0201c1;
        
        public static final int ic_list_data_large=0x7f0201c2;
        
        public static final int ic_list_data_off=0x7f0201c3;
        
        public static final int ic_list_data_small=0x7f0201c4;
        
        public static final int ic_list_gps_denied=0x7f0201c5;
        
        public static final int ic_list_gps_on=0x7f0201c6;
        
        public static final int ic_list_new_window=0x7f0201c7;
        
        public static final int ic_menu_account_list=0x7f0201c8;
        
        public static final int ic_menu_add=0x7f0201c9;
        
        public static final int ic_menu_add_bookmark=0x7f0201ca;
        
        public static final int ic_menu_agenda=0x7f0201cb;
        
        public static final int ic_menu_always_landscape_portrait=0x7f0201cc;
        
        public static final int ic_menu_archive=0x7f0201cd;
        
        public static final int ic_menu_attachment=0x7f0201ce;
        
        public static final int ic_menu_back=0x7f0201cf;
        
        public static final int ic_menu_block=0x7f0201d0;
        
        public static final int ic_menu_blocked_user=0x7f0201d1;
        
        public static final int ic_menu_bookmarks=0x7f0201d2;
        
        public static final int ic_menu_btn_add=0x7f0201d3;
        
        public static final int ic_menu_call=0x7f0201d4;
        
        public static final int ic_menu_camera=0x7f0201d5;
        
        public static final int ic_menu_cc=0x7f0201d6;
        
        public static final int ic_menu_chat_dashboard=0x7f0201d7;
        
        public static final int ic_menu_clear_playlist=0x7f0201d8;
        
        public static final int ic_menu_close_clear_cancel=0x7f0201d9;
        
        public static final int ic_menu_compass=0x7f0201da;
        
        public static final int ic_menu_compose=0x7f0201db;
        
        public static final int ic_menu_copy=0x7f0201dc;
        
        public static final int ic_menu_copy_holo_dark=0x7f0201dd;
        
        public static final int ic_menu_copy_holo_light=0x7f0201de;
        
        public static final int ic_menu_crop=0x7f0201df;
        
        public static final int ic_menu_cut=0x7f0201e0;
        
        public static final int ic_menu_cut_holo_dark=0x7f0201e1;
        
        public static final int ic_menu_cut_holo_light=0x7f0201e2;
        
        public static final int ic_menu_day=0x7f0201e3;
        
        public static final int ic_menu_delete=0x7f0201e4;
        
        public static final int ic_menu_delete_favorite=0x7f0201e5;
        
        public static final int ic_menu_directions=0x7f0201e6;
        
        public static final int ic_menu_downloads=0x7f0201e7;
        
        public static final int ic_menu_edit=0x7f0201e8;
        
        public static final int ic_menu_emoticons=0x7f0201e9;
        
        public static final int ic_menu_end_conversation=0x7f0201ea;
        
        public static final int ic_menu_find=0x7f0201eb;
        
        public static final int ic_menu_find_holo_dark=0x7f0201ec;
        
        public static final int ic_menu_find_holo_light=0x7f0201ed;
        
        public static final int ic_menu_forward=0x7f0201ee;
        
        public static final int ic_menu_gallery=0x7f0201ef;
        
        public static final int ic_menu_goto=0x7f0201f0;
        
        public static final int ic_menu_help=0x7f0201f1;
        
        public static final int ic_menu_help_holo_light=0x7f0201f2;
        
        public static final int ic_menu_home=0x7f0201f3;
        
        public static final int ic_menu_info_details=0x7f0201f4;
        
        public static final int ic_menu_invite=0x7f0201f5;
        
        public static final int ic_menu_list=0x7f0201f6;
        
        public static final int ic_menu_login=0x7f0201f7;
        
        public static final int ic_menu_manage=0x7f0201f8;
        
        public static final int ic_menu_mapmode=0x7f0201f9;
        
        public static final int ic_menu_mark=0x7f0201fa;
        
        public static final int ic_menu_month=0x7f0201fb;
        
        public static final int ic_menu_more=0x7f0201fc;
        
        public static final int ic_menu_moreoverflow=0x7f0201fd;
        
        public static final int ic_menu_moreoverflow_focused_holo_dark=0x7f0201fe;
        
        public static final int ic_menu_moreoverflow_focused_holo_light=0x7f0201ff;
        
        public static final int ic_menu_moreoverflow_normal_holo_dark=0x7f020200;
        
        public static final int ic_menu_moreoverflow_normal_holo_light=0x7f020201;
        
        public static final int ic_menu_my_calendar=0x7f020202;
        
        public static final int ic_menu_mylocation=0x7f020203;
        
        public static final int ic_menu_myplaces=0x7f020204;
        
        public static final int ic_menu_new_folder=0x7f020205;
        
        public static final int ic_menu_new_window=0x7f020206;
        
        public static final int ic_menu_notifications=0x7f020207;
        
        public static final int ic_menu_overflow=0x7f020208;
        
        public static final int ic_menu_paste=0x7f020209;
        
        public static final int ic_menu_paste_holo_dark=0x7f02020a;
        
        public static final int ic_menu_paste_holo_light=0x7f02020b;
        
        public static final int ic_menu_play_clip=0x7f02020c;
        
        public static final int ic_menu_preferences=0x7f02020d;
        
        public static final int ic_menu_recent_history=0x7f02020e;
        
        public static final int ic_menu_refresh=0x7f02020f;
        
        public static final int ic_menu_report_image=0x7f020210;
        
        public static final int ic_menu_revert=0x7f020211;
        
        public static final int ic_menu_rotate=0x7f020212;
        
        public static final int ic_menu_save=0x7f020213;
        
        public static final int ic_menu_search=0x7f020214;
        
        public static final int ic_menu_search_holo_dark=0x7f020215;
        
        public static final int ic_menu_search_holo_light=0x7f020216;
        
        public static final int ic_menu_select_all=0x7f020217;
        
        public static final int ic_menu_selectall_holo_dark=0x7f020218;
        
        public static final int ic_menu_selectall_holo_light=0x7f020219;
        
        public static final int ic_menu_send=0x7f02021a;
        
        public static final int ic_menu_set_as=0x7f02021b;
        
        public static final int ic_menu_settings_holo_light=0x7f02021c;
        
        public static final int ic_menu_show_sys=0x7f02021d;
        
        public static final int ic_menu_slideshow=0x7f02021e;
        
        public static final int ic_menu_sort=0x7f02021f;
        
        public static final int ic_menu_sort_alphabetically=0x7f020220;
        
        public static final int ic_menu_sort_by_size=0x7f020221;
        
        public static final int ic_menu_star=0x7f020222;
        
        public static final int ic_menu_start_conversation=0x7f020223;
        
        public static final int ic_menu_stop=0x7f020224;
        
        public static final int ic_menu_sync=0x7f020225;
        
        public static final int ic_menu_thumbnail=0x7f020226;
        
        public static final int ic_menu_today=0x7f020227;
        
        public static final int ic_menu_upload=0x7f020228;
        
        public static final int ic_menu_upload_you_tube=0x7f020229;
        
        public static final int ic_menu_view=0x7f02022a;
        
        public static final int ic_menu_week=0x7f02022b;
        
        public static final int ic_menu_windows=0x7f02022c;
        
        public static final int ic_menu_zoom=0x7f02022d;
        
        public static final int ic_mobile=0x7f02022e;
        
        public static final int ic_new_incognito_holo_dark=0x7f02022f;
        
        public static final int ic_new_window_holo_dark=0x7f020230;
        
        public static final int ic_orientation_holo_dark=0x7f020231;
        
        public static final int ic_querybuilder=0x7f020232;
        
        public static final int ic_querybuilder_disabled=0x7f020233;
        
        public static final int ic_querybuilder_normal=0x7f020234;
        
        public static final int ic_querybuilder_normal_night=0x7f020235;
        
        public static final int ic_querybuilder_pressed=0x7f020236;
        
        public static final int ic_refresh_holo_dark=0x7f020237;
        
        public static final int ic_search_category_bookmark=0x7f020238;
        
        public static final int ic_search_category_browser=0x7f020239;
        
        public static final int ic_search_category_history=0x7f02023a;
        
        public static final int ic_search_category_suggest=0x7f02023b;
        
        public static final int ic_search_holo_dark=0x7f02023c;
        
        public static final int ic_searched_icon=0x7f02023d;
        
        public static final int ic_searched_url_icon=0x7f02023e;
        
        public static final int ic_searchedcopy_icon=0x7f02023f;
        
        public static final int ic_secure_holo_dark=0x7f020240;
        
        public static final int ic_secure_partial_holo_dark=0x7f020241;
        
        public static final int ic_setting_holo_dark=0x7f020242;
        
        public static final int ic_settings_holo_dark=0x7f020243;
        
        public static final int ic_share_holo_dark=0x7f020244;
        
        public static final int ic_stop_holo_dark=0x7f020245;
        
        public static final int ic_tab_bookmarks_selected=0x7f020246;
        
        public static final int ic_tab_bookmarks_unselected=0x7f020247;
        
        public static final int ic_tab_close=0x7f020248;
        
        public static final int ic_tab_history_selected=0x7f020249;
        
        public static final int ic_tab_history_unselected=0x7f02024a;
        
        public static final int ic_tab_most_visited_selected=0x7f02024b;
        
        public static final int ic_tab_most_visited_unselected=0x7f02024c;
        
        public static final int ic_tab_weave_unselected=0x7f02024d;
        
        public static final int ic_tabs_holo_dark=0x7f02024e;
        
        public static final int ic_toolbar_clear_normal=0x7f02024f;
        
        public static final int ic_toolbar_clear_pressed=0x7f020250;
        
        public static final int ic_toolbar_reload_normal=0x7f020251;
        
        public static final int ic_toolbar_reload_pressed=0x7f020252;
        
        public static final int ic_toolbar_search_normal=0x7f020253;
        
        public static final int ic_toolbar_search_pressed=0x7f020254;
        
        public static final int ic_toolbar_stop_normal=0x7f020255;
        
        public static final int ic_toolbar_stop_pressed=0x7f020256;
        
        public static final int ic_voice_search_holo_dark=0x7f020257;
        
        public static final int ic_web_holo_dark=0x7f020258;
        
        public static final int ic_windows_holo_dark=0x7f020259;
        
        public static final int icon_58=0x7f02025a;
        
        public static final int icon_5co=0x7f02025b;
        
        public static final int icon_aitaobao=0x7f02025c;
        
        public static final int icon_amazon=0x7f02025d;
        
        public static final int icon_apks=0x7f02025e;
        
        public static final int icon_changhong=0x7f02025f;
        
        public static final int icon_chiq=0x7f020260;
        
        public static final int icon_house=0x7f020261;
        
        public static final int icon_jd=0x7f020262;
        
        public static final int icon_job=0x7f020263;
        
        public static final int icon_jumei=0x7f020264;
        
        public static final int icon_live=0x7f020265;
        
        public static final int icon_marriage=0x7f020266;
        
        public static final int icon_money=0x7f020267;
        
        public static final int icon_news=0x7f020268;
        
        public static final int icon_phone=0x7f020269;
        
        public static final int icon_photo=0x7f02026a;
        
        public static final int icon_qb=0x7f02026b;
        
        public static final int icon_qgame=0x7f02026c;
        
        public static final int icon_recommand=0x7f02026d;
        
        public static final int icon_scan=0x7f02026e;
        
        public static final int icon_scancode=0x7f02026f;
        
        public static final int icon_share_hint=0x7f020270;
        
        public static final int icon_share_image=0x7f020271;
        
        public static final int icon_share_video=0x7f020272;
        
        public static final int icon_sina_weibo=0x7f020273;
        
        public static final int icon_stories=0x7f020274;
        
        public static final int icon_suning=0x7f020275;
        
        public static final int icon_taobao=0x7f020276;
        
        public static final int icon_tourism=0x7f020277;
        
        public static final int icon_tuan=0x7f020278;
        
        public static final int icon_videos=0x7f020279;
        
        public static final int icon_vip=0x7f02027a;
        
        public static final int icon_weather=0x7f02027b;
        
        public static final int icon_x_home=0x7f02027c;
        
        public static final int icon_x_tb=0x7f02027d;
        
        public static final int icon_zp=0x7f02027e;
        
        public static final int image_background=0x7f02027f;
        
        public static final int image_icon_bg=0x7f020280;
        
        public static final int image_view_iteml_bac=0x7f020281;
        
        public static final int indicator=0x7f020282;
        
        public static final int indicator_light=0x7f020283;
        
        public static final int info=0x7f020284;
        
        public static final int information_bg=0x7f020285;
        
        public static final int input=0x7f020286;
        
        public static final int input_box_down=0x7f020287;
        
        public static final int ipaddress_bg=0x7f020288;
        
        public static final int item_bg_selector=0x7f020289;
        
        public static final int item_pressed=0x7f02028a;
        
        public static final int left_area_show_bg=0x7f02028b;
        
        public static final int legend_apk=0x7f02028c;
        
        public static final int legend_document=0x7f02028d;
        
        public static final int legend_music=0x7f02028e;
        
        public static final int legend_other=0x7f02028f;
        
        public static final int legend_picture=0x7f020290;
        
        public static final int legend_theme=0x7f020291;
        
        public static final int legend_video=0x7f020292;
        
        public static final int legend_zip=0x7f020293;
        
        public static final int list_focused_holo=0x7f020294;
        
        public static final int list_longpressed_holo=0x7f020295;
        
        public static final int list_pressed_holo_dark=0x7f020296;
        
        public static final int list_pressed_holo_light=0x7f020297;
        
        public static final int list_selector_background_default=0x7f020298;
        
        public static final int list_selector_background_default_light=0x7f020299;
        
        public static final int list_selector_background_disabled=0x7f02029a;
        
        public static final int list_selector_background_disabled_light=0x7f02029b;
        
        public static final int list_selector_background_focus=0x7f02029c;
        
        public static final int list_selector_background_focused=0x7f02029d;
        
        public static final int list_selector_background_focused_light=0x7f02029e;
        
        public static final int list_selector_background_focused_selected=0x7f02029f;
        
        public static final int list_selector_background_longpress=0x7f0202a0;
        
        public static final int list_selector_background_longpress_light=0x7f0202a1;
        
        public static final int list_selector_background_pressed=0x7f0202a2;
        
        public static final int list_selector_background_pressed_light=0x7f0202a3;
        
        public static final int list_selector_background_selected=0x7f0202a4;
        
        public static final int list_selector_background_selected_light=0x7f0202a5;
        
        public static final int list_selector_background_transition_holo_dark=0x7f0202a6;
        
        public static final int list_selector_background_transition_holo_night=0x7f0202a7;
        
        public static final int list_selector_disabled_holo_dark=0x7f0202a8;
    }

}
