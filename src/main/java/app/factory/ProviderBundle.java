/*
 * Holds three provider objects and uses them in two ways. As a ComponentFactory it builds a
 * ComponentSet from a config, a source and a store. As an InstanceProvider it builds a
 * ServiceRuntime from a scheduler, an uploader and a work initializer, plus two new clocks. The
 * method called decides the type each field is cast to, so the objects passed in must implement
 * the interfaces that method expects, or a ClassCastException follows.
 */
package app.factory;

import clock.EventClock;

import components.ComponentConfig;
import components.ComponentFactory;
import components.ComponentProvider;
import components.ComponentSet;
import components.ComponentSource;
import components.ComponentSourceProvider;
import components.ComponentStore;

import inject.InstanceProvider;

import scheduling.Scheduler;
import scheduling.SchedulerProvider;

import upload.Uploader;
import upload.UploaderProvider;
import upload.WorkInitializer;

import uptime.UptimeClock;

import wiring.WorkInitializerProvider;

public final class ProviderBundle implements InstanceProvider, ComponentFactory {

    public final Object providerA;
    public final Object providerB;
    public final Object providerC;

    public ProviderBundle(Object componentProvider, Object providerB, Object providerC) {
        providerA = componentProvider;
        this.providerB = providerB;
        this.providerC = providerC;
    }

    @Override
    public Object createComponents() {
        // The first and third providers are both read through the same ComponentProvider
        // interface, and each result is cast to a different type.
        ComponentConfig componentA = (ComponentConfig) ((ComponentProvider) providerA).provide();
        ComponentSource componentB = ((ComponentSourceProvider) providerB).provide();
        ComponentStore componentC = (ComponentStore) ((ComponentProvider) providerC).provide();
        return new ComponentSet(componentA, componentB, componentC);
    }

    @Override
    public Object get() {
        // Each get() call makes new clock instances; only the scheduler, uploader and initializer
        // come from the held providers.
        EventClock componentA = new EventClock();
        UptimeClock componentB = new UptimeClock();
        Scheduler componentC = (Scheduler) ((SchedulerProvider) providerA).get();
        Uploader componentD = (Uploader) ((UploaderProvider) providerB).get();
        WorkInitializer componentE = (WorkInitializer) ((WorkInitializerProvider) providerC).get();
        return new ServiceRuntime(componentA, componentB, componentC, componentD, componentE);
    }
}
