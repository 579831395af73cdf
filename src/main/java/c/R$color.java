/*
 * Maps fifty-eight mbridge_ color names to int constants that rise by one per line, from
 * 2131099843 to 2131099900, ordered by the character codes of the names. The fields are
 * compile-time constants, so the Java compiler copies their values into code in other classes that
 * reads them, and a changed value reaches those classes only after they are recompiled. Because
 * the values are distinct, they can serve as case labels in one switch without a duplicate-case
 * error.
 */
package c;

/**
 * Besides the constants, the private constructor below is the only member, so the class works
 * purely as a namespace.
 */
public final class R$color {
   public static final int mbridge_black = 2131099843;
   public static final int mbridge_black_66 = 2131099844;
   public static final int mbridge_black_alpha_50 = 2131099845;
   public static final int mbridge_cm_feedback_dialog_chice_bg_pressed = 2131099846;
   public static final int mbridge_cm_feedback_rb_text_color_color_list = 2131099847;
   public static final int mbridge_color_999999 = 2131099848;
   public static final int mbridge_color_cc000000 = 2131099849;
   public static final int mbridge_common_white = 2131099850;
   /**
    * The eight mbridge_cpb_ entries sit together at 2131099851 through 2131099858 because they
    * share a prefix in the sorted order.
    */
   public static final int mbridge_cpb_blue = 2131099851;
   public static final int mbridge_cpb_blue_dark = 2131099852;
   public static final int mbridge_cpb_green = 2131099853;
   public static final int mbridge_cpb_green_dark = 2131099854;
   public static final int mbridge_cpb_grey = 2131099855;
   public static final int mbridge_cpb_red = 2131099856;
   public static final int mbridge_cpb_red_dark = 2131099857;
   public static final int mbridge_cpb_white = 2131099858;
   public static final int mbridge_dd_grey = 2131099859;
   public static final int mbridge_ee_grey = 2131099860;
   public static final int mbridge_interstitial_black = 2131099861;
   public static final int mbridge_interstitial_white = 2131099862;
   public static final int mbridge_more_offer_list_bg = 2131099863;
   /**
    * Six mbridge_nativex_ colors follow, 2131099864 to 2131099869; mbridge_nativex_sound_bg here
    * is a different constant from the drawable of the same name, 2131231109, so the holder class a
    * caller names decides which value it gets.
    */
   public static final int mbridge_nativex_cta_txt_nor = 2131099864;
   public static final int mbridge_nativex_cta_txt_pre = 2131099865;
   public static final int mbridge_nativex_land_cta_bg_nor = 2131099866;
   public static final int mbridge_nativex_por_cta_bg_nor = 2131099867;
   public static final int mbridge_nativex_por_cta_bg_pre = 2131099868;
   public static final int mbridge_nativex_sound_bg = 2131099869;
   public static final int mbridge_purple_200 = 2131099870;
   public static final int mbridge_purple_500 = 2131099871;
   public static final int mbridge_purple_700 = 2131099872;
   /**
    * Fifteen mbridge_reward_ entries occupy 2131099873 to 2131099887;
    * mbridge_reward_six_black_transparent1 and 2 come right after the unsuffixed name because a
    * name that is a prefix of another sorts first.
    */
   public static final int mbridge_reward_black = 2131099873;
   public static final int mbridge_reward_cta_bg = 2131099874;
   public static final int mbridge_reward_desc_textcolor = 2131099875;
   public static final int mbridge_reward_endcard_hor_bg = 2131099876;
   public static final int mbridge_reward_endcard_land_bg = 2131099877;
   public static final int mbridge_reward_endcard_line_bg = 2131099878;
   public static final int mbridge_reward_endcard_vast_bg = 2131099879;
   public static final int mbridge_reward_kiloo_background = 2131099880;
   public static final int mbridge_reward_layer_text_bg = 2131099881;
   public static final int mbridge_reward_minicard_bg = 2131099882;
   public static final int mbridge_reward_six_black_transparent = 2131099883;
   public static final int mbridge_reward_six_black_transparent1 = 2131099884;
   public static final int mbridge_reward_six_black_transparent2 = 2131099885;
   public static final int mbridge_reward_title_textcolor = 2131099886;
   public static final int mbridge_reward_white = 2131099887;
   public static final int mbridge_teal_200 = 2131099888;
   public static final int mbridge_teal_700 = 2131099889;
   /**
    * The ten mbridge_video_common_alertview_ colors run 2131099890 to 2131099899; they share their
    * stem with the dimen and id constants of that family but not their values.
    */
   public static final int mbridge_video_common_alertview_bg = 2131099890;
   public static final int mbridge_video_common_alertview_cancel_button_bg_default = 2131099891;
   public static final int mbridge_video_common_alertview_cancel_button_bg_pressed = 2131099892;
   public static final int mbridge_video_common_alertview_cancel_button_textcolor = 2131099893;
   public static final int mbridge_video_common_alertview_confirm_button_bg_default = 2131099894;
   public static final int mbridge_video_common_alertview_confirm_button_bg_pressed = 2131099895;
   public static final int mbridge_video_common_alertview_confirm_button_textcolor = 2131099896;
   public static final int mbridge_video_common_alertview_content_textcolor = 2131099897;
   public static final int mbridge_video_common_alertview_feedback_rb_bg = 2131099898;
   public static final int mbridge_video_common_alertview_title_textcolor = 2131099899;
   public static final int mbridge_white = 2131099900;

   private R$color() {
   }
}
