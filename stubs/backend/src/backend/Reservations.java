// Stand-in backend (see Backend): bookings, schedules and class invitations.
// A coach's default schedule ("schedules": morning, afternoon, evening, each open when its flag is 0)
// gives every day its half-hour slots, unless the coach saved that day ("schedulDetails"). A slot's
// state follows the appointments over it: 2 accepted, 1 pending, 0 free. Appointments: flag 1 pending,
// 2 accepted, 9 frozen (another one was accepted for the time), 0 invalid, -1 expired (pending, past).
// Times are kept as "yyyy-MM-dd HH:mm". Seed rows may carry "dayOffset" (days from today) with bare
// "HH:mm" times: they are dated when first read, so the sample bookings always fall in this week.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import static backend.Backend.*;

class Reservations {
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String[] WEEKS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String[] PERIODS = {"morning", "afternoon", "evening"};

    static void register() {
        // 教练: 预约
        route(req -> {
            LocalDate from = day(req.str("today"));
            int flag = req.num("flag", -9);
            return taskOk(page(appointments(a -> is(a, "coachid", req.str("coachid"))
                    && (flag == -9 || flag(a) == flag) && !day(str(a, "beginTime")).isBefore(from)), req));
        }, "findAppointmentsByCoach");
        route(req -> {
            LocalDate day = day(req.str("today"));
            List<JsonObject> list = appointments(a -> is(a, "coachid", req.str("coachid")) && onDay(a, day));
            JsonArray times = new JsonArray();
            for (JsonObject a : list) {
                JsonPrimitive time = new JsonPrimitive(str(a, "beginTime").substring(11));
                if (!times.contains(time)) times.add(time);
            }
            return taskOk(weekPage(req, day, 1, list, times));
        }, "findAppointmentsByCoachDate");
        route(req -> {
            LocalDate day = day(req.str("today"));
            int flag = req.num("flag", 2);
            return taskOk(weekPage(req, day, flag, appointments(a -> is(a, "coachid", req.str("coachid")) && onDay(a, day) && flag(a) == flag), null));
        }, "findAppointmentsByCoachCheck");
        route(req -> {
            String begin = minute(req.str("beginTime"));
            return taskOk(page(appointments(a -> is(a, "coachid", req.str("coachid")) && is(a, "beginTime", begin)), req));
        }, "findAppointmentsByCoachTime");
        route(req -> {
            JsonObject a = byUuid("appointments", req.str("uuid"));
            if (a == null) return task("1", "预约不存在", null);
            if (flag(a) != 1) return task("1", "该预约已处理或已过期", null);
            int flag = req.num("flag", 2);
            if (flag == 2) confirm(a);
            else a.addProperty("flag", flag);
            a.addProperty("processTime", now());
            return taskOk(null);
        }, "acceptAppointmentByCoach");

        // 教练: 默认时间段与每天的时间段
        route(req -> {
            if (find("members", "memberId", req.str("coachid")) == null) return task("1", "教练不存在", null);
            return taskOk(schedule(req.str("coachid")));
        }, "findCoachSchedul");
        route(req -> {
            JsonObject s = find("schedules", "uuid", req.str("uuid"));
            if (s == null || !is(s, "coachid", req.str("coachid"))) return task("1", "时间设置不存在", null);
            for (String p : PERIODS) {
                for (String f : new String[]{"BeginTime", "EndTime", "Flag"}) {
                    if (req.data.has(p + f)) s.add(p + f, req.data.get(p + f));
                }
            }
            return taskOk(null);
        }, "updateCoachSchedul");
        route(req -> {
            JsonArray datas = new JsonArray();
            for (JsonObject d : slots(req.str("coachid"), day(req.str("workDay")))) datas.add(d);
            return taskOk(datas(datas));
        }, "findSchedulDetail");
        route(req -> {
            String coachid = req.str("coachid");
            LocalDate day = day(req.str("workDay"));
            if (find("members", "memberId", coachid) == null) return task("1", "教练不存在", null);
            List<JsonObject> slots = slots(coachid, day);
            if (saved(coachid, day.toString()).isEmpty()) for (JsonObject d : slots) table("schedulDetails").add(d);
            for (JsonElement e : req.data.getAsJsonArray("coachSchedulDetails")) {
                JsonObject d = slot(slots, day + " " + str(e.getAsJsonObject(), "workTime"));
                if (d == null) return task("1", "时间段不存在", null);
                d.add("available", e.getAsJsonObject().get("available"));
            }
            return taskOk(null);
        }, "updateCoachSchedulDetail");
        // 可预约时间段中: 确认(2)与空闲(0)的 / 只有空闲的
        route(req -> taskOk(datas(times(req, false))), "findAllSchedulTime");
        route(req -> taskOk(datas(times(req, true))), "findFreeSchedulTime");

        // 教练: 上课邀请
        route(req -> {
            if (find("members", "memberId", req.str("coachid")) == null || find("members", "memberId", req.str("memberid")) == null) {
                return task("1", "用户不存在", null);
            }
            String begin = minute(req.str("beginTime")), end = minute(req.str("endTime"));
            if (begin == null || end == null || begin.compareTo(end) >= 0) return task("1", "请选择上课时间", null);
            JsonObject inv = row(req.str("coachid"), req.str("memberid"), req.str("comment"), begin, end, 1);
            inv.addProperty("address", req.str("address"));
            rows("invitations").add(inv);
            JsonObject body = new JsonObject();
            body.add("uuid", inv.get("uuid"));
            return taskOk(body);
        }, "sendInvitation");

        // 会员
        route(req -> {
            List<JsonObject> list = appointments(a -> is(a, "memberid", req.str("memberId")));
            list.sort(Comparator.comparing((JsonObject a) -> str(a, "beginTime")).reversed());
            return taskOk(page(list, req));
        }, "findAppointmentsByMember");
        route(req -> {
            JsonObject coach = find("members", "memberId", req.str("coachid"));
            if (coach == null) return task("1", "教练不存在", null);
            JsonArray datas = new JsonArray();
            for (JsonObject d : slots(req.str("coachid"), day(req.str("workDay")))) {
                JsonObject s = d.deepCopy();
                if (s.get("available").getAsInt() != 0) s.addProperty("state", 3);
                s.add("coachName", coach.get("nick"));
                datas.add(s);
            }
            return taskOk(datas(datas));
        }, "findCoachSchedulDetail");
        route(req -> {
            String coachid = req.str("coachid"), memberid = req.str("memberId");
            if (find("members", "memberId", coachid) == null || find("members", "memberId", memberid) == null) {
                return task("1", "用户不存在", null);
            }
            String begin = minute(req.str("beginTime")), end = minute(req.str("endTime"));
            if (begin == null || end == null || begin.compareTo(end) >= 0) return task("1", "请选择预约时间", null);
            List<JsonObject> slots = slots(coachid, day(begin));
            for (LocalDateTime t = LocalDateTime.parse(begin, MINUTE); t.isBefore(LocalDateTime.parse(end, MINUTE)); t = t.plusMinutes(30)) {
                JsonObject d = slot(slots, t.format(MINUTE));
                if (d == null || d.get("available").getAsInt() != 0 || d.get("state").getAsInt() == 2) {
                    return task("1", "所选时间不可预约", null);
                }
            }
            if (!appointments(a -> is(a, "memberid", memberid) && (flag(a) == 1 || flag(a) == 2) && overlaps(a, begin, end)).isEmpty()) {
                return task("1", "您在该时段已有预约", null);
            }
            JsonObject a = row(coachid, memberid, req.str("comment"), begin, end, 1);
            rows("appointments").add(a);
            JsonObject body = new JsonObject();
            body.add("uuid", a.get("uuid"));
            return taskOk(body);
        }, "applyAppointment");
        route(req -> {
            JsonObject inv = byUuid("invitations", req.str("uuid"));
            if (inv == null) return task("1", "邀请不存在", null);
            return taskOk(view(inv));
        }, "findInvitationByUuid");
        route(req -> {
            JsonObject inv = byUuid("invitations", req.str("uuid"));
            if (inv == null) return task("1", "邀请不存在", null);
            if (flag(inv) != 1) return task("1", "该邀请已处理或已过期", null);
            int flag = req.num("flag", 0);
            String coachid = str(inv, "coachid"), begin = str(inv, "beginTime"), end = str(inv, "endTime");
            if (flag == 2) {
                if (!appointments(a -> is(a, "coachid", coachid) && flag(a) == 2 && overlaps(a, begin, end)).isEmpty()) {
                    return task("1", "该时段教练已有课程", null);
                }
                JsonObject a = row(coachid, str(inv, "memberid"), str(inv, "comment"), begin, end, 2);
                rows("appointments").add(a);
                confirm(a);
            }
            inv.addProperty("flag", flag);
            inv.addProperty("processTime", now());
            return taskOk(null);
        }, "acceptInvitationByMember");
    }

