package com.brirelin.template;

public final class R {
	
	public static final class attr {
        public static int	adSize			=	0x7f010000;
		public static int	adSizes			=	0x7f010001;

		public static int	adUnitId		=	0x7f010002;

		public static int	cameraBearing	=	0x7f010004;

		public static int	cameraTargetLat	=	0x7f010005;

		public static int	cameraTargetLng	=	0x7f010006;

		public static int	cameraTilt		=	0x7f010007;

		public static int	cameraZoom		=	0x7f010008;

		public static int	mapType			=	0x7f010003;

		public static int	uiCompass		=	0x7f010009;

		public static int	uiRotateGestures=	0x7f01000a;

		public static int	uiScrollGestures=	0x7f01000b;

		public static int	uiTiltGestures	=	0x7f01000c;

		public static int	uiZoomControls	=	0x7f01000d;

		public static int	uiZoomGestures	=	0x7f01000e;

		public static int	useViewLifecycle=	0x7f01000f;

		public static int	zOrderOnTop		=	0x7f010010;

		public static int font = 0x7f010011;
	}

	public static final class color {
        public static int	common_action_bar_splitter			=	0x7f05000b;

        public static int	common_signin_btn_default_background=	0x7f05000a;

        public static int	common_signin_btn_dark_text_default	=	0x7f050002;

        public static int	common_signin_btn_dark_text_disabled=	0x7f050004;

        public static int	common_signin_btn_dark_text_focused	=	0x7f050005;

        public static int	common_signin_btn_dark_text_pressed	=	0x7f050003;

        public static int	common_signin_btn_light_text_default=	0x7f050006;

        public static int	common_signin_btn_light_text_disabled=	0x7f050008;

        public static int	common_signin_btn_light_text_focused=	0x7f050009;

        public static int	common_signin_btn_light_text_pressed=	0x7f050007;

        public static int	common_signin_btn_text_dark			=	0x7f050014;

        public static int	common_signin_btn_text_light		=	0x7f050015;

		public static int	bg									=	0x7f050000;
		public static int	default_text						=	0x7f050001;
		public static int	ftd3like_black						=	0x7f05000d;
		public static int	ftd3like_blue						=	0x7f05000e;
		public static int	ftd3like_gray						=	0x7f050013;
		public static int	ftd3like_green						=	0x7f05000f;
		public static int	ftd3like_main_bg					=	0x7f050012;
		public static int	ftd3like_red						=	0x7f050010;
		public static int	ftd3like_white						=	0x7f05000c;
		public static int	ftd3like_yellow						=	0x7f050011;
	}

	public static final class dimen {
		public static int margin_per_page = 0x7f060000;
	}

