// Stand-in for the app backend's account endpoints (/open/login, /open/register, /member/bindPhone,
// /member/updateUserDetail, ...) and its two downloadable SQLite files (getCommonDb, getUserDB).
package stubserver;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;
import stubserver.Store.User;

final class Accounts {
	private Accounts() {}

	static void init(StubServer s) {
		Store d = s.d;
		s.on("/open/login", r -> {
			String name = r.p("username", ""), pw = r.p("password", "");
			for (User u : d.users.values())
				if ((name.equals(u.loginName) || name.equals(u.phone)) && !name.isEmpty() && !pw.isEmpty() && u.password.equals(pw))
					return d.login(u);
			throw new Fail(-2, "用户名或密码错误");
		});
		for (String pf : new String[]{"QQ", "Wechat", "Weibo"})
			s.on("/open/loginBy" + pf, r -> {
				String key = pf + ":" + r.need("unionid");
				for (User u : d.users.values()) if (key.equals(u.unionid)) return d.login(u);
				User u = d.newUser();
				u.unionid = key;
				u.loginName = pf.toLowerCase() + "_" + u.id;
				u.nickName = r.p("nickName", u.loginName);
				u.headimgurl = r.p("headimgurl", "");
				u.province = r.p("province", "");
				u.city = r.p("city", "");
				u.sex = r.p("sex", "0");
				return d.login(u);
			});
		s.on("/open/register", r -> {
			String phone = checkCode(d, r);
			if (byPhone(d, phone) != null) throw new Fail(-2, "该手机号已注册");
			User u = d.newUser();
			u.phone = u.loginName = phone;
			u.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
			u.password = r.need("password");
			return d.login(u);
		});
		s.on("/open/verifySmsCode", r -> {
			User u = byPhone(d, checkCode(d, r));
			if (u == null) throw new Fail(-2, "该手机号未注册");
			return d.login(u);
		});
		s.on("/member/updateUserPassword", r -> {
			r.me().password = r.need("password");
			return true;
		});
		s.on("/member/bindPhone", r -> {
			String phone = checkCode(d, r);
			User other = byPhone(d, phone);
			if (other != null && other != r.me) throw new Fail(-2, "该手机号已被其他账号绑定");
			r.me.phone = phone;
			return d.user(r.me, true);
		});
		s.on("/member/verifyLoginStatu", r -> d.user(r.me, true));
		s.on("/open/getUserPageInfo", r -> {
			User u = d.user(r.i("id", r.me == null ? -1 : r.me.id));
			return d.user(u, u == r.me);
		});
		s.on("/member/updateUserDetail", r -> {
			User u = r.me;
			for (java.lang.reflect.Field f : User.class.getDeclaredFields())
				if (f.getType() == String.class && !java.lang.reflect.Modifier.isTransient(f.getModifiers()) && r.p(f.getName()) != null
						&& !f.getName().equals("loginName") && !(f.getName().equals("phone") && r.p("phone").isEmpty()))
					f.set(u, r.p(f.getName()).trim());
			if (r.p("colId") != null) u.collegeName = Store.nameOf(d.colleges, r.p("colId"));
			if (r.p("acaId") != null) u.academyName = Store.nameOf(d.academies, r.p("acaId"));
			if (r.p("proId") != null) u.profName = Store.nameOf(d.professions, r.p("proId"));
			com.google.gson.JsonObject j = d.user(u, true);
			j.addProperty("sessionid", r.sid);
			return j;
		});
		s.on("/member/getImageUploadToken", r -> {
			String t = java.util.UUID.randomUUID().toString();
			d.tokens.add(t);
			return t;
		});
		s.on("/open/getCommonDb", r -> new Raw(200, "application/octet-stream", d.commonDb()));
		s.on("/member/getUserDB", r -> r.me == null ? Raw.text(401, "text/plain", "no session")
				: new Raw(200, "application/octet-stream", d.userDb(r.me)));
	}

	static User byPhone(Store d, String phone) {
		for (User u : d.users.values()) if (phone.equals(u.phone)) return u;
		return null;
	}

	/** The phone of the request, once its code matches the one the SMS gateway sent to it. */
	static String checkCode(Store d, Req r) {
		String phone = r.need("phone");
		if (!r.p("code", "").equals(d.sms.get(phone))) throw new Fail(-2, "验证码错误");
		return phone;
	}
}
