/*
 * Spring configuration for the tests: an embedded H2 database, a Hibernate JPA
 * EntityManagerFactory over this package's entities, the AuthorDao bean and the core package's
 * components.
 */
package com.pelvatix.momotest.spring;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseBuilder;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseType;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;

@Configuration
@ComponentScan("com.pelvatix.momotest.core")
public class TestConfig {

	@Bean
	public DataSource dataSource() {
		// Each application context gets an in-memory database of its own.
		return new EmbeddedDatabaseBuilder().setType(EmbeddedDatabaseType.H2).generateUniqueName(true).build();
	}

	@Bean
	public LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource dataSource) {
		LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
		factory.setDataSource(dataSource);
		factory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
		// Scanning this package finds Author and Book without a persistence.xml.
		factory.setPackagesToScan("com.pelvatix.momotest.spring");
		// create builds the schema, then loads import.sql.
		factory.getJpaPropertyMap().put("hibernate.hbm2ddl.auto", "create");
		return factory;
	}

	@Bean
	public AuthorDao authorDao() {
		// Declared as a bean so its factory field gets autowired and tests inject this same
		// instance.
		return new AuthorDao();
	}
}