	public static final class drawable {
		public static int	ad_free_icon			=	0x7f020000;
		public static int ad_free_plus_icon							= 0x7f020001;
		public static int	baner_thank_640_100_en					=	0x7f020002;
		public static int	baner_thank_640_100_ru					=	0x7f020003;
		public static int	baner_varrav_640_100					=	0x7f020004;
		public static int	beta					=	0x7f020005;
		public static int	bg						=	0x7f020006;
		public static int	block					=	0x7f020007;
		public static int	btn_blue				=	0x7f020008;
		public static int	btn_blue_default		=	0x7f020009;
		public static int	btn_blue_pressed		=	0x7f02000a;
		public static int	btn_green				=	0x7f02000b;
		public static int	btn_green_default		=	0x7f02000c;
		public static int	btn_green_pressed		=	0x7f02000d;
		public static int	btn_red					=	0x7f02000e;
		public static int	btn_red_default			=	0x7f02000f;
		public static int	btn_red_pressed			=	0x7f020010;
		public static int	btn_yellow				=	0x7f020011;
		public static int	btn_yellow_default		=	0x7f020012;
		public static int	btn_yellow_pressed		=	0x7f020013;
		public static int	bttn_pause_sound_bg		=	0x7f020014;
		public static int	bttn_pause_sound_bg_d	=	0x7f020015;
		public static int	cc_license				=	0x7f020016;
		public static int	cf_en_icon				=	0x7f020017;
		public static int	cf_en_port_banner_nl	=	0x7f020018;
		public static int	cf_ru_icon				=	0x7f020019;
		public static int	cf_ru_port_banner_nl	=	0x7f02001a;
		public static int	coins					=	0x7f02001b;
		public static int common_signin_btn_icon_dark            = 0x7f02001c;
		public static int common_signin_btn_icon_disabled_dark   = 0x7f02001d;
		public static int common_signin_btn_icon_disabled_focus_dark = 0x7f02001e;
		public static int common_signin_btn_icon_disabled_focus_light = 0x7f02001f;
		public static int common_signin_btn_icon_disabled_light  = 0x7f020020;
		public static int common_signin_btn_icon_focus_dark      = 0x7f020021;
		public static int common_signin_btn_icon_focus_light     = 0x7f020022;
		public static int common_signin_btn_icon_light           = 0x7f020023;
		public static int common_signin_btn_icon_normal_dark     = 0x7f020024;
		public static int common_signin_btn_icon_normal_light    = 0x7f020025;
		public static int common_signin_btn_icon_pressed_dark    = 0x7f020026;
		public static int common_signin_btn_icon_pressed_light   = 0x7f020027;
		public static int common_signin_btn_text_dark            = 0x7f020028;
		public static int common_signin_btn_text_disabled_dark   = 0x7f020029;
		public static int common_signin_btn_text_disabled_focus_dark = 0x7f02002a;
		public static int common_signin_btn_text_disabled_focus_light = 0x7f02002b;
		public static int common_signin_btn_text_disabled_light  = 0x7f02002c;
		public static int common_signin_btn_text_focus_dark      = 0x7f02002d;
		public static int common_signin_btn_text_focus_light     = 0x7f02002e;
		public static int common_signin_btn_text_light           = 0x7f02002f;
		public static int common_signin_btn_text_normal_dark     = 0x7f020030;
		public static int common_signin_btn_text_normal_light    = 0x7f020031;
		public static int common_signin_btn_text_pressed_dark    = 0x7f020032;
		public static int common_signin_btn_text_pressed_light   = 0x7f020033;
		public static int	company_logo			=	0x7f020034;
		public static int	cooperate_icon			=	0x7f020035;
		public static int	cross					=	0x7f020036;
		public static int	crosshair_icon			=	0x7f020037;
		public static int	df_en_icon				=	0x7f020038;
		public static int	df_en_port_banner_nl	=	0x7f020039;
		public static int	df_ru_icon				=	0x7f02003a;
		public static int	df_ru_port_banner_nl	=	0x7f02003b;
		public static int	fta2_en_icon			=	0x7f02003c;
		public static int	fta2_en_port_banner_nl	=	0x7f02003d;
		public static int	fta2_ru_icon			=	0x7f02003e;
		public static int	fta2_ru_port_banner_nl	=	0x7f02003f;
		public static int	fta_en_icon				=	0x7f020040;
		public static int	fta_en_port_banner_nl	=	0x7f020041;
		public static int	fta_ru_icon				=	0x7f020042;
		public static int	fta_ru_port_banner_nl	=	0x7f020043;
		public static int	ftd3_like_bttn_bg_blue	=	0x7f020044;
		public static int	ftd3_like_bttn_bg_green	=	0x7f020045;
		public static int	ftd3_like_bttn_bg_red	=	0x7f020046;
		public static int	ftd3_like_bttn_bg_yellow=	0x7f020047;
		public static int	ftd3_like_bttn_blue		=	0x7f020048;
		public static int	ftd3_like_bttn_green	=	0x7f020049;
		public static int	ftd3_like_bttn_red		=	0x7f02004a;
		public static int	ftd3_like_bttn_yellow	=	0x7f02004b;
		public static int	ftd3like_bttn_cc		=	0x7f02004c;
		public static int	ftd3like_bttn_coins		=	0x7f02004d;
		public static int ftd3like_bttn_download					= 0x7f02004e;
		public static int	ftd3like_bttn_help		=	0x7f02004f;
		public static int	ftd3like_bttn_levels	=	0x7f020050;
		public static int	ftd3like_bttn_levels_blue= 0x7f020051;
		public static int	ftd3like_bttn_new_version= 0x7f020052;
		public static int	ftd3like_bttn_no_ad		=	0x7f020053;
		public static int ftd3like_bttn_no_ad_p					= 0x7f020054;
		public static int	ftd3like_bttn_no_ad_pp	=	0x7f020055;
		public static int	ftd3like_bttn_settings	=	0x7f020056;
		public static int	ftd3like_bttn_share		=	0x7f020057;
		public static int ftd3like_bttn_update					=	0x7f020058;
		public static int ftd3like_bttn_update_blue				= 0x7f020059;
		public static int	ftd3like_r1_bttn_cc		=	0x7f02005a;
		public static int	ftd3like_r1_bttn_coins	=	0x7f02005b;
		public static int ftd3like_r1_bttn_download				= 0x7f02005c;
		public static int	ftd3like_r1_bttn_help	=	0x7f02005d;
		public static int	ftd3like_r1_bttn_levels	=	0x7f02005e;
		public static int	ftd3like_r1_bttn_levels_blue			= 0x7f02005f;
		public static int	ftd3like_r1_bttn_new_version			= 0x7f020060;
		public static int	ftd3like_r1_bttn_settings= 0x7f020061;
		public static int	ftd3like_r1_bttn_share	=	0x7f020062;
		public static int ftd3like_r1_bttn_update					= 0x7f020063;
		public static int ftd3like_r1_bttn_update_blue			= 0x7f020064;
		public static int	ftdexg1_en_icon			=	0x7f020065;
		public static int	ftdexg1_en_port_banner_nl= 0x7f020066;
		public static int	ftdexg1_ru_icon			=	0x7f020067;
		public static int	ftdexg1_ru_port_banner_nl= 0x7f020068;
		public static int	ftdiva1_en_icon			=	0x7f020069;
		public static int	ftdiva1_en_port_banner_nl= 0x7f02006a;
		public static int	ftdiva1_ru_icon			=	0x7f02006b;
		public static int	ftdiva1_ru_port_banner_nl= 0x7f02006c;
		public static int	ftdn1_en_icon			=	0x7f02006d;
		public static int	ftdn1_en_port_banner_nl	=	0x7f02006e;
		public static int	ftdn1_ru_icon			=	0x7f02006f;
		public static int	ftdn1_ru_port_banner_nl	=	0x7f020070;
		public static int	ftdsmi1_en_icon			=	0x7f020071;
		public static int	ftdsmi1_en_port_banner_nl=	0x7f020072;
		public static int	ftdsmi1_ru_icon			=	0x7f020073;
		public static int	ftdsmi1_ru_port_banner_nl=	0x7f020074;
		public static int	gift_present			=	0x7f020075;
		public static int	gift_present_bulb		=	0x7f020076;
		public static int	hint_area				=	0x7f020077;
		public static int	ic_empty				=	0x7f020078;
		public static int	ic_error				=	0x7f020079;
		public static int	ic_launcher				=	0x7f02007a;
		public static int ic_plusone_medium_off_client			=	0x7f02007b;
		public static int ic_plusone_small_off_client				= 0x7f02007c;
		public static int ic_plusone_standard_off_client			= 0x7f02007d;
		public static int ic_plusone_tall_off_client				= 0x7f02007e;
		public static int	ic_stub					=	0x7f02007f;
		public static int	ic_vk					=	0x7f020080;
		public static int	item_1					=	0x7f020081;
		public static int	item_2					=	0x7f020082;
		public static int	item_3					=	0x7f020083;
		public static int	item_4					=	0x7f020084;
		public static int	level_download			=	0x7f020085;
		public static int level_downloading						= 0x7f020086;
		public static int	level_under_coustruction= 0x7f020087;
		public static int	link_small_icon			=	0x7f020088;
		public static int	lock					=	0x7f020089;
		public static int	mtc_en_icon				=	0x7f02008a;
		public static int	mtc_en_port_banner_nl	=	0x7f02008b;
		public static int	mtc_ru_icon				=	0x7f02008c;
		public static int	mtc_ru_port_banner_nl	=	0x7f02008d;
		public static int	mtl_en_icon				=	0x7f02008e;
		public static int	mtl_en_port_banner_nl	=	0x7f02008f;
		public static int	mtl_ru_icon				=	0x7f020090;
		public static int	mtl_ru_port_banner_nl	=	0x7f020091;
		public static int	notice_icon				=	0x7f020092;
		public static int	pattern					=	0x7f020093;
		public static int	picture_border			=	0x7f020094;
		public static int	play					=	0x7f020095;
		public static int	progress_0				=	0x7f020096;
		public static int	progress_0_r1			=	0x7f020097;
		public static int	progress_1				=	0x7f020098;
		public static int	progress_1_r1			=	0x7f020099;
		public static int	question				=	0x7f02009a;
		public static int	recycle_icon			=	0x7f02009b;
		public static int	replay					=	0x7f02009c;
		public static int	replay_icon				=	0x7f02009d;
		public static int	separator				=	0x7f02009e;
		public static int	star_black				=	0x7f02009f;
		public static int	star_black_s			=	0x7f0200a0;
		public static int	star_white				=	0x7f0200a1;
		public static int	star_yellow				=	0x7f0200a2;
		public static int	star_yellow_s			=	0x7f0200a3;
		public static int	uc_tmpl					=	0x7f0200a4;
		public static int	zoom_icon				=	0x7f0200a5;
	}

