// The host's part of the app's start. Robolectric stands in for Android here: this starts the
// stand-in server, opens the launcher, MainActivity, and prints the rows that the home screen
// lists. Run it with: mvn -q test -Dtest=Start
package br.com.prirerel.stub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.prirerel.MainActivity;
import br.com.prirerel.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ApiServer.start();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView lista = (ListView) home.findViewById(R.id.listViewImoveis);
        aguardar(() -> lista.getAdapter() != null);
        for (String linha : linhas(lista)) System.out.println(linha);
    }

    /** Runs the main looper, as Android would, until the condition holds; at most ten seconds. */
    public static void aguardar(BooleanSupplier condicao) throws InterruptedException {
        for (long fim = System.currentTimeMillis() + 10000; System.currentTimeMillis() < fim; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return;
        }
        throw new AssertionError("the app didn't get there in ten seconds");
    }

    /** Each row that the list shows, as the texts of its views with an id, joined by " | ". */
    public static List<String> linhas(ListView lista) {
        List<String> linhas = new ArrayList<String>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            List<String> textos = new ArrayList<String>();
            textos(lista.getAdapter().getView(i, null, lista), textos);
            linhas.add(String.join(" | ", textos));
        }
        return linhas;
    }

    private static void textos(View view, List<String> textos) {
        if (view instanceof TextView && view.getId() != View.NO_ID) textos.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) textos(((ViewGroup) view).getChildAt(i), textos);
        }
    }
}
