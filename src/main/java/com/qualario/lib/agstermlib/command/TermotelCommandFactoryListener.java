package com.qualario.lib.agstermlib.command;

/**
 * One success and one error callback per configuration command of the factory.
 */
public interface TermotelCommandFactoryListener {

    //region onConfigureLocation
    void onConfigureLocationCommandSuccess();
    void onConfigureLocationCommandError();
    //endregion


    //region onConfigureProbeAliaCommand
    void onConfigureProbeAliasCommandSuccess();
    void onConfigureProbeAliasCommandError();
    //endregion

    //region onConfigureProbedescriptionCommand
    void onConfigureProbeDescriptionCommandSuccess();
    void onConfigureProbeDescriptionCommandError();
    //endregion

    //region onConfigureClockCommand
    void onConfigureClockCommandSuccess();
    void onConfigureClockCommandError();
    //endregion

    //region onResetCommand
    void onResetCommandSuccess();
    void onResetCommandError();
    //endregion

    //region onConfigureDoorAlarm
    void onConfigureDoorAlarmSuccess();
    void onConfigureDoorAlarmError();
    //endregion
}
