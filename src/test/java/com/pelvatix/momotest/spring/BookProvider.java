/*
 * Builds a Book titled Notes whose author is the Author set into the @Fixture field before
 * createFixture is called.
 */
package com.pelvatix.momotest.spring;

import com.pelvatix.momotest.core.Fixture;
import com.pelvatix.momotest.core.FixtureProvider;

public class BookProvider implements FixtureProvider {
	@Fixture(AuthorProvider.class)
	private Author author;

	public Object createFixture() {
		return new Book("Notes", author);
	}
}
