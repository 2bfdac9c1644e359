/*
 * Contributes the bundled smart reply engine to the component system as one member of the
 * SmartReplyBackend set, built by the shared backend factory.
 */
package com.google.mlkit.nl.smartreply.bundled.internal;

import bundled.BackendComponentFactory;

import com.google.firebase.components.ComponentRegistrar;

import components.ComponentSpec;

import engine.SmartReplyBackend;

import java.util.List;

/**
 * Registers the thick smart reply component
 */
public class ThickSmartReplyRegistrar implements ComponentRegistrar {
    @Override
    public final List getComponents() {
        return List.of(ComponentSpec.setBuilder(SmartReplyBackend.class)
                .withFactory(BackendComponentFactory.INSTANCE).build());
    }
}