    /** The rows of a table; seed rows are dated on first read: "dayOffset" days from today, their bare "HH:mm" times on that day. */
    private static JsonArray rows(String name) {
        for (JsonElement e : table(name)) {
            JsonObject r = e.getAsJsonObject();
            if (!r.has("dayOffset")) continue;
            String date = LocalDate.now().plusDays(r.remove("dayOffset").getAsInt()).toString();
            for (String f : new String[]{"beginTime", "endTime", "createTime", "processTime"}) {
                if (r.has(f) && str(r, f).length() == 5) r.addProperty(f, date + " " + str(r, f));
            }
        }
        return table(name);
    }

    private static JsonObject byUuid(String table, String uuid) {
        rows(table);
        return find(table, "uuid", uuid);
    }

    /** The appointments that match, by begin time. */
    private static List<JsonObject> appointments(Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : rows("appointments")) if (filter.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        list.sort(Comparator.comparing(a -> str(a, "beginTime")));
        return list;
    }

    /** A new appointment or invitation. */
    private static JsonObject row(String coachid, String memberid, String comment, String begin, String end, int flag) {
        JsonObject r = new JsonObject();
        r.addProperty("uuid", UUID.randomUUID().toString().replace("-", ""));
        r.addProperty("coachid", coachid);
        r.addProperty("memberid", memberid);
        r.addProperty("comment", comment);
        r.addProperty("beginTime", begin);
        r.addProperty("endTime", end);
        r.addProperty("flag", flag);
        r.addProperty("createTime", now());
        return r;
    }

