/*
 * Binds listing maps, such as those built by ResultadoActivity, to rows of list_main_imoveis. For
 * each row, getView reuses or inflates the view, sets the seven text fields and starts an
 * asynchronous thumbnail load through ImageLoader. It also attaches a click that opens
 * ImoveisActivity with the reference, latitude and longitude. Unlike FavoritosAdapter, it treats
 * the "img" value as a complete address.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainAdapter extends SimpleAdapter {

	public LayoutInflater inflater = null;

	private Context mContext;
	private ImageLoader imgLoader;

	public MainAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);

		mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imgLoader = new ImageLoader(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		 View vi = convertView; 
	    // The rows must be HashMap instances with String values, as ResultadoActivity builds them,
	    // or this cast fails.
	    final HashMap<String, String> data = (HashMap<String, String>) getItem(position);
	    
	    // Inflation happens only when there is no recycled row, which keeps scrolling from
	    // creating a view per item.
	    if (convertView == null) {	    	
	    	vi = inflater.inflate(R.layout.list_main_imoveis, null);
	    }
	    
	    /** OnItemClickListener *****************************/
	    vi.setOnClickListener(new View.OnClickListener() {
	    	
	    	// Captures this call's data, so the click always refers to the item now bound to the
	    	// row.
	    	public void onClick(View v) {
	    				    		
	    		/** SEGUNDA TELA *****/
				Intent myIntent = new Intent(mContext, ImoveisActivity.class);
				// Strips the prefix added by ResultadoActivity. For example, "Imóvel - Ref. 123"
				// becomes "123".
				myIntent.putExtra("referencia", data.get("referencia").replace("Imóvel - Ref. ", "").replace("Referência : ", ""));
				myIntent.putExtra("lat", data.get("latitude"));	
				myIntent.putExtra("lon", data.get("longitude"));
				mContext.startActivity(myIntent);
				/********************/
	    	}
	    });
	    
	    // IMAGEM ASYNC	    
	    imgLoader.DisplayImage(data.get("img").toString(), (ImageView)vi.findViewById(R.id.thumb));
	    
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
	    
		// The same view object is returned whether it was recycled or newly inflated.
		return vi;
	    
	}
	    	
}
