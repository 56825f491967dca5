/*
 * Plays raw sound resources one after another through a single shared MediaPlayer. play adds an id
 * to a static queue and starts it when nothing is playing. The completion listener then takes the
 * next id, so queued sounds play in order. All state is static and is created lazily by init.
 */
package com.vellara.scan;

import android.media.MediaPlayer;
import android.net.Uri;

import com.gitee.AppApplication;

import java.util.ArrayList;

public class SoundPlayer {
    private static MediaPlayer player;

    public static void play(int rawId) {
        if (player == null) {
            init();
        }

        // Drops a request when that sound is already playing or already waiting. For example, with
        // 5 playing, play(5) is dropped, and a second play(7) before 7 starts is dropped too.
        if (player.isPlaying() && currentSoundId == rawId || queue.contains(rawId)) {
            return;
        }

        queue.add(rawId);

        playNextIfIdle();
    }

    public static void init() {
        if (player != null) {
            return;
        }

        player = new MediaPlayer();
        queue = new ArrayList<>();
        completionListener = new CompletionListener();

        player.setOnCompletionListener(completionListener);
    }

    private static void playNext() {
        try {
            if (queue.size() == 0) {
                // Zero marks that nothing is playing, so a later play of any id is not treated as
                // a duplicate.
                currentSoundId = 0;
                return;
            }
            player.reset();
            currentSoundId = queue.get(0);
            // Removed before the data source is set, so a sound that fails to load or prepare is
            // dropped rather than retried.
            queue.remove(0);
            player.setDataSource(AppApplication.getAppContext(), Uri.parse("android.resource://" + AppApplication.getAppContext().getPackageName() + "/" + currentSoundId));
            player.prepare();
            player.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void playNextIfIdle() {
        if (!player.isPlaying()) {
            playNext();
        }
    }

    static class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            playNext();
        }
    }

    private static CompletionListener completionListener;
    private static ArrayList<Integer> queue;
    private static int currentSoundId;
}
