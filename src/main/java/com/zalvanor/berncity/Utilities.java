/*
 * Converts between media positions in milliseconds, "m:ss" timer text and 0–100 seek-bar progress;
 * all three methods work in whole seconds, dropping leftover milliseconds.
 */
package com.zalvanor.berncity;

public class Utilities {
	/**
	 * Function to convert milliseconds time to Timer Format
	 * Hours:Minutes:Seconds
	 * */
	public String milliSecondsToTimer(long milliseconds){
		String finalTimerString = "";
		String secondsString = "";

		// Convert total duration into time
		int hours = (int)( milliseconds / (1000*60*60));
		// Example: 3,725,000 ms gives hours 1, minutes 2 (125,000 / 60,000) and seconds 5, shown
		// as "1:2:05"; minutes are never zero-padded, and the hour part is left out when it is
		// zero.
		int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
		int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
		// Add hours if there
		if(hours > 0){
			finalTimerString = hours + ":";
		}

		// Prepending 0 to seconds if it is one digit
		if(seconds < 10){ 
			secondsString = "0" + seconds;
		}else{
			secondsString = "" + seconds;
		}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;

		// return timer string
		return finalTimerString;
	}

	/**
	 * Function to get Progress percentage
	 * @param currentDuration
	 * @param totalDuration
	 * */
	public int getProgressPercentage(long currentDuration, long totalDuration){
		Double percentage = (double) 0; 

		// Both durations are cut to whole seconds first, e.g. 30,500 of 120,000 ms is 30/120,
		// giving 25. A total under one second makes the divisor zero, so the double result is NaN
		// (intValue 0) or Infinity (Integer.MAX_VALUE).
		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);

		// calculating percentage
		percentage =(((double)currentSeconds)/totalSeconds)*100;

		// return percentage
		return percentage.intValue();
	}

	/**
	 * Function to change progress to timer
	 * @param progress - 
	 * @param totalDuration
	 * returns current duration in milliseconds
	 * */
	public int progressToTimer(int progress, int totalDuration) {
		int currentDuration = 0;
		// Example: progress 25 with totalDuration 200,500 uses 200 s, giving 50 s, which is
		// returned as 50,000 ms.
		totalDuration = totalDuration / 1000;
		currentDuration = (int) ((((double)progress) / 100) * totalDuration);
		// return current duration in milliseconds
		return currentDuration * 1000;
	}
}
