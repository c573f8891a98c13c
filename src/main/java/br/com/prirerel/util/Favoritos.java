/*
 * Keeps a list of favourite property records, each a map of strings, as one JSON array in a
 * private SharedPreferences entry. Every method reads the whole array, parses it with Gson,
 * changes or searches it in memory, and add and remover then write the whole list back with a
 * commit. Existe and remover match records the same way, on a cleaned-up "referencia" value.
 * Listar returns an empty list when nothing has been saved yet.
 */
package br.com.prirerel.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Favoritos {
	/**
	 * KEY names both the preferences file and the single entry that holds the JSON array, so all
	 * four methods share one list.
	 */
	private static String KEY = "imob.favoritos7";

	public static  void add (Context ctx, Map<String,String> Dados){
		Gson gson = new Gson();
		List<Map<String,String>> aList = new ArrayList<Map<String,String>>();
		SharedPreferences prefs = ctx.getSharedPreferences(KEY,Context.MODE_PRIVATE);
		String DadosCache = prefs.getString(KEY, null);
			if (DadosCache == null) {
				aList = new ArrayList<Map<String,String>>();
			}else{
				// Parsing against raw ArrayList keeps the saved order, so a new favourite always
				// goes to the end.
				aList = gson.fromJson(DadosCache,ArrayList.class);
			}
			// Nothing here checks for duplicates, so calling Existe first with the same reference
			// is what keeps an item from being saved twice.
			aList.add(Dados);
			SharedPreferences.Editor editor = prefs.edit();
			String json = gson.toJson(aList);
			editor.putString(KEY, json);
			// commit writes synchronously, so a Listar or Existe call right after this sees the
			// new entry.
			editor.commit();
	}
	public static  void remover (Context ctx, String Referencia){
		Gson gson = new Gson();
		SharedPreferences prefs = ctx.getSharedPreferences(KEY,Context.MODE_PRIVATE);
		String DadosCache = prefs.getString(KEY, null);
			 List<Map<String,String>> obj  = gson.fromJson(DadosCache,ArrayList.class);
			 for (Integer i = 0; obj.size() > i; i++) {
				 // Matching drops the "Referência : " and "Imóvel - Ref. " prefixes and surrounding
				 // spaces, then ignores case. Only the first match is removed.
				 if (obj.get(i).get("referencia").replace("Referência : ", "").replace("Imóvel - Ref. ", "").trim().toString().equalsIgnoreCase(Referencia)) {
					// The break is needed because remove shifts the later items down by one, so
					// the loop cannot simply continue.
					obj.remove(obj.get(i));	
					break;
				}
			}
		SharedPreferences.Editor editor = prefs.edit();
		String json = gson.toJson(obj);
		editor.putString(KEY, json);
		editor.commit();
	}
	public static  List<Map<String,String>> Listar (Context ctx){
		Gson gson = new Gson();
		SharedPreferences prefs = ctx.getSharedPreferences(KEY,Context.MODE_PRIVATE);
		String DadosCache = prefs.getString(KEY, null);
		List<Map<String,String>> obj = new ArrayList<Map<String,String>>();
		if(DadosCache != null){
			// Without saved data, the fresh empty list is returned, so callers get an empty list
			// rather than null.
			obj  = gson.fromJson(DadosCache,ArrayList.class);
		}
		return obj;
	}
	public static boolean Existe (Context ctx, String Referencia) {
		Gson gson = new Gson();
		SharedPreferences prefs = ctx.getSharedPreferences(KEY,Context.MODE_PRIVATE);
		String DadosCache = prefs.getString(KEY, null);
		if(DadosCache != null){
		    List<Map<String,String>> obj  = gson.fromJson(DadosCache,ArrayList.class);
		    for (Integer i = 0; obj.size() > i; i++) {
				// The cleanup matches remover, so "Imóvel - Ref. ab12 " matches "AB12".
				if(obj.get(i).get("referencia").replace("Referência : ", "").replace("Imóvel - Ref. ", "").trim().toString().equalsIgnoreCase(Referencia)){
					return true;
				}
			}
		}
		return false;
	}

}
