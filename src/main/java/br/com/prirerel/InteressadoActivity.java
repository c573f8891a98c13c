/*
 * Collects a visitor's name, e-mail and phone for the property reference received from
 * ImoveisActivity and posts them to the contact endpoint. On each click of the send button the
 * fields are validated; a valid form is bundled with the reference and sent by the enviarEmail
 * task off the main thread. The result dialog closes the screen only after a successful send,
 * leaving the form filled for another try when it fails. The method enviarEmail and the inner task
 * class enviarEmail share a name; the method only wires the button.
 */
package br.com.prirerel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.prirerel.util.Webservice;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InteressadoActivity extends ActionBarActivity {

    /**
     * Shared by the task's onPreExecute, which creates it, and onPostExecute, which dismisses it.
     */
    private ProgressDialog dialog;
    /**
     * Taken from the intent as ImoveisActivity sent it, display prefix included, and posted
     * unchanged.
     */
    String Referencia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interessado);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        TextView Topo = (TextView) findViewById(R.id.textView5);
        // The header string resource is rendered as HTML.
        Topo.setText(Html.fromHtml(getString(R.string.txt_estou_interessado)));
        Referencia = getIntent().getExtras().getString("referencia");


        enviarEmail();
    }

    private boolean isValidEmail(String email){
        // The local part allows letters, digits, _, - and + with dot-separated segments; the
        // domain must end in a dot and at least two letters, so a domain with no dot or one ending
        // in a single letter fails.
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

                public void enviarEmail(){

                                        Button btEnviarEmail  = (Button) findViewById(R.id.btinteressado);
                                        btEnviarEmail.setOnClickListener(
                                                new Button.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        EditText  Nome      = (EditText) findViewById(R.id.nome);
                                                        EditText  Email     = (EditText) findViewById(R.id.email);
                                                        EditText  Telefone  = (EditText) findViewById(R.id.telefone);


                                                                // Checks run in the order e-mail, name, phone, and
                                                                // only the first failing field gets an error per
                                                                // click; matches("") is true only for an empty
                                                                // string, so blanks alone pass.
                                                                if (!isValidEmail(Email.getText().toString())) {
                                                                    Email.setError("E-mail inválido.");
                                                            } else if (Nome.getText().toString().matches("")) {
                                                                    Nome.setError("Nome inválido.");
                                                            } else if (Telefone.getText().toString().matches("")) {
                                                                    Telefone.setError("Preencha o telefone");
                                                            } else {
                                                                    // These four keys are the fields posted to the
                                                                    // server.
                                                                    HashMap<String, String> Dados = new HashMap<String, String>();
                                                                                            Dados.put("nome", Nome.getText().toString());
                                                                                            Dados.put("email", Email.getText().toString());
                                                                                            Dados.put("telefone", Telefone.getText().toString());
                                                                                            Dados.put("referencia", Referencia);

                                                                    // A new task instance is needed for each send, since
                                                                    // an AsyncTask can be executed only once.
                                                                    new enviarEmail().execute(Dados);

                                                            }

                                                    }
                                                    }
                                                );
                }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_interessado, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the form off the main thread and then shows a confirmation, or, when the form did not
     * reach the agency, says so and keeps the form to send again.
     */
    public class enviarEmail extends AsyncTask<HashMap<String, String>, Void, Void> {
                /**
                 * Body returned by postData; null is read as a failed send.
                 */
                String Resposta;

               @Override
                protected void onPreExecute() {
                        dialog = ProgressDialog.show(InteressadoActivity.this, "", "Enviando...", true);
                }

                protected Void doInBackground(HashMap<String, String>... dadosPost) {
                        // Only the first map passed to execute is posted.
                        HashMap<String, String> Params = dadosPost[0];
                        Resposta = Webservice.postData("https://api.imobiliaria.example/contato/interessado",Params);
                        return null;
                }

                protected void onPostExecute(Void result) {
                    dialog.dismiss();

                    // Any non-null response counts as sent, whatever its content.
                    final boolean enviado = Resposta != null;
                    AlertDialog.Builder builder = new AlertDialog.Builder(InteressadoActivity.this);
                        // Not cancelable, so the activity closes only through the OK button, once sent.
                        builder.setMessage(enviado ? "Em breve um corretor entrará em contato." : "Não foi possível enviar. Tente novamente.")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                   // After a failure OK only closes the dialog, so the typed
                                   // fields stay for a resend.
                                   if (enviado) finish();

                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
    }
}
