/*
 * Empty namespace class; its private constructor rules out outside instances.
 */
package c;

public final class R$raw {
   private R$raw() {
   }
}
