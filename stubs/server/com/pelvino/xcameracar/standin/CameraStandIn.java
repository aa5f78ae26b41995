// Stand-in for the dash camera (model 658-Xcamera_Car): answers on 127.0.0.1 what DriveRecorder asks (HTTP commands, files, firmware upload; recording-time push over TCP), keeping its state in this object and its SD card in a temp folder copied from stubs/server/camera-sd.
package com.pelvino.xcameracar.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class CameraStandIn {
    private static final String SAMPLE_SD = "stubs/server/camera-sd";
    private static final String[] DIRS = {"MOVIE", "PHOTO"};
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n";
    private static final int UNKNOWN = -256;
    private static final DateTimeFormatter NAME_TIME = DateTimeFormatter.ofPattern("yyyy_MMdd_HHmmss");
    private static final DateTimeFormatter LIST_TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");

    private HttpServer mHttp;
    private ServerSocket mTcp;
    private Thread mAccept;
    private final List<Socket> mClients = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService mTimer;
    private File mSd;

    private int mMode = 1;
    private boolean mRecording;
    private long mRecordStart;
    private final Map<String, Integer> mSettings = new LinkedHashMap<>();
    private String mWifiName = "XCameraCar";
    private String mWifiPassword = "12345678";
    private String mCarNum = "";
    /** Camera clock minus the host clock. */
    private Duration mClock = Duration.ZERO;
    private String mFwVersion = "1.0.0";
    private volatile File mLastCapture;
    private int mSeq;

    public CameraStandIn() {
        resetSettings();
    }

    public static void main(String[] args) throws IOException {
        new CameraStandIn().start(args.length > 0 ? Integer.parseInt(args[0]) : 80,
                args.length > 1 ? Integer.parseInt(args[1]) : 3333);
        System.out.println("Camera stand-in running on 127.0.0.1");
    }

    public void start(int httpPort, int tcpPort) throws IOException {
        mSd = Files.createTempDirectory("camera-sd").toFile();
        for (String dir : DIRS) {
            File to = new File(mSd, dir);
            to.mkdirs();
            File[] files = new File(SAMPLE_SD, dir).listFiles();
            if (files == null) throw new FileNotFoundException(SAMPLE_SD + "/" + dir);
            for (File f : files) Files.copy(f.toPath(), new File(to, f.getName()).toPath());
        }
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        mHttp.createContext("/", this::handle);
        mHttp.setExecutor(Executors.newCachedThreadPool(CameraStandIn::daemon)); // a stalled transfer holds one thread
        mHttp.start();
        mTcp = new ServerSocket(tcpPort, 50, InetAddress.getLoopbackAddress());
        mAccept = daemon(() -> {
            try {
                while (true) mClients.add(mTcp.accept());
            } catch (IOException e) {
                // closed by stop()
            }
        });
        mAccept.start();
        mTimer = Executors.newSingleThreadScheduledExecutor(CameraStandIn::daemon);
        mTimer.scheduleAtFixedRate(this::push, 1, 1, TimeUnit.SECONDS);
    }

    public void stop() throws IOException, InterruptedException {
        mHttp.stop(0);
        mTimer.shutdownNow();
        mTcp.close();
        mAccept.join(); // the port is free once accept() has returned
        for (Socket s : mClients) s.close();
        mClients.clear();
        Files.walk(mSd.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    }

    /** The camera's SD card folder (MOVIE, PHOTO). */
    public File getCard() {
        return mSd;
    }

    public synchronized String getWifiName() {
        return mWifiName;
    }

    public synchronized String getWifiPassword() {
        return mWifiPassword;
    }

    public synchronized String getCarNum() {
        return mCarNum;
    }

    public synchronized LocalDateTime getCameraTime() {
        return LocalDateTime.now().plus(mClock);
    }

    private void resetSettings() {
        mSettings.put("2002", 0);
        mSettings.put("2003", 1);
        mSettings.put("2007", 1);
        mSettings.put("2011", 2);
    }

    /** Sends the recording time to every TCP client, once a second while recording. */
    private synchronized void push() {
        if (!mRecording) return;
        byte[] block = (XML + "<Cmd>2020</Cmd>\n<Status>" + recordSeconds() + "</Status>\n</Function>\n")
                .getBytes(StandardCharsets.UTF_8);
        for (Socket s : mClients) {
            try {
                s.getOutputStream().write(block);
                s.getOutputStream().flush();
            } catch (IOException e) {
                mClients.remove(s);
            }
        }
    }

    private long recordSeconds() {
        return mRecording ? (System.currentTimeMillis() - mRecordStart) / 1000 : 0;
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    }

    /** Answers each request on its own thread; only the camera's state is locked (command), not the body's write. */
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            File file = new File(mSd, path);
            if ("PUT".equals(ex.getRequestMethod()) && path.matches("/FW_[^/]+\\.bin")) {
                Files.copy(ex.getRequestBody(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                send(ex, 200, "text/xml", xml("<Status>0</Status>\n"));
            } else if ((path.startsWith("/MOVIE/") || path.startsWith("/PHOTO/")) && file.isFile()) {
                // The thumbnail is a 160×120 JPEG of one colour taken from the file name's hash,
                // whatever the file holds, whereas a real camera's thumbnail shows the recorded
                // picture.
                if ("4001".equals(q.get("cmd"))) send(ex, 200, "image/jpeg", jpeg(file.getName().hashCode()));
                else send(ex, 200, path.startsWith("/PHOTO/") ? "image/jpeg" : "video/quicktime",
                        Files.readAllBytes(file.toPath()));
            } else if (path.equals("/") && "1".equals(q.get("custom"))) {
                if ("2018".equals(q.get("cmd")) && mLastCapture != null && mLastCapture.isFile()) {
                    send(ex, 200, "image/jpeg", Files.readAllBytes(mLastCapture.toPath()));
                } else {
                    send(ex, 200, "text/xml", command(q));
                }
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs one camera command; "break" in the switch means refused (Status -1). */
    private synchronized byte[] command(Map<String, String> q) throws IOException {
        int cmd = Integer.parseInt(q.getOrDefault("cmd", "0"));
        String par = q.get("par");
        String str = q.get("str");
        try {
            switch (cmd) {
                case 3012:
                    return reply(cmd, 0, "<String>658</String>\n<String>Xcamera_Car</String>\n<String>"
                            + mFwVersion + "</String>\n");
                case 3016:
                    return reply(cmd, mMode, "");
                case 3001:
                    mMode = Integer.parseInt(par);
                    if (mMode != 1) mRecording = false;
                    return reply(cmd, 0, "");
                case 2001:
                    if ("0".equals(par)) {
                        mRecording = false;
                    } else if (!"1".equals(par) || mMode != 1) {
                        break;
                    } else if (!mRecording) {
                        // Starting a recording only sets the flag and start time and writes
                        // nothing to MOVIE, whereas a real dash camera writes video files to its
                        // card while recording.
                        mRecording = true;
                        mRecordStart = System.currentTimeMillis();
                    }
                    return reply(cmd, 0, "");
                case 2016:
                    return reply(cmd, 0, "<Value>" + recordSeconds() + "</Value>\n");
                case 3014:
                    StringBuilder values = new StringBuilder();
                    for (Map.Entry<String, Integer> e : mSettings.entrySet()) {
                        values.append("<Cmd>").append(e.getKey()).append("</Cmd>\n<Status>").append(e.getValue())
                                .append("</Status>\n");
                    }
                    return xml(values.toString());
                case 3003:
                    mWifiName = Objects.requireNonNull(str);
                    return reply(cmd, 0, "");
                case 3004:
                    mWifiPassword = Objects.requireNonNull(str);
                    return reply(cmd, 0, "");
                case 3034:
                    mCarNum = Objects.requireNonNull(str);
                    return reply(cmd, 0, "");
                case 3021:
                    return reply(cmd, 0, "");
                case 3005:
                    setClock(LocalDateTime.of(LocalDate.parse(str), getCameraTime().toLocalTime()));
                    return reply(cmd, 0, "");
                case 3006:
                    setClock(LocalDateTime.of(getCameraTime().toLocalDate(), LocalTime.parse(str)));
                    return reply(cmd, 0, "");
                case 3010:
                    if (!"1".equals(par)) break;
                    for (String dir : DIRS) {
                        for (File f : new File(mSd, dir).listFiles()) f.delete();
                    }
                    return reply(cmd, 0, "");
                case 3011:
                    if (!"1".equals(par)) break;
                    resetSettings();
                    return reply(cmd, 0, "");
                case 2017:
                    // A capture stores a one-colour JPEG, coloured from the new name's hash, in
                    // PHOTO, not an image taken through a lens as on a real camera.
                    String name = getCameraTime().format(NAME_TIME) + String.format("_%03d.JPG", ++mSeq);
                    mLastCapture = new File(mSd, "PHOTO/" + name);
                    Files.write(mLastCapture.toPath(), jpeg(name.hashCode()));
                    return reply(cmd, 0, "");
                case 3013:
                    File[] fw = mSd.listFiles((dir, n) -> n.startsWith("FW_") && n.endsWith(".bin"));
                    if (fw.length == 0) break;
                    // The new version is only the uploaded name between FW_ and .bin (FW_1.2.0.bin
                    // gives 1.2.0), and the file is deleted without being read, whereas a real
                    // camera installs the uploaded image.
                    mFwVersion = fw[0].getName().substring(3, fw[0].getName().length() - 4);
                    fw[0].delete();
                    return reply(cmd, 0, "");
                case 3015:
                    return reply(cmd, 0, list());
                case 4003:
                    File f = new File(mSd, str.substring(3).replace('\\', '/'));
                    return reply(cmd, f.isFile() && f.delete() ? 0 : -1, "");
                default:
                    if (!mSettings.containsKey(String.valueOf(cmd))) return reply(cmd, UNKNOWN, "");
                    mSettings.put(String.valueOf(cmd), Integer.parseInt(par));
                    return reply(cmd, 0, "");
            }
        } catch (RuntimeException e) {
            // bad or missing par/str: refused
        }
        return reply(cmd, -1, "");
    }

    private void setClock(LocalDateTime cameraTime) {
        mClock = Duration.between(LocalDateTime.now(), cameraTime);
    }

    private String list() {
        StringBuilder sb = new StringBuilder("<LIST>\n");
        for (String dir : DIRS) {
            File[] files = new File(mSd, dir).listFiles();
            Arrays.sort(files);
            for (File f : files) {
                LocalDateTime time = fileTime(f);
                sb.append("<ALLFile><File>\n<NAME>").append(f.getName()).append("</NAME>\n<FPATH>A:\\").append(dir)
                        .append('\\').append(f.getName()).append("</FPATH>\n<SIZE>").append(f.length())
                        .append("</SIZE>\n<TIMECODE>").append(time.atZone(ZoneId.systemDefault()).toEpochSecond())
                        .append("</TIMECODE>\n<TIME>").append(time.format(LIST_TIME))
                        .append("</TIME>\n<ATTR>32</ATTR>\n</File>\n</ALLFile>\n");
            }
        }
        return sb.append("</LIST>\n").toString();
    }

    /** The time in the file's name, else its modification time. */
    private static LocalDateTime fileTime(File f) {
        try {
            return LocalDateTime.parse(f.getName().substring(0, 16), NAME_TIME);
        } catch (RuntimeException e) {
            return LocalDateTime.ofInstant(Instant.ofEpochMilli(f.lastModified()), ZoneId.systemDefault());
        }
    }

    private static byte[] reply(int cmd, int status, String extra) {
        return xml("<Cmd>" + cmd + "</Cmd>\n<Status>" + status + "</Status>\n" + extra);
    }

    private static byte[] xml(String body) {
        return (XML + body + "</Function>\n").getBytes(StandardCharsets.UTF_8);
    }

    /** A small JPEG of one solid colour. */
    private static byte[] jpeg(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), rgb & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Query parameters, percent-decoded ("+" stays "+"). */
    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1).replace("+", "%2B"), "UTF-8"));
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
