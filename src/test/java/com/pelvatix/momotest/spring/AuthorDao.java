/*
 * Test DAO that persists each entity in a transaction of its own and records it in a public list
 * that tests count.
 */
package com.pelvatix.momotest.spring;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Saves entities through an EntityManager of its own and keeps what it saved.
 */
public class AuthorDao {

	public final List<Object> stored = new ArrayList<Object>();

	@Autowired
	private EntityManagerFactory entityManagerFactory;

	/**
	 * A new EntityManager per call; the entity joins stored only after the commit returns, so a
	 * failing persist or commit leaves the list unchanged.
	 */
	public void store(Object entity) {
		EntityManager entityManager = entityManagerFactory.createEntityManager();
		entityManager.getTransaction().begin();
		entityManager.persist(entity);
		entityManager.getTransaction().commit();
		entityManager.close();
		stored.add(entity);
	}
}