	public static final class id {
		public static int	ad_free_bttn			=	0x7f080062;
		public static int	ad_free_txt				=	0x7f080060;
		public static int	ad_root					=	0x7f080016;
		public static int add_free_plus_icon						= 0x7f080063;
		public static int add_free_plus_plus_icon					= 0x7f080064;
		public static int	admob_ll				=	0x7f080029;
		public static int	admob_win_ll			=	0x7f080069;
		public static int	adview					=	0x7f08001e;
		public static int	adview_root				=	0x7f08001b;
		public static int	answer_root				=	0x7f080010;
		public static int	answer_row				=	0x7f080014;
		public static int	answer_row2				=	0x7f080015;
		public static int	answer_row_wrong		=	0x7f080013;
		public static int	author_link				=	0x7f08006d;
		public static int	beta_bttn				=	0x7f08005b;
		public static int	bg						=	0x7f080005;
		public static int	bttn_cc					=	0x7f080056;
		public static int	bttn_help				=	0x7f080080;
		public static int	bttn_levels				=	0x7f080053;
		public static int bttn_new_version						= 0x7f080073;
		public static int	bttn_next				=	0x7f080082;
		public static int	bttn_settings			=	0x7f080055;
		public static int	bttn_share				=	0x7f080057;
		public static int	bttn_sound				=	0x7f08006b;
		public static int	bttn_zoom				=	0x7f080081;
		public static int	bttns_ll				=	0x7f08003e;
		public static int	button					=	0x7f080086;
		public static int	buttons_ll				=	0x7f080067;
		public static int	buy						=	0x7f08000b;
		public static int	buy2500					=	0x7f080008;
		public static int	buy25000				=	0x7f08000a;
		public static int	buy400					=	0x7f080006;
		public static int	buy7000					=	0x7f080009;
		public static int	buy900					=	0x7f080007;
		public static int change_status_txt						= 0x7f08007b;
		public static int	coins					=	0x7f08000f;
		public static int	coins_ll				=	0x7f080065;
		public static int	coins_panel				=	0x7f08009a;
		public static int	coming_soon_data		=	0x7f08006e;
		public static int	company_logo			=	0x7f080074;
		public static int	cooperate_bttn			=	0x7f080044;
		public static int	copyright				=	0x7f08006c;
		public static int	description				=	0x7f08009c;
		public static int	dialog_answer			=	0x7f080019;
		public static int	dialog_coins			=	0x7f08001a;
		public static int	dialog_continue			=	0x7f08001c;
		public static int	dialog_full_version		=	0x7f080068;
		public static int	dialog_round_end		=	0x7f080018;
		public static int	dialog_share			=	0x7f08001d;
		public static int	download_10_bttn		=	0x7f080031;
		public static int	download_5_bttn			=	0x7f080030;
		public static int download_all_bttn						= 0x7f080032;
		public static int download_text							= 0x7f08002f;
		public static int	filter_text				=	0x7f08002e;
		public static int ftd3like_menu_coins						= 0x7f080054;
		public static int	ftd3like_menu_game_name	=	0x7f080045;
		public static int	ftd3like_menu_progress_result=	0x7f080048;
		public static int	ftd3like_menu_progress_title=	0x7f080047;
		public static int	gallery					=	0x7f080021;
		public static int	game_field				=	0x7f080011;
		public static int	game_root				=	0x7f08000d;
		public static int	get_coins				=	0x7f08001f;
		public static int	get_money				=	0x7f080037;
		public static int	got_coins_title			=	0x7f080066;
		public static int grid_view								= 0x7f080083;
		public static int	gridview				=	0x7f080022;
		public static int	header					=	0x7f08006a;
		public static int	help					=	0x7f080039;
		public static int	help_image				=	0x7f08003a;
		public static int	help_ok					=	0x7f08003b;
		public static int	howto					=	0x7f080036;
		public static int	hybrid					=	0x7f080004;
		public static int	image					=	0x7f080075;
		public static int	imageView				=	0x7f08007e;
		public static int	image_bg				=	0x7f08007c;
		public static int	image_bg2				=	0x7f08007f;
		public static int	image_items				=	0x7f08007d;
		public static int	item_img				=	0x7f080084;
		public static int	level					=	0x7f08000e;
		public static int levelpack_list							= 0x7f080028;
		public static int	levels					=	0x7f08008c;
		public static int	levels_expected			=	0x7f080070;
		public static int	levels_has				=	0x7f08006f;
		public static int	letters_root			=	0x7f080012;
		public static int	license_bttn	= 0x7f08003c;
		public static int	linearLayout	= 0x7f080061;
		public static int	linearLayout1	= 0x7f080027;
		public static int	list	= 0x7f08002d;
		public static int	listview	= 0x7f080020;
		public static int	lock	= 0x7f080076;
		public static int	lpl_filter	= 0x7f08002b;
		public static int	main_rl	= 0x7f080023;
		public static int	mopub_adview	= 0x7f08009d;
		public static int	more_levels	= 0x7f08003f;
		public static int	name	= 0x7f08009b;
		public static int	new_version_txt	= 0x7f080072;
		public static int	none	= 0x7f080000;
		public static int	normal	= 0x7f080001;
		public static int	notice_bttn	= 0x7f080041;
		public static int	notice_download_bttn	= 0x7f080046;
		public static int	notice_ll	= 0x7f080040;
		public static int	notice_txt	= 0x7f080042;
		public static int	packs_coins_ll	= 0x7f080025;
		public static int	pfd_bttn	= 0x7f080059;
		public static int	pfd_bulb	= 0x7f08005a;
		public static int	play	= 0x7f080077;
		public static int progress_0								= 0x7f080049;
		public static int	progress_1								= 0x7f08004a;
		public static int progress_2								= 0x7f08004b;
		public static int	progress_3								= 0x7f08004c;
		public static int progress_4								= 0x7f08004d;
		public static int	progress_5								= 0x7f08004e;
		public static int progress_6								= 0x7f08004f;
		public static int	progress_7								= 0x7f080050;
		public static int	progress_8								= 0x7f080051;
		public static int progress_9								= 0x7f080052;
		public static int recycle_bttn							= 0x7f080091;
		public static int	relativeLayout							= 0x7f080094;
		public static int relativeLayout1							= 0x7f080097;
		public static int	replay									= 0x7f080078;
		public static int	reset									= 0x7f080038;
		public static int reset_txt								= 0x7f08005f;
		public static int	restart_bttn							= 0x7f080090;
		public static int	restart_label							= 0x7f080079;
		public static int	restore									= 0x7f08000c;
		public static int result									= 0x7f08007a;
		public static int	row_levels								= 0x7f08008a;
		public static int	row_price								= 0x7f080088;
		public static int	row_status								= 0x7f08008d;
		public static int	satellite								= 0x7f080002;
		public static int	server_message							= 0x7f080043;
		public static int	soon									= 0x7f080017;
		public static int	sound									= 0x7f08005d;
		public static int sound_state								= 0x7f08005e;
		public static int	spinner									= 0x7f08002a;
		public static int	star_1_b								= 0x7f080092;
		public static int	star_1_y								= 0x7f080093;
		public static int	star_2_b								= 0x7f080095;
		public static int	star_2_y								= 0x7f080096;
		public static int	star_3_b								= 0x7f080098;
		public static int	star_3_y								= 0x7f080099;
		public static int	stars									= 0x7f08002c;
		public static int	start									= 0x7f080035;
		public static int	status									= 0x7f080089;
		public static int	terrain									= 0x7f080003;
		public static int textView								= 0x7f080024;
		public static int textView1								= 0x7f080026;
		public static int textView2								= 0x7f08008b;
		public static int textView4								= 0x7f08008e;
		public static int textView_lic							= 0x7f08003d;
		public static int text_levels_passed						= 0x7f080058;
		public static int text_restriction						= 0x7f080087;
		public static int	text									= 0x7f080085;
		public static int title									= 0x7f08005c;
		public static int	update_date								= 0x7f080071;
		public static int	updates									= 0x7f08008f;
		public static int	vk_panel								= 0x7f080033;
		public static int	vk_text									= 0x7f080034;
	}

