/*
 * Registers two components: a ModelManager built from the application Context and the set of
 * registered SmartReplyBackend instances, and a GeneratorFactory built from that ModelManager and
 * the common SDK dependency. Because backends arrive as a set, several engines can contribute,
 * such as the bundled one that ThickSmartReplyRegistrar adds. Each component is created by its own
 * shared factory instance.
 */
package com.google.mlkit.nl.smartreply.internal;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.firebase.components.ComponentRegistrar;

import components.ComponentSpec;
import components.DependencySpec;

import engine.GeneratorComponentFactory;
import engine.GeneratorFactory;
import engine.ModelManager;
import engine.ModelManagerComponentFactory;
import engine.SmartReplyBackend;

import java.util.List;

/**
 * Registers components for SmartReply.
 */
@SuppressLint("RestrictedApi")
public class SmartReplyRegistrar implements ComponentRegistrar {
    @Override
    public final List getComponents() {
        return List.of(
                ComponentSpec.builder(ModelManager.class)
                        .addDependency(DependencySpec.required(Context.class))
                        .addDependency(DependencySpec.setOf(SmartReplyBackend.class))
                        .withFactory(ModelManagerComponentFactory.INSTANCE)
                        .build(),
                ComponentSpec.builder(GeneratorFactory.class)
                        .addDependency(DependencySpec.required(ModelManager.class))
                        .addDependency(DependencySpec.required(sdk.CommonDependency.class))
                        .withFactory(GeneratorComponentFactory.INSTANCE)
                        .build());
    }
}
