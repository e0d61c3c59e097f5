package app.util2;

import app.context.AppContext;

/**
 * 断言
 */
public class Assertions {
    public static final boolean enabled = AppContext.isDebuggable();

    /**
     * Ensures that an expression checking an argument is true.
     *
     * @param expression the expression to check
     * @throws AssertionError if checks are enabled and {@code expression} is false
     */
    public static void assertCondition(boolean expression) {
        if (enabled && !expression) throw new AssertionError();
    }

    /**
     * Ensures that the truth of an expression involving the state of a calling instance, but not
     * involving any method arguments, is true.
     *
     * @param expression a boolean expression
     * @throws AssertionError if checks are enabled and {@code expression} is false
     */
    public static void assertState(boolean expression) {
        if (enabled && !expression) throw new AssertionError();
    }

    /**
     * Ensures that an expression checking an argument is true.
     *
     * @param expression the expression to check
     * @throws AssertionError if checks are enabled and {@code expression} is false
     */
    public static void assertArgument(boolean expression) {
        if (enabled && !expression)
            throw new AssertionError();
    }

    /**
     * Formats the message when checks are enabled and the condition holds; the result is discarded.
     */
    public static void logFormat(boolean condition, String formatter, Object... args) {
        if (enabled && condition)
            String.format(formatter, args);
    }
}
