/*
 * Opens the app on a list of featured properties and shortcuts to the about, contact, visited and
 * favourites screens. onCreate clears the image cache, wires the shortcut panels and starts
 * ProcessaImoveis, which reads the property list from the web service into parallel lists in the
 * background. Its onPostExecute zips those lists into one map per row and hands them to
 * MainAdapter for the ListView. onDestroy cancels the task and dismisses its dialog, and the
 * search action opens BuscaActivity.
 */
package br.com.prirerel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import br.com.prirerel.adapter.MainAdapter;
import br.com.prirerel.util.ImageLoader;
import br.com.prirerel.util.Webservice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        Date cacheExpireDate;
        /**
         * Kept so onDestroy can reach the running task and its dialog.
         */
        ProcessaImoveis processaImoveis;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_main);

                getSupportActionBar().setDisplayUseLogoEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setIcon(R.drawable.logogta);
                getSupportActionBar().setTitle("  Imobiliária Exemplo");

                ImageLoader imgLoader = new ImageLoader(this);
                // A loader is created here only to clear its cache, and this runs on every
                // onCreate, recreation included.
                imgLoader.clearCache();
                Menu();
                processaImoveis = new ProcessaImoveis();
                // Each onCreate starts a new fetch.
                processaImoveis.execute();
        }

        @Override
        protected void onDestroy() {
                // A load still running when the screen goes (a rotation, say) is dropped with its
                // dialog; the next onCreate starts another.
                processaImoveis.cancel(false);
                // With cancel(false) the fetch keeps running, but AsyncTask then calls onCancelled
                // instead of onPostExecute, so the list is not bound to a destroyed screen.
                processaImoveis.dialog.dismiss();
                super.onDestroy();
        }

        /**
         * Wires the four panels; each opens its activity with no extras.
         */
        private void Menu() {
                RelativeLayout Sobre = (RelativeLayout) findViewById(R.id.sobre);

                Sobre.setOnClickListener(
                        new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                        Intent intent = new Intent(MainActivity.this, SobreActivity.class);
                                        MainActivity.this.startActivity(intent);
                                }
                        }
                );

                RelativeLayout Contato = (RelativeLayout) findViewById(R.id.contato);

                Contato.setOnClickListener(
                        new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                        Intent intent = new Intent(MainActivity.this, ContatoActivity.class);
                                        MainActivity.this.startActivity(intent);
                                }
                        }
                );

                RelativeLayout Visitados = (RelativeLayout) findViewById(R.id.vistos);

                Visitados.setOnClickListener(
                        new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                        Intent intent = new Intent(MainActivity.this, VisitadosActivity.class);
                                        MainActivity.this.startActivity(intent);
                                }
                        }
                );

                RelativeLayout Favoritos = (RelativeLayout) findViewById(R.id.favoritos);

                Favoritos.setOnClickListener(
                        new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                        Intent intent = new Intent(MainActivity.this, FavoritosActivity.class);
                                        MainActivity.this.startActivity(intent);
                                }
                        }
                );

        }
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
                // Inflate the menu; this adds items to the action bar if it is present.
                getMenuInflater().inflate(R.menu.menu_main, menu);
                return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                // True when the search item is handled here, otherwise whatever super returns.
                boolean handled = true;

                int id = item.getItemId();

                if (id == R.id.action_search) {
                        // With CLEAR_TOP, an existing BuscaActivity in the task is brought forward
                        // and the activities above it are removed.
                        startActivity(new Intent(this, BuscaActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                 } else {
                        handled = super.onOptionsItemSelected(item);
                }

                return handled;
        }

    /**
     * Ten parallel lists filled per JSON element, so index i in every list describes the same
     * property.
     */
    public class ProcessaImoveis extends AsyncTask<Void, Void, Void> {
        ArrayList<String> Referencias  = new ArrayList<String>();
        ArrayList<String> Valor        = new ArrayList<String>();
        ArrayList<String> Dormitorio   = new ArrayList<String>();
        ArrayList<String> Vagas        = new ArrayList<String>();
        ArrayList<String> Banheiro     = new ArrayList<String>();
        ArrayList<String> Subcategoria = new ArrayList<String>();
        ArrayList<String> Bairro       = new ArrayList<String>();
        ArrayList<String> Imagem       = new ArrayList<String>();
        ArrayList<String> Latitude     = new ArrayList<String>();
        ArrayList<String> Longitude    = new ArrayList<String>();

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(MainActivity.this, "", "Carregando Imóveis...", true);
        }


        protected Void doInBackground(Void... arg0) {
                String Imoveis = Webservice.Get("http://api.imobiliaria.example/imoveis-principal");
            try {
                // The response object holds an "imoveis" array; optString never throws and
                // getJSONObject fails before any add, so the lists always keep equal lengths even
                // when parsing stops partway.
                JSONArray jsonMainNode = new JSONObject(Imoveis).getJSONArray("imoveis");
                int lengthJsonArr = jsonMainNode.length();
                for (int i = 0; i < lengthJsonArr; i++) {
                    JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                    Referencias.add(jsonChildNode.optString("referencia").toString());
                    Valor.add(jsonChildNode.optString("valor").toString());
                    Vagas.add(jsonChildNode.optString("vagas").toString());
                    Dormitorio.add(jsonChildNode.optString("dormitorio").toString());
                    Banheiro.add(jsonChildNode.optString("banheiro").toString());
                    Subcategoria.add(jsonChildNode.optString("subcategoria").toString());
                    Bairro.add(jsonChildNode.optString("bairro").toString());
                    // The list reads the image from "img", while the detail screen uses
                    // "img_principal".
                    Imagem.add(jsonChildNode.optString("img").toString());
                    Latitude.add(jsonChildNode.optString("latitude").toString());
                    Longitude.add(jsonChildNode.optString("longitude").toString());

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

                /**
                 * With no properties, for example after a failed parse, an empty list is bound and
                 * the dialog is still dismissed.
                 */
                protected void onPostExecute(Void result) {

                                        List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

                                        Integer i = 0;
                                        Integer n = Referencias.size();

                                        // Builds one row map per index; reference "123" and value
                                        // "1500" become "Imóvel - Ref. 123" and "R$ 1500".
                                        while (n > i) {
                                                HashMap<String, String> hm = new HashMap<String, String>();

                                                hm.put("referencia", "Imóvel - Ref. " +Referencias.get(i));
                                                hm.put("valor", "R$ "+Valor.get(i).toString());
                                                hm.put("dormitorio", Dormitorio.get(i).toString());
                                                hm.put("vagas", Vagas.get(i).toString());
                                                hm.put("banheiro", Banheiro.get(i).toString());
                                                hm.put("subcategoria", Subcategoria.get(i).toString());
                                                hm.put("bairro", Bairro.get(i).toString());
                                                // The image value is stored as received, without a
                                                // base URL.
                                                hm.put("img", Imagem.get(i).toString());
                                                // Coordinates go into each row map but are not in
                                                // From, so no view shows them.
                                                hm.put("latitude",Latitude.get(i).toString() );
                                                hm.put("longitude",Longitude.get(i).toString() );

                                                aList.add(hm);
                                                i=i+1;
                                        }

                                        // From[i] feeds view To[i]; both arrays need the same
                                        // length and order, e.g. "subcategoria" goes to R.id.tipo.
                                        String[] From = {

                                                        "referencia",
                                                        "valor",
                                                        "dormitorio",
                                                        "vagas",
                                                        "banheiro",
                                                        "subcategoria",
                                                        "bairro",
                                                        "img"

                                        };
                                        int[] To = {
                                                        R.id.referencia,
                                                        R.id.valor,
                                                        R.id.num_beds,
                                                        R.id.num_garagens,
                                                        R.id.num_baths,
                                                        R.id.tipo,
                                                        R.id.bairro,
                                                        R.id.thumb

                                        };

                                        MainAdapter CustomAdapter = new MainAdapter(MainActivity.this, aList, R.layout.list_main_imoveis, From, To);
                                        ListView listView = (ListView) findViewById(R.id.listViewImoveis);
                                        listView.setAdapter(CustomAdapter);
                                        // The dialog is dismissed only after the adapter is set.
                                        dialog.dismiss();
                }

    }
}
