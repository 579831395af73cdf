/*
 * Only a private constructor; no constants and no outside instantiation.
 */
package c;

public final class R$xml {
   private R$xml() {
   }
}
