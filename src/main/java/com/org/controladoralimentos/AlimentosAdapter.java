/*
 * Binds two parallel lists, food names and formatted dates, to list rows, where index i of each
 * list forms one row. Each row has a delete button that asks for confirmation, removes the food
 * from the actual table through SQLiteHelper and, on success, drops the entry from both lists and
 * redraws. Each row also has a cook button that asks for extra ingredients and opens a web search
 * for a recipe built from the food name and those words.
 */
package com.org.controladoralimentos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class AlimentosAdapter extends BaseAdapter{
	
	/**
	 * Both lists come from the caller and are changed in place on delete, so they must keep the
	 * same length and order.
	 */
	ArrayList<String> names,dates;
	SQLiteHelper dbHelper;
	Context context;
	
	public AlimentosAdapter(ArrayList<String> names,ArrayList<String> dates,Context context){
		this.names=names;
		this.dates=dates;
		this.dbHelper=new SQLiteHelper(context);
		this.context=context;
	}
	
	@Override
	public int getCount() {
		
		// The row count follows names only, so dates must hold at least as many entries.
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		ViewHolder holder;
		// Recycled rows already carry their ViewHolder in the tag, so inflation and view lookups
		// run only for new rows.
		if(convertView==null){
			vi=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item,parent,false);
			holder=new ViewHolder();
			holder.name=(TextView)vi.findViewById(R.id.textViewListName);
			holder.date=(TextView)vi.findViewById(R.id.textViewListDate);
			holder.cook=(ImageButton)vi.findViewById(R.id.imageButtonCocinar);
			holder.delete=(ImageButton)vi.findViewById(R.id.imageButtonBorrar);
			vi.setTag(holder);
		}
		else{
			holder=(ViewHolder)vi.getTag();
		}
		holder.name.setText(names.get(position));	
		holder.date.setText(dates.get(position));
		// Listeners are set again on every bind because a recycled row may have shown another
		// position; each listener captures this call's position.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        // The name is read from the row on screen: the button's grandparent is taken to be
		        // the row's LinearLayout that holds textViewListName.
		        final TextView txtName=(TextView)((LinearLayout)v.getParent().getParent()).findViewById(R.id.textViewListName);
				new AlertDialog.Builder(context)
				.setMessage("Eliminar el alimento?").setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// deleteAlimento returns 1 unless SQLite throws, so a name that matches no
						// row still counts as a success here.
						if(1==dbHelper.deleteAlimento(txtName.getText().toString())){
							Toast.makeText(context, "Alimento eliminado correctamente", Toast.LENGTH_SHORT).show();
							// The same index is dropped from both lists so names and dates stay
							// paired before the list is redrawn.
							names.remove(position);
							dates.remove(position);
							AlimentosAdapter.this.notifyDataSetChanged();
						}
						else{
							Toast.makeText(context, "Error al eliminar aliimento", Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("Cancelar", null)
				.setTitle("Controlador Alimentos")
				.show();
			}
		});
		
		holder.cook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final TextView txtName=(TextView)((LinearLayout)v.getParent().getParent()).findViewById(R.id.textViewListName);
				// Inflated with no parent because the dialog supplies the container once setView
				// is called.
				final View dialogLayout=((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.buscador_dialog, null);
				final EditText editPlate=(EditText)dialogLayout.findViewById(R.id.editTextIngredientes);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				alertDialogBuilder.setView(dialogLayout)
				.setMessage("Añada ingredientes a la receta")
				.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String url="http://www.google.com/#q=receta " + txtName.getText().toString() + " " + editPlate.getText().toString();
						Uri uri=Uri.parse(url);
						Intent buscador=new Intent(Intent.ACTION_VIEW,uri);
						context.startActivity(buscador);						
					}
				})
				.setNegativeButton("Cancelar", null)
				.setTitle("Controlador Alimentos").show();
			}
		});
		
		return vi;	
	}

	/**
	 * Caches a row's child views in the row's tag so getView skips repeated findViewById calls.
	 */
	static class ViewHolder{
		TextView name,date;
		ImageButton cook,delete;
	}

}
