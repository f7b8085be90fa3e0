package com.qualario.lib.agstermlib.util;

/**
 * Define el patrón para crear un runnable con un atributo que se puede pasar
 * @param <T> Tipo de dato a pasar al runnable cuando es invocada la función run
 */
public interface GenericRunnable<T> {
    /**
     * Receives the value the caller hands over when the action fires, for example the date chosen
     * in a picker.
     */
    void run(T value);
}
