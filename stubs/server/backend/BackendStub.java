/*
 * Stand-in for the app's back end (another party's servers, not to be had here): the API's login
 * and version check, the LBS position upload and the APK download, served on loopback. The app's
 * URLs stay as they are; the JVM setting -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT sends
 * them here. Users, versions and the APK file come from backend.json beside this file; uploaded
 * positions are appended to target/positions.log.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class BackendStub {
    private static final String DATA = "stubs/server/backend.json";
    public static final File POSITIONS = new File("target/positions.log");
    private static final Pattern POSITION = Pattern.compile(
            "DRIVER,1\\d{10},\\d{14},-?[\\d.]+,-?[\\d.]+,-?[\\d.]+,-?[\\d.]+,\\w+");

    private static final Map<String, JSONObject> usersByToken = new ConcurrentHashMap<>();
    private static JSONObject data;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("http.proxyPort", 18089));
        System.out.println("backend stand-in listening on 127.0.0.1");
        Thread.currentThread().join();
    }

    /**
     * Starts once; a port already held by a running stand-in is left to it.
     */
    public static synchronized void start(int port) throws IOException {
        if (data != null) {
            return;
        }
        data = JSON.parseObject(new String(Files.readAllBytes(new File(DATA).toPath()), StandardCharsets.UTF_8));
        final ServerSocket server;
        try {
            server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (BindException e) {
            return;
        }
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> handle(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    private static void handle(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                // headers are not needed
            }
            if (line == null) {
                return;
            }
            // absolute-form request line, whose target may hold raw spaces and quotes
            String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
            if (target.startsWith("http")) {
                target = target.substring(target.indexOf('/', target.indexOf("//") + 2));
            }
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String param = q < 0 || !target.startsWith("param=", q + 1) ? ""
                    : URLDecoder.decode(target.substring(q + 7).replace("+", "%2B"), "UTF-8");
            if (path.endsWith("/mtd.opx")) {
                respond(s, 200, "application/json;charset=UTF-8", api(JSON.parseObject(param)).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/uploadDriverPosition")) {
                upload(s, param);
            } else if (isApkPath(path)) {
                respond(s, 200, "application/vnd.android.package-archive",
                        Files.readAllBytes(new File(data.getString("apkFile")).toPath()));
            } else {
                respond(s, 404, "application/json;charset=UTF-8", failure("not found").getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String api(JSONObject param) throws Exception {
        String call = param.getString("service") + "." + param.getString("method");
        JSONArray args = param.getJSONArray("myParams");
        if (call.equals("com.branedor.xline.service.dispatch.DriverApiService.login")) {
            JSONObject login = args.getJSONObject(0);
            for (Object o : data.getJSONArray("users")) {
                JSONObject user = (JSONObject) o;
                if (user.getString("phone").equals(login.getString("phone"))
                        && md5(user.getString("password")).equals(login.getString("password"))) {
                    String token = UUID.randomUUID().toString();
                    usersByToken.put(token, user);
                    JSONObject info = new JSONObject();
                    info.put("id", user.getString("id"));
                    info.put("phone", user.getString("phone"));
                    info.put("token", token);
                    return success(info);
                }
            }
            return failure("手机号或密码错误");
        }
        if (call.equals("com.branedor.xline.service.app.HylAppVersionService.searchUserApkLastVersionWithChannelType")) {
            JSONObject header = param.getJSONObject("header");
            JSONObject user = header == null ? null : usersByToken.get(String.valueOf(header.getString("userToken")));
            if (user == null || !user.getString("id").equals(args.getString(0))) {
                return failure("登录已失效，请重新登录");
            }
            JSONObject newest = null;
            for (Object o : data.getJSONArray("versions")) {
                JSONObject v = (JSONObject) o;
                if (v.getString("product").equals(args.getString(1)) && v.getString("channel").equals(args.getString(3))
                        && (newest == null || v.getLongValue("versionNo") > newest.getLongValue("versionNo"))) {
                    newest = v;
                }
            }
            return success(newest);
        }
        return failure("未知的服务或方法");
    }

    private static void upload(Socket s, String param) throws IOException {
        if (!POSITION.matcher(param).matches()) {
            respond(s, 400, "application/json;charset=UTF-8", failure("参数错误").getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (POSITIONS) {
            try (FileWriter fw = new FileWriter(POSITIONS, StandardCharsets.UTF_8, true)) {
                fw.write(param + "\n");
            }
        }
        respond(s, 200, "application/json;charset=UTF-8", success(null).getBytes(StandardCharsets.UTF_8));
    }

    private static boolean isApkPath(String path) {
        for (Object o : data.getJSONArray("versions")) {
            if (URI.create(((JSONObject) o).getString("apkUrl")).getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    private static String success(Object body) {
        JSONObject r = new JSONObject();
        r.put("status", 1);
        r.put("message", "成功");
        r.put("body", body == null ? null : JSON.toJSONString(body));
        return r.toJSONString();
    }

    private static String failure(String message) {
        JSONObject r = new JSONObject();
        r.put("status", 0);
        r.put("message", message);
        return r.toJSONString();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static void respond(Socket s, int code, String type, byte[] body) throws IOException {
        OutputStream out = s.getOutputStream();
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }
}
