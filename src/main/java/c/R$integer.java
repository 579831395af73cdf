/*
 * Empty holder; its private constructor keeps other classes from instantiating it.
 */
package c;

public final class R$integer {
   private R$integer() {
   }
}
