/*
 * Turns a count of whole seconds into clock text, hh:mm:ss for video or mm:ss for audio, building
 * each field by hand.
 */
package com.x.common;

public class StringTimeFormatter {
	
	private static String FORMAT_VIDEO_TIME = "%02d:%02d:%02d";
	private static String FORMAT_AUDIO_TIME = "%02d:%02d";

	/**
	 * The argument is used as seconds: 3725 gives hours 1, minutes 62%60=2 and seconds 5, so video
	 * text is "01:02:05" and audio text is "02:05", dropping the hour.
	 */
	public static String stringForTime(int timeMs, String formatStr) {  
        int totalSeconds = timeMs % 60;  
        int minutes = (timeMs / 60) % 60;  
        int hours = timeMs / 3600;  
     
        String timeString = "";
        // The format strings only select a branch; they are never passed to String.format.
        if(formatStr.equalsIgnoreCase(FORMAT_VIDEO_TIME) ) {
        	if(hours < 10) {
        		timeString = "0" + hours + ":";
        	} else {
        		timeString = hours + ":";
        	}
        	
        }
        
        if(minutes < 10) {
        	timeString += "0" + minutes + ":";
        } else {
			 timeString += minutes + ":";
        }
        
        if(totalSeconds < 10) {
			 timeString += "0" + totalSeconds;
        } else {
			 timeString += totalSeconds;
        }
        
        return timeString;  
    }  

	public static String stringForVideoTime(int timeMs) {    
		return stringForTime(timeMs, FORMAT_VIDEO_TIME);
    }  
	
	public static String stringForAudioTime(int timeMs) {    
		return stringForTime(timeMs, FORMAT_AUDIO_TIME);
    }  
	
}
