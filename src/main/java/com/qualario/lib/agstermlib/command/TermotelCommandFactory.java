package com.qualario.lib.agstermlib.command;

import com.qualario.lib.agstermlib.connection.TermotelConnection;

import java.util.Date;

/**
 * Sends configuration commands over one connection; results come back through the listener, which
 * may be null.
 */
public abstract class TermotelCommandFactory {

    /**
     * When null, no one is told the outcome of a command.
     */
    protected TermotelCommandFactoryListener listener = null;
    protected TermotelConnection termotelConnection;

    public TermotelCommandFactory(TermotelConnection connection) {
        this.termotelConnection = connection;
    }

    //region Getters Settesrs
    public TermotelCommandFactoryListener getListener() {
        return this.listener;
    }

    public void setListener(TermotelCommandFactoryListener listener) {
        this.listener = listener;
    }
    //endregion

    /**
     * Cierra la conexión
     */
    public abstract void close();


    /**
     * Envia el comando de configuración de localización
     * @param location
     */
    public abstract void configureLocationCommand(String location);

    /**
     * Envía el comando de configuración de alias de canales T Var
     * @param alias
     * @param probe
     */
    public abstract void configureProbeAliasCommand(final int alias, final int probe);

    /**
     * Envia el comando de configuración de DI
     * @param enabled
     */
    public abstract void configureDoorAlarm(boolean enabled);

    /**
     * Envia el comando de configuración de descripción de canales DT
     * @param description
     * @param channel
     */
    public abstract void configureProbeDescriptionCommand(final int channel, final String description);

    /**
     * Envia el comando de configuración de hora de reloj
     * @param time
     */
    public abstract void configureClockCommand(Date time);

    /**
     * Envia el comando de reinicio de valores mínimos / máximos
     */
    public abstract void resetCommand();

}
