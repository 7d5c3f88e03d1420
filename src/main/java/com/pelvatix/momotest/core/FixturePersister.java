/*
 * Builds test fixtures from FixtureProvider classes, optionally stores them through one lazily
 * created EntityManager, and hands them back by provider class. createFixtureIfNotExist is the
 * hub: it instantiates a provider through injectFixturesProvider, which first resolves the
 * provider's own @Fixture fields by calling back into createFixtureIfNotExist, so dependencies are
 * built before their dependents. Persisted fixtures go into persistFixtureProviders and
 * unpersisted ones into createdFixtureProviders. Each provider class is built at most once per
 * map, so the maps act as caches shared by every caller of this bean. refreshFixtures then reloads
 * persisted entities by id so getFixture hands out what the EntityManager finds.
 */
package com.pelvatix.momotest.core;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Id;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class FixturePersister
{

    private static final Log     logger                  = LogFactory.getLog(FixturePersister.class);

    /**
     * Fixtures built without persisting, keyed by provider class; it also receives a persisted
     * fixture when a non-persisting request names a provider that was already stored.
     */
    private HashMap<Class<? extends FixtureProvider>, Object> createdFixtureProviders = new HashMap<Class<? extends FixtureProvider>, Object>();

    /**
     * Fixtures that were stored and committed, keyed by provider class; getFixture prefers this
     * map.
     */
    private HashMap<Class<? extends FixtureProvider>, Object> persistFixtureProviders = new HashMap<Class<? extends FixtureProvider>, Object>();
    // 删除过实体的类
    private HashSet<Class<? extends Object>> deletedClasses = new HashSet<Class<? extends Object>>();
    /**
     * Created on first use by getEntityManager and reused for every later delete, persist, find
     * and transaction.
     */
    private EntityManager        entityManager;

    @Autowired
    private EntityManagerFactory entityManagerFactory;

    /**
     * 保存
     *
     * @param fixtureProviderClass
     * @throws Exception
     */
    public void saveFixture(Class<? extends FixtureProvider> fixtureProviderClass, boolean persist, ApplicationContext context) throws Exception
    {
        createFixtureIfNotExist(fixtureProviderClass, persist, context);
    }

    @SuppressWarnings("unchecked")
    private FixtureProvider injectFixturesProvider(Class<? extends FixtureProvider> fixtureProviderClass, boolean persist, ApplicationContext context) throws InstantiationException, IllegalAccessException, IllegalArgumentException, SecurityException, InvocationTargetException, NoSuchMethodException
    {
        logger.info("saving fixture [" + fixtureProviderClass.toString() + "].");
        // The provider needs an accessible no-argument constructor, and each call makes a fresh
        // provider instance.
        FixtureProvider fixtureProvider = fixtureProviderClass.newInstance();
        for (Field field : fixtureProviderClass.getDeclaredFields())
        {
            Fixture fixtureAnnotation = field.getAnnotation(Fixture.class);
            if (fixtureAnnotation != null)
            {
                // Dependencies take this call's persist flag, not the field's own persist
                // attribute, and are built first; for example, provider A with a @Fixture field
                // naming provider B has B built and stored before A's fixture.
                createFixtureIfNotExist(fixtureAnnotation.value(), persist, context);
                field.setAccessible(true);
                // getFixture returns the persisted copy when there is one, else the unpersisted
                // one.
                field.set(fixtureProvider, getFixture(fixtureAnnotation.value()));
            }
        }
        return fixtureProvider;
    }

    @SuppressWarnings("unchecked")
    private void createFixtureIfNotExist(Class<? extends FixtureProvider> fixtureProviderClass, boolean persist, ApplicationContext context) throws InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException
    {
        if (persist)
        {
            // A provider already persisted is skipped, so repeated requests reuse one stored
            // fixture.
            if (!persistFixtureProviders.keySet().contains(fixtureProviderClass))
            {
                // Providers are injected before begin, because their dependencies run their own
                // begin and commit on the same shared EntityManager, and a second begin while one
                // is active fails.
                FixtureProvider fixtureProvider = injectFixturesProvider(fixtureProviderClass, persist, context);
                Object fixture = fixtureProvider.createFixture();
                getEntityManager().getTransaction().begin();
                try
                {
                    Class< ? extends Object> entityClass = fixture.getClass();
                    // Deletes every existing row of the fixture's entity class inside this
                    // transaction, but only the first time that class is seen, so fixtures of the
                    // same class saved later are kept.
                    clearFixtures(entityClass);
                    DAOPersistStrategy daoPersistStrategy = fixtureProviderClass.getAnnotation(DAOPersistStrategy.class);
                    // Without the annotation the fixture is persisted directly; with it, the named
                    // bean method does the saving.
                    if (daoPersistStrategy == null)
                    {
                        getEntityManager().persist(fixture);
                    } else
                    {
                        // The DAO bean's method takes the fixture as its one argument.
                        MethodUtils.invokeMethod(context.getBean(daoPersistStrategy.value()), daoPersistStrategy.method(), fixture);
                    }
                    getEntityManager().getTransaction().commit();
                } finally
                {
                    rollbackIfActive();
                }
                // Recorded only after a successful commit; if any step throws, nothing is cached
                // and a later request tries again.
                persistFixtureProviders.put(fixtureProvider.getClass(), fixture);
            }
        } else
        {
            // Non-persisting request: a fixture already stored for this provider is reused rather
            // than built anew.
            if (persistFixtureProviders.keySet().contains(fixtureProviderClass))
            {
                createdFixtureProviders.put(fixtureProviderClass, persistFixtureProviders.get(fixtureProviderClass));
            }
            // Otherwise a fresh object is built and kept only in memory, and its dependencies are
            // not persisted either.
            if (!createdFixtureProviders.keySet().contains(fixtureProviderClass))
            {
                FixtureProvider fixtureProvider = injectFixturesProvider(fixtureProviderClass, persist, context);
                createdFixtureProviders.put(fixtureProviderClass, fixtureProvider.createFixture());
            }
        }
    }

    /**
     * Runs a bulk JPQL delete on the entity's name, so the caller must already have a transaction
     * open, as executeUpdate requires one.
     */
    private void clearFixtures(Class<? extends Object> entityClass)
    {
        if (!deletedClasses.contains(entityClass))
        {
            logger.info("clearing data for entity:{}" + entityClass.getName());
            getEntityManager().createQuery("delete from " + entityClass.getName()).executeUpdate();
            deletedClasses.add(entityClass);
        }
    }

    @SuppressWarnings("unchecked")
    public void refreshFixtures() throws Exception
    {
        for (Class clazz : persistFixtureProviders.keySet())
        {
            Object fixture = persistFixtureProviders.get(clazz);
            if (fixture.getClass().getAnnotation(Entity.class) != null)
            {
                Field idField = getIdField(fixture);
                fixture = loadFixtureUsingIdField(fixture, idField);
                // Putting into an existing key does not change the map's structure, so iterating
                // its keySet stays valid.
                persistFixtureProviders.put(clazz, fixture);
            }
        }
    }

    /**
     * Reads the id through the bean getter named after the id field, so a field userId is read by
     * getUserId(), then loads the fixture's class with that key.
     */
    private Object loadFixtureUsingIdField(Object fixture, Field idField) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException

    {
        return getEntityManager().find(fixture.getClass(), PropertyUtils.getPropertyDescriptor(fixture, idField.getName()).getReadMethod().invoke(fixture, (Object[]) null));
    }

    private Field getIdField(Object fixture)
    {
        Field[] fields = fixture.getClass().getDeclaredFields();
        for (Field field : fields)
        {
            if (field.isAnnotationPresent(Id.class))
            {
                return field;
            } else if (field.isAnnotationPresent(EmbeddedId.class))
            {
                return field;
            }
        }
        return null;
    }

    /**
     * 得到数据
     */
    public Object getFixture(Class<? extends FixtureProvider> value)
    {
        // A persisted fixture takes precedence over one built without persisting. Returns null if
        // the provider was never processed.
        if (persistFixtureProviders.get(value) == null)
        {
            return createdFixtureProviders.get(value);
        }
        return persistFixtureProviders.get(value);
    }

    /**
     * Persists every provider of the set, skipping those already stored, then follows refs depth
     * first; a ref class without FixtureSet gives null and ends that branch.
     */
    public void saveFixtureSet(ApplicationContext context, FixtureSet setannotation) throws Exception
    {
        if (setannotation == null)
        {
            return;
        }
        Class<? extends FixtureProvider>[] fixtures = setannotation.fixtures();
        for (Class<? extends FixtureProvider> fixtureProviderClass : fixtures)
        {
            saveFixture(fixtureProviderClass, true, context);
        }
        Class<?>[] refs = setannotation.refs();
        for (Class<? extends Object> clazz : refs)
        {
            FixtureSet annotation = clazz.getAnnotation(FixtureSet.class);
            saveFixtureSet(context, annotation);
        }
    }

    private EntityManager getEntityManager()
    {
        if (entityManager == null)
        {
            entityManager = entityManagerFactory.createEntityManager();
        }
        return entityManager;
    }

    private void rollbackIfActive()
    {
        // A failed delete, save or commit must not leave the shared EntityManager's transaction
        // open, or every later begin fails.
        if (getEntityManager().getTransaction().isActive())
        {
            getEntityManager().getTransaction().rollback();
        }
    }

    /**
     * Deletes every listed entity class in one transaction; classes already cleared by this
     * persister are skipped, and a null annotation means nothing to clear.
     */
    public void clearFixture(ClearEntity clearEntity)
    {
        if (clearEntity != null)
        {
            getEntityManager().getTransaction().begin();
            try
            {
                for (Class<?> clazz : clearEntity.value())
                {
                    clearFixtures(clazz);
                }
                getEntityManager().getTransaction().commit();
            } finally
            {
                rollbackIfActive();
            }
        }
    }
}
