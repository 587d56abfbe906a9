package ipcam.demo.client;

public final class R {

    public static final class attr {

        public static final int rightPadding = 2130772017;

        public static final int behindOffset = 2130772392;

        public static final int behindScrollScale = 2130772394;

        public static final int behindWidth = 2130772393;

        public static final int fadeDegree = 2130772400;

        public static final int fadeEnabled = 2130772399;

        public static final int mode = 2130772389;

        public static final int selectorDrawable = 2130772402;

        public static final int selectorEnabled = 2130772401;

        public static final int shadowDrawable = 2130772397;

        public static final int shadowWidth = 2130772398;

        public static final int touchModeAbove = 2130772395;

        public static final int touchModeBehind = 2130772396;

        public static final int viewAbove = 2130772390;

        public static final int viewBehind = 2130772391;
    }


    public static final class color {

        public static final int Grey = 2131623937;

        public static final int LightGray = 2131623938;

        public static final int alpha_00 = 2131623955;

        public static final int background = 2131623956;

        public static final int bg_color = 2131623961;

        public static final int black = 2131623963;

        public static final int blue = 2131623965;

        public static final int buttons_view_bk = 2131623976;

        public static final int cache_color_hint = 2131623984;

        public static final int color_bg = 2131623997;

        public static final int color_bg_itemlist = 2131623998;

        public static final int color_bg_less_shadow = 2131623999;

        public static final int color_black = 2131624000;

        public static final int color_blue = 2131624001;

        public static final int color_dark_grey = 2131624002;

        public static final int color_divider = 2131624003;

        public static final int color_green = 2131624005;

        public static final int color_grey = 2131624006;

        public static final int color_grid_bg = 2131624007;

        public static final int color_grid_pressed = 2131624008;

        public static final int color_info = 2131624009;

        public static final int color_less_black = 2131624010;

        public static final int color_less_blue = 2131624011;

        public static final int color_light_grey = 2131624012;

        public static final int color_line = 2131624013;

        public static final int color_play_tb_bg = 2131624014;

        public static final int color_ptz_blue = 2131624015;

        public static final int color_setting_title_bg = 2131624016;

        public static final int color_shadow = 2131624017;

        public static final int color_top_bg = 2131624018;

        public static final int color_top_bg_pressed = 2131624019;

        public static final int color_white = 2131624020;

        public static final int content_bk = 2131624021;

        public static final int contents_text = 2131624022;

        public static final int custom_bg_color = 2131624023;

        public static final int custom_bg_selected_color = 2131624024;

        public static final int deepcolor = 2131624027;

        public static final int encode_view = 2131624050;

        public static final int gold = 2131624057;

        public static final int gray = 2131624058;

        public static final int grey21 = 2131624060;

        public static final int grgray = 2131624061;

        public static final int header = 2131624062;

        public static final int help_button_view = 2131624063;

        public static final int help_view = 2131624064;

        public static final int light_orange = 2131624069;

        public static final int lucensy = 2131624072;

        public static final int more_subtitle = 2131624086;

        public static final int naming = 2131624088;

        public static final int orange = 2131624091;

        public static final int orange_yellow = 2131624092;

        public static final int red = 2131624114;

        public static final int remote_connect_text = 2131624115;

        public static final int remote_disconnect_text = 2131624116;

        public static final int result_minor_text = 2131624118;

        public static final int result_text = 2131624120;

        public static final int sbc_header_text = 2131624126;

        public static final int sbc_header_view = 2131624127;

        public static final int sbc_layout_view = 2131624128;

        public static final int sbc_list_item = 2131624129;

        public static final int sbc_page_number_text = 2131624130;

        public static final int sbc_snippet_text = 2131624131;

        public static final int shadowcolor = 2131624138;

        public static final int share_text = 2131624139;

        public static final int share_view = 2131624140;

        public static final int status_text = 2131624141;

        public static final int status_view = 2131624142;

        public static final int subtitle_color = 2131624143;

        public static final int text_gray = 2131624159;

        public static final int trans = 2131624170;

        public static final int translucency = 2131624171;

        public static final int transparent = 2131624172;

        public static final int transparent_background = 2131624173;

        public static final int white = 2131624177;

        public static final int yellow = 2131624179;

        public static final int green = 2131624059;

        public static final int possible_result_points = 2131624103;

        public static final int result_image_border = 2131624117;

        public static final int result_points = 2131624119;

        public static final int result_view = 2131624121;

        public static final int viewfinder_frame = 2131624174;

        public static final int viewfinder_laser = 2131624175;

        public static final int viewfinder_mask = 2131624176;
    }

    public static final class string {

        public static final int action_settings = 2131297072;

        public static final int acutance = 2131296291;

        public static final int add_camera = 2131296292;

        public static final int add_camera_shuo = 2131296293;

        public static final int add_device_in_network = 2131296294;

        public static final int add_search_no = 2131296295;

        public static final int add_search_result = 2131296296;

        public static final int add_twodimensioncode = 2131296297;

        public static final int added_favorite = 2131297075;

        public static final int adhoc_not_supported_yet = 2131296298;

        public static final int alarm_area_channel = 2131296299;

        public static final int alarm_area_select = 2131296300;

        public static final int alarm_area_setting_cancel = 2131296301;

        public static final int alarm_area_setting_clear = 2131296302;

        public static final int alarm_area_setting_start = 2131296303;

        public static final int alarm_email_upload = 2131296304;

        public static final int alarm_ftp_upload = 2131296305;

        public static final int alarm_gpio_alarm = 2131296306;

        public static final int alarm_motion_alarm = 2131296307;

        public static final int alarm_record_list = 2131296308;

        public static final int alarm_record_time = 2131296309;

        public static final int alarm_record_video = 2131296310;

        public static final int alarm_snapshot = 2131296311;

        public static final int alarm_snapshot_count = 2131296312;

        public static final int alarm_snapshot_interval = 2131296313;

        public static final int alarm_upload_video = 2131296314;

        public static final int alarmtime = 2131296315;

        public static final int alerm_close = 2131296316;

        public static final int alerm_detector_layout = 2131296317;

        public static final int alerm_detector_sensitivity = 2131296318;

        public static final int alerm_five = 2131296319;

        public static final int alerm_getparams = 2131296320;

        public static final int alerm_getparams_failed = 2131296321;

        public static final int alerm_io_layout = 2131296322;

        public static final int alerm_io_move = 2131296323;

        public static final int alerm_ioin_levelhight = 2131296324;

        public static final int alerm_ioin_levellow = 2131296325;

        public static final int alerm_ioout_level = 2131296326;

        public static final int alerm_log = 2131296327;

        public static final int alerm_mail_inform = 2131296328;

        public static final int alerm_no_log = 2131296329;

        public static final int alerm_one = 2131296330;

        public static final int alerm_open = 2131296331;

        public static final int alerm_preset_no = 2131296332;

        public static final int alerm_presetsit = 2131296333;

        public static final int alerm_sensitivity_desc = 2131296334;

        public static final int alerm_set_failed = 2131296335;

        public static final int alerm_setting = 2131296336;

        public static final int alerm_ten = 2131296337;

        public static final int alerm_trigger_event = 2131296338;

        public static final int alerm_trigger_level = 2131296339;

        public static final int alerm_upload_picture = 2131296340;

        public static final int alerm_upload_picture_time_interval = 2131296341;

        public static final int alerm_uploadinterval_toolong = 2131296342;

        public static final int alerm_uploadpic_prompt = 2131296343;

        public static final int alert_no = 2131296344;

        public static final int alogin = 2131296345;

        public static final int alreadydown = 2131296346;

        public static final int app_cannot_recieve_alarm_message = 2131296347;

        public static final int app_cannot_recieve_alarm_message_tips = 2131296348;

        public static final int app_name = 2131296349;

        public static final int app_name_about = 2131296350;

        public static final int app_running = 2131296351;

        public static final int app_version = 2131297087;

        public static final int attribute_of_file = 2131296352;

        public static final int auto_refresh_when_login = 2131296353;

        public static final int back = 2131296354;

        public static final int big = 2131296355;

        public static final int bright = 2131296356;

        public static final int buttonOp = 2131296357;

        public static final int button_change_password = 2131296358;

        public static final int camera_addr = 2131296359;

        public static final int camera_cannot_detect_tfcard = 2131296360;

        public static final int camera_cannot_detect_tfcard_tips = 2131296361;

        public static final int camera_id = 2131296362;

        public static final int camera_name = 2131296363;

        public static final int camera_not_online = 2131296364;

        public static final int camera_pixel_format_setting = 2131297090;

        public static final int camera_port = 2131296365;

        public static final int camera_pwd = 2131296366;

        public static final int camera_pwd_hint = 2131296367;

        public static final int camera_setting = 2131296368;

        public static final int camera_setting_list = 2131297091;

        public static final int camera_type = 2131296369;

        public static final int camera_type_h264 = 2131296370;

        public static final int camera_type_mjpeg = 2131296371;

        public static final int camera_user = 2131296372;

        public static final int cameraevent = 2131296373;

        public static final int can_i_connect_to_camera_after_remote_update = 2131296374;

        public static final int can_i_connect_to_camera_after_remote_update_tips = 2131296375;

        public static final int can_not_bootup_after_poweroff_when_updating = 2131296376;

        public static final int can_not_bootup_after_poweroff_when_updating_tips = 2131296377;

        public static final int cancel = 2131296378;

        public static final int category_all = 2131297092;

        public static final int category_apk = 2131297093;

        public static final int category_camera = 2131297094;

        public static final int category_computer = 2131297095;

        public static final int category_favorite = 2131297096;

        public static final int category_light = 2131297097;

        public static final int category_other = 2131297098;

        public static final int category_router = 2131297099;

        public static final int category_speaker = 2131297100;

        public static final int category_switch = 2131297101;

        public static final int category_zip = 2131297102;

        public static final int change_too_fast = 2131296379;

        public static final int check_code = 2131296380;

        public static final int check_localpic = 2131296381;

        public static final int check_localvid = 2131296382;

        public static final int choose = 2131296383;

        public static final int choose_stream = 2131296384;

        public static final int config_max_time = 2131297104;

        public static final int config_wifi_and_add_device = 2131296385;

        public static final int confirm = 2131297105;

        public static final int confirm_know = 2131297106;

        public static final int connect = 2131296386;

        public static final int connect_failed = 2131296387;

        public static final int connected = 2131296388;

        public static final int connecting = 2131296389;

        public static final int constst = 2131296390;

        public static final int contact_me = 2131296391;

        public static final int content = 2131296392;

        public static final int copy_uuid = 2131296393;

        public static final int crash_notice = 2131296394;

        public static final int crash_report = 2131296395;

        public static final int current_pixel_format_tips = 2131297107;

        public static final int date_alamotu = 2131296396;

        public static final int date_alaska = 2131296397;

        public static final int date_athens = 2131296398;

        public static final int date_auckland = 2131296399;

        public static final int date_baku = 2131296400;

        public static final int date_bangkok = 2131296401;

        public static final int date_beijing = 2131296402;

        public static final int date_brasilia = 2131296403;

        public static final int date_brussels = 2131296404;

        public static final int date_calcutta = 2131296405;

        public static final int date_cape_verde_island = 2131296406;

        public static final int date_center_ocean = 2131296407;

        public static final int date_darwin = 2131296408;

        public static final int date_device_time = 2131296409;

        public static final int date_device_timezone = 2131296410;

        public static final int date_eastern_time = 2131296411;

        public static final int date_get_params = 2131296412;

        public static final int date_greenwich = 2131296413;

        public static final int date_guam = 2131296414;

        public static final int date_hawaii = 2131296415;

        public static final int date_islamabad = 2131296416;

        public static final int date_kebuer = 2131296417;

        public static final int date_middle_island = 2131296418;

        public static final int date_middle_part_time = 2131296419;

        public static final int date_mountain_time = 2131296420;

        public static final int date_nairobi = 2131296421;

        public static final int date_newfoundland = 2131296422;

        public static final int date_ntp_server = 2131296423;

        public static final int date_ntp_server_auto_check = 2131296424;

        public static final int date_ntp_server_time_kriss_re_kr = 2131296425;

        public static final int date_ntp_server_time_nist_gov = 2131296426;

        public static final int date_ntp_server_time_nuri_net = 2131296427;

        public static final int date_ntp_server_time_windows_com = 2131296428;

        public static final int date_ocean_time = 2131296429;

        public static final int date_pacific_time = 2131296430;

        public static final int date_phone_time_auto_check = 2131296431;

        public static final int date_seoul = 2131296432;

        public static final int date_setting_failed = 2131296433;

        public static final int date_setting_success = 2131296434;

        public static final int date_suolumen = 2131296435;

        public static final int date_teheran = 2131296436;

        public static final int datetime_setting = 2131296437;

        public static final int decode_mode_hw = 2131296438;

