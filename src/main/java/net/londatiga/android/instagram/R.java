package net.londatiga.android.instagram;

public final class R
{
  public static final class drawable
  {
    public static final int ic_launcher = 2130837746;
    public static final int iconinstagram = 2130837752;
  }

  public static final class dimen
  {
    public static final int activity_horizontal_margin = 2131558438;
    public static final int activity_vertical_margin = 2131558439;
  }

  public static final class id
  {
    public static final int action_settings = 2131493459;
  }

  public static final class layout
  {
    public static final int activity_main = 2130903077;
  }

  public static final class menu
  {
    public static final int main = 2131820548;
  }

  public static final class string
  {
    public static final int action_settings = 2131230738;
    public static final int hello_world = 2131230900;
  }
}
