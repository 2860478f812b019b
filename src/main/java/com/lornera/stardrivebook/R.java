package com.lornera.stardrivebook;

public final class R {
    private R() {}

    public static final class color {
        public static int splash_primary = 0x7f050358;
        private color() {}
    }

    public static final class drawable {
        public static int bg = 0x7f0700dc;
        public static int bg_app_main = 0x7f0700dd;
        public static int bg_mime_vip = 0x7f0700de;
        public static int bg_mine_banner = 0x7f0700df;
        public static int bg_simulation_exam_top = 0x7f0700e0;
        public static int bg_simulation_exam_top1 = 0x7f0700e1;
        public static int bg_splash = 0x7f0700e2;
        public static int bg_vipcenter_enter = 0x7f0700e3;
        public static int bg_vipcenter_top = 0x7f0700e4;
        public static int container_flashcard = 0x7f0700ed;
        public static int container_quick500 = 0x7f0700ee;
        public static int container_simulate = 0x7f0700ef;
        public static int container_tips = 0x7f0700f0;
        public static int default_bg = 0x7f0700f1;
        public static int default_pay = 0x7f0700f2;
        public static int enter_subject_two_p1 = 0x7f0700f8;
        public static int enter_subject_two_p2 = 0x7f0700f9;
        public static int enter_subject_two_p3 = 0x7f0700fa;
        public static int enter_subject_two_p4 = 0x7f0700fb;
        public static int enter_subject_two_p5 = 0x7f0700fc;
        public static int enter_subject_two_p6 = 0x7f0700fd;
        public static int ic_arrow_right = 0x7f070103;
        public static int ic_avatar_new = 0x7f070106;
        public static int ic_back_left = 0x7f070107;
        public static int ic_collect = 0x7f070111;
        public static int ic_collection = 0x7f070112;
        public static int ic_correct_badge = 0x7f070113;
        public static int ic_default_avatar = 0x7f070114;
        public static int ic_exam_car = 0x7f070117;
        public static int ic_exam_flow = 0x7f070118;
        public static int ic_exam_rule = 0x7f070119;
        public static int ic_exam_standard = 0x7f07011a;
        public static int ic_launcher_background = 0x7f07013c;
        public static int ic_launcher_foreground = 0x7f07013d;
        public static int ic_location = 0x7f07013e;
        public static int ic_login_code = 0x7f07013f;
        public static int ic_login_phone = 0x7f070140;
        public static int ic_next_question = 0x7f0701cf;
        public static int ic_prev_question = 0x7f0701d0;
        public static int ic_progress_menu = 0x7f0701d1;
        public static int ic_secrecy_paper = 0x7f0701d3;
        public static int ic_setting = 0x7f0701d4;
        public static int ic_share = 0x7f0701d5;
        public static int ic_shorthand = 0x7f0701d6;
        public static int ic_shorthand_note = 0x7f0701d7;
        public static int ic_skill_arrow = 0x7f0701d8;
        public static int ic_skill_book = 0x7f0701d9;
        public static int ic_tab_home_normal = 0x7f0701db;
        public static int ic_tab_home_selected = 0x7f0701dc;
        public static int ic_tab_mine_normal = 0x7f0701dd;
        public static int ic_tab_mine_selected = 0x7f0701de;
        public static int ic_techniques = 0x7f0701df;
        public static int ic_traffic_skill = 0x7f0701e0;
        public static int ic_tuijian = 0x7f0701e1;
        public static int ic_un_collect = 0x7f0701e2;
        public static int ic_un_vip_decor = 0x7f0701e3;
        public static int ic_vip_badge = 0x7f0701e5;
        public static int ic_vip_decor = 0x7f0701e6;
        public static int ic_wrong_badge = 0x7f0701ef;
        public static int ic_wrong_book = 0x7f0701f0;
        public static int ic_wrong_favorite = 0x7f0701f1;
        public static int icon_account_manager = 0x7f0701f2;
        public static int icon_after_sale_service = 0x7f0701f3;
        public static int icon_ali_login = 0x7f0701f4;
        public static int icon_answer_results_choice01 = 0x7f0701f5;
        public static int icon_answer_results_choice02 = 0x7f0701f6;
        public static int icon_app_logo = 0x7f0701f7;
        public static int icon_black_back_left = 0x7f0701f8;
        public static int icon_category_practice = 0x7f0701f9;
        public static int icon_chat_question_arrow = 0x7f0701fa;
        public static int icon_choice_top_tip = 0x7f0701fb;
        public static int icon_close_black_fork = 0x7f0701fc;
        public static int icon_close_tips = 0x7f0701fd;
        public static int icon_customer_notification_serious = 0x7f0701fe;
        public static int icon_customer_service_dialog = 0x7f0701ff;
        public static int icon_default_user_avater = 0x7f070200;
        public static int icon_delete_shortcut = 0x7f070201;
        public static int icon_dialog_close = 0x7f070202;
        public static int icon_exam_tips = 0x7f070203;
        public static int icon_exit_simulation = 0x7f070204;
        public static int icon_export_vip_exclusive = 0x7f070205;
        public static int icon_fast_refund = 0x7f070206;
        public static int icon_fast_unsign = 0x7f070207;
        public static int icon_flashcard = 0x7f070208;
        public static int icon_hard_question = 0x7f070209;
        public static int icon_home_tab_normal = 0x7f07020a;
        public static int icon_home_tab_selected = 0x7f07020b;
        public static int icon_home_top_bg = 0x7f07020c;
        public static int icon_home_top_car = 0x7f07020d;
        public static int icon_home_top_text = 0x7f07020e;
        public static int icon_honor_login = 0x7f07020f;
        public static int icon_left_arrow_white = 0x7f070210;
        public static int icon_mime_vip = 0x7f070211;
        public static int icon_mime_vip_guide = 0x7f070212;
        public static int icon_mine_tab_normal = 0x7f070213;
        public static int icon_mine_tab_selected = 0x7f070214;
        public static int icon_mine_top_bg = 0x7f070215;
        public static int icon_password_intercept_title = 0x7f070216;
        public static int icon_pay_agreement_checked = 0x7f070217;
        public static int icon_pay_agreement_uncheck = 0x7f070218;
        public static int icon_progress_num_bg = 0x7f070219;
        public static int icon_question_tips = 0x7f07021a;
        public static int icon_refund_success = 0x7f07021b;
        public static int icon_refunding = 0x7f07021c;
        public static int icon_renew_service = 0x7f07021d;
        public static int icon_renew_status = 0x7f07021e;
        public static int icon_rewardad_unlock = 0x7f07021f;
        public static int icon_right_arrow = 0x7f070220;
        public static int icon_right_arrow_gray = 0x7f070221;
        public static int icon_secrecy_bg = 0x7f070222;
        public static int icon_secrecy_content_selected = 0x7f070223;
        public static int icon_secrecy_file_bg = 0x7f070224;
        public static int icon_secrecy_magnifier = 0x7f070225;
        public static int icon_secrecy_pen = 0x7f070226;
        public static int icon_select_expand_black = 0x7f070227;
        public static int icon_service_one = 0x7f070228;
        public static int icon_service_three = 0x7f070229;
        public static int icon_service_two = 0x7f07022a;
        public static int icon_simulate = 0x7f07022b;
        public static int icon_simulation_exam_car = 0x7f07022c;
        public static int icon_simulation_exit = 0x7f07022d;
        public static int icon_skill_practice = 0x7f07022e;
        public static int icon_splash_top = 0x7f07022f;
        public static int icon_subject_one_choice = 0x7f070230;
        public static int icon_subject_one_collect = 0x7f070231;
        public static int icon_subject_one_icon_techniques = 0x7f070232;
        public static int icon_subject_one_moni = 0x7f070233;
        public static int icon_subject_one_moni_selected = 0x7f070234;
        public static int icon_subject_one_paper = 0x7f070235;
        public static int icon_subject_one_practice = 0x7f070236;
        public static int icon_subject_one_practive_top_01 = 0x7f070237;
        public static int icon_subject_one_practive_top_02 = 0x7f070238;
        public static int icon_subject_one_practive_top_bg = 0x7f070239;
        public static int icon_subject_one_shorthand = 0x7f07023a;
        public static int icon_subject_three_sign = 0x7f07023b;
        public static int icon_subject_three_up = 0x7f07023c;
        public static int icon_subject_two_exam_flow = 0x7f07023d;
        public static int icon_subject_two_exam_rule = 0x7f07023e;
        public static int icon_subject_two_exam_stanrd = 0x7f07023f;
        public static int icon_subject_two_flow = 0x7f070240;
        public static int icon_subject_two_rule = 0x7f070241;
        public static int icon_subject_two_stranrd = 0x7f070242;
        public static int icon_tip_exclamation_point = 0x7f070243;
        public static int icon_tips_rhyme = 0x7f070244;
        public static int icon_topic_collect = 0x7f070245;
        public static int icon_topic_correct = 0x7f070246;
        public static int icon_topic_duoxuan_correct = 0x7f070247;
        public static int icon_topic_error = 0x7f070248;
        public static int icon_topic_list = 0x7f070249;
        public static int icon_topic_next = 0x7f07024a;
        public static int icon_topic_previous = 0x7f07024b;
        public static int icon_topic_uncollect = 0x7f07024c;
        public static int icon_vip_equity_1 = 0x7f07024d;
        public static int icon_vip_equity_2 = 0x7f07024e;
        public static int icon_vip_equity_3 = 0x7f07024f;
        public static int icon_vip_equity_4 = 0x7f070250;
        public static int icon_vipcenter_logo = 0x7f070251;
        public static int icon_wechat_login = 0x7f070252;
        public static int icon_wechat_pay = 0x7f070253;
        public static int icon_white_back = 0x7f070254;
        public static int icon_white_close = 0x7f070255;
        public static int img_blue_gradient_bg = 0x7f070256;
        public static int img_btn_feedback = 0x7f070257;
        public static int img_btn_legal = 0x7f070258;
        public static int img_btn_settings = 0x7f070259;
        public static int img_btn_share = 0x7f07025a;
        public static int img_collect_skill_tip = 0x7f07025b;
        public static int img_exam_promo = 0x7f07025c;
        public static int img_grid_checklist = 0x7f07025d;
        public static int img_grid_collect = 0x7f07025e;
        public static int img_grid_mock = 0x7f07025f;
        public static int img_grid_order = 0x7f070260;
        public static int img_grid_road = 0x7f070261;
        public static int img_grid_secret = 0x7f070262;
        public static int img_grid_sign = 0x7f070263;
        public static int img_grid_wrong = 0x7f070264;
        public static int img_home_hero = 0x7f070265;
        public static int img_home_predict = 0x7f070266;
        public static int img_onboarding_bg = 0x7f070267;
        public static int img_onboarding_phone_1 = 0x7f070268;
        public static int img_onboarding_phone_2 = 0x7f070269;
        public static int img_onboarding_phone_3 = 0x7f07026a;
        public static int img_practice_banner = 0x7f07026b;
        public static int img_practice_character = 0x7f07026c;
        public static int img_quick_500 = 0x7f07026d;
        public static int img_shorthand_banner = 0x7f07026e;
        public static int img_sim_promo = 0x7f07026f;
        public static int img_splash = 0x7f070270;
        public static int img_splash_bg = 0x7f070271;
        public static int img_splash_text = 0x7f070272;
        public static int img_tab_road_hero = 0x7f070273;
        public static int img_tab_subject_hero = 0x7f070274;
        public static int img_vip_500_banner = 0x7f070275;
        public static int img_wrong_skill_tip = 0x7f070276;
        public static int ljkt = 0x7f0703bb;
        public static int login_select = 0x7f0703bc;
        public static int logo = 0x7f0703bd;
        public static int my_bg = 0x7f070414;
        public static int my_icon = 0x7f070415;
        public static int pay_default = 0x7f070424;
        public static int pay_description = 0x7f070425;
        public static int pay_no_change = 0x7f070426;
        public static int shanchu = 0x7f070428;
        public static int splash_window_bg = 0x7f07043f;
        public static int start_icon = 0x7f070440;
        public static int subject2_banner = 0x7f070441;
        public static int subject3_banner = 0x7f070442;
        public static int video_cftc = 0x7f07044f;
        public static int video_dcrk = 0x7f070450;
        public static int video_ddtc = 0x7f070451;
        public static int video_qxxs = 0x7f070452;
        public static int video_subject_three = 0x7f070453;
        public static int video_zjzw = 0x7f070454;
        private drawable() {}
    }

