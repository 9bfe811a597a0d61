// Stand-in for the app's SOAP web service (server side): the news calls, at endpoint "information" (categories,
// all news, one category's news, one item's detail).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class NewsMethods {
    private NewsMethods() {
    }

    public static void register(SoapBackend s) {
        s.on("information", "queryClass", NewsMethods::queryClass);
        s.on("information", "queryAllMessageInfoList", NewsMethods::queryAllMessageInfoList);
        s.on("information", "queryMessageInfoList", NewsMethods::queryMessageInfoList);
        s.on("information", "queryMessageInfoDetail", NewsMethods::queryMessageInfoDetail);
    }

    /** The "newsCategories" in seed order, each {code, name}. */
    static String queryClass(Request r, Data d) {
        JsonArray result = new JsonArray();
        for (JsonObject c : d.all("newsCategories")) {
            result.add(Data.pick(c, "code", "name"));
        }
        return Data.flagResult("1", result);
    }

    /** Every item, newest first: {"inforlist": rows, "imgList": the banner items}. */
    static String queryAllMessageInfoList(Request r, Data d) {
        return Data.flagResult("1", lists(newest(d)));
    }

    /** arg0 category code: that category's items, newest first, in the same shape as queryAllMessageInfoList. */
    static String queryMessageInfoList(Request r, Data d) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : newest(d)) {
            if (Data.str(o, "type").equals(r.arg(0))) {
                items.add(o);
            }
        }
        return Data.flagResult("1", lists(items));
    }

    /**
     * arg0 item id: keyWord, comment (HTML), type (the category's name), publishTime, resource, author, mesPhoto
     * and list, the items next to it in the newest-first order (the newer one first); flag "2" for an unknown id.
     */
    static String queryMessageInfoDetail(Request r, Data d) {
        List<JsonObject> items = newest(d);
        int at = -1;
        for (int i = 0; i < items.size(); i++) {
            if (Data.str(items.get(i), "id").equals(r.arg(0))) {
                at = i;
            }
        }
        if (at < 0) {
            return Data.flagResult("2", null);
        }
        JsonObject item = items.get(at);
        JsonObject result = new JsonObject();
        result.addProperty("keyWord", Data.str(item, "keyword"));
        result.addProperty("comment", Data.str(item, "comment"));
        result.addProperty("type", categoryName(d, Data.str(item, "type")));
        result.addProperty("publishTime", Data.str(item, "publishTime"));
        result.addProperty("resource", Data.str(item, "resource"));
        result.addProperty("author", Data.str(item, "author"));
        result.addProperty("mesPhoto", Data.str(item, "photo"));
        JsonArray list = new JsonArray();
        for (int i : new int[] {at - 1, at + 1}) {
            if (i >= 0 && i < items.size()) {
                list.add(Data.pick(items.get(i), "id", "title"));
            }
        }
        result.add("list", list);
        return Data.flagResult("1", result);
    }

    /** All "news" items, the latest publishTime first. */
    private static List<JsonObject> newest(Data d) {
        List<JsonObject> items = d.all("news");
        items.sort(Comparator.comparing((JsonObject o) -> Data.str(o, "publishTime")).reversed());
        return items;
    }

    /** {"inforlist": [{photo, title, keyword, id, type}], "imgList": [{path, title, id}] of the banner items}. */
    private static JsonObject lists(List<JsonObject> items) {
        JsonArray inforlist = new JsonArray();
        JsonArray imgList = new JsonArray();
        for (JsonObject o : items) {
            inforlist.add(Data.pick(o, "photo", "title", "keyword", "id", "type"));
            if ("1".equals(Data.str(o, "banner"))) {
                JsonObject banner = Data.pick(o, "title", "id");
                banner.addProperty("path", Data.str(o, "bannerPath"));
                imgList.add(banner);
            }
        }
        JsonObject result = new JsonObject();
        result.add("inforlist", inforlist);
        result.add("imgList", imgList);
        return result;
    }

    private static String categoryName(Data d, String code) {
        JsonObject c = d.find("newsCategories", "code", code);
        return c == null ? "热点" : Data.str(c, "name");
    }
}
