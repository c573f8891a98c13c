/*
 * Remembers the last five properties viewed, as separate SharedPreferences keys made of a field
 * name plus a slot number from 0 to 4, such as "valor3". add skips a property whose reference is
 * already stored. Otherwise it writes every field into slot i and moves i forward, wrapping to 0.
 * lista and verificaImovelExisteNaLista read the slots from 0 upward and stop at the first empty
 * one. The static i starts at 0 in each new process, so after a restart writing begins at slot 0
 * again.
 */
package br.com.prirerel.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Visitados {

	private static String KEY = "imob.visitados";
	// Próxima posição a gravar; volta a 0 após 5 imóveis (lista circular)
	private static int i = 0;
	/**
	 * lim sets both the number of slots and how far the scans in verificaImovelExisteNaLista and
	 * lista go.
	 */
	private static int lim = 5;
	
	public static void add (Context ctx, HashMap<String,String> Dados){

		
		// The reference is checked without its "Referência : " prefix, which is the same form that
		// gets stored, so a property seen again does not take up a new slot.
		boolean imovelJaExiste = verificaImovelExisteNaLista(ctx, Dados.get("referencia").toString().replace("Referência : ", "") );
		if (!imovelJaExiste){
			// With lim 5, once slots 0 to 4 are written i is 5, so the sixth new property
			// overwrites slot 0.
			if ( i >= lim) 
				i = 0;
				SharedPreferences prefs = ctx.getSharedPreferences(KEY,Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				// Each field is read with toString, so Dados must contain every one of these keys.
				editor.putString("referencia"+i,Dados.get("referencia").toString().replace("Referência : ", ""));
				editor.putString("valor"+i,Dados.get("valor").toString());
				editor.putString("vagas"+i,Dados.get("vagas").toString());
				editor.putString("dormitorio"+i,Dados.get("dormitorio").toString());
				editor.putString("banheiro"+i,Dados.get("banheiro").toString());
				editor.putString("subcategoria"+i,Dados.get("subcategoria").toString());
				editor.putString("bairro"+i,Dados.get("bairro").toString());
				editor.putString("area"+i,Dados.get("area").toString());
				editor.putString("descricao"+i,Dados.get("descricao").toString());
				editor.putString("valor_condominio"+i,Dados.get("valor_condominio").toString());
				editor.putString("valor_iptu"+i,Dados.get("valor_iptu").toString());
				editor.putString("latitude"+i,Dados.get("latitude").toString());
				editor.putString("longitude"+i,Dados.get("longitude").toString());
				editor.putString("img_principal"+i,"http://www.portal-demo.example/imagens/produtos/"+Dados.get("img_principal").toString());
				editor.putString("imgs"+i,Dados.get("imgs").toString());
				// img repeats the prefixed img_principal address, and img is the field that lista
				// reads back.
				editor.putString("img"+i,"http://www.portal-demo.example/imagens/produtos/"+Dados.get("img_principal").toString());				
				editor.commit();	
				// i advances only after a write, so a repeated property leaves the next slot
				// unchanged.
				i = i+1;
		}

	}
	
	public static boolean verificaImovelExisteNaLista(Context ctx,String ref)
	{
		SharedPreferences prefs = ctx.getSharedPreferences(KEY,Context.MODE_PRIVATE);
		String Referencia;
		boolean existe = false;
		// The scan stops at the first empty slot, because slots are filled from 0 upward.
		for(int j = 0; lim > j ; j++){
			Referencia = prefs.getString("referencia"+j,null);
			
			if (Referencia == null)
				break;
			if (Referencia.replace("Referência : ", "").equalsIgnoreCase(ref) )
				existe = true;
		}
		
		return existe;
	}
	
	public static List lista (Context ctx){
		 List<HashMap<String,String>> Imoveis = new ArrayList<HashMap<String,String>>();
		 SharedPreferences prefs = ctx.getSharedPreferences(KEY,Context.MODE_PRIVATE);
		 String Referencia;
		for(int j = 0; lim > j ; j++){
			Referencia = prefs.getString("referencia"+j,null);
			
			if (Referencia == null)
				break;
				
			HashMap<String,String> hm = new HashMap<String,String>();
			// Only "Referência " is stripped here, since add already stored the reference without
			// "Referência : ".
			hm.put("referencia", Referencia.replace("Referência ", ""));
			// The stored value already carries "R$ ", as the detail shows it.
			hm.put("valor", prefs.getString("valor"+j,null));
			hm.put("dormitorio", prefs.getString("dormitorio"+j,null));
			hm.put("vagas", prefs.getString("vagas"+j,null));
			hm.put("banheiro", prefs.getString("banheiro"+j,null));
			hm.put("subcategoria", prefs.getString("subcategoria"+j,null));
			hm.put("bairro", prefs.getString("bairro"+j,null));
			hm.put("img", prefs.getString("img"+j,null));
			hm.put("latitude", prefs.getString("latitude"+j,null));
			hm.put("longitude", prefs.getString("longitude"+j,null));
			// Entries come back in slot order, which stops matching the viewing order once the
			// slots have wrapped around.
			Imoveis.add(hm);
		}
		return Imoveis;
	}

	
	 
}