    public static final class id {
        public static int splash_ad_container = 0x7f08053d;
        public static int splash_content = 0x7f08053e;
        public static int splash_loading_group = 0x7f080541;
        public static int splash_loading_text = 0x7f080542;
        public static int splash_progress = 0x7f080544;
        public static int tv_privacy_agree = 0x7f0805a3;
        public static int tv_privacy_content = 0x7f0805a4;
        public static int tv_privacy_refuse = 0x7f0805a5;
        public static int tv_privacy_title = 0x7f0805a6;
        private id() {}
    }

    public static final class layout {
        public static int activity_splash = 0x7f0b001c;
        public static int dialog_privacy_juhe = 0x7f0b002e;
        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_round = 0x7f0e0001;
        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f11001c;
        public static int juhe_ad_remote_account_label = 0x7f11006b;
        public static int juhe_ad_remote_account_type = 0x7f11006c;
        public static int juhe_ad_remote_content_authority = 0x7f11006e;
        public static int module_desc = 0x7f11011e;
        public static int privacy_dialog_agree = 0x7f11017d;
        public static int privacy_dialog_content_splash = 0x7f11017e;
        public static int privacy_dialog_disagree = 0x7f11017f;
        public static int privacy_dialog_title = 0x7f110180;
        public static int privacy_link_agreement = 0x7f110181;
        public static int privacy_link_privacy = 0x7f110182;
        public static int privacy_policy_url = 0x7f110183;
        public static int splash_loading = 0x7f110198;
        public static int user_agreement_url = 0x7f1101a2;
        private string() {}
    }

    public static final class style {
        public static int PrivacyDialogTheme = 0x7f120164;
        public static int Theme_APP = 0x7f12023d;
        public static int Theme_JkJuhe_Splash = 0x7f12025a;
        public static int Theme_Jkmanfengtong = 0x7f12025b;
        public static int Theme_JuheWebView = 0x7f12025c;
        public static int Theme_Splash = 0x7f1202ae;
        private style() {}
    }

    public static final class xml {
        public static int juhe_ad_remote_auth = 0x7f140003;
        private xml() {}
    }
}
