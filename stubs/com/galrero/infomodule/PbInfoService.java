// Stand-in for the maker's information (news) module (PbModuleInformation, not served by any
// registry; its news server can't be had). It connects to nothing: it answers the news list
// and news detail requests from the items in PbInfoNews.json beside this
// file, through PbPlatMainController as the module would (replies "1" >= 0 success, "data").
package com.galrero.infomodule;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.platform.PbPlatMainController;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class PbInfoService {
    public static final int FN_NEWS_LIST = 1;
    public static final int FN_NEWS_DETAIL = 2;

    public int moduleId;
    public JSONObject store;
    public AtomicInteger requestNo = new AtomicInteger();

    public PbInfoService(int moduleId) {
        this.moduleId = moduleId;
        try (InputStream in = PbInfoService.class.getResourceAsStream("PbInfoNews.json")) {
            store = (JSONObject) JSONValue.parse(new String(PbFileService.readAll(in), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("news data file missing", e);
        }
    }

    public int reply(int owner, int receiver, int fn, int code, JSONArray data) {
        int no = requestNo.incrementAndGet();
        JSONObject o = new JSONObject();
        o.put("1", String.valueOf(code));
        o.put("data", data);
        String s = o.toJSONString();
        PbPlatMainController.getInstance().DataAllReturn(moduleId, 0, owner, receiver, no, fn, 0, 1, s.length(), s);
        return no;
    }

    /** The titles of the news of a type (all when type is 0 or below), newest first as stored. */
    public int RequestNewsList(int owner, int receiver, int type) {
        JSONArray a = new JSONArray();
        for (Object o : (JSONArray) store.get("news")) {
            JSONObject n = (JSONObject) o;
            if (type > 0 && type != ((Number) n.get("Type")).intValue()) continue;
            JSONObject item = new JSONObject(n);
            item.remove("Content");
            a.add(item);
        }
        return reply(owner, receiver, FN_NEWS_LIST, 0, a);
    }

    /** One news item with its text; an unknown id gets an error reply. */
    public int RequestNewsDetail(int owner, int receiver, String newsId) {
        JSONArray a = new JSONArray();
        for (Object o : (JSONArray) store.get("news")) {
            if (((JSONObject) o).getAsString("NewsID").equals(newsId)) a.add(o);
        }
        return reply(owner, receiver, FN_NEWS_DETAIL, a.isEmpty() ? -1 : 0, a);
    }
}
