// Stand-in backend (see Backend): courses, actions and training.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import static backend.Backend.*;

class Courses {
    static void register() {
        // type "3": the coach's own courses; otherwise the open catalogue, filtered by machine (courseType)
        route(req -> {
            String courseType = req.str("courseType");
            List<JsonObject> list = rows("courses", c -> "3".equals(req.str("type")) ? same(c, "memberCoachId", req.str("coachId"))
                    : open(c) && (courseType == null || courseType.isEmpty() || same(c, "courseMachineId", courseType)));
            list.sort(NEWEST);
            return taskOk(page(list, req, 10, c -> courseInfo(c, req.str("memberId"), false)));
        }, "coursePager");
        route(req -> {
            List<String> ids = Arrays.asList(String.valueOf(req.str("courseId")).split(","));
            if (!table("courses").asList().removeIf(c -> ids.contains(str((JsonObject) c, "courseId"))
                    && same((JsonObject) c, "memberCoachId", req.str("memberId")))) return result(500, "课程不存在", null);
            table("courseCompletes").asList().removeIf(cc -> ids.contains(str((JsonObject) cc, "courseId")));
            return ok(new JsonObject());
        }, "deleteCourse.do");
        route(req -> {
            JsonObject c = find("courses", "courseId", req.str("courseId"));
            return c == null ? task("1", "课程不存在", null) : taskOk(courseInfo(c, req.str("memberId"), true));
        }, "courseDetail");
        route(req -> {
            List<JsonObject> list = rows("courseMachines", m -> num(m, "type") != 2);
            list.sort(Comparator.comparingInt(m -> num(m, "idx")));
            return ok(obj("machineList", array(list, m -> m)));
        }, "findCourseMachine.do");
        route(req -> {
            String courseId = req.str("courseId"), memberId = req.str("memberId");
            if (find("courses", "courseId", courseId) == null) return result(500, "课程不存在", null);
            if (find("members", "memberId", memberId) != null
                    && first("courseReads", r -> same(r, "courseId", courseId) && same(r, "memberId", memberId)) == null) {
                JsonObject r = row("courseReads", "readId", "cr");
                r.addProperty("courseId", courseId);
                r.addProperty("memberId", memberId);
            }
            return ok(new JsonObject());
        }, "courseRead.do");
        route(req -> {
            String memberId = req.str("memberId");
            List<JsonObject> joined = rows("courseCompletes", cc -> same(cc, "memberId", memberId));
            joined.sort(NEWEST);
            return ok(obj("courseCompleteList", array(joined, cc -> {
                JsonObject e = cc.deepCopy();
                JsonObject c = find("courses", "courseId", str(cc, "courseId"));
                if (c != null) e.add("courseInfo", courseInfo(c, memberId, false));
                return e;
            })));
        }, "findCourseCompleteList.do");
        // completeDay 0 joins the course; a later day (1-based) records that day as done
        route(req -> {
            JsonObject c = find("courses", "courseId", req.str("courseId"));
            String memberId = req.str("memberId");
            if (c == null) return result(500, "课程不存在", null);
            if (find("members", "memberId", memberId) == null) return result(500, "会员不存在", null);
            int allDays = c.getAsJsonArray("days").size();
            JsonObject cc = joined(c, memberId);
            if (cc == null) {
                cc = row("courseCompletes", "courseCompleteId", "cc");
                cc.addProperty("courseId", str(c, "courseId"));
                cc.addProperty("memberId", memberId);
                cc.addProperty("allDays", allDays);
                cc.addProperty("completeDay", 0);
            }
            cc.addProperty("completeDay", Math.max(num(cc, "completeDay"), Math.min(req.num("completeDay", 0), allDays)));
            cc.addProperty("isComplete", num(cc, "completeDay") >= allDays ? 1 : 0);
            JsonObject data = obj("courseCompleteId", cc.get("courseCompleteId"));
            data.addProperty("isComplete", true);
            return ok(data);
        }, "addCourseComplete.do");
        route(req -> {
            if (!table("courseCompletes").asList().removeIf(cc -> same((JsonObject) cc, "courseCompleteId", req.str("courseCompleteId")))) {
                return result(500, "训练记录不存在", null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("deleteCourseComplete", true);
            return ok(data);
        }, "deleteCourseComplete.do");
        route(req -> ok(obj("seriesLabelList", array(labels("series", "-1"), l -> {
            JsonObject e = l.deepCopy();
            e.add("childList", array(labels("series", str(l, "actionLabelId")), x -> x));
            return e;
        }))), "findActionSeriesLabelList.do");
        // the body parts that have actions in the series
        route(req -> {
            String series = req.str("labelId");
            if (first("actionLabels", l -> same(l, "actionLabelId", series) && same(l, "labelType", "series")) == null) {
                return result(500, "系列不存在", null);
            }
            Set<String> parts = new HashSet<>();
            for (JsonObject a : rows("actions", a -> same(a, "seriesLabelId", series))) parts.add(str(a, "partLabelId"));
            List<JsonObject> list = labels("part", "-1");
            list.removeIf(p -> !parts.contains(str(p, "actionLabelId")));
            return ok(obj("partLabelList", array(list, p -> p)));
        }, "findActionPartLabelList.do");
        // by series and part, or {actionName}: a search by name across all actions
        route(req -> {
            String name = req.str("actionName");
            List<JsonObject> found = rows("actions", a -> num(a, "status") == 1 && (name != null ? str(a, "actionName").contains(name)
                    : same(a, "seriesLabelId", req.str("labelId")) && (req.str("partLabelId") == null || same(a, "partLabelId", req.str("partLabelId")))));
            JsonArray attrs = new JsonArray();
            Set<String> seen = new HashSet<>();
            for (JsonObject a : found) {
                JsonObject attr = find("actionLabels", "actionLabelId", str(a, "attrLabelId"));
                if (attr != null && seen.add(str(attr, "actionLabelId"))) attrs.add(attr);
            }
            JsonObject list = obj("actionlist", array(found, Courses::action));
            list.add("attrList", attrs);
            return ok(obj("courseActionList", list));
        }, "findCourseActionList.do");
        route(req -> {
            String memberId = req.str("memberId");
            if (find("members", "memberId", memberId) == null) return result(500, "会员不存在", null);
            JsonObject course = req.data.getAsJsonObject("course"), info = course.getAsJsonObject("courseInfo");
            if (str(info, "courseName") == null || str(info, "courseName").trim().isEmpty()) return result(500, "标题不能为空", null);
            if (find("courseMachines", "courseMachineId", str(info, "courseMachineId")) == null) return result(500, "请选择课程类型", null);
            JsonArray days = new JsonArray();
            for (JsonElement d : course.getAsJsonArray("courseDays")) {
                JsonArray actions = new JsonArray();
                for (JsonElement x : d.getAsJsonObject().getAsJsonArray("actionList")) {
                    JsonObject in = x.getAsJsonObject(), ca = new JsonObject();
                    if (find("actions", "actionId", str(in, "actionId")) == null) return result(500, "动作不存在", null);
                    ca.addProperty("actionId", str(in, "actionId"));
                    for (String k : new String[]{"courseActionSorts", "actionTypeNumber", "voiceLong"}) ca.addProperty(k, num(in, k));
                    for (String k : new String[]{"courseActionDesc", "courseActionVoice"}) ca.addProperty(k, str(in, k) == null ? "" : str(in, k));
                    actions.add(ca);
                }
                JsonObject day = obj("courseDay", d.getAsJsonObject().get("courseDay"));
                day.add("actionList", actions);
                days.add(day);
            }
            if (days.size() == 0) return result(500, "请添加课程动作", null);
            JsonObject c = row("courses", "courseId", "k");
            c.addProperty("courseName", str(info, "courseName").trim());
            c.addProperty("courseDesc", str(info, "courseDesc") == null ? "" : str(info, "courseDesc"));
            c.addProperty("courseImage", "");
            c.addProperty("courseMachineId", str(info, "courseMachineId"));
            c.addProperty("courseOpen", num(info, "courseOpen"));
            c.addProperty("status", 1);
            c.addProperty("memberCoachId", memberId);
            c.add("days", days);
            // 任务奖励 (Members' task table, action "saveCourse")
            return ok(Members.doTask(memberId, "saveCourse"));
        }, "saveCourse.do");
        route(req -> {
            JsonObject c = find("courses", "courseId", req.str("courseId"));
            return c == null ? result(500, "课程不存在", null) : ok(obj("allActionList", allActions(c)));
        }, "findCourseAllAction.do");
        // the day's training task (Members' task table, action "play")
        route(req -> {
            JsonObject r = Members.doTask(req.str("umid"), "play");
            return r.get("taskResult").getAsBoolean() ? taskOk(r) : task("1", str(r, "desc"), null);
        }, "play");
        // open courses of other coaches that the member has not joined, most trained first; approved coaches
        route(req -> {
            String memberId = req.str("memberId");
            List<JsonObject> list = rows("courses", c -> open(c) && !same(c, "memberCoachId", memberId) && joined(c, memberId) == null);
            list.sort(Comparator.comparingInt(c -> -count("courseCompletes", "courseId", str(c, "courseId"))));
            JsonObject body = obj("courseList", array(list.subList(0, Math.min(6, list.size())), c -> courseInfo(c, memberId, false)));
            List<JsonObject> coaches = rows("members", m -> coach(m) && !same(m, "memberId", memberId));
            body.add("memberList", array(coaches.subList(0, Math.min(6, coaches.size())), m -> superMember(m, memberId)));
            return taskOk(body);
        }, "searchRecommend");
        // the seed's media that the players fetch (actionUrl, actionDescUrl, courseActionVoice): the stand-in has none, so a placeholder body
        for (int i = 1; i <= 8; i++) route(req -> "media", "a" + i + ".mp4", "a" + i + "_desc.mp4");
        route(req -> "media", "k3-1.mp3");
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject r) -> String.valueOf(str(r, "createTime"))).reversed();

    /** A course as CourseInfo: counts, length and coach from the other tables; with its days and the member's progress for the detail. */
    static JsonObject courseInfo(JsonObject c, String memberId, boolean detail) {
        String id = str(c, "courseId");
        JsonObject e = new JsonObject();
        for (Map.Entry<String, JsonElement> f : c.entrySet()) if (!f.getKey().equals("days")) e.add(f.getKey(), f.getValue());
        JsonArray days = allActions(c);
        int nums = 0, ms = 0;
        for (JsonElement d : days) {
            nums += num(d.getAsJsonObject(), "courseActionNums");
            ms += num(d.getAsJsonObject(), "courseActionLong");
        }
        e.addProperty("courseDays", days.size());
        e.addProperty("actionNums", nums);
        e.addProperty("courseLong", ms);
        e.addProperty("courseTrain", count("courseCompletes", "courseId", id));
        JsonObject coach = find("members", "memberId", str(c, "memberCoachId"));
        if (coach != null) for (String k : new String[]{"head", "nick", "solgan"}) e.add(k, coach.get(k));
        JsonObject machine = find("courseMachines", "courseMachineId", str(c, "courseMachineId"));
        if (machine != null) e.add("courseMachine", machine.get("machineName"));
        e.addProperty("favourCount", count("favours", "favourValue", id));
        e.addProperty("commontCount", count("comments", "belongId", id));
        JsonObject joined = joined(c, memberId);
        e.addProperty("isJoin", joined == null ? 0 : 1);
        if (detail) {
            e.add("allActionList", days);
            if (joined != null) {
                e.add("courseComplete", joined);
                e.addProperty("courseCompleteDays", num(joined, "completeDay"));
            }
            e.addProperty("isFavour", db.has("favours") && first("favours", f -> same(f, "favourValue", id) && same(f, "memberId", memberId)) != null ? 1 : 0);
            e.add("readList", array(rows("courseReads", r -> same(r, "courseId", id)), r -> {
                JsonObject read = r.deepCopy(), m = find("members", "memberId", str(r, "memberId"));
                if (m != null) for (String k : new String[]{"nick", "head"}) read.add(k, m.get(k));
                return read;
            }));
        }
        return e;
    }

    /** The course's days as CourseActionList: each day's actions (the action joined with its place in the course), count and length. */
    static JsonArray allActions(JsonObject c) {
        JsonArray out = new JsonArray();
        for (JsonElement d : c.getAsJsonArray("days")) {
            JsonObject day = d.getAsJsonObject();
            String daysId = str(c, "courseId") + "-" + num(day, "courseDay");
            JsonArray actions = new JsonArray();
            int seconds = 0;
            for (JsonElement x : day.getAsJsonArray("actionList")) {
                JsonObject ca = x.getAsJsonObject(), a = find("actions", "actionId", str(ca, "actionId"));
                if (a == null) continue;
                JsonObject e = action(a);
                e.addProperty("courseActionDesc", "");
                e.addProperty("courseActionVoice", "");
                for (Map.Entry<String, JsonElement> f : ca.entrySet()) e.add(f.getKey(), f.getValue());
                e.addProperty("daysId", daysId);
                e.addProperty("daysActionId", daysId + "-" + num(ca, "courseActionSorts"));
                e.addProperty("urlName", fileName(str(a, "actionUrl")));
                e.addProperty("descUrlName", fileName(str(a, "actionDescUrl")));
                // 计时动作: seconds; 计数动作: times the length of one
                seconds += num(a, "actionType") == 0 ? num(ca, "actionTypeNumber") : num(ca, "actionTypeNumber") * num(a, "descVideoTimes");
                actions.add(e);
            }
            JsonObject o = obj("courseDays", day.get("courseDay"));
            o.addProperty("courseActionNums", actions.size());
            o.addProperty("courseActionLong", seconds * 1000);
            o.add("actionList", actions);
            out.add(o);
        }
        return out;
    }

    /** An action (Actionlist) with its attribute label's name. */
    static JsonObject action(JsonObject a) {
        JsonObject e = a.deepCopy(), attr = find("actionLabels", "actionLabelId", str(a, "attrLabelId"));
        e.addProperty("attrLabelName", attr == null ? "" : str(attr, "labelName"));
        return e;
    }

    private static String fileName(String url) {
        return url == null ? "" : url.substring(url.lastIndexOf('/') + 1, url.contains("?") ? url.indexOf('?') : url.length());
    }

    private static List<JsonObject> labels(String type, String parentId) {
        List<JsonObject> list = rows("actionLabels", l -> same(l, "labelType", type) && same(l, "parentId", parentId));
        list.sort(Comparator.comparingInt(l -> num(l, "idx")));
        return list;
    }

    /** An approved coach with a name. */
    static boolean coach(JsonObject m) {
        return num(m, "userType") == 1 && num(m, "status") == 200 && str(m, "nick") != null && !str(m, "nick").isEmpty();
    }

    static boolean open(JsonObject c) {
        return num(c, "courseOpen") == 1 && num(c, "status") == 1;
    }

    /** The member's course record (CourseComplete) for the course, or null. */
    static JsonObject joined(JsonObject c, String memberId) {
        return first("courseCompletes", cc -> same(cc, "courseId", str(c, "courseId")) && same(cc, "memberId", memberId));
    }

    /** A member without the password, as SuperMember with isAttention for the viewer (the "attentions" table), on it and on its member. */
    static JsonObject superMember(JsonObject m, String viewer) {
        JsonObject s = Accounts.superMember(m);
        boolean follows = db.has("attentions") && first("attentions", a -> same(a, "memberId", viewer) && same(a, "memberAttenId", str(m, "memberId"))) != null;
        s.addProperty("isAttention", follows ? 1 : 0);
        s.getAsJsonObject("member").addProperty("isAttention", follows ? 1 : 0);
        return s;
    }

    // ---- shared helpers (Reading uses them too)

    static int num(JsonObject row, String key) {
        String v = str(row, key);
        return v == null || v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    static boolean same(JsonObject row, String key, String value) {
        return value != null && value.equals(str(row, key));
    }

    static JsonObject first(String table, Predicate<JsonObject> filter) {
        List<JsonObject> list = rows(table, filter);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Rows of another domain's table whose field has the value; 0 while that table does not exist. */
    static int count(String table, String field, String value) {
        return db.has(table) ? rows(table, r -> same(r, field, value)).size() : 0;
    }

    /** A new row in the table, with the next id (prefix + number) and createTime. */
    static JsonObject row(String table, String idField, String prefix) {
        int max = 0;
        for (JsonObject r : rows(table, r -> str(r, idField) != null && str(r, idField).matches(prefix + "\\d+"))) {
            max = Math.max(max, Integer.parseInt(str(r, idField).substring(prefix.length())));
        }
        JsonObject r = new JsonObject();
        r.addProperty(idField, prefix + (max + 1));
        r.addProperty("createTime", LocalDateTime.now().format(TIME));
        table(table).add(r);
        return r;
    }

    static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    static JsonArray array(List<JsonObject> rows, Function<JsonObject, JsonElement> as) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(as.apply(r));
        return a;
    }

}