	public static final class layout {
		public static int	ac_buy_coins							=	0x7f030000;
		public static int ac_buy_full_version_varrav				=	0x7f030001;
		public static int ac_get_coins							= 	0x7f030003;
		public static int ac_image_gallery						=	0x7f030004;
		public static int ac_image_grid							= 	0x7f030005;
		public static int ac_image_list							= 	0x7f030006;
		public static int	ac_levels_ftd3like			=	0x7f03000b;
		public static int	ac_levelpacks				=	0x7f030007;
		public static int	ac_levelpacks_pfd			=	0x7f030008;
		public static int	ac_levelpacks_w_filter		=	0x7f030009;
		public static int	ac_levelpacks_w_stars		=	0x7f03000a;
		public static int	ac_levels_ftd3like_w_all_dwn=	0x7f03000c;
		public static int ac_settings_ftd3like							= 	0x7f030015;
		public static int ac_simple_game 							= 	0x7f030016;
		public static int ac_simple_game_ftd3like					= 	0x7f030017;
		public static int ac_simple_game_ftd3like_r1				= 	0x7f030018;
		public static int ac_simple_game_ftd3like_r2				= 	0x7f030019;
		public static int ac_simple_game_w_cr						= 	0x7f03001a;
		public static int	ac_main									= 	0x7f03000d;
		public static int ac_main_cc								= 	0x7f03000e;
		public static int ac_main_ftd3_like						= 	0x7f03000f;
		public static int ac_main_ftd3like_r1						= 	0x7f030010;
		public static int ac_main_ftd3like_r2						= 	0x7f030011;
		public static int	ac_main_no_packs						=	0x7f030012;
		public static int	ac_main_pfd								=	0x7f030013;
		public static int	ac_main_varrav							=	0x7f030014;
		public static int	ac_game									=	0x7f030002;
        public static int ftd3like_level_list_item                = 0x7f03001b;
		public static int	game								=	0x7f03001c;
		public static int grid_layout								= 0x7f03001d;
		public static int item									= 0x7f03001e;
		public static int item_gallery_image						= 0x7f03001f;
		public static int item_grid_image							= 0x7f030020;
		public static int item_input_letter						= 0x7f030021;
		public static int item_letter								= 0x7f030022;
		public static int item_list_image							= 0x7f030023;
		public static int item_list_image_pfd						= 0x7f030024;
		public static int item_list_image_w_stars					= 0x7f030025;
		public static int	levelpack					=	0x7f030026;
		public static int li_promo_app				=	0x7f030027;
		public static int	main						=	0x7f030028;
		public static int mopub_banner                            = 0x7f030029;
		public static int view_ad									= 0x7f03002a;
	}

