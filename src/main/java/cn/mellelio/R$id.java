/*
 * Supplies one public int constant per named ID, so other code can write a readable field name
 * instead of a bare number. The class has no methods, no mutable state and no required call order:
 * each field is a compile-time constant fixed by its own initializer. The values lie between
 * 2131623936 and 2131624573. Their numeric order does not follow the alphabetical order of the
 * names. The class only holds the numbers, and any lookup or comparison happens in the code that
 * reads them.
 */
package cn.mellelio;

/**
 * The class is final and declares no constructor, so Java gives it an implicit public no-argument
 * constructor. An instance would carry no state, because every member is static, and final stops a
 * subclass from adding or hiding fields. Under the Java language rules, reading one of these
 * constant fields does not trigger initialization of this class, because such access is resolved
 * at compile time rather than at run time.
 */
public final class R$id {
    /**
     * Every field here is a static final int with a constant initializer, which makes it a
     * constant variable. Java copies its value into each class that refers to it when that class
     * is compiled. If a number here changes and a referring class is not recompiled, that class
     * keeps using the old number while this class reports the new one.
     */
    public static final int accountPager = 2131624272;
    /**
     * The names mix camel case, as in accountPager, with underscores, as in account_fast_scroll.
     * Java field names are case-sensitive, so a reference must match the spelling here exactly:
     * accountpager or account_Fast_scroll would fail to compile.
     */
    public static final int account_fast_scroll = 2131624276;
    public static final int action0 = 2131624428;
    public static final int action_background_play = 2131624567;
    /**
     * action_bar comes before action_bar_activity_content by name but has the higher value:
     * 2131624061 against 2131623936. Code must therefore not compare two IDs with < or > to infer
     * their name order, and must not assume that a neighbouring line holds a neighbouring number.
     */
    public static final int action_bar = 2131624061;
    /**
     * At 2131623936 this is the smallest value in the class. The largest is action_download at
     * 2131624573, so the 638 fields declared here share a span of 637 between the two extremes.
     */
    public static final int action_bar_activity_content = 2131623936;
    public static final int action_bar_container = 2131624060;
    public static final int action_bar_root = 2131624056;
    public static final int action_bar_spinner = 2131623937;
    public static final int action_bar_subtitle = 2131624030;
    public static final int action_bar_title = 2131624029;
    public static final int action_context_bar = 2131624062;
    public static final int action_divider = 2131624432;
    /**
     * Because every field draws from that one span, a changed or added value must be checked
     * against all fields in the class, not only those with a similar prefix. Two fields holding
     * the same number could not be told apart by any code that receives only the int.
     */
    public static final int action_download = 2131624573;
    public static final int action_equalizer = 2131624564;
    public static final int action_menu_divider = 2131623938;
    public static final int action_menu_presenter = 2131623939;
    public static final int action_mode_bar = 2131624058;
    public static final int action_mode_bar_stub = 2131624057;
    public static final int action_mode_close_button = 2131624031;
    public static final int action_screen_rotation = 2131624570;
    public static final int action_video_A_B_repeat = 2131624571;
    /**
     * Because each of these fields is a constant variable, it may be used as a case label in a
     * switch. Two labels with the same value in one switch do not compile, so fields that a single
     * switch dispatches on must keep distinct numbers.
     */
    public static final int action_video_jump = 2131624566;
    public static final int action_video_loop = 2131624568;
    public static final int action_video_properties = 2131624572;
    public static final int action_video_sleep = 2131624569;
    public static final int action_video_speed = 2131624565;
    public static final int activity_chooser_view_content = 2131624032;
    public static final int al_dir = 2131624371;
    public static final int album_bg = 2131624091;
    public static final int album_bg_bg = 2131624092;
    public static final int album_icon = 2131624093;
    public static final int album_layout = 2131624369;
    public static final int album_name = 2131624095;
    public static final int album_order_by = 2131624107;
    public static final int album_play = 2131624103;
    public static final int alertTitle = 2131624044;
    /**
     * Short generic names such as all, always, basic and center are ordinary int fields like the
     * rest. Java attaches no meaning to the name, only to the value, so a field's name says
     * nothing about which other fields its number sits beside.
     */
    public static final int all = 2131623952;
    public static final int always = 2131624000;
    public static final int app_bar = 2131624090;
    public static final int app_click_item = 2131624134;
    public static final int ar_al = 2131624368;
    public static final int artist_layout = 2131624366;
    public static final int audio_album = 2131624154;
    public static final int audio_artist = 2131624143;
    public static final int audio_check = 2131624152;
    public static final int audio_content_layout = 2131624273;
    public static final int audio_duration = 2131624156;
    public static final int audio_icon = 2131624212;
    public static final int audio_list_layout = 2131624150;
    public static final int audio_listview = 2131624275;
    public static final int audio_name = 2131624140;
    public static final int audio_play_check = 2131624139;
    public static final int audio_size = 2131624153;
    public static final int audio_wait_layout = 2131624277;
    public static final int automatic = 2131624024;
    public static final int avatar_history_item = 2131624386;
    public static final int background_play_checkbox = 2131624334;
    public static final int background_play_layout = 2131624333;
    public static final int background_style_default = 2131623976;
    public static final int background_style_ripple = 2131623977;
    public static final int background_style_static = 2131623978;
    public static final int basic = 2131623953;
    public static final int bass_boost_seek_bar = 2131624248;
    public static final int beginning = 2131623998;
    public static final int bottom = 2131623981;
    public static final int bottom_navigation_bar = 2131624076;
    public static final int bottom_navigation_bar_container = 2131624157;
    public static final int bottom_navigation_bar_item_container = 2131624159;
    public static final int bottom_navigation_bar_overLay = 2131624158;
    public static final int box_count = 2131624020;
    public static final int btn_interruption = 2131624517;
    public static final int btn_setting_permission_allow = 2131624124;
    public static final int btn_setting_permission_exit = 2131624125;
    public static final int button = 2131624021;
    public static final int buttonDefaultNegative = 2131624410;
    public static final int buttonDefaultNeutral = 2131624409;
    public static final int buttonDefaultPositive = 2131624411;
    public static final int buttonPanel = 2131624039;
    public static final int cache_location_layout = 2131624329;
    public static final int cache_music_progress = 2131624214;
    public static final int cache_null = 2131624299;
    public static final int cache_progress_container = 2131624082;
    public static final int cache_progress_recycler = 2131624297;
    public static final int cache_tab = 2131624279;
    public static final int cache_wifi_layout = 2131624326;
    public static final int cache_wifi_switch = 2131624327;
    public static final int caching_lay_progress = 2131624225;
    public static final int caching_layout = 2131624293;
    public static final int cancel_action = 2131624429;
    public static final int cancel_button = 2131624165;
    public static final int cancel_cache = 2131624226;
    public static final int cancel_fav_yes = 2131624146;
    public static final int cancel_favorite_layout = 2131624144;
    public static final int cancel_favorite_no = 2131624147;
    public static final int cardView = 2131624494;
    public static final int center = 2131623956;
    public static final int center_horizontal = 2131623982;
    public static final int center_vertical = 2131623983;
    public static final int chains = 2131623954;
    public static final int check_permission_tv = 2131624160;
    public static final int checkbox = 2131624053;
    public static final int chronometer = 2131624434;
    public static final int civ_icon = 2131624112;
    public static final int civ_icon_line = 2131624113;
    public static final int civ_left_icon = 2131624116;
    public static final int civ_left_icon_line = 2131624117;
    public static final int civ_right_icon = 2131624114;
    public static final int civ_right_icon_line = 2131624115;
    public static final int clip_horizontal = 2131623993;
    public static final int clip_vertical = 2131623994;
    public static final int close_video_properties = 2131624559;
    public static final int collapseActionView = 2131624001;
    public static final int collect_cb = 2131624307;
    /**
     * The com_facebook_ fields hold values from 2131624161 to 2131624171. Those numbers are
     * interleaved with unrelated fields, for example confirmation_code at 2131624162 and
     * cancel_button at 2131624165. A shared prefix therefore gives no numeric block that could be
     * iterated or range-checked on its own.
     */
    public static final int com_facebook_body_frame = 2131624167;
    public static final int com_facebook_button_xout = 2131624169;
    public static final int com_facebook_device_auth_instructions = 2131624164;
    public static final int com_facebook_fragment_container = 2131624161;
    public static final int com_facebook_login_activity_progress_bar = 2131624166;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131624171;
    public static final int com_facebook_tooltip_bubble_view_text_body = 2131624170;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131624168;
    public static final int complain_layout = 2131624330;
    public static final int confirmation_code = 2131624162;
    public static final int connect_other_phone_title = 2131624501;
    public static final int connected_friend_avatar_iv = 2131624173;
    public static final int connected_friend_name_tv = 2131624172;
    public static final int connected_friends_linear = 2131624511;
    public static final int connected_friends_listview = 2131624513;
    public static final int container = 2131624128;
    /**
     * Generic IDs such as content, custom and container are only numbers. When one is passed to an
     * Android findViewById call, the search covers only the view or window the call is made on.
     * The call returns the first matching descendant, or null when nothing there carries that
     * number.
     */
    public static final int content = 2131624402;
    public static final int contentListView = 2131624407;
    public static final int contentListViewFrame = 2131624406;
    public static final int contentPanel = 2131624045;
    public static final int contentScrollView = 2131624401;
    public static final int control = 2131624408;
    public static final int create_btn = 2131624360;
    public static final int create_ripple = 2131624421;
    public static final int create_success_guide_tv = 2131624423;
    public static final int creating_group = 2131624422;
    public static final int crop_video_view = 2131624178;
    public static final int current_time = 2131624557;
    public static final int custom = 2131624051;
    public static final int customPanel = 2131624050;
    public static final int customViewFrame = 2131624404;
    public static final int dark = 2131624012;
    public static final int decor_content_parent = 2131624059;
    public static final int default_activity_button = 2131624035;
    public static final int deiver_line = 2131624395;
    public static final int delete_btn = 2131624361;
    public static final int design_menu_item_action_area = 2131624188;
    public static final int design_menu_item_action_area_stub = 2131624187;
    public static final int design_menu_item_text = 2131624186;
    public static final int design_navigation_view = 2131624185;
    public static final int dir_layout = 2131624372;
    public static final int disableHome = 2131623962;
    public static final int discoverPager = 2131624281;
    public static final int discover_no_result_layer = 2131624223;
    public static final int discover_null = 2131624224;
    public static final int discover_progress_fast_scroll = 2131624298;
    public static final int discover_progress_layer = 2131624294;
    public static final int discover_search_tv = 2131624228;
    public static final int discover_tab_layout = 2131624280;
    public static final int discover_triangle = 2131624222;
    public static final int display_always = 2131624025;
    public static final int divider_line = 2131624077;
    public static final int download_music_lay_progress = 2131624211;
    public static final int editText_input = 2131624496;
    public static final int edit_query = 2131624063;
    public static final int end = 2131623957;
    public static final int end_padder = 2131624439;
    public static final int end_time = 2131624101;
    public static final int enterAlways = 2131623968;
    public static final int enterAlwaysCollapsed = 2131623969;
    /**
     * The suffixes 14000, 230, 3600, 60 and 910 are ordered here as text, not as numbers: "14000"
     * comes first because '1' is less than '2'. By value, eq_seek_bar_60 is 2131624237, then 230,
     * 910, 3600 and 14000 follow, each 2 higher. For example, 14000 is at 2131624237 + 8 =
     * 2131624245.
     */
    public static final int eq_seek_bar_14000 = 2131624245;
    public static final int eq_seek_bar_230 = 2131624239;
    public static final int eq_seek_bar_3600 = 2131624243;
    public static final int eq_seek_bar_60 = 2131624237;
    public static final int eq_seek_bar_910 = 2131624241;
    public static final int equalizer_back_btn = 2131624232;
    public static final int equalizer_container = 2131624109;
    public static final int equalizer_layout = 2131624231;
    public static final int equalizer_switch_btn = 2131624233;
    /**
     * These five ergo_ fields take the consecutive values 2131624252 to 2131624256. In value order
     * they run first_blood, double_kill, triple_kill, quadra_kill, penta_kill, which is not their
     * order in the source. Any mapping between them should go through the field names and not
     * through value arithmetic.
     */
    public static final int ergo_double_kill = 2131624253;
    public static final int ergo_first_blood = 2131624252;
    public static final int ergo_penta_kill = 2131624256;
    public static final int ergo_quadra_kill = 2131624255;
    public static final int ergo_triple_kill = 2131624254;
    public static final int exitUntilCollapsed = 2131623970;
    public static final int expand_activities_button = 2131624033;
    public static final int expanded_menu = 2131624052;
    public static final int fab = 2131624084;
    public static final int fabTap = 2131624302;
    public static final int facebook_unavaiable_layout = 2131624282;
    public static final int facebook_video_webview = 2131624283;
    public static final int favorite_count = 2131624213;
    public static final int favorite_lay_progress = 2131624135;
    public static final int favorite_triangle = 2131624149;
    public static final int file_bucket_list = 2131624312;
    public static final int file_layout = 2131624311;
    public static final int file_list_view = 2131624314;
    public static final int file_wait_layout = 2131624316;
    public static final int fill = 2131623995;
    public static final int fillRipple = 2131624005;
    public static final int fill_horizontal = 2131623996;
    public static final int fill_vertical = 2131623984;
    public static final int fixed = 2131624014;
    public static final int fixed_bottom_navigation_badge = 2131624262;
    public static final int fixed_bottom_navigation_container = 2131624260;
    public static final int fixed_bottom_navigation_icon = 2131624261;
    public static final int fixed_bottom_navigation_title = 2131624263;
    public static final int folder_icon = 2131624264;
    public static final int fragment_container = 2131624078;
    public static final int friendsContainer = 2131624385;
    public static final int friend_list_part = 2131624512;
    public static final int grid_layout = 2131624284;
    public static final int header_check = 2131624399;
    public static final int hidden_file_checkbox = 2131624325;
    public static final int hidden_file_layout = 2131624324;
    public static final int hide_time_duration = 2131624340;
    public static final int hide_time_duration_layout = 2131624339;
    public static final int hide_time_duration_progress = 2131624341;
    public static final int hike_btn = 2131624219;
    public static final int history_checkbox = 2131624390;
    public static final int history_count_layout = 2131624563;
    public static final int history_item_avatar_iv = 2131624388;
    public static final int history_item_file_icon_iv = 2131624387;
    public static final int history_item_file_name_tv = 2131624391;
    public static final int history_item_file_progress_tv = 2131624393;
    public static final int history_item_file_size_tv = 2131624392;
    public static final int history_item_name_tv = 2131624394;
    public static final int history_layout = 2131624375;
    public static final int history_listview = 2131624376;
    public static final int history_null = 2131624383;
    public static final int history_opt_btn = 2131624389;
    public static final int history_order_layout = 2131624377;
    public static final int history_progress_average_speed_layer = 2131624462;
    public static final int history_progress_bar = 2131624473;
    public static final int history_progress_complete_iv = 2131624469;
    public static final int history_progress_complete_opt_btn = 2131624470;
    public static final int history_progress_item_file_icon_iv = 2131624467;
    public static final int history_progress_item_file_name_tv = 2131624471;
    public static final int history_progress_item_file_size_tv = 2131624472;
    public static final int history_progress_lay = 2131624155;
    public static final int history_progress_layer = 2131624455;
    public static final int history_progress_listview = 2131624465;
    public static final int history_progress_speed_layer = 2131624459;
    public static final int history_progress_title = 2131624456;
    public static final int history_receive_layout = 2131624378;
    public static final int history_sent_layout = 2131624380;
    public static final int history_tab = 2131624355;
    public static final int history_total_average_saved_tv = 2131624464;
    public static final int history_total_average_speed_tv = 2131624463;
    public static final int history_total_saved_tv = 2131624461;
    public static final int history_total_speed_tv = 2131624460;
    /**
     * home (2131623940) and up (2131623945) sit among the lowest values in the class. Together
     * with parent and wrap, they show that short names and low numbers share the same span as the
     * longer, prefixed names.
     */
    public static final int home = 2131623940;
    public static final int homeAsUp = 2131623963;
    public static final int icon = 2131624037;
    public static final int icon_layout = 2131624451;
    public static final int ifRoom = 2131624002;
    public static final int image = 2131624034;
    public static final int imageView_arrow_back = 2131624495;
    public static final int imageView_clear = 2131624497;
    public static final int imageView_item_icon_left = 2131624478;
    public static final int image_folder_count = 2131624266;
    public static final int image_folder_name = 2131624265;
    public static final int info = 2131624438;
    public static final int injoy_unavaiable_layout = 2131624290;
    public static final int injoy_video_wait_layout = 2131624292;
    public static final int injoy_video_webview = 2131624291;
    public static final int inline = 2131624023;
    public static final int interface_auto_hide_checkbox = 2131624338;
    public static final int interface_auto_hide_layout = 2131624337;
    public static final int item_touch_helper_previous_elevation = 2131623941;
    public static final int iv_app_icon = 2131624131;
    public static final int iv_setting_permission_circle = 2131624121;
    public static final int join_btn = 2131624359;
    public static final int jumb_to_time_layout = 2131624190;
    public static final int label = 2131624412;
    public static final int large = 2131624027;
    public static final int layout = 2131624085;
    public static final int left = 2131623985;
    public static final int light = 2131624013;
    public static final int line = 2131624127;
    public static final int line1 = 2131624433;
    public static final int line3 = 2131624436;
    public static final int listMode = 2131623959;
    public static final int list_item = 2131624036;
    public static final int ll_search_item = 2131624479;
    public static final int load_more_progress = 2131624396;
    public static final int load_music_layout = 2131624108;
    public static final int loading_image = 2131624562;
    public static final int lock = 2131624174;
    public static final int login_btn = 2131624268;
    public static final int login_layout = 2131624267;
    public static final int logo_splash = 2131624129;
    public static final int logout_btn = 2131624331;
    public static final int lv_circularJump = 2131624138;
    public static final int main_search_view = 2131624080;
    public static final int max_eq_level = 2131624235;
    public static final int media_actions = 2131624431;
    public static final int media_codec_handle_resolution_change_checkbox = 2131624349;
    public static final int media_codec_handle_resolution_change_layout = 2131624348;
    public static final int media_file_location = 2131624259;
    public static final int media_file_name = 2131624258;
    public static final int media_icon = 2131624257;
    public static final int media_null = 2131624098;
    public static final int mediacontroller_progress = 2131624181;
    public static final int menu_item = 2131624007;
    public static final int menu_item_classic = 2131624009;
    public static final int menu_item_color = 2131624010;
    public static final int messenger_btn = 2131624218;
    public static final int messenger_send_button = 2131624414;
    public static final int middle = 2131623999;
    public static final int minMax = 2131624405;
    public static final int min_eq_level = 2131624236;
    public static final int mini = 2131623997;
    public static final int mode_default = 2131623973;
    public static final int mode_fixed = 2131623974;
    public static final int mode_shifting = 2131623975;
    public static final int multiply = 2131623988;
    public static final int music_download_finished = 2131624141;
    public static final int music_layout = 2131624363;
    public static final int music_name = 2131624094;
    public static final int music_order_list_view = 2131624418;
    public static final int music_player_fast_scroll = 2131624097;
    public static final int music_top_fast_scroll = 2131624287;
    public static final int na_ar = 2131624365;
    public static final int name = 2131624522;
    public static final int navigation_header_container = 2131624184;
    public static final int never = 2131624003;
    public static final int never_display = 2131624026;
    public static final int new_badge = 2131624151;
    public static final int new_version_download_pb = 2131624229;
    public static final int new_version_download_tv = 2131624230;
    public static final int no_check_header = 2131624400;
    public static final int nomedia_checkbox = 2131624323;
    public static final int nomedia_layout = 2131624322;
    public static final int none = 2131623955;
    public static final int normal = 2131623960;
    public static final int not_favorite = 2131624148;
    public static final int open_ap_btn = 2131624440;
    public static final int open_file_fast_scroll = 2131624315;
    public static final int open_file_folder_fast_scroll = 2131624313;
    public static final int open_graph = 2131624017;
    public static final int operation_audio = 2131624099;
    public static final int operation_bg = 2131624554;
    public static final int operation_percent = 2131624555;
    public static final int operation_volume_brightness = 2131624553;
    public static final int opt_layout = 2131624145;
    public static final int opt_linear = 2131624468;
    public static final int opt_send_layout = 2131624518;
    public static final int order_by_album = 2131624370;
    public static final int order_by_artist = 2131624367;
    public static final int order_by_dir = 2131624373;
    public static final int order_by_music = 2131624364;
    public static final int order_by_receive = 2131624379;
    public static final int order_by_sent = 2131624381;
    public static final int order_check = 2131624416;
    public static final int order_item = 2131624415;
    public static final int order_layout = 2131624362;
    public static final int order_name = 2131624417;
    public static final int packed = 2131623950;
    public static final int page = 2131624018;
    public static final int parallax = 2131623979;
    public static final int parent = 2131623947;
    public static final int parentPanel = 2131624041;
    public static final int pause = 2131624176;
    public static final int pauseDownload = 2131624227;
    public static final int pin = 2131623980;
    public static final int pixel_format_layout = 2131624350;
    public static final int pixel_format_select = 2131624351;
    public static final int play = 2131624105;
    public static final int playPager = 2131624309;
    public static final int play_audio_fast_scroll = 2131624310;
    public static final int play_audio_icon = 2131624136;
    public static final int play_audio_list = 2131624096;
    public static final int play_coordinator_layout = 2131624089;
    public static final int play_next = 2131624106;
    public static final int play_prev = 2131624104;
    public static final int play_video_fast_scroll = 2131624319;
    public static final int player_album_art = 2131624441;
    public static final int player_author_name = 2131624454;
    public static final int player_close = 2131624443;
    public static final int player_next = 2131624447;
    public static final int player_pause = 2131624445;
    public static final int player_play = 2131624446;
    public static final int player_previous = 2131624444;
    public static final int player_progress_bar = 2131624453;
    public static final int player_queue = 2131624448;
    public static final int player_random = 2131624450;
    public static final int player_repeat = 2131624449;
    public static final int player_setting_layout = 2131624328;
    public static final int player_song_name = 2131624442;
    public static final int playing_iv = 2131624306;
    public static final int playing_operation_layout = 2131624452;
    public static final int preset_spinner = 2131624234;
    /**
     * progress_bar is 2131624163, while progress_circular is 2131623942 and progress_horizontal is
     * 2131623943. Fields whose names start alike can be hundreds apart in value, so a prefix is no
     * guide to where an ID falls.
     */
    public static final int progress_bar = 2131624163;
    public static final int progress_circular = 2131623942;
    public static final int progress_close_btn = 2131624295;
    public static final int progress_container = 2131624081;
    public static final int progress_fast_scroll = 2131624466;
    public static final int progress_finished_title_tv = 2131624458;
    public static final int progress_horizontal = 2131623943;
    public static final int progress_play = 2131624102;
    public static final int progress_title_close_btn = 2131624457;
    public static final int progress_transfer_title_tv = 2131624296;
    public static final int pull_refresh = 2131624274;
    public static final int radio = 2131624055;
    public static final int receive_tips_tv = 2131624426;
    public static final int receive_wait_btn = 2131624476;
    public static final int receive_wait_layout = 2131624474;
    public static final int receive_wait_ripple = 2131624475;
    public static final int recyclerView = 2131624286;
    public static final int recyclerView_result = 2131624499;
    public static final int refresh_files = 2131624305;
    public static final int repeat_A = 2131624548;
    public static final int repeat_B = 2131624549;
    public static final int repeat_ab_bar = 2131624547;
    public static final int res_count = 2131624397;
    public static final int reverb_spinner = 2131624247;
    public static final int right = 2131623986;
    public static final int rl_ace = 2131624251;
    public static final int rl_app_item = 2131624130;
    public static final int rl_search = 2131624485;
    public static final int root = 2131624403;
    public static final int root_view = 2131624278;
    public static final int rrl_work = 2131624285;
    public static final int scan_list = 2131624427;
    public static final int screen = 2131623989;
    public static final int scroll = 2131623971;
    public static final int scrollIndicatorDown = 2131624049;
    public static final int scrollIndicatorUp = 2131624046;
    public static final int scrollView = 2131624047;
    public static final int scrollable = 2131624015;
    public static final int search_badge = 2131624065;
    public static final int search_bar = 2131624064;
    public static final int search_button = 2131624066;
    public static final int search_click_item = 2131624484;
    public static final int search_close_btn = 2131624071;
    public static final int search_edit_frame = 2131624067;
    public static final int search_fragment_container = 2131624079;
    public static final int search_go_btn = 2131624073;
    public static final int search_group = 2131624424;
    public static final int search_icon_item = 2131624481;
    public static final int search_key_tv = 2131624489;
    public static final int search_mag_icon = 2131624068;
    public static final int search_no_result = 2131624492;
    public static final int search_or_connect_failed_description = 2131624425;
    public static final int search_plate = 2131624069;
    public static final int search_result_back = 2131624487;
    public static final int search_result_do = 2131624488;
    public static final int search_result_list = 2131624491;
    public static final int search_result_tv = 2131624482;
    public static final int search_size_item = 2131624483;
    public static final int search_src_text = 2131624070;
    public static final int search_title = 2131624486;
    public static final int search_voice_btn = 2131624074;
    public static final int search_wait_layout = 2131624493;
    /**
     * Each seek_bar_*_db value is exactly one more than the eq_seek_bar_ field with the same
     * suffix. For example, seek_bar_60_db is 2131624238 and eq_seek_bar_60 is 2131624237. Nothing
     * in the class ties the two together, so pairing them by adding 1 holds only while both
     * initializers keep these numbers. Pairing by field name does not depend on that.
     */
    public static final int seek_bar_14000_db = 2131624246;
    public static final int seek_bar_230_db = 2131624240;
    public static final int seek_bar_3600_db = 2131624244;
    public static final int seek_bar_60_db = 2131624238;
    public static final int seek_bar_910_db = 2131624242;
    public static final int select_action_button_cancel = 2131624519;
    public static final int select_action_button_send = 2131624520;
    public static final int select_dialog_listview = 2131624075;
    public static final int send_bralaro_btn = 2131624504;
    public static final int send_bralaro_dialog = 2131624500;
    public static final int send_bralaro_help_btn = 2131624420;
    public static final int send_bralaro_tv_1 = 2131624502;
    public static final int send_bralaro_tv_3 = 2131624503;
    public static final int setting_btn = 2131624271;
    public static final int setting_layout_linear = 2131624321;
    public static final int setting_toolbar = 2131624126;
    public static final int sharePager = 2131624358;
    public static final int share_app_fast_scroll = 2131624304;
    public static final int share_audio_fast_scroll = 2131624374;
    public static final int share_dlg = 2131624419;
    public static final int share_edit_mode = 2131624356;
    public static final int share_history_fast_scroll = 2131624382;
    public static final int share_layout = 2131624215;
    public static final int share_root_view = 2131624354;
    public static final int share_tab_layout = 2131624357;
    public static final int share_tips = 2131624221;
    public static final int share_video_fast_scroll = 2131624384;
    public static final int shifting_bottom_navigation_badge = 2131624507;
    public static final int shifting_bottom_navigation_container = 2131624505;
    public static final int shifting_bottom_navigation_icon = 2131624506;
    public static final int shifting_bottom_navigation_title = 2131624508;
    public static final int shortcut = 2131624054;
    public static final int showCustom = 2131623964;
    public static final int showHome = 2131623965;
    public static final int showTitle = 2131623966;
    public static final int show_fav_layout = 2131624137;
    public static final int show_or_hide_soft_button = 2131624336;
    public static final int small = 2131624028;
    public static final int sms_btn = 2131624220;
    public static final int snackbar_action = 2131624183;
    public static final int snackbar_text = 2131624182;
    public static final int snap = 2131623972;
    public static final int sns_view = 2131624216;
    public static final int spacer = 2131624040;
    public static final int speed_dec = 2131624544;
    public static final int speed_inc = 2131624546;
    public static final int speed_text = 2131624545;
    public static final int split_action_bar = 2131623944;
    public static final int spread = 2131623948;
    public static final int spread_inside = 2131623951;
    public static final int src_atop = 2131623990;
    public static final int src_in = 2131623991;
    public static final int src_over = 2131623992;
    public static final int standard = 2131624022;
    public static final int start = 2131623958;
    public static final int start_time = 2131624100;
    public static final int status_bar_latest_event_content = 2131624430;
    public static final int strokeRipple = 2131624006;
    public static final int submit_area = 2131624072;
    public static final int subtitle_check = 2131624509;
    public static final int subtitle_name = 2131624510;
    public static final int surface_view = 2131624534;
    public static final int surface_view_clock = 2131624550;
    /**
     * The order of declarations in the source has no effect. Each field is set by its own
     * initializer and none refers to another, so moving a line changes no value and no run-time
     * behaviour.
     */
    public static final int track_list_view = 2131624537;
    public static final int surfacecontainer = 2131624533;
    public static final int tabMode = 2131623961;
    public static final int tab_layout = 2131624308;
    public static final int table = 2131624521;
    public static final int text = 2131624437;
    public static final int text1 = 2131624398;
    public static final int text2 = 2131624435;
    public static final int textSpacerNoButtons = 2131624048;
    public static final int textView_item_text = 2131624477;
    public static final int text_version = 2131624332;
    public static final int thumb = 2131624480;
    /**
     * tim_pic_1 to tim_pic_9 hold the consecutive values 2131624194 to 2131624202. For d from 1 to
     * 9, tim_pic_1 + (d - 1) gives tim_pic_d; for d = 9 that is 2131624194 + 8 = 2131624202. Zero
     * does not fit this pattern: tim_pic_1 - 1 is 2131624193, which is tim_pic_timetojump.
     * tim_pic_0 is at 2131624204.
     */
    public static final int tim_pic_0 = 2131624204;
    /**
     * tim_pic_0 is declared before tim_pic_00 because "0" is a prefix of "00" and sorts first as
     * text. By value the order is reversed: tim_pic_00 is 2131624203 and tim_pic_0 is 2131624204.
     */
    public static final int tim_pic_00 = 2131624203;
    public static final int tim_pic_1 = 2131624194;
    public static final int tim_pic_2 = 2131624195;
    public static final int tim_pic_3 = 2131624196;
    public static final int tim_pic_30 = 2131624205;
    public static final int tim_pic_4 = 2131624197;
    public static final int tim_pic_5 = 2131624198;
    public static final int tim_pic_6 = 2131624199;
    public static final int tim_pic_7 = 2131624200;
    public static final int tim_pic_8 = 2131624201;
    public static final int tim_pic_9 = 2131624202;
    /**
     * The 18 tim_pic_ fields fill 2131624191 to 2131624208 with no gap and no repeat. icon is 191,
     * title 192, timetojump 193, the digits 1 to 9 take 194 to 202, 00 is 203, 0 is 204, 30 is
     * 205, and cancel, delete and ok take 206 to 208. jumb_to_time_layout sits just below, at
     * 2131624190.
     */
    public static final int tim_pic_cancel = 2131624206;
    public static final int tim_pic_delete = 2131624207;
    public static final int tim_pic_icon = 2131624191;
    public static final int tim_pic_ok = 2131624208;
    public static final int tim_pic_timetojump = 2131624193;
    public static final int tim_pic_title = 2131624192;
    public static final int time = 2131624180;
    public static final int time_current = 2131624179;
    public static final int title = 2131624038;
    public static final int titleFrame = 2131624413;
    public static final int title_template = 2131624043;
    public static final int toast_tv = 2131624524;
    public static final int toolbar = 2131624008;
    public static final int toolbar_classic = 2131624011;
    public static final int top = 2131623987;
    public static final int topPanel = 2131624042;
    public static final int top_music_icon = 2131624209;
    public static final int top_music_name = 2131624210;
    public static final int top_video_wait_layout = 2131624088;
    public static final int top_video_webview = 2131624289;
    public static final int top_youtube_webview = 2131624083;
    public static final int track_check = 2131624560;
    public static final int track_name = 2131624561;
    public static final int ttt = 2131624086;
    public static final int tv_app_name = 2131624132;
    public static final int tv_app_size = 2131624133;
    public static final int tv_content = 2131624111;
    public static final int tv_exit = 2131624119;
    public static final int tv_setting = 2131624120;
    public static final int tv_setting_permission_content = 2131624123;
    public static final int tv_setting_permission_title = 2131624122;
    public static final int tv_title = 2131624110;
    public static final int unavaiable_layout = 2131624087;
    public static final int unknown = 2131624019;
    public static final int up = 2131623945;
    public static final int update_time_layout = 2131624556;
    public static final int useLogo = 2131623967;
    public static final int user_icon = 2131624269;
    public static final int user_name = 2131624270;
    public static final int using_media_codec_auto_rotate_checkbox = 2131624347;
    public static final int using_media_codec_auto_rotate_layout = 2131624346;
    public static final int using_mediacodec_checkbox = 2131624345;
    public static final int using_mediacodec_layout = 2131624344;
    public static final int using_opensl_es_checkbox = 2131624353;
    public static final int using_opensl_es_layout = 2131624352;
    public static final int v_bottom_line = 2131624118;
    public static final int value = 2131624523;
    /**
     * video_decoder is 2131624175 and video_audio_track is 2131624177, but video_decoder_track is
     * 2131624538. Names that differ only by a suffix can still be far apart in value.
     */
    public static final int video_audio_track = 2131624177;
    public static final int video_check = 2131624531;
    public static final int video_content_layout = 2131624317;
    public static final int video_decoder = 2131624175;
    public static final int video_decoder_track = 2131624538;
    public static final int video_duration_item = 2131624528;
    public static final int video_hw_decoder = 2131624539;
    public static final int video_hw_radio = 2131624540;
    public static final int video_icon_item = 2131624527;
    public static final int video_list_layout = 2131624525;
    public static final int video_listview = 2131624318;
    public static final int video_loading = 2131624552;
    public static final int video_name = 2131624529;
    public static final int video_name_item = 2131624532;
    public static final int video_new_badge = 2131624526;
    public static final int video_properties_layout = 2131624558;
    public static final int video_screen_orientation_layout = 2131624342;
    public static final int video_screen_orientation_select = 2131624343;
    public static final int video_screen_rotate_change = 2131624551;
    public static final int video_size = 2131624530;
    public static final int video_soft_button_layout = 2131624335;
    public static final int video_speed_control = 2131624543;
    public static final int video_sw_decoder = 2131624541;
    public static final int video_sw_radio = 2131624542;
    public static final int video_toolbar = 2131624535;
    public static final int video_track = 2131624536;
    public static final int video_wait_layout = 2131624320;
    public static final int view_divider = 2131624498;
    public static final int view_offset_helper = 2131623946;
    public static final int view_shadow = 2131624490;
    /**
     * reverb_spinner, bass_boost_seek_bar, virtuzlizer_seek_bar and volume_seek_bar hold the
     * consecutive values 2131624247 to 2131624250. This run starts just after seek_bar_14000_db at
     * 2131624246. The name virtuzlizer_seek_bar must be spelled exactly as declared.
     */
    public static final int virtuzlizer_seek_bar = 2131624249;
    public static final int volume_seek_bar = 2131624250;
    public static final int wait_layout = 2131624288;
    public static final int waiting_image = 2131624142;
    public static final int waiting_linear_part = 2131624514;
    public static final int waiting_pb = 2131624515;
    public static final int waiting_tv = 2131624516;
    public static final int whatsapp_btn = 2131624217;
    public static final int withText = 2131624004;
    public static final int wrap = 2131623949;
    public static final int wrap_content = 2131624016;
    public static final int bralaro_path = 2131624189;
    public static final int youtube_unavaiable_layout = 2131624300;
    public static final int youtube_video_wait_layout = 2131624301;
    /**
     * Reading a field by reflection, for example Class.getField with getInt(null), returns the
     * number stored in this class at run time. A compiled reference in another class uses the copy
     * taken when that class was built. The two agree only when both were compiled against the same
     * values.
     */
    public static final int youtube_video_webview = 2131624303;
}