        public static final int decode_mode_hw_notice = 2131296439;

        public static final int decode_mode_sw = 2131296440;

        public static final int decode_mode_sw_notice = 2131296441;

        public static final int default_primary_folder = 2131297113;

        public static final int defaultset = 2131296442;

        public static final int del_alert = 2131296443;

        public static final int del_localvid = 2131296444;

        public static final int del_prof = 2131296445;

        public static final int delete_camera = 2131296446;

        public static final int delete_local_all_picture = 2131296447;

        public static final int delete_local_picture = 2131296448;

        public static final int delete_present = 2131296449;

        public static final int delete_this_picture = 2131296450;

        public static final int description = 2131296451;

        public static final int description1 = 2131296452;

        public static final int description2 = 2131296453;

        public static final int dev_attribute = 2131296454;

        public static final int dev_discovery = 2131296455;

        public static final int dev_folder = 2131297118;

        public static final int dev_name = 2131296456;

        public static final int dev_status_ready = 2131296457;

        public static final int dev_tap_here_add_areaicon = 2131296458;

        public static final int dev_tap_here_add_devicon = 2131296459;

        public static final int dev_type_alarm = 2131296460;

        public static final int dev_type_camera = 2131296461;

        public static final int dev_type_computer = 2131296462;

        public static final int dev_type_curtain_controller = 2131297119;

        public static final int dev_type_flow_rate_sensor = 2131297120;

        public static final int dev_type_ir_control_unit = 2131297121;

        public static final int dev_type_light = 2131297122;

        public static final int dev_type_light_sensor = 2131297123;

        public static final int dev_type_outlet = 2131297124;

        public static final int dev_type_pressure_sensor = 2131297125;

        public static final int dev_type_router = 2131297126;

        public static final int dev_type_scene_panel = 2131297127;

        public static final int dev_type_speaker = 2131296463;

        public static final int dev_type_switch = 2131297128;

        public static final int dev_type_switcher_and_socket = 2131297129;

        public static final int dev_type_temperature_sensor = 2131297130;

        public static final int device_cannot_connect_to_wifi_or_wifi_is_unstable = 2131296464;

        public static final int device_cannot_connect_to_wifi_or_wifi_is_unstable_tips = 2131296465;

        public static final int device_id_name = 2131296466;

        public static final int device_list = 2131296467;

        public static final int device_offline = 2131296468;

        public static final int device_status_name = 2131296469;

        public static final int device_type_name = 2131296470;

        public static final int dialog_select_type = 2131297132;

        public static final int dialog_type_audio = 2131297133;

        public static final int dialog_type_image = 2131297134;

        public static final int dialog_type_text = 2131297135;

        public static final int dialog_type_video = 2131297136;

        public static final int disclaimer_conent = 2131296471;

        public static final int done = 2131296472;

        public static final int download = 2131296473;

        public static final int download_completed = 2131296474;

        public static final int downloading = 2131296475;

        public static final int downloadinstall = 2131296476;

        public static final int downloadprogress = 2131296477;

        public static final int downwait = 2131296478;

        public static final int dummy_content_description = 2131296479;

        public static final int edit = 2131296480;

        public static final int edit_camera = 2131296481;

        public static final int edit_dev_name = 2131296482;

        public static final int email = 2131296483;

        public static final int enable_sd_card = 2131297139;

        public static final int ensurepwd = 2131296484;

        public static final int error_info_cant_send_folder = 2131297140;

        public static final int eth_getparams = 2131296485;

        public static final int eth_setparams = 2131296486;

        public static final int eth_setparams_failed = 2131296487;

        public static final int eth_setparams_ok = 2131296488;

        public static final int eth_setparams_ok_and_restart_device = 2131296489;

        public static final int exit = 2131296490;

        public static final int exit_alert = 2131296491;

        public static final int fail_to_create_folder = 2131297141;

        public static final int fail_to_rename = 2131297142;

        public static final int favorite_photo = 2131297143;

        public static final int favorite_ringtone = 2131297144;

        public static final int favorite_screen_cap = 2131297145;

        public static final int favorite_sdcard = 2131297146;

        public static final int favourite_root = 2131297147;

        public static final int feedback = 2131296492;

        public static final int file_info_canread = 2131297148;

        public static final int file_info_canwrite = 2131297149;

        public static final int file_info_ishidden = 2131297150;

        public static final int file_info_location = 2131297151;

        public static final int file_info_modified = 2131297152;

        public static final int file_info_size = 2131297153;

        public static final int file_size = 2131297154;

        public static final int forget_network = 2131296493;

        public static final int ftp_getparams = 2131296494;

        public static final int ftp_port = 2131296495;

        public static final int ftp_pwd = 2131296496;

        public static final int ftp_server = 2131296497;

        public static final int ftp_setting = 2131296498;

        public static final int ftp_setting_failed = 2131296499;

        public static final int ftp_setting_success = 2131296500;

        public static final int ftp_upload_folder = 2131296501;

        public static final int ftp_upload_interval_time = 2131296502;

        public static final int ftp_upload_prompt = 2131296503;

        public static final int ftp_user = 2131296504;

        public static final int gate_value = 2131296505;

        public static final int generate_matrix_code = 2131296506;

        public static final int get1 = 2131296507;

        public static final int get2 = 2131296508;

        public static final int get3 = 2131296509;

        public static final int get4 = 2131296510;

        public static final int get5 = 2131296511;

        public static final int h264_main_stream = 2131296512;

        public static final int h264_sub_stream = 2131296513;

        public static final int hello = 2131296514;

        public static final int high = 2131296515;

        public static final int hormirror = 2131296516;

        public static final int how_to_add_camera = 2131296517;

        public static final int how_to_add_camera_tips = 2131296518;

        public static final int how_to_change_camera_password = 2131296519;

        public static final int how_to_change_camera_password_tips = 2131296520;

        public static final int how_to_connect_camera_to_wifi = 2131296521;

        public static final int how_to_connect_camera_to_wifi_tips = 2131296522;

        public static final int how_to_copy_video_record_file_to_pc = 2131296523;

        public static final int how_to_copy_video_record_file_to_pc_tips = 2131296524;

        public static final int how_to_deal_with_device_offline = 2131296525;

        public static final int how_to_deal_with_device_offline_tips = 2131296526;

        public static final int how_to_play_record_in_camera = 2131296527;

        public static final int how_to_play_record_in_camera_tips = 2131296528;

        public static final int how_to_reboot_remote_camera = 2131296529;

        public static final int how_to_reboot_remote_camera_tips = 2131296530;

        public static final int how_to_record_in_camera_to_sdcard = 2131296531;

        public static final int how_to_record_in_camera_to_sdcard_tips = 2131296532;

        public static final int how_to_reset_camera = 2131296533;

        public static final int how_to_reset_camera_tips = 2131296534;

        public static final int how_to_update_app_version = 2131296535;

        public static final int how_to_update_app_version_tips = 2131296536;

        public static final int how_to_update_camera_firmware = 2131296537;

        public static final int how_to_update_camera_firmware_tips = 2131296538;

        public static final int hw_res = 2131296539;

        public static final int hw_res_adc = 2131296540;

        public static final int hw_res_dac = 2131296541;

        public static final int hw_res_in = 2131296542;

        public static final int hw_res_out = 2131296543;

        public static final int hw_res_pwm = 2131296544;

        public static final int hw_subdev = 2131296545;

        public static final int hz50 = 2131296546;

        public static final int hz50_window = 2131296547;

        public static final int hz60 = 2131296548;

        public static final int hz60_window = 2131296549;

        public static final int init_network_error = 2131297157;

        public static final int input_camera_addr = 2131296550;

        public static final int input_camera_id = 2131296551;

        public static final int input_camera_name = 2131296552;

        public static final int input_camera_port = 2131296553;

        public static final int input_camera_user = 2131296554;

        public static final int input_dev_name = 2131296555;

        public static final int input_num_character = 2131296556;

        public static final int input_passwd_and_next = 2131296557;

        public static final int install_failed = 2131297158;

        public static final int install_successful = 2131297159;

        public static final int instruction = 2131297160;

        public static final int instruction_pre = 2131297161;

        public static final int ip_address = 2131296558;

        public static final int ir_off = 2131296559;

        public static final int ir_on = 2131296560;

        public static final int landspace = 2131296561;

        public static final int list_option = 2131296562;

        public static final int loca_picorvedio = 2131296563;

        public static final int local_login = 2131296564;

        public static final int local_picture = 2131296565;

        public static final int local_video_badfile = 2131296566;

        public static final int local_video_date = 2131296567;

        public static final int localpic_no = 2131296568;

        public static final int login = 2131296569;

        public static final int login_label_forget_passwd = 2131296570;

        public static final int login_label_forget_passwd_underline = 2131296571;

        public static final int login_label_password = 2131296572;

        public static final int login_label_signin = 2131296573;

        public static final int login_label_username = 2131296574;

        public static final int login_register_link = 2131296575;

        public static final int login_status_logging_in = 2131296576;

        public static final int login_username_hint = 2131296577;

        public static final int low = 2131296578;

        public static final int mail_126 = 2131296579;

        public static final int mail_163 = 2131296580;

        public static final int mail_21cn = 2131296581;

        public static final int mail_263 = 2131296582;

        public static final int mail_check = 2131296583;

        public static final int mail_content = 2131296584;

        public static final int mail_eyou = 2131296585;

        public static final int mail_getparams = 2131296586;

        public static final int mail_gmail = 2131296587;

        public static final int mail_qq = 2131296588;

        public static final int mail_receiver1 = 2131296589;

        public static final int mail_receiver2 = 2131296590;

        public static final int mail_receiver3 = 2131296591;

        public static final int mail_receiver4 = 2131296592;

        public static final int mail_sender = 2131296593;

        public static final int mail_setting = 2131296594;

        public static final int mail_setting_failed = 2131296595;

        public static final int mail_setting_success = 2131296596;

        public static final int mail_sina = 2131296597;

        public static final int mail_smtp_port = 2131296598;

        public static final int mail_smtp_pwd = 2131296599;

        public static final int mail_smtp_server = 2131296600;

        public static final int mail_smtp_user = 2131296601;

        public static final int mail_sohu = 2131296602;

        public static final int mail_ssl = 2131296603;

        public static final int mail_ssl_none = 2131296604;

        public static final int mail_ssl_ssl = 2131296605;

        public static final int mail_ssl_tls = 2131296606;

        public static final int mail_title = 2131296607;

        public static final int mail_tom = 2131296608;

        public static final int mail_yahoo_com = 2131296609;

        public static final int mail_yeah = 2131296610;

        public static final int main_alarm = 2131297169;

        public static final int main_alarm_event = 2131296611;

        public static final int main_edit = 2131296612;

        public static final int main_more = 2131296613;

        public static final int main_phone = 2131296614;

        public static final int main_plea_addcam = 2131297171;

        public static final int main_remote = 2131296615;

        public static final int main_select_all = 2131296616;

        public static final int main_select_reverse = 2131296617;

        public static final int main_setting_prompt = 2131297172;

        public static final int main_tap_here_add_vidicon = 2131296618;

        public static final int make_sure_connect_to_network = 2131296619;

        public static final int make_sure_power_supply = 2131296620;

        public static final int matrix_code_wifi_config = 2131296621;

        public static final int max = 2131296622;

        public static final int menu_exit = 2131296623;

        public static final int menu_ir_negative = 2131296624;

        public static final int menu_ir_off = 2131296625;

        public static final int menu_ir_on = 2131296626;

        public static final int menu_ir_positive = 2131296627;

        public static final int menu_item_search = 2131297173;

        public static final int menu_item_sort = 2131297174;

        public static final int menu_item_sort_date = 2131297175;

        public static final int menu_item_sort_name = 2131297176;

        public static final int menu_item_sort_size = 2131297177;

        public static final int menu_item_sort_type = 2131297178;

        public static final int menu_setting = 2131296628;

        public static final int middle = 2131296629;

        public static final int min = 2131296630;

        public static final int mjpeg_h264_stream = 2131296631;

        public static final int mjpeg_sub_stream = 2131296632;

        public static final int mobile = 2131296633;

        public static final int mobile_network_warning = 2131296634;

        public static final int mode = 2131296635;

        public static final int mode_indoor = 2131296636;

        public static final int mode_indoor_open = 2131296637;

        public static final int mode_outdoor = 2131296638;

        public static final int mode_outdoor_open = 2131296639;

        public static final int more_about_contact = 2131297180;

        public static final int more_about_disclaimer = 2131297181;

        public static final int more_about_version = 2131297182;

        public static final int more_sliding_menu = 2131296640;

        public static final int motionalarm = 2131296641;

        public static final int move_alarm_start = 2131296642;

        public static final int move_alarm_stop = 2131296643;

        public static final int multi_select_title = 2131297183;

        public static final int name = 2131296644;

        public static final int narrow = 2131296645;

