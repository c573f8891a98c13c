/*
 * Tests the interest form opened from the detail of property 101. They check the fields sent to
 * the agency through ApiServer, the alert shown on success or failure, field validation and up.
 * The enviar helper fills all three fields and presses the send button, so each call replaces the
 * values from the previous one.
 */
package br.com.prirerel;

import static br.com.prirerel.stub.Start.aguardar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import br.com.prirerel.stub.ApiServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class InteressadoActivityTest extends AppTest {

    private static InteressadoActivity formulario() throws Exception {
        ImoveisActivity detalhe = detalheDaHome(0);
        // The form is reached only through the detail screen's button, which hands it the
        // property's reference.
        detalhe.findViewById(R.id.btinteressado).performClick();
        return proxima(detalhe, InteressadoActivity.class);
    }

    private static EditText campo(InteressadoActivity form, int id) {
        return (EditText) form.findViewById(id);
    }

    private static void enviar(InteressadoActivity form, String nome, String email, String telefone) {
        campo(form, R.id.nome).setText(nome);
        campo(form, R.id.email).setText(email);
        campo(form, R.id.telefone).setText(telefone);
        form.findViewById(R.id.btinteressado).performClick();
    }

    @Test
    public void aValidFormReachesTheAgencyAndOkClosesTheScreen() throws Exception {
        InteressadoActivity form = formulario();
        enviar(form, "Maria Souza", "maria.souza@exemplo.com.br", "(41) 5555-0199");
        // The post runs in the background, so the test waits until ApiServer has recorded a
        // contact.
        aguardar(() -> !ApiServer.contatos.isEmpty());

        Map<String, String> esperado = new HashMap<String, String>();
        esperado.put("nome", "Maria Souza");
        esperado.put("email", "maria.souza@exemplo.com.br");
        esperado.put("telefone", "(41) 5555-0199");
        // The form sends the bare reference 101, not the title shown on the detail screen.
        esperado.put("referencia", "101");
        assertEquals(esperado, ApiServer.contatos.get(0));

        aguardar(() -> "Em breve um corretor entrará em contato.".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Only pressing OK on the success alert closes the form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        aguardar(form::isFinishing);
    }

    @Test
    public void aFormThatDoesNotReachTheAgencySaysSoAndStays() throws Exception {
        InteressadoActivity form = formulario();
        // Only https requests are cut off, and the detail has already loaded, so the form's post
        // is the request that fails.
        semResposta("https");
        enviar(form, "Maria Souza", "maria.souza@exemplo.com.br", "(41) 5555-0199");

        aguardar(() -> "Não foi possível enviar. Tente novamente.".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the failure alert's OK the form stays open, keeping what was typed for another
        // try.
        assertFalse(form.isFinishing());
    }

    @Test
    public void theFirstBadFieldGetsAnErrorAndNothingIsSent() throws Exception {
        InteressadoActivity form = formulario();
        // The name is valid here, so the email is the first bad field and alone gets an error.
        enviar(form, "Maria", "maria@", "5555-0199");
        assertEquals("E-mail inválido.", String.valueOf(campo(form, R.id.email).getError()));
        // With a valid email, an empty name is now the first bad field.
        enviar(form, "", "maria@exemplo.com", "5555-0199");
        assertEquals("Nome inválido.", String.valueOf(campo(form, R.id.nome).getError()));
        // An empty phone fails last; its message differs in wording from the other two and has no
        // full stop.
        enviar(form, "Maria", "maria@exemplo.com", "");
        assertEquals("Preencha o telefone", String.valueOf(campo(form, R.id.telefone).getError()));

        // Letting pending background work run first makes sure the absence of a post isn't just a
        // post still on its way.
        aguardar(() -> true);
        assertTrue(ApiServer.contatos.isEmpty());
        // ApiServer records each request starting with its method, so no entry starting with POST
        // means nothing was sent.
        assertTrue(ApiServer.pedidos.stream().noneMatch(p -> p.startsWith("POST")));
    }

    @Test
    public void upClosesTheForm() throws Exception {
        InteressadoActivity form = formulario();
        form.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(form.isFinishing());
    }
}
