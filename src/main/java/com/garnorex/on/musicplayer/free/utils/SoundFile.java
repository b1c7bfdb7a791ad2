package com.garnorex.on.musicplayer.free.utils;

/**
 * The sound files the media store queries may be limited to.
 */
public class SoundFile {

	public static String[] getSupportedExtensions() {
		return new String[] {"mp3", "wav", "3gpp", "3gp", "amr", "aac", "m4a", "ogg"};
	}
}