        public static final int new_folder_name = 2131297184;

        public static final int new_pwd = 2131296646;

        public static final int new_pwd_confirm_hint = 2131296647;

        public static final int new_pwd_hint = 2131296648;

        public static final int new_pwd_notice = 2131296649;

        public static final int next_step = 2131296650;

        public static final int no = 2131297185;

        public static final int no_network_hint = 2131296651;

        public static final int no_recent_list = 2131297187;

        public static final int no_refresh_when_login = 2131296652;

        public static final int no_video = 2131296653;

        public static final int no_wifi = 2131296654;

        public static final int no_wifi_hint = 2131296655;

        public static final int nonet = 2131296656;

        public static final int no_file = 2131297186;

        public static final int notice = 2131296657;

        public static final int notice_wifi_require = 2131296658;

        public static final int notif_server_starting = 2131297188;

        public static final int notif_title = 2131297189;

        public static final int old_mode_config_time = 2131297191;

        public static final int old_pwd = 2131296659;

        public static final int old_pwd_hint = 2131296660;

        public static final int operation_add_device = 2131296661;

        public static final int operation_add_device_input_name_hint = 2131296662;

        public static final int operation_add_device_input_uuid_hint = 2131296663;

        public static final int operation_add_device_name = 2131296664;

        public static final int operation_add_device_scan_input = 2131296665;

        public static final int operation_camera_multi_dev_type_notice = 2131297192;

        public static final int operation_cancel = 2131297193;

        public static final int operation_cancel_selectall = 2131297194;

        public static final int operation_copy = 2131296666;

        public static final int operation_copy_path = 2131297195;

        public static final int operation_create_folder = 2131297196;

        public static final int operation_create_folder_message = 2131297197;

        public static final int operation_delete = 2131296667;

        public static final int operation_delete_confirm_message = 2131296668;

        public static final int operation_deleting = 2131296669;

        public static final int operation_device_type = 2131296670;

        public static final int operation_edit_device = 2131296671;

        public static final int operation_favorite = 2131297198;

        public static final int operation_hide_sys = 2131297199;

        public static final int operation_info = 2131297200;

        public static final int operation_move = 2131297201;

        public static final int operation_moving = 2131297202;

        public static final int operation_no_dev_notice = 2131297203;

        public static final int operation_paste = 2131297204;

        public static final int operation_pasting = 2131297205;

        public static final int operation_refresh = 2131297206;

        public static final int operation_rename = 2131297207;

        public static final int operation_rename_message = 2131297208;

        public static final int operation_selectall = 2131297209;

        public static final int operation_send = 2131296672;

        public static final int operation_show_sys = 2131297210;

        public static final int operation_top = 2131297211;

        public static final int operation_unfavorite = 2131297212;

        public static final int others = 2131296673;

        public static final int others_alertdialog_title = 2131296674;

        public static final int others_alertdialog_title_ui = 2131297213;

        public static final int others_auto_update = 2131296675;

        public static final int others_check_update = 2131296676;

        public static final int others_info = 2131296677;

        public static final int others_lastversion = 2131296678;

        public static final int others_local_appver = 2131296679;

        public static final int others_local_sysver = 2131296680;

        public static final int others_setting_currentinfo = 2131296681;

        public static final int others_setting_servernewinfo = 2131296682;

        public static final int others_status = 2131296683;

        public static final int others_sysverisnew = 2131296684;

        public static final int others_updateing = 2131296685;

        public static final int others_updateing_ui = 2131297214;

        public static final int over_time = 2131297215;

        public static final int p2p_dev_type_unknown = 2131296686;

        public static final int p2p_mode = 2131296687;

        public static final int p2p_mode_p2p_normal = 2131296688;

        public static final int p2p_mode_p2p_relay = 2131296689;

        public static final int p2p_mode_unknown = 2131296690;

        public static final int p2p_relay_mode_time_out = 2131296691;

        public static final int p2p_status_connect_failed = 2131296692;

        public static final int p2p_status_connect_timeout = 2131296693;

        public static final int p2p_status_connecting = 2131296694;

        public static final int p2p_status_disconnect = 2131296695;

        public static final int p2p_status_initialing = 2131296696;

        public static final int p2p_status_invalid_id = 2131296697;

        public static final int p2p_status_offline = 2131296698;

        public static final int p2p_status_online = 2131296699;

        public static final int p2p_status_unknown = 2131296700;

        public static final int p2p_status_uuid_or_pwd_invalid = 2131296701;

        public static final int p2p_status_wrongpwd = 2131296702;

        public static final int p2p_view_time_out = 2131296703;

        public static final int packet_counts_val = 2131297216;

        public static final int packet_inteval_val = 2131297217;

        public static final int password = 2131296704;

        public static final int pause = 2131296705;

        public static final int pc_cannot_read_tfcard_from_camera = 2131296706;

        public static final int pc_cannot_read_tfcard_from_camera_tips = 2131296707;

        public static final int phone = 2131296708;

        public static final int photo_record_list = 2131296709;

        public static final int picture_sum = 2131296710;

        public static final int pin_text = 2131296711;

        public static final int pixel_format_tips = 2131297223;

        public static final int play = 2131296712;

        public static final int playvideo_no_next = 2131296713;

        public static final int playvideo_no_nextone = 2131296714;

        public static final int please_type_passphrase = 2131296715;

        public static final int power_capacity_available = 2131297224;

        public static final int power_size = 2131297225;

        public static final int pref_app_version = 2131297226;

        public static final int pref_config_params = 2131297227;

        public static final int pref_header_general = 2131297228;

        public static final int pref_primary_folder = 2131297229;

        public static final int pref_primary_folder_summary = 2131297230;

        public static final int pref_read_root = 2131297231;

        public static final int pref_show_real_path = 2131297232;

        public static final int pref_show_real_path_summary = 2131297233;

        public static final int preference_setting = 2131296716;

        public static final int preference_title = 2131297234;

        public static final int preset = 2131296717;

        public static final int preset_add = 2131296718;

        public static final int preset_add_failed = 2131296719;

        public static final int preset_add_success = 2131296720;

        public static final int preset_name = 2131296721;

        public static final int preset_set_name = 2131296722;

        public static final int press_reset_button_and_enter_config_wifi_mode = 2131296723;

        public static final int profile_inteval_val = 2131297235;

        public static final int profile_rounds_val = 2131297236;

        public static final int ptz_control = 2131296724;

        public static final int ptz_default_vedio_params = 2131296725;

        public static final int ptz_takepic_fail = 2131296726;

        public static final int ptz_takepic_ok = 2131296727;

        public static final int ptz_takepic_save_fail = 2131296728;

        public static final int ptz_takevideo_begin = 2131296729;

        public static final int ptz_takevideo_end = 2131296730;

        public static final int pulldown_to_refresh = 2131296731;

        public static final int pwd = 2131296732;

        public static final int pwd_no_empty = 2131296733;

        public static final int qrcode_cancel = 2131296734;

        public static final int qrcode_desc = 2131296735;

        public static final int qrcode_title = 2131296736;

        public static final int qvga = 2131296737;

        public static final int rebooting_now = 2131296738;

        public static final int recieve_message_in_background = 2131296739;

        public static final int record_channel_master = 2131296740;

        public static final int record_channel_slave = 2131296741;

        public static final int recv_error = 2131297241;

        public static final int refresh = 2131296742;

        public static final int refresh_done = 2131296743;

        public static final int refreshing_now = 2131296744;

        public static final int register = 2131296745;

        public static final int release_to_refresh = 2131296746;

        public static final int remberpwd = 2131296747;

        public static final int remember_and_never_notice_again = 2131296748;

        public static final int remote_end_prompt = 2131296749;

        public static final int remote_getmorefile = 2131296750;

        public static final int remote_getover = 2131296751;

        public static final int remote_loading = 2131296752;

        public static final int remote_pic_offline = 2131296753;

        public static final int remote_start_prompt = 2131296754;

        public static final int remote_to = 2131296755;

        public static final int remote_video_getparams = 2131296756;

        public static final int remote_video_offline = 2131296757;

        public static final int remote_video_title = 2131296758;

        public static final int removed_favorite = 2131297242;

        public static final int rename_dev = 2131296759;

        public static final int reoot = 2131296760;

        public static final int replace_present = 2131296761;

        public static final int replace_present_tile = 2131296762;

        public static final int restore_copy_factory_settings = 2131296763;

        public static final int restore_factory_settings_rebooting = 2131296764;

        public static final int ringtone_setting = 2131296765;

        public static final int saturation = 2131296766;

        public static final int scan_cameraid = 2131296767;

        public static final int scan_cameraid_fail = 2131296768;

        public static final int sd_folder = 2131297248;

        public static final int sdcard_coverage = 2131296769;

        public static final int sdcard_enable = 2131296770;

        public static final int sdcard_format = 2131296771;

        public static final int sdcard_format_successfully = 2131296772;

        public static final int sdcard_formatsd = 2131296773;

        public static final int sdcard_getparams = 2131296774;

        public static final int sdcard_inserted = 2131296775;

        public static final int sdcard_no_inserted = 2131296776;

        public static final int sdcard_no_inserted_format_faile = 2131296777;

        public static final int sdcard_range = 2131296778;

        public static final int sdcard_recordlength = 2131296779;

        public static final int sdcard_recordtime = 2131296780;

        public static final int sdcard_remain = 2131296781;

        public static final int sdcard_schedule = 2131296782;

        public static final int sdcard_set_failed = 2131296783;

        public static final int sdcard_set_success = 2131296784;

        public static final int sdcard_state = 2131296785;

        public static final int sdcard_status_info = 2131296786;

        public static final int sdcard_stream_channel = 2131296787;

        public static final int sdcard_total = 2131296788;

        public static final int sdcard_video = 2131296789;

        public static final int sdcard_video_gpio = 2131296790;

        public static final int sdcard_video_move = 2131296791;

        public static final int sdcard_video_record = 2131296792;

        public static final int sdcard_video_sensor = 2131296793;

        public static final int sdcard_video_time = 2131296794;

        public static final int search_camera = 2131296795;

        public static final int search_dev_list_hint = 2131296796;

        public static final int search_device_in_lan = 2131296797;

        public static final int search_hint = 2131297249;

        public static final int search_title = 2131297250;

        public static final int searching_tip = 2131296798;

        public static final int security = 2131296799;

        public static final int select = 2131296800;

        public static final int send = 2131296801;

        public static final int send_error = 2131297251;

        public static final int set1 = 2131296802;

        public static final int set2 = 2131296803;

        public static final int set3 = 2131296804;

        public static final int set4 = 2131296805;

        public static final int set5 = 2131296806;

        public static final int setting = 2131296807;

        public static final int setting_3g4g = 2131296808;

        public static final int setting_DNS1 = 2131296809;

        public static final int setting_DNS2 = 2131296810;

        public static final int setting_alarm = 2131296811;

        public static final int setting_anti_flicker = 2131296812;

        public static final int setting_anti_flicker_lamplight_env = 2131296813;

        public static final int setting_anti_flicker_light_without_lamp_env = 2131296814;

        public static final int setting_anti_noise_auto = 2131296815;

        public static final int setting_anti_noise_manual = 2131296816;

        public static final int setting_anti_noise_val = 2131296817;

        public static final int setting_camera = 2131296818;

        public static final int setting_channel = 2131296819;

        public static final int setting_color_chg_black = 2131296820;

        public static final int setting_color_chg_black_manual = 2131296821;

        public static final int setting_color_chg_close_infrared = 2131296822;

        public static final int setting_color_chg_colorful = 2131296823;

        public static final int setting_color_chg_colorful_manual = 2131296824;

        public static final int setting_color_chg_delay_time = 2131296825;

        public static final int setting_color_chg_exvol = 2131296826;

        public static final int setting_color_chg_io = 2131296827;

        public static final int setting_color_chg_iris = 2131296828;

        public static final int setting_color_chg_open_infrared = 2131296829;

        public static final int setting_color_chg_sensitivity = 2131296830;

        public static final int setting_color_chg_timer = 2131296831;

        public static final int setting_color_chg_type = 2131296832;

        public static final int setting_cpu = 2131296833;

        public static final int setting_dhcp = 2131296834;

        public static final int setting_dsp = 2131296835;

        public static final int setting_enable_mobile_network = 2131296836;

        public static final int setting_ethernet = 2131296837;

        public static final int setting_exposure_auto = 2131296838;

        public static final int setting_exposure_control = 2131296839;

        public static final int setting_exposure_manual = 2131296840;

        public static final int setting_failed = 2131296841;

        public static final int setting_ftp = 2131296842;

        public static final int setting_gateway = 2131296843;

        public static final int setting_gb28181 = 2131296844;

        public static final int setting_kernel = 2131296845;

        public static final int setting_mail = 2131296846;

        public static final int setting_mobile_network_setting_failed = 2131296847;

