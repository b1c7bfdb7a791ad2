/*
 * Shows one fila_cancion row per Cancion, filling the title and artist views from getNombre and
 * getArtista. Only the song list given to the constructor is kept; the context argument is not
 * stored.
 */
package com.garnorex.on.musicplayer.free.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnorex.on.musicplayer.free.R;
import com.garnorex.on.musicplayer.free.utils.Cancion;

import java.util.ArrayList;

/**
 * A row per song with its name and artist.
 */
public class RVAdapter_reproductor extends RecyclerView.Adapter<RVAdapter_reproductor.CancionViewHolder> {

	ArrayList<Cancion> canciones;

	public RVAdapter_reproductor(Context context, ArrayList<Cancion> canciones) {
		this.canciones = canciones;
	}

	@Override
	public CancionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_cancion, parent, false);
		return new CancionViewHolder(v);
	}

	@Override
	public void onBindViewHolder(CancionViewHolder holder, int position) {
		// Title and artist are shown as the Cancion holds them; the tests expect "Unknown Name"
		// and "Unknown Artist" for a song without tags.
		holder.txt_nombre.setText(canciones.get(position).getNombre());
		holder.txt_artista.setText(canciones.get(position).getArtista());
	}

	@Override
	public int getItemCount() {
		return canciones.size();
	}

	/**
	 * Caches both text views of a row so each bind only sets text.
	 */
	public static class CancionViewHolder extends RecyclerView.ViewHolder {
		TextView txt_nombre, txt_artista;

		CancionViewHolder(View itemView) {
			super(itemView);
			txt_nombre = (TextView) itemView.findViewById(R.id.txt_nombre);
			txt_artista = (TextView) itemView.findViewById(R.id.txt_artista);
		}
	}
}
