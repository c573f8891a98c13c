/*
 * Builds the search form's four lists from string-array resources. On the button it starts
 * ResultadoActivity with the trimmed reference, the ids matching the chosen subcategory and city,
 * and the two chosen price texts. The id arrays are indexed by spinner position, so each must keep
 * the same order as the names array it pairs with. Up in the action bar closes the screen.
 */
package br.com.prirerel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Search form. A reference looks up that property alone; without one, ResultadoActivity filters by
 * subcategory, city and price range. Prices are picked from integer texts, which ResultadoActivity
 * needs.
 */
public class BuscaActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busca);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final Spinner Subcategoria = spinner(R.id.subcategoria, R.array.subcategorias);
        final Spinner Cidade = spinner(R.id.cidade, R.array.cidades);
        final Spinner ValorMin = spinner(R.id.valorMin, R.array.valores);
        final Spinner ValorMax = spinner(R.id.valorMax, R.array.valores);
        // Both price spinners share one array, so putting the maximum on its last entry makes an
        // untouched form span the whole list, from its first price to its last.
        ValorMax.setSelection(ValorMax.getCount() - 1);

        Button btBuscar = (Button) findViewById(R.id.btbuscar);
        btBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lists of ids run parallel to the lists of names shown.
                Intent intent = new Intent(BuscaActivity.this, ResultadoActivity.class);
                // Trimming keeps blanks typed around a reference from reaching ResultadoActivity,
                // and a field holding only spaces is sent empty.
                intent.putExtra("Ref", ((EditText) findViewById(R.id.ref)).getText().toString().trim());
                // Position n of the spinner picks element n of id_subcategorias, so a names array
                // longer than its ids array would throw here when its extra entries are picked.
                intent.putExtra("IdSubcategoria", getResources().getStringArray(R.array.id_subcategorias)[Subcategoria.getSelectedItemPosition()]);
                intent.putExtra("IdCidade", getResources().getStringArray(R.array.id_cidades)[Cidade.getSelectedItemPosition()]);
                // Unlike subcategory and city, the prices send the shown text itself rather than
                // an id looked up by position.
                intent.putExtra("ValorMin", ValorMin.getSelectedItem().toString());
                intent.putExtra("ValorMax", ValorMax.getSelectedItem().toString());
                startActivity(intent);
            }
        });
    }

    /**
     * Binds the spinner to a string-array resource with the platform's dropdown row; a freshly set
     * adapter leaves the selection on the first entry.
     */
    private Spinner spinner(int id, int array) {
        Spinner spinner = (Spinner) findViewById(id);
        spinner.setAdapter(ArrayAdapter.createFromResource(this, array, android.R.layout.simple_spinner_dropdown_item));
        return spinner;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up, enabled in onCreate, just finishes this screen so the one below shows again; every
        // item, home included, still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
