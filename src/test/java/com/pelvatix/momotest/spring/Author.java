/*
 * JPA entity holding a name, keyed by a generated id that stays null until saved.
 */
package com.pelvatix.momotest.spring;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class Author {
	@Id
	@GeneratedValue
	private Long id;

	private String name;

	/**
	 * JPA needs this no-argument constructor to load rows.
	 */
	protected Author() {
	}

	public Author(String name) {
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
