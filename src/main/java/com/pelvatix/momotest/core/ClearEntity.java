/*
 * Names the entity classes whose stored rows FixturePersister.clearFixture deletes, each class
 * only once per persister.
 */
package com.pelvatix.momotest.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.METHOD, ElementType.TYPE })
public @interface ClearEntity {
	// 用于清理Entity
	// 一般用在测试方法中
	Class<?>[] value();
}
