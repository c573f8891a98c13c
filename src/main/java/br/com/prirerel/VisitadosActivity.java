package br.com.prirerel;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import br.com.prirerel.adapter.MainAdapter;
import br.com.prirerel.util.Visitados;

/**
 * Lists visited listings from Visitados.lista, using the same row layout and adapter as the search
 * results.
 */
public class VisitadosActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitados);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		new ProcessaImoveis().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_visitados, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			}
		return super.onOptionsItemSelected(item);
	}

	public class ProcessaImoveis extends AsyncTask<Void, Void, Void> {

	    // Faz uma ação antes de iniciar a tarefa, nesse caso,
	    // exibe uma caixa de progresso
	    private ProgressDialog dialog;
	    @Override
	    protected void onPreExecute() {
	        // Indeterminate progress dialog, shown before the background work starts.
	        dialog = ProgressDialog.show(
	        		VisitadosActivity.this, "", "Carregando ...", true);
	    }

	    // Faz uma ação enquanto a tarefa está sendo executada
	    @Override
	    protected Void doInBackground(Void... args) {
	    	
	    	// from and to pair up by position, the same as in ResultadoActivity.
	    	String[] from = { "referencia", "valor", "dormitorio", "vagas","banheiro", "subcategoria", "bairro", "img" };
			int[] to = { R.id.referencia, R.id.valor, R.id.num_beds,R.id.num_garagens, R.id.num_baths, R.id.tipo, R.id.bairro, R.id.thumb };

			// MainAdapter casts every item to HashMap and reads "img", "referencia", "latitude"
			// and "longitude", so the maps from Visitados.lista must carry those keys.
			final MainAdapter CustomAdapter = new MainAdapter(VisitadosActivity.this, Visitados.lista(VisitadosActivity.this), R.layout.list_main_imoveis,from, to);
			final ListView listView = (ListView) findViewById(R.id.listViewImoveis);
			// Views are touched on the UI thread alone; this runs before onPostExecute.
			runOnUiThread(new Runnable() {
				public void run() {
					listView.setAdapter(CustomAdapter);
				}
			});
			
	        return null;
	    }
	    
	    // Faz uma ação depois de terminada a tarefa,
	    // como fechar a caixa de progresso
	    @Override
	    protected void onPostExecute(Void unused) {
	        // Closes the dialog once doInBackground has returned.
	        dialog.dismiss();
	    }
	}
}
