/*
 * No constants here; the private constructor prevents creating instances.
 */
package c;

public final class R$menu {
   private R$menu() {
   }
}
