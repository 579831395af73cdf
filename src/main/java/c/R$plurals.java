/*
 * Declares no constants; outside code cannot instantiate it either.
 */
package c;

public final class R$plurals {
   private R$plurals() {
   }
}
