/*
 * Drives one shared face display: getInstance binds a view, and setFace paints a face's drawable
 * as that view's background. Each sequence method starts the given MediaPlayer, then zips a timer
 * with a fixed array of faces. One face is emitted per tick until either side runs out, and the
 * faces are delivered on the Android main thread, where a subscriber can pass them to setFace.
 */
package test.loujee;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class Loujee {
    private static final Loujee ourInstance = new Loujee();
    private WeakReference<View> mView;
    private Face mFace;
    private WeakReference<Context> mContext;

    /**
     * Each call replaces the stored view and context, so the most recent caller's view receives
     * later faces. Both are held weakly, so a closed screen's view and context can be freed.
     */
    public static Loujee getInstance(Context context,View view) {
        ourInstance.mView = new WeakReference<>(view);
        ourInstance.mContext = new WeakReference<>(context);
        return ourInstance;
    }

    /**
     * Call getInstance first. Until then mView is null, and this call would throw a
     * NullPointerException. Once the given view has been freed, faces are no longer shown.
     */
    public void setFace(Face face){
        ourInstance.mFace = face;
        View view = ourInstance.mView.get();
        if (view != null) {
            view.setBackgroundResource(face.drawable());
        }
    }

    private Loujee() {
    }

    /**
     * Ticks arrive every 500 ms starting at 500 ms, capped at duration/500 ticks, and zip stops at
     * the shorter of that count and the 25 faces. For an 8000 ms clip, 16 ticks emit WOW three
     * times, then the PLANE/PLANE2 alternation, and end on the second HEHE.
     */
    public Flowable<Face> introduction(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        return Flowable.zip(
                Flowable.interval(500, TimeUnit.MILLISECONDS)
                        .take(mediaPlayer.getDuration() / 500),
                Flowable.fromArray( new Face[]{
                        Face.WOW,Face.WOW,Face.WOW,Face.PLANE,Face.PLANE2,Face.PLANE,Face.PLANE2,Face.PLANE,Face.PLANE2,Face.PLANE,Face.PLANE2,Face.PLANE,Face.PLANE2,Face.PLANE,
                        Face.HEHE,Face.HEHE,
                        Face.PLANE,Face.PLANE,Face.PLANE,Face.PLANE,Face.PLANE,Face.PLANE,Face.PLANE,Face.PLANE,Face.PLANE,
                }),
                (aLong, face) -> face)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the same 500 ms pacing as introduction over 13 faces. A 3000 ms clip gives 6 ticks, so
     * only the first six PLANE/PLANE2 faces appear and the LAUGH run is never reached.
     */
    public Flowable<Face> jock(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        return Flowable.zip(
                Flowable.interval(500, TimeUnit.MILLISECONDS)
                        .take(mediaPlayer.getDuration() / 500),
                Flowable.fromArray(new Face[]{
                        Face.PLANE,Face.PLANE2,Face.PLANE,Face.PLANE2,Face.PLANE,Face.PLANE2,Face.PLANE,Face.PLANE2,Face.LAUGH,
                        Face.LAUGH,Face.LAUGH,Face.LAUGH,Face.PLANE,
                }),
                (aLong, face) -> face)
                .observeOn(AndroidSchedulers.mainThread());
    }



    public Flowable<Face> sing(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        Log.d("Loujee","song duration"+mediaPlayer.getDuration());
        return Flowable.zip(
                Flowable.interval(0, mediaPlayer.getDuration(), TimeUnit.MILLISECONDS),
                Flowable.fromArray(new Face[]{
                        Face.SING, Face.PLANE
                }),
                (aLong, face) -> face)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<Face> wakeup(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        Log.d("Loujee","song duration"+mediaPlayer.getDuration());
        return Flowable.zip(
                Flowable.interval(0, mediaPlayer.getDuration()/6, TimeUnit.MILLISECONDS),
                Flowable.fromArray(new Face[]{
                        Face.SLEEP2, Face.SLEEP2,Face.PLANE,Face.PLANE2,Face.PLANE,Face.PLANE2
                }),
                (aLong, face) -> face)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<Face> sleep(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        Log.d("Loujee","song duration"+mediaPlayer.getDuration());
        return Flowable.zip(
                Flowable.interval(0, 2000, TimeUnit.MILLISECONDS),
                Flowable.fromArray(new Face[]{
                        Face.SLEEP2, Face.LIKE, Face.SLEEP
                }),
                (aLong, face) -> face)
                .observeOn(AndroidSchedulers.mainThread());
    }


    public Flowable<Face> dizzy(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        return Flowable.zip(
                Flowable.interval(0, mediaPlayer.getDuration()+400, TimeUnit.MILLISECONDS),
                Flowable.fromArray(new Face[]{
                        Face.DIZZY, Face.PLANE
                }),
                (aLong, face) -> face)
                .observeOn(AndroidSchedulers.mainThread());
    }

}
