/*
 * Stand-in: the account server (host names api-*.example in stubs/hosts), which can't be had here.
 * It answers the account library's requests from the user signed in with AccountAppStub: token
 * checks, account fields, open tokens (issued through OpenTokens, which the pay server stand-in
 * checks: overseas for (partner openid, app id), at home for (openid, calling package) as the
 * domestic request names no app id), password checks, security info and the avatar URL.
 * Requests must carry the library's signature field "s".
 */
package com.vivo.stubs;

import com.vivo.stubs.AccountAppStub.User;
import java.util.Map;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountServerStub extends StubServer {
    private static final AccountServerStub INSTANCE = new AccountServerStub();

    private AccountServerStub() {
        super("127.0.0.4");
    }

    /** The server; start() it (idempotent) before the library's requests. */
    public static AccountServerStub get() {
        return INSTANCE;
    }

    @Override
    protected Response handle(Request request) throws JSONException {
        Map<String, String> p = request.params;
        if (!p.getOrDefault("s", "").startsWith("2|")) {
            return reply(400, "sign error");
        }
        User user = AccountAppStub.user();
        switch (request.path) {
            case "/login/validateVivoToken":
                return accountInfo(user, user != null && user.validVivotoken(p.get("vivotoken"))
                        && user.openid.equals(p.get("openid")), p);
            case "/login/user/validateSDKToken":
            case "/auth/user/validateToken":
                return accountInfo(user, user != null && user.validAuthToken(p.get("access_token")), p);
            case "/login/user/getOpenToken":
                return openToken(user, p);
            case "/v2/main/verifyPwd":
                return verifyPassword(user, p);
            case "/v2/main/user/show":
                return securityInfo(user, p);
            case "/v2/main/getAvatar":
                return user != null && user.uuid.equals(p.get("uuid"))
                        ? Response.json(ok().put("avatarURL", "https://api-home.example/avatar/" + user.uuid + ".png")
                                .toString())
                        : reply(400, "no such account");
            default:
                return new Response(404, "text/plain", "no such path");
        }
    }

    /** Token check; the account's fields, with an open token for the calling package when external. */
    private static Response accountInfo(User user, boolean valid, Map<String, String> p) throws JSONException {
        if (!valid) {
            return reply(441, "token invalid");
        }
        JSONObject body = ok().put("openid", user.openid).put("name", user.name).put("email", user.email)
                .put("phonenum", user.phonenum).put("sk", user.sk);
        if ("1".equals(p.get("externalapp"))) {
            // The domestic request names no app id: the token is for the calling package.
            String caller = p.getOrDefault("from", "").replace("_SysAccountSDK", "");
            body.put("opentoken", OpenTokens.issue(user.openid, caller));
        }
        return Response.json(body.toString());
    }

    /** Overseas: the open token and partner openid for an app id. */
    private static Response openToken(User user, Map<String, String> p) throws JSONException {
        String appId = p.get("appId");
        if (appId == null || appId.isEmpty()) {
            return reply(400, "appId required");
        }
        String token = p.get("token");
        boolean valid = user != null && user.openid.equals(p.get("openid"))
                && ("1".equals(p.get("isAuthToken")) ? user.validAuthToken(token) : user.validVivotoken(token));
        if (!valid) {
            return reply(441, "token invalid");
        }
        String partnerOpenid = user.partnerOpenid(appId);
        JSONObject data = new JSONObject().put("partnerOpenid", partnerOpenid)
                .put("openToken", OpenTokens.issue(partnerOpenid, appId));
        return Response.json(ok().put("data", data).toString());
    }

    /** Password check (MD5 of the password, e=1); a right one issues a new auth token. Echoes secretUUID. */
    private static Response verifyPassword(User user, Map<String, String> p) throws JSONException {
        JSONObject body;
        if (user == null || !user.uuid.equals(p.get("uuid")) && !user.openid.equals(p.get("openid"))) {
            body = new JSONObject().put("stat", 400).put("msg", "no such account");
        } else if (!passwordMatches(user, p)) {
            body = new JSONObject().put("stat", 400).put("msg", "wrong password");
        } else {
            user.authToken = "at-" + UUID.randomUUID();
            user.tokenValid = true;
            body = ok().put("authtoken", user.authToken);
        }
        return Response.json(body.put("secretUUID", p.getOrDefault("secretUUID", "")).toString());
    }

    /** Security info, for the password or a valid vivotoken: the bound e-mail (upemail 1 = bound). */
    private static Response securityInfo(User user, Map<String, String> p) throws JSONException {
        if (user == null || !user.uuid.equals(p.get("uuid"))) {
            return reply(400, "no such account");
        }
        if (!passwordMatches(user, p)
                && !(user.validVivotoken(p.get("vivotoken")) && user.openid.equals(p.get("openid")))) {
            return reply(441, "token invalid");
        }
        return Response.json(ok().put("email", user.email).put("upemail", "1").toString());
    }

    private static boolean passwordMatches(User user, Map<String, String> p) {
        return "1".equals(p.get("e")) && AccountAppStub.md5(user.password).equals(p.get("pwd"));
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("stat", 200).put("msg", "ok");
    }

    private static Response reply(int stat, String msg) throws JSONException {
        return Response.json(new JSONObject().put("stat", stat).put("msg", msg).toString());
    }
}
