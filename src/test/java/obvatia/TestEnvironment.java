package obvatia;

import obvatia.dto.PrinterResponseDTO;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.springframework.context.ConfigurableApplicationContext;

/**
 * Runs the print server as its start does, in the tests' own working folder, against the
 * application server stand-in of stubs/ and the cups-pdf printer that .ci/run sets up.
 */
public class TestEnvironment implements AutoCloseable {

    public static final Path ROOT = Path.of(System.getProperty("project.root", "../.."));
    public static final Path LABEL_FOLDER = Path.of("labels").toAbsolutePath();
    private static final Path SPOOL = Path.of("/var/spool/cups");

    private final HttpClient http = HttpClient.newHttpClient();
    private final ObjectMapper mapper = new ObjectMapper();
    private final List<String> stubOutput = Collections.synchronizedList(new ArrayList<>());
    private Process stub;
    private int stubPort;
    private ConfigurableApplicationContext context;

    /** (Re)starts the application server stand-in with the shipped data file, changed by dataOverrides. */
    public TestEnvironment startStub(Map<String, String> dataOverrides, String... keystoreAndPassword) throws Exception {
        stopStub();
        Files.createDirectories(LABEL_FOLDER);
        Path data = Path.of("appserver-data.properties");
        Files.write(data, overridden(ROOT.resolve("stubs/appserver-data.properties"), dataOverrides));
        // A restarted stand-in keeps its port, so that the print server's settings still point at it.
        stubPort = stubPort != 0 ? stubPort : freePort();
        stubOutput.clear();
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                ROOT.resolve("stubs/AppServer.java").toString(), Integer.toString(stubPort), data.toString(),
                LABEL_FOLDER.toString()));
        command.addAll(List.of(keystoreAndPassword));
        stub = new ProcessBuilder(command).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(stub.getInputStream()))) {
                in.lines().forEach(stubOutput::add);
            } catch (IOException ignored) {
                // the stand-in was stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
        awaitStub("listening");
        return this;
    }

    /** Writes config/ from the shipped settings, changed by overrides, and the URI of the stand-in. */
    public TestEnvironment writeSettings(Map<String, String> overrides) throws IOException {
        Map<String, String> settings = new HashMap<>(Map.of("server.port", "0", "abs.timeout", "5",
                "abs.applicationserver.uri", "localhost:" + (stub != null ? stubPort : freePort()) + "/api"));
        settings.putAll(overrides);
        Files.createDirectories(Path.of("config"));
        Files.write(Path.of("config/application.properties"), overridden(ROOT.resolve("config/application.properties"), settings));
        Files.copy(ROOT.resolve("config/log4j2.xml"), Path.of("config/log4j2.xml"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return this;
    }

    public ConfigurableApplicationContext start() {
        context = LocalPrintServerApplication.start();
        return context;
    }

    public <T> T bean(Class<T> type) {
        return context.getBean(type);
    }

    public String settings() throws IOException {
        return Files.readString(Path.of("config/application.properties"));
    }

    public String url(String path) {
        return "http://localhost:" + context.getEnvironment().getProperty("local.server.port") + path;
    }

    public PrinterResponseDTO post(String path, String json) throws Exception {
        HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create(url(path)))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(json)).build());
        return mapper.readValue(response.body(), PrinterResponseDTO.class);
    }

    public HttpResponse<String> send(HttpRequest request) throws Exception {
        return http.send(request, HttpResponse.BodyHandlers.ofString());
    }

    public String stubUrl(String path) {
        return "http://localhost:" + stubPort + "/api" + path;
    }

    public String get(String path) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(url(path))).build()).body();
    }

    /** Waits until the stand-in has printed a line that contains text, and answers that line. */
    public String awaitStub(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            synchronized (stubOutput) {
                for (String line : stubOutput) {
                    if (line.contains(text)) {
                        return line;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("The stand-in did not print '" + text + "': " + stubOutput);
    }

    public long stubLines(String text) {
        synchronized (stubOutput) {
            return stubOutput.stream().filter(line -> line.contains(text)).count();
        }
    }

    /** Stops the stand-in's process (SIGSTOP), or lets it go on (SIGCONT): its answers wait meanwhile. */
    public void pauseStub(boolean pause) throws Exception {
        new ProcessBuilder("kill", pause ? "-STOP" : "-CONT", Long.toString(stub.pid())).start().waitFor();
    }

    public void stopStub() throws InterruptedException {
        if (stub != null) {
            stub.destroy();
            stub.waitFor();
        }
    }

    public void closeContext() {
        if (context != null) {
            context.close();
        }
    }

    @Override
    public void close() throws Exception {
        closeContext();
        stopStub();
    }

    /** Waits for the PDF that cups-pdf writes for a queue job name, and answers it. */
    public static Path awaitPrinted(String jobName) throws Exception {
        Path pdf = cupsPdfOutputFolder().resolve(jobName + ".pdf");
        for (int i = 0; i < 300; i++) {
            // cups-pdf writes the file while ghostscript runs: it is whole once it ends with %%EOF.
            if (Files.exists(pdf) && new String(Files.readAllBytes(pdf), StandardCharsets.ISO_8859_1).trim().endsWith("%%EOF")) {
                return pdf;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Nothing printed as " + pdf);
    }

    public static void deletePrinted(String jobName) throws IOException {
        Files.deleteIfExists(cupsPdfOutputFolder().resolve(jobName + ".pdf"));
    }

    /**
     * The copies that the newest spooled jobs asked for, newest first: the /NumCopies of the
     * PostScript that CUPS keeps (cups-pdf writes one copy whatever the count).
     */
    public static List<Integer> lastPrintedCopies(int jobs) throws IOException {
        List<Integer> copies = new ArrayList<>();
        try (Stream<Path> files = Files.list(SPOOL)) {
            for (Path document : files.filter(f -> f.getFileName().toString().matches("d\\d+-001"))
                    .sorted(Comparator.comparingInt((Path f) -> Integer.parseInt(f.getFileName().toString().replaceAll("d0*(\\d+)-001", "$1"))).reversed())
                    .limit(jobs).toList()) {
                Matcher numCopies = Pattern.compile("/NumCopies (\\d+)").matcher(Files.readString(document, StandardCharsets.ISO_8859_1));
                copies.add(numCopies.find() ? Integer.parseInt(numCopies.group(1)) : 1);
            }
        }
        return copies;
    }

    private static Path cupsPdfOutputFolder() throws IOException {
        String out = "${HOME}/PDF";
        for (String line : Files.readAllLines(Path.of("/etc/cups/cups-pdf.conf"))) {
            if (line.startsWith("Out ")) {
                out = line.substring(4).trim();
            }
        }
        return Path.of(out.replace("${HOME}", System.getProperty("user.home")));
    }

    /** The lines of a properties file with the values of overrides put in place, or added. */
    private static List<String> overridden(Path file, Map<String, String> overrides) throws IOException {
        Map<String, String> left = new HashMap<>(overrides);
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(file)) {
            String key = line.contains("=") && !line.startsWith("#") ? line.substring(0, line.indexOf('=')) : null;
            lines.add(left.containsKey(key) ? key + "=" + left.remove(key) : line);
        }
        left.forEach((key, value) -> lines.add(key + "=" + value));
        return lines;
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
