/*
 * Creates a new decoder on every make call by reflection on the given class's no-argument
 * constructor. That constructor must exist and be accessible; any failure reaches the caller as
 * one of the declared reflection exceptions.
 */
package com.zalmevel.app.subscaleview.decoder;

import java.lang.reflect.InvocationTargetException;

/**
 * Makes decoders of a class through its no-argument constructor.
 */
public class CompatDecoderFactory<T> implements DecoderFactory<T> {

    private final Class<? extends T> clazz;

    public CompatDecoderFactory(Class<? extends T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return clazz.getDeclaredConstructor().newInstance();
    }
}
