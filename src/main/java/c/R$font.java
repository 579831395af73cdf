/*
 * No constants declared; a private constructor prevents outside instantiation.
 */
package c;

public final class R$font {
   private R$font() {
   }
}
