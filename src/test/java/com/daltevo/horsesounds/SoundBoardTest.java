/*
 * Drives MainActivity's sound board under Robolectric: the grid of 28 horses, tapping to play a
 * sound, the player's lifecycle, long press to set a ringtone, and the volume and mute controls.
 * Taps and presses are sent as MotionEvents to the centre of a grid item, so they pass through the
 * RecyclerView's touch listener like a finger would. The ringtone path writes into a minimal media
 * store provider registered under the media authority, and one test swaps in a Settings shadow
 * that refuses writes. setUp only builds the activity, so a test can change the device first and
 * then call setup().
 */
package com.daltevo.horsesounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundBoardTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /** The device's media store, as far as the ringtone job uses it. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Queries return no cursor at all.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return "audio/mp3"; }
        /**
         * Every insert succeeds with id 7 appended to the given uri, the value the ringtone test
         * expects to find in the system settings.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 7); }
        /**
         * Deletes and updates change nothing and report zero rows.
         */
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        // Every source reports 1000 ms and prepares at once; the tap test idles 2 s to get past
        // this duration and reach the end of the sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Only built, not created: tests that change volume or storage do so before calling
        // setup().
        controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.get();
    }

    private int drawableOf(ImageView view) {
        // The resource id the view's drawable was made from, which is how the tests tell which
        // image is shown.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private void touch(int position, int action) {
        // findViewHolderForAdapterPosition gives null for an item that is not laid out, so the
        // position must be on screen after setup.
        View item = activity.animalRecycler.findViewHolderForAdapterPosition(position).itemView;
        // Aims at the item's centre in the RecyclerView's coordinates: an item at left 200 with
        // width 100 gives x 250.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        // Down time and event time are both now, so a DOWN followed at once by an UP forms a short
        // tap.
        long now = SystemClock.uptimeMillis();
        activity.animalRecycler.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void appOpens() {
        controller.setup();
        // The toolbar shows the app name, the main image starts as horse1, the grid holds 28
        // items, and the bar's maximum equals the music stream's.
        assertEquals(activity.getString(R.string.app_name), activity.toolbar.getTitle());
        assertEquals(R.drawable.horse1, drawableOf(activity.mainImage));
        assertEquals(28, activity.animalRecycler.getAdapter().getItemCount());
        assertEquals(activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), activity.volumeSeekBar.getMax());
    }

    @Test
    public void tapPlaysTheHorseAndItsEndShowsTheFirstHorseAgain() {
        controller.setup();
        // A DOWN then an UP on position 2 is a single tap, so the third horse is shown and sound3
        // plays.
        touch(2, MotionEvent.ACTION_DOWN);
        touch(2, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.horse3, drawableOf(activity.mainImage));
        // The player's source is the raw resource uri built from the package name and the resource
        // id.
        assertEquals(DataSource.toDataSource("android.resource://com.daltevo.horsesounds/" + R.raw.sound3),
                shadowOf(activity.mediaPlayer).getDataSource());
        assertTrue(activity.mediaPlayer.isPlaying());

        // Idling 2 s passes the 1000 ms duration set in setUp, so the completion callback runs and
        // the first horse is shown again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.horse1, drawableOf(activity.mainImage));
    }

    @Test
    public void eachPlayerIsReleasedOnceReplacedAndWhenTheAppCloses() {
        controller.setup();
        MediaPlayer first = activity.mediaPlayer;
        touch(2, MotionEvent.ACTION_DOWN);
        touch(2, MotionEvent.ACTION_UP);
        // The tap replaced the player made during setup, and the old one was released, which the
        // shadow reports as END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        MediaPlayer last = activity.mediaPlayer;
        controller.pause().stop().destroy();
        // Destroying the activity releases the current player too.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
    }

    @Test
    public void longPressSetsTheHorseAsRingtone() throws Exception {
        // Registers the provider under the media authority so the activity's insert into the media
        // store reaches it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        controller.setup();
        touch(1, MotionEvent.ACTION_DOWN);
        // A DOWN with no UP turns into a long press once the looper passes the long-press timeout,
        // which 1 s covers; position 1 stands for sound2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The sound is copied to this file inside a folder named after the package on external
        // storage.
        File copy = new File(Environment.getExternalStorageDirectory(), "com.daltevo.horsesounds/examplefile.mp3");
        try (InputStream sound = activity.getResources().openRawResource(R.raw.sound2)) {
            // The copy must match the raw resource byte for byte.
            assertArrayEquals(sound.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        // The ringtone setting is the media store uri for the copy's path with the provider's id 7
        // appended.
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(copy.getPath()), 7).toString(),
                Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
        assertEquals("Ringtone Selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ringtoneFailsWhenItsFolderCannotBeMade() throws Exception {
        // A plain file already sits where the folder should go, so the folder cannot be made.
        new File(Environment.getExternalStorageDirectory(), "com.daltevo.horsesounds").createNewFile();
        controller.setup();
        // Calls setAsRingTone directly with position 0 rather than through a long press.
        activity.setAsRingTone(0);
        assertEquals("fail", ShadowToast.getTextOfLatestToast());
    }

    /** System settings as the system keeps them from an app without the permission to write them. */
    @Implements(Settings.System.class)
    public static class RefusingSettings extends ShadowSettings.ShadowSystem {
        @Implementation
        protected static boolean putString(ContentResolver resolver, String name, String value) {
            // Writing any system setting throws, so setting the ringtone fails at that step and
            // the activity is expected to show fail instead of crashing.
            throw new SecurityException("WRITE_SETTINGS not granted");
        }
    }

    /**
     * The Config annotation swaps in RefusingSettings for this test only.
     */
    @Test
    @Config(shadows = RefusingSettings.class)
    public void ringtoneFailsWhenTheSystemRefusesIt() {
        // The provider is registered so the media store insert can succeed and the failure comes
        // from the settings write.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        controller.setup();
        activity.setAsRingTone(1);
        assertEquals("fail", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void volumeBarSetsTheMusicVolume() {
        controller.setup();
        // setProgress fires the bar's change listener, which is expected to set the music stream
        // to the same value.
        activity.volumeSeekBar.setProgress(7);
        assertEquals(7, activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void muteSilencesAndUnmuteRestoresTheOpeningVolume() {
        // The music volume is set to 5 before setup so the activity reads 5 as its opening volume.
        activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        controller.setup();
        activity.muteButton.performClick();
        assertEquals(0, activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // While muted, the button shows mute_off.
        assertEquals(R.drawable.mute_off, drawableOf(activity.muteButton));

        activity.muteButton.performClick();
        // Unmuting restores 5, the volume read when the activity opened, not the 0 it was muted
        // to.
        assertEquals(5, activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.mute_on, drawableOf(activity.muteButton));
        // The bar follows the restored volume as well.
        assertEquals(5, activity.volumeSeekBar.getProgress());
    }
}
