/*
 * 本地后台替身：代替 app 的后台 (<host>/mx_srv2/user/<Action>.do) 和升级服务器 (v.properties 与安装包)。
 * 状态全在内存里，启动时从 stubs/backend/seed.txt 读入；只监听 127.0.0.1。
 * 验证码打印到标准输出并保留，lastCode(地址) 取回最后发到该手机/邮箱的验证码。
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BackendServer {
	static final String SEED = "stubs/backend/seed.txt";
	static final String[] USER_KEYS = { "srvid", "sex", "phone", "userid", "act_score", "score", "lv", "weiboname",
			"autoid", "achive", "balance", "username", "prestige", "rate", "area", "openid", "simplescore", "nickname",
			"memberno", "weiboid", "headimg", "usertype", "j", "k", "ct", "rz", "days", "email", "cardno", "isvip",
			"introduction" };
	static final String[] VIP_KEYS = { "birthday", "realname", "sex", "cardidtype", "cardid", "tel", "email", "address" };
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final String DEAD = "登录已失效，请重新登录";

	/** 一个账号：User 的全部字段、会籍资料、密码、签到日、积分记录、用过的兑换码 */
	static class Account {
		final Map<String, String> u = new LinkedHashMap<>(), vip = new LinkedHashMap<>();
		String password = "";
		LocalDate lastSign;
		final List<String[]> records = new ArrayList<>();
		final Set<String> usedRewards = new HashSet<>();

		Account(int id) {
			for (String k : USER_KEYS) u.put(k, "");
			for (String k : VIP_KEYS) vip.put(k, "");
			for (String k : new String[] { "score", "days", "rz", "isvip", "act_score", "balance", "simplescore" }) u.put(k, "0");
			u.put("lv", "1");
			u.put("autoid", "" + id);
			u.put("userid", "" + id);
			u.put("ct", LocalDateTime.now().format(TIME));
		}
	}

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final List<Account> accounts = new ArrayList<>();
	private final Map<String, Account> sessions = new HashMap<>(), third = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final List<String> helpTypes = new ArrayList<>();
	private final List<String[]> helps = new ArrayList<>(), advices = new ArrayList<>();
	private final Map<String, Integer> rewards = new HashMap<>();
	private final Map<String, String[]> wx = new HashMap<>();
	private final Map<String, Path> files = new HashMap<>();
	private String version = "", updateUrl = "";
	private Path updateFile;

	public BackendServer(int port) throws IOException {
		loadSeed(Path.of(SEED));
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

	/** 最后发到该手机号或邮箱的 6 位验证码，没发过为 null */
	public synchronized String lastCode(String phoneOrEmail) {
		return codes.get(phoneOrEmail);
	}

	/** 改变升级检查提供的版本号 */
	public synchronized void setVersion(String version) {
		this.version = version;
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("后台替身: http://127.0.0.1:" + s.port() + "/mx_srv2/user/ (代理 127.0.0.1:" + s.port() + ")");
	}

	private void loadSeed(Path seed) throws IOException {
		for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] p = line.split("\\|", -1);
			switch (p[0]) {
			case "user":
				Account a = new Account(accounts.size() + 1);
				for (int i = 1; i < p.length; i++) {
					String k = p[i].substring(0, p[i].indexOf('=')), v = p[i].substring(p[i].indexOf('=') + 1);
					if (k.equals("password")) a.password = v;
					else if (k.equals("lastsign")) a.lastSign = LocalDate.parse(v);
					else if (k.startsWith("vip.")) a.vip.put(k.substring(4), v);
					else a.u.put(k, v);
				}
				accounts.add(a);
				break;
			case "helptype": helpTypes.add(p[1]); break;
			case "help": helps.add(new String[] { "" + helpTypes.size(), p[1], p[2] }); break;
			case "reward": rewards.put(p[1], Integer.parseInt(p[2])); break;
			case "wx": wx.put(p[1], new String[] { p[2], p[3] }); break;
			case "file": files.put(URI.create(p[1]).getPath(), Path.of(p[2])); break;
			case "update":
				version = p[1];
				updateUrl = p[2];
				updateFile = Path.of(p[3]);
				files.put(URI.create(p[2]).getPath(), updateFile);
				break;
			default: throw new IOException("seed: " + line);
			}
		}
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body;
			String type = "application/json;charset=UTF-8";
			int status = 200;
			if (ex.getRequestMethod().equals("POST") && path.contains("/mx_srv2/user/") && path.endsWith(".do")) {
				Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				String action = path.substring(path.lastIndexOf('/') + 1, path.length() - 3);
				body = action(action, f).getBytes(StandardCharsets.US_ASCII);
			} else if (ex.getRequestMethod().equals("GET") && path.endsWith("v.properties") && updateFile != null) {
				type = "text/plain";
				body = ("version=" + version + "\nsize=" + Files.size(updateFile) + "\nurl=" + updateUrl + "\n").getBytes(StandardCharsets.ISO_8859_1);
			} else if (ex.getRequestMethod().equals("GET") && files.containsKey(path)) {
				type = "application/octet-stream";
				body = Files.readAllBytes(files.get(path));
			} else {
				status = 404;
				type = "text/plain";
				body = "not found".getBytes(StandardCharsets.US_ASCII);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		} finally {
			ex.close();
		}
	}

	private String action(String action, Map<String, String> f) {
		Account a = sessions.get(f.getOrDefault("se", ""));
		String tag = f.containsKey("phone") ? "phone" : f.containsKey("email") ? "email" : null;
		String to = tag == null ? "" : f.get(tag);
		switch (action) {
		case "UserLogin": {
			String name = f.getOrDefault("username", "");
			for (Account b : accounts) {
				if (!name.isEmpty() && (name.equals(b.u.get("username")) || name.equals(b.u.get("phone")) || name.equals(b.u.get("email")))
						&& !b.password.isEmpty() && b.password.equals(f.get("password")))
					return ok("登录成功", obj("se", session(b)));
			}
			return err(1, "用户名或密码错误");
		}
		case "UserExactLogin": return a != null ? ok("已登录", null) : err(1, "未登录");
		case "UserLoginOut":
			sessions.remove(f.getOrDefault("se", ""));
			return ok("注销成功", null);
		case "UserExistsPhone":
			if (tag == null || to.isEmpty()) return err(2, "请输入手机号或邮箱");
			return holder(tag, to) != null ? ok(tag.equals("phone") ? "该手机号已被注册或绑定" : "该邮箱已被注册或绑定", null) : err(1, tag.equals("phone") ? "该手机号未注册" : "该邮箱未注册");
		case "UserSendSms":
			if (!to.matches("1\\d{10}")) return err(2, "请输入正确的手机号");
			return send(to, "短信");
		case "UserSendEmail":
			if (!to.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) return err(2, "请输入正确的邮箱");
			return send(to, "邮件");
		case "UserCheckCode": return codeOk(to, f) ? ok("验证成功", null) : err(1, "验证码错误");
		case "UserRegister": {
			String name = f.getOrDefault("username", ""), pwd = f.getOrDefault("password", "");
			if (name.isEmpty() || pwd.isEmpty()) return err(3, "用户名和密码不能为空");
			if (holder("username", name) != null || tag != null && holder(tag, to) != null) return err(2, "该账号已被注册");
			Account b = new Account(accounts.size() + 1);
			b.u.put("username", name);
			b.password = pwd;
			accounts.add(b);
			return ok("注册成功", obj("se", session(b)));
		}
		case "UserBindPhone":
		case "UserBindEmail": {
			String key = action.equals("UserBindPhone") ? "phone" : "email";
			to = f.getOrDefault(key, "");
			if (a == null) return err(1, DEAD);
			if (!codeOk(to, f)) return err(2, "验证码错误");
			Account b = holder(key, to);
			if (b != null && b != a) return err(3, key.equals("phone") ? "该手机号已被其他账号绑定" : "该邮箱已被其他账号绑定");
			a.u.put(key, to);
			return ok("绑定成功", null);
		}
		case "UserPwdReset": {
			if (!codeOk(to, f)) return err(1, "验证码错误");
			Account b = tag == null ? null : holder(tag, to);
			if (b == null) return err(2, "该账号不存在");
			if (f.getOrDefault("password", "").isEmpty()) return err(3, "请输入密码");
			b.password = f.get("password");
			return ok("密码重置成功", null);
		}
		case "UserHelpTypeList": {
			List<String> l = new ArrayList<>();
			for (int i = 0; i < helpTypes.size(); i++) l.add(obj("autoid", "" + (i + 1), "typename", helpTypes.get(i)));
			return ok("成功", "[" + String.join(",", l) + "]");
		}
		case "UserHelpList": {
			List<String> l = new ArrayList<>();
			for (String[] h : helps) if (h[0].equals(f.get("type"))) l.add(obj("type", h[0], "title", h[1], "content", h[2]));
			return ok("成功", "[" + String.join(",", l) + "]");
		}
		case "ThirdUserRegister": return thirdLogin("weibo", "weiboid", f.get("weiboid"), f.get("nickname"));
		case "ThirdUserRegisterQQ": return thirdLogin("qq", "openid", f.get("openid"), dec(f.get("nickname")));
		case "ThirdUserRegisterWx": return thirdLogin("wx", "openid", f.get("openid"), dec(f.get("nickname")));
		case "Oauth2CodeWx": {
			String[] w = wx.get(f.getOrDefault("code", ""));
			return w == null ? err(1, "微信授权失败，请重新授权") : ok("成功", obj("openid", w[0], "nickname", w[1]));
		}
		}
		if (a == null) return err(1, DEAD);
		switch (action) {
		case "UserModiPwd":
			if (!a.password.equals(f.get("oldpwd"))) return err(2, "原密码错误");
			if (f.getOrDefault("newpwd", "").isEmpty()) return err(3, "请输入新密码");
			a.password = f.get("newpwd");
			return ok("修改密码成功", null);
		case "UserGetSelfInfo": return ok("成功", obj(a.u));
		case "UserUpdateInfo":
			a.u.put("headimg", f.getOrDefault("headimg", ""));
			a.u.put("sex", f.getOrDefault("sex", ""));
			for (String k : new String[] { "nickname", "area", "introduction" }) a.u.put(k, dec(f.get(k)));
			return ok("修改成功", null);
		case "UserSignIsOK":
			return LocalDate.now().equals(a.lastSign) ? err(2, "今天已经签到过了") : ok("今天还没有签到", null);
		case "UserSign": {
			LocalDate today = LocalDate.now();
			if (today.equals(a.lastSign)) return err(2, "今天已经签到过了");
			boolean row = a.lastSign != null && a.lastSign.plusDays(1).equals(today);
			a.u.put("days", "" + (row ? num(a.u.get("days")) + 1 : 1));
			a.lastSign = today;
			addScore(a, "每日签到", 1);
			return ok("签到成功", null);
		}
		case "UserScoreList": {
			int n = num(f.get("pagenum")) > 0 ? num(f.get("pagenum")) : Integer.MAX_VALUE;
			List<String> l = new ArrayList<>();
			for (int i = a.records.size() - 1; i >= 0 && l.size() < n; i--) {
				String[] r = a.records.get(i);
				l.add(obj("what", r[0], "points", r[1], "time", r[2]));
			}
			return ok("成功", "[" + String.join(",", l) + "]");
		}
		case "UserReward": {
			String code = f.getOrDefault("reward", "").trim();
			Integer points = rewards.get(code);
			if (points == null) return err(2, "兑换码无效");
			if (!a.usedRewards.add(code)) return err(3, "该兑换码已使用过");
			addScore(a, "兑换码兑换", points);
			return ok("兑换成功", null);
		}
		case "UserRzDetailUpdate":
		case "UserDetailUpdate":
			a.vip.put("realname", dec(f.get("realname")));
			a.vip.put("tel", f.getOrDefault("phone", ""));
			for (String k : new String[] { "cardidtype", "cardid", "email" }) a.vip.put(k, f.getOrDefault(k, ""));
			if (action.equals("UserRzDetailUpdate")) {
				a.u.put("rz", "1");
				return ok("认证成功", null);
			}
			a.vip.put("birthday", f.getOrDefault("birthday", ""));
			a.vip.put("sex", f.getOrDefault("sex", ""));
			a.vip.put("address", dec(f.get("address")));
			return ok("修改会籍资料成功", null);
		case "UserDetailInfo": return ok("成功", obj(a.vip));
		case "UserAdvice":
			if (f.getOrDefault("content", "").isEmpty()) return err(2, "请输入意见内容");
			advices.add(new String[] { a.u.get("username"), f.getOrDefault("title", ""), f.get("content") });
			return ok("感谢您的建议", null);
		default: return err(9, "不支持的操作：" + action);
		}
	}

	private Account holder(String key, String value) {
		if (value == null || value.isEmpty()) return null;
		for (Account b : accounts) if (value.equals(b.u.get(key)) || value.equals(b.u.get("username"))) return b;
		return null;
	}

	private String session(Account a) {
		String se = UUID.randomUUID().toString().replace("-", "");
		sessions.put(se, a);
		return se;
	}

	private String send(String to, String how) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(to, code);
		System.out.println("[" + how + "] " + to + " 验证码 " + code);
		return ok("验证码已发送", null);
	}

	private boolean codeOk(String to, Map<String, String> f) {
		String code = codes.get(to);
		return code != null && code.equals(f.get("code"));
	}

	private String thirdLogin(String kind, String key, String id, String nickname) {
		if (id == null || id.isEmpty()) return err(2, "授权信息不完整，请重新授权");
		Account a = third.get(kind + ":" + id);
		if (a == null) {
			a = new Account(accounts.size() + 1);
			a.u.put("username", kind + "_" + id);
			a.u.put(key, id);
			a.u.put("nickname", nickname == null ? "" : nickname);
			if (kind.equals("weibo")) a.u.put("weiboname", a.u.get("nickname"));
			accounts.add(a);
			third.put(kind + ":" + id, a);
		}
		return ok("登录成功", obj("se", session(a)));
	}

	private static void addScore(Account a, String what, int points) {
		a.u.put("score", "" + (num(a.u.get("score")) + points));
		a.records.add(new String[] { what, "" + points, LocalDateTime.now().format(TIME) });
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static Map<String, String> form(String body) {
		Map<String, String> m = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	/** 客户端自己先做过一次 URL 编码的值，这里再解一次 */
	private static String dec(String s) {
		if (s == null) return "";
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String ok(String msg, String data) {
		return "{\"errorcode\":0,\"massage\":" + q(msg) + ",\"datastr\":" + (data == null ? "{}" : data) + "}";
	}

	private static String err(int code, String msg) {
		return "{\"errorcode\":" + code + ",\"massage\":" + q(msg) + ",\"datastr\":{}}";
	}

	private static String obj(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return obj(m);
	}

	private static String obj(Map<String, String> m) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, String> e : m.entrySet()) {
			if (sb.length() > 1) sb.append(',');
			sb.append(q(e.getKey())).append(':').append(q(e.getValue() == null ? "" : e.getValue()));
		}
		return sb.append('}').toString();
	}

	/** JSON 字符串；非 ASCII 一律写成 \\uXXXX，按任何默认字符集读都不会乱码 */
	private static String q(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.append('"').toString();
	}
}
