// Stands in for the app's own server (AppConfig.serverUrl + endpoint), which can't be had: a small working replacement.
package labelserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's server (see LabelServer): a minimal HTTP/1.1 server on the
 * JDK's ServerSocket, one request per connection ("Connection: close"). It is used instead of
 * com.sun.net.httpserver because the app sends request targets such as "//listLbStorage.user"
 * (serverUrl ends in "/" and some callers add another), which that server rejects with
 * "No context found" before any handler runs. Here leading slashes are collapsed.
 * It reads query strings, multipart/form-data (fields and file parts) and urlencoded bodies,
 * each sent with a Content-Length as the app's requests are.
 */
final class MiniHttp {

    interface Handler {
        Response handle(Request request) throws Exception;
    }

    static final class Part {
        String fileName;
        byte[] data;
    }

    static final class Request {
        String method;
        /** The decoded path without leading slashes, e.g. "userLogin" or "files/fonts/a.ttf". */
        String path;
        final Map<String, String> headers = new HashMap<>();
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();

        String field(String name) {
            return fields.get(name);
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }

        String cookie(String name) {
            String all = header("cookie");
            if (all == null) {
                return null;
            }
            for (String c : all.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0 && c.substring(0, eq).trim().equals(name)) {
                    return c.substring(eq + 1).trim();
                }
            }
            return null;
        }
    }

    static final class Response {
        int status = 200;
        String contentType = "application/json;charset=UTF-8";
        byte[] body = new byte[0];
        final List<String[]> headers = new ArrayList<>();
    }

    private final ServerSocket serverSocket;
    private final ExecutorService pool;
    private final Handler handler;

    MiniHttp(int port, Handler handler) throws IOException {
        this.handler = handler;
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "labelserver-worker");
            t.setDaemon(true);
            return t;
        });
        Thread acceptor = new Thread(this::acceptLoop, "labelserver-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    private void acceptLoop() {
        while (true) {
            try {
                final Socket socket = serverSocket.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException ignored) {
            }
        }
    }

    private void serve(Socket socket) {
        try {
            socket.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            Request request = new Request();
            String[] line = readLine(in).split(" ");
            if (line.length < 2) {
                return;
            }
            request.method = line[0];
            String header;
            while (!(header = readLine(in)).isEmpty()) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    request.headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
                }
            }
            String target = line[1];
            int q = target.indexOf('?');
            String rawPath = q < 0 ? target : target.substring(0, q);
            if (q >= 0) {
                parseUrlEncoded(target.substring(q + 1), request.fields);
            }
            request.path = decode(rawPath.replaceAll("^/+", "").replace("+", "%2B"));
            String length = request.header("content-length");
            byte[] body = length == null ? new byte[0] : readFully(in, Integer.parseInt(length.trim()));
            String type = request.header("content-type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type, request);
            } else if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), request.fields);
            }
            Response response;
            try {
                response = handler.handle(request);
            } catch (Exception e) {
                e.printStackTrace();
                response = new Response();
                response.status = 500;
                response.body = ("{\"code\":500,\"msg\":\"" + String.valueOf(e).replace("\\", "/").replace("\"", "'") + "\"}")
                        .getBytes(StandardCharsets.UTF_8);
            }
            StringBuilder head = new StringBuilder();
            head.append("HTTP/1.1 ").append(response.status).append(response.status == 200 ? " OK" : " Error").append("\r\n");
            head.append("Content-Type: ").append(response.contentType).append("\r\n");
            head.append("Content-Length: ").append(response.body.length).append("\r\n");
            for (String[] h : response.headers) {
                head.append(h[0]).append(": ").append(h[1]).append("\r\n");
            }
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(response.body);
            out.flush();
        } catch (IOException ignored) {
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) {
                throw new EOFException();
            }
            if (b != '\r') {
                line.write(b);
            }
            if (line.size() > 65536) {
                throw new IOException("line too long");
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] data = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(data, off, n - off);
            if (r < 0) {
                throw new EOFException();
            }
            off += r;
        }
        return data;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

    private static void parseMultipart(byte[] body, String contentType, Request request) {
        Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) {
            return;
        }
        byte[] delimiter = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        // The first boundary may start the body without a CRLF before it.
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        if (pos < 0) {
            return;
        }
        pos += delimiter.length - 2;
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headersStart = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), pos) + 2;
            int headersEnd = indexOf(body, crlf2, headersStart);
            if (headersStart < 2 || headersEnd < 0) {
                return;
            }
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                return;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headersEnd + 4, next);
            String disposition = "";
            for (String h : headers.split("\r\n")) {
                if (h.toLowerCase().startsWith("content-disposition:")) {
                    disposition = h.substring(h.indexOf(':') + 1);
                }
            }
            Matcher name = NAME.matcher(disposition);
            if (name.find()) {
                Matcher fileName = FILE_NAME.matcher(disposition);
                if (fileName.find()) {
                    Part part = new Part();
                    part.fileName = fileName.group(1);
                    part.data = data;
                    request.files.put(name.group(1), part);
                } else {
                    request.fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next + delimiter.length;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
