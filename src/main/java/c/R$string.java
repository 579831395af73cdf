/*
 * Gives twenty-two string names consecutive int constants, 2131886282 to 2131886303, sorted by
 * name; as compile-time constants they are copied into any class that reads them.
 */
package c;

public final class R$string {
   /**
    * The mbridge_cm_ feedback entries take 2131886282 to 2131886293, before every mbridge_reward_
    * entry.
    */
   public static final int mbridge_cm_feedback_btn_text = 2131886282;
   public static final int mbridge_cm_feedback_dialog_close_close = 2131886283;
   public static final int mbridge_cm_feedback_dialog_close_submit = 2131886284;
   /**
    * The six dialog_content_ entries are contiguous at 2131886285 to 2131886290, ordered
    * alphabetically by the word after content_, from fraud to sound_problems.
    */
   public static final int mbridge_cm_feedback_dialog_content_fraud = 2131886285;
   public static final int mbridge_cm_feedback_dialog_content_misleading = 2131886286;
   public static final int mbridge_cm_feedback_dialog_content_not_play = 2131886287;
   public static final int mbridge_cm_feedback_dialog_content_other = 2131886288;
   public static final int mbridge_cm_feedback_dialog_content_por_violence = 2131886289;
   public static final int mbridge_cm_feedback_dialog_content_sound_problems = 2131886290;
   public static final int mbridge_cm_feedback_dialog_privacy_des = 2131886291;
   public static final int mbridge_cm_feedback_dialog_submit_notice = 2131886292;
   public static final int mbridge_cm_feedback_dialog_title = 2131886293;
   public static final int mbridge_reward_appdesc = 2131886294;
   public static final int mbridge_reward_apptitle = 2131886295;
   public static final int mbridge_reward_clickable_cta_btntext = 2131886296;
   public static final int mbridge_reward_endcard_ad = 2131886297;
   public static final int mbridge_reward_endcard_vast_notice = 2131886298;
   public static final int mbridge_reward_heat_count_unit = 2131886299;
   public static final int mbridge_reward_install = 2131886300;
   /**
    * reward_time_complete at 2131886301 precedes reward_time_left at 2131886302 because 'c' sorts
    * before 'l'.
    */
   public static final int mbridge_reward_video_view_reward_time_complete = 2131886301;
   public static final int mbridge_reward_video_view_reward_time_left = 2131886302;
   public static final int mbridge_reward_viewed_text_str = 2131886303;

   /**
    * Private constructor keeps the holder uninstantiable.
    */
   private R$string() {
   }
}