        public static final int setting_mobile_network_setting_ok = 2131296848;

        public static final int setting_model = 2131296849;

        public static final int setting_netmask = 2131296850;

        public static final int setting_ok = 2131296851;

        public static final int setting_onvif = 2131296852;

        public static final int setting_os = 2131296853;

        public static final int setting_osd = 2131296854;

        public static final int setting_osd_dev_name = 2131296855;

        public static final int setting_osd_disp_color_inverse = 2131296856;

        public static final int setting_osd_enable_dev_date = 2131296857;

        public static final int setting_osd_enable_dev_name = 2131296858;

        public static final int setting_osd_enable_dev_rate = 2131296859;

        public static final int setting_osd_failed = 2131296860;

        public static final int setting_osd_pos = 2131296861;

        public static final int setting_osd_success = 2131296862;

        public static final int setting_save_configuration = 2131296863;

        public static final int setting_sdcard = 2131296864;

        public static final int setting_sensitivity_high = 2131296865;

        public static final int setting_sensitivity_low = 2131296866;

        public static final int setting_sensitivity_mid = 2131296867;

        public static final int setting_sensor = 2131296868;

        public static final int setting_time = 2131296869;

        public static final int setting_upgrade_progress = 2131296870;

        public static final int setting_user = 2131296871;

        public static final int setting_version = 2131296872;

        public static final int setting_wdr_en = 2131296873;

        public static final int setting_wdr_manual_en = 2131296874;

        public static final int setting_wdr_val = 2131296875;

        public static final int setting_white_balance_bg_auto_max = 2131296876;

        public static final int setting_white_balance_bg_manual = 2131296877;

        public static final int setting_white_balance_mode = 2131296878;

        public static final int setting_white_balance_mode_auto = 2131296879;

        public static final int setting_white_balance_mode_manual = 2131296880;

        public static final int setting_white_balance_rg_auto_max = 2131296881;

        public static final int setting_white_balance_rg_manual = 2131296882;

        public static final int setting_wifi = 2131296883;

        public static final int share = 2131296884;

        public static final int share_app = 2131296885;

        public static final int show_p2p_mode = 2131296886;

        public static final int showfour = 2131297254;

        public static final int showpwd = 2131296887;

        public static final int signal = 2131296888;

        public static final int soft_name = 2131297255;

        public static final int softversion = 2131296889;

        public static final int squeaking_in_live_video_view = 2131296890;

        public static final int squeaking_in_live_video_view_tips = 2131296891;

        public static final int start_config = 2131296892;

        public static final int start_server = 2131297256;

        public static final int status_connected = 2131296893;

        public static final int status_connecting = 2131296894;

        public static final int stop_server = 2131297257;

        public static final int stop_config = 2131296895;

        public static final int stopplay_alert = 2131296896;

        public static final int storage_warning = 2131297258;

        public static final int str_2_minute_wait_for_connecting = 2131296897;

        public static final int str_about = 2131296898;

        public static final int str_add = 2131296899;

        public static final int str_allocate_mem_failed = 2131296900;

        public static final int str_auto_vol_ctrl_to_max = 2131296901;

        public static final int str_bright = 2131296902;

        public static final int str_cancel = 2131296903;

        public static final int str_check_mic_permissions = 2131296904;

        public static final int str_click_and_send_audio_message = 2131296905;

        public static final int str_config_wifi = 2131296906;

        public static final int str_connecting_wait_tick = 2131296907;

        public static final int str_copy_done = 2131296908;

        public static final int str_device_is_connecting = 2131296909;

        public static final int str_exiting = 2131296910;

        public static final int str_file_name = 2131296911;

        public static final int str_file_size = 2131296912;

        public static final int str_help = 2131296913;

        public static final int str_login_register = 2131296914;

        public static final int str_manual_vol_ctrl = 2131296915;

        public static final int str_no_device_notice = 2131296916;

        public static final int str_no_photo = 2131296917;

        public static final int str_not_support_5G_wifi = 2131296918;

        public static final int str_noupdate = 2131296919;

        public static final int str_ok = 2131296920;

        public static final int str_other_vpn = 2131296921;

        public static final int str_other_vpn_tips = 2131296922;

        public static final int str_picture_classifier = 2131296923;

        public static final int str_please_send_message_again_if_no_notice = 2131296924;

        public static final int str_progress = 2131296925;

        public static final int str_pwd_too_short = 2131296926;

        public static final int str_pwd_too_short_notice = 2131296927;

        public static final int str_recording_in_background = 2131296928;

        public static final int str_search = 2131296929;

        public static final int str_second = 2131296930;

        public static final int str_send_out_sound_waves = 2131296931;

        public static final int str_unknown = 2131296932;

        public static final int str_update = 2131296933;

        public static final int str_version = 2131296934;

        public static final int str_video_len = 2131296935;

        public static final int str_video_start = 2131296936;

        public static final int str_volume = 2131296937;

        public static final int str_vpn = 2131296938;

        public static final int str_vpn_china_mobile = 2131296939;

        public static final int str_vpn_china_telecom = 2131296940;

        public static final int str_vpn_china_unicom = 2131296941;

        public static final int str_wait_for_device_notice_recv_message = 2131296942;

        public static final int string_about = 2131296943;

        public static final int subdev_add = 2131296944;

        public static final int subdev_add_hw = 2131296945;

        public static final int subdev_hw = 2131296946;

        public static final int subdev_hw_in = 2131296947;

        public static final int subdev_hw_out = 2131296948;

        public static final int submit = 2131296949;

        public static final int sum_pic = 2131296950;

        public static final int tab_category = 2131297259;

        public static final int tab_devices = 2131297260;

        public static final int tab_notice = 2131297261;

        public static final int tab_remote = 2131297262;

        public static final int takepicture_time = 2131296951;

        public static final int thanks_for_your_support = 2131296952;

        public static final int title = 2131296953;

        public static final int title_config_max_time = 2131297268;

        public static final int title_not_send_bcast_ssid = 2131297269;

        public static final int title_old_mode_config_time = 2131297270;

        public static final int title_pack_type = 2131297271;

        public static final int title_packet_except = 2131297272;

        public static final int title_packet_inteval = 2131297273;

        public static final int title_packet_times = 2131297274;

        public static final int title_profile_inteval = 2131297275;

        public static final int title_profile_rounds = 2131297276;

        public static final int toastFailed = 2131296954;

        public static final int trigger = 2131296955;

        public static final int trigger_fall_edge = 2131296956;

        public static final int trigger_high = 2131296957;

        public static final int trigger_low = 2131296958;

        public static final int trigger_rise_edge = 2131296959;

        public static final int turn_up_the_volume_closer_to_cell_phone = 2131296960;

        public static final int two_pwd_is_no_the_same = 2131296961;

        public static final int unknow_error = 2131296962;

        public static final int unsubscribe_user = 2131296963;

        public static final int update_result = 2131296964;

        public static final int updatefirmware_faile = 2131296965;

        public static final int updatefirmware_same_faile = 2131296966;

        public static final int updateruan = 2131296967;

        public static final int updates = 2131296968;

        public static final int updatess = 2131296969;

        public static final int updateversion = 2131296970;

        public static final int user = 2131296971;

        public static final int user_admin = 2131296972;

        public static final int user_chg_passwd = 2131296973;

        public static final int user_getparams = 2131296974;

        public static final int user_getparams_failed = 2131296975;

        public static final int user_name = 2131296976;

        public static final int user_name_no_empty = 2131296977;

        public static final int user_name_toolong = 2131296978;

        public static final int user_operator = 2131296979;

        public static final int user_pwd_toolong = 2131296980;

        public static final int user_set_failed = 2131296981;

        public static final int user_set_success = 2131296982;

        public static final int user_setting = 2131296983;

        public static final int user_status = 2131296984;

        public static final int user_visitor = 2131296985;

        public static final int value = 2131296986;

        public static final int vermirror = 2131296987;

        public static final int version_code = 2131296988;

        public static final int vga = 2131296989;

        public static final int video_record_list = 2131296990;

        public static final int video_sum = 2131296991;

        public static final int view_report = 2131296992;

        public static final int viewupdates = 2131296993;

        public static final int wait_for_entering_config_wifi_mode = 2131296994;

        public static final int what_do_I_do_when_there_is_no_record_found = 2131296995;

        public static final int what_do_I_do_when_there_is_no_record_found_tips = 2131296996;

        public static final int what_do_I_do_when_there_is_no_ssid_found_in_wifi_setting = 2131296997;

        public static final int what_do_I_do_when_there_is_no_ssid_found_in_wifi_setting_tips = 2131296998;

        public static final int why_does_it_change_to_black_white_mode_and_color_mode_frequently = 2131296999;

        public static final int why_does_it_change_to_black_white_mode_and_color_mode_frequently_tips = 2131297000;

        public static final int wifi = 2131297001;

        public static final int wifi_change_password = 2131297002;

        public static final int wifi_checkmode = 2131297003;

        public static final int wifi_configuring = 2131297004;

        public static final int wifi_connect = 2131297005;

        public static final int wifi_connect_to = 2131297006;

        public static final int wifi_enable = 2131297007;

        public static final int wifi_getparams = 2131297008;

        public static final int wifi_getparams_failed = 2131297009;

        public static final int wifi_input_pwd = 2131297010;

        public static final int wifi_input_ssid = 2131297011;

        public static final int wifi_link_speed = 2131297012;

        public static final int wifi_manager = 2131297013;

        public static final int wifi_no_safe = 2131297014;

        public static final int wifi_not_connected = 2131297015;

        public static final int wifi_notchange = 2131297016;

        public static final int wifi_password_unchanged = 2131297017;

        public static final int wifi_pwd_toolong = 2131297018;

        public static final int wifi_safe = 2131297019;

        public static final int wifi_save_config = 2131297020;

        public static final int wifi_scan = 2131297021;

        public static final int wifi_scan_failed = 2131297022;

        public static final int wifi_scanning = 2131297023;

        public static final int wifi_security_ieee8021x = 2131297024;

        public static final int wifi_security_open = 2131297025;

        public static final int wifi_security_wep = 2131297026;

        public static final int wifi_security_wpa = 2131297027;

        public static final int wifi_security_wpa2 = 2131297028;

        public static final int wifi_security_wpa_eap = 2131297029;

        public static final int wifi_set_failed = 2131297030;

        public static final int wifi_set_success = 2131297031;

        public static final int wifi_show_password = 2131297032;

        public static final int wifi_signal_0 = 2131297033;

        public static final int wifi_signal_1 = 2131297034;

        public static final int wifi_signal_2 = 2131297035;

        public static final int wifi_signal_3 = 2131297036;

        public static final int wifi_signal_strong = 2131297037;

        public static final int wifi_ssid = 2131297038;

        public static final int wifi_state = 2131297287;

        public static final int wifi_status = 2131297039;

        public static final int wifi_turn_on_wifi = 2131297040;

        public static final int yes = 2131297289;
    }

    public static final class style {

        public static final int ActionButton = 2131427500;

        public static final int AppBaseTheme = 2131427340;

        public static final int BottomButton = 2131427568;

        public static final int BottomButtonBar = 2131427571;

        public static final int BottomButton_Left = 2131427569;

        public static final int BottomButton_Right = 2131427570;

        public static final int CategoryButtonCountTextStyle = 2131427572;

        public static final int CategoryButtonIconStyle = 2131427573;

        public static final int CategoryButtonStyle = 2131427574;

        public static final int CategoryButtonTextStyle = 2131427575;

        public static final int CategoryLegendStyle = 2131427576;

        public static final int CategoryLegendStyleLand = 2131427577;

        public static final int DeepStyle = 2131427578;

        public static final int Dialog_Fullscreen = 2131427581;

        public static final int FileViewOperationButtonStytle = 2131427582;

        public static final int FileViewToolbarButtonStytle = 2131427583;

        public static final int GreenStyle = 2131427584;

        public static final int HomeButtonStytle = 2131427585;

        public static final int InformationItemContentStyle = 2131427586;

        public static final int InformationItemStyle = 2131427587;

        public static final int InformationItemTitleStyle = 2131427588;

        public static final int InformationTextStyle = 2131427589;

        public static final int MyCheckbox = 2131427596;

        public static final int OrangeStyle = 2131427601;

        public static final int PlatformDialog = 2131427602;

        public static final int PopupDialog = 2131427603;

        public static final int ShadowStyle = 2131427604;

        public static final int TextAppearance = 2131427606;

        public static final int TextAppearance_ActionButton = 2131427607;

        public static final int Theme_NoTopLine = 2131427689;

        public static final int about_title_style = 2131427779;

        public static final int bg_style = 2131427781;

        public static final int dot_style = 2131427794;

        public static final int normalText = 2131427798;

        public static final int textAppearanceBaseContent = 2131427803;

        public static final int top_bg_style = 2131427804;
    }

    public static final class raw {

        public static final int beep = 2131230720;

