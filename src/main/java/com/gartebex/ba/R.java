package com.gartebex.ba;

public final class R {
  private R() {}

  public static final class color {
    public static final int black = 0x7f050021;
    public static final int colorAccent = 0x7f050032;
    public static final int colorPrimary = 0x7f050033;
    public static final int colorPrimaryDark = 0x7f050034;
    public static final int purple_200 = 0x7f0500c8;
    public static final int purple_500 = 0x7f0500c9;
    public static final int purple_700 = 0x7f0500ca;
    public static final int teal_200 = 0x7f0500d8;
    public static final int teal_700 = 0x7f0500d9;
    public static final int white = 0x7f0500dd;
    private color() {}
  }

  public static final class drawable {
    public static final int bg = 0x7f07005e;
    public static final int bg1 = 0x7f07005f;
    public static final int ic_launcher_background = 0x7f070076;
    public static final int ic_launcher_n = 0x7f070077;
    public static final int icon = 0x7f07007d;
    public static final int shape_btn = 0x7f0700b3;
    public static final int shape_btn_1 = 0x7f0700b4;
    public static final int shape_btn_2 = 0x7f0700b5;
    public static final int shape_btn_3 = 0x7f0700b6;
    public static final int splash001 = 0x7f0700ba;
    public static final int splash002 = 0x7f0700bb;
    public static final int splash003 = 0x7f0700bc;
    public static final int splash004 = 0x7f0700bd;
    public static final int splash005 = 0x7f0700be;
    private drawable() {}
  }

  public static final class id {
    public static final int agreeNo = 0x7f080046;
    public static final int agreeOk = 0x7f080047;
    public static final int btnAll = 0x7f080066;
    public static final int btn_login_qq = 0x7f080067;
    public static final int btn_login_weixin = 0x7f080068;
    public static final int btn_search_qq = 0x7f080069;
    public static final int btn_share_qq = 0x7f08006a;
    public static final int btn_share_qq_zone = 0x7f08006b;
    public static final int btn_share_wx = 0x7f08006c;
    public static final int iv1 = 0x7f0800df;
    public static final int know = 0x7f0800e3;
    public static final int msg = 0x7f08010d;
    public static final int privacy = 0x7f080147;
    public static final int spimg = 0x7f08017a;
    public static final int textView = 0x7f0801a9;
    public static final int title = 0x7f0801b4;
    public static final int user = 0x7f0801ca;
    public static final int viewPager = 0x7f0801cd;
    public static final int vv1 = 0x7f0801d4;
    private id() {}
  }

  public static final class layout {
    public static final int activity_main = 0x7f0b001c;
    public static final int ilong_dialog_splash = 0x7f0b0036;
    public static final int layout_permission1 = 0x7f0b003a;
    public static final int layout_user = 0x7f0b003b;
    public static final int layout_user_permission = 0x7f0b003c;
    public static final int splash = 0x7f0b007a;
    private layout() {}
  }

  public static final class raw {
    public static final int video001 = 0x7f0f0000;
    public static final int video002 = 0x7f0f0001;
    public static final int video003 = 0x7f0f0002;
    private raw() {}
  }

  public static final class string {
    public static final int app_name = 0x7f100027;
    public static final int game_view_content_description = 0x7f100043;
    private string() {}
  }

  public static final class style {
    public static final int Theme_AutoChessDialog = 0x7f1101a2;
    public static final int ilong_dialog_fullscreen = 0x7f1102dd;
    private style() {}
  }

  public static final class xml {
    public static final int app_util_file_paths = 0x7f130000;
    private xml() {}
  }
}