    /** Accepts an appointment; the coach's other pending ones over the same time are frozen. */
    private static void confirm(JsonObject a) {
        a.addProperty("flag", 2);
        for (JsonObject o : appointments(o -> o != a && is(o, "coachid", str(a, "coachid")) && flag(o) == 1
                && overlaps(o, str(a, "beginTime"), str(a, "endTime")))) {
            o.addProperty("flag", 9);
        }
    }

    /** The flag as shown: a pending or frozen appointment (or a pending invitation) whose time has passed is expired (-1). */
    private static int flag(JsonObject a) {
        int flag = a.get("flag").getAsInt();
        return (flag == 1 || flag == 9) && str(a, "endTime").compareTo(LocalDateTime.now().format(MINUTE)) < 0 ? -1 : flag;
    }

    private static boolean overlaps(JsonObject a, String begin, String end) {
        return str(a, "beginTime").compareTo(end) < 0 && begin.compareTo(str(a, "endTime")) < 0;
    }

    private static boolean onDay(JsonObject a, LocalDate day) {
        return str(a, "beginTime").startsWith(day.toString());
    }

    /** An appointment or invitation as the app reads it (BookingInfo, AppointMy, AppointDesc). */
    private static JsonObject view(JsonObject r) {
        JsonObject v = r.deepCopy();
        v.addProperty("flag", flag(r));
        JsonObject member = find("members", "memberId", str(r, "memberid")), coach = find("members", "memberId", str(r, "coachid"));
        v.addProperty("memberName", member == null ? "" : str(member, "nick"));
        v.addProperty("murl", member == null ? "" : str(member, "head"));
        v.addProperty("coachName", coach == null ? "" : str(coach, "nick"));
        v.addProperty("curl", coach == null ? "" : str(coach, "head"));
        return v;
    }

    /** One page of rows, with the paging counts (PagerInfo). */
    private static JsonObject page(List<JsonObject> rows, Req req) {
        return Backend.page(rows, req, 10, Reservations::view);
    }

    /** A day's page of appointments under "listDatas" beside the week around it (and the times, when given). */
    private static JsonObject weekPage(Req req, LocalDate day, int flag, List<JsonObject> list, JsonArray times) {
        JsonObject body = page(list, req), datas = new JsonObject();
        datas.add("weekDatas", week(req.str("coachid"), day, flag));
        if (times != null) datas.add("timeDatas", times);
        datas.add("listDatas", body.get("datas"));
        body.add("datas", datas);
        return body;
    }

    /** Seven days from today (or from the day, when it is outside those), flagged when the coach has an appointment with the flag then. */
    private static JsonArray week(String coachid, LocalDate day, int flag) {
        LocalDate today = LocalDate.now(), first = day.isBefore(today) || day.isAfter(today.plusDays(6)) ? day : today;
        JsonArray week = new JsonArray();
        for (int i = 0; i < 7; i++) {
            LocalDate d = first.plusDays(i);
            JsonObject w = new JsonObject();
            w.addProperty("week", WEEKS[d.getDayOfWeek().getValue() - 1]);
            w.addProperty("day", d.toString());
            w.addProperty("flag", appointments(a -> is(a, "coachid", coachid) && onDay(a, d) && flag(a) == flag).isEmpty() ? 0 : flag);
            week.add(w);
        }
        return week;
    }

