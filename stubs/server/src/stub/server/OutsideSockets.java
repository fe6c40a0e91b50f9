/*
 * Stand-in for the app's outside hosts (part of stubs/server), for the connections that do not go
 * through the API clients' OkHttp (which sends *.example hosts to the base URL itself): plain
 * sockets and URL connections, such as the speed test's download from speedtest.example. While
 * routed, this process's ProxySelector sends every http or socket connection to a host ending in
 * ".example" through a small SOCKS5 relay to the server stand-in's port; other hosts go as before.
 */
package stub.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

public final class OutsideSockets implements AutoCloseable {
    private static final String OUTSIDE = ".example";

    private final ServerSocket relay;
    private final int target;
    private final ProxySelector previous = ProxySelector.getDefault();

    private OutsideSockets(StubServer server) throws IOException {
        target = URI.create(server.baseUrl()).getPort();
        relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptAll, "outside-sockets");
        accept.setDaemon(true);
        accept.start();
        Proxy socks = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(InetAddress.getLoopbackAddress(), relay.getLocalPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                if (host != null && host.endsWith(OUTSIDE) && ("socket".equals(uri.getScheme()) || "http".equals(uri.getScheme()))) {
                    return Collections.singletonList(socks);
                }
                return previous != null ? previous.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** Routes this process's connections to *.example hosts to the server until closed. */
    public static OutsideSockets route(StubServer server) throws IOException {
        return new OutsideSockets(server);
    }

    @Override
    public void close() throws IOException {
        ProxySelector.setDefault(previous);
        relay.close();
    }

    private void acceptAll() {
        while (!relay.isClosed()) {
            try {
                Socket client = relay.accept();
                Thread t = new Thread(() -> serve(client), "outside-socket");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** SOCKS5 without authentication: whatever host and port are asked for, the server is connected. */
    private void serve(Socket client) {
        try (Socket c = client; Socket upstream = new Socket(InetAddress.getLoopbackAddress(), target)) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            in.readUnsignedByte();
            in.readFully(new byte[in.readUnsignedByte()]);
            out.write(new byte[]{5, 0});
            in.readFully(new byte[3]);
            int addressType = in.readUnsignedByte();
            in.readFully(new byte[addressType == 3 ? in.readUnsignedByte() : addressType == 4 ? 16 : 4]);
            in.readUnsignedShort();
            out.write(new byte[]{5, 0, 0, 1, 127, 0, 0, 1, 0, 0});
            out.flush();
            Thread back = new Thread(() -> copy(upstream, c), "outside-socket-back");
            back.setDaemon(true);
            back.start();
            copy(c, upstream);
            back.join();
        } catch (IOException | InterruptedException e) {
            // the app or the server closed the connection
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // closed
        }
    }
}