    public static final class integer {
        public static int	google_play_services_version		=	0x7f090000;
	}

	public static final class raw {
		public static int	bonus							=	0x7f040000;
		public static int	wrong							=	0x7f040001;
	}

	
	public static final class string {
        public static int	common_google_play_services_enable_button			=	0x7f07003a;

        public static int	common_google_play_services_enable_text				=	0x7f070039;

        public static int	common_google_play_services_enable_title			=	0x7f070038;

        public static int	common_google_play_services_install_button			=	0x7f070037;

        public static int	common_google_play_services_install_text_phone		=	0x7f070035;

        public static int	common_google_play_services_install_text_tablet		=	0x7f070036;

        public static int	common_google_play_services_install_title			=	0x7f070034;

        public static int	common_google_play_services_invalid_account_text	=	0x7f070040;

        public static int	common_google_play_services_invalid_account_title	=	0x7f07003f;

        public static int	common_google_play_services_network_error_text		=	0x7f07003e;

        public static int	common_google_play_services_network_error_title		=	0x7f07003d;

        public static int	common_google_play_services_unknown_issue			=	0x7f070041;

        public static int	common_google_play_services_unsupported_date_text	=	0x7f070044;

        public static int	common_google_play_services_unsupported_text		=	0x7f070043;

        public static int	common_google_play_services_unsupported_title		=	0x7f070042;