    /** The coach's default schedule; a coach without one gets the usual hours (evening closed). */
    private static JsonObject schedule(String coachid) {
        JsonObject s = find("schedules", "coachid", coachid);
        if (s != null) return s;
        s = new JsonObject();
        s.addProperty("uuid", UUID.randomUUID().toString().replace("-", ""));
        s.addProperty("coachid", coachid);
        String[] hours = {"09:00", "12:00", "14:00", "18:00", "19:00", "21:00"};
        for (int i = 0; i < 3; i++) {
            s.addProperty(PERIODS[i] + "BeginTime", hours[2 * i]);
            s.addProperty(PERIODS[i] + "EndTime", hours[2 * i + 1]);
            s.addProperty(PERIODS[i] + "Flag", i == 2 ? 1 : 0);
        }
        table("schedules").add(s);
        return s;
    }

    private static List<JsonObject> saved(String coachid, String workDay) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table("schedulDetails")) {
            JsonObject d = e.getAsJsonObject();
            if (is(d, "coachid", coachid) && is(d, "workDay", workDay)) list.add(d);
        }
        return list;
    }

    /** The day's half-hour slots (BookDaySettingInfo): saved for the day, or from the open periods of the default schedule; state from the appointments. */
    private static List<JsonObject> slots(String coachid, LocalDate day) {
        String workDay = day.toString();
        List<JsonObject> slots = saved(coachid, workDay);
        if (slots.isEmpty()) {
            JsonObject s = schedule(coachid);
            for (String p : PERIODS) {
                if (s.get(p + "Flag").getAsInt() != 0) continue;
                for (int m = minutes(str(s, p + "BeginTime")); m + 30 <= minutes(str(s, p + "EndTime")); m += 30) {
                    JsonObject d = new JsonObject();
                    d.addProperty("uuid", coachid + "-" + workDay + "-" + hhmm(m));
                    d.addProperty("coachid", coachid);
                    d.addProperty("workDay", workDay);
                    d.addProperty("workTime", hhmm(m));
                    d.add("schedulId", s.get("uuid"));
                    d.addProperty("available", 0);
                    d.addProperty("sort", slots.size());
                    slots.add(d);
                }
            }
        }
        for (JsonObject d : slots) {
            String t = workDay + " " + str(d, "workTime");
            int state = 0;
            for (JsonObject a : appointments(a -> is(a, "coachid", coachid) && str(a, "beginTime").compareTo(t) <= 0 && t.compareTo(str(a, "endTime")) < 0)) {
                state = Math.max(state, flag(a) == 2 ? 2 : flag(a) == 1 ? 1 : 0);
            }
            d.addProperty("state", state);
        }
        return slots;
    }

    private static JsonObject slot(List<JsonObject> slots, String time) {
        for (JsonObject d : slots) if ((str(d, "workDay") + " " + str(d, "workTime")).equals(time)) return d;
        return null;
    }

    /** The bookable slots as {workTime, state}: only the free ones, or the free (0) and the confirmed (2) ones. */
    private static JsonArray times(Req req, boolean freeOnly) {
        JsonArray datas = new JsonArray();
        for (JsonObject d : slots(req.str("coachid"), day(req.str("workDay")))) {
            int state = d.get("state").getAsInt();
            if (d.get("available").getAsInt() != 0 || freeOnly && state != 0) continue;
            JsonObject t = new JsonObject();
            t.add("workTime", d.get("workTime"));
            t.addProperty("state", state == 2 ? 2 : 0);
            datas.add(t);
        }
        return datas;
    }

    private static JsonObject datas(JsonArray datas) {
        JsonObject body = new JsonObject();
        body.add("datas", datas);
        return body;
    }

    private static boolean is(JsonObject r, String field, String value) {
        return value != null && value.equals(str(r, field));
    }

    /** "yyyy-M-d[ ...]" → the day. */
    private static LocalDate day(String s) {
        String[] d = s.trim().split(" ")[0].split("-");
        return LocalDate.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
    }

    /** "yyyy-M-d H:mm[:ss]" → "yyyy-MM-dd HH:mm", or null when it has no time. */
    private static String minute(String s) {
        try {
            String[] t = s.trim().split(" +")[1].split(":");
            return day(s) + " " + hhmm(Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int minutes(String hhmm) {
        String[] t = hhmm.split(":");
        return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
    }

    private static String hhmm(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
