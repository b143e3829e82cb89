/*
 * Started-only service that holds one static IMediaPlayer and hands it out through getMediaPlayer.
 * start launches it with an explicit intent, and onBind returns null, so clients cannot bind to
 * it.
 */
package com.lornevel.player.ijk.media;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPlayerService extends Service {

    private static IMediaPlayer mediaPlayer;

    public static Intent createIntent(Context context) {
        return new Intent(context, MediaPlayerService.class);
    }

    public static void start(Context context) {
        context.startService(createIntent(context));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public static IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }


}