        public static int	common_google_play_services_update_button			=	0x7f070045;

        public static int	common_google_play_services_update_text				=	0x7f07003c;

        public static int	common_google_play_services_update_title			=	0x7f07003b;

        public static int	auth_client_using_bad_version_title				=	0x7f070048;

        public static int	auth_client_needs_enabling_title				=	0x7f070049;

        public static int	auth_client_needs_installation_title			=	0x7f07004a;

        public static int	auth_client_needs_update_title					=	0x7f07004b;

        public static int	auth_client_play_services_err_notification_msg	=	0x7f07004c;

        public static int	auth_client_requested_by_msg					=	0x7f07004d;

        public static int	location_client_powered_by_google				=	0x7f07004e;

        public static int	privacy_dialog_title							=	0x7f07004f;

        public static int	privacy_dialog_body								=	0x7f070050;

        public static int	privacy_dialog_accept							=	0x7f070051;

        public static int	privacy_dialog_refuse							=	0x7f070052;

		public static int	all_sets_of_levels_will_start			=	0x7f070017;

        public static int common_signin_button_text               =   0x7f070046;

        public static int common_signin_button_text_long          =   0x7f070047;

		public static int	not_purchased							=	0x7f070079;
		public static int	n_coins									=	0x7f07007b;
		public static int	need_game_update						=	0x7f07007e;
		public static int	have_updates							=	0x7f07007f;
		public static int no_network								= 	0x7f07007c;
		public static int no_updates								= 	0x7f07007d;
		public static int no_internet_connection					= 	0x7f070080;
		public static int	level							=	0x7f070013;
		public static int	area							=	0x7f07006c;
		public static int levels							=	0x7f07001d;
		public static int	got_coins						=	0x7f070027;
		public static int yes								=	0x7f070007;
		public static int no								=	0x7f070008;
		public static int do_you_really_want_to_get_a_clue =	0x7f070009;
		public static int do_you_really_want_to_get_a_clue_fv=0x7f07000a;
		public static int rate_this_game					=	0x7f07000b;
		public static int rate							=	0x7f07000d;
		public static int cancel							=	0x7f07000c;
		public static int if_you_like_our_game			=	0x7f07000e;
		public static int if_you_like_our_game_no_reward	=	0x7f07000f;
		public static int get_n_coins_for_the_installation=	0x7f070010;
		public static int get_n_coins_for_the_installation_fv=0x7f070011;
		public static int install							=	0x7f070012;
		public static int installed						=	0x7f07001a;
		public static int community_vkontakte				=	0x7f07001b;
		public static int play							=	0x7f07001c;
		public static int received_the_award				=	0x7f070018;
		public static int received_coins					=	0x7f070019;
		public static int purchase_n_coins				=	0x7f070028;
		public static int no_bonus_levels					=	0x7f0700b4;
		public static int unfinished_levels				=	0x7f0700bf;
		public static int help							=	0x7f07001f;
		public static int licence							=	0x7f0700b2;
		public static int no_author_link					=	0x7f0700b3;
		public static int get_coins						=	0x7f070020;
		public static int finished_levels					=	0x7f0700c0;
		public static int level_locked					=	0x7f0700c1;
		public static int for_free						=	0x7f070076;
		public static int not_downloaded					=	0x7f070077;
		public static int downloading						=	0x7f070078;
		public static int under_construction				=	0x7f07007a;
		public static int under_construction_dialog_title	=	0x7f070096;
		public static int you_do_not_have_enough_coins	=	0x7f070006;
		public static int you_do_not_have_enough_coins_for_tips=	0x7f070005;
		public static int not_enough_coins				=	0x7f070004;
		public static int tell							=	0x7f070003;
		public static int purchased_n_coins				=	0x7f070001;
		public static int coins_not_purchased				=	0x7f070000;
		public static int i_have_reached_level			=	0x7f070002;
		public static int open_letter						=	0x7f070014;
		public static int coins_per_level_have_been_obtained	=	0x7f070015;
		public static int reset_all_the_progress_the_game	=	0x7f070016;
		public static int not_available	=	0x7f0700c4;
		public static int get_a_reward_for_installing_software	=	0x7f070024;
		public static int more_coins	=	0x7f070023;
		public static int reset_progress	=	0x7f070021;
		public static int settings	=	0x7f0700c9;
		public static int remove_ads	=	0x7f07002e;
		public static int remove_ads_plus	=	0x7f07002f;
		public static int remove_ads_plus_plus	=	0x7f070030;
		public static int full_version	=	0x7f07002c;
		public static int full_version_desc	=	0x7f07002d;
		public static int remove_ads_desc	=	0x7f070031;
		public static int remove_ads_desc_plus	=	0x7f070032;
		public static int remove_ads_desc_plus_plus	=	0x7f070033;
		public static int ok	=	0x7f07002b;
		public static int your_coins= 0x7f070029;
		public static int your_stars= 0x7f07002a;
		public static int great= 0x7f070026;
		public static int new_levels_coming_soon= 0x7f070025;
		public static int more_levels= 0x7f070053;
		public static int new_version_bttn_lbl= 0x7f07001e;
		public static int on= 0x7f0700c7;
		public static int off= 0x7f0700c8;
		public static int settings_ads_free= 0x7f0700cd;
		public static int settings_reset_label= 0x7f0700cb;
		public static int settings_reset_dlg_desc= 0x7f0700cc;
		public static int reset= 0x7f0700ca;
		public static int sound= 0x7f0700c6;
		public static int postpone_na_replay= 0x7f0700c5;
		public static int postpone_na_logic= 0x7f0700e5;
		public static int adge_restriction_title= 0x7f0700a2;
		public static int adge_restriction_desc= 0x7f0700a3;
		public static int category_title= 0x7f0700a4;
		public static int category_all= 0x7f0700a5;
		public static int category_common= 0x7f0700a6;
		public static int category_woman= 0x7f0700a7;
		public static int category_man= 0x7f0700a8;
		public static int category_child= 0x7f0700a9;
		public static int category_teen= 0x7f0700aa;
		public static int category_adult= 0x7f0700ab;
		public static int category_misc= 0x7f0700ac;
		public static int category_less_3_stars= 0x7f0700ad;
		public static int category_equals_0_stars= 0x7f0700ae;
		public static int category_equals_1_stars= 0x7f0700af;
		public static int category_equals_2_stars= 0x7f0700b0;
		public static int category_equals_3_stars= 0x7f0700b1;
		public static int cc_license_dlg_title= 0x7f0700c2;
		public static int cc_license_dlg_message= 0x7f0700c3;
		public static int recycle_level_desc= 0x7f0700b9;
		public static int recycle_level= 0x7f0700b8;
		public static int cannot_recycle_embedded_level= 0x7f0700b7;
		public static int reset_level= 0x7f0700b5;
		public static int reset_level_desc= 0x7f0700b6;
		public static int app_name= 0x7f0700e0;
		public static int menu_game_name= 0x7f0700e2;
		public static int menu_game_progress_title= 0x7f0700e3;
		public static int diff_found= 0x7f0700e1;
		public static int found= 0x7f0700df;
		public static int locked_level_reason= 0x7f0700e4;
		public static int level_pack_name= 0x7f070054;
		public static int level_pack_price= 0x7f070055;
		public static int level_pack_stars_threshold= 0x7f070056;
		public static int level_pack_pfd_restriction= 0x7f070057;
		public static int levels_passed= 0x7f070058;
		public static int status= 0x7f070059;
		public static int no_ability_to_save_downloaded_levels= 0x7f07005c;
		public static int server_not_responds_try_later= 0x7f07005d;
		public static int skip_level= 0x7f070064;
		public static int do_you_really_want_to_skip_level= 0x7f07005f;
		public static int do_you_really_want_to_skip_level_fv= 0x7f070060;
		public static int you_do_not_have_enough_coins_for_skip_level= 0x7f07005e;
		public static int error_while_loading_levels= 0x7f070063;
		public static int error_while_saving= 0x7f07005b;
		public static int postpone_level= 0x7f070065;
		public static int do_you_really_want_to_postpone_level= 0x7f070061;
		public static int do_you_really_want_to_postpone_level_fv= 0x7f070062;
		public static int new_levels_are_available= 0x7f070066;
		public static int new_levels_are_available_for_download= 0x7f070067;
		public static int level_packs_list_label= 0x7f070068;
		public static int pfd_level_packs_list_label= 0x7f070069;
		public static int postpone= 0x7f07006e;
		public static int wrong= 0x7f07006f;
		public static int skip= 0x7f07006d;
		public static int repeat= 0x7f07006a;
		public static int hint= 0x7f07006b;
		public static int use_hint= 0x7f070072;
		public static int zoom_scene= 0x7f070074;
		public static int show_area= 0x7f070073;
		public static int show_item= 0x7f070075;
		public static int prepare_the_stage= 0x7f070071;
		public static int repeat_the_level= 0x7f070070;
		public static int corrupted_level= 0x7f0700d9;
		public static int batch_download= 0x7f0700d4;
		public static int download_n_levels= 0x7f0700d5;
		public static int downloading_n_levels= 0x7f0700d6;
		public static int level_downloading= 0x7f0700d7;
		public static int unable_to_load_level= 0x7f0700da;
		public static int goto_levels_list= 0x7f0700d2;
		public static int new_version= 0x7f0700d3;
		public static int levels_not_downloaded_possible_problems= 0x7f07008e;
		public static int download_level= 0x7f0700db;
		public static int do_you_want_to_download_level_stars= 0x7f0700dc;
		public static int do_you_want_to_download_level_pack= 0x7f070084;
		public static int do_you_want_to_download_level_pack_stars= 0x7f070085;
		public static int level_still_not_downloaded= 0x7f0700dd;
		public static int level_not_downloaded_possible_problems= 0x7f0700de;
		public static int level_pack_was_downloaded= 0x7f070092;
		public static int level_pack_was_purchased= 0x7f070093;
		public static int level_pack_downloading= 0x7f07005a;
		public static int continue_lbl= 0x7f070022;
		public static int levels_available= 0x7f0700cf;
		public static int levels_expected= 0x7f0700d0;
		public static int update_date_expected= 0x7f0700d1;
		public static int unknown_update_date= 0x7f0700ce;
		public static int download_updates= 0x7f070089;
		public static int there_are_updates_for_this_level_pack= 0x7f07008a;
		public static int break_download= 0x7f07008b;
		public static int unable_to_load_level_pack= 0x7f070088;
		public static int corrupted_level_pack= 0x7f070087;
		public static int levels_still_not_downloaded= 0x7f07008c;
		public static int repeat_download= 0x7f07008d;
		public static int problems_with_purchase= 0x7f070090;
		public static int problems_with_file_storage= 0x7f07008f;
		public static int purchase_level_pack= 0x7f070083;
		public static int connection_to_server_is_required= 0x7f070081;
		public static int download_level_pack= 0x7f070082;
		public static int do_you_want_to_purchase_level_pack= 0x7f070086;
		public static int level_pack_will_appear_after_update= 0x7f07009e;
		public static int this_level_will_come_soon= 0x7f0700d8;
		public static int update_the_game= 0x7f07009d;
		public static int this_level_pack_will_come_soon= 0x7f07009c;
		public static int you_do_not_have_enough_coins_for_levelpack= 0x7f07009f;
		public static int new_levels= 0x7f070094;
		public static int new_levels_desc= 0x7f070095;
		public static int pfd_condition_not_passed= 0x7f070097;
		public static int pfd_condition_desc= 0x7f070098;
		public static int pfd_condition_desc_def= 0x7f070099;
		public static int not_enough_stars= 0x7f07009a;
		public static int not_enough_stars_desc= 0x7f07009b;
		public static int problems_with_downloading= 0x7f070091;
		public static int look_for_more_levels= 0x7f0700a0;
		public static int look_for_more_levels_desc= 0x7f0700a1;
		public static int ftd3like_levels_list_label = 0x7f0700bc;
		public static int ftd3like_levels_list_label_filter = 0x7f0700bd;
		public static int ftd3like_levels_list_label_download = 0x7f0700be;
		public static int ftd3like_game_download_all= 0x7f0700ba;
		public static int ftd3like_game_update= 0x7f0700bb;
	}

