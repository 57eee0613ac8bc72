package com.obtabex.namuwiki;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static final int setting_dark = 0x7f030000;

    public static final int setting_dark_value = 0x7f030001;

    public static final int setting_image_hide = 0x7f030002;

    public static final int setting_image_hide_value = 0x7f030003;

    public static final int setting_orientation = 0x7f030004;

    public static final int setting_orientation_value = 0x7f030005;

    public static final int setting_strike = 0x7f030006;

    public static final int setting_strike_value = 0x7f030007;
  }

  public static final class color {
    private color() {}

    public static final int autocomplete_banner_placeholder = 0x7f06002d;

    public static final int autocomplete_body_bg = 0x7f06002e;

    public static final int autocomplete_item_card_bg = 0x7f06002f;

    public static final int autocomplete_item_text = 0x7f060030;

    public static final int autocomplete_recents_date = 0x7f060031;

    public static final int autocomplete_recents_text = 0x7f060032;

    public static final int autocomplete_title_bg = 0x7f060033;

    public static final int color_imageviewer_download_normal = 0x7f06004b;

    public static final int color_imageviewer_download_pressed = 0x7f06004c;

    public static final int drawer_bg = 0x7f060069;

    public static final int drawer_controll_bg = 0x7f06006a;

    public static final int drawer_controll_text_color = 0x7f06006b;

    public static final int drawer_head_bg = 0x7f06006c;

    public static final int drawer_line = 0x7f06006d;

    public static final int drawer_middle_text_color = 0x7f06006e;

    public static final int main_background = 0x7f060075;

    public static final int menu_tab_title_noneselect = 0x7f060082;

    public static final int menu_tab_title_normal = 0x7f060083;

    public static final int selector_menu_title = 0x7f0600b0;

    public static final int selector_search_title = 0x7f0600b1;

    public static final int window_background = 0x7f0600bd;
  }

  public static final class dimen {
    private dimen() {}

    public static final int autocomplete_card_elevation = 0x7f070051;

    public static final int autocomplete_padding = 0x7f070052;

    public static final int title_padding = 0x7f0700ec;
  }

  public static final class drawable {
    private drawable() {}

    public static final int bg_pending_item = 0x7f080060;

    public static final int bg_title = 0x7f080061;

    public static final int dark_bg_title = 0x7f080080;

    public static final int dark_go_search = 0x7f080081;

    public static final int dark_guide = 0x7f080082;

    public static final int font_down = 0x7f080089;

    public static final int font_up = 0x7f08008a;

    public static final int go_back = 0x7f08008b;

    public static final int go_forward = 0x7f08008c;

    public static final int go_search = 0x7f08008d;

    public static final int gradient_logo_bg = 0x7f080090;

    public static final int ic_arrow_downward = 0x7f080092;

    public static final int ic_arrow_upward = 0x7f080093;

    public static final int ic_call_made = 0x7f080094;

    public static final int ic_check = 0x7f080095;

    public static final int ic_circle_outline = 0x7f080096;

    public static final int ic_delete = 0x7f080097;

    public static final int ic_delete2 = 0x7f080098;

    public static final int ic_file_download_white_36dp = 0x7f080099;

    public static final int ic_forward_dark = 0x7f08009a;

    public static final int ic_forward_light = 0x7f08009b;

    public static final int ic_info = 0x7f08009c;

    public static final int ic_keyboard_arrow_down_24dp = 0x7f08009d;

    public static final int ic_keyboard_arrow_up_24dp = 0x7f08009e;

    public static final int ic_launcher_background = 0x7f08009f;

    public static final int ic_more_vert_dark = 0x7f0800a0;

    public static final int ic_more_vert_light = 0x7f0800a1;

    public static final int ic_open_in_new_gray_24dp = 0x7f0800a5;

    public static final int ic_play_arrow = 0x7f0800a6;

    public static final int ic_search = 0x7f0800a7;

    public static final int ic_search_black_36dp = 0x7f0800a8;

    public static final int ic_search_in_page = 0x7f0800a9;

    public static final int ic_search_white_36dp = 0x7f0800aa;

    public static final int ic_settings = 0x7f0800ab;

    public static final int ic_share = 0x7f0800ac;

    public static final int ic_shuffle_dark = 0x7f0800ad;

    public static final int ic_shuffle_light = 0x7f0800ae;

    public static final int ic_star_black = 0x7f0800af;

    public static final int ic_star_border = 0x7f0800b0;

    public static final int ic_text_format = 0x7f0800b1;

    public static final int icon = 0x7f0800b2;

    public static final int layer_edit_text = 0x7f0800b4;

    public static final int mask_black = 0x7f0800b5;

    public static final int mask_white = 0x7f0800b6;

    public static final int namu_title_bg = 0x7f0800b9;

    public static final int namu_viewer_launcher = 0x7f0800ba;

    public static final int selector_imageviewer_download = 0x7f0800c9;

    public static final int shadow = 0x7f0800ca;

    public static final int splash = 0x7f0800cb;

    public static final int unofficial = 0x7f0800ce;
  }

  public static final class id {
    private id() {}

    public static final int _ad_banner = 0x7f090006;

    public static final int _ad_placeholder = 0x7f090007;

    public static final int _layout_rev = 0x7f090008;

    public static final int _text_rev = 0x7f090009;

    public static final int _to_edit = 0x7f09000a;

    public static final int about = 0x7f09000b;

    public static final int action_bar = 0x7f090037;

    public static final int action_forward = 0x7f090041;

    public static final int action_more = 0x7f090048;

    public static final int action_random = 0x7f090049;

    public static final int ad_off = 0x7f09004d;

    public static final int autocomplete_list = 0x7f090056;

    public static final int banner_ad_frame = 0x7f090057;

    public static final int bottom_action_down = 0x7f09005c;

    public static final int bottom_action_forward = 0x7f09005d;

    public static final int bottom_action_random = 0x7f09005e;

    public static final int bottom_action_search = 0x7f09005f;

    public static final int bottom_action_up = 0x7f090060;

    public static final int bottom_expanded_menu = 0x7f090061;

    public static final int bottom_toolbar = 0x7f090062;

    public static final int btn_delete = 0x7f090068;

    public static final int btn_favorite = 0x7f090069;

    public static final int button_discuss = 0x7f09006b;

    public static final int button_edit = 0x7f09006c;

    public static final int button_font = 0x7f09006d;

    public static final int button_fontdown = 0x7f09006e;

    public static final int button_fontup = 0x7f09006f;

    public static final int button_history = 0x7f090070;

    public static final int button_search = 0x7f090071;

    public static final int button_send = 0x7f090072;

    public static final int button_xref = 0x7f090073;

    public static final int changes = 0x7f09007a;

    public static final int controll = 0x7f090084;

    public static final int count_textview = 0x7f090086;

    public static final int dark_as_black = 0x7f09008a;

    public static final int dark_table_assist = 0x7f09008b;

    public static final int date = 0x7f09008c;

    public static final int download = 0x7f090098;

    public static final int drawer = 0x7f090099;

    public static final int dummy_button = 0x7f09009a;

    public static final int edit = 0x7f09009b;

    public static final int edit_autocomplete = 0x7f09009c;

    public static final int empty_visited = 0x7f09009e;

    public static final int empty_visited_wrap = 0x7f09009f;

    public static final int end_button = 0x7f0900a1;

    public static final int fill_hint = 0x7f0900a9;

    public static final int find_edittext = 0x7f0900ad;

    public static final int find_next = 0x7f0900ae;

    public static final int find_prev = 0x7f0900af;

    public static final int fix_header = 0x7f0900b0;

    public static final int frame = 0x7f0900b4;

    public static final int fullscreen = 0x7f0900b6;

    public static final int go_bottom = 0x7f0900b9;

    public static final int go_top = 0x7f0900ba;

    public static final int guide = 0x7f0900be;

    public static final int header = 0x7f0900bf;

    public static final int hide_livecard = 0x7f0900c1;

    public static final int history = 0x7f0900c2;

    public static final int home_ad = 0x7f0900c5;

    public static final int home_ad_confirm = 0x7f0900c6;

    public static final int home_ad_frame = 0x7f0900c7;

    public static final int home_ad_guide = 0x7f0900c8;

    public static final int home_ad_layout = 0x7f0900c9;

    public static final int home_ad_off = 0x7f0900ca;

    public static final int home_ad_turnoff = 0x7f0900cb;

    public static final int image_name = 0x7f0900d3;

    public static final int index_title = 0x7f0900d4;

    public static final int inner_layout = 0x7f0900d6;

    public static final int layer_fullvideo = 0x7f0900dc;

    public static final int layout_buttons = 0x7f0900dd;

    public static final int layout_dark_as_black = 0x7f0900de;

    public static final int layout_dark_table_assist = 0x7f0900df;

    public static final int layout_download = 0x7f0900e0;

    public static final int layout_header_wrap = 0x7f0900e1;

    public static final int layout_image = 0x7f0900e2;

    public static final int layout_pop = 0x7f0900e3;

    public static final int layout_pull = 0x7f0900e4;

    public static final int layout_search = 0x7f0900e5;

    public static final int layout_setting = 0x7f0900e6;

    public static final int layout_title = 0x7f0900e7;

    public static final int layout_visited = 0x7f0900e8;

    public static final int loading_progressbar = 0x7f0900f8;

    public static final int matches = 0x7f0900fa;

    public static final int new_document = 0x7f090104;

    public static final int next_button = 0x7f090105;

    public static final int nothing = 0x7f090108;

    public static final int open_in_new = 0x7f09010e;

    public static final int pending_recycler = 0x7f090115;

    public static final int prev_button = 0x7f090118;

    public static final int progress = 0x7f090119;

    public static final int progress_loading = 0x7f09011c;

    public static final int ranking = 0x7f09011e;

    public static final int recents_title = 0x7f09011f;

    public static final int right_drawer = 0x7f090122;

    public static final int right_drawer_wrap = 0x7f090123;

    public static final int scroll = 0x7f09012b;

    public static final int search_history = 0x7f090136;

    public static final int seek_line_height = 0x7f09013b;

    public static final int settings = 0x7f090140;

    public static final int settings_toolbar = 0x7f090141;

    public static final int shadow = 0x7f090142;

    public static final int share = 0x7f090143;

    public static final int spinner_dark = 0x7f09014f;

    public static final int spinner_image_hide = 0x7f090150;

    public static final int spinner_orientation = 0x7f090151;

    public static final int spinner_strike = 0x7f090152;

    public static final int text = 0x7f09016f;

    public static final int title = 0x7f090179;

    public static final int title_ad_off = 0x7f09017b;

    public static final int title_home_ad_off = 0x7f09017c;

    public static final int title_ling_height = 0x7f09017d;

    public static final int title_webfont = 0x7f09017f;

    public static final int toc = 0x7f090180;

    public static final int toc_list = 0x7f090181;

    public static final int toolBar = 0x7f090182;

    public static final int url_webfont = 0x7f090190;

    public static final int viewer_image = 0x7f090193;

    public static final int viewer_video = 0x7f090194;

    public static final int visited = 0x7f090197;

    public static final int visited_layout = 0x7f090198;

    public static final int visited_title = 0x7f090199;

    public static final int webview = 0x7f09019a;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_about = 0x7f0c001c;

    public static final int autocomplete_list = 0x7f0c001e;

    public static final int autocomplete_list_item = 0x7f0c001f;

    public static final int banner_list_item = 0x7f0c0020;

    public static final int banner_list_short_item = 0x7f0c0021;

    public static final int find = 0x7f0c0034;

    public static final int fragment_settings = 0x7f0c0036;

    public static final int layout_bottom_bar = 0x7f0c0038;

    public static final int layout_font = 0x7f0c0039;

    public static final int layout_header = 0x7f0c003a;

    public static final int layout_index = 0x7f0c003b;

    public static final int layout_pending_item = 0x7f0c003c;

    public static final int layout_right_drawer = 0x7f0c003d;

    public static final int layout_setting = 0x7f0c003e;

    public static final int layout_visited = 0x7f0c003f;

    public static final int layout_visited_empty = 0x7f0c0040;

    public static final int main = 0x7f0c0043;

    public static final int ranking_list_item = 0x7f0c0065;

    public static final int recent_change_list_item = 0x7f0c0066;

    public static final int search_history_item = 0x7f0c0067;

    public static final int webview_find = 0x7f0c006d;
  }

  public static final class menu {
    private menu() {}

    public static final int actions = 0x7f0d0000;

    public static final int webview_find = 0x7f0d0001;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0e0000;

    public static final int ic_launcher_foreground = 0x7f0e0001;

    public static final int ic_launcher_round = 0x7f0e0002;

    public static final int namu_wv_logo = 0x7f0e0003;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f0f001c;

    public static final int attachment_summary_off = 0x7f0f001e;

    public static final int attachment_summary_on = 0x7f0f001f;

    public static final int attachment_title = 0x7f0f0020;

    public static final int com_crashlytics_android_build_id = 0x7f0f0024;

    public static final int dark_day = 0x7f0f0038;

    public static final int dark_night = 0x7f0f0039;

    public static final int dark_system = 0x7f0f003a;

    public static final int default_web_client_id = 0x7f0f003b;

    public static final int define_AboutLibraries = 0x7f0f0082;

    public static final int define_fastadapter = 0x7f0f0057;

    public static final int firebase_database_url = 0x7f0f00d4;

    public static final int gcm_defaultSenderId = 0x7f0f00d5;

    public static final int google_api_key = 0x7f0f00d6;

    public static final int google_app_id = 0x7f0f00d7;

    public static final int google_crash_reporting_api_key = 0x7f0f00d8;

    public static final int google_storage_bucket = 0x7f0f00d9;

    public static final int messages_header = 0x7f0f06b5;

    public static final int project_id = 0x7f0f06c5;

    public static final int reply_title = 0x7f0f06c6;

    public static final int signature_title = 0x7f0f06cf;

    public static final int sync_header = 0x7f0f06d2;

    public static final int sync_title = 0x7f0f06d3;
  }

  public static final class style {
    private style() {}

    public static final int Theme_About = 0x7f100164;

    public static final int Theme_Main = 0x7f100181;

    public static final int Theme_Main_Light = 0x7f100182;

    public static final int Theme_Main_Night = 0x7f100183;

    public static final int Theme_Main_Starting = 0x7f100184;

    public static final int Theme_Search = 0x7f10019a;

    public static final int YourTheme_PreferenceThemeOverlay = 0x7f10022d;
  }

  public static final class xml {
    private xml() {}

    public static final int analytics_global_config = 0x7f120000;

    public static final int network_security_config = 0x7f120001;

    public static final int preference = 0x7f120002;
  }
}