        public static final int realm_properties = 2131230724;
    }

    public static final class anim {

        public static final int imageview_xian_yin = 2131034135;

        public static final int imageview_yin_xian = 2131034136;

        public static final int in_from_left = 2131034137;

        public static final int in_from_right = 2131034138;

        public static final int menu_dismiss = 2131034140;

        public static final int menu_show = 2131034141;

        public static final int out_to_left = 2131034142;

        public static final int out_to_right = 2131034143;

        public static final int ptz_otherset_anim = 2131034150;

        public static final int ptz_otherset_anim_dismiss = 2131034151;

        public static final int ptz_otherset_anim_show = 2131034152;

        public static final int ptz_top_anim_dismiss = 2131034153;

        public static final int ptz_top_anim_show = 2131034154;

        public static final int splash_anim = 2131034159;
    }

    public static final class drawable {

        public static final int add_btn_normal = 2130837587;

        public static final int add_btn_pressed = 2130837588;

        public static final int add_btn_selector = 2130837589;

        public static final int add_camera = 2130837590;

        public static final int addvidiconshape = 2130837593;

        public static final int app200 = 2130837602;

        public static final int app_list_corner_round = 2130837603;

        public static final int app_list_corner_round_bottom = 2130837604;

        public static final int app_list_corner_round_center = 2130837605;

        public static final int app_list_corner_round_top = 2130837606;

        public static final int arrow_down = 2130837608;

        public static final int arrow_left = 2130837609;

        public static final int arrow_up = 2130837610;

        public static final int back_pic = 2130837620;

        public static final int background_grayblack = 2130837622;

        public static final int background_image = 2130837623;

        public static final int background_light_back = 2130837624;

        public static final int background_light_itemlist = 2130837625;

        public static final int background_osd = 2130837626;

        public static final int background_separate_vertical = 2130837627;

        public static final int background_silver = 2130837629;

        public static final int background_silver_light = 2130837630;

        public static final int background_white_corner = 2130837631;

        public static final int bad_video = 2130837632;

        public static final int bg = 2130837634;

        public static final int big = 2130837640;

        public static final int bkg_img_default = 2130837641;

        public static final int bottom_button_bar = 2130837644;

        public static final int bottom_button_bar_normal = 2130837645;

        public static final int bottom_button_bar_pressed = 2130837646;

        public static final int bottom_login = 2130837647;

        public static final int brightcontrastprogress = 2130837648;

        public static final int btn_add_preset_selector = 2130837655;

        public static final int btn_back = 2130837656;

        public static final int btn_border = 2130837657;

        public static final int btn_camera_normal = 2130837658;

        public static final int btn_camera_pressed = 2130837659;

        public static final int btn_check_off = 2130837660;

        public static final int btn_check_off_holo_light = 2130837661;

        public static final int btn_check_off_pressed = 2130837662;

        public static final int btn_check_off_selected = 2130837663;

        public static final int btn_check_on = 2130837664;

        public static final int btn_check_on_holo_light = 2130837665;

        public static final int btn_check_on_pressed = 2130837666;

        public static final int btn_check_on_selected = 2130837667;

        public static final int btn_down = 2130837668;

        public static final int btn_hd = 2130837669;

        public static final int btn_left_round = 2130837670;

        public static final int btn_left_round_border = 2130837671;

        public static final int btn_menu_normal = 2130837672;

        public static final int btn_menu_pressed = 2130837673;

        public static final int btn_menu_selector = 2130837674;

        public static final int btn_pause_selected = 2130837677;

        public static final int btn_pic_normal = 2130837678;

        public static final int btn_pic_pressed = 2130837679;

        public static final int btn_pic_selector = 2130837680;

        public static final int btn_play_normal = 2130837681;

        public static final int btn_record = 2130837682;

        public static final int btn_record_normal = 2130837683;

        public static final int btn_record_pressed = 2130837684;

        public static final int btn_record_selector = 2130837685;

        public static final int btn_recording = 2130837686;

        public static final int btn_right_round = 2130837687;

        public static final int btn_right_round_border = 2130837688;

        public static final int btn_sd = 2130837690;

        public static final int btn_selected = 2130837691;

        public static final int btn_takepic_selector = 2130837694;

        public static final int btn_talk_disabled = 2130837695;

        public static final int btn_talk_normal = 2130837696;

        public static final int btn_tool_capture_highlighted = 2130837697;

        public static final int btn_tool_capture_normal = 2130837698;

        public static final int btn_tool_hd = 2130837699;

        public static final int btn_tool_hd_blue = 2130837700;

        public static final int btn_tool_pause_normal = 2130837701;

        public static final int btn_tool_play_normal = 2130837702;

        public static final int btn_tool_record = 2130837703;

        public static final int btn_tool_record_highlighted = 2130837704;

        public static final int btn_tool_reversal = 2130837705;

        public static final int btn_tool_reversal_pressed = 2130837706;

        public static final int btn_tool_sd = 2130837707;

        public static final int btn_tool_sd_blue = 2130837708;

        public static final int btn_tool_voice_normal = 2130837709;

        public static final int btn_tool_voice_pressed = 2130837710;

        public static final int btn_voice_normal = 2130837711;

        public static final int btn_voice_selected = 2130837712;

        public static final int btnselector = 2130837713;

        public static final int camera_search = 2130837754;

        public static final int camera_view_main_frame = 2130837755;

        public static final int camera_view_main_frame_top = 2130837756;

        public static final int category_bar_apk = 2130837757;

        public static final int category_bar_document = 2130837758;

        public static final int category_bar_empty = 2130837759;

        public static final int category_bar_music = 2130837760;

        public static final int category_bar_other = 2130837761;

        public static final int category_bar_picture = 2130837762;

        public static final int category_bar_theme = 2130837763;

        public static final int category_bar_video = 2130837764;

        public static final int category_bar_zip = 2130837765;

        public static final int category_button_bg_bottom = 2130837766;

        public static final int category_button_bg_left = 2130837767;

        public static final int category_button_bg_middle = 2130837768;

        public static final int category_button_bg_right = 2130837769;

        public static final int category_icon_video = 2130837771;

        public static final int check_top_tab_pressed = 2130837772;

        public static final int checkbox_selector = 2130837773;

        public static final int checkbox_selector1 = 2130837774;

        public static final int checkleft_normal = 2130837775;

        public static final int checkmiddle_normal = 2130837776;

        public static final int checkmiddle_pressed = 2130837777;

        public static final int checkphone_normal = 2130837778;

        public static final int checkphone_pressed = 2130837779;

        public static final int checkphone_selector = 2130837780;

        public static final int checkright_normal = 2130837781;

        public static final int checkright_pressed = 2130837782;

        public static final int checktopleft_pressed = 2130837783;

        public static final int collapse = 2130837787;

        public static final int connect = 2130837794;

        public static final int customprogress = 2130837805;

        public static final int decrease_normal = 2130837806;

        public static final int decrease_select = 2130837807;

        public static final int decrease_selector = 2130837808;

        public static final int defaultblack = 2130837811;

        public static final int del_hook = 2130837813;

        public static final int dev_choose_selector = 2130837822;

        public static final int down = 2130837844;

        public static final int down_image = 2130837845;

        public static final int dropdown = 2130837846;

        public static final int dropdown_normal = 2130837847;

        public static final int easyicon_cn = 2130837848;

        public static final int edit_bg = 2130837849;

        public static final int exit = 2130837851;

        public static final int expanded = 2130837853;

        public static final int fl_down = 2130837866;

        public static final int fl_down_selected = 2130837867;

        public static final int fl_left = 2130837868;

        public static final int fl_left_selected = 2130837869;

        public static final int fl_ptz = 2130837870;

        public static final int fl_ptz_pressed = 2130837871;

        public static final int fl_right = 2130837872;

        public static final int fl_right_selected = 2130837873;

        public static final int fl_up = 2130837874;

        public static final int fl_up_selected = 2130837875;

        public static final int go_next = 2130837880;

        public static final int grid_bg = 2130837883;

        public static final int have_new = 2130837891;

        public static final int head_icon_boy = 2130837892;

        public static final int house = 2130837894;

        public static final int hw_res = 2130837897;

        public static final int hw_sub_dev = 2130837898;

        public static final int ic_delete = 2130837899;

        public static final int ic_menu_album_inverse = 2130837904;

        public static final int ic_menu_event = 2130837906;

        public static final int ic_menu_more = 2130837907;

        public static final int ic_menu_new_folder = 2130837908;

        public static final int ic_menu_refresh = 2130837909;

        public static final int ic_menu_tfcard = 2130837910;

        public static final int icon = 2130837915;

        public static final int icon_feature_setting = 2130837921;

        public static final int img_frame_background = 2130837957;

        public static final int increase_normal = 2130837962;

        public static final int increase_select = 2130837963;

        public static final int increase_selector = 2130837964;

        public static final int info = 2130837966;

        public static final int left = 2130837985;

        public static final int left_image = 2130837987;

        public static final int left_top = 2130837988;

        public static final int list_default_round = 2130837993;

        public static final int listitem_bg_selector = 2130837994;

        public static final int listitem_one_pressed = 2130837995;

        public static final int listitem_pressed_bottom_corner = 2130837997;

        public static final int listitem_pressed_top_corner = 2130838000;

        public static final int localpic_selector = 2130838005;

        public static final int main_picture = 2130838031;

        public static final int main_right_menu = 2130838034;

        public static final int main_right_menu_pressed = 2130838035;

        public static final int main_right_menu_selector = 2130838036;

        public static final int main_search_add_corner = 2130838037;

        public static final int main_video = 2130838038;

        public static final int mainline = 2130838039;

        public static final int mainright_menu = 2130838040;

        public static final int mainright_menu_pressed = 2130838041;

        public static final int mainright_menu_selector = 2130838042;

        public static final int mainsetting_dialog_frame = 2130838043;

        public static final int mic_btn_selector = 2130838076;

        public static final int moremenu = 2130838086;

        public static final int muscreen = 2130838087;

        public static final int myseekbar = 2130838093;

        public static final int narrow = 2130838096;

        public static final int new_editor = 2130838098;

        public static final int notification = 2130838101;

        public static final int operation_bar_bg = 2130838116;

        public static final int operation_button_background = 2130838117;

        public static final int operation_button_cancel = 2130838118;

        public static final int operation_button_copy = 2130838119;

        public static final int operation_button_delete = 2130838120;

        public static final int operation_button_more = 2130838122;

        public static final int operation_button_move = 2130838123;

        public static final int operation_button_mulscreen = 2130838124;

        public static final int operation_button_pressed = 2130838125;

        public static final int pic_hd = 2130838166;

        public static final int pic_sd = 2130838168;

        public static final int play_btn_selector = 2130838171;

        public static final int play_video = 2130838172;

        public static final int presentget = 2130838173;

        public static final int presentset = 2130838174;

        public static final int ptz_audio_off = 2130838193;

        public static final int ptz_audio_on = 2130838194;

        public static final int ptz_brightness = 2130838195;

        public static final int ptz_center = 2130838196;

        public static final int ptz_default_set2 = 2130838197;

        public static final int ptz_default_set_selector = 2130838198;

        public static final int ptz_down = 2130838199;

        public static final int ptz_down_pressed = 2130838200;

        public static final int ptz_down_selector = 2130838201;

        public static final int ptz_fl_down_selector = 2130838202;

        public static final int ptz_fl_left_selector = 2130838203;

        public static final int ptz_fl_right_selector = 2130838204;

        public static final int ptz_fl_up_selector = 2130838205;

        public static final int ptz_fullscreen = 2130838206;

        public static final int ptz_left = 2130838207;

        public static final int ptz_left_pressed = 2130838208;

        public static final int ptz_left_selector = 2130838209;

        public static final int ptz_microphone_off = 2130838210;

        public static final int ptz_microphone_on = 2130838211;

        public static final int ptz_playmode_enlarge = 2130838212;

        public static final int ptz_playmode_fullscreen = 2130838213;

        public static final int ptz_playmode_fullscreen_pressed = 2130838214;

        public static final int ptz_playmode_standard = 2130838215;

        public static final int ptz_resolution_preset = 2130838216;

        public static final int ptz_resolution_qvga = 2130838217;

        public static final int ptz_reversal_selector = 2130838218;

        public static final int ptz_right = 2130838219;

        public static final int ptz_right_pressed = 2130838220;

        public static final int ptz_right_selector = 2130838221;

        public static final int ptz_set = 2130838222;

        public static final int ptz_take_picture_selector = 2130838223;

        public static final int ptz_take_video_selector = 2130838224;

        public static final int ptz_takepic = 2130838225;

        public static final int ptz_takepic_selector = 2130838226;

        public static final int ptz_takevideo = 2130838227;

        public static final int ptz_takevideo_pressed = 2130838228;

        public static final int ptz_takevideo_selector = 2130838229;

