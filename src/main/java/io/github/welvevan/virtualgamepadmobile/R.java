package io.github.welvevan.virtualgamepadmobile;

public final class R {
  private R() {}

  public static final class color {
    public static final int glossy_blue = 0x7f050067;
    public static final int glossy_green = 0x7f050068;
    public static final int glossy_red = 0x7f050069;
    public static final int gold = 0x7f05006a;
    public static final int neon_blue = 0x7f0500c2;
    public static final int neon_green = 0x7f0500c3;
    public static final int neon_red = 0x7f0500c4;
    public static final int pristine_white = 0x7f0500cf;
    public static final int pure_black = 0x7f0500d0;
    public static final int silver = 0x7f0500d8;

    private color() {}
  }

  public static final class drawable {
    public static final int ic_launcher_background = 0x7f070083;
    public static final int ic_launcher_foreground = 0x7f070084;
    public static final int screenicon = 0x7f0700aa;

    private drawable() {}
  }

  public static final class font {
    public static final int android_insomnia = 0x7f080000;
    public static final int astro_space = 0x7f080001;
    public static final int audiowide = 0x7f080002;
    public static final int freedom = 0x7f080003;
    public static final int gamefly = 0x7f080004;
    public static final int moonhouse = 0x7f080005;
    public static final int ultra = 0x7f080006;

    private font() {}
  }

  public static final class mipmap {
    public static final int ic_launcher = 0x7f0d0000;
    public static final int ic_launcher_round = 0x7f0d0001;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name = 0x7f10001c;
    public static final int main_menu_debug = 0x7f10001d;
    public static final int main_menu_exit = 0x7f10001e;
    public static final int main_menu_send_text = 0x7f10001f;

    private string() {}
  }

  public static final class style {
    public static final int Theme_VirtualGamePadMobile = 0x7f1101d6;

    private style() {}
  }

  public static final class xml {
    public static final int backup_rules = 0x7f130000;
    public static final int data_extraction_rules = 0x7f130001;

    private xml() {}
  }
}
