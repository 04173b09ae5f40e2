/*
 * Plays a playlist of device audio tracks as a bound service, with one MediaPlayer that is created
 * in onCreate and released on unbind. A client binds and gets the service from LocalBinder. It
 * sets the playlist and index, then calls playCurrentTrack, which prepares the track
 * asynchronously. onPrepared starts playback and promotes the service to the foreground with a
 * notification. onCompletion advances through playNext, either in order or shuffled.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;

import com.caltabex.lovesecretdiary.R;

import java.util.ArrayList;
import java.util.Random;

import unnamed.SongItem;

public class my_MusicService extends Service implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {

    /**
     * After onUnbind this player is released and can no longer be used; a new one exists only if
     * the service is created again.
     */
    private MediaPlayer player;
    /**
     * Holds the caller's list itself, not a copy, so any change the caller makes to it is seen
     * here; it must hold at least one song before any play method runs.
     */
    private ArrayList<SongItem> playlist;
    private int currentIndex;
    private Random random;
    private final IBinder binder = new LocalBinder();
    private String currentTitle = "";
    private boolean shuffleEnabled = false;


    @Override
    public void onCreate() {
        //create the service
        super.onCreate();
        //initialize position
        currentIndex = 0;
        //random
        random = new Random();

        //create player
        player = new MediaPlayer();

        configurePlayer();
    }

    public void configurePlayer() {
        // A partial wake lock keeps the CPU awake while playing with the screen off.
        player.setWakeMode(getApplicationContext(),
                PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }


    public void setPlaylist(ArrayList<SongItem> songs) {
        playlist = songs;
    }

    /**
     * Returns this service instance directly, so it works only for clients in the same process.
     */
    public class LocalBinder extends Binder {
        my_MusicService getService() {
            return my_MusicService.this;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        player.stop();
        player.release();
        return false;
    }

    /**
     * The playlist must be set and currentIndex must be in 0..size-1, or get throws. reset returns
     * the player to idle, the only state that accepts setDataSource. A failed setDataSource is
     * logged and the track is not prepared.
     */
    public void playCurrentTrack() {
        player.reset();

        SongItem playSong = playlist.get(currentIndex);

        currentTitle = playSong.getTitle();

        long songId = playSong.getId();

        // Builds the track's URI from its MediaStore id on the external audio table.
        Uri trackUri = ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                songId);

        try {
            player.setDataSource(getApplicationContext(), trackUri);
        } catch (Exception e) {
            Log.e("MUSIC SERVICE", "Error setting data source", e);
            return;
        }

        // Preparation finishes in the background; playback starts only in onPrepared.
        player.prepareAsync();

    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When onError returns false the player also calls onCompletion. Because onError has
        // already reset the player, its position is 0 and this check keeps a failed track from
        // skipping ahead.
        if (player.getCurrentPosition() > 0) {
            mp.reset();
            playNext();
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.v("MUSIC PLAYER", "Playback Error");
        mp.reset();
        // Returning false means the error is not handled here, which makes the player call
        // onCompletion next.
        return false;

    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // Foreground id 1 is reused for every track, so each new track replaces the same
        // notification instead of adding one. FLAG_UPDATE_CURRENT lets the same PendingIntent be
        // updated.
        mp.start();
        //build notification
        Intent notificationIntent = new Intent(this, DiaryActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(this);

        builder.setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.my_play).setTicker(currentTitle)
                .setOngoing(true).setContentTitle("Playing")
                .setContentText(currentTitle);
        Notification notification = builder.build();

        startForeground(1, notification);

    }

    public int getCurrentPosition(){
        return player.getCurrentPosition();
    }

    public int getDuration(){
        return player.getDuration();
    }

    public boolean isPlaying(){
        return player.isPlaying();
    }

    public void pause(){
        player.pause();
    }

    public void seekTo(int position){
        player.seekTo(position);
    }

    public void play(){
        player.start();
    }

    public void playPrevious(){
        currentIndex--;
        // Wraps backwards, so index 0 of 5 becomes 4; with an empty playlist the index becomes -1
        // and the list lookup throws.
        if(currentIndex<0) currentIndex=playlist.size()-1;
        playCurrentTrack();
    }

    public void playNext(){
        // Shuffle picks any index other than the current one, or repeats a lone track. Sequential
        // mode wraps, so index 4 of 5 becomes 0.
        if(shuffleEnabled){
            int next = currentIndex;
            while(next==currentIndex && playlist.size()>1){
                next=random.nextInt(playlist.size());
            }
            currentIndex=next;
        }
        else{
            currentIndex++;
            if(currentIndex>=playlist.size()) currentIndex=0;
        }
        playCurrentTrack();
    }

    @Override
    public void onDestroy() {
        // Removes the notification placed by startForeground.
        stopForeground(true);
    }
}
