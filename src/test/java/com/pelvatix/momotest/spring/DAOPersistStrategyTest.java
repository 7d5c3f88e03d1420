/*
 * Checks that a provider marked @DAOPersistStrategy is saved by calling store on the AuthorDao
 * bean, while a plain provider in the same class is saved another way.
 */
package com.pelvatix.momotest.spring;

import static org.junit.Assert.assertEquals;

import javax.persistence.EntityManager;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.pelvatix.momotest.core.DAOPersistStrategy;
import com.pelvatix.momotest.core.Fixture;
import com.pelvatix.momotest.core.FixtureProvider;

public class DAOPersistStrategyTest extends ListenerTestSupport {

	/**
	 * method names the DAO method that receives the fixture; store here both persists and records
	 * it, which the size check relies on.
	 */
	@DAOPersistStrategy(value = AuthorDao.class, method = "store")
	public static class StoredAuthorProvider implements FixtureProvider {
		public Object createFixture() {
			return new Author("Bea");
		}
	}

	@Autowired
	private AuthorDao authorDao;

	@Fixture(StoredAuthorProvider.class)
	private Author stored;

	@Fixture(AuthorProvider.class)
	private Author author;

	@Test
	public void savesThroughTheDao() {
		// Exactly one entry: only Bea went through the DAO, so the Ann fixture took another path.
		assertEquals(1, authorDao.stored.size());
		EntityManager entityManager = entityManagerFactory.createEntityManager();
		// Finding Bea by id proves store committed the row, not just recorded it.
		assertEquals("Bea", entityManager.find(Author.class, stored.getId()).getName());
		// The Author table is cleared on the first insert only, so both rows stay.
		assertEquals(2L, entityManager.createQuery("select count(a) from Author a").getSingleResult());
	}
}
