/*
 * Checks that @ClearEntity empties the listed tables before fixtures go in, yet the injected
 * Author remains readable afterwards.
 */
package com.pelvatix.momotest.spring;

import static org.junit.Assert.assertEquals;

import javax.persistence.EntityManager;

import org.junit.Test;

import com.pelvatix.momotest.core.ClearEntity;
import com.pelvatix.momotest.core.Fixture;

@ClearEntity({ Book.class, Author.class })
public class ClearEntityTest extends ListenerTestSupport {

	@Fixture(AuthorProvider.class)
	private Author author;

	@Test
	public void clearsBeforeInserting() {
		// A new EntityManager reads from the database, not from whatever context saved the
		// fixtures.
		EntityManager entityManager = entityManagerFactory.createEntityManager();
		// import.sql wrote a Book, which this class does not persist.
		assertEquals(0L, entityManager.createQuery("select count(b) from Book b").getSingleResult());
		// Finding the row by the injected id shows the Author was written after the tables were
		// emptied.
		assertEquals("Ann", entityManager.find(Author.class, author.getId()).getName());
	}
}
