/*
 * Fills each row of list_main_imoveis from a map of string fields instead of using SimpleAdapter's
 * default binding. Each row gets its texts, a thumbnail loaded asynchronously through a shared
 * ImageLoader, and a click listener. The listener opens ImoveisActivity with the bare reference
 * and the coordinates. The thumbnail value is a file name that is appended to a fixed image base
 * address.
 */
package br.com.prirerel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import br.com.prirerel.ImoveisActivity;
import br.com.prirerel.R;
import br.com.prirerel.util.ImageLoader;

import java.util.List;
import java.util.Map;

public class FavoritosAdapter extends SimpleAdapter {

	public LayoutInflater inflater = null;

	private Context mContext;
	private ImageLoader imgLoader;

	public FavoritosAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);

		mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		imgLoader = new ImageLoader(mContext);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View vi = convertView;
	    // The cast assumes every row map holds String values.
	    final Map<String, String> data = (Map<String, String>) getItem(position);
	    
	    // A recycled row is reused as is, and a layout is inflated only when the list has none to
	    // offer.
	    if (convertView == null) {
	    	
	    	vi = inflater.inflate(R.layout.list_main_imoveis, null);	    	
	    }
	    	    
	    /** OnItemClickListener *****************************/
	    vi.setOnClickListener(new View.OnClickListener() {
	    	
	    	public void onClick(View v) {
	    		
				/** SEGUNDA TELA *****/
				Intent myIntent = new Intent(mContext, ImoveisActivity.class);
				// Removes any of three display prefixes. For example, "Imóvel - Ref. 123" becomes
				// "123".
				myIntent.putExtra("referencia", data.get("referencia").replace("Imóvel - Ref. ", "").replace("Imóvel ", "").replace("Referência : ", ""));
				myIntent.putExtra("lat", data.get("latitude"));	
				myIntent.putExtra("lon", data.get("longitude"));
				mContext.startActivity(myIntent);
				/********************/
	    	}
	    });
	    
	    // The "img" entry must be present, because toString() on a missing value throws.
	    imgLoader.DisplayImage("http://www.corretora.example/imagens/produtos/"+data.get("img").toString(), (ImageView)vi.findViewById(R.id.thumb));
	    
	    // Setting all values in listview 
	    TextView Referencia = (TextView)vi.findViewById(R.id.referencia);
	    TextView Tipo = (TextView)vi.findViewById(R.id.tipo);
	    TextView Bairro = (TextView)vi.findViewById(R.id.bairro);
	    TextView Vagas = (TextView)vi.findViewById(R.id.num_garagens);
	    TextView Banheiros = (TextView)vi.findViewById(R.id.num_baths);
	    TextView Quartos = (TextView)vi.findViewById(R.id.num_beds);
	    TextView Valor = (TextView) vi.findViewById(R.id.valor);
	   	   
	    // Adicionando nos campos 
	    Referencia.setText(data.get("referencia"));
	    Tipo.setText(data.get("subcategoria"));
	    Bairro.setText(data.get("bairro"));  
	    Vagas.setText(data.get("vagas"));
	    Banheiros.setText(data.get("banheiro"));
	    Quartos.setText(data.get("dormitorio"));
	    Valor.setText(data.get("valor"));
	    
		return vi;
	}
}
