// Stands in for the app's API server (see ApiServer): its in-memory state and the endpoints,
// each answering in the JSON shape its caller in the app reads.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Store {
	static final int PAGE = 10;
	static final int ALIPAY = 0x04, WECHAT = 0x08, ENVELOPE = 0x20, PROMO = 0x40;
	static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	interface Endpoint {
		Object answer(Req r);
	}

	/** The request's fields, whichever way they came. */
	static class Req {
		final JsonObject p;

		Req(JsonObject p) {
			this.p = p;
		}

		String s(String k) {
			JsonElement e = p.get(k);
			return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
		}

		int i(String k, int def) {
			Double d = d(k);
			return d == null ? def : d.intValue();
		}

		Double d(String k) {
			try {
				return Double.valueOf(s(k));
			} catch (NumberFormatException e) {
				return null;
			}
		}

		/** An id sent under one of several names (first one given). */
		int id(String... keys) {
			for (String k : keys) {
				int v = firstInt(s(k));
				if (v >= 0) {
					return v;
				}
			}
			return -1;
		}

		JsonArray a(String k) {
			JsonElement e = p.get(k);
			return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
		}
	}

	/** A refusal: result 0 and a message the app shows. */
	static class Refuse extends RuntimeException {
		final Map<String, Object> answer = new LinkedHashMap<String, Object>();

		Refuse(String message, Object... kv) {
			super(message, null, false, false);
			answer.put("result", 0);
			answer.put("message", message);
			answer.putAll(o(kv));
		}
	}

	static class User {
		int id, gender;
		String mobile = "", email = "", password = "", nick = "", icon = "", openId, openType;
		boolean mobileOk, emailOk, gift;
		List<Integer> follows = new ArrayList<Integer>();
	}

	static class Artist {
		int id, gender = 2, auth, orders, capacity = 2;
		String nick, icon, telephone, intro;
		double star, lat, lon;
		List<Integer> off = new ArrayList<Integer>();
	}

	static class Category {
		int id;
		String name, icon;
	}

	static class Product {
		int id, artist, category, free, star, sold, quick;
		String name, image, brands, remark;
		double price, market, hours;
		boolean recommend;
	}

	static class Gallery {
		int artist, category;
		String pic, remark;
	}

	static class Comment {
		int artist, order;
		String nick, icon, content, date;
		double star;
		List<String> pics = new ArrayList<String>();
	}

	static class Article {
		int id, category, upvoted, shared;
		String title, created, cover, author, authorIcon, content;
	}

	static class Envelope {
		int id, user, type = 1, days;
		double amount;
		String from, to;
		boolean used;
	}

	static class Favor {
		int id, user, product;
	}

	static class Promo {
		String code;
		double amount;
		Integer owner;
		Set<Integer> usedBy = new HashSet<Integer>();
	}

	static class Item {
		int product, quantity;
	}

	static class Order {
		int id, user, artist, state, day, payType;
		double amount, balance;
		Double lat, lon;
		String no, serviceDate, address = "", addressDetail = "", remark = "", contact = "", tel = "", serial, promo;
		List<Item> items = new ArrayList<Item>();
		List<Integer> envelopes = new ArrayList<Integer>();
		boolean commented;
	}

	static class Place {
		String name, address, province, city, district, type;
		double lat, lon;
	}

	static class Link {
		String image, link;
	}

	static class Joiner {
		int user;
		String nick, icon, time, code;
	}

	static class Seed {
		List<User> users;
		List<Artist> artists;
		List<Category> categories;
		List<Product> products;
		List<Gallery> galleries;
		List<Comment> comments;
		List<Article> articles;
		List<Envelope> envelopes;
		List<Favor> favors;
		List<Promo> promos;
		List<Order> orders;
		Home home;
		Gift gift;
		Activity activity;
		Config config;
	}

	static class Home {
		List<Link> ads, banners;
		List<Integer> icons;
	}

	static class Gift {
		boolean running;
		double amount;
		int days;
	}

	static class Activity {
		int id, days;
		String title, content, image, link;
		double amount;
		List<Joiner> joiners = new ArrayList<Joiner>();
	}

	static class Config {
		double minPay;
		int online;
		String wxAppId, wxPartner, customerId, hotline;
	}

	final String base;
	final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
	final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	final List<String[]> feedback = new CopyOnWriteArrayList<String[]>();
	private final Map<String, Integer> tokens = new HashMap<String, Integer>();
	private final List<byte[]> uploads = new CopyOnWriteArrayList<byte[]>();
	private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();
	private final Seed d;
	private final List<Place> places;
	private int seq = 1000;

	Store(String base) {
		this.base = base;
		d = read("/stubserver/seed.json", Seed.class);
		if (d == null) {
			throw new IllegalStateException("/stubserver/seed.json not on the class path");
		}
		Place[] pl = read("/stubs/places.json", Place[].class);
		places = pl == null ? new ArrayList<Place>() : Arrays.asList(pl);
		for (Envelope e : d.envelopes) {
			e.to = LocalDate.now().plusDays(e.days) + " 23:59:59";
			e.from = LocalDate.now().plusDays(Math.min(e.days, 0) - 30) + " 00:00:00";
		}
		for (Order o : d.orders) {
			o.serviceDate = LocalDate.now().plusDays(o.day) + " 10:00";
			o.artist = product(o.items.get(0).product).artist;
			o.amount = total(o.items);
			o.no = number(o.id);
		}

		routes.put("user/register", this::register);
		routes.put("user/login", this::logIn);
		routes.put("user/authcode", this::authCode);
		routes.put("user/oauth/bind", this::oAuthBind);
		routes.put("user/auth/perfect", r -> {
			setEmail(me(r), r);
			return ok("access_token", r.s("access_token"));
		});
		routes.put("user/email/update", r -> {
			setEmail(me(r), r);
			return ok("state", state(1, "更新完成"));
		});
		routes.put("user/password/change", this::changePassword);
		routes.put("user/password/reset", this::resetPassword);
		routes.put("user/mobile/change", r -> changeContact(r, true));
		routes.put("user/email/change", r -> changeContact(r, false));
		routes.put("user/personal/get", r -> personal(me(r)));
		routes.put("user/personal/upload", this::personalUpload);
		routes.put("user/v2/summary", this::summary);
		routes.put("user/followed", this::followed);
		routes.put("user/favor/list", this::favorList);
		routes.put("user/favor/remove", this::favorRemove);
		routes.put("user/envelopes", this::envelopeList);
		routes.put("feedback", this::feedback);
		routes.put("crash/log", this::crashLog);
		routes.put("home/data", this::homeData);
		routes.put("article/snippet", r -> ok("articles", map(newest(d.articles, a -> true).subList(0, Math.min(5, d.articles.size())), this::article)));
		routes.put("article/list", this::articles);
		routes.put("promotion/gift/check", this::giftCheck);
		routes.put("promotion/gift/get", this::giftGet);
		routes.put("promotion/activity/home", this::activityHome);
		routes.put("promotion/activity/join", this::activityJoin);
		routes.put("search/smart", this::search);
		routes.put("map/associate", this::associate);
		routes.put("artist/list", this::artistList);
		routes.put("artist/info", this::artistInfo);
		routes.put("artist/galleries", this::galleries);
		routes.put("artist/comments", this::comments);
		routes.put("product/list", r -> products(r, false));
		routes.put("product/recommend", r -> products(r, true));
		routes.put("product/detail", this::productDetail);
		routes.put("product/service/monthly", this::monthly);
		routes.put("order/check", this::orderCheck);
		routes.put("order/quick", this::orderQuick);
		routes.put("order/create", this::orderCreate);
		routes.put("order/pay/check", this::payCheck);
		routes.put("order/promo/consume", this::consumePromo);
		routes.put("order/pay/save", this::savePay);
		routes.put("order/submit", this::submit);
		routes.put("order/list", this::orderList);
		routes.put("order/detail", this::orderDetail);
		routes.put("order/confirm", this::confirm);
		routes.put("order/comment", this::commentSubmit);
		routes.put("order/pay/result", this::resultCheck);
		routes.put("chat/token", this::chatToken);
		routes.put("chat/customer", r -> ok("customer_id", d.config.customerId, "is_online", d.config.online));
	}

	// ---- accounts

	private Object register(Req r) {
		String mobile = r.s("mobile"), email = r.s("email");
		if (mobile.isEmpty() || r.s("password").isEmpty()) {
			throw new Refuse("手机号和密码不能为空");
		}
		if (find(mobile) != null || find(email) != null) {
			throw new Refuse("该账号已被注册");
		}
		User u = newUser();
		u.mobile = mobile;
		u.email = email;
		u.password = r.s("password");
		return logged(u, true);
	}

	private Object logIn(Req r) {
		String account = r.s("account");
		User u = find(account);
		if (r.s("login_type").equals("2")) {
			checkCode(account, "2", r.s("rand"));
			boolean first = u == null;
			if (first) {
				u = newUser();
			}
			if (account.contains("@")) {
				u.email = account;
				u.emailOk = true;
			} else {
				u.mobile = account;
				u.mobileOk = true;
			}
			return logged(u, first);
		}
		if (u == null || u.password.isEmpty() || !u.password.equalsIgnoreCase(r.s("password"))) {
			throw new Refuse("账号或密码错误");
		}
		return logged(u, false);
	}

	private Object authCode(Req r) {
		String account = r.s("account"), type = r.s("auth_type");
		if (account.isEmpty()) {
			throw new Refuse("请输入账号");
		}
		if (type.equals("3")) {
			me(r);
		}
		if (type.equals("4") && find(account) == null) {
			throw new Refuse("账号不存在");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(account + "|" + type, code);
		// The code is printed to standard output and kept in codes rather than sent by SMS or
		// mail, and ApiServer.lastCode reads it back from there.
		System.out.println("[短信] " + account + " 验证码 " + code + " (类型 " + type + ")");
		return ok("state", state(1, "验证码已发送"));
	}

	private Object oAuthBind(Req r) {
		String openId = r.s("open_id"), type = r.s("open_type"), mobile = r.s("mobile");
		if (openId.isEmpty()) {
			throw new Refuse("授权信息缺失");
		}
		User u = first(d.users, x -> openId.equals(x.openId) && type.equals(x.openType));
		boolean first = u == null;
		if (first) {
			if (find(mobile) != null) {
				throw new Refuse("该手机号已被注册");
			}
			u = newUser();
			u.mobile = mobile;
			u.openId = openId;
			u.openType = type;
		}
		profile(u, r);
		return logged(u, first);
	}

	private void setEmail(User u, Req r) {
		String email = r.s("email");
		if (email.isEmpty() || r.s("password").isEmpty()) {
			throw new Refuse("邮箱和密码不能为空");
		}
		if (r.p.has("repassword") && !r.s("repassword").equals(r.s("password"))) {
			throw new Refuse("两次输入的密码不一致");
		}
		if (find(email) != null && find(email) != u) {
			throw new Refuse("该邮箱已被使用");
		}
		checkCode(email, "3", r.s("rand"));
		u.email = email;
		u.emailOk = true;
		u.password = r.s("password");
	}

	private Object changePassword(Req r) {
		User u = me(r);
		String account = r.s("account");
		if (!account.equals(u.mobile) && !account.equalsIgnoreCase(u.email)) {
			throw new Refuse("账号与当前登录账号不符");
		}
		if (r.s("password").isEmpty()) {
			throw new Refuse("请输入新密码");
		}
		checkCode(account, "3", r.s("rand"));
		u.password = r.s("password");
		tokens.values().removeIf(id -> id == u.id);
		return ok("state", 1);
	}

	private Object resetPassword(Req r) {
		String account = r.s("account");
		User u = find(account);
		String why = u == null ? "账号不存在" : r.s("password").isEmpty() ? "请输入新密码"
				: !codeOk(account, "4", r.s("rand")) ? "验证码错误" : null;
		if (why != null) {
			throw new Refuse(why, "state", state(0, why));
		}
		u.password = r.s("password");
		tokens.values().removeIf(id -> id == u.id);
		return ok("state", state(1, "密码已重置，请重新登录"));
	}

	private Object changeContact(Req r, boolean mobile) {
		User u = me(r);
		String value = r.s(mobile ? "mobile" : "email");
		if (value.isEmpty()) {
			throw new Refuse(mobile ? "请输入手机号" : "请输入邮箱");
		}
		if (find(value) != null && find(value) != u) {
			throw new Refuse(mobile ? "该手机号已被使用" : "该邮箱已被使用");
		}
		checkCode(value, "3", r.s("rand"));
		if (mobile) {
			u.mobile = value;
			u.mobileOk = true;
		} else {
			u.email = value;
			u.emailOk = true;
		}
		return ok("state", 1);
	}

	private Object personalUpload(Req r) {
		User u = me(r);
		String mobile = r.s("mobile"), account = r.s("account");
		if (!mobile.isEmpty() && !mobile.equals(u.mobile)) {
			if (find(mobile) != null) {
				throw new Refuse("该手机号已被注册");
			}
			u.mobile = mobile;
			u.mobileOk = false;
		}
		if (account.contains("@") && !account.equalsIgnoreCase(u.email)) {
			if (find(account) != null) {
				throw new Refuse("该邮箱已被注册");
			}
			u.email = account;
			u.emailOk = false;
		}
		if (!r.s("password").isEmpty()) {
			u.password = r.s("password");
		}
		profile(u, r);
		return personal(u);
	}

	private void profile(User u, Req r) {
		if (!r.s("nick").isEmpty()) {
			u.nick = r.s("nick");
		}
		int g = firstInt(r.s("gender"));
		if (g >= 0) {
			u.gender = g;
		}
		if (!r.s("pic").isEmpty()) {
			u.icon = r.s("pic");
		}
	}

	private Map<String, Object> personal(User u) {
		return ok("account", u.mobile.isEmpty() ? u.email : u.mobile, "mobile", u.mobile, "email", u.email,
				"nick", u.nick, "icon", pic(u.icon), "gender", gender(u.gender),
				"red_envelope_count", usable(u).size(), "followed_artist_count", u.follows.size());
	}

	private Object summary(Req r) {
		User u = me(r);
		List<Order> orders = orders(u, 0);
		int open = 0;
		for (Order o : orders) {
			open += o.state == 3 || o.state == 6 ? 1 : 0;
		}
		int envelopes = usable(u).size(), favors = favors(u).size();
		return ok("mobile", u.mobile, "email", u.email, "nick", u.nick, "icon", pic(u.icon),
				"is_verify", u.mobileOk && u.emailOk ? 1 : 0,
				"follow", o("count", u.follows.size(), "is_strong", 0),
				"red_envelop", o("count", envelopes, "is_strong", envelopes > 0 ? 1 : 0),
				"infomation", o("is_strong", u.mobileOk && u.emailOk ? 0 : 1, "is_email_strong", u.emailOk ? 0 : 1,
						"is_mobile_strong", u.mobileOk ? 0 : 1, "is_passwd_strong", u.password.isEmpty() ? 1 : 0),
				"gender", gender(u.gender),
				"order", o("count", orders.size(), "is_strong", open > 0 ? 1 : 0),
				"favor", o("count", favors, "is_strong", 0));
	}

	// ---- personal lists

	private Object followed(Req r) {
		List<Artist> all = new ArrayList<Artist>();
		for (int id : me(r).follows) {
			all.add(artist(id));
		}
		return ok("count", all.size(), "is_more", more(all, r), "artists", map(page(all, r), a -> artist(a, r)));
	}

	List<Integer> follows(String mobile) {
		return first(d.users, u -> u.mobile.equals(mobile)).follows;
	}

	private List<Favor> favors(User u) {
		return newest(d.favors, f -> f.user == u.id);
	}

	private Object favorList(Req r) {
		List<Favor> all = r.i("refer_type", 1) == 1 ? favors(me(r)) : new ArrayList<Favor>();
		return ok("count", all.size(), "is_more", more(all, r), "favors", map(page(all, r), f -> {
			Product p = product(f.product);
			return o("favor_id", f.id, "refer_type", 1, "refer_id", p.id, "product_name", p.name, "price", p.price,
					"cover_img", pic(p.image), "artist", brief(artist(p.artist)));
		}));
	}

	private Object favorRemove(Req r) {
		User u = me(r);
		int id = r.id("favor_id"), product = r.id("refer_id");
		if (!d.favors.removeIf(f -> f.user == u.id && (id > 0 ? f.id == id : f.product == product))) {
			throw new Refuse("收藏不存在");
		}
		return ok("state", state(1, "已取消收藏"));
	}

	private Object envelopeList(Req r) {
		User u = me(r);
		int filter = r.i("envelop_filter", 0);
		List<Object> rows = new ArrayList<Object>();
		for (Envelope e : newest(d.envelopes, x -> x.user == u.id)) {
			if (filter == 0 || (filter == 1) == usable(e)) {
				rows.add(o("envelope_id", e.id, "envelope_type", e.type, "envelope_valid_from", e.from,
						"envelope_valid_to", e.to, "price", (int) Math.round(e.amount), "amount", e.amount,
						"state", e.used ? state(2, "已使用") : usable(e) ? state(1, "可使用") : state(3, "已过期")));
			}
		}
		return ok("count", rows.size(), "red_envelopes", rows);
	}

	private Object feedback(Req r) {
		if (r.s("content").isEmpty()) {
			throw new Refuse("反馈内容不能为空");
		}
		User u = user(r);
		feedback.add(new String[] { u == null ? "" : u.id + "", r.s("title"), r.s("content"), now(SECONDS) });
		return ok("state", state(1, "感谢您的反馈"));
	}

	final List<String> crashLogs = new CopyOnWriteArrayList<String>();

	private Object crashLog(Req r) {
		crashLogs.add(r.s("log"));
		return ok();
	}

	// ---- home, articles, promotions, search, places

	private Object homeData(Req r) {
		List<Object> icons = new ArrayList<Object>(), banners = new ArrayList<Object>();
		for (int id : d.home.icons) {
			Category c = category(id);
			icons.add(o("category_id", c.id, "image_url", pic(c.icon), "text", c.name));
		}
		for (Link b : d.home.banners) {
			banners.add(o("banner_id", banners.size() + 1, "image_url", pic(b.image), "link", link(b.link)));
		}
		return ok("ads", map(d.home.ads, a -> o("image_url", pic(a.image), "link", link(a.link))),
				"icons", icons, "banners", banners);
	}

	private Map<String, Object> article(Article a) {
		return o("article_id", a.id, "title", a.title, "created", a.created, "cover_img", pic(a.cover),
				"url", base + "article/" + a.id, "upvoted", a.upvoted, "shared", a.shared, "is_upvoted", 0,
				"author", o("icon", pic(a.authorIcon), "nick", a.author));
	}

	private Object articles(Req r) {
		int c = r.i("category_id", 0);
		List<Article> all = newest(d.articles, a -> c == 0 || a.category == c);
		return ok("count", all.size(), "is_more", more(all, r), "articles", map(page(all, r), this::article));
	}

	byte[] articlePage(String id) {
		for (Article a : d.articles) {
			if ((a.id + "").equals(id)) {
				return ("<html><head><meta charset=\"utf-8\"><title>" + a.title + "</title></head><body><h3>" + a.title
						+ "</h3><p>" + a.author + " " + a.created + "</p><p>" + a.content + "</p></body></html>")
						.getBytes(StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private Object giftCheck(Req r) {
		User u = user(r);
		return ok("promotion", o("flag", d.gift.running && (u == null || !u.gift) ? 1 : 0,
				"red_envelop", o("amount", d.gift.amount, "valid_days", d.gift.days)));
	}

	private Object giftGet(Req r) {
		User u = me(r);
		if (!d.gift.running) {
			throw new Refuse("活动已结束");
		}
		if (u.gift) {
			throw new Refuse("您已经领取过礼包了");
		}
		u.gift = true;
		Envelope e = new Envelope();
		e.id = ++seq;
		e.user = u.id;
		e.type = 2;
		e.amount = d.gift.amount;
		e.from = now(SECONDS);
		e.to = LocalDate.now().plusDays(d.gift.days) + " 23:59:59";
		d.envelopes.add(e);
		return ok("text", "领取成功，" + money(e.amount) + "元红包已放入您的账户");
	}

	private Joiner joiner(User u) {
		return u == null ? null : first(d.activity.joiners, j -> j.user == u.id);
	}

	private Object activityHome(Req r) {
		Activity a = d.activity;
		List<Joiner> recent = newest(a.joiners, j -> true);
		return ok("activity", o("activity_id", a.id, "title", a.title, "content", a.content, "image_url", pic(a.image),
						"amount", a.amount, "valid_to", LocalDate.now().plusDays(a.days).toString(),
						"joined", joiner(user(r)) == null ? 0 : 1, "joiner_count", a.joiners.size()),
				"share", o("title", a.title, "content", a.content, "link", link(a.link)),
				"recent_joiner", map(recent.subList(0, Math.min(5, recent.size())),
						j -> o("nick", j.nick, "icon", pic(j.icon), "time", j.time)));
	}

	private Object activityJoin(Req r) {
		User u = me(r);
		Joiner j = joiner(u);
		if (j != null) {
			return ok("state", state(0, "您已参加过本活动"), "promo", o("promo_code", j.code, "amount", d.activity.amount));
		}
		Promo p = new Promo();
		p.code = "VF" + hex(3).toUpperCase();
		p.amount = d.activity.amount;
		p.owner = u.id;
		d.promos.add(p);
		j = new Joiner();
		j.user = u.id;
		j.nick = name(u);
		j.icon = u.icon;
		j.time = now(MINUTES);
		j.code = p.code;
		d.activity.joiners.add(j);
		return ok("state", state(1, "参加成功，优惠码已发放"), "promo", o("promo_code", p.code, "amount", p.amount));
	}

	private Object search(Req r) {
		String k = r.s("keyword").toLowerCase();
		List<Object> rows = new ArrayList<Object>();
		if (!k.isEmpty()) {
			for (Category c : d.categories) {
				if (c.id > 1 && c.name.toLowerCase().contains(k)) {
					rows.add(o("refer_type", 1, "refer_id", c.id, "text", c.name));
				}
			}
			for (Artist a : d.artists) {
				if (a.nick.toLowerCase().contains(k)) {
					rows.add(o("refer_type", 2, "refer_id", a.id, "text", a.nick));
				}
			}
			for (Product p : d.products) {
				if (p.name.toLowerCase().contains(k)) {
					rows.add(o("refer_type", 3, "refer_id", p.id, "text", p.name));
				}
			}
		}
		return ok("results", rows);
	}

	private Object associate(Req r) {
		String k = r.s("keyword");
		List<Object> rows = new ArrayList<Object>();
		for (Place p : places) {
			if (!k.isEmpty() && rows.size() < PAGE && (p.name + p.address + p.district).contains(k)) {
				rows.add(o("text", p.district + p.address + p.name, "lat", p.lat, "lon", p.lon));
			}
		}
		return ok("pois", rows);
	}

	// ---- artists and products

	private Map<String, Object> artist(Artist a, Req r) {
		return o("artist_id", a.id, "nick", a.nick, "icon", pic(a.icon), "gender", gender(a.gender),
				"authentication", o("is_auth", a.auth), "distance", distance(km(a, r)), "order_count", a.orders,
				"star", a.star);
	}

	private Map<String, Object> brief(Artist a) {
		return o("artist_id", a.id, "icon", pic(a.icon), "nick", a.nick, "telephone", a.telephone);
	}

	private Object artistList(Req r) {
		int c = category(r);
		List<Artist> all = all(d.artists, a -> c == 0 || first(d.products, p -> p.artist == a.id && p.category == c) != null);
		int sort = r.i("order_type", 1);
		all.sort(sort == 31 ? Comparator.comparingDouble(a -> km0(a, r))
				: sort == 41 ? Comparator.comparingInt(a -> -a.orders) : Comparator.comparingDouble(a -> -a.star));
		return ok("count", page(all, r).size(), "is_more", more(all, r), "artists", map(page(all, r), a -> artist(a, r)));
	}

	private Object artistInfo(Req r) {
		Artist a = artist(r.id("user_id", "artist_id", "id"));
		if (a == null) {
			throw new Refuse("化妆师不存在");
		}
		Map<String, Object> m = ok("user_id", a.id + "", "name", a.nick, "icon_url", pic(a.icon));
		m.putAll(artist(a, r));
		m.putAll(o("telephone", a.telephone, "intro", a.intro));
		return m;
	}

	private Object galleries(Req r) {
		int id = r.id("account_id");
		List<Gallery> all = all(d.galleries, g -> g.artist == id);
		return ok("count", all.size(), "is_more", more(all, r), "galleries", map(page(all, r),
				g -> o("pic", o("small_url", pic(g.pic), "big_url", pic(g.pic)), "category_name",
						category(g.category).name, "remark", g.remark)));
	}

	private Object comments(Req r) {
		int id = r.id("account_id");
		List<Comment> all = all(d.comments, c -> c.artist == id);
		return ok("count", all.size(), "is_more", more(all, r), "comments", map(page(all, r),
				c -> o("icon", pic(c.icon), "user_info", o("nick", c.nick), "star", c.star, "content", c.content,
						"comment_date", o("value", c.date),
						"pics", map(c.pics, p -> o("small_url", pic(p), "big_url", pic(p))))));
	}

	private Map<String, Object> product(Product p, Req r) {
		Artist a = artist(p.artist);
		return o("product_id", p.id, "product_name", p.name, "image", pic(p.image), "price", p.price,
				"category_name", category(p.category).name, "star", p.star, "order_count", p.sold,
				"distance", distance(km(a, r)), "artist", brief(a));
	}

	private Object products(Req r, boolean recommend) {
		int c = category(r);
		int radius = r.i("radius", 0);// 推荐只取radius公里内的化妆师的商品
		List<Product> all = all(d.products, p -> (c == 0 || p.category == c)
				&& (!recommend || p.recommend && (radius == 0 || km0(artist(p.artist), r) <= radius)));
		int sort = r.i("order_type", 1);
		all.sort(sort == 20 ? Comparator.comparingDouble(p -> km0(artist(p.artist), r))
				: sort == 21 ? Comparator.comparingInt(p -> -p.sold) : Comparator.comparingInt(p -> -p.star));
		return ok("count", page(all, r).size(), "is_more", more(all, r), "products", map(page(all, r), p -> product(p, r)));
	}

	private Object productDetail(Req r) {
		Product p = productOr(r.id("product_id", "id"));
		Artist a = artist(p.artist);
		User u = user(r);
		int favored = u != null && first(favors(u), f -> f.product == p.id) != null ? 1 : 0;
		return ok("product_id", p.id, "product_name", p.name, "category_name", category(p.category).name,
				"time_spent", p.hours, "market_price", (int) p.market, "price", p.price,
				"free_experience", o("value", p.free, "text", p.free == 1 ? "提供" : "不提供"),
				"remark", o("text", p.remark), "brands", p.brands,
				"pics", Arrays.asList(o("url", pic(p.image)), o("url", pic(p.image + "_2"))),
				"artist", o("artist_id", a.id, "icon_url", pic(a.icon), "nick", a.nick,
						"authentication", o("is_auth", a.auth), "gender", gender(a.gender),
						"chat", o("user_id", a.id + "", "name", a.nick)),
				"favored", favored, "star", p.star);
	}

	/** 1 free, 2 partly booked, 4 full or day off. */
	private int dayState(Artist a, LocalDate day) {
		if (a.off.contains(day.getDayOfWeek().getValue())) {
			return 4;
		}
		int n = 0;
		for (Order o : d.orders) {
			n += o.artist == a.id && o.state >= 4 && o.serviceDate.startsWith(day.toString()) ? 1 : 0;
		}
		return n >= a.capacity ? 4 : n > 0 ? 2 : 1;
	}

	private String minDate(Artist a) {
		LocalDate day = LocalDate.now().plusDays(1);
		for (int i = 0; i < 60 && dayState(a, day) == 4; i++) {
			day = day.plusDays(1);
		}
		return day + " 10:00";
	}

	private Object monthly(Req r) {
		Artist a = artist(productOr(r.id("product_id")).artist);
		LocalDate today = LocalDate.now(), end = today.plusMonths(1);
		end = end.withDayOfMonth(end.lengthOfMonth());
		List<Object> days = new ArrayList<Object>();
		for (LocalDate day = today.withDayOfMonth(1); !day.isAfter(end); day = day.plusDays(1)) {
			days.add(o("value", day.toString(), "state", day.isAfter(today) ? dayState(a, day) : 0));
		}
		return ok("calendar", days);
	}

	// ---- orders and payment

	private Object orderCheck(Req r) {
		Product p = productOr(r.id("product_id"));
		Artist a = artist(p.artist);
		return ok("product", o("product_id", p.id, "product_name", p.name, "price", p.price),
				"artist", brief(a), "service", o("min_date", minDate(a)));
	}

	private Object orderQuick(Req r) {
		int type = r.i("order_type", 1);
		List<Product> list = all(d.products, p -> p.quick == type);
		if (list.isEmpty()) {
			throw new Refuse("暂无可预约的服务");
		}
		return ok("products", map(list, p -> o("product_id", p.id, "product_name", p.name, "price", p.price)),
				"service", o("min_date", minDate(artist(list.get(0).artist))));
	}

	private Object orderCreate(Req r) {
		User u = me(r);
		Order o = new Order();
		for (JsonElement e : r.a("products")) {
			Req line = new Req(e.getAsJsonObject());
			Item it = new Item();
			it.product = productOr(line.id("product_id")).id;
			it.quantity = Math.max(1, line.i("quantity", 1));
			o.items.add(it);
		}
		JsonElement c = r.p.get("contact");
		Req contact = new Req(c != null && c.isJsonObject() ? c.getAsJsonObject() : new JsonObject());
		if (o.items.isEmpty()) {
			throw new Refuse("请选择服务");
		}
		if (contact.s("telephone").isEmpty() || r.s("address").isEmpty()) {
			throw new Refuse("请填写联系电话和服务地址");
		}
		o.artist = product(o.items.get(0).product).artist;
		o.serviceDate = r.s("service_date");
		try {
			if (dayState(artist(o.artist), LocalDate.parse(o.serviceDate.substring(0, 10))) == 4) {
				throw new Refuse("化妆师当天已约满，请选择其他日期");
			}
		} catch (DateTimeParseException | IndexOutOfBoundsException e) {
			throw new Refuse("请选择服务时间");
		}
		o.id = ++seq;
		o.user = u.id;
		o.state = 3;
		o.amount = total(o.items);
		o.no = number(o.id);
		o.contact = contact.s("name");
		o.tel = contact.s("telephone");
		o.address = r.s("address");
		o.addressDetail = r.s("address_detail");
		o.lat = r.d("lat");
		o.lon = r.d("lon");
		o.remark = r.s("remark");
		d.orders.add(o);
		return ok("order", orderItem(o));
	}

	private Object payCheck(Req r) {
		User u = me(r);
		Order o = unpaid(u, r);
		List<Envelope> envelopes = usable(u);
		return ok("payment", o("pay_type", ALIPAY | WECHAT | PROMO | (envelopes.isEmpty() ? 0 : ENVELOPE)),
				"envelops", map(envelopes, e -> o("envelop_id", e.id, "amount", e.amount)),
				"min_pay", o("state", d.config.minPay > 0 ? 1 : 0, "amount", d.config.minPay), "amount", o.amount);
	}

	private Object consumePromo(Req r) {
		User u = me(r);
		unpaid(u, r);
		Promo p = promo(r.s("promo_code"));
		String why = promoProblem(p, u);
		return why != null ? ok("amount", 0, "state", state(0, why)) : ok("amount", p.amount, "state", state(1, "优惠码可用"));
	}

	private Object savePay(Req r) {
		User u = me(r);
		Order o = unpaid(u, r);
		JsonElement pay = r.p.get("payment");
		int type = pay != null && pay.isJsonObject() ? new Req(pay.getAsJsonObject()).i("pay_type", 0) : r.i("pay_type", 0);
		if ((type & (ALIPAY | WECHAT)) == 0) {
			throw new Refuse("请选择支付方式");
		}
		double off = 0;
		List<Integer> ids = new ArrayList<Integer>();
		if ((type & ENVELOPE) != 0) {
			for (JsonElement e : r.a("envelops")) {
				Envelope env = envelope(u, new Req(e.getAsJsonObject()).id("envelop_id"));
				if (env == null || !usable(env) || ids.contains(env.id)) {
					throw new Refuse("红包不可用");
				}
				ids.add(env.id);
				off += env.amount;
			}
		}
		String code = (type & PROMO) != 0 ? r.s("promo_code") : "";
		if (!code.isEmpty()) {
			Promo p = promo(code);
			String why = promoProblem(p, u);
			if (why != null) {
				throw new Refuse(why);
			}
			off += p.amount;
		}
		double balance = round(Math.max(0, o.amount - off));
		o.balance = balance == 0 && d.config.minPay > 0 ? d.config.minPay : balance;
		o.payType = type;
		o.envelopes = ids;
		o.promo = code.isEmpty() ? null : code;
		o.serial = "PS" + o.no + hex(4);
		Map<String, Object> credential;
		if ((type & ALIPAY) != 0) {
			// A bare order string with no partner, seller or sign fields, unlike the signed order
			// info that Alipay's SDK takes.
			credential = o("value", "out_trade_no=\"" + o.serial + "\"&subject=\"化妆服务订单" + o.no + "\"&total_fee=\"" + money(o.balance) + "\"");
		} else {
			// The prepay id is made here from the serial, whereas WeChat Pay issues prepay ids
			// from its unified order call.
			String nonce = hex(8), time = System.currentTimeMillis() / 1000 + "", prepay = "wx" + o.serial;
			// The sign is the MD5 of the sorted parameters alone; WeChat Pay's sign also appends
			// the merchant's API key before hashing.
			credential = o("appid", d.config.wxAppId, "partnerid", d.config.wxPartner, "prepayid", prepay, "noncestr", nonce,
					"timestamp", time, "package_value", "Sign=WXPay", "sign", md5("appid=" + d.config.wxAppId + "&noncestr=" + nonce
							+ "&package=Sign=WXPay&partnerid=" + d.config.wxPartner + "&prepayid=" + prepay + "&timestamp=" + time));
		}
		return ok("order_id", o.id, "balance", o.balance, "payment_serial", o.serial, "payment_credential", credential);
	}

	private Object submit(Req r) {
		User u = me(r);
		Order o = unpaid(u, r);
		String result = r.s("payment_result");
		if (o.serial == null || !o.serial.equals(r.s("payment_serial"))) {
			throw new Refuse("支付流水号无效");
		}
		boolean paid = o.balance <= 0 ? result.equals("OK")
				: (o.payType & ALIPAY) != 0 ? result.contains("resultStatus={9000}")
				: result.equals("0");
		if (!paid) {
			throw new Refuse("支付未完成");
		}
		for (int id : o.envelopes) {
			if (!usable(envelope(u, id))) {
				throw new Refuse("红包不可用");
			}
		}
		if (o.promo != null && promoProblem(promo(o.promo), u) != null) {
			throw new Refuse(promoProblem(promo(o.promo), u));
		}
		for (int id : o.envelopes) {
			envelope(u, id).used = true;
		}
		if (o.promo != null) {
			promo(o.promo).usedBy.add(u.id);
		}
		o.state = 4;
		return ok("state", state(1, "支付成功"), "order", orderItem(o));
	}

	private Object resultCheck(Req r) {
		Order o = order(me(r), r);
		if (o.state == 3 && r.s("credential").contains("pay/web/success")) {
			o.state = 4;
		}
		return ok("state", o.state == 3 ? state(0, "支付未完成") : state(1, "支付成功"));
	}

	private Object orderList(Req r) {
		List<Order> all = orders(me(r), r.i("state", 0));
		return ok("count", all.size(), "is_more", more(all, r), "orders", map(page(all, r), this::orderRow));
	}

	private Object orderDetail(Req r) {
		Order o = order(me(r), r);
		int people = 0;
		for (Item it : o.items) {
			people += it.quantity;
		}
		Map<String, Object> m = ok();
		m.putAll(orderRow(o));
		m.putAll(o("order_no", o.no, "service_date", o.serviceDate, "quantity", people,
				"address", o.address + o.addressDetail, "remark", o.remark, "lat", o.lat, "lon", o.lon,
				"contact", o("name", o.contact, "telephone", o.tel),
				"cancle", o("telephone", d.config.hotline, "text", "如需取消订单，请致电客服")));
		return m;
	}

	private Object confirm(Req r) {
		Order o = order(me(r), r);
		if (o.state != 6) {
			throw new Refuse("订单当前不能确认完成");
		}
		o.state = 7;
		return ok("state", state(1, "已确认完成"));
	}

	private Object commentSubmit(Req r) {
		User u = me(r);
		Order o = order(u, r);
		if (o.state != 7 || o.commented) {
			throw new Refuse(o.commented ? "该订单已评价" : "订单完成后才能评价");
		}
		if (r.s("content").isEmpty()) {
			throw new Refuse("请填写评价内容");
		}
		Comment c = new Comment();
		c.artist = o.artist;
		c.order = o.id;
		c.nick = name(u);
		c.icon = u.icon;
		c.star = Math.max(1, Math.min(5, r.d("star") == null ? 5 : r.d("star")));
		c.content = r.s("content");
		c.date = LocalDate.now().toString();
		for (String k : r.p.keySet()) {
			if (k.startsWith("pic") && !r.s(k).isEmpty()) {
				c.pics.add(r.s(k));
			}
		}
		d.comments.add(0, c);
		o.commented = true;
		return ok("state", state(1, "评价成功"));
	}

	private Map<String, Object> orderItem(Order o) {
		return o("order_id", o.id, "order_no", o.no, "amount", o.amount, "service_date", o.serviceDate,
				"address", o.address + o.addressDetail, "state", state(o.state, stateText(o.state)));
	}

	private Map<String, Object> orderRow(Order o) {
		return o("order", orderItem(o), "payment", o("pay_type", o.payType),
				"products", map(o.items, it -> {
					Product p = product(it.product);
					return o("product_id", p.id, "product_name", p.name, "price", p.price, "quantity", it.quantity);
				}),
				"artist", brief(artist(o.artist)),
				"comment", o("has_comment", o.commented ? 1 : 0, "add_comment", o.state == 7 && !o.commented ? 1 : 0));
	}

	private static String stateText(int s) {
		return s == 3 ? "待付款" : s == 4 ? "待服务" : s == 6 ? "待确认" : "已完成";
	}

	/** The user's orders in state (0 = all), newest first; a paid order whose time has passed awaits confirmation. */
	private List<Order> orders(User u, int state) {
		for (Order o : d.orders) {
			try {
				if (o.state == 4 && LocalDateTime.parse(o.serviceDate, MINUTES).isBefore(LocalDateTime.now())) {
					o.state = 6;
				}
			} catch (DateTimeParseException e) {
				// a service time in another format never expires
			}
		}
		return newest(d.orders, o -> o.user == u.id && (state == 0 || o.state == state));
	}

	private Order order(User u, Req r) {
		int id = r.id("order_id", "id_order");
		Order o = first(orders(u, 0), x -> x.id == id);
		if (o == null) {
			throw new Refuse("订单不存在");
		}
		return o;
	}

	private Order unpaid(User u, Req r) {
		Order o = order(u, r);
		if (o.state != 3) {
			throw new Refuse("订单已支付");
		}
		return o;
	}

	private double total(List<Item> items) {
		double sum = 0;
		for (Item it : items) {
			sum += product(it.product).price * it.quantity;
		}
		return round(sum);
	}

	private static String number(int id) {
		return "VF" + LocalDate.now().toString().replace("-", "") + String.format("%04d", id);
	}

	private Promo promo(String code) {
		Promo p = first(d.promos, x -> x.code.equalsIgnoreCase(code));
		if (p == null) {
			throw new Refuse("优惠码不存在");
		}
		return p;
	}

	private static String promoProblem(Promo p, User u) {
		return p.owner != null && p.owner != u.id ? "该优惠码不属于您" : p.usedBy.contains(u.id) ? "优惠码已使用" : null;
	}

	private Envelope envelope(User u, int id) {
		return first(d.envelopes, e -> e.id == id && e.user == u.id);
	}

	private static boolean usable(Envelope e) {
		String now = now(SECONDS);
		return e != null && !e.used && e.from.compareTo(now) <= 0 && e.to.compareTo(now) >= 0;
	}

	private List<Envelope> usable(User u) {
		return newest(d.envelopes, e -> e.user == u.id && usable(e));
	}

	private Object chatToken(Req r) {
		User u = me(r);
		return ok("token", o("value", "rc_u" + u.id + "_" + hex(6)), "user_id", "u" + u.id, "name", name(u), "icon_url", pic(u.icon));
	}

	// ---- users and tokens

	private User newUser() {
		User u = new User();
		u.id = ++seq;
		d.users.add(u);
		return u;
	}

	private User find(String account) {
		return account.isEmpty() ? null : first(d.users, u -> account.equals(u.mobile) || account.equalsIgnoreCase(u.email));
	}

	/** The user of the request's access_token, or null. */
	private User user(Req r) {
		Integer id = tokens.get(r.s("access_token"));
		return id == null ? null : first(d.users, u -> u.id == id);
	}

	private User me(Req r) {
		User u = user(r);
		if (u == null) {
			throw new Refuse("请先登录");
		}
		return u;
	}

	private Map<String, Object> logged(User u, boolean first) {
		String token = hex(16);
		tokens.put(token, u.id);
		return ok("access_token", token, "expires", 2592000, "first_login", first ? 1 : 0,
				"user_info", o("has_cust_account", u.password.isEmpty() ? 0 : 1, "has_mobile", u.mobile.isEmpty() ? 0 : 1,
						"has_summary", u.nick.isEmpty() ? 0 : 1));
	}

	private boolean codeOk(String account, String type, String rand) {
		return !rand.isEmpty() && codes.remove(account + "|" + type, rand);
	}

	private void checkCode(String account, String type, String rand) {
		if (!codeOk(account, type, rand)) {
			throw new Refuse("验证码错误");
		}
	}

	private static String name(User u) {
		String s = u.mobile.isEmpty() ? u.email : u.mobile;
		return !u.nick.isEmpty() ? u.nick : s.length() > 7 ? s.substring(0, 3) + "****" + s.substring(7) : s;
	}

	// ---- lookups and helpers

	private Artist artist(int id) {
		return first(d.artists, a -> a.id == id);
	}

	private Product product(int id) {
		return first(d.products, p -> p.id == id);
	}

	private Product productOr(int id) {
		Product p = product(id);
		if (p == null) {
			throw new Refuse("商品不存在");
		}
		return p;
	}

	private Category category(int id) {
		Category c = first(d.categories, x -> x.id == id);
		return c == null ? d.categories.get(0) : c;
	}

	/** Category asked for; 0 (全部) and 1 (更多) both mean all. */
	private static int category(Req r) {
		int c = r.i("category_id", 0);
		return c == 1 ? 0 : c;
	}

	/** Distance in km from the request's lat/lon, or null without them. */
	private static Double km(Artist a, Req r) {
		Double lat = r.d("lat"), lon = r.d("lon");
		if (lat == null || lon == null) {
			return null;
		}
		double dLat = Math.toRadians(a.lat - lat), dLon = Math.toRadians(a.lon - lon);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(a.lat)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}

	private static double km0(Artist a, Req r) {
		Double km = km(a, r);
		return km == null ? 0 : km;
	}

	private static Map<String, Object> distance(Double km) {
		return km == null ? o("value", -1, "text", "")
				: o("value", Math.round(km * 1000), "text", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
	}

	private static Map<String, Object> gender(int key) {
		return o("key", key, "value", key == 1 ? "男性" : key == 2 ? "女性" : "保密");
	}

	static Map<String, Object> state(int value, String text) {
		return o("value", value, "text", text);
	}

	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = o("result", 1);
		m.putAll(o(kv));
		return m;
	}

	private static <T> List<Object> map(List<T> list, java.util.function.Function<T, Object> f) {
		List<Object> out = new ArrayList<Object>();
		for (T t : list) {
			out.add(f.apply(t));
		}
		return out;
	}

	private static <T> List<T> all(List<T> list, Predicate<T> keep) {
		List<T> out = new ArrayList<T>();
		for (T t : list) {
			if (keep.test(t)) {
				out.add(t);
			}
		}
		return out;
	}

	/** Matching entries, the last added first. */
	private static <T> List<T> newest(List<T> list, Predicate<T> keep) {
		List<T> out = all(list, keep);
		Collections.reverse(out);
		return out;
	}

	private static <T> T first(List<T> list, Predicate<T> keep) {
		for (T t : list) {
			if (keep.test(t)) {
				return t;
			}
		}
		return null;
	}

	private static int pageIndex(Req r) {
		return Math.max(1, r.i("page_index", 1));
	}

	private static <T> List<T> page(List<T> all, Req r) {
		int from = Math.min(all.size(), (pageIndex(r) - 1) * PAGE);
		return all.subList(from, Math.min(all.size(), from + PAGE));
	}

	private static int more(List<?> all, Req r) {
		return all.size() > pageIndex(r) * PAGE ? 1 : 0;
	}

	static int firstInt(String s) {
		Matcher m = Pattern.compile("\\d+").matcher(s);
		return m.find() ? Integer.parseInt(m.group()) : -1;
	}

	private static double round(double x) {
		return Math.round(x * 100) / 100.0;
	}

	private static String money(double x) {
		return x == Math.rint(x) ? (long) x + "" : String.format("%.2f", x);
	}

	private static String now(DateTimeFormatter f) {
		return LocalDateTime.now().format(f);
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}

	private static String md5(String s) {
		try {
			StringBuilder out = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				out.append(String.format("%02X", x));
			}
			return out.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A seed picture name becomes an address on this server; uploads and outside links stay. */
	private String pic(String s) {
		if (s == null) {
			return "";
		}
		return s.isEmpty() || s.startsWith("http") ? s : base + "img/" + s + ".png";
	}

	private String link(String s) {
		return s.startsWith("http") ? s : base + s;
	}

	/** A plain placeholder picture, one colour per name. */
	byte[] image(String name) {
		return images.computeIfAbsent(name, n -> {
			BufferedImage im = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = im.createGraphics();
			g.setColor(Color.getHSBColor((n.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f));
			g.fillRect(0, 0, 120, 120);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(im, "png", out);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return out.toByteArray();
		});
	}

	/** Keeps an uploaded file and answers its address. */
	String keep(byte[] data) {
		uploads.add(data);
		return base + "upload/" + (uploads.size() - 1);
	}

	byte[] upload(String n) {
		int i = firstInt(n);
		return i >= 0 && i < uploads.size() ? uploads.get(i) : null;
	}

	private static <T> T read(String resource, Class<T> type) {
		InputStream in = Store.class.getResourceAsStream(resource);
		if (in == null) {
			return null;
		}
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return ApiServer.GSON.fromJson(r, type);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
