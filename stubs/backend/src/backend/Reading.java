// Stand-in backend (see Backend): discover: channels, articles, topics, adverts and search.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import static backend.Backend.*;
import static backend.Courses.*;

/** The "reads" table holds articles (readType 1, in a topic by topicId) and topics (readType 2). */
class Reading {
    private static final String[] SEARCH_KEYS = {null, "articleList", "topicList", "courseList", "memberList"};

    static void register() {
        route(req -> {
            List<JsonObject> list = rows("readChannels", c -> true);
            list.sort(Comparator.comparingInt(c -> num(c, "idx")));
            return taskOk(array(list, c -> c));
        }, "readChannelList");
        // advertType 0 a link (advertValue), 1 a course, 3 a topic, 4 an article, 5 a member
        route(req -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : rows("adverts", a -> num(a, "status") == 1)) {
                JsonObject e = a.deepCopy();
                int type = num(a, "advertType");
                String value = str(a, "advertValue");
                if (type == 1 || type == 3 || type == 4 || type == 5) {
                    JsonObject target = type == 1 ? find("courses", "courseId", value) : type == 5 ? find("members", "memberId", value) : find("reads", "readId", value);
                    if (target == null) continue;
                    e.add(type == 1 ? "course" : type == 3 ? "topic" : type == 4 ? "article" : "member",
                            type == 1 ? courseInfo(target, req.str("memberId"), false) : type == 5 ? superMember(target, null).get("member") : read(target));
                }
                list.add(e);
            }
            return taskOk(list);
        }, "advertList");
        route(req -> {
            JsonObject vo = obj("topicList", array(recommended(2), t -> recommend(t, "topicPO", topicPO(t))));
            vo.add("articleList", array(recommended(1), a -> recommend(a, "article", read(a))));
            vo.add("courseList", new JsonArray());
            vo.add("memberList", new JsonArray());
            return ok(obj("IndexRecommendVO", vo));
        }, "indexRecommendList.do");
        // a channel's reads, or those with a label
        route(req -> {
            String channel = req.str("readChannelId"), label = req.str("labelId");
            List<JsonObject> list = rows("reads", r -> channel != null ? same(r, "readChannelId", channel)
                    : r.has("labelIds") && r.getAsJsonArray("labelIds").toString().contains("\"" + label + "\""));
            list.sort(NEWEST);
            return taskOk(page(list, req, 10, Reading::read));
        }, "readPager");
        route(req -> {
            String topicId = req.str("readId");
            if (first("reads", r -> same(r, "readId", topicId) && num(r, "readType") == 2) == null) return task("1", "专题不存在", null);
            List<JsonObject> list = rows("reads", r -> same(r, "topicId", topicId));
            list.sort(NEWEST);
            return taskOk(array(list, Reading::read));
        }, "topicArticle");
        route(req -> ok(obj("articlePager", page(reads(1), req, 10, Reading::read))), "findArticlePager.do");
        route(req -> ok(obj("topicPager", page(reads(2), req, 10, Reading::topicPO))), "findTopicPager.do");
        route(req -> {
            JsonObject r = find("reads", "readId", req.str("readId"));
            return r == null ? task("1", "文章不存在", null) : taskOk(read(r));
        }, "articleDetail");
        route(req -> {
            JsonObject body = new JsonObject();
            for (int type = 1; type <= 4; type++) body.add(SEARCH_KEYS[type], array(search(type, req.str("keyword")), as(type, req.str("memberId"))));
            return taskOk(body);
        }, "fuzzySearch");
        // type 1 articles, 2 topics, 3 courses, 4 coaches
        route(req -> {
            int type = req.num("type", 0);
            if (type < 1 || type > 4) return task("1", "搜索类型错误", null);
            return taskOk(page(search(type, req.str("keyword")), req, 20, as(type, req.str("memberId"))));
        }, "searchMore");
    }

    /** A read as NewArticleInfo / ReadChannelInfo, with its coach's head and signature and its comment and collect counts. */
    static JsonObject read(JsonObject r) {
        JsonObject e = r.deepCopy(), coach = find("members", "memberId", str(r, "coachId"));
        if (coach != null) for (String k : new String[]{"head", "solgan"}) e.add(k, coach.get(k));
        e.addProperty("commontCount", count("comments", "belongId", str(r, "readId")));
        e.addProperty("collectCount", count("collects", "collectValue", str(r, "readId")));
        return e;
    }

    private static JsonObject topicPO(JsonObject t) {
        JsonObject e = new JsonObject();
        e.add("topicId", t.get("readId"));
        e.add("topicName", t.get("readName"));
        e.add("topicDesc", t.get("readSubTitle"));
        e.add("topicImage", t.get("readImage"));
        e.add("topicImageName", t.get("readImageName"));
        e.addProperty("isHot", num(t, "isHot"));
        e.addProperty("isNew", num(t, "isNew"));
        e.add("createTime", t.get("createTime"));
        e.add("updateTime", t.get("createTime"));
        return e;
    }

    /** A recommendation (RecTopic / RecArticle) of a read. */
    private static JsonObject recommend(JsonObject r, String key, JsonObject value) {
        JsonObject e = obj(key, value);
        e.addProperty("recommendId", "rec" + str(r, "readId"));
        e.add("recommendValue", r.get("readId"));
        e.addProperty("recommendType", num(r, "readType"));
        e.addProperty("isHot", num(r, "isHot"));
        e.addProperty("isNew", num(r, "isNew"));
        e.add("createTime", r.has("recommendDate") ? r.get("recommendDate") : r.get("createTime"));
        return e;
    }

    private static List<JsonObject> reads(int type) {
        List<JsonObject> list = rows("reads", r -> num(r, "readType") == type);
        list.sort(NEWEST);
        return list;
    }

    private static List<JsonObject> recommended(int type) {
        List<JsonObject> list = reads(type);
        list.removeIf(r -> num(r, "isRecommend") != 1);
        return list;
    }

    /** Rows of the search type whose name (or subtitle) holds the keyword. */
    private static List<JsonObject> search(int type, String keyword) {
        String k = keyword == null ? "" : keyword.trim();
        List<JsonObject> list = type == 3 ? rows("courses", c -> open(c) && str(c, "courseName").contains(k))
                : type == 4 ? rows("members", m -> coach(m) && str(m, "nick").contains(k))
                : rows("reads", r -> num(r, "readType") == type && (str(r, "readName").contains(k) || String.valueOf(str(r, "readSubTitle")).contains(k)));
        if (type != 4) list.sort(NEWEST);
        return list;
    }

    private static Function<JsonObject, JsonElement> as(int type, String memberId) {
        return type == 3 ? c -> courseInfo(c, memberId, false) : type == 4 ? m -> superMember(m, memberId) : Reading::read;
    }
}
