/*
 * Wraps the app's SQLite database, ControladorAlimentos version 1, which has two tables of the
 * same shape. The actual table holds foods now stored and historico holds foods entered before,
 * each keyed by name with the expiry as epoch milliseconds and a barcode. Insert and delete
 * methods return 1 on success or 0 when SQLite throws, and read methods return what they gathered,
 * possibly empty. obtenerCaducables compares stored dates with the current time, using a day count
 * from default shared preferences.
 */
package com.org.controladoralimentos;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SQLiteHelper extends SQLiteOpenHelper{
	
	/**
	 * Context used for preferences.
	 */
	private Context ctx;
	/**
	 * The window in milliseconds set by each obtenerCaducables call; for example, 3 days gives
	 * 3*3600*24*1000 = 259200000.
	 */
	Long maxDiff;
	
	public SQLiteHelper(Context context){
		super(context,"ControladorAlimentos", null, 1);
		ctx=context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// LONG is not a SQLite type name, so date gets numeric affinity and the millis are stored
		// as integers.
		db.execSQL("Create TABLE actual (name TEXT PRIMARY KEY,date LONG, barcode TEXT)");
		db.execSQL("Create TABLE historico (name TEXT PRIMARY KEY,date LONG, barcode TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public void guardarAlimentoHistorico(String nombre,long fechaCaducidad,String codigo){
		try{
			SQLiteDatabase db =this.getWritableDatabase();
			// A name already in historico violates the primary key; the exception is only logged
			// and the caller is not told.
			db.execSQL("INSERT INTO historico VALUES (? ,?,?)", new Object[]{nombre, fechaCaducidad, codigo});
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
	
	public int guardarAlimentoActual(String nombre,long fechaCaducidad,String codigo){
		try{
			SQLiteDatabase db =this.getWritableDatabase();
			// Inserts into actual the same way, but the outcome is returned so callers can report
			// a duplicate name.
			db.execSQL("INSERT INTO actual VALUES (? ,?,?)", new Object[]{nombre, fechaCaducidad, codigo});
		}catch(SQLException e){
			e.printStackTrace();
			return 0;
		}
		return 1;
	}
	
	public ArrayList<String> getHistoricoAlimentos(){
		ArrayList<String> alimentos=new ArrayList<String>();
		try{
			Cursor c;
			c=this.getWritableDatabase().rawQuery("SELECT name FROM historico", null);
			while(c.moveToNext()){
				alimentos.add(c.getString(0));
			}
			c.close();
			return alimentos;
		}catch(SQLException e){
			e.printStackTrace();
		}
		return alimentos;
	}
	public ArrayList<String[]> getActualAlimentos(){
		ArrayList<String[]> alimentos=new ArrayList<String[]>();
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault());
        try{
			Cursor c;
			// Sorted ascending so the soonest expiry comes first in the list.
			c=this.getWritableDatabase().rawQuery("SELECT name,date FROM actual ORDER BY date ASC", null);
			while(c.moveToNext()){
				String[] alimento=new String[2];
				// The numeric column is read as text and parsed back to a long before formatting.
				Long millis=Long.parseLong(c.getString(1));
				alimento[0]=c.getString(0);
				Date date=new Date(millis);
				alimento[1]=format.format(date);
				alimentos.add(alimento);
			}
			c.close();
			return alimentos;
		}catch(SQLException e){
			e.printStackTrace();
		}
		return alimentos;
	}
	public int deleteAlimento(String name){
		try{
			SQLiteDatabase db =this.getWritableDatabase();
			// Removes at most one row because name is the primary key, and only from actual, so
			// history keeps the food.
			db.execSQL("DELETE FROM actual WHERE name =?", new Object[]{name});
		}catch(SQLException e){
			e.printStackTrace();
			return 0;
		}
		return 1;
	}

	public String obtenerPorCodigo(String codigo){
		String nombre="";
		try{
			SQLiteDatabase db =this.getWritableDatabase();
			Cursor c;
			c=db.rawQuery("SELECT name FROM historico WHERE barcode = ?" , new String[]{codigo} );
			// If several history rows share the barcode, the last one read wins; no match leaves
			// the empty string.
			while(c.moveToNext()){
				nombre=c.getString(0);
			}
			c.close();
			return nombre;
		}catch(SQLException e){
			e.printStackTrace();
		}
		return nombre;
	}
	// True if any stored food expires within the configured number of days
	public boolean obtenerCaducables(){
		boolean found=false;
		try{
			// The dias preference is stored as a string, with "1" used when it is unset.
			int dias = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(ctx).getString("dias", "1"));
			// Casting dias to long first makes the multiplication run in long; 1 day gives
			// 86400000 ms.
			maxDiff=(long) dias*3600 * 24 * 1000;
			Cursor c;
			c=this.getWritableDatabase().rawQuery("SELECT date FROM actual", null);
			while(c.moveToNext()){
				Calendar cal = Calendar.getInstance();
				Long date = Long.parseLong(c.getString(0));
				// An already expired food gives a negative diff, so it also counts as about to
				// expire.
				Long diff =date -cal.getTimeInMillis();
				// The loop stops at the first match because one food is enough to trigger the
				// notification.
				if(diff<maxDiff){
					found=true;
					break;
				}
			}
			c.close();
			return found;
		}catch(SQLException e){
			e.printStackTrace();
		}
		return found;
	}
	
}
