/*
 * Shows one property's details: the reference and coordinates from the starting intent seed the
 * screen, and detalharImovel fetches the full record in the background into DadosImovel. Its
 * onPostExecute binds that map to the text views, the main image and the image slider, or closes
 * the screen when nothing loaded. The map callback and the task run independently and share Lat
 * and Lon, so onMapReady places the marker from whichever values are set when the map becomes
 * ready. The heart action toggles the favourite through Favoritos, and the button passes the
 * reference to InteressadoActivity.
 */
package br.com.prirerel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.prirerel.util.Favoritos;
import br.com.prirerel.util.ImageLoader;
import br.com.prirerel.util.Visitados;
import br.com.prirerel.util.Webservice;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImoveisActivity  extends ActionBarActivity implements OnMapReadyCallback {
    private SupportMapFragment map;
    /**
     * Property fields keyed by the JSON names, written by the background task; still empty after
     * the fetch means the load failed, and this same map is what Visitados.add and Favoritos.add
     * receive.
     */
    HashMap<String, String> DadosImovel = new HashMap<String, String>();

    /**
     * Lat and Lon stay null when parsing fails, and onMapReady then adds no marker; if only the
     * longitude fails, Lat is set and Lon stays null.
     */
    Double Lat;
    Double Lon;
    /**
     * A new Drawable from the heart's constant state; its colour filter is the only favourite
     * indicator, set when the menu is built and on every toggle.
     */
    Drawable icon;
    /**
     * Starts false and becomes true in onCreateOptionsMenu when Favoritos has this reference.
     */
    boolean Like = false;
    /**
     * Kept as received, display prefix included; the prefix is stripped only to build the request
     * URL.
     */
    String referencia;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imoveis);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.logogta);
        getSupportActionBar().setTitle("  Imobiliária Exemplo");

        Intent intent = getIntent();

        // The extras "referencia", "lat" and "lon" are required. The coordinates arrive as
        // strings; a property without them gets no marker.
        referencia = intent.getExtras().getString("referencia").toString();
        try {
            Lat  = Double.parseDouble(intent.getExtras().getString("lat").toString());
            Lon = Double.parseDouble(intent.getExtras().getString("lon").toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
        // The map is requested before the task starts, but either may finish first.
        map.getMapAsync(this);
        new detalharImovel(map).execute();

        // The heart is tinted on this object, so it must exist before the options menu is built.
        icon = getResources().getDrawable(R.drawable.ic_heart).getConstantState().newDrawable();
        Button btInteressado  = (Button) findViewById(R.id.btinteressado);

         btInteressado.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reference goes on unchanged, prefix and all.
                        Intent myIntent = new Intent(ImoveisActivity.this, InteressadoActivity.class);

                                                myIntent.putExtra("referencia",referencia);
                                                ImoveisActivity.this.startActivity(myIntent);
                    }
                }
        );

    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Add a marker at the property's location and move the camera
        if (Lat == null || Lon == null) return;

        // Zoom level 10 is fixed whatever the property.
        LatLng posicao = new LatLng(Lat, Lon);
        map.addMarker(new MarkerOptions().position(posicao).title("" ));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(posicao, 10));

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_imoveis, menu);
         // Like is initialised from the stored favourites, looked up by the bare reference.
         // White means not a favourite and #CC0000 means favourite.
         if (Favoritos.Existe(this,referencia)) Like = true;

        // For a stored reference, Existe is true, Like becomes true and the colour is #CC0000; the
        // reassignments inside the branches only confirm the value already tested.
        int color;

        if (!Like){
            color = Color.parseColor("#ffffff");
            Like = false;
        } else {
            color = Color.parseColor("#CC0000");
            Like = true;
        }

        // SRC_ATOP paints the colour over the heart's opaque pixels only, so the shape stays and
        // only its colour changes.
        icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        MenuItem Icone = menu.findItem(R.id.action_like);

        Icone.setIcon(icon);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Toggles the favourite state and recolours the heart icon
        if (id == R.id.action_like) {

            int color;
            // Removal is keyed by referencia, while adding stores the whole DadosImovel map as it
            // stands at the tap, which may still be empty if the task has not finished.
            if (Like){
                Favoritos.remover(this,referencia);
                color = Color.parseColor("#ffffff");
                Like = false;

            } else {
                color = Color.parseColor("#CC0000");
                Favoritos.add(this,DadosImovel);
                Like = true;

            }
            // This is the same Drawable set on the menu item, so the new filter is applied to the
            // visible icon without rebuilding the menu.
            icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        }

        // Super is called even after the like is handled.
        return super.onOptionsItemSelected(item);
    }

    /**
     * onPreExecute shows the dialog, doInBackground fetches and parses, and onPostExecute fills
     * the screen; DadosImovel and Lat/Lon belong to the outer activity.
     */
    public class detalharImovel extends AsyncTask<Void, Void, Void> {
        SupportMapFragment  mapIn;
        private ProgressDialog dialog;

        public detalharImovel(SupportMapFragment map) {
            this.mapIn = map;
        }


        /**
         * For example "Imóvel - Ref. 123" loses its prefix to "123", and "Referência 45" becomes
         * "45"; a reference with no known prefix is sent as it is.
         */
        protected Void doInBackground(Void... arg0) {
            // Strip the display prefixes to get the bare reference code
            String JsonDadosImovel = Webservice.Get( "http://api.imobiliaria.example/imoveis/" + referencia.replace("Referência ","").replace("Imóvel - Ref. ","").replace("- Ref. ",""));
            try {
                // Each element of the "imovel" array writes the same keys, so with several
                // elements the last one wins; any failure from the request result or parsing ends
                // up in the catch below.
                JSONArray jsonMainNode = new JSONObject(JsonDadosImovel).getJSONArray("imovel");
                int lengthJsonArr = jsonMainNode.length();
                for (int i = 0; i < lengthJsonArr; i++) {
                    JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

                    // Values are stored ready to show: "123" becomes "Imóvel - Ref. 123" and
                    // "1500" becomes "R$ 1500"; optString returns "" for a missing key, so a
                    // missing value shows "R$ ".
                    DadosImovel.put("referencia","Imóvel - Ref. "+ jsonChildNode.optString("referencia").toString());
                    DadosImovel.put("valor", "R$ "+jsonChildNode.optString("valor").toString());
                    DadosImovel.put("vagas", jsonChildNode.optString("vagas").toString());
                    DadosImovel.put("dormitorio", jsonChildNode.optString("dormitorio").toString());
                    DadosImovel.put("banheiro", jsonChildNode.optString("banheiro").toString());
                    DadosImovel.put("subcategoria", jsonChildNode.optString("subcategoria").toString());
                    DadosImovel.put("bairro", jsonChildNode.optString("bairro").toString());

                    // An area of "80" is stored as "80m²".
                    DadosImovel.put("area", jsonChildNode.optString("area").toString()+"m²");
                    DadosImovel.put("descricao", jsonChildNode.optString("descricao").toString());
                    DadosImovel.put("valor_condominio", "R$ "+jsonChildNode.optString("valor_condominio").toString());
                    DadosImovel.put("valor_iptu", "R$ "+jsonChildNode.optString("valor_iptu").toString());

                    DadosImovel.put("latitude",jsonChildNode.optString("latitude").toString() );
                    DadosImovel.put("longitude",jsonChildNode.optString("longitude").toString() );

                    DadosImovel.put("img_principal", jsonChildNode.optString("img_principal").toString());
                    // The main image is stored under both "img_principal" and "img".
                    DadosImovel.put("img", jsonChildNode.optString("img_principal").toString());
                    // The raw "imgs" string is stored unparsed and handed to SliderImoveis as is.
                    DadosImovel.put("imgs", jsonChildNode.optString("imgs").toString());

                }
                // The coordinates from the intent are replaced with the server's, where it has them.
                Lat  = Double.parseDouble(DadosImovel.get( "latitude"));
                // optString gives "" for a missing coordinate and parseDouble("") throws, so the
                // intent's value is kept; if the latitude parses but the longitude does not, only
                // Lat is replaced.
                Lon = Double.parseDouble(DadosImovel.get("longitude"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only a property that was loaded is recorded as visited.
            if (!DadosImovel.isEmpty()) Visitados.add(ImoveisActivity.this,DadosImovel);

            return null;
        }

        protected void onPostExecute(Void result) {
            // With no answer, no valid JSON or no such property there is nothing to show.
            if (DadosImovel.isEmpty()) {
                // The dialog is dismissed before finish so it does not outlive the activity.
                dialog.dismiss();
                Toast.makeText(ImoveisActivity.this, "Não foi possível carregar o imóvel.", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // From and To are parallel arrays: key From[i] is shown in view To[i], so both need
            // the same length and order, e.g. "dormitorio" goes to num_beds.
            String[] From = {
                         "referencia",
                            "valor",
                            "dormitorio",
                           "vagas",
                            "banheiro",
                            "subcategoria",
                            "bairro",
                            "area",
                            "descricao",
                            "valor_condominio",
                            "valor_iptu"
            };
            int[] To = {

                     R.id.textView1,
                    R.id.preco,
                    R.id.num_beds,
               R.id.num_garagens,
                    R.id.num_baths,
                    R.id.valorTipo,
                    R.id.bairro,
                    R.id.num_area,
                    R.id.descricao,
                    R.id.valorCondominio,
                    R.id.valorIptu
            };

            ImageLoader imgLoader = new ImageLoader(ImoveisActivity.this);
            // The image URL is a fixed base path followed by the img_principal value.
            imgLoader.DisplayImage("http://www.imobiliaria.example/imagens/produtos/"+DadosImovel.get("img_principal").toString(), (ImageView)findViewById(R.id.imagemMain));

            HorizontalScrollView Slider =  (HorizontalScrollView) findViewById(R.id.relative1);
            // The slider gets the raw imgs string, the loader and the main image's id.
            Slider.setOnTouchListener(new SliderImoveis(ImoveisActivity.this,DadosImovel.get("imgs").toString(),imgLoader,R.id.imagemMain));

            Integer i = 0;
            Integer n = From.length;
            TextView Element;

            // Walks the eleven From/To pairs in order, setting each view's text.
            while (n > i) {
                Element = (TextView) findViewById(To[i]);
                Element.setText(DadosImovel.get(From[i]));
                i=i+1;
            }

            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and shown on the UI thread before the fetch; both paths of
            // onPostExecute dismiss it.
            dialog = ProgressDialog.show(ImoveisActivity.this, "", "Carregando ...", true);
        }
    }
}
