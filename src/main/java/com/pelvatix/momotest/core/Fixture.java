/*
 * Marks a field to receive the given provider's fixture; persist says whether that fixture is
 * stored through JPA first.
 */
package com.pelvatix.momotest.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD })
// 用于注入数据
public @interface Fixture {
	boolean persist() default true;

	Class<? extends FixtureProvider> value();
}
