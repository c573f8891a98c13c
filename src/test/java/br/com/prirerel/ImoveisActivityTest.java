/*
 * Tests the property detail screen against the data that ApiServer serves for the home screen's
 * first row, property 101. They check its texts, its photo, the map marker and the visit record,
 * then swiping through the three photos and the favourites heart. Photos are told apart by the
 * colour of their top-left pixel, and the heart by the colour filter on the activity's icon.
 */
package br.com.prirerel;

import static br.com.prirerel.stub.Start.aguardar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.prirerel.util.Favoritos;
import br.com.prirerel.util.Visitados;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

public class ImoveisActivityTest extends AppTest {
    /** The colours of property 101's three photos. */
    static final int FOTO_1 = Color.rgb(192, 57, 43), FOTO_2 = Color.rgb(144, 42, 32), FOTO_3 = Color.rgb(96, 28, 21);

    private static String texto(ImoveisActivity detalhe, int id) {
        return ((TextView) detalhe.findViewById(id)).getText().toString();
    }

    /** The colour of the photo shown; each placeholder photo has its own. */
    private static int cor(ImoveisActivity detalhe) {
        BitmapDrawable foto = (BitmapDrawable) ((ImageView) detalhe.findViewById(R.id.imagemMain)).getDrawable();
        // Returns 0 while no bitmap is set yet, and 0 matches none of the three colours, so mostra
        // keeps waiting through a load.
        return foto == null || foto.getBitmap() == null ? 0 : foto.getBitmap().getPixel(0, 0);
    }

    private static void deslizar(ImoveisActivity detalhe, float de, float ate) {
        View slider = detalhe.findViewById(R.id.relative1);
        // A down at x de followed by an up at x ate on the photo's container; only the horizontal
        // distance and its sign differ between calls.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, de, 100, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, ate, 100, 0));
    }

    private static void mostra(final ImoveisActivity detalhe, final int cor) throws Exception {
        aguardar(() -> cor(detalhe) == cor);
    }

    private static boolean coracao(ImoveisActivity detalhe, String cor) {
        // Relies on PorterDuffColorFilter equality: the icon counts as this colour only when it
        // carries an SRC_ATOP filter of exactly that colour.
        return new PorterDuffColorFilter(Color.parseColor(cor), PorterDuff.Mode.SRC_ATOP).equals(detalhe.icon.getColorFilter());
    }

    @Test
    public void detailShowsThePropertyItsPhotoAndMapAndRecordsTheVisit() throws Exception {
        // Row 0 of the home list is property 101, so every value below is that property's.
        final ImoveisActivity detalhe = detalheDaHome(0);

        assertEquals("Imóvel - Ref. 101", texto(detalhe, R.id.textView1));
        assertEquals("R$ 350000", texto(detalhe, R.id.preco));
        assertEquals("3", texto(detalhe, R.id.num_beds));
        assertEquals("2", texto(detalhe, R.id.num_garagens));
        assertEquals("2", texto(detalhe, R.id.num_baths));
        assertEquals("Casa", texto(detalhe, R.id.valorTipo));
        assertEquals("Batel", texto(detalhe, R.id.bairro));
        assertEquals("180m²", texto(detalhe, R.id.num_area));
        assertEquals("Casa térrea com quintal e churrasqueira.", texto(detalhe, R.id.descricao));
        assertEquals("R$ 0", texto(detalhe, R.id.valorCondominio));
        assertEquals("R$ 1200", texto(detalhe, R.id.valorIptu));
        mostra(detalhe, FOTO_1);
        // The first log under the GoogleMap tag records the marker placed at the property's
        // coordinates.
        assertEquals("marker at -25.4421,-49.2869 \"\"", ShadowLog.getLogsForTag("GoogleMap").get(0).msg);
        // Opening the detail is enough to record it among the visited, keyed by its title.
        assertTrue(Visitados.verificaImovelExisteNaLista(detalhe, "Imóvel - Ref. 101"));
    }

    @Test
    public void aPropertyWithoutCoordinatesOpensWithoutAMarker() throws Exception {
        // Reference 107 with the widest price span, positions 0 to 7, so the search returns that
        // property alone.
        ResultadoActivity resultado = BuscaActivityTest.buscar("107", 0, 0, 0, 7);
        ImoveisActivity detalhe = detalhe(resultado, BuscaActivityTest.lista(resultado), 0);
        assertEquals("Imóvel - Ref. 107", texto(detalhe, R.id.textView1));
        // No GoogleMap log at all means no marker was added for a property lacking coordinates.
        assertTrue(ShadowLog.getLogsForTag("GoogleMap").isEmpty());
    }

    @Test
    public void aPropertyTheServerDoesNotHaveClosesItsScreenUnrecorded() throws Exception {
        // The extras carry coordinates, so finishing comes from the server lacking reference 999,
        // not from missing data.
        Intent intent = new Intent().putExtra("referencia", "999").putExtra("lat", "-25.4").putExtra("lon", "-49.2");
        final ImoveisActivity detalhe = Robolectric.buildActivity(ImoveisActivity.class, intent).setup().get();
        aguardar(detalhe::isFinishing);
        // The screen closes before anything is written to the visited list.
        assertTrue(Visitados.lista(detalhe).isEmpty());
    }

    @Test
    public void swipesShowTheNextOrPreviousPhotoWrappingAtBothEnds() throws Exception {
        ImoveisActivity detalhe = detalheDaHome(0);
        mostra(detalhe, FOTO_1);

        // A move from 300 to 100 is a leftward swipe; the expected colours fix which photo each
        // direction reaches, across both ends of the three.
        deslizar(detalhe, 300, 100);
        mostra(detalhe, FOTO_3);
        deslizar(detalhe, 300, 100);
        mostra(detalhe, FOTO_1);
        deslizar(detalhe, 100, 300);
        mostra(detalhe, FOTO_3);
        deslizar(detalhe, 100, 300);
        mostra(detalhe, FOTO_2);

        // A 50-pixel move must not change photo; waiting on true lets any pending work run before
        // checking that photo 2 is still shown.
        deslizar(detalhe, 100, 150);
        aguardar(() -> true);
        assertEquals(FOTO_2, cor(detalhe));
    }

    @Test
    public void heartAddsThePropertyToTheFavouritesAndRemovesIt() throws Exception {
        ImoveisActivity detalhe = detalheDaHome(0);
        // White is the heart of a property not yet among the favourites.
        assertTrue(coracao(detalhe, "#ffffff"));

        detalhe.onOptionsItemSelected(new RoboMenuItem(R.id.action_like));
        assertTrue(coracao(detalhe, "#CC0000"));
        // The favourite's referencia entry holds the full title, not the bare number.
        assertEquals("Imóvel - Ref. 101", Favoritos.Listar(detalhe).get(0).get("referencia"));

        // A second detail screen reads the stored state, so the heart starts red, and tapping it
        // again removes the favourite.
        ImoveisActivity denovo = detalheDaHome(0);
        assertTrue(coracao(denovo, "#CC0000"));
        denovo.onOptionsItemSelected(new RoboMenuItem(R.id.action_like));
        assertTrue(coracao(denovo, "#ffffff"));
        assertTrue(Favoritos.Listar(denovo).isEmpty());
    }
}
