/*
 * Parses the required "groupList" array into P2pDialGroup objects and records how many were
 * parsed. Each group goes through P2pDialGroup.fromJsonObject, so one bad group fails the whole
 * list.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2pDialGroupResultList extends BaseData{


    private static final long serialVersionUID = -663325913986151101L;

    /**
     * Public, and not set by fromJsonObject; callers fill it.
     */
    public int grouptype ;
    private int mCount;
    private List<P2pDialGroup> mList;

    public List<P2pDialGroup> getList() {
        return mList;
    }

    public void setList(List<P2pDialGroup> mList) {
        this.mList = mList;
    }

    public int getCount() {
        return mCount;
    }

    public static P2pDialGroupResultList fromJsonObject(JSONObject object)
            throws JSONException {
        P2pDialGroupResultList group = new P2pDialGroupResultList();
        JSONArray array = object.getJSONArray("groupList");
        if (array != null) {
            int size = array.length();
            List<P2pDialGroup> list = new ArrayList<P2pDialGroup>(size);
            for (int i = 0; i < size; ++i) {
                list.add(P2pDialGroup.fromJsonObject(array.getJSONObject(i)));
            }
            group.setList(list);
            // Equals the array length, because every element is added unless the parse throws.
            group.mCount = group.getList().size();
        }

        return group;
    }
}
