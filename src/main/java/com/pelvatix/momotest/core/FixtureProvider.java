/*
 * Builds one fixture object; FixturePersister calls it after filling the provider's @Fixture
 * fields.
 */
package com.pelvatix.momotest.core;

public interface FixtureProvider {
	// 根据该方法创建并返回值
	public Object createFixture();
}
