/*
 * Holds no constants, only a private constructor that stops outside instantiation.
 */
package c;

public final class R$array {
   private R$array() {
   }
}
