/*
 * Robolectric tests for Loujee: setFace paints a face's drawable as the background of the view
 * most recently passed to getInstance, and each routine turns a MediaPlayer into a Flowable of
 * faces. RxJava's computation scheduler is swapped for a TestScheduler, so delays advance only
 * when the tests move the virtual clock. The play helper subscribes to a routine, steps the clock
 * in 100 ms ticks while draining the main looper, and records when each face appeared.
 */
package test.loujee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LoujeeTest {
    /**
     * Virtual clock; it keeps its time across the several play calls made in one test.
     */
    private final TestScheduler clock = new TestScheduler();
    private final Context context = RuntimeEnvironment.getApplication();
    private final View view = new View(context);
    private final Loujee loujee = Loujee.getInstance(context, view);

    @Before
    public void useVirtualTime() {
        // Every request for the computation scheduler returns clock, so timed operators wait for
        // advanceTimeTo instead of real time.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void reset() {
        // Restores the default schedulers so later tests do not inherit the virtual clock.
        RxJavaPlugins.reset();
    }

    private static int background(View view) {
        // The shadow reports the resource id the background was inflated from, which can be
        // compared with Face.drawable().
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Plays a track of the given length through the routine, as a caller feeding setFace, and lists
     * "time FACE" for each face shown (ms from the start), then "end".
     */
    private String play(Function<MediaPlayer, Flowable<Face>> routine, int duration, long until) throws Exception {
        // The MediaInfo gives the shadow player its duration in ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("track"), new ShadowMediaPlayer.MediaInfo(duration, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("track");
        player.prepare();
        // Times are recorded relative to this point because clock may already be ahead from an
        // earlier play call.
        long start = clock.now(TimeUnit.MILLISECONDS);
        StringBuilder seen = new StringBuilder();
        routine.apply(player).subscribe(face -> {
            loujee.setFace(face);
            assertEquals(face.drawable(), background(view));
            seen.append(clock.now(TimeUnit.MILLISECONDS) - start).append(' ').append(face).append(' ');
        }, error -> seen.append(error), () -> seen.append("end"));
        // A routine is expected to start playback by the time it is subscribed.
        assertTrue(player.isPlaying());
        // The step is inclusive, so until 5000 makes 51 ticks from 0 to 5000 ms.
        for (long time = 0; time <= until; time += 100) {
            clock.advanceTimeTo(start + time, TimeUnit.MILLISECONDS);
            // Runs work posted to the main looper before the next tick.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return seen.toString();
    }

    @Test
    public void setFaceShowsTheDrawableOnTheLastGivenView() {
        for (Face face : Face.values()) {
            loujee.setFace(face);
            assertEquals(face.drawable(), background(view));
        }
        View other = new View(context);
        Loujee.getInstance(context, other).setFace(Face.CRY);
        assertEquals(R.drawable.cry, background(other));
        assertEquals(R.drawable.dizzy, background(view));
        // Only the weak reference holds this view, so it can be collected.
        WeakReference<View> closed = new WeakReference<>(new View(context));
        Loujee.getInstance(context, closed.get());
        for (int i = 0; i < 10 && closed.get() != null; i++) {
            System.gc();
        }
        assertNull(closed.get());
        // Must not throw once the last given view has been collected.
        loujee.setFace(Face.CRY);
    }

    @Test
    public void introductionShowsAFaceEachHalfSecondWhileTheTrackLasts() throws Exception {
        assertEquals("500 WOW 1000 WOW 1500 WOW 2000 PLANE end", play(loujee::introduction, 2000, 5000));
        String whole = play(loujee::introduction, 60000, 20000);
        // Each face adds two tokens and "end" adds one, so halving with integer division counts 25
        // faces. The routine ends at 12500 ms although the track lasts 60 s.
        assertEquals(25, whole.split(" ").length / 2);
        assertTrue(whole, whole.endsWith("12000 PLANE 12500 PLANE end"));
    }

    @Test
    public void jockShowsAFaceEachHalfSecondWhileTheTrackLasts() throws Exception {
        assertEquals("500 PLANE 1000 PLANE2 1500 PLANE 2000 PLANE2 end", play(loujee::jock, 2000, 5000));
        // On a 10 s track the faces stop at 6500 ms, before the track ends.
        assertEquals("500 PLANE 1000 PLANE2 1500 PLANE 2000 PLANE2 2500 PLANE 3000 PLANE2 3500 PLANE 4000 PLANE2 "
                + "4500 LAUGH 5000 LAUGH 5500 LAUGH 6000 LAUGH 6500 PLANE end", play(loujee::jock, 10000, 9000));
    }

    @Test
    public void singShowsPlaneOneTrackLater() throws Exception {
        // PLANE comes at 3000 ms, exactly the track length.
        assertEquals("0 SING 3000 PLANE end", play(loujee::sing, 3000, 7000));
    }

    @Test
    public void wakeupSpreadsSixFacesOverTheTrack() throws Exception {
        // 6000 ms divided into six gives one face each 1000 ms.
        assertEquals("0 SLEEP2 1000 SLEEP2 2000 PLANE 3000 PLANE2 4000 PLANE 5000 PLANE2 end",
                play(loujee::wakeup, 6000, 8000));
    }

    @Test
    public void sleepShowsThreeFacesTwoSecondsApart() throws Exception {
        assertEquals("0 SLEEP2 2000 LIKE 4000 SLEEP end", play(loujee::sleep, 60000, 7000));
    }

    @Test
    public void dizzyShowsPlaneFourHundredMillisecondsAfterTheTrack() throws Exception {
        // 1400 ms is the 1000 ms track plus 400 ms.
        assertEquals("0 DIZZY 1400 PLANE end", play(loujee::dizzy, 1000, 3000));
    }
}
