package br.com.prirerel;

import static br.com.prirerel.stub.Start.aguardar;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import br.com.prirerel.stub.ApiServer;
import br.com.prirerel.util.ImageLoader;
import br.com.prirerel.util.Visitados;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test runs the app against the stand-in server, as the start does. Robolectric gives every
 * test fresh preferences but keeps static fields, so Visitados' slot counter starts again at 0 and
 * the images are loaded afresh, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void iniciar() throws Exception {
        ApiServer.start();
        ApiServer.pedidos.clear();
        ApiServer.contatos.clear();
        ReflectionHelpers.setStaticField(Visitados.class, "i", 0);
        new ImageLoader(RuntimeEnvironment.getApplication()).clearCache();
    }

    /** Points the app's requests (http or https) at a closed port, where nothing answers. */
    static void semResposta(String protocolo) throws IOException {
        ServerSocket fechado = new ServerSocket(0);
        fechado.close();
        System.setProperty(protocolo + ".proxyPort", String.valueOf(fechado.getLocalPort()));
    }

    /** Points the app's http requests at a server that answers each one with this body. */
    static void responderSempre(String corpo) throws IOException {
        ServerSocket servidor = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket socket = servidor.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    while (!in.readLine().isEmpty()) { }
                    byte[] bytes = corpo.getBytes("UTF-8");
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                    out.write(bytes);
                } catch (IOException e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        System.setProperty("http.proxyPort", String.valueOf(servidor.getLocalPort()));
    }

    /** Opens the screen that the activity started last, as Android would. */
    static <T extends Activity> T proxima(Activity activity, Class<T> tela) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    /** Taps the row of the list, once it's filled, and opens the property's detail once it's loaded. */
    static ImoveisActivity detalhe(Activity activity, final ListView lista, int linha) throws Exception {
        aguardar(() -> lista.getAdapter() != null);
        lista.getAdapter().getView(linha, null, lista).performClick();
        final ImoveisActivity detalhe = proxima(activity, ImoveisActivity.class);
        aguardar(() -> ((TextView) detalhe.findViewById(R.id.textView1)).length() > 0);
        return detalhe;
    }

    /** The detail of a row of the home screen's list. */
    static ImoveisActivity detalheDaHome(int linha) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        return detalhe(home, (ListView) home.findViewById(R.id.listViewImoveis), linha);
    }
}
