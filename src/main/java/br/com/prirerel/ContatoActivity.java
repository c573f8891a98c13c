package br.com.prirerel;

/**
 * The agency's contact details, on the About screen's layout.
 */
public class ContatoActivity extends SobreActivity {

    @Override
    protected int texto() {
        return R.string.txt_contato;
    }
}
