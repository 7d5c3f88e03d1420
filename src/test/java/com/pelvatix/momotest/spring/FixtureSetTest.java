package com.pelvatix.momotest.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.persistence.EntityManager;

import org.junit.Test;

import com.pelvatix.momotest.core.Fixture;
import com.pelvatix.momotest.core.FixtureSet;

// Author carries no @FixtureSet, so that ref is skipped.
@FixtureSet(fixtures = AuthorProvider.class, refs = { FixtureSetTest.Books.class, Author.class })
public class FixtureSetTest extends ListenerTestSupport {

	@FixtureSet(fixtures = BookProvider.class, refs = {})
	public static class Books {
	}

	// The set has already saved this provider's fixture, so it is reused rather than built again.
	@Fixture(value = AuthorProvider.class, persist = false)
	private Author author;

	@Test
	public void savesTheSetAndItsRefs() {
		assertNotNull(author.getId());
		EntityManager entityManager = entityManagerFactory.createEntityManager();
		assertEquals(1L, entityManager.createQuery("select count(a) from Author a").getSingleResult());
		// The row from import.sql went with the first insert of a Book.
		assertEquals(author.getId(), entityManager.createQuery("select b from Book b", Book.class).getSingleResult().getAuthor().getId());
	}
}
