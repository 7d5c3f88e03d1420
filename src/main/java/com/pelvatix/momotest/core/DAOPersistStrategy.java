/*
 * Makes FixturePersister save a provider's fixture by calling the named method on a bean of the
 * given type.
 */
package com.pelvatix.momotest.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.TYPE })
public @interface DAOPersistStrategy {
	Class value();

	String method() default "persist";
}
