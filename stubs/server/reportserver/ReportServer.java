package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the report server, which can't be had: it listens on this machine at the port of the
 * app's report URL, keeps each report that is POSTed to it (prints it and appends it as a line to a
 * file) and answers 200.
 */
public class ReportServer implements HttpHandler {
    private final HttpServer mServer;
    private final Path mFile;
    private final List<String> mReports = new CopyOnWriteArrayList<>();

    public ReportServer(int port, Path file) throws IOException {
        mFile = file;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String report = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        mReports.add(report);
        System.out.println("report server kept: " + report);
        Files.write(mFile, (report + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    public List<String> reports() {
        return mReports;
    }

    public void stop() {
        mServer.stop(0);
    }
}
