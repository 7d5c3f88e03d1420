/*
 * Checks that a Book whose provider depends on an Author fixture is saved with that Author, even
 * when the same provider is also used unsaved in the class.
 */
package com.pelvatix.momotest.spring;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.pelvatix.momotest.core.Fixture;

public class ProviderFixtureTest extends ListenerTestSupport {

	// Built unsaved before the Book, whose provider then needs the saved Author.
	@Fixture(value = AuthorProvider.class, persist = false)
	private Author draft;

	@Fixture(BookProvider.class)
	private Book book;

	@Test
	public void savesTheProvidersFixtureFirst() {
		Book saved = entityManagerFactory.createEntityManager().find(Book.class, book.getId());
		assertEquals("Ann", saved.getAuthor().getName());
		// Equal ids show the injected Book holds the Author row that was saved.
		assertEquals(book.getAuthor().getId(), saved.getAuthor().getId());
	}
}
