/*
 * Six consecutive int constants, 2130969067 through 2130969072, assigned in the alphabetical order
 * of their names, in a holder that cannot be instantiated.
 */
package c;

public final class R$attr {
   public static final int mbridge_click = 2130969067;
   public static final int mbridge_data = 2130969068;
   public static final int mbridge_effect = 2130969069;
   public static final int mbridge_effect_strategy = 2130969070;
   public static final int mbridge_report = 2130969071;
   public static final int mbridge_strategy = 2130969072;

   private R$attr() {
   }
}
