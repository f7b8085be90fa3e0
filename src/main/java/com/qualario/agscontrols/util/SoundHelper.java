/*
 * Plays the default notification sound once and the default alarm sound as a repeated run.
 * initialize must be called before the first getInstance, because the shared instance reads the
 * static context only in its constructor to fetch the ringtone; without it, play does nothing.
 * playAlarm and stopAlarm share one MediaPlayer, which is non-null only while an alarm run is
 * active.
 */
package com.qualario.agscontrols.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

public class SoundHelper
{
    private static SoundHelper _instance = null;
    private static Context context = null;

    private Ringtone ringtone = null;
    private int loopCount = 0;

    private MediaPlayer player;

    public static synchronized SoundHelper getInstance()
    {
        if (_instance == null)
            _instance = new SoundHelper();

        return _instance;
    }

    public static synchronized void initialize(Context c)
    {
        context = c;
    }

    public SoundHelper()
    {
        if (context != null)
        {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            ringtone = RingtoneManager.getRingtone(context, notification);
        }
    }

    public void play()
    {
        if (ringtone != null)
        {
            ringtone.play();
            LogHelper.d("play");
        }
    }

    /**
     * Ignored while a run is in progress. The completion listener restarts playback while the
     * decremented count stays at or above zero. Starting from 5, it restarts at 4, 3, 2, 1 and 0,
     * giving six plays, then releases the player at -1.
     */
    public void playAlarm()
    {
        if (player == null)
        {
            try
            {
                player = MediaPlayer.create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    public void onCompletion(MediaPlayer mediaPlayer)
                    {
                        try
                        {
                            loopCount--;
                            if (loopCount >= 0)
                            {
                                player.start();

                            }
                            else
                            {
                                player.release();
                                player = null;
                            }
                        }
                        catch (Exception e)
                        {
                        }
                    }
                });
                loopCount = 5;
                player.start();
            }
            catch (Exception e)
            {
                // MediaPlayer.create returns null when it cannot prepare the sound; the listener
                // call then fails and control ends here, leaving no player.
                e.printStackTrace();
                player = null;
            }
        }
    }

    public void stopAlarm()
    {
        if (player != null)
        {
            try
            {
                player.stop();
                player.release();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Cleared even if stop fails, so a later playAlarm can start a new run.
                player = null;
            }
        }
    }
}
