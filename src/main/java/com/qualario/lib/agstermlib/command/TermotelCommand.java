package com.qualario.lib.agstermlib.command;

/**
 * Interfaz base para los comandos que se envian al Termotel
 */
public interface TermotelCommand {}
