// Stand-in for the agency's web API and its image host, which can't be had here. It answers every
// host that the app names from one data set, stubs/data/imoveis.json, and serves the photos in
// stubs/data/imagens. It listens on loopback as an HTTP proxy: start() points the JVM's
// http(s).proxyHost and proxyPort at it. An https request arrives as CONNECT and is then served
// over TLS with a certificate for api.imobiliaria.example, which start() makes the JVM trust.
package br.com.prirerel.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    static final File DADOS = new File("stubs/data");
    static final String IMAGENS = "http://www.imobiliaria.example/imagens/produtos/";

    /** Every request received, as "METHOD target", in order. */
    public static final List<String> pedidos = Collections.synchronizedList(new ArrayList<String>());
    /** Every form posted to /contato/interessado. */
    public static final List<Map<String, String>> contatos = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private static ServerSocket server;
    private static SSLContext tls;

    /** Starts the server once, and points the JVM's proxy and trust settings at it. */
    public static synchronized void start() throws Exception {
        if (server == null) {
            KeyStore chave = KeyStore.getInstance("PKCS12");
            chave.load(new FileInputStream(new File(DADOS, "tls/servidor.p12")), "servidor".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(chave, "servidor".toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);

            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread aceitar = new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        try {
                            final Socket socket = server.accept();
                            new Thread(new Runnable() {
                                public void run() {
                                    atender(socket);
                                }
                            }).start();
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
            }, "ApiServer");
            aceitar.setDaemon(true);
            aceitar.start();
        }
        String porta = String.valueOf(server.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", porta);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", porta);
        System.setProperty("javax.net.ssl.trustStore", new File(DADOS, "tls/confianca.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "confianca");
    }

    private static void atender(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String[] linha = linha(in).split(" ");
            int tamanho = 0;
            for (String cabecalho; !(cabecalho = linha(in)).isEmpty(); ) {
                if (cabecalho.toLowerCase().startsWith("content-length:")) tamanho = Integer.parseInt(cabecalho.substring(15).trim());
            }
            OutputStream out = socket.getOutputStream();
            if (linha[0].equals("CONNECT")) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
                out.flush();
                SSLSocket seguro = (SSLSocket) tls.getSocketFactory().createSocket(socket, null, socket.getPort(), true);
                seguro.setUseClientMode(false);
                atender(seguro);
                return;
            }
            byte[] corpo = new byte[tamanho];
            for (int lido = 0; lido < tamanho; ) lido += in.read(corpo, lido, tamanho - lido);
            pedidos.add(linha[0] + " " + linha[1]);
            responder(out, linha[0], URI.create(linha[1]).getPath(), new String(corpo, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    private static void responder(OutputStream out, String metodo, String caminho, String corpo) throws Exception {
        String[] partes = caminho.substring(1).split("/");
        if (metodo.equals("POST") && caminho.equals("/contato/interessado")) {
            Map<String, String> form = new HashMap<String, String>();
            for (String par : corpo.split("&")) {
                String[] nomeValor = par.split("=", 2);
                form.put(URLDecoder.decode(nomeValor[0], "UTF-8"), URLDecoder.decode(nomeValor[1], "UTF-8"));
            }
            contatos.add(form);
            enviar(out, "200 OK", "application/json", "{\"status\":\"ok\"}".getBytes("UTF-8"));
        } else if (partes[0].equals("imoveis-principal")) {
            json(out, "imoveis", imoveis(null, null, 0, Long.MAX_VALUE, null, true));
        } else if (partes[0].equals("imoveis") && partes.length == 2) {
            json(out, "imovel", imoveis(null, null, 0, Long.MAX_VALUE, partes[1], false));
        } else if (partes[0].equals("imoveis") && partes.length == 5) {
            json(out, "imoveis", imoveis(partes[1], partes[2], Long.parseLong(partes[3]), Long.parseLong(partes[4]), null, false));
        } else if (partes[0].equals("imoveis-ref") && partes.length == 2) {
            json(out, "imoveis", imoveis(null, null, 0, Long.MAX_VALUE, partes[1], false));
        } else if (caminho.startsWith("/imagens/produtos/") && new File(DADOS, "imagens/" + partes[2]).isFile()) {
            enviar(out, "200 OK", "image/png", Files.readAllBytes(new File(DADOS, "imagens/" + partes[2]).toPath()));
        } else {
            enviar(out, "404 Not Found", "text/plain", "not found".getBytes("UTF-8"));
        }
    }

    /** The properties that pass every filter given; a null filter passes all. */
    private static JSONArray imoveis(String subcategoria, String cidade, long min, long max, String referencia, boolean destaque)
            throws IOException, JSONException {
        JSONArray todos = new JSONArray(new String(Files.readAllBytes(new File(DADOS, "imoveis.json").toPath()), "UTF-8"));
        JSONArray escolhidos = new JSONArray();
        for (int i = 0; i < todos.length(); i++) {
            JSONObject imovel = todos.getJSONObject(i);
            long valor = Long.parseLong(imovel.getString("valor"));
            if ((subcategoria == null || subcategoria.equals(imovel.getString("id_subcategoria")))
                    && (cidade == null || cidade.equals(imovel.getString("id_cidade")))
                    && valor >= min && valor <= max
                    && (referencia == null || referencia.equals(imovel.getString("referencia")))
                    && (!destaque || imovel.getBoolean("destaque"))) {
                escolhidos.put(imovel.put("img", IMAGENS + imovel.getString("img_principal")));
            }
        }
        return escolhidos;
    }

    private static void json(OutputStream out, String chave, JSONArray lista) throws Exception {
        enviar(out, "200 OK", "application/json; charset=utf-8", new JSONObject().put(chave, lista).toString().getBytes("UTF-8"));
    }

    private static void enviar(OutputStream out, String status, String tipo, byte[] corpo) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + tipo + "\r\nContent-Length: " + corpo.length
                + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        out.write(corpo);
        out.flush();
    }

    private static String linha(InputStream in) throws IOException {
        ByteArrayOutputStream linha = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') linha.write(c);
        }
        return linha.toString("UTF-8");
    }
}
