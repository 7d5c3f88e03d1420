/*
 * JPA entity with a generated id and a title, pointing to one Author.
 */
package com.pelvatix.momotest.spring;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class Book {
	@Id
	@GeneratedValue
	private Long id;

	private String title;

	/**
	 * No cascade is set, so the Author must already be saved when this Book is persisted.
	 */
	@ManyToOne
	private Author author;

	protected Book() {
	}

	public Book(String title, Author author) {
		this.title = title;
		this.author = author;
	}

	public Long getId() {
		return id;
	}

	public Author getAuthor() {
		return author;
	}
}
