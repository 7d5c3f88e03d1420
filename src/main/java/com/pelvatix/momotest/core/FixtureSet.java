/*
 * Lists fixture providers to persist together; each class in refs is checked for its own
 * FixtureSet, which is saved recursively.
 */
package com.pelvatix.momotest.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.METHOD, ElementType.TYPE })
public @interface FixtureSet {
    // 可以通过该注解对多个数据进行注入
    Class<? extends FixtureProvider>[] fixtures();
    // fixtures中可能关联到相关联的数据
    Class<?>[] refs();
}
