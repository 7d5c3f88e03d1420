/*
 * Fixture provider returning a new, unsaved Author named Ann on each call.
 */
package com.pelvatix.momotest.spring;

import com.pelvatix.momotest.core.FixtureProvider;

public class AuthorProvider implements FixtureProvider {
	public Object createFixture() {
		return new Author("Ann");
	}
}
