/*
 * Base class running each subclass under Spring with TestConfig and SaveFixturesListener, and
 * giving subclasses an EntityManagerFactory to read the database.
 */
package com.pelvatix.momotest.spring;

import javax.persistence.EntityManagerFactory;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestExecutionListeners;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.support.DependencyInjectionTestExecutionListener;
import org.springframework.test.context.support.DirtiesContextTestExecutionListener;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = TestConfig.class)
@TestExecutionListeners({ DependencyInjectionTestExecutionListener.class, DirtiesContextTestExecutionListener.class,
		SaveFixturesListener.class })
// FixturePersister keeps what it built for the context's lifetime, so each test class gets its own.
@DirtiesContext
public abstract class ListenerTestSupport {

	// Subclasses open fresh EntityManagers from this to read back what was written.
	@Autowired
	protected EntityManagerFactory entityManagerFactory;
}
