/*
 * Models a user with a type code and the classes the user belongs to, built from JSON by
 * fromJsonObject. toString and parserList render users as indented text. getType maps the type
 * code to its label. A selection flag is kept in memory next to the parsed data.
 */
package com.ralsarex.mobile72.gsnew.data.clazzwork;

import com.ralsarex.mobile72.gsnew.data.BaseData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User extends BaseData {

    private static final long serialVersionUID = 6364978339561786945L;

    public static final int FmlNumTypeBase = 10;

    public long id;

    public String name;

    /**
     * 1)老师 2)家长 3)自定义注册用户
     */
    public int type;

    public String dn;

    public List<Clazz> clazz;

    private boolean isSelected;
    
    @Override
    public String toString() {
       // Puts id, name, type and dn one per line inside braces, with a trailing comma before the
       // closing brace.
       return "{\n  id:" + id+",\n  name:"+name+",\n  type:"+type
    		+",\n  dn:"+dn + ",\n}";
    }

    /**
     * Returns an empty string for a null list and "[\n\n]" for an empty one; two users give
     * "[\n{...},{...}\n]".
     */
    public static String parserList(List<User> list) {
        if (list != null) {
            StringBuffer sb = new StringBuffer("[\n");
            for (User u : list) {
                // After the first user the buffer is longer than its opening "[\n", so a comma
                // goes before each later user but not before the first.
                if (sb.length() > "[\n".length()) {
                    sb.append(",");
                }
                sb.append(u.toString());
            }
            sb.append("\n]");

            return sb.toString();
        }

        return "";
    }

    public static String getType(int type) {

        switch (type) {
            case 1:
                return "老师";
            case 2:
                return "家长";
            case 3:
                return "自定义注册用户";
            // Codes other than 1 to 3 give an empty string.
            default:
                return "";
        }
    }

    public boolean isOrdered() {
        return true;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public static User fromJsonObject(JSONObject jUser) throws JSONException {
        User user = new User();
        user.id = jUser.optLong("id");
        user.name = jUser.optString("name");
        user.type = jUser.optInt("type");
        user.dn = jUser.optString("dn");
        // With no classes key, clazz becomes an empty list rather than null; otherwise each array
        // element must wrap its class in a clazz object.
        if (!jUser.isNull("classes")) {
            JSONArray jClazzs = jUser.optJSONArray("classes");
            int clazzLength = jClazzs.length();
            List<Clazz> clazzs = new ArrayList<Clazz>(clazzLength);
            for (int i = 0; i < clazzLength; i++) {
                JSONObject jClazz = jClazzs.optJSONObject(i).optJSONObject("clazz");
                Clazz clazz = Clazz.fromJsonObject(jClazz);
                clazzs.add(clazz);
            }
            user.clazz = clazzs;
        } else {
            user.clazz = new ArrayList<Clazz>(0);
        }
        return user;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }
}
