package br.com.prirerel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URLs off the UI thread and shows them on it. Images are kept in memory
 * and as files in the app's cache dir; both are shared by every ImageLoader.
 */
public class ImageLoader {

    private static final Map<String, Bitmap> memoria = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    /** The URL that each view shows last: a recycled list row drops the image of its old item. */
    private final Map<ImageView, String> pedidos = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler ui = new Handler(Looper.getMainLooper());
    private final File pasta;

    public ImageLoader(Context context) {
        pasta = new File(context.getCacheDir(), "imagens");
        pasta.mkdirs();
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        pedidos.put(imageView, url);
        Bitmap bitmap = memoria.get(url);
        imageView.setImageBitmap(bitmap);
        if (bitmap != null) return;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap carregada = carregar(url);
                if (carregada == null) return;
                memoria.put(url, carregada);
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(pedidos.get(imageView))) imageView.setImageBitmap(carregada);
                    }
                });
            }
        });
    }

    /** The file in the cache dir if it is there, else a download to it. */
    private Bitmap carregar(String url) {
        File arquivo = new File(pasta, String.valueOf(url.hashCode()));
        try {
            if (!arquivo.exists()) {
                // Written whole under another name first, so no reader sees half a file.
                File parcial = File.createTempFile("baixando", null, pasta);
                InputStream in = new URL(url).openStream();
                OutputStream out = new FileOutputStream(parcial);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                out.close();
                in.close();
                parcial.renameTo(arquivo);
            }
        } catch (IOException e) {
            return null;
        }
        return BitmapFactory.decodeFile(arquivo.getPath());
    }

    public void clearCache() {
        memoria.clear();
        File[] arquivos = pasta.listFiles();
        if (arquivos == null) return;
        for (File arquivo : arquivos) arquivo.delete();
    }
}
