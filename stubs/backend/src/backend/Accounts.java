// Stand-in backend (see Backend): sign-in, verification codes, passwords and the coach's profile.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

import static backend.Backend.*;

class Accounts {
    private static final Random random = new Random();

    static void register() {
        route(req -> {
            JsonObject m = find("members", "mobile", req.str("mobile"));
            if (m == null || !m.get("password").getAsString().equals(req.str("password"))) {
                return result(500, "用户名或密码错误", null);
            }
            int status = m.has("status") ? m.get("status").getAsInt() : 200;
            JsonObject data = new JsonObject();
            data.add("member", superMember(m));
            data.getAsJsonObject("member").getAsJsonObject("member").add("jpushPassword", m.get("jpushPassword")); // the IM account's, on sign-in only
            return result(status, status == 203 ? "审核不通过" : "成功", data);
        }, "coachLogin.do");
        route(req -> sendCode(req.str("mobile"), true), "sendResetCode.do");
        route(req -> sendCode(req.str("mobile"), false), "sendCode.do");
        route(req -> checkCode(req.str("mobile"), req.str("validResetCode")), "validResetCode.do");
        route(req -> checkCode(req.str("mobile"), req.str("validCode")), "validCode.do");
        route(req -> {
            JsonObject m = find("members", "mobile", req.str("mobile"));
            if (m == null) return result(500, "该手机号未注册", null);
            m.addProperty("password", req.str("password"));
            return ok(null);
        }, "resetPassword.do");
        route(req -> {
            JsonObject data = new JsonObject();
            data.add("coachProject", table("projects"));
            return ok(data);
        }, "findCoachProject.do");
        route(req -> {
            JsonObject m = find("members", "memberId", req.str("coachId"));
            if (m == null) return result(500, "教练不存在", null);
            if (req.data.has("baseInfo")) {
                for (Map.Entry<String, JsonElement> e : req.data.getAsJsonObject("baseInfo").entrySet()) {
                    m.add(e.getKey(), e.getValue());
                }
            }
            if (req.data.has("coachProject")) m.add("projects", req.data.get("coachProject"));
            return ok(null);
        }, "manageCoach.do");
    }

    /**
     * A member with the counts and names the app shows beside it (SuperMember): area names, projects,
     * targets, number of images, of follows (of coaches among them), of fans and of collections.
     */
    static JsonObject superMember(JsonObject m) {
        String id = m.get("memberId").getAsString();
        JsonObject s = new JsonObject();
        s.add("member", Members.member(id));
        s.add("memberId", m.get("memberId"));
        for (String n : new String[]{"1", "2"}) {
            JsonObject area = find("areas", "areaId", str(m, "areaId" + n));
            if (area != null) s.add("areaName" + n, area.get("areaName"));
        }
        JsonArray projects = new JsonArray();
        if (m.has("projects")) {
            for (JsonElement p : m.getAsJsonArray("projects")) {
                JsonObject project = find("projects", "projectId", str(p.getAsJsonObject(), "projectId"));
                if (project != null) projects.add(project);
            }
        }
        s.add("projectsList", projects);
        JsonArray targets = new JsonArray();
        for (String targetId : String.valueOf(str(m, "target")).split(",")) {
            JsonObject target = find("targets", "targetId", targetId.trim());
            if (target != null) targets.add(target);
        }
        s.add("targetList", targets);
        s.addProperty("memberImage", rows("recordImages", i -> id.equals(str(i, "memberId"))).size());
        s.addProperty("memberAttention", rows("attentions", a -> id.equals(str(a, "memberId"))).size());
        s.addProperty("coachAttention", rows("attentions", a -> id.equals(str(a, "memberId"))
                && Members.isCoach(str(a, "memberAttenId"))).size());
        s.addProperty("memberFans", rows("attentions", a -> id.equals(str(a, "memberAttenId"))).size());
        s.addProperty("memberCollect", rows("collects", c -> id.equals(str(c, "memberId"))).size());
        s.addProperty("isAttention", 0);
        return s;
    }

    /** Issues a code for the mobile (a reset code only for a registered one); kept in "codes". */
    private static Object sendCode(String mobile, boolean reset) {
        if (mobile == null || mobile.isEmpty()) return result(500, "手机号不能为空", null);
        if (reset && find("members", "mobile", mobile) == null) return result(500, "该手机号未注册", null);
        JsonObject code = find("codes", "mobile", mobile);
        if (code == null) {
            code = new JsonObject();
            code.addProperty("mobile", mobile);
            table("codes").add(code);
        }
        code.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        return ok(null);
    }

    private static Object checkCode(String mobile, String value) {
        JsonObject code = find("codes", "mobile", mobile);
        if (code == null || !code.get("code").getAsString().equals(value)) return result(500, "验证码错误", null);
        return ok(null);
    }
}
