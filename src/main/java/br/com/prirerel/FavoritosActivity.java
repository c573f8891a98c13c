package br.com.prirerel;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.ListView;

import br.com.prirerel.adapter.FavoritosAdapter;
import br.com.prirerel.util.Favoritos;

/**
 * Lists every favourite from Favoritos.Listar. Its items are Gson's maps, not HashMaps, so they go
 * through FavoritosAdapter, which binds the row itself.
 */
public class FavoritosActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favoritos);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView listView = (ListView) findViewById(R.id.listViewImoveis);
        listView.setAdapter(new FavoritosAdapter(this, Favoritos.Listar(this), R.layout.list_main_imoveis, new String[0], new int[0]));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
