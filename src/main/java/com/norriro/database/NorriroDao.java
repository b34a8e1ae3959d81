/*
 * Wraps the SQLite database with the category, norriro and store tables, which hold cached recipe
 * rows and saved lists. open must run before any other method, because it creates the helper and
 * the writable database that every query uses; close releases them through the helper. Each reader
 * returns null, not an empty result, when no row matches or the query fails. Most writers print
 * SQL errors and carry on. Store rows are grouped by a type string, and category rows form a
 * two-level tree through parentname.
 */
package com.norriro.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norriro.net.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NorriroDao {
    private Context context = null;
    private SQLiteDatabase database = null;
    private NorriroDbHelper helper = null;

    public NorriroDao(Context context) {
        this.context = context;
    }

    /**
     * Returns the names whose parentname equals the argument, in cursor order.
     */
    public final ArrayList getCategories(String parentName) {
        Cursor cursor = null;
        ArrayList names = null;
        try {
            cursor = this.database.rawQuery("select name from category where parentname = ?", new String[]{parentName});
            // An empty result leaves names null instead of an empty list, so callers must check
            // for null.
            if (cursor.getCount() > 0) {
                names = new ArrayList();
                while (cursor.moveToNext()) {
                    names.add(cursor.getString(0));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return names;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            return names;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Until this runs, database is null and every other method fails.
     */
    public final void open() {
        this.helper = new NorriroDbHelper(this.context);
        this.database = this.helper.getWritableDatabase();
    }

    /**
     * Deletes every store row that matches both shipuid and type. Nothing is caught here, so SQL
     * failures reach the caller.
     */
    public final void removeStoreItem(String shipuid, String type) {
        this.database.execSQL("delete from store where shipuid = ? and type = ?", new String[]{shipuid, type});
    }

    /**
     * Inserts one store row per array element inside a single transaction, all with the given
     * type. Each element needs "id" and "name"; a missing key or an SQL error skips
     * setTransactionSuccessful, so the whole batch is rolled back. Existing rows are kept, so
     * running this twice with the same data duplicates the entries.
     */
    public final void insertStoreItems(JSONArray dataArray, String type) {
        this.database.beginTransaction();
        try {
            int len = dataArray.length();
            // One timestamp taken before the loop is shared by the whole batch, so ordering by
            // addtime cannot tell these rows apart.
            String nowtime = DateUtils.currentTimestamp();
            for (int i = 0; i < len; i++) {
                JSONObject item = dataArray.getJSONObject(i);
                String shipuid = item.getString("id");
                String shipuName = item.getString("name");
                this.database.execSQL("insert into store(id,shipuid,name,type,addtime) values(null,?,?,?,?)", new String[]{shipuid, shipuName, type, nowtime});
            }
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // endTransaction sits outside the try so it runs on both paths; it commits only if the
        // transaction was marked successful.
        this.database.endTransaction();
    }

    /**
     * Writes a two-level tree. Each top-level key becomes a row with the key as name and an empty
     * parentname, and each element of its array becomes a row with the key as parentname. For
     * example, {"A":["x","y"]} gives the rows (A, empty), (x, A) and (y, A). If a value is not an
     * array, getJSONArray throws and the whole batch is rolled back.
     */
    public final void insertCategories(JSONObject dataObj) {
        this.database.beginTransaction();
        try {
            Iterator iterator = dataObj.keys();
            while (iterator.hasNext()) {
                String parentName = String.valueOf(iterator.next());
                this.database.execSQL("insert into category(cid,name,parentname) values(null,?,?)", new String[]{parentName, ""});
                JSONArray dataArray = dataObj.getJSONArray(parentName);
                int len = dataArray.length();
                for (int i = 0; i < len; i++) {
                    this.database.execSQL("insert into category(cid,name,parentname) values(null,?,?)", new String[]{dataArray.getString(i), parentName});
                }
            }
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.database.endTransaction();
    }

    /**
     * objs must hold shipuid, name, type and addtime in that order. The id column gets null, so
     * SQLite assigns the next integer key. Errors are printed and ignored.
     */
    public final void insertStoreRow(String[] objs) {
        try {
            this.database.execSQL("insert into store(id,shipuid,name,type,addtime) values(null,?,?,?,?)", objs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first matching row as a map with the keys shipuid, name and addtime, or null
     * when nothing matches. If there are duplicate rows, only the first one the cursor yields is
     * returned.
     */
    public final HashMap getStoreItem(String shipuid, String type) {
        Cursor cursor = null;
        HashMap item = null;
        try {
            cursor = this.database.rawQuery("select shipuid, name, addtime from store where shipuid = ? and type = ?", new String[]{shipuid, type});
            if (cursor.moveToNext()) {
                item = new HashMap();
                item.put("shipuid", cursor.getString(0));
                item.put("name", cursor.getString(1));
                item.put("addtime", cursor.getString(2));
            }
            if (cursor != null) {
                cursor.close();
            }
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            return item;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Needs open to have run first, because helper is null until then.
     */
    public final void close() {
        this.helper.close();
    }

    /**
     * Removes every store row of the given type; nothing is caught, so failures reach the caller.
     */
    public final void deleteStoreByType(String type) {
        this.database.execSQL("delete from store where type = ?", new String[]{type});
    }

    /**
     * objs supplies seven values in the column order shipuid, shipuname, description, image,
     * buzhou, cailiao, tip. imagepath stays null until updateImagePath sets it. shipuid is the
     * primary key, so inserting an id that already exists fails and is only printed.
     */
    public final void insertNorriro(String[] objs) {
        try {
            this.database.execSQL("insert into norriro(shipuid,shipuname,description,image,buzhou,cailiao,tip) values(?,?,?,?,?,?,?)", objs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an array of objects with shipuid, name and addtime, newest addtime first. addtime is
     * a varchar column, so the sort compares the stored text.
     */
    public final JSONArray getStoreList(String type) {
        Cursor cursor = null;
        JSONArray storeList = null;
        try {
            cursor = this.database.rawQuery("select shipuid, name, addtime from store where type = ? order by addtime desc", new String[]{type});
            if (cursor.getCount() > 0) {
                storeList = new JSONArray();
                while (cursor.moveToNext()) {
                    JSONObject shipuObj = new JSONObject();
                    shipuObj.put("shipuid", cursor.getString(0));
                    shipuObj.put("name", cursor.getString(1));
                    shipuObj.put("addtime", cursor.getString(2));
                    storeList.put(shipuObj);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return storeList;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            return storeList;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * If no norriro row with this shipuid exists yet, nothing changes; errors are printed.
     */
    public final void updateImagePath(String shipuid, String imagePath) {
        try {
            this.database.execSQL("update norriro set imagepath = ? where shipuid = ?", new String[]{imagePath, shipuid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached row as a JSONObject keyed by column name, or null if the row is absent or
     * the query fails. JSONObject.put removes a key whose value is null, so a row whose imagepath
     * was never set gives an object without the "imagepath" key.
     */
    public final JSONObject getNorriro(String shipuid) {
        Cursor cursor = null;
        JSONObject recipe = null;
        try {
            cursor = this.database.rawQuery("select shipuid,shipuname,description,image,buzhou,cailiao,tip,imagepath from norriro where shipuid = ?", new String[]{shipuid});
            if (cursor.moveToNext()) {
                recipe = new JSONObject();
                recipe.put("shipuid", cursor.getString(0));
                recipe.put("shipuname", cursor.getString(1));
                recipe.put("description", cursor.getString(2));
                recipe.put("image", cursor.getString(3));
                recipe.put("buzhou", cursor.getString(4));
                recipe.put("cailiao", cursor.getString(5));
                recipe.put("tip", cursor.getString(6));
                recipe.put("imagepath", cursor.getString(7));
            }
            if (cursor != null) {
                cursor.close();
            }
            return recipe;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            return recipe;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }
}
