/*
 * Tests the screens reached from the home screen's tiles: About, Contact, the visited list and the
 * favourites. It checks that up closes each of them and the search screen. Two tests fill the
 * visited and favourites lists by opening details first, then check their rows and the tap into a
 * detail. AppTest resets Visitados' slot counter and the image cache before each test, so visits
 * start in slot 0.
 */
package br.com.prirerel;

import static br.com.prirerel.stub.Start.aguardar;
import static br.com.prirerel.stub.Start.linhas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class ListasTest extends AppTest {

    /** Taps the home screen's tile and opens the screen that it starts. */
    private static <T extends Activity> T tile(int id, Class<T> tela) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(id).performClick();
        // The tile only starts an activity; proxima builds it from that intent so the tests see
        // the screen Android would open.
        return proxima(home, tela);
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTileAndTheSearchItemOpenTheirScreenAndUpClosesIt() {
        SobreActivity sobre = tile(R.id.sobre, SobreActivity.class);
        assertEquals(sobre.getString(R.string.txt_sobre), texto(sobre, R.id.texto));
        ContatoActivity contato = tile(R.id.contato, ContatoActivity.class);
        assertEquals(contato.getString(R.string.txt_contato), texto(contato, R.id.texto));

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        BuscaActivity busca = proxima(home, BuscaActivity.class);

        // Each screen is checked in turn, and its class name is the failure message, so a screen
        // that ignores up is named.
        for (Activity tela : Arrays.asList(sobre, contato, tile(R.id.vistos, VisitadosActivity.class),
                tile(R.id.favoritos, FavoritosActivity.class), busca)) {
            tela.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertTrue(tela.getClass().getSimpleName(), tela.isFinishing());
        }
    }

    @Test
    public void theVisitedListKeepsTheLastFiveAndOpensTheirDetail() throws Exception {
        // Six visits with only five slots: each search by reference lists one row, and opening it
        // records the visit.
        for (String ref : Arrays.asList("101", "102", "103", "104", "105", "106")) {
            ResultadoActivity resultado = BuscaActivityTest.buscar(ref, 0, 0, 0, 7);
            detalhe(resultado, BuscaActivityTest.lista(resultado), 0);
        }

        final VisitadosActivity vistos = tile(R.id.vistos, VisitadosActivity.class);
        ListView lista = (ListView) vistos.findViewById(R.id.listViewImoveis);
        aguardar(() -> lista.getAdapter() != null);
        // The sixth took the first one's slot.
        assertEquals(Arrays.asList(
                "Imóvel - Ref. 106 | R$ 450000 | 3 | 2 | 2 | Apartamento | Bigorrilho",
                "Imóvel - Ref. 102 | R$ 280000 | 2 | 1 | 1 | Apartamento | Centro",
                "Imóvel - Ref. 103 | R$ 520000 | 4 | 3 | 3 | Casa | Gleba Palhano",
                "Imóvel - Ref. 104 | R$ 190000 | 1 | 1 | 1 | Apartamento | Centro",
                "Imóvel - Ref. 105 | R$ 890000 | 4 | 4 | 4 | Casa | Água Verde"), linhas(lista));

        // Row 2 of the visited list is property 103, so tapping a visited row opens that
        // property's own detail.
        assertEquals("Imóvel - Ref. 103", texto(detalhe(vistos, lista, 2), R.id.textView1));
    }

    @Test
    public void theVisitedListIsFilledOnTheUiThreadWhenItLoadsAfterTheScreenShows() throws Exception {
        // This first visit, property 101, is the one the visited screen must list.
        detalheDaHome(0);
        // The screens' loads are held until the visited screen is shown, then run in the background.
        final List<Runnable> tarefas = new ArrayList<Runnable>();
        // AsyncTasks are collected instead of run, so the visited screen is fully shown before its
        // load starts.
        ShadowPausedAsyncTask.overrideExecutor(tarefas::add);
        VisitadosActivity vistos = tile(R.id.vistos, VisitadosActivity.class);
        // Running the held tasks on another thread puts the load in the background, so filling the
        // list must be handed back to the UI thread.
        new Thread(() -> tarefas.forEach(Runnable::run)).start();

        ListView lista = (ListView) vistos.findViewById(R.id.listViewImoveis);
        // The list counts as filled only once it has an adapter and the latest dialog is no longer
        // showing.
        aguardar(() -> lista.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, lista.getAdapter().getCount());
    }

    @Test
    public void theFavouritesListShowsTheHeartedPropertiesAndOpensTheirDetail() throws Exception {
        // Hearting rows 0 and 1 of the home list saves properties 101 and 102, which the
        // favourites list shows in that order.
        for (int linha : new int[] {0, 1}) {
            detalheDaHome(linha).onOptionsItemSelected(new RoboMenuItem(R.id.action_like));
        }

        FavoritosActivity favoritos = tile(R.id.favoritos, FavoritosActivity.class);
        ListView lista = (ListView) favoritos.findViewById(R.id.listViewImoveis);
        assertEquals(Arrays.asList(
                "Imóvel - Ref. 101 | R$ 350000 | 3 | 2 | 2 | Casa | Batel",
                "Imóvel - Ref. 102 | R$ 280000 | 2 | 1 | 1 | Apartamento | Centro"), linhas(lista));

        ImoveisActivity detalhe = detalhe(favoritos, lista, 1);
        assertEquals("Imóvel - Ref. 102", texto(detalhe, R.id.textView1));
        assertEquals("R$ 280000", texto(detalhe, R.id.preco));
    }
}
