package com.example.garudaking;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int background = 0x7f05001d;

    public static int bcg = 0x7f050022;

    public static int betting_hint = 0x7f050023;

    public static int betting_txt = 0x7f050024;

    public static int bg = 0x7f050025;

    public static int black = 0x7f050026;

    public static int blue = 0x7f050027;

    public static int btn = 0x7f050032;

    public static int button_color = 0x7f050033;

    public static int button_txt = 0x7f050036;

    public static int green_color = 0x7f050076;

    public static int hint_color = 0x7f050079;

    public static int ic_launcher_2_background = 0x7f05007a;

    public static int ic_launcherg_background = 0x7f05007b;

    public static int login_field = 0x7f05007c;

    public static int login_hint = 0x7f05007d;

    public static int login_txt = 0x7f05007e;

    public static int navigation_color = 0x7f05030a;

    public static int pin_txt = 0x7f05030d;

    public static int red = 0x7f050316;

    public static int red2 = 0x7f050317;

    public static int teal_200 = 0x7f050324;

    public static int teal_201 = 0x7f050325;

    public static int text = 0x7f050326;

    public static int text_color = 0x7f050327;

    public static int text_color_other = 0x7f050328;

    public static int toolbar = 0x7f050329;

    public static int txt_color_other = 0x7f05032c;

    public static int white = 0x7f05032d;

    public static int yellow = 0x7f05032e;
  }

  public static final class dimen {
    private dimen() {}

    public static int activity_margin = 0x7f060051;

    public static int activity_vertical_margin = 0x7f060052;

    public static int batting_number_txt = 0x7f060054;

    public static int chart = 0x7f06005a;

    public static int contact_txt = 0x7f060063;

    public static int fields_txt = 0x7f06009a;

    public static int five = 0x7f06009b;

    public static int height_view = 0x7f06009c;

    public static int marginTopTen = 0x7f060225;

    public static int margin_fifteen = 0x7f060226;

    public static int padding_twenty = 0x7f060320;

    public static int textSize25 = 0x7f060326;

    public static int text_pin = 0x7f060327;

    public static int text_size = 0x7f060328;

    public static int text_title = 0x7f060329;

    public static int time = 0x7f06032a;

    public static int toolbar_title = 0x7f06032b;

    public static int txt_details = 0x7f060334;

    public static int txt_info = 0x7f060335;

    public static int wallet_menu = 0x7f060336;
  }

  public static final class drawable {
    private drawable() {}

    public static int amazonpay = 0x7f070078;

    public static int back_jantari_edit = 0x7f07007b;

    public static int background = 0x7f07007c;

    public static int baseline_access_time_24 = 0x7f07007d;

    public static int baseline_add_24 = 0x7f07007e;

    public static int bell = 0x7f07007f;

    public static int bhimupi = 0x7f070080;

    public static int bottom_navigation_pill_background = 0x7f070081;

    public static int box_background = 0x7f070082;

    public static int cancel_svgrepo_com = 0x7f07008b;

    public static int game_svgrepo_com = 0x7f0700a4;

    public static int google_docs_svgrepo_com = 0x7f0700a5;

    public static int googlepay = 0x7f0700a8;

    public static int handshake_svgrepo_com = 0x7f0700a9;

    public static int history_svgrepo_com = 0x7f0700aa;

    public static int home_alt_3_svgrepo_com = 0x7f0700ab;

    public static int ic_history = 0x7f0700b5;

    public static int ic_launcher_background = 0x7f0700b7;

    public static int ic_launcher_foreground = 0x7f0700b8;

    public static int ic_logout = 0x7f0700b9;

    public static int ic_share = 0x7f0700c2;

    public static int ic_whatsapp = 0x7f0700c3;

    public static int kogbg = 0x7f0700c4;

    public static int logout_3_svgrepo_com = 0x7f0700c5;

    public static int menu_svgrepo_com = 0x7f0700db;

    public static int minus_svgrepo_com = 0x7f0700dc;

    public static int paytm = 0x7f07010f;

    public static int paytm_icon = 0x7f070110;

    public static int phone_alt_svgrepo_com = 0x7f070111;

    public static int phonepe2 = 0x7f070112;

    public static int search_svgrepo_com = 0x7f070114;

    public static int share_svgrepo_com = 0x7f070115;

    public static int user = 0x7f070119;

    public static int user_svgrepo_com = 0x7f07011a;

    public static int wallet = 0x7f07011b;

    public static int whatsapp = 0x7f07011c;
  }

  public static final class id {
    private id() {}

    public static int Commision = 0x7f080004;

    public static int Game = 0x7f080006;

    public static int GameRv = 0x7f080007;

    public static int aHTextView = 0x7f080011;

    public static int accountll = 0x7f080034;

    public static int add = 0x7f08004b;

    public static int addMoneytopLayout = 0x7f08004c;

    public static int addmoney = 0x7f08004d;

    public static int addnotice = 0x7f08004e;

    public static int amount = 0x7f080056;

    public static int amountll = 0x7f080057;

    public static int amt = 0x7f080058;

    public static int amtTextView = 0x7f080059;

    public static int bHTextView = 0x7f080065;

    public static int bank = 0x7f080066;

    public static int bottom_app_bar = 0x7f08006e;

    public static int buttonSubmit = 0x7f080079;

    public static int cancel = 0x7f08007c;

    public static int cardview = 0x7f08007e;

    public static int contact = 0x7f080095;

    public static int crossing = 0x7f08009f;

    public static int crossing_rv = 0x7f0800a0;

    public static int date = 0x7f0800a6;

    public static int delete = 0x7f0800ac;

    public static int description = 0x7f0800af;

    public static int download = 0x7f0800bd;

    public static int drawerlayout = 0x7f0800c6;

    public static int editTextAccNo = 0x7f0800cd;

    public static int editTextAmount = 0x7f0800ce;

    public static int editTextBank = 0x7f0800cf;

    public static int editTextHolderName = 0x7f0800d0;

    public static int editTextIfsc = 0x7f0800d1;

    public static int editTextMobile = 0x7f0800d2;

    public static int editTextUPI = 0x7f0800d3;

    public static int fiestll = 0x7f0800df;

    public static int firstnumber = 0x7f0800e4;

    public static int fragment_container = 0x7f0800ee;

    public static int framelayout = 0x7f0800f0;

    public static int fullName = 0x7f0800f2;

    public static int fullname = 0x7f0800f3;

    public static int gameTextView = 0x7f0800f5;

    public static int gamename = 0x7f0800f6;

    public static int googlepay = 0x7f0800fa;

    public static int home = 0x7f080102;

    public static int imgLogo = 0x7f08010d;

    public static int item_date = 0x7f080115;

    public static int item_result = 0x7f080116;

    public static int iv1 = 0x7f080118;

    public static int iv2 = 0x7f080119;

    public static int iv3 = 0x7f08011a;

    public static int jan_enumber = 0x7f08011b;

    public static int jantri = 0x7f08011c;

    public static int jodicut = 0x7f08011d;

    public static int layoutGoogle = 0x7f080122;

    public static int layoutGoogle2 = 0x7f080123;

    public static int layoutOther = 0x7f080124;

    public static int layoutPaytm = 0x7f080125;

    public static int layoutPhonepe2 = 0x7f080126;

    public static int layout_addFunds = 0x7f080127;

    public static int listCounting = 0x7f080130;

    public static int ll = 0x7f080133;

    public static int ll1 = 0x7f080134;

    public static int loginll = 0x7f080135;

    public static int market_name = 0x7f080137;

    public static int market_result = 0x7f080138;

    public static int market_time = 0x7f080139;

    public static int marketname = 0x7f08013a;

    public static int marketresult = 0x7f08013b;

    public static int marketresulttime = 0x7f08013c;

    public static int menu = 0x7f080156;

    public static int mobile = 0x7f08015a;

    public static int mobile_number = 0x7f08015b;

    public static int mobile_number_otp = 0x7f08015c;

    public static int my_play_game = 0x7f08017c;

    public static int my_profile = 0x7f08017d;

    public static int name = 0x7f08017e;

    public static int nav_Transaction_Details = 0x7f08017f;

    public static int nav_help = 0x7f080180;

    public static int nav_logout = 0x7f080181;

    public static int nav_result = 0x7f080182;

    public static int nav_share = 0x7f080183;

    public static int nav_terms = 0x7f080184;

    public static int nav_view = 0x7f080185;

    public static int next_number = 0x7f080190;

    public static int noTextView = 0x7f080193;

    public static int notice = 0x7f080197;

    public static int notice2 = 0x7f080198;

    public static int notono = 0x7f08019c;

    public static int number = 0x7f08019d;

    public static int otpll = 0x7f0801af;

    public static int otpllmain = 0x7f0801b0;

    public static int paytm = 0x7f0801bd;

    public static int phonepe = 0x7f0801c0;

    public static int pinview = 0x7f0801c2;

    public static int play = 0x7f0801c3;

    public static int playGame = 0x7f0801c4;

    public static int play_button = 0x7f0801c5;

    public static int progressbar = 0x7f0801cb;

    public static int progrssbar = 0x7f0801cc;

    public static int rcv1 = 0x7f0801cf;

    public static int rcv2 = 0x7f0801d0;

    public static int rcv3 = 0x7f0801d1;

    public static int refer = 0x7f0801d4;

    public static int referall = 0x7f0801d5;

    public static int resultChart = 0x7f0801d7;

    public static int rl1 = 0x7f0801dd;

    public static int rv_game_rv = 0x7f0801e0;

    public static int rv_today_result = 0x7f0801e1;

    public static int search = 0x7f0801ec;

    public static int secondlltll = 0x7f0801f7;

    public static int secondnumber = 0x7f0801f8;

    public static int share = 0x7f0801fc;

    public static int tc = 0x7f080231;

    public static int text = 0x7f080232;

    public static int time = 0x7f080242;

    public static int title = 0x7f080243;

    public static int titleText = 0x7f080245;

    public static int toolbar = 0x7f080248;

    public static int tv1 = 0x7f080254;

    public static int tv2 = 0x7f080255;

    public static int txtWalletBalance = 0x7f080256;

    public static int txt_googlepaynote = 0x7f080257;

    public static int txt_minamount = 0x7f080258;

    public static int txt_othernote = 0x7f080259;

    public static int txt_paytmnote = 0x7f08025a;

    public static int txt_phonenote = 0x7f08025b;

    public static int txt_phonepenote = 0x7f08025c;

    public static int upi = 0x7f080261;

    public static int upill = 0x7f080262;

    public static int upirg = 0x7f080263;

    public static int user_mobile = 0x7f080265;

    public static int user_name = 0x7f080266;

    public static int username = 0x7f080267;

    public static int verifyOtp = 0x7f080268;

    public static int verifyll = 0x7f080269;

    public static int wallet = 0x7f080273;

    public static int wallet_amount_add = 0x7f080274;

    public static int wallet_bal = 0x7f080275;

    public static int wallet_balanceToolbar = 0x7f080276;

    public static int wallet_history = 0x7f080277;

    public static int wallet_icon = 0x7f080278;

    public static int webview = 0x7f080279;

    public static int whatsappNumber = 0x7f08027b;

    public static int whatsapp_fab = 0x7f08027c;

    public static int whatsapp_help = 0x7f08027d;

    public static int whatsapp_notice = 0x7f08027e;

    public static int winAmtTextView = 0x7f080280;

    public static int withhist = 0x7f080283;

    public static int withmoney = 0x7f080285;

    public static int youtube_player_view = 0x7f08028b;
  }

  public static final class layout {
    private layout() {}

    public static int activity_addmoney = 0x7f0b001c;

    public static int activity_addmoney2 = 0x7f0b001d;

    public static int activity_appversioncheck = 0x7f0b001e;

    public static int activity_game = 0x7f0b001f;

    public static int activity_login = 0x7f0b0020;

    public static int activity_main = 0x7f0b0021;

    public static int activity_payment_webview = 0x7f0b0022;

    public static int activity_register = 0x7f0b0023;

    public static int activity_shareand_earn = 0x7f0b0024;

    public static int activity_termsandcond = 0x7f0b0025;

    public static int activity_withdraw_activuty = 0x7f0b0027;

    public static int addmoney_dialog = 0x7f0b0028;

    public static int crossingitem = 0x7f0b002b;

    public static int custom_notification = 0x7f0b002d;

    public static int fragment_add_withdraw_history = 0x7f0b003d;

    public static int fragment_commision__history = 0x7f0b003e;

    public static int fragment_crossing = 0x7f0b003f;

    public static int fragment_home = 0x7f0b0040;

    public static int fragment_jantri_fragemt = 0x7f0b0041;

    public static int fragment_my_play_game = 0x7f0b0042;

    public static int fragment_nototnofragment = 0x7f0b0043;

    public static int fragment_play_game = 0x7f0b0044;

    public static int fragment_profile = 0x7f0b0045;

    public static int fragment_result_chart = 0x7f0b0046;

    public static int fragment_wallet = 0x7f0b0047;

    public static int jantari_counting_row = 0x7f0b0048;

    public static int myplaygame = 0x7f0b007c;

    public static int nav_header = 0x7f0b007d;

    public static int playgameitem = 0x7f0b0084;

    public static int progressbar = 0x7f0b0085;

    public static int result_chart_item = 0x7f0b0086;

    public static int result_history = 0x7f0b0087;

    public static int today_result_item = 0x7f0b008c;

    public static int wallet_history_item = 0x7f0b008d;

    public static int withdrawdialog = 0x7f0b008e;
  }

  public static final class menu {
    private menu() {}

    public static int bottom_app_menu = 0x7f0d0000;

    public static int main_app_drawer = 0x7f0d0001;

    public static int menu_main = 0x7f0d0002;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0e0000;

    public static int ic_launcher_2 = 0x7f0e0001;

    public static int ic_launcher_2_foreground = 0x7f0e0002;

    public static int ic_launcher_2_round = 0x7f0e0003;

    public static int ic_launcher_round = 0x7f0e0004;

    public static int ic_launcherg = 0x7f0e0005;

    public static int ic_launcherg_foreground = 0x7f0e0006;

    public static int ic_launcherg_round = 0x7f0e0007;
  }

  public static final class string {
    private string() {}

    public static int addmoney_notice = 0x7f11001b;

    public static int app_name = 0x7f11001d;

    public static int close = 0x7f110030;

    public static int default_web_client_id = 0x7f110044;

    public static int front = 0x7f11004e;

    public static int front2 = 0x7f11004f;

    public static int gcm_defaultSenderId = 0x7f110050;

    public static int google_api_key = 0x7f110051;

    public static int google_app_id = 0x7f110052;

    public static int google_crash_reporting_api_key = 0x7f110053;

    public static int google_storage_bucket = 0x7f110054;

    public static int hello_blank_fragment = 0x7f110055;

    public static int jaruri = 0x7f110059;

    public static int logintext = 0x7f11005a;

    public static int open = 0x7f1100bf;

    public static int project_id = 0x7f1100c5;

    public static int refernessage = 0x7f1100c6;

    public static int shareearn = 0x7f1100cb;

    public static int termscond = 0x7f1100cf;

    public static int wallet_add = 0x7f1100d0;

    public static int withdraw = 0x7f1100d1;
  }

  public static final class style {
    private style() {}

    public static int App_Custom_Indicator = 0x7f12000b;

    public static int Base_Theme_BetAppG2 = 0x7f12005a;

    public static int ThemeOverlay_App_BottomNavigationView = 0x7f120276;

    public static int Theme_BetAppG2 = 0x7f120225;

    public static int Widget_App_BottomNavigationView = 0x7f1202e9;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f140000;

    public static int data_extraction_rules = 0x7f140001;
  }
}
