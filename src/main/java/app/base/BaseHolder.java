/*
 * Empty public class with no fields or methods, so it holds no state.
 */
package app.base;

public class BaseHolder {}
