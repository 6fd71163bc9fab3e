/*
 * Maps each named string resource of the app to the int ID that Android's Resources.getString,
 * Context.getString and view setters such as TextView.setText(int) take, so callers pass a
 * constant instead of text. The class holds only static final int constants and an empty
 * constructor, so it keeps no mutable state and needs no call order. The 384 fields cover every
 * value from 2131165184 to 2131165567 exactly once, with no gaps or repeats. Names are listed in
 * ASCII order, but the IDs come in two runs: a low run of 38 prefixed entries, then every other
 * entry in listing order.
 */
package cn.mellelio;

/**
 * Every member is a static constant, so code reads them through the class name. Because each field
 * is a constant variable, javac copies its number into any class that reads it. If a value here
 * changes, classes compiled against the old value keep resolving the old number until they are
 * rebuilt.
 */
public final class R$string {
    /**
     * The second run starts here at 2131165222, one past status_bar_notification_info_overflow at
     * 2131165221. From here on, each field outside the low run is one more than the previous such
     * field in this listing, ending at yesterday. Names starting with uppercase letters come first
     * because 'T' and 'V' sort below every lowercase letter in ASCII.
     */
    public static final int TrackType_audio = 2131165222;
    public static final int TrackType_metadata = 2131165223;
    public static final int TrackType_subtitle = 2131165224;
    public static final int TrackType_timedtext = 2131165225;
    public static final int TrackType_unknown = 2131165226;
    public static final int TrackType_video = 2131165227;
    /**
     * The six VideoView_ar_ IDs run from 2131165228 to 2131165233 in name order. The "16_9" and
     * "4_3" names sort before "aspect" because digits sort below letters. Code that picks one of
     * these by index must follow this ID order, not an order based on the ratios.
     */
    public static final int VideoView_ar_16_9_fit_parent = 2131165228;
    public static final int VideoView_ar_4_3_fit_parent = 2131165229;
    public static final int VideoView_ar_aspect_fill_parent = 2131165230;
    public static final int VideoView_ar_aspect_fit_parent = 2131165231;
    public static final int VideoView_ar_aspect_wrap_content = 2131165232;
    public static final int VideoView_ar_match_parent = 2131165233;
    /**
     * The error entries continue the run at 2131165234 to 2131165236. The button entry comes
     * before the two text entries because "b" sorts before "t".
     */
    public static final int VideoView_error_button = 2131165234;
    public static final int VideoView_error_text_invalid_progressive_playback = 2131165235;
    public static final int VideoView_error_text_unknown = 2131165236;
    /**
     * The abc_ entries take 2131165184 to 2131165202, nineteen consecutive values at the very
     * bottom of the range. Their names sort after TrackType_ and VideoView_, which hold higher
     * numbers. So listing position alone does not give an ID, and neighbouring fields such as
     * VideoView_error_text_unknown (2131165236) and this one can be far apart.
     */
    public static final int abc_action_bar_home_description = 2131165184;
    public static final int abc_action_bar_home_description_format = 2131165185;
    public static final int abc_action_bar_home_subtitle_description_format = 2131165186;
    public static final int abc_action_bar_up_description = 2131165187;
    public static final int abc_action_menu_overflow_description = 2131165188;
    public static final int abc_action_mode_done = 2131165189;
    public static final int abc_activity_chooser_view_see_all = 2131165190;
    public static final int abc_activitychooserview_choose_application = 2131165191;
    public static final int abc_capital_off = 2131165192;
    public static final int abc_capital_on = 2131165193;
    public static final int abc_search_hint = 2131165194;
    public static final int abc_searchview_description_clear = 2131165195;
    public static final int abc_searchview_description_query = 2131165196;
    public static final int abc_searchview_description_search = 2131165197;
    public static final int abc_searchview_description_submit = 2131165198;
    public static final int abc_searchview_description_voice = 2131165199;
    public static final int abc_shareactionprovider_share_with = 2131165200;
    public static final int abc_shareactionprovider_share_with_application = 2131165201;
    public static final int abc_toolbar_collapse_description = 2131165202;
    /**
     * This is the first lowercase entry in the second run, at 2131165237. It follows
     * VideoView_error_text_unknown directly, which shows that the abc_ block in between is skipped
     * when the second run is counted.
     */
    public static final int about_for_business_email = 2131165237;
    public static final int account_expired_need_login = 2131165238;
    public static final int account_login_first = 2131165239;
    public static final int account_no_favorite = 2131165240;
    public static final int add_favorite_failure = 2131165241;
    public static final int add_favorite_success = 2131165242;
    public static final int allow_changing_settings = 2131165243;
    public static final int android_connect_tips = 2131165244;
    /**
     * A name that is a prefix of another sorts first. So app_name gets 2131165245 and app_nameX
     * gets 2131165246. Both are separate resources, and using one does not return the other's
     * text.
     */
    public static final int app_name = 2131165245;
    public static final int app_nameX = 2131165246;
    public static final int appbar_scrolling_view_behavior = 2131165247;
    public static final int audio_null = 2131165248;
    public static final int cache_on_mobile_data_tips = 2131165249;
    public static final int camera_permission_content = 2131165250;
    public static final int cancel_cache_content = 2131165251;
    public static final int cancel_favorite_failure = 2131165252;
    public static final int cancel_favorite_no = 2131165253;
    public static final int cancel_favorite_success = 2131165254;
    public static final int cancel_favorite_tip = 2131165255;
    public static final int cancel_favorite_yes = 2131165256;
    public static final int cannot_use_storage = 2131165257;
    public static final int character_counter_pattern = 2131165258;
    public static final int clear_search_history = 2131165259;
    public static final int click_again_out = 2131165260;
    public static final int close_connection = 2131165261;
    /**
     * The cn_bralaro_core_ entries take 2131165262 to 2131165290, twenty-nine values inside the
     * second run. This shows that a shared name prefix does not move an entry into the low run.
     * Only the specific entries from 2131165184 to 2131165221 are outside the listing-order count.
     */
    public static final int cn_bralaro_core_cannot_use_storage = 2131165262;
    public static final int cn_bralaro_core_discover = 2131165263;
    public static final int cn_bralaro_core_dlg_iknow = 2131165264;
    public static final int cn_bralaro_core_dlg_notify = 2131165265;
    public static final int cn_bralaro_core_file_not_found = 2131165266;
    public static final int cn_bralaro_core_file_open_failure = 2131165267;
    public static final int cn_bralaro_core_from_pc = 2131165268;
    public static final int cn_bralaro_core_history_edit = 2131165269;
    /**
     * The ten history_progress_item_title IDs are ordered receive before send, and app, audio,
     * image, other, video within each. Code that indexes these by a direction and file type must
     * map to this layout: receive_app is 2131165270 and send_app is 2131165275, five apart.
     */
    public static final int cn_bralaro_core_history_progress_item_title_receive_app = 2131165270;
    public static final int cn_bralaro_core_history_progress_item_title_receive_audio = 2131165271;
    public static final int cn_bralaro_core_history_progress_item_title_receive_image = 2131165272;
    public static final int cn_bralaro_core_history_progress_item_title_receive_other = 2131165273;
    public static final int cn_bralaro_core_history_progress_item_title_receive_video = 2131165274;
    public static final int cn_bralaro_core_history_progress_item_title_send_app = 2131165275;
    public static final int cn_bralaro_core_history_progress_item_title_send_audio = 2131165276;
    public static final int cn_bralaro_core_history_progress_item_title_send_image = 2131165277;
    public static final int cn_bralaro_core_history_progress_item_title_send_other = 2131165278;
    public static final int cn_bralaro_core_history_progress_item_title_send_video = 2131165279;
    public static final int cn_bralaro_core_history_select = 2131165280;
    public static final int cn_bralaro_core_history_transfer_average_speed_suffix = 2131165281;
    public static final int cn_bralaro_core_history_transfer_saved_suffix = 2131165282;
    public static final int cn_bralaro_core_history_transfer_speed_suffix = 2131165283;
    public static final int cn_bralaro_core_history_unselect = 2131165284;
    public static final int cn_bralaro_core_network_tip = 2131165285;
    public static final int cn_bralaro_core_phone_storage = 2131165286;
    public static final int cn_bralaro_core_sd_card_need_oauth = 2131165287;
    public static final int cn_bralaro_core_sd_folder = 2131165288;
    public static final int cn_bralaro_core_temp = 2131165289;
    public static final int cn_bralaro_core_unknown_artist = 2131165290;
    /**
     * These seventeen entries belong to the low run, at 2131165203 to 2131165219, right after the
     * abc_ block. The surrounding fields prove the skip: cn_bralaro_core_unknown_artist is
     * 2131165290 and connect_android_tips is 2131165291, even though seventeen fields sit between
     * them in the listing.
     */
    public static final int com_facebook_device_auth_instructions = 2131165203;
    public static final int com_facebook_image_download_unknown_error = 2131165204;
    public static final int com_facebook_internet_permission_error_message = 2131165205;
    public static final int com_facebook_internet_permission_error_title = 2131165206;
    public static final int com_facebook_like_button_liked = 2131165207;
    public static final int com_facebook_like_button_not_liked = 2131165208;
    public static final int com_facebook_loading = 2131165209;
    public static final int com_facebook_loginview_cancel_action = 2131165210;
    public static final int com_facebook_loginview_log_in_button = 2131165211;
    public static final int com_facebook_loginview_log_in_button_long = 2131165212;
    public static final int com_facebook_loginview_log_out_action = 2131165213;
    public static final int com_facebook_loginview_log_out_button = 2131165214;
    public static final int com_facebook_loginview_logged_in_as = 2131165215;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131165216;
    public static final int com_facebook_send_button_text = 2131165217;
    public static final int com_facebook_share_button_text = 2131165218;
    public static final int com_facebook_tooltip_default = 2131165219;
    public static final int connect_android_tips = 2131165291;
    public static final int connect_failed = 2131165292;
    public static final int connect_failed_text = 2131165293;
    public static final int connect_hotspot_tips_title = 2131165294;
    public static final int connect_other_phone_i_know = 2131165295;
    public static final int connect_retry_text = 2131165296;
    public static final int create_connect_success = 2131165297;
    public static final int create_failure = 2131165298;
    public static final int decoder = 2131165299;
    /**
     * The four decoder_abbr_ IDs run from 2131165300 to 2131165303. Here "hw" comes before "sw",
     * and each short form comes before its _decoder variant, because a shorter name that is a
     * prefix sorts first.
     */
    public static final int decoder_abbr_hw = 2131165300;
    public static final int decoder_abbr_hw_decoder = 2131165301;
    public static final int decoder_abbr_sw = 2131165302;
    public static final int decoder_abbr_sw_decoder = 2131165303;
    public static final int dialog_btn_receive = 2131165304;
    public static final int dialog_btn_remove = 2131165305;
    public static final int dialog_btn_send = 2131165306;
    public static final int discover_cache_tips = 2131165307;
    public static final int discover_cache_title = 2131165308;
    public static final int discover_download_failure = 2131165309;
    public static final int discover_item_has_cached = 2131165310;
    public static final int discover_reload = 2131165311;
    public static final int discover_reload_description = 2131165312;
    public static final int discover_search_bar_hint = 2131165313;
    public static final int discover_video_has_cached = 2131165314;
    public static final int dlg_cache = 2131165315;
    public static final int dlg_cancel = 2131165316;
    public static final int dlg_close = 2131165317;
    public static final int dlg_content_delete_items = 2131165318;
    public static final int dlg_login = 2131165319;
    public static final int dlg_ok = 2131165320;
    public static final int done_edit_mode = 2131165321;
    public static final int edit_mode = 2131165322;
    /**
     * Band names are compared character by character, not as numbers. Because '1' < '2' < '3' <
     * '6' < '9', the IDs from 2131165323 to 2131165327 go 14000Hz, 230Hz, 3600Hz, 60Hz, 910Hz.
     * Code that maps a band index in frequency order to a label must list the fields itself and
     * not step through consecutive IDs.
     */
    public static final int equalizer_14000Hz = 2131165323;
    public static final int equalizer_230Hz = 2131165324;
    public static final int equalizer_3600Hz = 2131165325;
    public static final int equalizer_60Hz = 2131165326;
    public static final int equalizer_910Hz = 2131165327;
    public static final int equalizer_bassboost = 2131165328;
    /**
     * The max, min and normal band-level labels take 2131165329, 2131165330 and 2131165331. They
     * follow alphabetical order, so max comes before min and normal even though that is not their
     * numeric order.
     */
    public static final int equalizer_max_bandlevel = 2131165329;
    public static final int equalizer_min_bandlevel = 2131165330;
    public static final int equalizer_normal_bandlevel = 2131165331;
    public static final int equalizer_presets = 2131165332;
    public static final int equalizer_reverb = 2131165333;
    public static final int equalizer_title = 2131165334;
    public static final int equalizer_virtualizer = 2131165335;
    public static final int equalizer_volume = 2131165336;
    public static final int exit = 2131165337;
    public static final int facebook_app_id = 2131165338;
    public static final int favorite_users = 2131165339;
    public static final int file_is_caching = 2131165340;
    public static final int file_not_found = 2131165341;
    public static final int folder_only_audio = 2131165342;
    public static final int folder_video_and_audio = 2131165343;
    public static final int folder_video_only = 2131165344;
    public static final int gps_permission_tips = 2131165345;
    public static final int grant_access = 2131165346;
    public static final int hello_blank_fragment = 2131165347;
    public static final int hike_not_install = 2131165348;
    public static final int history_null = 2131165349;
    public static final int history_progress_transfered = 2131165350;
    public static final int history_progress_transfering = 2131165351;
    public static final int history_receive_from = 2131165352;
    public static final int history_send_to = 2131165353;
    public static final int history_time_minute_seconds = 2131165354;
    public static final int history_time_seconds = 2131165355;
    public static final int icon = 2131165356;
    public static final int import_permission_content = 2131165357;
    public static final int install_app_tips = 2131165358;
    public static final int item_like = 2131165359;
    public static final int item_open = 2131165360;
    public static final int item_play = 2131165361;
    public static final int item_unlike = 2131165362;
    public static final int lining_up = 2131165363;
    public static final int load_more_music = 2131165364;
    public static final int loading_wait = 2131165365;
    public static final int location_permission_content = 2131165366;
    public static final int media_format_failure = 2131165367;
    public static final int media_information = 2131165368;
    public static final int media_null = 2131165369;
    public static final int menu_audio_track = 2131165370;
    public static final int messenger_app_start_failure = 2131165371;
    public static final int messenger_disconnect = 2131165372;
    public static final int messenger_not_install = 2131165373;
    public static final int messenger_open_apk = 2131165374;
    public static final int messenger_quit_app = 2131165375;
    /**
     * This entry sits in the low run at 2131165220, while its listing neighbours are in the second
     * run. messenger_quit_app is 2131165375 and messenger_start_app is 2131165376 with this field
     * between them. Adding one to a neighbouring ID would not reach it.
     */
    public static final int messenger_send_button_text = 2131165220;
    public static final int messenger_start_app = 2131165376;
    public static final int messenger_to_be_send = 2131165377;
    /**
     * The double underscore puts this entry, at 2131165378, before mi_bit_rate at 2131165381. That
     * happens because '_' (95) sorts below 'b' (98). The three mi__selected_ entries therefore
     * start the mi_ group.
     */
    public static final int mi__selected_audio_track = 2131165378;
    public static final int mi__selected_subtitle_track = 2131165379;
    public static final int mi__selected_video_track = 2131165380;
    public static final int mi_bit_rate = 2131165381;
    public static final int mi_channels = 2131165382;
    public static final int mi_codec = 2131165383;
    public static final int mi_file = 2131165384;
    public static final int mi_file_date = 2131165385;
    public static final int mi_file_location = 2131165386;
    public static final int mi_file_size = 2131165387;
    public static final int mi_frame_rate = 2131165388;
    public static final int mi_language = 2131165389;
    public static final int mi_length = 2131165390;
    public static final int mi_media = 2131165391;
    public static final int mi_pixel_format = 2131165392;
    public static final int mi_player = 2131165393;
    public static final int mi_profile_level = 2131165394;
    public static final int mi_resolution = 2131165395;
    public static final int mi_sample_rate = 2131165396;
    /**
     * The "1" is part of the name as it stands. This ID, 2131165397, lies between mi_sample_rate
     * and mi_type like any other entry.
     */
    public static final int mi_stream_fmt1 = 2131165397;
    public static final int mi_type = 2131165398;
    public static final int music_play_queue_string = 2131165399;
    public static final int music_play_repeat_string = 2131165400;
    public static final int music_play_shuffle_string = 2131165401;
    public static final int music_play_title = 2131165402;
    public static final int my_apps = 2131165403;
    public static final int no_favorite_music = 2131165404;
    public static final int no_more_music = 2131165405;
    public static final int no_network = 2131165406;
    public static final int no_playing_music = 2131165407;
    public static final int no_space_left = 2131165408;
    public static final int no_support_subtitle = 2131165409;
    public static final int no_top_music = 2131165410;
    public static final int not_support_change_coder = 2131165411;
    public static final int notification_text_connected = 2131165412;
    public static final int notification_text_hotspot_created = 2131165413;
    public static final int nougat_open_ap_warn_btn = 2131165414;
    public static final int nougat_open_ap_warn_content = 2131165415;
    public static final int nougat_open_ap_warn_title = 2131165416;
    public static final int one_more_thing = 2131165417;
    public static final int order_by_alb = 2131165418;
    public static final int order_by_art = 2131165419;
    public static final int order_by_dir_string = 2131165420;
    public static final int order_by_name = 2131165421;
    /**
     * Each pref_ field holds a resource ID, not the text itself. Code that needs the text of a
     * pref_key_ entry, for example as a SharedPreferences key, must first resolve it with
     * Context.getString. Comparing a stored key string against the int will never match.
     */
    public static final int pref_entry_pixel_format = 2131165422;
    public static final int pref_key_enable_background_play = 2131165423;
    public static final int pref_key_enable_detached_surface_texture = 2131165424;
    public static final int pref_key_enable_no_view = 2131165425;
    public static final int pref_key_enable_surface_view = 2131165426;
    public static final int pref_key_enable_texture_view = 2131165427;
    public static final int pref_key_media_codec_handle_resolution_change = 2131165428;
    public static final int pref_key_pixel_format = 2131165429;
    /**
     * using_media_codec at 2131165430 comes before using_media_codec_auto_rotate at 2131165431
     * because of prefix ordering, and before using_mediadatasource at 2131165432 because '_' sorts
     * below 'd'.
     */
    public static final int pref_key_using_media_codec = 2131165430;
    public static final int pref_key_using_media_codec_auto_rotate = 2131165431;
    public static final int pref_key_using_mediadatasource = 2131165432;
    public static final int pref_key_using_opensl_es = 2131165433;
    public static final int pref_summary_enable_background_play = 2131165434;
    public static final int pref_title_enable_background_play = 2131165435;
    public static final int pref_title_enable_detached_surface_texture = 2131165436;
    public static final int pref_title_enable_no_view = 2131165437;
    public static final int pref_title_enable_surface_view = 2131165438;
    public static final int pref_title_enable_texture_view = 2131165439;
    public static final int pref_title_general = 2131165440;
    /**
     * The two ijkplayer titles, audio at 2131165441 and video at 2131165442, stay in listing
     * order. pref_title_interface_auto_hide follows at 2131165443, since "ij" sorts below "in".
     */
    public static final int pref_title_ijkplayer_audio = 2131165441;
    public static final int pref_title_ijkplayer_video = 2131165442;
    public static final int pref_title_interface_auto_hide = 2131165443;
    public static final int pref_title_media_codec_handle_resolution_change = 2131165444;
    public static final int pref_title_misc = 2131165445;
    public static final int pref_title_pixel_format = 2131165446;
    public static final int pref_title_render_view = 2131165447;
    public static final int pref_title_using_media_codec = 2131165448;
    public static final int pref_title_using_media_codec_auto_rotate = 2131165449;
    public static final int pref_title_using_mediadatasource = 2131165450;
    public static final int pref_title_using_opensl_es = 2131165451;
    public static final int pref_video_screen_orientation = 2131165452;
    public static final int pref_video_soft_button = 2131165453;
    public static final int progress_pause = 2131165454;
    public static final int progress_resume = 2131165455;
    public static final int quit_connection = 2131165456;
    public static final int receive_data_text = 2131165457;
    public static final int receive_user_tips = 2131165458;
    public static final int receive_waiting_send = 2131165459;
    public static final int receive_waiting_sender = 2131165460;
    public static final int recent_music = 2131165461;
    /**
     * The seven reverb preset IDs from 2131165462 to 2131165468 follow name order: largehall,
     * largeroom, mediumhall, mediumroom, none, plate, smallroom. A preset index from an audio API
     * will not line up with these offsets, so any mapping has to be written out entry by entry.
     */
    public static final int reverb_preset_largehall = 2131165462;
    public static final int reverb_preset_largeroom = 2131165463;
    public static final int reverb_preset_mediumhall = 2131165464;
    public static final int reverb_preset_mediumroom = 2131165465;
    public static final int reverb_preset_none = 2131165466;
    public static final int reverb_preset_plate = 2131165467;
    public static final int reverb_preset_smallroom = 2131165468;
    public static final int scan_wifi_failure = 2131165469;
    public static final int sd_card_kitkat_content = 2131165470;
    public static final int sd_card_kitkat_content_tips = 2131165471;
    public static final int sd_card_kitkat_title = 2131165472;
    public static final int sd_card_lollipop_content_tips = 2131165473;
    public static final int sd_card_lollipop_setting_tips = 2131165474;
    public static final int sd_card_oauth = 2131165475;
    public static final int sd_card_oauth_ok = 2131165476;
    public static final int sd_card_oauth_tips = 2131165477;
    public static final int sd_card_oauth_title = 2131165478;
    public static final int sdcard_can_not_use = 2131165479;
    public static final int search_default_hint = 2131165480;
    public static final int search_no_results = 2131165481;
    public static final int select_audio_track = 2131165482;
    public static final int select_no_subtitle = 2131165483;
    public static final int select_subtitle = 2131165484;
    public static final int select_subtitle_tips = 2131165485;
    public static final int select_video_decoder_track = 2131165486;
    public static final int send_app = 2131165487;
    /**
     * The three steps take 2131165488, 2131165489 and 2131165490. The step number and the ID rise
     * together only because the single digits 1, 2 and 3 sort in numeric order.
     */
    public static final int send_bralaro_step_1 = 2131165488;
    public static final int send_bralaro_step_2 = 2131165489;
    public static final int send_bralaro_step_3 = 2131165490;
    public static final int sent_data_text = 2131165491;
    public static final int server_error_tips = 2131165492;
    public static final int setting = 2131165493;
    public static final int setting_cache_location = 2131165494;
    public static final int setting_cache_only_wifi = 2131165495;
    public static final int setting_complain = 2131165496;
    public static final int setting_connect_wifi = 2131165497;
    public static final int setting_permission_content = 2131165498;
    public static final int setting_player = 2131165499;
    public static final int settings_hidden_description = 2131165500;
    public static final int settings_nomedia_filter_rule_description = 2131165501;
    public static final int settings_show_hidden_files = 2131165502;
    public static final int settings_show_nomedia_files = 2131165503;
    public static final int settings_storage_location = 2131165504;
    public static final int share_to_sns = 2131165505;
    public static final int share_to_sns_content = 2131165506;
    public static final int slide_image_delete = 2131165507;
    public static final int splash_permission_content = 2131165508;
    /**
     * This is the last entry of the low run, at 2131165221. In the listing it sits between
     * splash_permission_content (2131165508) and storage_un_write (2131165509), which are
     * consecutive with each other.
     */
    public static final int status_bar_notification_info_overflow = 2131165221;
    public static final int storage_un_write = 2131165509;
    public static final int system_apps = 2131165510;
    public static final int theme_roboto_font = 2131165511;
    public static final int theme_roboto_light_font = 2131165512;
    public static final int theme_roboto_medium_font = 2131165513;
    public static final int time = 2131165514;
    /**
     * The hour and minute abbreviations take 2131165515 and 2131165516. "hour" comes first only
     * because 'h' sorts before 'm'.
     */
    public static final int timespan_abbr_hour = 2131165515;
    public static final int timespan_abbr_minute = 2131165516;
    public static final int title_account = 2131165517;
    public static final int title_activity_settings = 2131165518;
    public static final int title_activity_youtube = 2131165519;
    public static final int title_app = 2131165520;
    public static final int title_discover = 2131165521;
    public static final int title_facebook = 2131165522;
    public static final int title_favorite = 2131165523;
    public static final int title_history = 2131165524;
    public static final int title_injoy = 2131165525;
    public static final int title_music = 2131165526;
    public static final int title_play = 2131165527;
    public static final int title_player_activity_settings = 2131165528;
    public static final int title_playlist = 2131165529;
    public static final int title_share = 2131165530;
    public static final int title_top = 2131165531;
    public static final int title_un_favorite = 2131165532;
    public static final int title_video = 2131165533;
    public static final int title_youtube = 2131165534;
    public static final int today = 2131165535;
    /**
     * track_a, track_b and track_c take 2131165536, 2131165537 and 2131165538. Here the letter
     * order and the ID order agree, so the c entry is exactly two above the a entry.
     */
    public static final int track_a = 2131165536;
    public static final int track_b = 2131165537;
    public static final int track_c = 2131165538;
    public static final int tranfer_error = 2131165539;
    public static final int unknown_name = 2131165540;
    public static final int update_content = 2131165541;
    public static final int update_download_new_version_title = 2131165542;
    public static final int update_downloading = 2131165543;
    public static final int update_later = 2131165544;
    public static final int update_ok = 2131165545;
    public static final int update_title = 2131165546;
    public static final int user_name = 2131165547;
    public static final int video_null = 2131165548;
    /**
     * Uppercase letters sort below lowercase ones. So A_B_repeat (2131165549) comes before
     * A_repeat (2131165550), because 'B' (66) is below 'r' (114), and B_repeat follows at
     * 2131165551. Code that cycles through the A, B and A-B states must not assume that state
     * order matches ID order.
     */
    public static final int video_playback_A_B_repeat = 2131165549;
    public static final int video_playback_A_repeat = 2131165550;
    public static final int video_playback_B_repeat = 2131165551;
    public static final int video_playback_background_menu = 2131165552;
    public static final int video_playback_interface_menu = 2131165553;
    public static final int video_playback_jumpto_time = 2131165554;
    public static final int video_playback_jumpto_time_title = 2131165555;
    public static final int video_playback_loop = 2131165556;
    public static final int video_playback_properties = 2131165557;
    public static final int video_playback_screen_rotation_menu = 2131165558;
    public static final int video_playback_sleep_time_title = 2131165559;
    public static final int video_playback_speed = 2131165560;
    public static final int video_playback_speed_title = 2131165561;
    /**
     * The three soft-button labels take 2131165562 to 2131165564, in the order auto_hide, hide,
     * show. The "auto" label comes first only because "a" sorts before "h".
     */
    public static final int video_soft_button_auto_hide = 2131165562;
    public static final int video_soft_button_hide = 2131165563;
    public static final int video_soft_button_show = 2131165564;
    public static final int whatsapp_not_install = 2131165565;
    public static final int write_setting_permission_content = 2131165566;
    /**
     * This is the highest ID, 2131165567, which equals 2131165184 + 383. That gives 384 values for
     * the 384 fields, so every number in the range is used exactly once.
     */
    public static final int yesterday = 2131165567;

    /**
     * The constructor does nothing and sets no fields. An instance carries no data, so callers
     * read the constants through the class name without creating one.
     */
    public R$string() {
    }
}
