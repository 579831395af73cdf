/*
 * Empty constant holder whose private constructor prevents instantiation from other classes.
 */
package c;

public final class R$bool {
   private R$bool() {
   }
}
