/*
 * Wraps one static MediaPlayer for the app's music playback: a track is set up from a URL and
 * title, prepared asynchronously, then toggled between pause and start, stopped, reset or
 * released. The startable flag gates restarts so start is never called on a player still
 * preparing; the completion listener and pause set it, while setup and stop clear it. The stored
 * title marks the current track: stop clears it, so getText returns null until the next setup.
 */
package com.zalvanor.adapter;

import android.media.MediaPlayer;

/**
 * All methods share one static player, so initView must run before any other call and again after
 * ReleaseMediaPlayer.
 */
public class MediaAdapter {

	/**
	 * Title of the track last set up; "" means no current track, which getText reports as null.
	 */
	static String txtttl="";
	static MediaPlayer mediaPlayer;
	/**
	 * Whether start is legal: false while a track is being prepared, true once it has been paused
	 * or has played to its end.
	 */
	static boolean startable = false;


	/**
	 * Replaces the player with a fresh, idle one whose completion listener marks a finished track
	 * startable again; an earlier player is not released here.
	 */
	public static void initView(){
		mediaPlayer =new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				startable = true;
			}
		});
	}

	public static MediaPlayer getMediaPlayer()
	{
		return mediaPlayer;
	}

	/**
	 * Returns null when no title is stored: none yet, or the player was stopped.
	 */
	public static String getText(){
		String str = "";
		if(!txtttl.equals("") && !txtttl.equals(null)){
			str = txtttl;
		}else{
			str =null;
		}

		return str;
	}

	public static void SetupMediaPlayer(String url,String title)
	{
		try {
			// Stop and reset return the player to idle so a new data source can be set. Playback
			// is possible only after async preparation finishes.
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			startable = false;
			mediaPlayer.prepareAsync();
			System.out.println("song title: "+ title);
			System.out.println("song path: "+ url);
			mediaPlayer.setLooping(false);
			txtttl = title;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pauses a playing track, or starts it again once it is paused or done. A track still being
	 * prepared is left alone: it starts when prepared.
	 */
	public static void pauseMediaPlayer(){
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			startable = true;
		} else if (startable) {
			mediaPlayer.start();
		}
	}

	/**
	 * A stopped player must be prepared again, so the title is forgotten and the next tap on the
	 * track sets it up anew.
	 */
	public static void stopMediaPlayer(){
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			startable = false;
			txtttl = "";
		}
	}

	public static void ResetMediaPlayer(){
		mediaPlayer.reset();
	}

	public static void ReleaseMediaPlayer(){

		mediaPlayer.release();
		mediaPlayer =null;
	}

	public static int durationMediaPlayer(){

		return mediaPlayer.getDuration();
	}

}
