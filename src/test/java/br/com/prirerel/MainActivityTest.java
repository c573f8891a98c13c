/*
 * Drives MainActivity under Robolectric and checks its home screen. It checks the rows the list
 * shows once it has an adapter, the action bar title, that the latest dialog is no longer showing,
 * and that each listed row's thumbnail is requested. It also checks that the list ends up empty,
 * with the dialog closed, after semResposta or responderSempre, and that tearing the activity down
 * mid-load leaves no dialog showing.
 */
package br.com.prirerel;

import static br.com.prirerel.stub.Start.aguardar;
import static br.com.prirerel.stub.Start.linhas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import br.com.prirerel.stub.ApiServer;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class MainActivityTest extends AppTest {

    @Test
    public void homeListsTheFeaturedPropertiesWithTheirThumbnails() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView lista = (ListView) home.findViewById(R.id.listViewImoveis);
        // aguardar idles the main looper until the adapter is set, so the assertions below run
        // only after the load has produced a list; it fails after ten seconds.
        aguardar(() -> lista.getAdapter() != null);

        assertEquals("  Imobiliária Exemplo", home.getSupportActionBar().getTitle());
        // linhas joins the texts of each row's views that have an id with " | ", in adapter order,
        // so both the order and the column order must match.
        assertEquals(Arrays.asList(
                "Imóvel - Ref. 101 | R$ 350000 | 3 | 2 | 2 | Casa | Batel",
                "Imóvel - Ref. 102 | R$ 280000 | 2 | 1 | 1 | Apartamento | Centro",
                "Imóvel - Ref. 103 | R$ 520000 | 4 | 3 | 3 | Casa | Gleba Palhano",
                "Imóvel - Ref. 105 | R$ 890000 | 4 | 4 | 4 | Casa | Água Verde"), linhas(lista));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Thumbnail requests can still be in flight when the adapter is set, so this polls;
        // containsAll ignores other or repeated requests.
        aguardar(() -> ApiServer.pedidos.containsAll(Arrays.asList(
                "GET http://www.imobiliaria.example/imagens/produtos/101-1.png",
                "GET http://www.imobiliaria.example/imagens/produtos/102-1.png",
                "GET http://www.imobiliaria.example/imagens/produtos/103-1.png",
                "GET http://www.imobiliaria.example/imagens/produtos/105-1.png")));
    }

    @Test
    public void withNoAnswerOrNoListTheHomeListIsEmptyAndTheDialogCloses() throws Exception {
        semResposta("http");
        vazia();

        responderSempre("{}");
        vazia();
    }

    private static void vazia() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView lista = (ListView) home.findViewById(R.id.listViewImoveis);
        aguardar(() -> lista.getAdapter() != null);

        // The adapter must still be set, only with zero rows.
        assertEquals(0, lista.getAdapter().getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingTheHomeWhileItLoadsClosesItsDialog() {
        // The load doesn't finish.
        ShadowPausedAsyncTask.overrideExecutor(tarefa -> { });
        // The executor never runs the task, so only these lifecycle calls can dismiss the dialog.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