        public static final int ptz_up = 2130838230;

        public static final int ptz_up_pressed = 2130838231;

        public static final int ptz_up_selector = 2130838232;

        public static final int ptz_video_play_selector = 2130838233;

        public static final int qrcode_img = 2130838245;

        public static final int qrcode_scan_line = 2130838246;

        public static final int recover = 2130838249;

        public static final int red = 2130838250;

        public static final int remotetfcard = 2130838252;

        public static final int resolution_btn_selector = 2130838253;

        public static final int right = 2130838254;

        public static final int right_image = 2130838255;

        public static final int right_up = 2130838257;

        public static final int rightdown = 2130838258;

        public static final int rightdown_pressed = 2130838259;

        public static final int rightdown_selector = 2130838260;

        public static final int scan_top_back = 2130838371;

        public static final int screenrotation = 2130838372;

        public static final int sd_card_available_icon = 2130838373;

        public static final int sd_card_icon = 2130838374;

        public static final int search = 2130838375;

        public static final int seekbar_thumb = 2130838378;

        public static final int seekbg = 2130838379;

        public static final int seekprogress = 2130838380;

        public static final int selector_group = 2130838398;

        public static final int semi_black = 2130838537;

        public static final int setreslution = 2130838406;

        public static final int settingpng = 2130838408;

        public static final int setup = 2130838409;

        public static final int shadow = 2130838410;

        public static final int splash = 2130838428;

        public static final int stat_sys_install_complete = 2130838431;

        public static final int style_image_border = 2130838435;

        public static final int tab_main_nav_down = 2130838442;

        public static final int tab_main_nav_off = 2130838443;

        public static final int tab_main_nav_on = 2130838444;

        public static final int tab_main_nav_selector = 2130838445;

        public static final int tab_main_nav_text_selector = 2130838446;

        public static final int tab_page_about = 2130838447;

        public static final int tab_page_alarm = 2130838448;

        public static final int tab_page_camera = 2130838449;

        public static final int tab_page_picture = 2130838450;

        public static final int tab_page_video = 2130838451;

        public static final int takevideo_btn_selector = 2130838452;

        public static final int thumb_bar = 2130838464;

        public static final int up = 2130838479;

        public static final int up_image = 2130838480;

        public static final int update = 2130838481;

        public static final int updated = 2130838482;

        public static final int vbg = 2130838484;

        public static final int video_play_left_normal = 2130838497;

        public static final int video_play_left_pressed = 2130838498;

        public static final int video_play_left_selector = 2130838499;

        public static final int video_play_pause_normal = 2130838500;

        public static final int video_play_pause_pressed = 2130838501;

        public static final int video_play_pause_selector = 2130838502;

        public static final int video_play_play_normal = 2130838503;

        public static final int video_play_play_pressed = 2130838504;

        public static final int video_play_play_selector = 2130838505;

        public static final int video_play_right_normal = 2130838506;

        public static final int video_play_right_pressed = 2130838507;

        public static final int video_play_right_selector = 2130838508;

        public static final int vidicon_add = 2130838513;

        public static final int vidicon_bottom = 2130838514;

        public static final int vidicon_selector = 2130838515;

        public static final int voice_btn_selector = 2130838519;

        public static final int app = 2130837601;

        public static final int arrow = 2130837607;

        public static final int arrowdown = 2130837611;

        public static final int category_icon_camera = 2130837770;

        public static final int content_remove = 2130837799;

        public static final int dev_choose_normal = 2130837820;

        public static final int dev_choose_pressed = 2130837821;

        public static final int dot_focused = 2130837841;

        public static final int dot_normal = 2130837842;

        public static final int file_icon_theme = 2130837864;

        public static final int file_icon_video = 2130837865;

        public static final int forward = 2130837879;

        public static final int gpio_off = 2130837881;

        public static final int gpio_on = 2130837882;

        public static final int ic_delete_camera = 2130837900;

        public static final int ic_dialog_icon = 2130837901;

        public static final int ic_menu_checkvideo = 2130837905;

        public static final int ic_setting_camera = 2130837911;

        public static final int icon_dropdown = 2130837919;

        public static final int icon_gpio = 2130837923;

        public static final int icon_motion = 2130837932;

        public static final int icon_rec = 2130837936;

        public static final int left_bottom = 2130837986;

        public static final int listitem_one_pressed_selector = 2130837996;

        public static final int listitem_pressed_bottom_corner_selector = 2130837998;

        public static final int listitem_pressed_selector = 2130837999;

        public static final int listitem_pressed_top_corner_selector = 2130838001;

        public static final int operation_button_info = 2130838121;

        public static final int vidicon = 2130838512;
    }

    public static final class dimen {

        public static final int activity_horizontal_margin = 2131361821;

        public static final int shadow_width = 2131363065;

        public static final int slidingmenu_offset = 2131363066;

        public static final int text_normal_size = 2131363068;

        public static final int text_title_size = 2131363070;
    }

    public static final class xml {

        public static final int pref_general = 2131165186;

        public static final int pref_headers = 2131165187;

        public static final int pref_sc_param = 2131165188;

        public static final int pref_sc_version = 2131165189;

        public static final int preferences = 2131165190;

        public static final int searchable = 2131165192;
    }

    public static final class menu {

        public static final int application = 2131820544;

        public static final int operation_menu = 2131820548;
    }

    public static final class id {

        public static final int IPAddress = 2131755531;

        public static final int IPAddress_TextView = 2131755532;

        public static final int ItemArrowImg = 2131756547;

        public static final int ItemIcon = 2131756546;

        public static final int LinkSpeed_TextView = 2131755528;

        public static final int Password = 2131755533;

        public static final int Password_EditText = 2131755535;

        public static final int Password_TextView = 2131755534;

        public static final int Security_TextView = 2131755530;

        public static final int ShowPassword_CheckBox = 2131755536;

        public static final int SignalStrength_TextView = 2131755529;

        public static final int Speed = 2131755527;

        public static final int Status = 2131755525;

        public static final int Status_TextView = 2131755526;

        public static final int about_layout = 2131755743;

        public static final int action_cancel = 2131756594;

        public static final int action_copy = 2131756591;

        public static final int action_copy_path = 2131756593;

        public static final int action_delete = 2131756590;

        public static final int action_move = 2131756592;

        public static final int action_settings = 2131756585;

        public static final int add_btn = 2131756456;

        public static final int add_description = 2131755479;

        public static final int add_network_dialog = 2131755493;

        public static final int addcamera = 2131755469;

        public static final int alarm_area_op_lay = 2131756384;

        public static final int alarm_area_setting_layout = 2131756383;

        public static final int alarm_detector_sensi_lay = 2131756387;

        public static final int alarm_detector_sensitivity = 2131756388;

        public static final int alarm_selection_view_id = 2131756382;

        public static final int alerm_cancel = 2131756380;

        public static final int alerm_ok = 2131756381;

        public static final int all_connected_devs = 2131756302;

        public static final int anti_flk_cb = 2131756408;

        public static final int anti_flk_ok = 2131756409;

        public static final int anti_noise_auto_cb = 2131756418;

        public static final int anti_noise_manual_cb = 2131756420;

        public static final int anti_noise_ok = 2131756419;

        public static final int app = 2131756073;

        public static final int app_tv = 2131756074;

        public static final int arrow = 2131756148;

        public static final int attribute_info = 2131755686;

        public static final int auto_focus = 2131755013;

        public static final int auto_update = 2131756451;

        public static final int back = 2131755485;

        public static final int bottom = 2131755091;

        public static final int bottom_dots_array = 2131755626;

        public static final int brightseekBar1 = 2131755537;

        public static final int btnAdd = 2131755483;

        public static final int btnCancel = 2131755484;

        public static final int btn_cancel_scan = 2131756563;

        public static final int btn_config_wifi = 2131755492;

        public static final int btn_gpio1 = 2131756576;

        public static final int btn_gpio2 = 2131756577;

        public static final int btn_gpio3 = 2131756578;

        public static final int btn_gpio4 = 2131756579;

        public static final int btn_left = 2131756161;

        public static final int btn_load = 2131756000;

        public static final int btn_ok = 2131756389;

        public static final int btn_play = 2131756162;

        public static final int btn_right = 2131756163;

        public static final int btn_save = 2131755867;

        public static final int btn_searchCamera = 2131755476;

        public static final int btn_send = 2131756581;

        public static final int btn_update = 2131756452;

        public static final int btnrefresh = 2131755499;

        public static final int button1 = 2131755655;

        public static final int button2 = 2131755748;

        public static final int button3 = 2131755749;

        public static final int button4 = 2131756537;

        public static final int buttonLaser = 2131755641;

        public static final int buttons_view = 2131755747;

        public static final int c_constellation = 2131756029;

        public static final int c_login = 2131756027;

        public static final int c_recommend = 2131756030;

        public static final int c_register = 2131756028;

        public static final int cameraDevID = 2131755588;

        public static final int cameraDevName = 2131755586;

        public static final int camera_edit_cbx = 2131755581;

        public static final int camera_id = 2131755584;

        public static final int camera_name = 2131755582;

        public static final int cameracontrol_preset = 2131755580;

        public static final int camviewer_pic_btn = 2131755939;

        public static final int cancel = 2131755646;

        public static final int cancel_btn = 2131756554;

        public static final int canceluserpwd = 2131756043;

        public static final int cbox_show_pwd = 2131756541;

        public static final int center = 2131755092;

        public static final int chg_delay_time_et = 2131756404;

        public static final int com_recv_tv = 2131756582;

        public static final int com_to_send_et = 2131756580;

        public static final int config_wifi_layout = 2131755491;

        public static final int content = 2131755231;

        public static final int context_layout = 2131756051;

        public static final int context_listview = 2131756054;

        public static final int crash_report = 2131756303;

        public static final int creat_device_dialog = 2131755652;

        public static final int current_firmware_version_tv = 2131756447;

        public static final int currenttime = 2131756160;

        public static final int date = 2131756467;

        public static final int date_btn_checkout = 2131756472;

        public static final int date_cancel = 2131756458;

        public static final int date_cbx_check = 2131756468;

        public static final int date_device_time_zone = 2131756463;

        public static final int date_edit_ntp_server = 2131756470;

        public static final int date_edit_timezone = 2131756465;

        public static final int date_id = 2131756227;

        public static final int date_img_ntp_server_down = 2131756471;

        public static final int date_img_timezone_down = 2131756466;

        public static final int date_ntp_view = 2131756469;

        public static final int date_ntpserver_kriss = 2131756473;

        public static final int date_ntpserver_nist = 2131756474;

        public static final int date_ntpserver_nuri = 2131756475;

        public static final int date_ntpserver_windows = 2131756476;

        public static final int date_ok = 2131756459;

        public static final int date_tv_device_time = 2131756461;

        public static final int date_zone_alamotu = 2131756498;

        public static final int date_zone_alaska = 2131756479;

        public static final int date_zone_athens = 2131756491;

        public static final int date_zone_auckland = 2131756505;

        public static final int date_zone_baku = 2131756494;

        public static final int date_zone_bangkok = 2131756499;

        public static final int date_zone_beijing = 2131756500;

        public static final int date_zone_brasilia = 2131756486;

        public static final int date_zone_brussels = 2131756490;

        public static final int date_zone_calcutta = 2131756497;

        public static final int date_zone_cap_verde_island = 2131756488;

        public static final int date_zone_center_ocean = 2131756487;

        public static final int date_zone_darwin = 2131756502;

        public static final int date_zone_eastern_time = 2131756483;

        public static final int date_zone_greenwich = 2131756489;

        public static final int date_zone_guam = 2131756503;

        public static final int date_zone_hawaii = 2131756478;

        public static final int date_zone_islamabad = 2131756496;

        public static final int date_zone_kebuer = 2131756495;

        public static final int date_zone_middle_island = 2131756477;

        public static final int date_zone_middle_part_time = 2131756482;

        public static final int date_zone_mountain_time = 2131756481;

        public static final int date_zone_nairobi = 2131756492;

        public static final int date_zone_newfoundland = 2131756485;

        public static final int date_zone_ocean_time = 2131756484;

        public static final int date_zone_pacific_time = 2131756480;

        public static final int date_zone_seoul = 2131756501;

        public static final int date_zone_soulumen = 2131756504;

        public static final int date_zone_teheran = 2131756493;

        public static final int decode = 2131755015;

        public static final int decode_failed = 2131755016;

        public static final int decode_succeeded = 2131755017;

        public static final int decriptionadd = 2131755481;

        public static final int del_prof = 2131756300;

        public static final int devChooseImgBtn = 2131755590;

        public static final int devListView = 2131755689;

        public static final int dev_control_dialog = 2131756298;

        public static final int dev_name_edit = 2131755659;

        public static final int dev_name_txt = 2131755658;

        public static final int dev_show_passwd_cb = 2131755490;

        public static final int devtype = 2131755656;

