package com.zalvanor.adapter;

import android.media.MediaPlayer;

/**
 * All methods share one static player, so initView must run before any other call and again after
 * ReleaseMediaPlayer.
 */
public class MediaAdapter {

	static String txtttl="";
	static MediaPlayer mediaPlayer;


	public static void initView(){
		mediaPlayer =new MediaPlayer();
	}

	public static MediaPlayer getMediaPlayer()
	{
		return mediaPlayer;
	}

	/**
	 * Returns null when no title has been stored yet.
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
			mediaPlayer.prepareAsync();
			System.out.println("song title: "+ title);
			System.out.println("song path: "+ url);
			mediaPlayer.setLooping(false);
			txtttl = title;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void pauseMediaPlayer(){
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else{
			mediaPlayer.start();
		}
	}

	public static void stopMediaPlayer(){
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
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
