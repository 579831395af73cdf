/*
 * Eleven consecutive int constants, 2131165433 to 2131165443, all sharing the
 * mbridge_video_common_alertview_ stem and ordered by the rest of their names.
 */
package c;

public final class R$dimen {
   public static final int mbridge_video_common_alertview_bg_padding = 2131165433;
   public static final int mbridge_video_common_alertview_button_height = 2131165434;
   public static final int mbridge_video_common_alertview_button_margintop = 2131165435;
   public static final int mbridge_video_common_alertview_button_radius = 2131165436;
   public static final int mbridge_video_common_alertview_button_textsize = 2131165437;
   public static final int mbridge_video_common_alertview_button_width = 2131165438;
   public static final int mbridge_video_common_alertview_content_margintop = 2131165439;
   public static final int mbridge_video_common_alertview_content_size = 2131165440;
   /**
    * contentview_maxwidth precedes contentview_minwidth only because 'a' sorts before 'i', which
    * gives them 2131165441 and 2131165442.
    */
   public static final int mbridge_video_common_alertview_contentview_maxwidth = 2131165441;
   public static final int mbridge_video_common_alertview_contentview_minwidth = 2131165442;
   public static final int mbridge_video_common_alertview_title_size = 2131165443;

   private R$dimen() {
   }
}
