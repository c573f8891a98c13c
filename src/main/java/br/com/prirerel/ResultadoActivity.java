/*
 * Shows property listings found by a remote search. onCreate reads the search criteria from the
 * launching Intent into fields, then starts the Buscar task. Buscar shows a progress dialog,
 * fetches JSON on a background thread, and splits each listing into parallel lists. Back on the UI
 * thread it turns those lists into one map per row and binds them to the ListView through
 * MainAdapter. The Up button closes the activity.
 */
package br.com.prirerel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import br.com.prirerel.adapter.MainAdapter;
import br.com.prirerel.util.Webservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultadoActivity extends ActionBarActivity {
	
	/**
	 * Search criteria set in onCreate before Buscar starts and read later by doInBackground on the
	 * background thread.
	 */
	String Referencia;
	String IdCidade;
	String IdSubcategoria;
	int ValorMin;
	int ValorMax;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resultado);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		Intent intent = getIntent();
		// getExtras() must be non-null, so this activity has to be started with extras.
		Referencia = intent.getExtras().getString("Ref");
		IdCidade = intent.getExtras().getString("IdCidade");
		IdSubcategoria = intent.getExtras().getString("IdSubcategoria");
		// ValorMin and ValorMax must arrive as decimal integer strings, because Integer.parseInt
		// throws on anything else, including a missing extra.
		ValorMin = Integer.parseInt(intent.getExtras().getString("ValorMin"));
		ValorMax = Integer.parseInt(intent.getExtras().getString("ValorMax"));
		
		/** ASYNC *******************************************************/
		new Buscar().execute();
		/****************************************************************/
	}
	
	/********************************************************************/
    /** ASYNCTASK ***********************************************************/
    /********************************************************************/
	private class Buscar extends AsyncTask<String, Void, Void> {
		    		      
		  private String Content;
		  private String Error = null;
		  /**
		   * Built when the task object is created, which happens on the UI thread in onCreate,
		   * with the activity as its context.
		   */
		  private ProgressDialog Dialog = new ProgressDialog(ResultadoActivity.this);
		  
		  /**
		   * Parallel lists where index i of every list describes the same listing. doInBackground
		   * adds one entry to each list per JSON element, so their sizes stay equal.
		   */
		  ArrayList<String> Referencias = new ArrayList<String>();
		  ArrayList<String> Valor = new ArrayList<String>();
		  ArrayList<String> Dormitorio = new ArrayList<String>();
		  ArrayList<String> Vagas = new ArrayList<String>();
		  ArrayList<String> Banheiro = new ArrayList<String>();
		  ArrayList<String> Subcategoria = new ArrayList<String>();
		  ArrayList<String> Bairro = new ArrayList<String>();
		  ArrayList<String> Imagem = new ArrayList<String>();
		  ArrayList<String> Latitude = new ArrayList<String>();
		  ArrayList<String> Longitude = new ArrayList<String>();
		  
			// Does something before running on background processing
			protected void onPreExecute() {
				// Runs on the UI thread before doInBackground, so the dialog is visible during the
				// network call.
				super.onPreExecute();
				Dialog.setMessage("Buscando imóveis ...");
				Dialog.show();
			}
			  
		/**
		 * Runs on the UI thread after doInBackground. This is the only place the views are
		 * touched.
		 */
		protected void onPostExecute(Void unused) {		
			List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
							
					Integer i = 0;
					// Bounded by Referencias alone. This is valid because every parallel list has
					// the same size.
					for(i = 0; Referencias.size() > i; i++) {
						HashMap<String, String> hm = new HashMap<String, String>();
							// The display prefix added here is stripped again by MainAdapter's
							// click handler before the reference is passed on.
							hm.put("referencia", "Imóvel - Ref. " + Referencias.get(i));
							hm.put("valor", "R$ " + Valor.get(i).toString());
							hm.put("dormitorio", Dormitorio.get(i).toString());
							hm.put("vagas", Vagas.get(i).toString());
							hm.put("banheiro", Banheiro.get(i).toString());
							hm.put("subcategoria", Subcategoria.get(i).toString());
							hm.put("bairro", Bairro.get(i).toString());
							hm.put("img", Imagem.get(i).toString());
							// Latitude and longitude are not in the from array, so they are not
							// displayed. They are kept only for the click Intent built in the
							// adapter.
							hm.put("latitude", Latitude.get(i).toString());
							hm.put("longitude", Longitude.get(i).toString());
							
						aList.add(hm);
					}

					// Keys and view ids pair by position, eight to eight.
					String[] from = { "referencia", "valor", "dormitorio", "vagas", "banheiro", "subcategoria", "bairro", "img" };
					int[] to = {R.id.referencia, R.id.valor, R.id.num_beds, R.id.num_garagens, R.id.num_baths, R.id.tipo, R.id.bairro, R.id.thumb };
							
					MainAdapter CustomAdapter = new MainAdapter(ResultadoActivity.this, aList, R.layout.list_main_imoveis, from, to);
		            ListView listView = (ListView)findViewById(R.id.listViewImoveis);
		            listView.setAdapter(CustomAdapter);
		        
		            // Dismissed even when no listings were parsed, because an empty list still
		            // reaches this point.
		            Dialog.dismiss();
		}
	   
	    // Call after onPreExecute method
	    protected Void doInBackground(String... urls) {
	    			    	
	          /************ Make Get Call To Web Server ***********/
    
	    	String Responses="";
	    	
	    	// An empty reference selects a search by criteria. Any other value looks up one
	    	// reference directly.
	    	if(Referencia.equalsIgnoreCase("")) {	    		
	    		// Criteria become path segments in the order subcategory, city, min, max. For
	    		// example, 3, 7, 0 and 500000 give 3/7/0/500000.
	    		Responses = Webservice.Get("http://api.corretora.example/imoveis/"+IdSubcategoria+"/"+IdCidade+"/"+ValorMin+"/"+ValorMax+"");
	    	}else {
	    		Responses = Webservice.Get("http://api.corretora.example/imoveis-ref/"+Referencia+"");
	    	}
	    	
		          try {
		        	  
		        	  // Throws JSONException when the response text is not a JSON object, and the
		        	  // catch below handles it.
		        	  JSONObject jsnobject = new JSONObject(Responses);	    		    	  
		        	  
		  			// A response without an "imoveis" array also throws here, which leaves every
		  			// list empty.
		  			JSONArray jsonArray = jsnobject.getJSONArray("imoveis");
		  			
		  				int lengthJsonArr = jsonArray.length();  
		  				
		  				for(int i=0; i < lengthJsonArr; i++) {
		  				     
		  					// This is the only call in the loop that can throw. It fails before
		  					// any list is appended, so the lists stay aligned.
		  					JSONObject jsonChildNode = jsonArray.getJSONObject(i);
			  		    	
			  		    	// Referencia
		  				    String referencia = jsonChildNode.optString("referencia").toString();
		  				    // optString returns "" for a missing key, so absent fields still add
		  				    // an entry and keep the lists aligned.
		  				    Referencias.add(referencia);
		  				    	
		  				  	// Valor
		  				    String valor = jsonChildNode.optString("valor").toString();
		  				    Valor.add(valor);
		  				    	
		  				    // Vagas
		  					String vagas = jsonChildNode.optString("vagas").toString();
		  					Vagas.add(vagas);
		  				    	
		  					// Dormitorios
		  					String Dormitorios = jsonChildNode.optString("dormitorio").toString();
		  					Dormitorio.add(Dormitorios);
		  					
		  					// Banheiros
		  					String Banheiros = jsonChildNode.optString("banheiro").toString();
		  					Banheiro.add(Banheiros);
		  					
		  					// Subcategorias
		  					String Subcategorias = jsonChildNode.optString("subcategoria").toString();
		  					Subcategoria.add(Subcategorias);
		  					
		  					// Bairro
		  					String Bairros = jsonChildNode.optString("bairro").toString();
		  					Bairro.add(Bairros);
		  					
		  					// Thumb
		  					String Img = jsonChildNode.optString("img").toString();
		  					Imagem.add(Img);
		  					
		  					// latitude
		  					String Lat = jsonChildNode.optString("latitude").toString();
		  					Latitude.add(Lat);
		  					
		  					// longitude
		  					String Long = jsonChildNode.optString("longitude").toString();
		  					Longitude.add(Long);
		  					  					
		  				}
		  				    
		          } catch (JSONException e) {
		          	// Listings parsed before the failure stay in the lists and are still shown by
		          	// onPostExecute.
		          	e.printStackTrace();		          	
		          }
	          /*************************************************************/
	          return null;
	    }  
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_resultado, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The Up button closes this screen and returns to the previous activity on the
				// back stack.
				finish();
				break;
			}
		return super.onOptionsItemSelected(item);
	}
}