	public static final class style {
		public static int Theme_NoTitleBar_WithColoredSpinners= 0x7f0a0000;
		public static int SpinnerItem							= 0x7f0a0001;
		public static int SpinnerItem_DropDownItem			= 0x7f0a0002;

		public static int ftd3like_button = 0x7f0a0003;
		public static int ftd3like_button_20 = 0x7f0a0004;
		public static int ftd3like_menu_game_name = 0x7f0a0005;
		public static int ftd3like_levels_list_labels = 0x7f0a0006;
		public static int ftd3like_menu_server_message = 0x7f0a0007;
		public static int ftd3like_menu_notice = 0x7f0a0008;
		public static int ftd3like_menu_progress = 0x7f0a0009;
		public static int ftd3like_game_level_no = 0x7f0a000a;
		public static int ftd3like_game_copyright = 0x7f0a000b;
		public static int ftd3like_game_comming_soon = 0x7f0a000c;
		public static int ftd3like_game_goto_levels_list = 0x7f0a000d;
		public static int ftd3like_game_great = 0x7f0a000e;
		public static int ftd3like_game_got_coins = 0x7f0a000f;
		public static int ftd3like_game_expected_levels = 0x7f0a0010;
		public static int ftd3like_settings_lable = 0x7f0a0011;
		public static int ftd3like_settings_snd_on_off = 0x7f0a0012;
	}

