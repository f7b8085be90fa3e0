package com.qualario.lib.agstermlib.util;

/**
 * Patrón interfaz usado en el apoyo de LogHelper para indicarle en donde se desea escribir el log
 */
public interface ILogger
{
    /**
     * Método a implementar que se invoca cuando se desea escribir algo en el log
     * @param text Texto a escribir
     */
    void log(String text);
}
