/*
 * Declares no constants; the private constructor blocks creating instances elsewhere.
 */
package c;

public final class R$animator {
   private R$animator() {
   }
}