        public static final int dhcp_cb = 2131756390;

        public static final int dialog_inside_lay = 2131756224;

        public static final int dialog_layout = 2131755497;

        public static final int dialog_outside_lay = 2131756223;

        public static final int discov_devs = 2131756301;

        public static final int disk_capacity_info_pb = 2131756172;

        public static final int disk_capacity_tv = 2131756173;

        public static final int dns1_et = 2131756395;

        public static final int dns2_et = 2131756396;

        public static final int dot01 = 2131755627;

        public static final int dot02 = 2131755628;

        public static final int downbar = 2131756552;

        public static final int editDID = 2131755473;

        public static final int editDevName = 2131755472;

        public static final int editPwd = 2131755477;

        public static final int editUser = 2131755487;

        public static final int edit_date_begin = 2131756165;

        public static final int edit_date_end = 2131756167;

        public static final int edit_layout = 2131756391;

        public static final int edit_pwd = 2131756540;

        public static final int edit_time_begin = 2131756166;

        public static final int edit_time_end = 2131756168;

        public static final int edit_user_layout = 2131755486;

        public static final int editcameralist = 2131756378;

        public static final int encode_failed = 2131755018;

        public static final int encode_succeeded = 2131755019;

        public static final int encrypt_type = 2131755495;

        public static final int env_light_cbb = 2131756411;

        public static final int exit_cancel = 2131755745;

        public static final int exit_ok = 2131755744;

        public static final int exposure_cbb = 2131756399;

        public static final int file_count_tv = 2131756174;

        public static final int file_icon_id = 2131756233;

        public static final int file_info_id = 2131756235;

        public static final int file_name_id = 2131756234;

        public static final int fullscreen = 2131755133;

        public static final int gateway_et = 2131756394;

        public static final int gerpwd = 2131756039;

        public static final int grid = 2131756195;

        public static final int head_icon = 2131755953;

        public static final int hw_res_checkbox_inlist = 2131755863;

        public static final int hw_res_checkbox_outlist = 2131755864;

        public static final int hw_res_gate_value = 2131755871;

        public static final int hw_res_img = 2131755858;

        public static final int hw_res_mode = 2131755860;

        public static final int hw_res_mode_type = 2131755865;

        public static final int hw_res_name = 2131755859;

        public static final int hw_res_setting = 2131755862;

        public static final int hw_res_setting_title = 2131755868;

        public static final int hw_res_trigger_mode = 2131755870;

        public static final int hw_res_value = 2131755866;

        public static final int hz50 = 2131756079;

        public static final int hz60 = 2131756080;

        public static final int id_combobox = 2131755657;

        public static final int id_left_menu_frame = 2131755965;

        public static final int id_listview = 2131755649;

        public static final int id_menu = 2131755820;

        public static final int id_txt = 2131755648;

        public static final int image = 2131755142;

        public static final int imageView1 = 2131755471;

        public static final int imageView9 = 2131755480;

        public static final int imagepop = 2131756193;

        public static final int img = 2131756008;

        public static final int imgAddDevice = 2131756024;

        public static final int imgBtnP2pSetting = 2131755592;

        public static final int imgSnapshot = 2131755585;

        public static final int img_arrow = 2131756180;

        public static final int img_list_item0 = 2131755847;

        public static final int img_list_item1 = 2131755850;

        public static final int img_list_item2 = 2131755853;

        public static final int img_list_item3 = 2131755856;

        public static final int img_pause = 2131756154;

        public static final int img_tip = 2131756179;

        public static final int ipcammain = 2131755688;

        public static final int ip_addr_et = 2131756392;

        public static final int ir_off = 2131756082;

        public static final int ir_on = 2131756081;

        public static final int is_hidden_ssid = 2131755496;

        public static final int issysnew = 2131756450;

        public static final int isupdate = 2131756551;

        public static final int ivIcon = 2131756090;

        public static final int iv_system_right = 2131756036;

        public static final int jizhu = 2131756041;

        public static final int launch_product_query = 2131755023;

        public static final int layout_connect_prompt = 2131756152;

        public static final int layout_item_id0 = 2131755846;

        public static final int layout_item_id1 = 2131755849;

        public static final int layout_item_id2 = 2131755852;

        public static final int layout_item_id3 = 2131755855;

        public static final int layout_portrait = 2131756149;

        public static final int left = 2131755097;

        public static final int leftpic = 2131756007;

        public static final int limittime = 2131755618;

        public static final int line1 = 2131755024;

        public static final int linearLayout = 2131756446;

        public static final int linearLayout1 = 2131755474;

        public static final int linearLayout2 = 2131755500;

        public static final int linearLayout3 = 2131756464;

        public static final int linearLayout4 = 2131756536;

        public static final int listView = 2131755501;

        public static final int list_item_below = 2131756309;

        public static final int list_item_upper = 2131756308;

        public static final int list_items = 2131756307;

        public static final int listview = 2131756170;

        public static final int listviewCamera = 2131756026;

        public static final int live_video_bottom_line = 2131755629;

        public static final int localpic_listview = 2131756001;

        public static final int localpic_name = 2131756006;

        public static final int localpic_picture = 2131756005;

        public static final int localpic_tv_nopic = 2131756002;

        public static final int loginpwd = 2131756038;

        public static final int loginuser = 2131756037;

        public static final int loginuserpwd = 2131756042;

        public static final int mail_cancel = 2131756506;

        public static final int mail_cbx_check = 2131756519;

        public static final int mail_check_view = 2131756522;

        public static final int mail_edit_content = 2131756512;

        public static final int mail_edit_receiver1 = 2131756528;

        public static final int mail_edit_receiver2 = 2131756530;

        public static final int mail_edit_receiver3 = 2131756532;

        public static final int mail_edit_receiver4 = 2131756534;

        public static final int mail_edit_sender = 2131756508;

        public static final int mail_edit_smtp_port = 2131756517;

        public static final int mail_edit_smtp_pwd = 2131756526;

        public static final int mail_edit_smtp_server = 2131756514;

        public static final int mail_edit_smtp_user = 2131756524;

        public static final int mail_edit_ssl = 2131756520;

        public static final int mail_edit_title = 2131756510;

        public static final int mail_img_smtp_down = 2131756515;

        public static final int mail_img_ssl_down = 2131756521;

        public static final int mail_ok = 2131756507;

        public static final int mail_tv_check = 2131756518;

        public static final int mail_tv_content = 2131756511;

        public static final int mail_tv_receiver1 = 2131756527;

        public static final int mail_tv_receiver2 = 2131756529;

        public static final int mail_tv_receiver3 = 2131756531;

        public static final int mail_tv_receiver4 = 2131756533;

        public static final int mail_tv_sender = 2131756460;

        public static final int mail_tv_smtp_port = 2131756516;

        public static final int mail_tv_smtp_pwd = 2131756525;

        public static final int mail_tv_smtp_server = 2131756513;

        public static final int mail_tv_smtp_user = 2131756523;

        public static final int mail_tv_title = 2131756509;

        public static final int main_menu_layout = 2131755619;

        public static final int margin = 2131755134;

        public static final int matrix_code_iv = 2131756293;

        public static final int menu_btn = 2131755620;

        public static final int mic_btn = 2131755937;

        public static final int mode_outdoor = 2131756083;

        public static final int more_ptz_setting = 2131756084;

        public static final int multi_video_viewpager = 2131755612;

        public static final int namepop = 2131756194;

        public static final int netmask_et = 2131756393;

        public static final int network_name_edit = 2131755494;

        public static final int new_firmware_version_tv = 2131756449;

        public static final int new_pwd_et = 2131756225;

        public static final int no_video = 2131756171;

        public static final int notice_fragement_listview = 2131756088;

        public static final int ntp_view = 2131756462;

        public static final int ok = 2131756226;

        public static final int old_pwd_ed = 2131755489;

        public static final int old_pwd_layout = 2131755488;

        public static final int one = 2131755960;

        public static final int open_hand = 2131755639;

        public static final int open_net = 2131755638;

        public static final int osd_dev_date = 2131756429;

        public static final int osd_dev_date_disp_inversely_cb = 2131756443;

        public static final int osd_dev_date_enable_cb = 2131756442;

        public static final int osd_dev_date_x_et = 2131756444;

        public static final int osd_dev_date_y_et = 2131756445;

        public static final int osd_dev_name = 2131756427;

        public static final int osd_dev_name_disp_inversely_cb = 2131756434;

        public static final int osd_dev_name_enable_cb = 2131756433;

        public static final int osd_dev_name_et = 2131756435;

        public static final int osd_dev_name_x_et = 2131756436;

        public static final int osd_dev_name_y_et = 2131756437;

        public static final int osd_dev_rate = 2131756428;

        public static final int osd_dev_rate_disp_inversely_cb = 2131756439;

        public static final int osd_dev_rate_enable_cb = 2131756438;

        public static final int osd_dev_rate_x_et = 2131756440;

        public static final int osd_dev_rate_y_et = 2131756441;

        public static final int osd_setting_frame = 2131756426;

        public static final int osdlayout = 2131756155;

        public static final int piclistview = 2131756145;

        public static final int picture_phone = 2131756143;

        public static final int picture_remote = 2131756144;

        public static final int pin_code_dialog = 2131756350;

        public static final int pin_input = 2131756352;

        public static final int play = 2131755610;

        public static final int play_btn = 2131755621;

        public static final int playback_img = 2131756150;

        public static final int playback_seekbar = 2131756158;

        public static final int playback_title = 2131756151;

        public static final int playvideo = 2131756009;

        public static final int potrait_framelayout = 2131755611;

        public static final int power_freq_cbb = 2131756410;

        public static final int presentadapter_get = 2131756129;

        public static final int presentadapter_img = 2131756128;

        public static final int presentadapter_set = 2131756130;

        public static final int presentlist = 2131756127;

        public static final int preset_add = 2131756126;

        public static final int preview_view = 2131755630;

        public static final int progressBar1 = 2131756010;

        public static final int prompt = 2131756004;

        public static final int ptz_acutance = 2131756086;

        public static final int ptz_aperture_decrease = 2131755950;

        public static final int ptz_aperture_increase = 2131755949;

        public static final int ptz_contrast = 2131756087;

        public static final int ptz_default_set = 2131756078;

        public static final int ptz_down = 2131755944;

        public static final int ptz_focus_decrease = 2131755948;

        public static final int ptz_focus_increase = 2131755947;

        public static final int ptz_hori_mirror = 2131756076;

        public static final int ptz_left = 2131755942;

        public static final int ptz_potrait_setting_pad = 2131755625;

        public static final int ptz_resolution_h264_720p = 2131756201;

        public static final int ptz_resolution_h264_high = 2131756203;

        public static final int ptz_resolution_h264_max = 2131756204;

        public static final int ptz_resolution_h264_middle = 2131756202;

        public static final int ptz_resolution_h264_qvga = 2131756199;

        public static final int ptz_resolution_h264_vga = 2131756200;

        public static final int ptz_resolution_jpeg_qvga = 2131756205;

        public static final int ptz_resolution_jpeg_vga = 2131756206;

        public static final int ptz_right = 2131755943;

        public static final int ptz_saturation = 2131756085;

        public static final int ptz_setting_name = 2131756072;

        public static final int ptz_up = 2131755941;

        public static final int ptz_vert_mirror = 2131756077;

        public static final int ptz_vert_muscreen = 2131756075;

        public static final int ptz_zoom_decrease = 2131755946;

        public static final int ptz_zoom_increase = 2131755945;

        public static final int qrcode_scan = 2131756351;

        public static final int quit = 2131755031;

        public static final int realtabcontent = 2131755821;

        public static final int record_btn = 2131755940;

        public static final int refresh_camera = 2131756376;

        public static final int registeremail = 2131756047;

        public static final int registerphone = 2131756048;

        public static final int registerpwd = 2131756045;

        public static final int registersurepwd = 2131756046;

        public static final int registeruser = 2131756044;

        public static final int relativeLayout = 2131755637;

        public static final int relativeLayoutResult = 2131755640;

        public static final int relativeLayoutTitleLayout = 2131755632;

        public static final int rename_dev = 2131756299;

        public static final int reroot = 2131755478;

        public static final int resolution_btn = 2131755938;

        public static final int resource_lv = 2131756398;

        public static final int restart_preview = 2131755032;

        public static final int return_scan_result = 2131755033;

        public static final int right = 2131755098;

        public static final int root = 2131756050;

        public static final int save_configuration = 2131756397;

        public static final int sc_view_container = 2131756368;

        public static final int scanID = 2131755475;

        public static final int scan_top_back = 2131755634;

        public static final int scan_top_back_layout = 2131755633;

        public static final int scan_top_flash_layout = 2131755636;

        public static final int scan_top_picture_layout = 2131755635;

        public static final int scrollView = 2131755151;

        public static final int scrollView1 = 2131755869;

