// Stand-in backend (see Backend): members, following and profiles.
// Tables: members (userType 0 member, 1 coach, as the app reads it), attentions (memberId follows
// memberAttenId), targets, areas (parentId "0" = top level), specials (the discover page's members:
// specialType 1 local, 2 fat loss, 3 muscle), tasks (the daily tasks: umtype "1" member, "0" coach;
// action = what completes it) and taskDone (toid, umid, day), feedbacks.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static backend.Backend.*;
import static backend.Social.newest;
import static backend.Social.now;
import static backend.Social.page;

class Members {
    static void register() {
        route(req -> {
            JsonObject m = find("members", "memberId", req.str("memberId"));
            if (m == null) return result(500, "会员不存在", null);
            JsonObject data = new JsonObject();
            data.add("member", Accounts.superMember(m));
            return ok(data);
        }, "memberDetail.do");
        route(req -> {
            JsonObject m = member(req.str("memberId"));
            if (m == null) return result(500, "会员不存在", null);
            JsonObject data = new JsonObject();
            data.add("memberBasic", m);
            return ok(data);
        }, "findMemberBasic.do");

        // following
        route(req -> {
            String memberId = req.str("memberId"), other = req.str("memberAttenId");
            if (member(memberId) == null || member(other) == null) return result(500, "会员不存在", null);
            if (memberId.equals(other)) return result(500, "不能关注自己", null);
            JsonObject data = new JsonObject();
            if (req.num("type", 0) == 0) {
                if (follows(memberId, other)) return result(500, "已经关注过了", null);
                JsonObject a = new JsonObject();
                a.addProperty("attentionId", Social.newId("a"));
                a.addProperty("memberId", memberId);
                a.addProperty("memberAttenId", other);
                a.addProperty("isSpecial", 0);
                a.addProperty("createTime", now());
                table("attentions").add(a);
                data.add("attent", doTask(memberId, "attention"));
            } else if (!Social.remove("attentions", a -> memberId.equals(str(a, "memberId")) && other.equals(str(a, "memberAttenId")))) {
                return result(500, "还没有关注", null);
            }
            return ok(data);
        }, "attention.do");
        route(req -> {
            String memberId = req.str("memberId"), other = req.str("memberAttenId");
            if (member(memberId) == null || member(other) == null) return result(500, "会员不存在", null);
            if (memberId.equals(other)) return result(500, "不能关注自己", null);
            JsonObject a = attentionRow(memberId, other);
            JsonObject data = new JsonObject();
            data.addProperty("memberAttention", a != null);
            data.addProperty("isSpecial", a == null || str(a, "isSpecial") == null ? 0 : a.get("isSpecial").getAsInt());
            return ok(data);
        }, "memberAttention.do");
        route(req -> {
            String memberId = req.str("memberId");
            int type = req.num("type", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : newest(rows("attentions", a -> memberId.equals(str(a, type == 1 ? "memberAttenId" : "memberId"))
                    && (type != 2 || isCoach(str(a, "memberAttenId")))))) {
                list.add(attention(a, type == 1 ? "memberId" : "memberAttenId"));
            }
            JsonObject data = new JsonObject();
            data.add("attentionPager", page(req, list));
            return ok(data);
        }, "findAttentionList.do");
        route(req -> {
            String memberId = req.str("memberId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : newest(rows("attentions", a -> memberId.equals(str(a, "memberId")) && isCoach(str(a, "memberAttenId"))
                    && follows(str(a, "memberAttenId"), memberId)))) {
                list.add(attention(a, "memberAttenId"));
            }
            return taskOk(page(req, list));
        }, "mutualAttenPager");
        // approved coaches with a name, other than those already followed both ways
        route(req -> {
            String memberId = req.str("memberId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : rows("members", m -> isCoach(str(m, "memberId")) && !memberId.equals(str(m, "memberId"))
                    && "200".equals(str(m, "status")) && str(m, "nick") != null && !str(m, "nick").isEmpty()
                    && !(follows(memberId, str(m, "memberId")) && follows(str(m, "memberId"), memberId)))) {
                JsonObject m = member(str(c, "memberId"));
                m.addProperty("isAttention", follows(memberId, str(c, "memberId")) ? 1 : 0);
                list.add(m);
            }
            return taskOk(page(req, list));
        }, "recommendAttenPager");
        route(req -> {
            String memberId = req.str("memberId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject s : rows("specials", s -> String.valueOf(req.str("specialType")).equals(str(s, "specialType")))) {
                JsonObject m = member(str(s, "memberId"));
                JsonObject o = s.deepCopy();
                for (String f : new String[]{"nick", "head", "solgan", "userType"}) o.add(f, m.get(f));
                o.addProperty("isAttention", memberId != null && follows(memberId, str(s, "memberId")) ? 1 : 0);
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("memberSpecialPager", page(req, list));
            return ok(data);
        }, "findMemberSpecialPager.do");

        // profile
        route(req -> {
            JsonObject m = find("members", "memberId", req.str("memberId"));
            if (m == null) return result(500, "会员不存在", null);
            for (Map.Entry<String, JsonElement> e : req.data.entrySet()) {
                if (!e.getKey().equals("memberId") && !e.getKey().equals("password")) m.add(e.getKey(), e.getValue());
            }
            JsonObject data = new JsonObject();
            data.add("member", member(str(m, "memberId")));
            return ok(data);
        }, "manageMember.do");
        route(req -> {
            JsonObject data = new JsonObject();
            data.add("targetList", table("targets"));
            return ok(data);
        }, "findTargetList.do");
        route(req -> {
            String parentId = req.str("parentId") == null ? "0" : req.str("parentId");
            JsonArray areas = new JsonArray();
            for (JsonObject a : rows("areas", a -> parentId.equals(str(a, "parentId")))) areas.add(a);
            JsonObject data = new JsonObject();
            data.add("areaList", areas);
            return ok(data);
        }, "findAreaList.do");
        route(req -> {
            String memberId = req.str("memberId");
            if (member(memberId) == null) return result(500, "会员不存在", null);
            JsonObject data = new JsonObject();
            data.add("imagePager", page(req, newest(rows("recordImages", i -> memberId.equals(str(i, "memberId"))))));
            return ok(data);
        }, "findMemberImage.do");
        route(req -> {
            JsonObject m = find("members", "memberId", req.str("memberId"));
            if (m == null) return result(500, "会员不存在", null);
            JsonObject data = new JsonObject();
            data.addProperty("updatePsd", false);
            String newPsd = req.str("newPsd");
            if (!str(m, "password").equals(req.str("oldPsd"))) return result(200, "原密码错误", data);
            if (newPsd == null || newPsd.isEmpty() || !newPsd.equals(req.str("confirmPsd"))) return result(200, "两次输入的密码不一致", data);
            m.addProperty("password", newPsd);
            data.addProperty("updatePsd", true);
            return ok(data);
        }, "updatePassword.do");
        route(req -> {
            if (member(req.str("memberId")) == null) return result(500, "会员不存在", null);
            String content = req.str("content");
            if (content == null || content.trim().isEmpty()) return result(500, "反馈内容不能为空", null);
            JsonObject f = new JsonObject();
            f.addProperty("feedbackId", Social.newId("fb"));
            f.addProperty("memberId", req.str("memberId"));
            f.addProperty("content", content);
            f.addProperty("createTime", now());
            table("feedbacks").add(f);
            return ok(new JsonObject());
        }, "memberFeedback.do");

        // daily tasks
        route(req -> {
            String umid = req.str("umid");
            if (member(umid) == null) return task("1", "会员不存在", null);
            JsonArray list = new JsonArray();
            for (JsonObject t : rows("tasks", t -> String.valueOf(req.str("umtype")).equals(str(t, "umtype")))) {
                JsonObject o = t.deepCopy();
                boolean done = done(str(t, "toid"), umid);
                o.addProperty("tcid", done ? 1 : 0);
                o.addProperty("fscore", done ? str(t, "toscore") : "0");
                o.addProperty("taskResult", done);
                o.addProperty("success", done);
                list.add(o);
            }
            return taskOk(list);
        }, "onday");
        route(req -> {
            if (!isCoach(req.str("cumid"))) return task("1", "只有和教练聊天才算任务", null);
            JsonObject r = doTask(req.str("umid"), "chat");
            return r.get("taskResult").getAsBoolean() ? taskOk(r) : task("1", str(r, "desc"), null);
        }, "chatTask");
    }

    /** A member as others see it (Member without the password), or null. */
    static JsonObject member(String memberId) {
        JsonObject m = memberId == null ? null : find("members", "memberId", memberId);
        if (m == null) return null;
        JsonObject o = m.deepCopy();
        o.remove("password");
        o.remove("jpushPassword");
        return o;
    }

    static boolean isCoach(String memberId) {
        JsonObject m = memberId == null ? null : find("members", "memberId", memberId);
        return m != null && "1".equals(str(m, "userType"));
    }

    static boolean follows(String memberId, String other) {
        return attentionRow(memberId, other) != null;
    }

    private static JsonObject attentionRow(String memberId, String other) {
        List<JsonObject> a = rows("attentions", r -> memberId.equals(str(r, "memberId")) && other.equals(str(r, "memberAttenId")));
        return a.isEmpty() ? null : a.get(0);
    }

    /** A follow row as AttentionInfo, with the name and picture of its side `side` ("memberId" or "memberAttenId"). */
    private static JsonObject attention(JsonObject a, String side) {
        JsonObject o = a.deepCopy();
        JsonObject m = member(str(a, side));
        for (String f : new String[]{"nick", "head", "solgan"}) o.add(f, m.get(f));
        o.addProperty("attentionType", m.has("userType") ? m.get("userType").getAsInt() : 0);
        o.addProperty("isEach", follows(str(a, "memberAttenId"), str(a, "memberId")) ? 1 : 0);
        if (!o.has("isSpecial")) o.addProperty("isSpecial", 0);
        return o;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static boolean done(String toid, String umid) {
        String day = today();
        return !rows("taskDone", d -> toid.equals(str(d, "toid")) && umid.equals(str(d, "umid")) && day.equals(str(d, "day"))).isEmpty();
    }

    /**
     * Marks today's task of this action done for the member (its score added to the member's
     * points); the reply the app shows: {taskResult, tosubject, toscore, desc}, taskResult false if
     * there is no such task for the member or it was done today already.
     */
    static JsonObject doTask(String umid, String action) {
        JsonObject r = new JsonObject();
        r.addProperty("taskResult", false);
        r.addProperty("desc", "今日任务已完成");
        JsonObject m = umid == null ? null : find("members", "memberId", umid);
        if (m == null) return r;
        String umtype = isCoach(umid) ? "0" : "1";
        for (JsonObject t : rows("tasks", t -> umtype.equals(str(t, "umtype")) && action.equals(str(t, "action")))) {
            if (done(str(t, "toid"), umid)) continue;
            JsonObject d = new JsonObject();
            d.add("toid", t.get("toid"));
            d.addProperty("umid", umid);
            d.addProperty("day", today());
            table("taskDone").add(d);
            m.addProperty("point", (m.has("point") ? m.get("point").getAsInt() : 0) + Integer.parseInt(str(t, "toscore")));
            r.addProperty("taskResult", true);
            r.add("tosubject", t.get("tosubject"));
            r.add("toscore", t.get("toscore"));
            r.addProperty("desc", "完成任务");
            return r;
        }
        return r;
    }
}
