// Stand-in backend (see Backend): posts, comments, likes and collections.
// Tables: circles (the feed: circleType 1 a post of a record, 2 a shared course, 3 a shared article),
// records + recordImages (a post's text and images), comments (belongType 0 post, 1 course; belongId),
// favours (favourType 0 post, 1 course; favourValue the liked id, belongId its owner), collects
// (collectType 1 course, 4 topic, 5 article; collectValue). Courses (table "courses") and articles
// ("reads") are shown through Courses.courseInfo and Reading.read.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static backend.Backend.*;

class Social {
    private static int seq = 1000;

    static void register() {
        route(req -> {
            String memberId = req.str("memberId");
            List<String> seen = new ArrayList<>();
            seen.add(memberId);
            for (JsonObject a : rows("attentions", a -> memberId.equals(str(a, "memberId")))) seen.add(str(a, "memberAttenId"));
            boolean own = "1".equals(req.str("type"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : newest(rows("circles", c -> own ? memberId.equals(str(c, "memberId"))
                    : seen.contains(str(c, "memberId")) && !"0".equals(str(c, "isCircle"))))) {
                list.add(circle(c, memberId));
            }
            return taskOk(page(req, list));
        }, "circlePager");
        route(req -> {
            JsonObject c = find("circles", "circleId", req.str("circleId"));
            return c == null ? task("1", "圈子不存在", null) : taskOk(circle(c, req.str("memberId")));
        }, "circleDetail");
        route(req -> {
            String memberId = req.str("memberId");
            if (find("members", "memberId", memberId) == null) return task("1", "会员不存在", null);
            JsonObject record = new JsonObject();
            record.addProperty("recordId", newId("rec"));
            for (String f : new String[]{"memberId", "recordType", "recordContent", "address", "longitude", "latitude", "isCircle"}) {
                if (req.data.has(f)) record.add(f, req.data.get(f));
            }
            record.addProperty("createTime", now());
            table("records").add(record);
            if (req.data.has("imgUrls")) {
                for (JsonElement url : req.data.getAsJsonArray("imgUrls")) {
                    JsonObject image = new JsonObject();
                    image.addProperty("recordImageId", newId("ri"));
                    image.add("recordId", record.get("recordId"));
                    image.addProperty("memberId", memberId);
                    image.add("imageUrl", url);
                    image.addProperty("imageType", 1);
                    image.add("createTime", record.get("createTime"));
                    table("recordImages").add(image);
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("circleId", newId("ci"));
            c.addProperty("memberId", memberId);
            c.addProperty("content", str(record, "recordContent") == null ? "" : str(record, "recordContent"));
            c.addProperty("circleType", 1);
            c.add("recordeId", record.get("recordId"));
            c.addProperty("isCircle", req.num("isCircle", 1));
            c.add("createTime", record.get("createTime"));
            table("circles").add(c);
            return taskOk(Members.doTask(memberId, "sendRecord"));
        }, "sendRecord");
        route(req -> {
            String recordId = req.str("recordId");
            JsonObject record = find("records", "recordId", recordId);
            if (record == null) return result(500, "日志不存在", null);
            if (!str(record, "memberId").equals(req.str("memberId"))) return result(500, "只能删除自己的日志", null);
            table("records").remove(record);
            remove("recordImages", i -> recordId.equals(str(i, "recordId")));
            for (JsonObject c : rows("circles", c -> recordId.equals(str(c, "recordeId")))) {
                String circleId = str(c, "circleId");
                table("circles").remove(c);
                remove("comments", o -> "0".equals(str(o, "belongType")) && circleId.equals(str(o, "belongId")));
                remove("favours", o -> "0".equals(str(o, "favourType")) && circleId.equals(str(o, "favourValue")));
            }
            return ok(new JsonObject());
        }, "deleteLog.do");

        // comments
        route(req -> {
            String type = req.str("belongType"), id = req.str("belongId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : newest(rows("comments", o -> type.equals(str(o, "belongType")) && id.equals(str(o, "belongId"))))) {
                list.add(comment(o, false));
            }
            return taskOk(page(req, list));
        }, "commentPager");
        route(req -> {
            String content = req.str("content");
            if (content == null || content.trim().isEmpty()) return task("1", "评论内容不能为空", null);
            if (find("members", "memberId", req.str("memberCommentId")) == null || find("members", "memberId", req.str("belongMemberId")) == null) {
                return task("1", "会员不存在", null);
            }
            if (owner(req.str("belongType"), req.str("belongId")) == null) return task("1", "评论的内容不存在", null);
            JsonObject o = new JsonObject();
            o.addProperty("commentId", newId("cm"));
            for (String f : new String[]{"memberCommentId", "belongMemberId", "content", "belongId", "oneCommentId"}) {
                if (req.data.has(f)) o.add(f, req.data.get(f));
            }
            o.addProperty("commentType", req.num("commentType", 0));
            o.addProperty("belongType", req.num("belongType", 0));
            o.addProperty("createTime", now());
            table("comments").add(o);
            return taskOk(comment(o, false));
        }, "memberComment");
        route(req -> {
            String memberId = req.str("memberId");
            boolean mine = "1".equals(req.str("apiType"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : newest(rows("comments", o -> mine ? memberId.equals(str(o, "memberCommentId"))
                    : memberId.equals(str(o, "belongMemberId")) && !memberId.equals(str(o, "memberCommentId"))))) {
                list.add(comment(o, true));
            }
            return taskOk(page(req, list));
        }, "memberCommentPager");

        // likes
        route(req -> {
            String type = req.str("favourType"), value = req.str("favourValue"), memberId = req.str("memberId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : newest(rows("favours", f -> value != null ? type.equals(str(f, "favourType")) && value.equals(str(f, "favourValue"))
                    : memberId.equals(str(f, "belongId")) && !memberId.equals(str(f, "memberId"))))) {
                JsonObject o = f.deepCopy();
                o.add("member", Members.member(str(f, "memberId")));
                JsonObject owner = Members.member(str(f, "belongId"));
                if (owner != null) {
                    o.add("belongNick", owner.get("nick"));
                    o.add("belongHead", owner.get("head"));
                }
                String id = str(f, "favourValue");
                if ("0".equals(str(f, "favourType"))) {
                    JsonObject c = find("circles", "circleId", id);
                    if (c != null) o.add("circle", circle(c, memberId));
                } else {
                    o.add("course", course(id));
                }
                list.add(o);
            }
            return taskOk(page(req, list));
        }, "favourPager");
        route(req -> {
            String type = req.str("favourType"), value = req.str("favourValue"), memberId = req.str("memberId");
            if (find("members", "memberId", memberId) == null) return result(500, "会员不存在", null);
            String owner = owner(type, value);
            if (owner == null) return result(500, "赞的内容不存在", null);
            if (favoured(type, value, memberId)) return result(500, "已经赞过了", null);
            JsonObject f = new JsonObject();
            f.addProperty("favourId", newId("f"));
            f.addProperty("memberId", memberId);
            f.addProperty("favourType", Integer.parseInt(type));
            f.addProperty("favourValue", value);
            f.addProperty("belongId", owner);
            f.addProperty("createTime", now());
            table("favours").add(f);
            JsonObject data = new JsonObject();
            data.addProperty("favourCount", favourCount(type, value));
            return ok(data);
        }, "memberFavour.do");
        route(req -> {
            String type = req.str("favourType"), value = req.str("favourValue"), memberId = req.str("memberId");
            if (!remove("favours", f -> type.equals(str(f, "favourType")) && value.equals(str(f, "favourValue")) && memberId.equals(str(f, "memberId")))) {
                return result(500, "还没有赞过", null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("favourCount", favourCount(type, value));
            return ok(data);
        }, "cancelFavour.do");
        route(req -> {
            JsonObject data = new JsonObject();
            data.addProperty("isSuccess", favoured(req.str("type"), req.str("favourValue"), req.str("memberId")));
            return ok(data);
        }, "favourMember.do");

        // collections
        route(req -> {
            String memberId = req.str("memberId"), type = req.str("collectType"), value = req.str("collectValue");
            if (find("members", "memberId", memberId) == null) return result(500, "会员不存在", new JsonObject());
            if (collected(type, value, memberId)) return result(500, "已经收藏过了", new JsonObject());
            JsonObject o = new JsonObject();
            o.addProperty("collectId", newId("co"));
            o.addProperty("memberId", memberId);
            o.addProperty("collectType", Integer.parseInt(type));
            o.addProperty("collectValue", value);
            o.add("belongId", req.data.get("belongId"));
            o.add("collectDesc", req.data.get("topicName"));
            o.addProperty("createTime", now());
            table("collects").add(o);
            return result(200, "收藏成功", new JsonObject());
        }, "addCollect.do");
        route(req -> {
            String memberId = req.str("memberId"), type = req.str("collectType"), value = req.str("collectValue");
            if (!remove("collects", o -> type.equals(str(o, "collectType")) && value.equals(str(o, "collectValue")) && memberId.equals(str(o, "memberId")))) {
                return result(500, "还没有收藏", null);
            }
            return ok(new JsonObject());
        }, "cancelCollect.do");
        route(req -> {
            JsonObject data = new JsonObject();
            data.addProperty("isSuccess", collected(req.str("type"), req.str("collectValue"), req.str("memberId")));
            return ok(data);
        }, "collectArticle.do");
        route(req -> {
            String memberId = req.str("memberId");
            List<JsonObject> list = new ArrayList<>();
            // the collection screens show collected courses (1) and articles (5)
            for (JsonObject c : newest(rows("collects", o -> memberId != null && memberId.equals(str(o, "memberId"))
                    && ("1".equals(str(o, "collectType")) || "5".equals(str(o, "collectType")))))) {
                JsonObject o = c.deepCopy();
                JsonObject item = "1".equals(str(c, "collectType")) ? course(str(c, "collectValue")) : article(str(c, "collectValue"));
                o.add("1".equals(str(c, "collectType")) ? "course" : "article", item);
                if (item != null) {
                    o.add("nick", item.get("1".equals(str(c, "collectType")) ? "nick" : "author"));
                    o.add("head", item.get("head"));
                }
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("collectPager", page(req, list));
            return ok(data);
        }, "findCollectList.do");
    }

    /** A feed item as CircleInfo: its author, counts, the viewer's like, and its record, course or article. */
    static JsonObject circle(JsonObject row, String viewer) {
        JsonObject c = row.deepCopy();
        String id = str(row, "circleId");
        c.add("member", Members.member(str(row, "memberId")));
        c.addProperty("commentCount", commentCount("0", id));
        c.addProperty("favourCount", favourCount("0", id));
        c.addProperty("isFavour", favoured("0", id, viewer) ? 1 : 0);
        switch (str(row, "circleType")) {
            case "1":
                String recordId = str(row, "recordeId");
                JsonObject record = find("records", "recordId", recordId);
                if (record != null) {
                    record = record.deepCopy();
                    JsonArray images = new JsonArray();
                    for (JsonObject i : rows("recordImages", i -> recordId.equals(str(i, "recordId")))) {
                        JsonObject image = new JsonObject();
                        image.add("imageUrl", i.get("imageUrl"));
                        image.add("imageType", i.get("imageType"));
                        images.add(image);
                    }
                    record.add("imageList", images);
                    c.add("record", record);
                }
                break;
            case "2":
                c.add("course", course(str(row, "shareId")));
                break;
            case "3":
                c.add("article", article(str(row, "shareId")));
                break;
        }
        return c;
    }

    /** A comment as MemberComment / CommentInfo: who wrote it, whom it answers, and (for lists of a member's comments) what it is on. */
    private static JsonObject comment(JsonObject row, boolean withSubject) {
        JsonObject o = row.deepCopy();
        o.add("commentMember", Members.member(str(row, "memberCommentId")));
        o.add("belongMember", Members.member(str(row, "belongMemberId")));
        if (withSubject) {
            if ("0".equals(str(row, "belongType"))) {
                JsonObject c = find("circles", "circleId", str(row, "belongId"));
                if (c != null) o.add("circle", circle(c, str(row, "memberCommentId")));
            } else {
                o.add("course", course(str(row, "belongId")));
            }
        }
        return o;
    }

    /** A course as the lists show it (CourseInfo without its days); a course that is gone has status 3. */
    static JsonObject course(String courseId) {
        JsonObject row = find("courses", "courseId", courseId);
        if (row != null) return Courses.courseInfo(row, null, false);
        JsonObject c = new JsonObject();
        c.addProperty("courseId", courseId);
        c.addProperty("courseName", "");
        c.addProperty("courseImage", "");
        c.addProperty("status", 3);
        return c;
    }

    /** An article (a read) as NewArticleInfo, or null if there is none. */
    static JsonObject article(String readId) {
        JsonObject row = find("reads", "readId", readId);
        return row == null ? null : Reading.read(row);
    }

    /** The owner of what a comment or like is on (belongType/favourType 0 a post, 1 a course), or null if it does not exist. */
    private static String owner(String type, String id) {
        JsonObject o = "0".equals(type) ? find("circles", "circleId", id) : "1".equals(type) ? find("courses", "courseId", id) : null;
        return o == null ? null : str(o, "0".equals(type) ? "memberId" : "memberCoachId");
    }

    /** Comments on a post (belongType "0") or course ("1"). */
    static int commentCount(String belongType, String belongId) {
        return rows("comments", o -> belongType.equals(str(o, "belongType")) && belongId.equals(str(o, "belongId"))).size();
    }

    /** Likes of a post (favourType "0") or course ("1"). */
    static int favourCount(String favourType, String favourValue) {
        return rows("favours", f -> favourType.equals(str(f, "favourType")) && favourValue.equals(str(f, "favourValue"))).size();
    }

    static boolean favoured(String favourType, String favourValue, String memberId) {
        return !rows("favours", f -> String.valueOf(favourType).equals(str(f, "favourType")) && String.valueOf(favourValue).equals(str(f, "favourValue"))
                && String.valueOf(memberId).equals(str(f, "memberId"))).isEmpty();
    }

    static boolean collected(String collectType, String collectValue, String memberId) {
        return !rows("collects", o -> String.valueOf(collectType).equals(str(o, "collectType")) && String.valueOf(collectValue).equals(str(o, "collectValue"))
                && String.valueOf(memberId).equals(str(o, "memberId"))).isEmpty();
    }

    // shared helpers (also used by Members)

    /** Removes the matching rows; true if there were any. */
    static boolean remove(String table, Predicate<JsonObject> test) {
        List<JsonObject> gone = rows(table, test);
        for (JsonObject o : gone) table(table).remove(o);
        return !gone.isEmpty();
    }

    static List<JsonObject> newest(List<JsonObject> list) {
        list.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, "createTime"))).reversed());
        return list;
    }

    /** One page of the list (pageIndex 1-based, pageSize), as the app's pagers. */
    static JsonObject page(Req req, List<JsonObject> list) {
        return Backend.page(list, req, 10, o -> o);
    }

    static String newId(String prefix) {
        return prefix + (++seq);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
