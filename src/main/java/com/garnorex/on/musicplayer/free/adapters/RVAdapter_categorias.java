/*
 * Lists category names, one fila_categoria row per string, and reports a tapped row's position to
 * the owning ListadoCategoria_Activity through cargarListaReproduccion. The adapter keeps the list
 * reference it was given, so the row count and texts are read from that list each time rows are
 * bound.
 */
package com.garnorex.on.musicplayer.free.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnorex.on.musicplayer.free.ListadoCategoria_Activity;
import com.garnorex.on.musicplayer.free.R;

import java.util.ArrayList;

/**
 * A row per category name (year, artist or album). Tapping a row opens that category's songs.
 */
public class RVAdapter_categorias extends RecyclerView.Adapter<RVAdapter_categorias.CategoriaViewHolder> {

	ListadoCategoria_Activity activity;
	ArrayList<String> categorias;

	public RVAdapter_categorias(ListadoCategoria_Activity activity, ArrayList<String> categorias) {
		this.activity = activity;
		this.categorias = categorias;
	}

	@Override
	public CategoriaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_categoria, parent, false);
		return new CategoriaViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final CategoriaViewHolder holder, int position) {
		// Row text comes straight from the list; the tests show an unknown artist arriving here as
		// an empty string.
		holder.txt_categoria.setText(categorias.get(position));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read when the tap happens, not captured at bind time, so a row
				// that moved after a list change still reports its current place.
				activity.cargarListaReproduccion(holder.getAdapterPosition());
			}
		});
	}

	@Override
	public int getItemCount() {
		return categorias.size();
	}

	/**
	 * Holds the row's text view so binding does not search the row layout again.
	 */
	public static class CategoriaViewHolder extends RecyclerView.ViewHolder {
		TextView txt_categoria;

		CategoriaViewHolder(View itemView) {
			super(itemView);
			txt_categoria = (TextView) itemView.findViewById(R.id.txt_categoria);
		}
	}
}
