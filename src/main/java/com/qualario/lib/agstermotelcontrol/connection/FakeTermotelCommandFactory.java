package com.qualario.lib.agstermotelcontrol.connection;

import com.qualario.lib.agstermlib.command.TermotelCommandFactory;
import com.qualario.lib.agstermlib.connection.TermotelConnection;

import java.util.Date;

/**
 * Command factory whose overridden configuration, reset and close operations are all empty. Calls
 * made through it leave the connection untouched and report nothing back.
 */
public class FakeTermotelCommandFactory extends TermotelCommandFactory {
    public FakeTermotelCommandFactory(TermotelConnection connection) {
        super(connection);
    }

    @Override
    public void close() {

    }

    @Override
    public void configureLocationCommand(String location) {

    }

    @Override
    public void configureProbeAliasCommand(int alias, int numSer) {

    }

    @Override
    public void configureProbeDescriptionCommand(int alias, String description) {

    }

    @Override
    public void configureClockCommand(Date now) {

    }

    @Override
    public void resetCommand() {

    }

    @Override
    public void configureDoorAlarm(boolean enabled) {

    }
}
