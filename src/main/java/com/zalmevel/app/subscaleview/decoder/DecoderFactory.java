package com.zalmevel.app.subscaleview.decoder;

import java.lang.reflect.InvocationTargetException;

/**
 * A factory for {@link ImageDecoder} or {@link ImageRegionDecoder} instances, by instantiating
 * an empty constructor.
 * @param <T> {@link ImageDecoder} or {@link ImageRegionDecoder}
 */
public interface DecoderFactory<T> {
    /**
     * Create a new instance of the decoder using either an empty constructor.
     * @return new instance of the decoder class.
     * @throws IllegalAccessException if the class or its nullary constructor is not accessible
     * @throws InstantiationException if this {@code Class} represents an abstract class,
     *     an interface, an array class, a primitive type, or void; or if the class has no
     *     nullary constructor; or if the instantiation fails for some other reason.
     * @throws NoSuchMethodException if a matching method is not found.
     * @throws InvocationTargetException if the underlying constructor throws an exception.
     */
    T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
