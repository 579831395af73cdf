/*
 * Contains no constants, just a private constructor blocking instantiation.
 */
package c;

public final class R$interpolator {
   private R$interpolator() {
   }
}
