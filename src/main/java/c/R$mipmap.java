/*
 * Holds nothing but a private constructor, so it cannot be instantiated.
 */
package c;

public final class R$mipmap {
   private R$mipmap() {
   }
}
