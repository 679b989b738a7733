/*
 * Parses a JSON category-list page from raw bytes into paging numbers, a link, an ordered list of
 * TypeItem entries and two optional maps of MidItem and LargeItem keyed by each item's id. All
 * parsing happens in the constructor, and nothing changes the parsed state afterwards. getCount
 * and getElementAt work over the ordered list, while the maps are looked up by id. JSON failures
 * are thrown as JSONException even though no method declares it.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.Layoutable;
import com.norrobex.protocol.content.element.ImageElement;
import com.norrobex.protocol.data.LargeItem;
import com.norrobex.protocol.data.MidItem;
import com.norrobex.protocol.data.TypeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TypeListPage implements Layoutable {
    private List typeList;
    private Map midList;
    private Map largeList;
    private String href;
    private int total;
    private int totalPage;
    private int currentPage;

    public TypeListPage(byte[] bytes) {
        // Decodes the bytes with the platform's default charset.
        String jsonText = new String(bytes);
        try {
            JSONObject jsonObject = new JSONObject(jsonText);

            href = JsonHelper.getString("href", jsonObject);
            total = JsonHelper.getInt("total", jsonObject);
            totalPage = JsonHelper.getInt("totalpage", jsonObject);
            currentPage = JsonHelper.getInt("currentpage", jsonObject);

            // parseTypeList runs inside this try, so a JSONException it rethrows is also caught
            // here and replaced with one carrying the fixed message.
            this.parseTypeList(jsonObject);

            JSONArray midArray = JsonHelper.optJsonArray("midlist", jsonObject);
            // A missing array leaves the map null rather than empty, and getMidItem and
            // getLargeItem then return null.
            if (midArray != null) {
                midList = new HashMap();
                int midCount = midArray.length();
                for (int i = 0; i < midCount; i++) {
                    JSONObject midObject = midArray.getJSONObject(i);
                    MidItem midItem = new MidItem(midObject);
                    // Items that share an id overwrite each other: with ids 5, 7, 5 the map ends
                    // with two entries, holding the later item for 5.
                    midList.put(midItem.getId(), midItem);
                }
            }

            JSONArray largeArray = JsonHelper.optJsonArray("largelist", jsonObject);
            if (largeArray != null) {
                largeList = new HashMap();
                int largeCount = largeArray.length();
                for (int i = 0; i < largeCount; i++) {
                    JSONObject largeObject = largeArray.getJSONObject(i);
                    LargeItem largeItem = new LargeItem(largeObject);
                    largeList.put(largeItem.getId(), largeItem);
                }
            }
        } catch (JSONException e) {
            // The constructor declares no checked exception, so the JSONException leaves through
            // sneakyThrow.
            throw sneakyThrow(new JSONException("!!!!!DCTypeList解释JSON数据异常!!!!!"));
        }
    }

    private void parseTypeList(JSONObject jsonobject) {
        try {
            // An absent or null "typelist" leaves typeList null, which getCount reports as 0.
            if (jsonobject.isNull("typelist")) {
                return;
            }
            JSONArray jsonarray = jsonobject.getJSONArray("typelist");
            List list = new ArrayList();
            int j = jsonarray.length();
            for (int i = 0; i < j; i++) {
                JSONObject itemObject = jsonarray.getJSONObject(i);
                list.add(new TypeItem(itemObject));
            }
            typeList = list;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final int getProtocolId() {
        return 20001;
    }

    @Override
    public final ImageElement getElementAt(int i) {
        // Valid only for 0 <= i < getCount(); each position returns its TypeItem's image.
        return ((TypeItem) typeList.get(i)).getImage();
    }

    @Override
    public final int getCount() {
        if (typeList != null) {
            return typeList.size();
        }
        return 0;
    }

    public final MidItem getMidItem(int i) {
        MidItem midItem = null;
        if (midList != null) {
            // Returns null when the map is absent or no entry has key i.
            midItem = (MidItem) midList.get(i);
        }
        return midItem;
    }

    public final LargeItem getLargeItem(int i) {
        LargeItem largeItem = null;
        if (largeList != null) {
            largeItem = (LargeItem) largeList.get(i);
        }
        return largeItem;
    }

    public final Map getMidMap() {
        return midList;
    }

    public final Map getLargeMap() {
        return largeList;
    }

    public final List getTypeList() {
        return typeList;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged.
        // Callers write "throw sneakyThrow(...)" only so the compiler sees the path end, since
        // this method never returns normally.
        throw (T) throwable;
    }
}
