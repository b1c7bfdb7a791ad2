package com.garnorex.on.musicplayer.free.utils;

/**
 * A song of the song list and the player: its file path and the title, artist and duration read
 * from the file.
 */
public class Cancion {

	String ruta, nombre, artista, duracion;

	public String getRuta() {
		return ruta;
	}

	public void setRuta(String ruta) {
		this.ruta = ruta;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getArtista() {
		return artista;
	}

	public void setArtista(String artista) {
		this.artista = artista;
	}

	public void setDuracion(String duracion) {
		this.duracion = duracion;
	}
}
