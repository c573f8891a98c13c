/*
 * Tests the search path from the home screen's search item through BuscaActivity to
 * ResultadoActivity. They check filtered searches, a search by reference, empty results and the
 * tap into a detail. The buscar helper drives the whole flow and returns only once the results
 * list has an adapter, so each test reads rows that have already been loaded.
 */
package br.com.prirerel;

import static br.com.prirerel.stub.Start.aguardar;
import static br.com.prirerel.stub.Start.linhas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class BuscaActivityTest extends AppTest {

    /**
     * Fills the search form, opened from the home screen's search item, with the positions of the
     * lists' entries, and opens the results once they are listed.
     */
    static ResultadoActivity buscar(String ref, int subcategoria, int cidade, int min, int max) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        // The search screen is built from the intent the home screen started, so it opens as it
        // does from the menu.
        BuscaActivity busca = proxima(home, BuscaActivity.class);

        ((EditText) busca.findViewById(R.id.ref)).setText(ref);
        ((Spinner) busca.findViewById(R.id.subcategoria)).setSelection(subcategoria);
        ((Spinner) busca.findViewById(R.id.cidade)).setSelection(cidade);
        ((Spinner) busca.findViewById(R.id.valorMin)).setSelection(min);
        ((Spinner) busca.findViewById(R.id.valorMax)).setSelection(max);
        // Spinner positions must be set before the click, because the listener reads them only
        // when the button is pressed.
        busca.findViewById(R.id.btbuscar).performClick();

        final ResultadoActivity resultado = proxima(busca, ResultadoActivity.class);
        // A results list with no adapter yet means the answer hasn't arrived; waiting here keeps
        // every caller from reading an unfilled list.
        aguardar(() -> lista(resultado).getAdapter() != null);
        return resultado;
    }

    static ListView lista(ResultadoActivity resultado) {
        return (ListView) resultado.findViewById(R.id.listViewImoveis);
    }

    @Test
    public void aFilteredSearchListsTheMatchingProperties() throws Exception {
        // Casa, Curitiba, from 200000 to 1000000.
        ResultadoActivity resultado = buscar("", 0, 0, 2, 6);
        assertEquals(Arrays.asList(
                "Imóvel - Ref. 101 | R$ 350000 | 3 | 2 | 2 | Casa | Batel",
                "Imóvel - Ref. 105 | R$ 890000 | 4 | 4 | 4 | Casa | Água Verde"), linhas(lista(resultado)));
    }

    @Test
    public void aReferenceListsThatPropertyAlone() throws Exception {
        // A reference overrides the other fields: the minimum sits at position 5, above the
        // maximum at position 1, yet property 104 is still listed.
        ResultadoActivity resultado = buscar("104", 0, 0, 5, 1);
        assertEquals(Collections.singletonList("Imóvel - Ref. 104 | R$ 190000 | 1 | 1 | 1 | Apartamento | Centro"),
                linhas(lista(resultado)));
    }

    @Test
    public void aSearchThatMatchesNothingShowsAnEmptyList() throws Exception {
        // Apartamento, Londrina, from 500000 on.
        ResultadoActivity resultado = buscar("", 1, 1, 4, 7);
        assertEquals(0, lista(resultado).getAdapter().getCount());
        // An empty result must not leave the latest dialog on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // An answer without the list.
        responderSempre("{}");
        assertEquals(0, lista(buscar("", 1, 1, 4, 7)).getAdapter().getCount());
    }

    @Test
    public void aTapOnAResultOpensItsDetail() throws Exception {
        ResultadoActivity resultado = buscar("", 0, 0, 2, 6);
        // Row 1 of the filtered search is property 105, the second of the two matches, so the
        // detail opens the tapped row rather than the first.
        ImoveisActivity detalhe = detalhe(resultado, lista(resultado), 1);
        assertEquals("Imóvel - Ref. 105", ((TextView) detalhe.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void upClosesTheResults() throws Exception {
        ResultadoActivity resultado = buscar("", 1, 1, 4, 7);
        resultado.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(resultado.isFinishing());
    }
}