	public static final class styleable {
		// Attribute ids of MapAttrs; the MapAttrs_* fields are indexes into this array.
		public static final int[] MapAttrs										= { 0x7f010003,
        0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
        0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
        0x7f01000e, 0x7f01000f, 0x7f010010
    };

		public static int	MapAttrs_cameraBearing					=	1;
		public static int	MapAttrs_cameraTargetLat				=	2;
		public static int	MapAttrs_cameraTargetLng				=	3;
		public static int	MapAttrs_cameraTilt						=	4;
		public static int	MapAttrs_cameraZoom						=	5;
		public static int	MapAttrs_mapType						=	0;
		public static int	MapAttrs_uiCompass						=	6;
		public static int	MapAttrs_uiRotateGestures				=	7;
		public static int	MapAttrs_uiScrollGestures				=	8;
		public static int	MapAttrs_uiTiltGestures					=	9;
		public static int	MapAttrs_uiZoomControls					=	10;
		public static int	MapAttrs_uiZoomGestures					=	11;
		public static int	MapAttrs_useViewLifecycle				=	12;
		public static int	MapAttrs_zOrderOnTop					=	13;

		// Attribute ids of AdsAttrs; the AdsAttrs_* fields are indexes into this array.
		public static final int[] AdsAttrs = { 0x7f010000, 0x7f010001, 0x7f010002 };
		public static int	AdsAttrs_adSize		=	0;
		public static int	AdsAttrs_adSizes	=	1;
		public static int	AdsAttrs_adUnitId	=	2;

		public static final int[] CustomFont = { 0x7f010011 };

		public static int CustomFont_font = 0;
	}

}
