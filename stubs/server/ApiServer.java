/*
 * Stand-in for the app's API server, which is not to be had. It does the real work of
 * get_captcha, register, login and order_detail, serves the agreement page and the order image,
 * and answers the JSON that the app's beans read. The SMS with a captcha is printed on standard out.
 * Run from the project root: java stubs/server/ApiServer.java [port] [orders file]
 */
package server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ApiServer {
	private static final Path DIR = Path.of("stubs", "server");
	/** The captcha last sent to each phone. */
	public final Map<String, String> captchas = new ConcurrentHashMap<>();
	/** phone -> {MD5 password, user_id, zhucema} */
	private final Map<String, String[]> users = new HashMap<>();
	private final Map<String, Map<String, String>> orders = new HashMap<>();
	private final Random random = new Random();
	private final HttpServer server;

	/** Loads the orders file (tab-separated, a header of field names, id first) and serves on port (0: a free one). */
	public ApiServer(int port, Path ordersFile) throws IOException {
		List<String> lines = Files.readAllLines(ordersFile);
		String[] names = lines.get(0).split("\t");
		for (String line : lines.subList(1, lines.size())) {
			String[] values = line.split("\t", -1);
			Map<String, String> order = new LinkedHashMap<>();
			for (int i = 0; i < names.length; i++) {
				order.put(names[i], values[i]);
			}
			orders.put(values[0], order);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String phone = form.getOrDefault("phone", "");
		switch (ex.getRequestURI().getPath()) {
		case "/api/index.php/get_captcha":
			if (!phone.matches("1\\d{10}")) {
				reply(ex, "0", "手机号格式不正确", null);
				return;
			}
			String captcha = String.format("%06d", random.nextInt(1000000));
			captchas.put(phone, captcha);
			System.out.println("SMS to " + phone + ": 您的验证码是" + captcha + "，请勿告诉他人");
			reply(ex, "1", "验证码已发送", null);
			return;
		case "/api/index.php/register":
			if (!form.getOrDefault("captcha", "").equals(captchas.get(phone))) {
				reply(ex, "0", "验证码错误", null);
			} else if (users.containsKey(phone)) {
				reply(ex, "0", "该手机号已注册", null);
			} else {
				int id = users.size() + 1;
				users.put(phone, new String[] { form.get("password"), String.valueOf(id), String.format("HM%06d", id) });
				captchas.remove(phone);
				reply(ex, "1", "注册成功", null);
			}
			return;
		case "/api/index.php/login":
			String[] user = users.get(phone);
			if (user == null || !user[0].equalsIgnoreCase(form.get("password"))) {
				reply(ex, "0", "手机号或密码错误", null);
				return;
			}
			Map<String, String> data = new LinkedHashMap<>();
			data.put("user_id", user[1]);
			data.put("zhucema", user[2]);
			reply(ex, "1", "登录成功", data);
			return;
		case "/api/index.php/order_detail":
			Map<String, String> order = orders.get(form.get("id"));
			if (order == null) {
				reply(ex, "0", "订单不存在", null);
				return;
			}
			order = new LinkedHashMap<>(order);
			order.put("order_image", "http://" + ex.getRequestHeaders().getFirst("Host") + order.get("order_image"));
			reply(ex, "1", "获取成功", order);
			return;
		case "/api/index.php/agreement/privacypolicy":
			send(ex, 200, "text/html; charset=utf-8",
					"<html><body><h3>用户协议</h3><p>使用本应用即表示同意本协议。</p></body></html>".getBytes(StandardCharsets.UTF_8));
			return;
		case "/api/images/car.png":
			send(ex, 200, "image/png", Files.readAllBytes(DIR.resolve("car.png")));
			return;
		default:
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	private static void reply(HttpExchange ex, String result, String msg, Map<String, String> data) throws IOException {
		StringBuilder json = new StringBuilder("{\"result\":" + quote(result) + ",\"msg\":" + quote(msg));
		if (data != null) {
			String sep = ",\"data\":{";
			for (Map.Entry<String, String> e : data.entrySet()) {
				json.append(sep).append(quote(e.getKey())).append(':').append(quote(e.getValue()));
				sep = ",";
			}
			json.append('}');
		}
		send(ex, 200, "application/json; charset=utf-8", json.append('}').toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		ApiServer server = new ApiServer(port, args.length > 1 ? Path.of(args[1]) : DIR.resolve("orders.tsv"));
		System.out.println("API stand-in on http://127.0.0.1:" + server.port());
	}
}
