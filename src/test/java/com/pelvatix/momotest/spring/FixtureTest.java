/*
 * Checks the basic case: a @Fixture field receives an Author that was saved, so reading it back by
 * id through a new EntityManager finds Ann.
 */
package com.pelvatix.momotest.spring;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.pelvatix.momotest.core.Fixture;

public class FixtureTest extends ListenerTestSupport {

	@Fixture(AuthorProvider.class)
	private Author author;

	@Test
	public void injectsTheSavedFixture() {
		Author saved = entityManagerFactory.createEntityManager().find(Author.class, author.getId());
		assertEquals("Ann", saved.getName());
	}
}
