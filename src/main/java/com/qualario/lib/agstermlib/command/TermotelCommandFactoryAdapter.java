package com.qualario.lib.agstermlib.command;

/**
 * Listener whose methods all do nothing, so callers override only the outcomes they care about.
 */
public class TermotelCommandFactoryAdapter implements TermotelCommandFactoryListener {

    //region Configure Location

    @Override
    public void onConfigureLocationCommandSuccess() {
        //nothing to do
    }

    @Override
    public void onConfigureLocationCommandError() {
        //nothing to do
    }

    //endregion

    //region ConfigureProbeAliasCommand

    @Override
    public void onConfigureProbeAliasCommandSuccess() {
        //nothing to do
    }

    @Override
    public void onConfigureProbeAliasCommandError() {
        //nothing to do
    }
    //endregion

    //region onConfigureProbeDescriptionCommand
    @Override
    public void onConfigureProbeDescriptionCommandSuccess() {
        //nothing to do
    }

    @Override
    public void onConfigureProbeDescriptionCommandError() {
        //nothing to do
    }
    //endregion

    //region onConfigureClockCommand

    @Override
    public void onConfigureClockCommandSuccess() {
        //nothing to do
    }

    @Override
    public void onConfigureClockCommandError() {
        //nothing to do
    }

    //endregion

    //region onResetCommand
    @Override
    public void onResetCommandSuccess() {
        //nothing to do
    }

    @Override
    public void onResetCommandError() {
        //nothing to do
    }
    //endregion

    //region onConfigureDoorAlarm

    @Override
    public void onConfigureDoorAlarmSuccess() {
        //nothing to do
    }

    @Override
    public void onConfigureDoorAlarmError() {
        //nothing to do
    }
    //endregion

}
