/*
 * Plays short UI sounds from one SoundPool shared through static fields. load builds the pool
 * once, with at most two streams at a time on the music stream. It queues every listed raw sound
 * on each call, even when the pool already exists. play honours the "opensoud" preference, which
 * defaults to on, and builds the pool on first use. release unloads samples and frees the pool, so
 * the next play starts over.
 */
package app.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;

import com.telrotec.daily.R;
import com.telrotec.daily.base.MyApplication;

public class SoundPlayer {


    public static SoundPool soundPool;

    /**
     * Set by load and used by playWithVibration to reach the vibrator service.
     */
    public static Context context;

    public static void load(Context c) {
        if (soundPool == null) {
            // SoundPool.Builder exists from Lollipop on; older releases use the constructor with
            // the same two-stream, music-stream setup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder builder = new SoundPool.Builder();
                builder.setMaxStreams(2);
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                builder.setAudioAttributes(attrBuilder.build());
                soundPool = builder.build();
            } else {
                soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
            }
        }
        context = c;
        soundPool.load(c, R.raw.auido_set, 1);
        soundPool.load(c, R.raw.auido_app_study, 1);
        soundPool.load(c, R.raw.auido_collect_n, 1);
        soundPool.load(c, R.raw.auido_collect_s, 1);
        soundPool.load(c, R.raw.auido_family, 1);
        soundPool.load(c, R.raw.auido_fangda, 1);
        soundPool.load(c, R.raw.auido_home, 1);
        soundPool.load(c, R.raw.auido_jkm, 1);
        soundPool.load(c, R.raw.auido_life_study, 1);
        soundPool.load(c, R.raw.auido_login, 1);
        soundPool.load(c, R.raw.auido_more, 1);
        soundPool.load(c, R.raw.auido_msg, 1);
        soundPool.load(c, R.raw.auido_my_collect, 1);
        soundPool.load(c, R.raw.auido_rrfz, 1);
        soundPool.load(c, R.raw.auido_shoudiantong, 1);
        soundPool.load(c, R.raw.auido_study, 1);
        soundPool.load(c, R.raw.auido_me, 1);
    }


    /**
     * 播放声音
     */
    public static void play(int soundId) {
        // Checked before the pool is built, so with sound turned off nothing is loaded.
        if(!SharedPrefs.getBooleanWithDefault(MyApplication.getInstance(), "opensoud",true))
            return;
        if (soundPool == null) {
            load(MyApplication.getInstance());
        }
        // Plays at full volume on both sides, priority 0, no loop and normal rate; soundId is a
        // sample id from this pool.
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    /**
     * Skips the preference check and expects an earlier load(), since it uses soundPool and
     * context unchecked; it vibrates for 1000 ms.
     */
    public static void playWithVibration(int soundId) {
        soundPool.play(soundId, 1, 1, 0, 0, 1);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000);
    }

    public static void release() {
        try {
            if (soundPool != null) {
                soundPool.unload(1);
                soundPool.unload(2);
                soundPool.unload(3);
                soundPool.unload(4);
                soundPool.unload(5);
                soundPool.unload(6);
                soundPool.unload(7);
                soundPool.unload(8);
                soundPool.unload(9);
                soundPool.unload(10);
                soundPool.release();
                // The next play() builds and loads a new pool.
                soundPool = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