        public static final int searchDevID = 2131756374;

        public static final int searchDevName = 2131756373;

        public static final int search_book_contents_failed = 2131755037;

        public static final int search_book_contents_succeeded = 2131755038;

        public static final int search_btn = 2131756169;

        public static final int search_dev_et = 2131756025;

        public static final int searchcamera_listview = 2131755482;

        public static final int searchcamera_pop_listview = 2131756377;

        public static final int selected_view = 2131755039;

        public static final int send_binary_data_btn = 2131756560;

        public static final int sensor_chg_sensitivity_cbb = 2131756403;

        public static final int sensor_color_chg_cbb = 2131756401;

        public static final int sensor_color_time_to_chg_time_begin = 2131756406;

        public static final int sensor_color_time_to_chg_time_end = 2131756407;

        public static final int sensor_color_time_to_chg_type_cbb = 2131756405;

        public static final int service_sysver = 2131756448;

        public static final int setPasswordImgBtn = 2131755591;

        public static final int set_area_brightness_detect_btn = 2131756559;

        public static final int setting = 2131756535;

        public static final int settingImg = 2131755687;

        public static final int settingImg1 = 2131755957;

        public static final int settingImg2 = 2131755959;

        public static final int settingName = 2131755685;

        public static final int settingName1 = 2131755956;

        public static final int settingName2 = 2131755958;

        public static final int setting_anti_noise_val_cbb = 2131756421;

        public static final int setting_area_clear = 2131756386;

        public static final int setting_area_enable = 2131756385;

        public static final int setting_color_chg_ok = 2131756402;

        public static final int setting_divider = 2131756053;

        public static final int setting_exposure_control_ok = 2131756400;

        public static final int setting_osd_channel_cbb = 2131756431;

        public static final int setting_osd_channel_tv = 2131756430;

        public static final int setting_osd_default = 2131756432;

        public static final int setting_upgrade_progress_tv = 2131756455;

        public static final int setting_wdr_val_cbb = 2131756425;

        public static final int setting_white_balance_bg_manual_et = 2131756417;

        public static final int setting_white_balance_rg_manual_et = 2131756416;

        public static final int settinglist = 2131755684;

        public static final int showbottom = 2131756157;

        public static final int showimage = 2131755614;

        public static final int showname = 2131755617;

        public static final int showpp = 2131755616;

        public static final int showvideotimetf = 2131756156;

        public static final int slidingmenumain = 2131756548;

        public static final int snapshot_face_detect_btn = 2131756557;

        public static final int snapshot_iv = 2131756555;

        public static final int snapshot_multi_btn = 2131756558;

        public static final int snapshot_normal_btn = 2131756556;

        public static final int snapshot_total_num_tv = 2131756561;

        public static final int split_line1 = 2131756033;

        public static final int start_config = 2131756297;

        public static final int start_root = 2131756550;

        public static final int storage_setting_btn = 2131756164;

        public static final int subdev_hw_checkbox_area = 2131755861;

        public static final int subdev_lv = 2131756457;

        public static final int submit = 2131756049;

        public static final int sum = 2131756011;

        public static final int sumtime = 2131756159;

        public static final int tabMainNav = 2131756089;

        public static final int takepic_btn = 2131755623;

        public static final int takevideo_btn = 2131755624;

        public static final int text = 2131755044;

        public static final int textP2pMode = 2131755589;

        public static final int textP2pStatus = 2131755587;

        public static final int textView1 = 2131756153;

        public static final int textView2 = 2131755583;

        public static final int text_list_item0 = 2131755848;

        public static final int text_list_item1 = 2131755851;

        public static final int text_list_item2 = 2131755854;

        public static final int text_list_item3 = 2131755857;

        public static final int textparent = 2131756372;

        public static final int textview_add_camera = 2131755470;

        public static final int tile_tv = 2131756052;

        public static final int time = 2131755987;

        public static final int time_begin1 = 2131756229;

        public static final int time_begin2 = 2131756231;

        public static final int time_enable = 2131756228;

        public static final int time_end1 = 2131756230;

        public static final int time_end2 = 2131756232;

        public static final int title = 2131755048;

        public static final int top = 2131755100;

        public static final int top_relativeLayout = 2131756023;

        public static final int tvSearchResult = 2131755498;

        public static final int tvTitle = 2131755873;

        public static final int tv_camera_setting = 2131755683;

        public static final int tv_cnt = 2131756147;

        public static final int tv_date = 2131756177;

        public static final int tv_datetime = 2131756176;

        public static final int tv_did = 2131756146;

        public static final int tv_list1 = 2131755642;

        public static final int tv_list2 = 2131755643;

        public static final int tv_name = 2131755694;

        public static final int tv_status = 2131755894;

        public static final int tv_sum = 2131756178;

        public static final int tv_system_title = 2131756035;

        public static final int tv_title = 2131755227;

        public static final int tv_type = 2131756371;

        public static final int tvset = 2131756379;

        public static final int up_dir_btn = 2131756175;

        public static final int update_progress = 2131756454;

        public static final int update_progress_layout = 2131756453;

        public static final int user_cancel = 2131756538;

        public static final int user_name = 2131755954;

        public static final int user_ok = 2131756539;

        public static final int user_setting_listview = 2131756034;

        public static final int user_status = 2131755955;

        public static final int uuid_edit = 2131755654;

        public static final int uuidtv = 2131755653;

        public static final int video_pause = 2131755615;

        public static final int video_view = 2131755613;

        public static final int videopicture_listview = 2131756003;

        public static final int vidicon = 2131755503;

        public static final int viewPagerLayout = 2131756369;

        public static final int viewdownload = 2131756553;

        public static final int viewfinder_view = 2131755631;

        public static final int viewpager = 2131755359;

        public static final int voice_btn = 2131755622;

        public static final int wdr_cb = 2131756422;

        public static final int wdr_manual_cb = 2131756424;

        public static final int wdr_ok = 2131756423;

        public static final int white_balance_auto_bg_max_cbb = 2131756415;

        public static final int white_balance_auto_rg_max_cbb = 2131756414;

        public static final int white_balance_mode_cbb = 2131756412;

        public static final int white_balance_ok = 2131756413;

        public static final int wifi_pwd_et = 2131756295;

        public static final int wifi_pwd_show_chb = 2131756296;

        public static final int wifi_ssid_et = 2131756294;

        public static final int zhang = 2131756012;

        public static final int zidong = 2131756040;
    }

    public static final class layout {

        public static final int add_camera = 2130968666;

        public static final int add_device = 2130968667;

        public static final int add_network_content = 2130968668;

        public static final int addcameradialog = 2130968669;

        public static final int addvidicon_listitem = 2130968671;

        public static final int base_content = 2130968683;

        public static final int brightprogress = 2130968684;

        public static final int buttons_view_divider = 2130968685;

        public static final int camera_control_gallery_item = 2130968691;

        public static final int camera_edit_listitem = 2130968692;

        public static final int camera_list_item = 2130968693;

        public static final int camera_viewer = 2130968699;

        public static final int capture = 2130968700;

        public static final int combobox_item = 2130968703;

        public static final int combobox_listview = 2130968704;

        public static final int creat_device = 2130968707;

        public static final int device_attribute = 2130968726;

        public static final int device_attribute_list_item = 2130968727;

        public static final int device_list_fragment_page = 2130968728;

        public static final int exit = 2130968751;

        public static final int floating = 2130968754;

        public static final int fragment_pager = 2130968768;

        public static final int horizontal_list_item = 2130968783;

        public static final int hw_res_list_item = 2130968784;

        public static final int hw_res_list_sub_item = 2130968785;

        public static final int hw_res_setting = 2130968786;

        public static final int lay1 = 2130968808;

        public static final int lay2 = 2130968809;

        public static final int layout_menu = 2130968811;

        public static final int left_menu_frame = 2130968814;

        public static final int local_picture = 2130968829;

        public static final int local_video_picture = 2130968830;

        public static final int localpic_list_item = 2130968831;

        public static final int localpicture_listitem = 2130968832;

        public static final int loadmorecount = 2130968828;

        public static final int main = 2130968838;

        public static final int main1 = 2130968839;

        public static final int main_sliding_menu = 2130968842;

        public static final int main_tab_setting_list_item = 2130968843;

        public static final int mainlogin = 2130968844;

        public static final int mainregister = 2130968845;

        public static final int mainsetting_listitem = 2130968846;

        public static final int mainsettingdialog = 2130968847;

        public static final int more_ptz_setting_cell = 2130968851;

        public static final int more_setting_fragment_page = 2130968852;

        public static final int moreptz = 2130968853;

        public static final int moreptz_land = 2130968854;

        public static final int msg_notice_fragment_page = 2130968855;

        public static final int msg_pupop_window_list_item = 2130968856;

        public static final int nav_tab = 2130968857;

        public static final int nav_tab_layout = 2130968858;

        public static final int no_title = 2130968861;

        public static final int persentadapter_list = 2130968880;

        public static final int persentadapter_list_cell = 2130968881;

        public static final int pictureactivity = 2130968885;

        public static final int picturevideo_listitem = 2130968886;

        public static final int playback = 2130968887;

        public static final int playbacktf = 2130968888;

        public static final int playbacktf_childlistitem = 2130968889;

        public static final int playbacktf_grouplistitem = 2130968890;

        public static final int playbacktf_listitem = 2130968891;

        public static final int presetpopcell = 2130968895;

        public static final int presetpopupwindow = 2130968896;

        public static final int ptz_resolution_h264 = 2130968898;

        public static final int ptz_resolution_jpeg = 2130968899;

        public static final int r_okcanceleditpwddialogview = 2130968906;

        public static final int recorder_schedule_list_item = 2130968907;

        public static final int remote_file_list_item = 2130968908;

        public static final int sc_config_iface = 2130968943;

        public static final int sc_control_dev_dialog = 2130968944;

        public static final int sc_control_iface = 2130968945;

        public static final int sc_cransh_report = 2130968946;

        public static final int sc_list_items = 2130968958;

        public static final int sc_pincode_dialog = 2130968966;

        public static final int sc_view_pager = 2130968975;

        public static final int sdcard_video_child_item = 2130968977;

        public static final int sdcard_video_parent_item = 2130968978;

        public static final int search_list_item = 2130968979;

        public static final int searchcamera_popwindow = 2130968981;

        public static final int setting = 2130968985;

        public static final int setting_alarm_area_selection = 2130968987;

        public static final int setting_ethernet = 2130968988;

        public static final int setting_gpio = 2130968989;

        public static final int setting_img_sensor_cfg = 2130968990;

        public static final int setting_list_item = 2130968991;

        public static final int setting_mobile_network = 2130968992;

        public static final int setting_osd = 2130968993;

        public static final int setting_others = 2130968994;

        public static final int setting_subdev = 2130968995;

        public static final int settingdate = 2130968996;

        public static final int settingdate_ntpserver_popwindow = 2130968997;

        public static final int settingdate_timezone_popwindow = 2130968998;

        public static final int settingdialog = 2130968999;

        public static final int settingdialog_listitem = 2130969000;

        public static final int settingmail = 2130969001;

        public static final int settingpopwindow = 2130969002;

        public static final int settinguser = 2130969003;

        public static final int sliding_menu_list_item = 2130969005;

        public static final int slidingmenumain = 2130969006;

        public static final int start = 2130969008;

        public static final int startupdate = 2130969009;

        public static final int test_snapshot = 2130969013;

        public static final int textinput_dialog = 2130969014;

        public static final int title_view = 2130969020;

        public static final int twodimensioncode_camera = 2130969022;

        public static final int user_setting_list_item = 2130969024;

        public static final int video_view = 2130969025;

        public static final int wifi_controller_test = 2130969028;
    }

    public static final class styleable {

        public static final int SlidingMenu_behindOffset = 4;

        public static final int SlidingMenu_behindScrollScale = 6;

        public static final int SlidingMenu_behindWidth = 5;

        public static final int SlidingMenu_fadeDegree = 12;

        public static final int SlidingMenu_fadeEnabled = 11;

        public static final int SlidingMenu_mode = 1;

        public static final int SlidingMenu_rightPadding = 0;

        public static final int SlidingMenu_selectorDrawable = 14;

        public static final int SlidingMenu_selectorEnabled = 13;

        public static final int SlidingMenu_shadowDrawable = 9;

        public static final int SlidingMenu_shadowWidth = 10;

        public static final int SlidingMenu_touchModeAbove = 7;

        public static final int SlidingMenu_touchModeBehind = 8;

        public static final int SlidingMenu_viewAbove = 2;

        public static final int SlidingMenu_viewBehind = 3;

        public static final int[] SlidingMenu = {2130772017, 2130772389, 2130772390, 2130772391, 2130772392, 2130772393,
                2130772394, 2130772395, 2130772396, 2130772397, 2130772398, 2130772399, 2130772400, 2130772401,
                2130772402};
    }
}
