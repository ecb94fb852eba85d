// Stand-in for the game's @GameTest: marks a static test method taking a GameTestHelper; GameTestRunner reads timeoutTicks.
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    /** Structure templates are not loaded by the host: tests build their own area. */
    String template() default "";

    String batch() default "defaultBatch";

    int timeoutTicks() default 100;
}
