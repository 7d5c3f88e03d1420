/*
 * Hooks FixturePersister into the Spring TestContext lifecycle so each test instance gets its
 * fixtures before it runs. prepareTestInstance fetches the persister bean from the test's
 * ApplicationContext, so its caches and record of cleared classes are shared by all test instances
 * using that context. It clears, saves, refreshes and then injects, in that order. Only
 * annotations on the test class and on its own declared fields are read.
 */
package com.pelvatix.momotest.spring;

import com.pelvatix.momotest.core.ClearEntity;
import com.pelvatix.momotest.core.Fixture;
import com.pelvatix.momotest.core.FixturePersister;
import com.pelvatix.momotest.core.FixtureSet;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.TestContext;
import org.springframework.test.context.support.AbstractTestExecutionListener;

public class SaveFixturesListener extends AbstractTestExecutionListener {

	private static final Log logger = LogFactory.getLog(SaveFixturesListener.class);

	/**
	 * Only logs at debug level; no cleaning is done here.
	 */
	public void beforeTestClass(TestContext testContext) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Performing cleaning for test context [" + testContext + "].");
		}
	}

	public void prepareTestInstance(TestContext testContext) throws Exception
	{
		if (logger.isDebugEnabled()) {
			logger.debug("Performing fixture saving for test context [" + testContext + "].");
		}
		Object testInstance = testContext.getTestInstance();
		FixturePersister fixturePersister = testContext.getApplicationContext().getBean(FixturePersister.class);
		// Saving must finish before refreshFixtures so every persisted entity is reloaded, and
		// injection comes last so fields receive the refreshed objects.
		saveFixtures(fixturePersister, testInstance, testContext.getApplicationContext());
		fixturePersister.refreshFixtures();
		injectFixtures(fixturePersister,testInstance);
	}


	private void injectFixtures(FixturePersister fixturePersister, Object testInstance) throws InstantiationException, IllegalAccessException, IllegalArgumentException, SecurityException, InvocationTargetException, NoSuchMethodException {
		logger.info("injecting fixture [" + testInstance.toString() + "].");
		// getDeclaredFields covers only fields declared on the test class itself, not inherited
		// ones.
		for (Field field : testInstance.getClass().getDeclaredFields()) {
			Fixture fixtureAnnotation = field.getAnnotation(Fixture.class);
			field.setAccessible(true);
			if(fixtureAnnotation!=null){
					field.set(testInstance, fixturePersister.getFixture(fixtureAnnotation.value()));
			}
		}
	}

	private void saveFixtures(FixturePersister fixturePersister,
			Object testInstance,ApplicationContext context) throws Exception {
		// Clearing comes first so these deletes cannot remove rows that the fixtures saved below
		// store.
		ClearEntity clearEntity = testInstance.getClass().getAnnotation(ClearEntity.class);
		fixturePersister.clearFixture(clearEntity);
		FixtureSet setannotation = testInstance.getClass().getAnnotation(FixtureSet.class);
		fixturePersister.saveFixtureSet(context,setannotation);
		for (Field field : testInstance.getClass().getDeclaredFields()) {
			Fixture fixtureAnnotation = field.getAnnotation(Fixture.class);
			if(fixtureAnnotation!=null){
					// Each field uses its own persist flag; a provider already persisted through
					// FixtureSet is reused rather than built again.
					fixturePersister.saveFixture(fixtureAnnotation
								.value(),fixtureAnnotation.persist(),context);
				}
		}
	}

}
