package com.pelvatix.momotest.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.pelvatix.momotest.core.Fixture;

public class UnsavedFixtureTest extends ListenerTestSupport {

	@Fixture(value = BookProvider.class, persist = false)
	private Book book;

	@Test
	public void injectsWithoutWriting() {
		// The provider's own @Fixture is built with the same flag, so nothing is written at all.
		assertEquals("Ann", book.getAuthor().getName());
		assertNull(book.getAuthor().getId());
		assertEquals(0L, entityManagerFactory.createEntityManager().createQuery("select count(a) from Author a").getSingleResult());
	}
}
