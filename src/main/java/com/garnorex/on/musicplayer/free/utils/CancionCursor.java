package com.garnorex.on.musicplayer.free.utils;

/**
 * One music row of the media store, as the lists read it from their cursors. Only the path, year,
 * artist and album are read back.
 */
public class CancionCursor {

	final String _data, artist, album, year;

	public CancionCursor(String _id, String _data, String title, String artist, String album,
			String year, int is_alarm, int is_notification, int is_ringtone, int is_music,
			String content_uri) {
		this._data = _data;
		this.artist = artist;
		this.album = album;
		this.year = year;
	}

	public String get_data() {
		return _data;
	}

	public String getArtist() {
		return artist;
	}

	public String getAlbum() {
		return album;
	}

	public String getYear() {
		return year;
	}
}
