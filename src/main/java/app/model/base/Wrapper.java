/*
 * Empty abstract generic base type; it declares no fields or methods.
 */
package app.model.base;

public abstract class Wrapper<E> {
}
